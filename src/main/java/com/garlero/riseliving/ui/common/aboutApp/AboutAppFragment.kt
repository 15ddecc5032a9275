/*
 * Shows an about screen. Its back arrow goes through the activity's back handling, its title is
 * the app type from BaseUtil, and the installed version name is filled into a formatted string.
 */
package com.garlero.riseliving.ui.common.aboutApp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAboutAppBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.BaseUtil

/** About the app: its name and the installed version. */
class AboutAppFragment : BaseFragment() {

    private lateinit var binding: FragmentAboutAppBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToParent false, because the fragment manager adds the returned root
        // to the container itself.
        binding = FragmentAboutAppBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.tvAppName.text = BaseUtil.getAppType(context)
        // If the lookup fails, the result is null, and orEmpty turns that into an empty string, so
        // the version line still shows without a number.
        val versionName = try {
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        binding.tvAppVersion.text = getString(R.string.profile_app_version, versionName.orEmpty())
    }

    companion object {
        fun newInstance(args: Bundle) = AboutAppFragment().apply {
            arguments = args
        }
    }
}
