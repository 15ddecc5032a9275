/*
 * Presents an edit, delete and cancel options sheet and reports the chosen action as a
 * BottomSheetActionEnums name string to a BottomSheetActionListener. addDataAndShow sets that
 * listener and shows the sheet under a fixed tag. onViewCreated builds the delete confirmation
 * dialog and wires the three rows. Edit dismisses and then reports EDIT, while delete goes through
 * the confirmation dialog and BottomSheetDeleteActionListener, which reads the public listener
 * field. Each dismissal that reaches onDismiss also notifies the optional dismiss listener.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import androidx.fragment.app.FragmentManager
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetOptionItemBinding
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

class BottomSheetOptionsFragment : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetOptionItemBinding
    /**
     * This field is public so that BottomSheetDeleteActionListener can report DELETE through it;
     * setActionListener and addDataAndShow both assign it.
     */
    var bottomSheetActionListener: BottomSheetActionListener? = null
    private var deleteAlertDialog: ActionAlertDialog? = null
    private var onFragmentDismissListener: OnFragmentDismissListener? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetOptionItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun setActionListener(listener: BottomSheetActionListener) {
        this.bottomSheetActionListener = listener
    }

    /** Shows the options (edit, delete) for the screen that listens to the choice. */
    fun addDataAndShow(fragmentManager: FragmentManager, listener: BottomSheetActionListener) {
        setActionListener(listener)
        // The tag is fixed, so every instance shown this way registers under the same name in the
        // fragment manager.
        show(fragmentManager, "BottomSheetOptionsFragment")
    }

    fun setFragmentDismissListener(fragmentDismissListener: OnFragmentDismissListener) {
        this.onFragmentDismissListener = fragmentDismissListener
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This also fires after Cancel and Edit, because both of them call dismiss().
        onFragmentDismissListener?.onDismissFragment()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // The dialog is built only when a context is attached; if none is, the delete row does
            // nothing when tapped.
            deleteAlertDialog = ActionAlertDialog.Builder(it)
                .setTitle(R.string.event_delete).setMessage(R.string.event_delete_confirmation)
                .setCancelBtnLabel(R.string.common_cancel)
                .setActionBtnLabel(R.string.common_confirm).build()
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        // Delete does not dismiss the sheet. It asks for confirmation, and the confirmation
        // reports DELETE.
        binding.tvDelete.setOnClickListener {
            deleteAlertDialog?.show(BottomSheetDeleteActionListener(this))
        }
        binding.tvEdit.setOnClickListener {
            // The sheet is dismissed before EDIT is reported, so the dismiss callback is already
            // under way when the action listener runs.
            dismiss()
            this.bottomSheetActionListener?.onBottomSheetActionClick(BottomSheetActionEnums.EDIT.name)
        }
    }

    interface OnFragmentDismissListener {
        fun onDismissFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        val resources: Resources = resources
        // Margins apply only in portrait: the 8dp-named dimension at both sides, the 10dp-named
        // one at the bottom and none at the top. Landscape keeps the default params.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (view?.parent as View).apply {
                // Assigning layoutParams back, rather than only editing the object, makes the view
                // request a new layout so the margins take effect.
                this.layoutParams = (this.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    setMargins(
                        resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                        0,
                        resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                        resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                    )
                }
            }
        }
    }

}
