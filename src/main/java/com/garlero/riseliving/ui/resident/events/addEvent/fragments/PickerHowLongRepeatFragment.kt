package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.PluralsRes
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * How often a custom repeat comes round: every 1 to MAX_COUNT days, weeks or months (the plural
 * given). Set hands the text and the count (the position) to the listener.
 */
class PickerHowLongRepeatFragment : BottomSheetDialogFragment() {

    private var binding: FragmentTypeTaskBinding? = null
    private var listener: FragmentListener? = null

    interface FragmentListener {
        fun onSetValue(value: String, position: Int)
    }

    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val plural = arguments?.getInt(PLURAL) ?: return
        fun text(count: Int) = resources.getQuantityString(plural, count, count)
        binding?.apply {
            picker.minValue = 1
            picker.maxValue = MAX_COUNT
            picker.setFormatter { text(it) }
            picker.value = (arguments?.getInt(COUNT) ?: 1).coerceIn(1, MAX_COUNT)
            btnCancel.setOnClickListener { dismiss() }
            btnSet.setOnClickListener {
                listener?.onSetValue(text(picker.value), picker.value)
                dismiss()
            }
        }
    }

    companion object {
        private const val PLURAL = "PLURAL"
        private const val COUNT = "COUNT"
        const val MAX_COUNT = 30

        fun newInstance(@PluralsRes plural: Int, count: Int) = PickerHowLongRepeatFragment().apply {
            arguments = Bundle().apply {
                putInt(PLURAL, plural)
                putInt(COUNT, count)
            }
        }
    }
}
