/*
 * Shows a bottom sheet that asks how to add guests: select them from contacts or enter them
 * manually. Tapping either option reports the choice to the registered listener and then dismisses
 * the sheet, while Cancel only dismisses it. The contacts option is hidden when the data manager
 * reports a non-resident user. The listener should be set before the user taps, since taps made
 * with no listener only close the sheet.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentAddBulkGuestBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class AddBulkGuestFragment : Hilt_AddBulkGuestFragment() {
    companion object {
        const val TAG = "add_bulk_guest_picker"
    }

    /**
     * Null until onCreateView inflates the layout, so every use below goes through safe calls.
     */
    private var binding: FragmentAddBulkGuestBinding? = null
    var mListener: Listener? = null

    @Inject
    lateinit var dataManager: DataManager

    interface Listener {
        fun onEnterManually()
        fun onSelectContacts()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddBulkGuestBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }

        // Only residents can pick guests from their contacts
        if (!dataManager.isResident()) {
            binding?.llSelect?.gone()
        }

        // The listener is notified before dismiss(), so the caller gets the choice even though the
        // sheet then closes.
        binding?.llSelect?.setOnClickListener {
            mListener?.onSelectContacts()
            dismiss()
        }
        binding?.llAdd?.setOnClickListener {
            mListener?.onEnterManually()
            dismiss()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
