/*
 * One observer serves two screens, chosen by classId. Id 0 handles login results on a
 * LoginFragment, and any other id shows error text on a UserProfileFragment. The target must be
 * the fragment type that matches its id.
 */
package com.garlero.riseliving.ui.common.login.view

import androidx.lifecycle.Observer
import com.plaid.internal.`ze$$ExternalSyntheticLambda0`
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment

class LoginFragmentObserver(
    private val target: BaseFragment, private val classId:Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when(classId){
            0 -> {
                // A null value matches no branch and is ignored.
                val it = value as Result<*>?
                val fragment = target as LoginFragment
                when (it){
                    is Result.Loading -> {
                        fragment.loginProgressDialog?.show()
                    }
                    is Result.Success<*> -> {
                        // Only the pair's first element, the profile id, is used; an observer for
                        // profile data, bound to the view lifecycle, is attached before the
                        // profile request starts.
                        val first = (it.data as Pair<*, *>).first as String?
                        first?.let { profileId ->
                            fragment.loginViewModel.getProfileDataEvent.observe(fragment.viewLifecycleOwner, `ze$$ExternalSyntheticLambda0`(1, fragment, profileId))
                            fragment.loginViewModel.getProfile(profileId)
                        } ?: run {
                            // A missing profile id is handled like a failure: the dialog closes, a
                            // generic error is shown, and the login button is enabled again.
                            fragment.loginProgressDialog?.dismiss()
                            fragment.displayError(fragment.context?.resources?.getString(R.string.common_something_went_wrong))
                            fragment.binding?.btnLogin?.isEnabled = true
                            fragment.refreshUiForNormalLogin()
                        }
                    }
                    is Result.Failure -> {
                        fragment.loginProgressDialog?.dismiss()
                        fragment.displayError(errorMsg = it.exception.message)
                        fragment.binding?.btnLogin?.isEnabled = true
                        fragment.refreshUiForNormalLogin()
                    }
                }
            }
            else -> {
                val fragment = target as UserProfileFragment
                // Only a non-empty message opens an alert.
                val errorMessage = value as String?
                if(!errorMessage.isNullOrEmpty()) fragment.showDialogAlert(errorMessage, "")
            }
        }
    }

}
