/*
 * Shows the supported languages in a list with the current app language marked, and passes the
 * list, both view models and the data manager to ChangeLanguageRVAdapter. The language change
 * itself is reported through viewModel.changeLanguageEvent, and ChangeLanguageFragmentObserver
 * handles it. The binding is created in onCreateView and is read later by onClick, onViewCreated
 * and the observer.
 */
package com.garlero.riseliving.ui.common.change_language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.databinding.FragmentChangeLanguageBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.utils.LocaleHelper

class ChangeLanguageFragment : BaseFragment(), View.OnClickListener {

    val viewModel: ChangeLanguageViewModel by viewModels()
    val sharedViewModel: SharedViewModel by activityViewModels()
    lateinit var binding: FragmentChangeLanguageBinding

    override fun onClick(view: View?) {
        // Only the back arrow is handled here; it hands off to the activity's back handling.
        when (view?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChangeLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val supportedLanguages = LocaleHelper.getSupportedLanguages(dataManager)
        // An item is marked when its abbreviation equals the app locale's language code. For
        // example, if the app runs in "es", the item with abbreviation "es" gets isSelected =
        // true. Items that don't match keep whatever flag they already had.
        for (item in supportedLanguages) {
            if (item.languageAbbreviation == LocaleHelper.getAppLocale().language)
                item.isSelected = true
        }
        binding.rvChangeLanguage.adapter =
            ChangeLanguageRVAdapter(supportedLanguages, viewModel, sharedViewModel, dataManager)
        binding.ivBack.setOnClickListener(this)
        // The observer is bound to viewLifecycleOwner, so it stops receiving events once the view
        // is destroyed.
        viewModel.changeLanguageEvent.observe(viewLifecycleOwner, ChangeLanguageFragmentObserver(this))
    }

    companion object {
        /**
         * Sets the given arguments on a new fragment.
         */
        fun newInstance(args: Bundle): ChangeLanguageFragment {
            return ChangeLanguageFragment().apply {
                arguments = args
            }
        }
    }
}
