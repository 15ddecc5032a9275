package com.garlero.riseliving.utils

import android.app.Activity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

/**
 * The app's note snackbar: a bold title over a message, on a coloured background with an icon.
 * data names what asked for the note (e.g. the click that did): while a note of the same data
 * shows, the same note is not shown a second time.
 */
object CommonSnackBar {

    /** The note last shown (weakly held: it holds its activity's views). */
    private var shownSnackbar: WeakReference<Snackbar>? = null
    private var shownData: Map<String, Any>? = null

    /**
     * Shows the note on activity's content; isIndefinite keeps it until its OK action is tapped,
     * otherwise it goes by itself after a while.
     */
    @JvmStatic
    fun commonSnackBar(
        activity: Activity?,
        title: String,
        message: String,
        backgroundColor: Int,
        icon: Int,
        isIndefinite: Boolean,
        data: HashMap<String, Any>,
    ) {
        val activity = activity ?: return
        if (shownSnackbar?.get()?.isShownOrQueued == true && shownData == data) return
        val view = activity.findViewById<android.view.View>(android.R.id.content) ?: return
        val snackbar = Snackbar.make(view, "$title\n$message", if (isIndefinite) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor))
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
            maxLines = 5
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            compoundDrawablePadding = (resources.displayMetrics.density * 8).toInt()
        }
        if (isIndefinite) {
            snackbar.setAction(activity.getString(R.string.core_ok)) { snackbar.dismiss() }
        }
        shownSnackbar = WeakReference(snackbar)
        shownData = HashMap(data)
        snackbar.show()
    }
}
