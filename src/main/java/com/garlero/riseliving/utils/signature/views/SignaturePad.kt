/*
 * Records a finger-drawn signature as one Path painted with a round black stroke, optionally over
 * an earlier signature bitmap stretched to fill the view. Touch events extend the path and trigger
 * a redraw. The empty flag is cleared by setSignatureBitmap and by a finished stroke, and it
 * decides whether getImageBytes returns anything. drawContent serves both onDraw and
 * getSignatureBitmap, so the exported PNG shows what is on screen, and the listener hears when
 * signing starts, when it ends and when the pad is cleared.
 */
package com.garlero.riseliving.utils.signature.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import java.io.ByteArrayOutputStream

/** A pad the user signs on with a finger. */
open class SignaturePad @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnSignedListener {
        fun onStartSigning()
        fun onSigned()
        fun onClear()
    }

    /** The signature as PNG bytes; [getString] gives them Base64-encoded, as the server takes them. */
    class ImageBytes(val bytes: ByteArray) {
        /**
         * NO_WRAP keeps the Base64 text on a single line with no line breaks.
         */
        fun getString(): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // A 3 dp stroke converted to pixels, e.g. 9 px at density 3.
        strokeWidth = 3f * resources.displayMetrics.density
    }
    private val path = Path()
    private var background: Bitmap? = null
    private var listener: OnSignedListener? = null
    private var empty = true

    fun setOnSignedListener(listener: OnSignedListener?) {
        this.listener = listener
    }

    val isEmpty: Boolean
        get() = empty

    /** Starts from [bitmap] (an earlier signature), drawn to fill the pad. */
    fun setSignatureBitmap(bitmap: Bitmap) {
        background = bitmap
        path.reset()
        // A loaded bitmap counts as a signature, so getImageBytes returns it before any new
        // stroke.
        empty = false
        invalidate()
        listener?.onSigned()
    }

    fun clear() {
        background = null
        path.reset()
        empty = true
        invalidate()
        listener?.onClear()
    }

    /** The signature drawn on a white (or, when [transparent], clear) background. */
    fun getSignatureBitmap(transparent: Boolean = false): Bitmap {
        // coerceAtLeast(1) keeps createBitmap from failing on a pad that has not been laid out and
        // still has zero size.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (!transparent) canvas.drawColor(Color.WHITE)
        drawContent(canvas)
        return bitmap
    }

    /** The signature as PNG ([transparent] background or white); null while the pad is empty. */
    fun getImageBytes(transparent: Boolean): ImageBytes? {
        if (empty) return null
        val out = ByteArrayOutputStream()
        getSignatureBitmap(transparent).compress(Bitmap.CompressFormat.PNG, 100, out)
        return ImageBytes(out.toByteArray())
    }

    private fun drawContent(canvas: Canvas) {
        // The earlier signature is stretched to the pad's current size, not kept at its own aspect
        // ratio.
        background?.let { bmp ->
            canvas.drawBitmap(bmp, null, android.graphics.Rect(0, 0, width, height), null)
        }
        canvas.drawPath(path, paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled pad ignores touches and leaves them to other handlers.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent, such as a scroll view, from taking over the gesture in the
                // middle of a stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                path.moveTo(event.x, event.y)
                listener?.onStartSigning()
            }
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                if (empty) {
                    empty = false
                }
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                // Set here as well, so a tap with no movement still counts as signed.
                empty = false
                listener?.onSigned()
            }
            else -> return false
        }
        invalidate()
        return true
    }
}
