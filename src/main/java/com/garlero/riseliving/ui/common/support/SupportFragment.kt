/*
 * Fills the support screen from the validated setting property that dbHelper returns. When there
 * is no such property, the name falls back to the one dataManager keeps.
 */
package com.garlero.riseliving.ui.common.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentSupportBinding
import com.garlero.riseliving.ui.base.BaseFragment

/** Support: the user's property and how to reach its team (the property's phone number). */
class SupportFragment : BaseFragment() {

    private lateinit var binding: FragmentSupportBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        val property = dbHelper.getValidateSettingPropertyData()
        binding.tvPropertyName.text = property?.name ?: dataManager.propertyName
        // With no property or no phone number, the field is set to an empty string rather than
        // left at its layout text.
        binding.tvPropertyPhone.text = property?.phoneNo.orEmpty()
    }

    companion object {
        /**
         * The caller's bundle becomes the arguments as is; nothing here reads them.
         */
        fun newInstance(args: Bundle) = SupportFragment().apply {
            arguments = args
        }
    }
}
