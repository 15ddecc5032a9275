/*
 * Connects a fragment's comment bar (text field, send icon, camera icon) to an activity-scoped
 * CommentSharedViewModel. onViewCreated gets and resets the view model, finds the bar's views by
 * fixed ids and wires their listeners. Typed text, picked images and picked documents are posted
 * into the view model's LiveData fields. Scrolling is left to subclasses through the empty open
 * hooks scrollToView, hideCommentView and scrollToCommentBlock. A keyboard toggle listener is
 * added in onViewCreated and cleared in onDestroyView; it drives those hooks only while this
 * fragment is the last one in the activity's fragment manager.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * isDocumentRequired decides what a camera tap opens: the document picker when true, the image
 * source dialog otherwise.
 */
abstract class BaseFragmentWithComment(val isDocumentRequired: Boolean = false): GettingImagesWithFragment() {

    /**
     * When true, the next keyboard opening also calls scrollToView before the delayed
     * scrollToCommentBlock. It is reset to false after each such opening or closing, and on taps
     * on the field.
     */
    var isScrollOnKeyBoardOpen: Boolean = false
    /**
     * Each of these views stays null if the layout lacks its id; every use goes through safe
     * calls, so a missing view just does nothing.
     */
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    /**
     * When true, a camera tap hides the keyboard before the picker opens.
     */
    var isHideKeyboard: Boolean = true
    var commentSharedViewModel: CommentSharedViewModel? = null

    override fun onDestroyView() {
        activity?.let {
            hideKeyboard(it)
        }
        // This clears every listener registered with KeyboardUtils, not only the one added by this
        // fragment.
        KeyboardUtils.removeAllKeyboardToggleListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Because the view model is scoped to the activity, fragments of the same activity
            // share one instance; it is reset each time this view is created.
            commentSharedViewModel = ViewModelProvider(it).get(CommentSharedViewModel::class.java)
            commentSharedViewModel?.resetPreviousInstances()
            Timber.d(" BaseFragmentWithComment: onCreate: $commentSharedViewModel")
        }
        // Each update of mutableIsCommentListUpdate scrolls. Using viewLifecycleOwner ends the
        // observation when the view is destroyed.
        commentSharedViewModel?.mutableIsCommentListUpdate?.observe(viewLifecycleOwner, {
            scrollToView()
        })
         etComment = view.findViewById(R.id.etComment)
        ivSend = view.findViewById(R.id.ivSend)
        ivCamera = view.findViewById(R.id.ivCamera)

        // A tap on an unfocused field focuses it and opens the keyboard. The scroll flag is
        // cleared so that this opening runs only scrollToCommentBlock.
        etComment?.setOnClickListener {
            isScrollOnKeyBoardOpen = false
            if (etComment?.hasFocus() == false) {
                etComment?.requestFocus()
                showKeyboard()
            }
        }

        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, index: Int, count: Int, after: Int) { }
            // Send tint rule: text that is blank after trimming, e.g. "   ", gets the inactive
            // colour; any other text gets colorPrimary.
            override fun onTextChanged(text: CharSequence?, index: Int, count: Int, after: Int) {
                context?.let { context ->
                    if (etComment?.text?.toString()?.trim().isNullOrEmpty()) {
                        ivSend?.setColorFilter(ContextCompat.getColor(context, R.color.inactiveTabTextColor))
                    } else {
                        ivSend?.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // The camera icon hides as soon as the field holds any character, spaces included.
                // For example, "  " leaves send grey but hides the camera.
                if (editable?.isNotEmpty() == true) {
                    ivCamera?.gone()
                } else {
                    ivCamera?.visible()
                }
            }
        })

        KeyboardUtils.addKeyboardToggleListener(activity) { isKeyboardOpen ->
            activity?.apply {
                val fragments = supportFragmentManager.fragments
                val fragment = if (this != null && fragments != null) {
                    fragments.last()
                } else {
                    null
                }
                // Only the topmost fragment reacts to keyboard changes
                if (fragment != null && fragment == this@BaseFragmentWithComment) {
                    if (isKeyboardOpen) {
                        if(isScrollOnKeyBoardOpen) {
                            scrollToView()
                        }
                        Handler().postDelayed({
                            scrollToCommentBlock()
                        }, 200)
                    } else {
                        // Closing the keyboard drops focus, so the next tap on the field takes the
                        // focus-and-show branch again.
                        etComment?.clearFocus()
                        hideCommentView()
                    }
                    isScrollOnKeyBoardOpen = false
                }
            }
        }

        ivSend?.setOnClickListener {
            sendMessage()
        }

        ivCamera?.setOnClickListener {
            if (isHideKeyboard) {
                activity?.let { hideKeyboard(it) }
            }
            // A new pick replaces the previous selection; the picker answers through sendDocument
            // or sendImages.
            if(isDocumentRequired) {
                documentList.clear()
                documentPicker()
            } else {
                compressedImages.clear()
                photoListUri.clear()
                showDialogSourceImage(true)
            }

        }
        Timber.d("BaseFragmentWithComment: onViewCreated commentSharedViewModel:- $commentSharedViewModel ")
        Timber.d("BaseFragmentWithComment: onViewCreated etComment:- $etComment ")
    }

    /**
     * Posts the typed comment (trimmed; blank text posts nothing) for the comments list and
     * empties the field.
     */
    fun sendMessage() {
        // Example: "  hi " is posted as "hi", then the field is emptied and the list scrolls.
        val message = etComment?.text?.toString()?.trim()
        if (!message.isNullOrEmpty()) {
            commentSharedViewModel?.mutableCommentPostLiveData?.postValue(message)
            etComment?.setText("")
            scrollToView()
        }
    }

    open fun scrollToView() {}

    open fun hideCommentView() {}

    open fun scrollToCommentBlock() {}

    /**
     * Without focus this only shows the keyboard, and the toggle listener then does the scrolling.
     * With focus it runs the same steps as that listener directly.
     */
    fun openKeyBoardAndScroll() {
        if(etComment?.hasFocus() == false) {
            showKeyboard()
        } else {
            if(isScrollOnKeyBoardOpen) {
                scrollToView()
            }
            Handler().postDelayed({
                scrollToCommentBlock()
            }, 200)
            isScrollOnKeyBoardOpen = false
        }
    }

    /**
     * An empty image selection posts nothing and does not scroll; the same holds for documents
     * below.
     */
    override fun sendImages(){
        if(compressedImages.isNotEmpty()) {
            commentSharedViewModel?.mutableCommentPostMediaLiveData?.postValue(compressedImages)
            scrollToView()
        }
    }
    override fun sendDocument(){
        if(documentList.isNotEmpty()) {
            commentSharedViewModel?.mutableCommentPostDocumentLiveData?.postValue(documentList)
            scrollToView()
        }
    }

    /**
     * Back from a screen with a comment field (commentView): its keyboard is hidden, the screen is
     * told (onBackPressedAction) and goes back. Returns true: the back press is handled.
     */
    fun onBackPressedAction(commentView: View?): Boolean {
        hideKeyboard(commentView)
        onBackPressedAction(this, ON_BACK_PRESSED_BUTTON_CLICK)
        return true
    }
}
