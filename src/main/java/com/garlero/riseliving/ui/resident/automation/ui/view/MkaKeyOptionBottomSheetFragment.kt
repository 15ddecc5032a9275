/*
 * Bottom sheet inflated through view binding. Its three text buttons report the chosen key action
 * to whoever set onAction.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.MkaKeyOptionBottomSheetFragmentBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Options of a mobile key: "ACTION_REGENERATE" or "ACTION_DELETE" goes to onAction, then the
 * sheet closes.
 */
class MkaKeyOptionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set by the owner before the sheet is shown. When it is null, regenerate and delete only
     * close the sheet.
     */
    var onAction: ((String) -> Unit)? = null
    private var binding: MkaKeyOptionBottomSheetFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MkaKeyOptionBottomSheetFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tvRegenerate?.setOnClickListener {
            // The callback runs before dismiss, while the sheet is still attached.
            onAction?.invoke("ACTION_REGENERATE")
            dismiss()
        }
        binding?.tvDelete?.setOnClickListener {
            onAction?.invoke("ACTION_DELETE")
            dismiss()
        }
        // Cancel closes without calling onAction.
        binding?.tvCancel?.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so the fragment holds no views after destroy; the binding?. calls
        // become no-ops.
        binding = null
    }
}
