/*
 * Routes a LiveData emission to one of several screens: receiver is cast to the screen type chosen
 * by lambdaId, and value to the response type that screen expects. Ids 0 to 4 pick the ledger,
 * change password, chat detail, lease renewal and unit selection handlers, and any other id falls
 * through to the task list handler. Each branch reads the screen's public fields and views
 * directly and updates them in place. A receiver or value of the wrong type makes the cast throw
 * at runtime.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UnitListResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordFragment
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.visible

/* Observer shared by several screens; lambdaId selects which screen's handler runs for the receiver */
class LedgersFragmentExternalSyntheticLambda0(val receiver: Any, val lambdaId: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (lambdaId) {
            0 -> {
                // Follows the page handling in LedgersFragment.getList: a null or empty
                // errorMessage is success, the balance is stored, rows are appended one
                // notification at a time and numberOfPages advances. The fragment's private
                // loading flag is not touched here.
                val fragment = receiver as LedgersFragment
                val response = value as GetLedgerResponse
                val errorMessage = response.errorMessage
                if (errorMessage == null || errorMessage.length == 0) {
                    val ledgerBalance = response.ledgerBalance
                    if (ledgerBalance != null) {
                        fragment.ledgerBalance = ledgerBalance.toFloat()
                    }
                    response.data?.forEach { item ->
                        fragment.list.add(item)
                        fragment.adapter?.notifyItemInserted(fragment.list.size - 1)
                    }
                    fragment.numberOfPages++
                } else {
                    fragment.displayError(response.errorMessage)
                }
                fragment.onContentLoadEnd()
            }
            1 -> {
                val fragment = receiver as ChangePasswordFragment
                // The value is a string resource id; a null id shows nothing.
                val messageRes = value as Int?
                if (messageRes != null) {
                    fragment.displayError(fragment.context?.resources?.getString(messageRes))
                }
            }
            2 -> {
                val activity = receiver as ChatDetailActivity
                val response = value as UpdateGroupChatNameResponse?
                val errorMessage = response?.errorMessage
                // A null response counts as success because errorMessage is then null, so only
                // isGroupDetailsUpdate is set.
                if (errorMessage == null || errorMessage.length == 0) {
                    activity.isGroupDetailsUpdate = true
                } else {
                    activity.displayErrorSnackBar(response?.errorMessage)
                }
            }
            3 -> {
                val fragment = receiver as RenewalListFragment
                val response = value as RenewalOfferListResponse
                // The offer list is emptied first, so the summary, empty and error paths all leave
                // the adapter data without stale offers.
                fragment.offerItemList.clear()
                val errorMessage = response.errorMessage
                if (errorMessage == null || errorMessage.length == 0) {
                    val renewalList = response.renewalData?.renewalList
                    if (!renewalList.isNullOrEmpty()) {
                        fragment.binding?.tvNoResults?.gone()
                        // When a lease is already selected, only the first offer is bound into the
                        // summary view and the list is hidden; otherwise the summary is hidden and
                        // every offer is added to the list.
                        if (response.renewalData?.hasSelectedLease == true) {
                            val offers = response.renewalData?.renewalList?.get(0)
                            fragment.binding?.layoutRenewalOfferSummary?.leaseSummaryView?.visible()
                            fragment.binding?.refreshLayout?.gone()
                            fragment.binding?.let { binding ->
                                binding.setLeaseOffers(offers)
                                binding.executePendingBindings()
                            }
                        } else {
                            fragment.binding?.layoutRenewalOfferSummary?.leaseSummaryView?.gone()
                            fragment.binding?.refreshLayout?.visible()
                            response.renewalData?.renewalList?.let {
                                fragment.offerItemList.addAll(it)
                            }
                            fragment.leaseRenewalAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // An empty offer list sets the no-results text but leaves its visibility
                        // unchanged.
                        fragment.binding?.tvNoResults?.text =
                            fragment.resources.getString(R.string.no_lease_renewal_offer_text)
                    }
                } else if (response.errorCode.equals("required_permission_missing")) {
                    fragment.binding?.tvNoResults?.text = response.errorMessage
                } else {
                    fragment.binding?.tvNoResults?.gone()
                    fragment.displayError(response.errorMessage)
                }
                // These steps run on every path: the progress bar and refresh spinner stop, and
                // removeAllObjectsByClass is called on dbHelper with a LeaseOffers instance.
                fragment.binding?.progressBar?.gone()
                fragment.binding?.refreshLayout?.isRefreshing = false
                fragment.dbHelper.removeAllObjectsByClass(LeaseOffers())
            }
            4 -> {
                val activity = receiver as SelectUnitActivity
                val response = value as UnitListResponse
                // All unit list handling is left to addUnitsInList once the progress indicator is
                // hidden.
                activity.hideProgress()
                activity.addUnitsInList(response)
            }
            else -> {
                val fragment = receiver as TaskListFragment
                val result = value
                // Loading only switches on the load-more indicator item; Success and Failure both
                // call removeLoadMoreLoader.
                if (result is Result.Loading) {
                    fragment.loadingItem.showLoading = true
                } else if (result is Result.Success<*>) {
                    val response = result.data as TaskListResponse
                    val results = response.taskListResponseData?.results
                    if (results != null) {
                        // The first page replaces the task list and later pages are appended.
                        // listCount falls back to the previous total when absent.
                        if (fragment.numberOfPages == 1) fragment.taskList.clear()
                        fragment.taskList.addAll(results)
                        fragment.recyclerViewAdapter?.notifyDataSetChanged()
                        fragment.isServerDataLoaded = true
                        fragment.totalItemCount =
                            response.taskListResponseData?.listCount ?: fragment.totalItemCount
                        fragment.listener?.onLoadListFinish()
                        // numberOfPages advances only when results are present; a null results
                        // list shows the unexpected-error message and leaves the page count as it
                        // was.
                        fragment.numberOfPages++
                    } else {
                        fragment.displayError(fragment.context?.resources?.getString(R.string.common_unexpected_error))
                    }
                    // The message and the empty-state visibility are updated even when results is
                    // null, based on whatever taskList already holds.
                    fragment.binding?.tvNoResults?.text = response.message
                    fragment.binding?.tvNoResults?.setVisible(fragment.taskList.isEmpty())
                    fragment.removeLoadMoreLoader()
                } else if (result is Result.Failure) {
                    fragment.removeLoadMoreLoader()
                    // The exception's message is preferred, with a generic string resource when it
                    // has none.
                    fragment.displayError(
                        result.exception.message
                            ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                    )
                }
            }
        }
    }
}
