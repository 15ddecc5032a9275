/*
 * Routes an activity result to the fragment it was built for, picking the branch by classId. With
 * 0 the output is taken as an ActivityResult for a CommunityFragment and is handed to the event
 * list page. Any other id takes the output as a permission map for a NewsFeedDetailFragment. The
 * classId must match both the fragment's type and the output's type, or the casts throw
 * ClassCastException.
 */
package com.garlero.riseliving.ui.resident.community

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.utils.Utils

import timber.log.Timber

class CommunityFragmentActivityResultCallback(private val baseFragment: BaseFragment, private val classId: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(output: Any?) {
        when (classId) {
            0 -> {
                val fragment = baseFragment as CommunityFragment
                val result = output as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    try {
                        // Works only when the pager's current page is the event list; results that
                        // arrive on other pages are dropped.
                        if (fragment.adapter?.getFragment(fragment.binding.vpPager.currentItem) is EventListFragment) {
                            // Posting an empty list clears the event filter, but postValue
                            // delivers later on the main thread, so observers may see the clear
                            // after the next line runs.
                            fragment.eventFilterViewModel.mutableEventFilter.postValue(arrayListOf())
                            (fragment.adapter?.getFragment(fragment.binding.vpPager.currentItem) as EventListFragment).onEventAddUpdateProcess(result.data)
                        }
                    } catch (e: Exception) {
                        // Errors are logged and swallowed, so a failed update leaves the returned
                        // data unapplied without crashing.
                        e.printStackTrace()
                        Timber.e("CommunityFragment - resultLauncher - errMessage: ${e.message}")
                    }
                }
            }
            else -> {
                val fragment = baseFragment as NewsFeedDetailFragment
                val result = output as Map<String, Boolean?>

                // Only the storage permission entry decides; a missing key, null or false all
                // count as denied.
                val allAreGranted = result[fragment.storagePermission] == true
                if (allAreGranted) {
                    fragment.getNewsFeedImages()
                } else {
                    // A detached fragment has no context, so no alert is shown.
                    fragment.context?.let {
                        Utils.showPermissionDeniedAlertBox(it, Utils.getStoragePermissionName(it))
                    }
                }
            }
        }
    }
}
