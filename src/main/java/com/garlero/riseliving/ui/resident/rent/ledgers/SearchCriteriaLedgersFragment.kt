package com.garlero.riseliving.ui.resident.rent.ledgers

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentSearchCriteriaLedgerBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import java.util.Calendar
import java.util.Locale

/**
 * The ledger's filter: a start and an end date (yyyy-MM-dd, empty for no bound). Search hands the
 * dates to the listener; reset clears them; clear all clears them and the labels.
 */
class SearchCriteriaLedgersFragment : BaseDialogFragment() {

    var binding: FragmentSearchCriteriaLedgerBinding? = null
    var searchFragmentListener: SearchFragmentListener? = null

    // Kept apart from getStartDate()/getEndDate(), which LedgersFragment calls.
    var startDate = ""
        @JvmName("startDateValue") get
    var endDate = ""
        @JvmName("endDateValue") get

    interface SearchFragmentListener {
        fun onClearAll()
        fun onClickReset()
        fun onClickSearch()
    }

    fun setListener(listener: SearchFragmentListener) {
        searchFragmentListener = listener
    }

    fun getStartDate(): String = startDate

    fun getEndDate(): String = endDate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchCriteriaLedgerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.tvStartDate.text = startDate
        binding.tvEndDate.text = endDate
        binding.tvStartDate.setOnClickListener { pickDate(startDate) { startDate = it; binding.tvStartDate.text = it } }
        binding.tvEndDate.setOnClickListener { pickDate(endDate) { endDate = it; binding.tvEndDate.text = it } }
        // As the shared click listener's ledger branch (IntroSliderClickListener0, 5) does.
        binding.ivClose.setOnClickListener { dismiss() }
        // As the shared click listener's ledger branch (IntroSliderClickListener1, 5) does.
        binding.tvClearAll.setOnClickListener {
            startDate = ""; endDate = ""; binding.tvStartDate.text = ""; binding.tvEndDate.text = ""
            searchFragmentListener?.onClearAll()
        }
        binding.btnReset.setOnClickListener {
            startDate = ""; endDate = ""; binding.tvStartDate.text = ""; binding.tvEndDate.text = ""
            searchFragmentListener?.onClickReset()
        }
        binding.btnSearch.setOnClickListener {
            dismiss()
            searchFragmentListener?.onClickSearch()
        }
    }

    /** A date picker at [current] (today when empty); the chosen day goes to [onPicked] as yyyy-MM-dd. */
    private fun pickDate(current: String, onPicked: (String) -> Unit) {
        val context = context ?: return
        val calendar = Calendar.getInstance()
        current.split('-').mapNotNull { it.toIntOrNull() }.takeIf { it.size == 3 }?.let {
            calendar.set(it[0], it[1] - 1, it[2])
        }
        DatePickerDialog(context, { _, year, month, day ->
            onPicked(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
