/*
 * Click handler whose behaviour is picked by classId, with its two untyped arguments cast to
 * match. Case 0 closes the options dialog and opens a Yes/No confirmation whose Yes button deletes
 * the listing. Any other id applies a language picked from the language list adapter.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageRVAdapter

/**
 * first and second must have the types the chosen case casts them to, or the click throws
 * ClassCastException.
 */
internal class MarketPlaceDetailActionListener(
    private val classId: Int,
    private val first: Any,
    private val second: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val dialog = this.first as AlertDialog
                val fragment = this.second as MarketPlaceDetailFragment
                dialog.dismiss()
                // Without a context no confirmation appears, but the first dialog has already been
                // closed.
                fragment.context?.let { context ->
                    val alertDialog = AlertDialog.Builder(context)
                    alertDialog.setMessage(context.resources?.getString(R.string.marketplace_delete_post_confirm_msg))
                        .setPositiveButton(
                            context.resources?.getString(R.string.common_yes),
                            DeleteMarketPlaceConfirmListener(fragment)
                        )
                        .setNegativeButton(
                            context.resources?.getString(R.string.common_no),
                            DismissDialogListenerAlt()
                        )
                    val dialogAlert = alertDialog.create()
                    dialogAlert.show()
                    // Button colours are set after show(), because getButton returns the buttons
                    // only once the dialog has been shown.
                    dialogAlert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.blueTheme))
                    dialogAlert.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.textLightGrey))
                }
            }
            else -> {
                val adapter = this.first as ChangeLanguageRVAdapter
                val master = this.second as LanguageMaster
                // Stores the choice on the shared view model, then asks the adapter's view model
                // to apply it.
                adapter.sharedViewModel.userSelectedLocale = master
                adapter.viewModel.updateLanguage(master)
            }
        }
    }
}
