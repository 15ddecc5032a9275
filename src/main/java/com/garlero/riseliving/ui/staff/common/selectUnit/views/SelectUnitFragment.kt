package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.garlero.riseliving.databinding.FragmentSelectUnitBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseFragment

/**
 * The first step of a staff member's new work order: the stored units of the property, sorted by
 * number, to pick one from. The pick is kept in the arguments (UNIT_ID_EXTRA, UNIT_NUMBER_EXTRA)
 * beside what the caller put there (workorder_type, service_type, the toolbar keys).
 */
class SelectUnitFragment : BaseFragment() {

    private var binding: FragmentSelectUnitBinding? = null

    private val units = ArrayList<UnitModel>()

    companion object {
        fun newInstance(bundle: Bundle?): SelectUnitFragment = SelectUnitFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectUnitBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        units.clear()
        dbHelper.getObjectListByClass(UnitModel())?.let { stored ->
            units.addAll(mRealm.copyFromRealm(stored).filterIsInstance<UnitModel>().filter { it.status != false })
        }
        val listView = binding?.lvUnits ?: return
        listView.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_single_choice, units.map { it.unitNumber.orEmpty() })
        val selectedId = arguments?.getString(UNIT_ID_EXTRA)
        units.indexOfFirst { it.id == selectedId }.takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) }
        listView.setOnItemClickListener { _, _, position, _ ->
            val unit = units[position]
            arguments = (arguments ?: Bundle()).apply {
                putString(UNIT_ID_EXTRA, unit.id)
                putString(UNIT_NUMBER_EXTRA, unit.unitNumber)
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
