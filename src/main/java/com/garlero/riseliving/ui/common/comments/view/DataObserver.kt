/*
 * Handles several unrelated results, one per classId: image paths for a comment, a sign-up token
 * that leads to a logout, an assignment change, a booking step's payment methods, and valet
 * service details. onChanged casts the target and the value to the types its branch expects, so a
 * mismatched pair throws a ClassCastException. The sign-up branch is reached through
 * CommentPostResponseObserver's profile fetch and passes on to a LogoutObserver. The payment
 * branch fills the target's bank and card lists, builds their adapters and preselects default
 * methods. The valet branch attaches a CommentsFragment once.
 */
package com.garlero.riseliving.ui.common.comments.view

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import observers.LogoutObserver
import scenes.AccountClickListener

// Observer shared by several screens; classId selects the screen it serves.
class DataObserver(private val target: Any, private val classId: Int) : Observer<Any?> {

    /**
     * The parameter carries each branch's value, whatever its name says.
     */
    override fun onChanged(commentImageFilePaths: Any?) {

        when (classId) {
            0 -> {
                target as CommentsFragment
                // A null value passes through as a null image list.
                val list = commentImageFilePaths as ArrayList<String>?
                target.addNewCommentInThread(commentUrlFilePathsList = list)
            }

            1 -> {
                target as SignUpStepTwoFragment
                val result = commentImageFilePaths as Result<*>
                if (result is Result.Loading) {
                    // Progress is shown only when the dialog exists and is not already showing.
                    if (target.loadingProgressDialog != null && !target.loadingProgressDialog!!.isShowing) {
                        target.showProgress()
                    }
                } else if (result is Result.Success) {
                    val auth0Token = (result.data as Pair<*, *>).first as String?

                    auth0Token?.let {
                        // The logout observer is attached before callLogout so that the logout
                        // result reaches it along with this token. Each success attaches a new
                        // observer instance.
                        target.signUpStepTwoViewModel.logoutEvent.observe(
                            target.viewLifecycleOwner,
                            LogoutObserver(1, target, auth0Token)
                        )
                        target.signUpStepTwoViewModel.callLogout(target.activity)
                    }
                } else if (result is Result.Failure) {
                    target.hideProgress()
                    target.displayError(result.exception.message)
                    target.binding?.clContent?.visible()
                }
            }

            2 -> {
                target as AssignmentsDetailsFragment

                // The value is ignored. The edited id is recorded in the view model before the
                // detail is fetched again.
                target.assignmentsViewModel.setAssignmentEditedId(target.assignmentId)
                target.getAssignmentDetail()
            }

            3 -> {
                target as VendorServiceBookingDetailsStep3
                val accountList = commentImageFilePaths as BankAccountList
                when {
                    // An error shows a snackbar and leaves the lists and the selection untouched.
                    !accountList.errorMessage.isNullOrEmpty() -> {
                        target.showSnackBarWithAction(accountList.errorMessage)
                    }
                    else -> {
                        target.accountsData = accountList.data
                        target.accountsData?.bankAccounts?.let { list ->
                            target.bankAccountList.clear()
                            // Kept: accounts whose status is not "approval-pending" and whose
                            // isDeleted is exactly false. A null isDeleted drops the account.
                            list.forEach { bankAccount ->
                                if (bankAccount.status != "approval-pending" &&
                                    bankAccount.isDeleted == false) {
                                    // Fields start as empty strings, and each non-null source
                                    // field overwrites one, so a null bank name stays empty.
                                    val bAccount = BankAccounts("", "", "", "", "", "", "")
                                    bankAccount.bankName?.let {bAccount.setBankName(it)}
                                    bankAccount.currency?.let {bAccount.setCurrency(it)}
                                    bankAccount.routingNumber?.let {bAccount.setRoutingNumber(it)}
                                    bankAccount.accountLastFourNumber?.let {bAccount.setAccountNumber(it)}
                                    bankAccount.status?.let {bAccount.setStatus(it)}
                                    bankAccount.id?.let {bAccount.setId(it)}
                                    bankAccount.stripeBankId?.let {bAccount.setStripeBankId(it)}
                                    target.bankAccountList.add(bAccount)
                                }
                            }
                            target.adapterAccounts = BankAccountsAutoPaymentsAdapter(
                                target.bankAccountList,
                                target
                            )
                            val manager = WrapContentLinearLayoutManager(target, RecyclerView.VERTICAL, false)
                            // Row clicks on bank accounts go to AccountClickListener with id 1.
                            RvItemClickSupport.addTo(target.binding.rvBankAccounts)
                                .setOnItemClickListener(AccountClickListener(target, 1))
                            target.binding.rvBankAccounts.adapter = target.adapterAccounts
                            target.binding.rvBankAccounts.layoutManager = manager
                            target.binding.rvBankAccounts.isNestedScrollingEnabled = false
                        }

                        target.accountsData?.savedCards?.let { list ->
                            target.cartList.clear()
                            list.forEach { savedCard ->
                                if (savedCard.isDeleted == false) {
                                    target.cartList.add(savedCard.toCard())
                                }
                            }
                            target.adapterCards = CartsAutoPaymentsAdapter(
                                target.cartList,
                                target
                            )
                            val manager = WrapContentLinearLayoutManager(target, RecyclerView.VERTICAL, false)
                            RvItemClickSupport.addTo(target.binding.rvCards)
                                .setOnItemClickListener { _, position, _ ->
                                    target.cartList.forEachIndexed { index, card -> card.isSelected = index == position }
                                    target.adapterCards?.notifyDataSetChanged()
                                    target.paymentCardAccountSelected(true)
                                }
                            target.binding.rvCards.adapter = target.adapterCards
                            target.binding.rvCards.layoutManager = manager
                            target.binding.rvCards.isNestedScrollingEnabled = false
                        }

                        // Checking default payment method
                        val bankAccountWrapper = target.accountsData?.bankAccounts
                        val savedCardsWrapper = target.accountsData?.savedCards

                        // The first saved card that is the default source and not deleted is used
                        // if it has a stripeCardId or an adyenCardId; the stripeCardId is
                        // preferred. The cards button's click listener runs first, then the listed
                        // card with that id is selected.
                        savedCardsWrapper?.let { list ->
                            list.firstOrNull { savedCard ->
                                savedCard.isDefaultSource == true && savedCard.isDeleted == false
                            }?.let { card ->
                                if (card.stripeCardId != null || card.adyenCardId != null) {
                                    val savedCardMethodId = card.stripeCardId ?: card.adyenCardId
                                    target.binding.btnPayCarts.callOnClick()
                                    val adapterCard = target.cartList.find { adapterCard ->
                                        adapterCard.cardId == savedCardMethodId
                                    }
                                    adapterCard?.setSelected(true)
                                    target.paymentCardAccountSelected(true)
                                    target.adapterCards?.notifyDataSetChanged()
                                    target.paymentType = "credit_debit_card"
                                }
                            }
                        }

                        // The first bank account that is default, "verified", not deleted, on the
                        // "stripe" gateway and holds a stripeBankId is used. It is checked after
                        // the card, so when both qualify, both lists keep a selection and
                        // paymentType ends as "bank_account".
                        bankAccountWrapper?.let { list ->
                            list.firstOrNull { bankAccount ->
                                bankAccount.isDefaultSource == true && bankAccount.status == "verified" &&
                                        bankAccount.isDeleted == false && bankAccount.gatewayName == "stripe"
                            }?.let { bankAccount ->
                                bankAccount.stripeBankId?.let { stripeBankId ->
                                    target.binding.btnPayBankAccount.callOnClick()
                                    val accountData = target.bankAccountList.find {
                                        it.stripeBankId == stripeBankId
                                    }
                                    accountData?.setSelected(true)
                                    target.paymentCardAccountSelected(true)
                                    target.adapterAccounts?.notifyDataSetChanged()
                                    target.paymentType = "bank_account"
                                }
                            }
                        }

                        // Runs after the lists are built and any defaults are selected, on every
                        // answer without an error.
                        target.setPaymentTermsAndConditions()
                    }
                }
            }
            else -> {
                target as ValetDetailsFragment
                val valetResponse = commentImageFilePaths as ResidentValetDetailsResponse?
                target.binding?.pbLoader?.gone()
                target.binding?.nestedScroll?.visible()
                // A null response counts as no error: isServerDataLoaded is set, but nothing else
                // on the screen changes.
                if (valetResponse?.errorMessage.isNullOrEmpty()) {
                    target.isServerDataLoaded = true
                    valetResponse?.let {
                        target.serviceData = it.serviceData
                        target.setValetDetail()
                        target.binding?.tvDescription?.text = target.serviceData?.message
                        // The comments fragment is created once per valet screen. The screen's
                        // service_id argument becomes the comments' content id; if that argument
                        // is missing, no fragment is added.
                        if (target.valetCommentsFragment == null) {
                            target.arguments?.getString("service_id")?.let { serviceId ->
                                val commentsFragment = CommentsFragment.newInstance(serviceId, "5629c4de3949c780667d5c5e", true, false)
                                target.valetCommentsFragment = commentsFragment
                                // replace puts the comments fragment into the fcViewComment
                                // container, swapping out any fragment already there.
                                target.childFragmentManager.beginTransaction()
                                    .replace(R.id.fcViewComment, commentsFragment).commit()
                            }
                        }
                        target.binding?.tvActivity?.visible()
                    }
                } else {
                    target.displayError(valetResponse?.errorMessage)
                }
            }
        }
    }
}
