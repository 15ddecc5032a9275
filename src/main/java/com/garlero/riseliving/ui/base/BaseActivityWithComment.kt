package com.garlero.riseliving.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.visible

/**
 * The lint suppression is needed because this activity is meant to be subclassed and not
 * registered in the manifest on its own.
 */
@SuppressLint("Registered")
open class BaseActivityWithComment : GettingImagesWithCompressor() {

    /************************ Variables ********************************/
    var commentViewModel: CommentSharedViewModel? = null
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    /**
     * When true, tapping the camera icon hides the keyboard before the image source dialog opens.
     */
    var isHideKeyboard: Boolean = true
    /**
     * One-shot request for scrollToView on the next keyboard show or tap. Every toggle or tap
     * resets it to false.
     */
    var isScrollOnKeyBoardOpen = false

    /** post Creation implementation here  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commentViewModel = ViewModelProvider(this)[CommentSharedViewModel::class.java]
        // The observer is bound to this activity's lifecycle. Focus is cleared first so the
        // keyboard toggle does not fight the scroll after the list updates.
        commentViewModel?.mutableIsCommentListUpdate?.observe(this, {
            currentFocus?.clearFocus()
            scrollToView()
        })
    }

    /**
     * Handle the comment edit text view block code
     */
    fun handleCommentBlockView() {
        etComment?.setOnClickListener {
            openKeyBoardAndScroll()
        }

        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /*not implemented*/ }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send icon is judged on trimmed text, so a comment of only spaces keeps it in
                // the inactive colour.
                val text = etComment?.text?.toString()?.trim()
                if (text.isNullOrEmpty()) {
                    ivSend?.setColorFilter(ContextCompat.getColor(this@BaseActivityWithComment, R.color.inactiveTabTextColor))
                } else {
                    ivSend?.setColorFilter(ContextCompat.getColor(this@BaseActivityWithComment, R.color.colorPrimary))
                }
            }

            override fun afterTextChanged(editableText: Editable?) {
                // The camera check uses the untrimmed text, so typing only spaces hides the camera
                // while send still looks inactive.
                if (editableText?.isNotEmpty() == true) {
                    ivCamera?.gone()
                } else {
                    ivCamera?.visible()
                }
            }
        })

        // handle the key board gone and visible listener
        KeyboardUtils.addKeyboardToggleListener(this) { isVisible ->
            if (isVisible) {
                if (isScrollOnKeyBoardOpen) {
                    scrollToView()
                }
                // Scrolling to the comment block runs 200 ms after this callback returns.
                Handler().postDelayed(
                    { scrollToCommentBlock() },
                    200
                )
            } else {
                etComment?.clearFocus()
            }
            isScrollOnKeyBoardOpen = false
        }

        // comment send button
        ivSend?.setOnClickListener {
            when {
                // Pending images take priority, so this tap does not send the typed text.
                compressedImages.isNotEmpty() -> sendImages()
                else -> sendComment()
            }
        }

        ivCamera?.setOnClickListener {
            if (isHideKeyboard) {
                hideKeyboard()
            }
            // The previous selection is cleared so the new pick replaces it and is not appended.
            compressedImages.clear()
            photoListUri.clear()
            showDialogSourceImage(true)
        }
    }

    /**
     * Hands the typed text, trimmed, to the screen through the shared view model and clears the
     * field; text of only spaces is not sent.
     */
    fun sendComment() {
        val message = etComment?.text?.toString()?.trim()
        if (!message.isNullOrEmpty()) {
            commentViewModel?.mutableCommentPostLiveData?.postValue(message)
            etComment?.setText("")
        }
    }

    /** Shows the soft keyboard for the comment field. */
    fun showKeyboard() {
        val view = etComment ?: currentFocus ?: return
        view.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    open fun scrollToView() {
        //do nothing here
    }

    open fun scrollToCommentBlock() {
        //do nothing here
    }

    override fun sendImages() {
        if (compressedImages.isNotEmpty()) {
            // postValue allows this to be called off the main thread. An empty list posts nothing.
            commentViewModel?.mutableCommentPostMediaLiveData?.postValue(compressedImages)
            scrollToCommentBlock()
        }
    }

    /**
     * assign all the id view here
     */
    fun initCommentUI() {
        etComment = findViewById(R.id.etComment)
        ivSend = findViewById(R.id.ivSend)
        ivCamera = findViewById(R.id.ivCamera)

        // If the layout has no etComment, ivSend or ivCamera, those fields stay null and each
        // listener setup is skipped.
        handleCommentBlockView()
    }

    /**
     * open the key board, or scroll the comment list when it is already open
     */
    fun openKeyBoardAndScroll() {//scroll to end when keyboard open
        // open the keyboard if not opened
        if (etComment?.hasFocus() == false) {
            showKeyboard()
        } else {
            // otherwise scroll the list view
            if(isScrollOnKeyBoardOpen) {
                scrollToView()
            }
            // Same sequence as a keyboard-shown event, for taps made while the field already has
            // focus.
            Handler().postDelayed({ scrollToCommentBlock() }, 200)
            isScrollOnKeyBoardOpen = false
        }
    }

    override fun onDestroy() {
        // The keyboard listener registered in handleCommentBlockView holds this activity, so it is
        // removed before teardown.
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * setContentView for the base activity and comment packages methods
     * @see AppCompatActivity.setContentView
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Views are looked up only after super has inflated the layout.
        initCommentUI()
    }

    /**
     * setContentView for the base activity and comment packages methods
     * @see AppCompatActivity.setContentView
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        // Looks up the views inside the passed view, not the activity window.
        etComment = view.findViewById(R.id.etComment)
        ivSend = view.findViewById(R.id.ivSend)
        ivCamera = view.findViewById(R.id.ivCamera)

        handleCommentBlockView()
    }

    /**
     * Set the default tool bar for the activity
     * @param toolbar [Toolbar] of the screen which is need to be set
     * @see AppCompatActivity.setSupportActionBar
     */
    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        // Both the activity title and the toolbar title are blanked so no label shows beside the
        // up icon.
        title = ""
        toolbar.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.bringToFront()
    }
}
