/*
 * Shows a resident's packages as two tabbed lists (pages 0 and 1) in a ViewPager and drives one
 * bottom button that acts on the packages selected in the visible tab. A click opens a
 * confirmation dialog; confirming sends page 0's selectedUnpickedPackages or page 1's
 * selectedPickedPackages to PackageViewModel. The result comes back through displayResponse, which
 * removes those items from the current page, clears the selection and updates the button. The
 * isPackageListRefresh flag is set after a success or an OK activity result and is consumed by the
 * next tab switch to reload that tab. initAdapter must register the page listener and add both
 * fragments before the adapter is attached to the pager.
 */
package com.garlero.riseliving.ui.resident.packages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.packagesList.PackageListFragment
import com.garlero.riseliving.databinding.FragmentPackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

class PackageFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every later access uses safe calls, so UI updates become no-ops
     * while it is null.
     */
    private var fragmentPackageBinding: FragmentPackageBinding? = null
    private val packageViewModel: PackageViewModel by viewModels()
    private val packageSelectViewModel: PackageSelectViewModel by viewModels()
    var unitId: String = ""
    var adapter: PackagePagerAdapter? = null
    /**
     * One-shot flag: once set, the next onPageSelected reloads the newly shown page from its first
     * page and then clears the flag.
     */
    var isPackageListRefresh = false

    /**
     * Receives the result of marking page 0's selection; the value is cast and handled like the
     * page 1 result.
     */
    private val packageUnPickedObserver = Observer<Any> { response: Any? ->
        response as PackagePickedUnPickedResponse
        displayResponse(response)
    }

    private val packagePickedObserver = Observer<Any> { response: Any? ->
        response as PackagePickedUnPickedResponse
        displayResponse(response)
    }

    /**
     * Hides the progress shown on confirm. A non-null messageKey counts as success and wins over
     * errorMessage; it is parsed with toInt and used as a string resource id for the alert.
     */
    private fun displayResponse(response: PackagePickedUnPickedResponse) {
        hideProgress()
        when {
            response.messageKey != null -> {
                val stringId = response.messageKey!!.toInt()
                showDialogAlert(context?.resources?.getString(stringId), "")
                isPackageListRefresh = true
                // If the binding is null this comparison is false, so the page 1 list is chosen.
                val isUnpickedPage = fragmentPackageBinding?.vpPager?.currentItem == 0
                val selectedPackages = if (isUnpickedPage) packageSelectViewModel.selectedUnpickedPackages else packageSelectViewModel.selectedPickedPackages
                if (selectedPackages != null) {
                    // removeItem only touches the current page's fragment, which is why the list
                    // was chosen by the same currentItem; any exception is printed and swallowed
                    // so the selection is still cleared.
                    try {
                        selectedPackages.forEach {
                            removeItem(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    selectedPackages.clear()
                }
                // With the selection now empty, this call hides the button for the current page.
                if (isUnpickedPage) btnSignOffVisible() else btnMarkedVisible()
            }
            response.errorMessage != null -> showDialogAlert(response.errorMessage!!, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        fragmentPackageBinding = FragmentPackageBinding.inflate(inflater, container, false)
        if (context == null)
            return fragmentPackageBinding?.root
        return fragmentPackageBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentPackages)
    }

    private fun initUi() {
        // Without a context the adapter stays null and the later addFragment and getFragment calls
        // do nothing.
        adapter = context?.let {
            PackagePagerAdapter(
                childFragmentManager,
                it
            )
        }

        // true switches the button to its page 1 state and false to its page 0 state.
        packageSelectViewModel.mutableButtonMarkedSignOffVisible?.observe(
            viewLifecycleOwner
        ) {
            if (it!!) {
                btnMarkedVisible()
            } else {
                btnSignOffVisible()
            }
        }
        fragmentPackageBinding?.toolbar?.gone()
        fragmentPackageBinding?.clFilter?.gone()
        fragmentPackageBinding?.btnScanPackage?.gone()
        fragmentPackageBinding?.clPackageEventButton?.gone()
        // Removing the CoordinatorLayout behavior stops the coordinator from moving the button
        // container with other views.
        val layoutParams = fragmentPackageBinding?.clPackageEventButton?.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = null
        // Adds the page listener and both fragments before the adapter is attached below.
        initAdapter()
        fragmentPackageBinding?.vpPager?.adapter = adapter
        fragmentPackageBinding?.tlPackageTabs?.setupWithViewPager(fragmentPackageBinding?.vpPager)

        // With two pages, a limit of 1 keeps both list fragments alive whichever tab is shown.
        fragmentPackageBinding?.vpPager?.offscreenPageLimit = 1
        fragmentPackageBinding?.btnSignOff?.setOnClickListener {
            // Observers are created on each click; the confirmation dialog's value acts only when
            // it equals true, and any other value does nothing.
            val unMarkedSignOffPicked = Observer<Any> { response: Any ->
                if (response == true) {
                    if (packageSelectViewModel.selectedUnpickedPackages != null) {
                        showProgress(this)
                        // The selection list and packageUnPickedObserver are passed together; the
                        // observer receives the server result.
                        packageViewModel.packagePacketSetMarkedPicked(
                            packageSelectViewModel.selectedUnpickedPackages!!,
                            packageUnPickedObserver
                        )
                    }
                }
            }

            val unPickedObserver = Observer<Any> { response: Any ->
                if (response == true) {
                    if (packageSelectViewModel.selectedPickedPackages != null) {
                        showProgress(this)
                        packageViewModel.packagePacketSetMarkedUnPicked(
                            packageSelectViewModel.selectedPickedPackages!!,
                            packagePickedObserver
                        )
                    }
                }
            }
            // The page decides both the alert text and which selection is acted on.
            if (fragmentPackageBinding?.vpPager?.currentItem == 0) {
                showDialogConfirmation(
                    getString(R.string.alert_sign_off),
                    getString(R.string.common_no),
                    getString(R.string.common_cancel),
                    unMarkedSignOffPicked
                )
            } else {
                showDialogConfirmation(
                    getString(R.string.alert_unmarked_packages),
                    getString(R.string.common_no),
                    getString(R.string.common_cancel),
                    unPickedObserver
                )
            }
        }
    }

    /**
     * Page 1 button state: with 2 selected packages the button reads package_mark_unpicked and
     * shows; with 0 it hides. A null list leaves the button as it was.
     */
    private fun btnMarkedVisible() {
        if (packageSelectViewModel.selectedPickedPackages != null) {
            if (packageSelectViewModel.selectedPickedPackages!!.size > 0) {
                setButtonSignOffText(getString(R.string.package_mark_unpicked))
            } else {
                hideButtonSignOff()
            }
        }
    }

    /**
     * Page 0 counterpart of btnMarkedVisible, using common_mark_as_completed as the text.
     */
    private fun btnSignOffVisible() {
        if (packageSelectViewModel.selectedUnpickedPackages != null) {
            if (packageSelectViewModel.selectedUnpickedPackages!!.size > 0) {
                setButtonSignOffText(getString(R.string.common_mark_as_completed))
            } else {
                hideButtonSignOff()
            }
        }
    }

    private fun initAdapter() {
        fragmentPackageBinding?.vpPager?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Updates the button for the new page first, then consumes the refresh flag.
                // Resetting numberOfPages to 1 makes getPackageList load from the first page
                // again.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        btnSignOffVisible()
                    } else {
                        btnMarkedVisible()
                    }

                    if (isPackageListRefresh) {
                        isPackageListRefresh = false
                        adapter?.getFragment(position)?.numberOfPages = 1
                        adapter?.getFragment(position)?.getPackageList()
                    }
                    setTotalPackageCount()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
        )

        // One listener is shared by both list fragments, so the count label updates whenever
        // either list finishes loading.
        val listener = object : PackageListFragment.Listener {
            override fun onLoadListFinish() {
                setTotalPackageCount()
            }
        }

        // Fragments are added in index order 0 then 1, so adapter positions match the page numbers
        // used throughout.
        var packageLitFragment: PackageListFragment =
            PackageListFragment.newInstance(0).apply {
                setListener(listener)
            }
        adapter?.addFragment(packageLitFragment)

        packageLitFragment =
            PackageListFragment.newInstance(1).apply {
                setListener(listener)
            }
        adapter?.addFragment(packageLitFragment)

        context?.let {
            fragmentPackageBinding?.tlPackageTabs?.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }
    }

    private fun setButtonSignOffText(text: String) {
        fragmentPackageBinding?.btnSignOff?.text = text
        fragmentPackageBinding?.btnSignOff?.visible()
        fragmentPackageBinding?.clPackageEventButton?.visible()
        // The 70dp bottom padding keeps the last list rows clear of the shown button container.
        fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_70dp))
    }

    private fun hideButtonSignOff() {
        fragmentPackageBinding?.btnSignOff?.gone()
        fragmentPackageBinding?.clPackageEventButton?.gone()
        // The padding is dropped when the button is hidden, so the list can use the full height.
        fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, 0)
    }

    /**
     * Builds the label from the current page's totalItemCount. For example, 5 shows the label
     * followed by 5, and 0 hides the label. If there is no fragment at that position, visibility
     * is left unchanged.
     */
    private fun setTotalPackageCount() {
        fragmentPackageBinding?.vpPager?.let { vpPager ->
            val text =
                Utils.getStringLabelWithColon(context, R.string.common_total_records) + " " + adapter?.getFragment(
                    vpPager.currentItem
                )?.totalItemCount
            fragmentPackageBinding?.tvPackageListCount?.text = text
            adapter?.getFragment(vpPager.currentItem)?.let {
                fragmentPackageBinding?.tvPackageListCount?.isVisible = it.totalItemCount > 0
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result marks the lists for refresh and is forwarded. It goes only to the
        // fragment on the current page.
        if (resultCode == Activity.RESULT_OK) {
            isPackageListRefresh = true
            fragmentPackageBinding?.vpPager?.currentItem?.let {
                adapter?.getFragment(it)
                    ?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun removeItem(id: String) {
        // Empty ids are ignored; non-empty ids are removed from the current page's fragment only.
        if (id.isNotEmpty()) {
            fragmentPackageBinding?.vpPager?.currentItem?.let { adapter?.getFragment(it)?.removeItem(id) }
        }
    }

    companion object {
        /**
         * The bundle, which may be null, is set as the arguments as given.
         */
        fun newInstance(bundle: Bundle?) = PackageFragment().apply {
            arguments = bundle
        }
    }
}
