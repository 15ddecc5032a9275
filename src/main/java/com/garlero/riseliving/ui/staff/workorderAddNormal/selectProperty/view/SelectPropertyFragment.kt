package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.garlero.riseliving.databinding.FragmentSelectPropertyBinding
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseFragment

/**
 * The first step of a super staff member's new work order: the properties the user is associated
 * with, to pick the one the work order is for. The pick is kept in the arguments
 * (PROPERTY_ID_EXTRA) beside what the caller put there (workorder_type, service_type, the toolbar
 * keys).
 */
class SelectPropertyFragment : BaseFragment() {

    private var binding: FragmentSelectPropertyBinding? = null

    private val properties = ArrayList<AssociatedProperty>()

    companion object {
        const val PROPERTY_ID_EXTRA = "property_id"

        fun newInstance(bundle: Bundle?): SelectPropertyFragment = SelectPropertyFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSelectPropertyBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        properties.clear()
        dbHelper.getUserData()?.associatedProperties?.let { stored ->
            properties.addAll(if (stored.isManaged) mRealm.copyFromRealm(stored) else stored)
        }
        val listView = binding?.lvProperties ?: return
        listView.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_single_choice, properties.map { it.name.orEmpty() })
        val selectedId = arguments?.getString(PROPERTY_ID_EXTRA)
        properties.indexOfFirst { it.propertyId == selectedId }.takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) }
        listView.setOnItemClickListener { _, _, position, _ ->
            arguments = (arguments ?: Bundle()).apply { putString(PROPERTY_ID_EXTRA, properties[position].propertyId) }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
