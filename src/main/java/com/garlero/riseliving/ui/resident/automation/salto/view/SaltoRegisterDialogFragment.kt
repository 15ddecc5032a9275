/*
 * Shows a dialog that registers the current user with Salto and records the outcome in the shared
 * data manager. The view model is taken from the host activity, so other screens of that activity
 * can observe the registration-success flag set here. A click on register sends a request built
 * from the stored email and nickname, then either stores the account flags or shows the server's
 * error under the email field. Destroying the dialog cancels any request still running.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.databinding.SaltoRegisterLayoutBinding
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel

open class SaltoRegisterDialogFragment : BaseDialogFragment() {
    var binding: SaltoRegisterLayoutBinding? = null

    private val saltoViewModel: SaltoViewModel by activityViewModels()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = SaltoRegisterLayoutBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
        saltoViewModel.cancelRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataManager.userEmail?.let { binding?.etEmail?.text = it }
        binding?.btnRegister?.setOnClickListener {
            val request = SaltoCreateUserRequest(userEmail = dataManager.userEmail, email = dataManager.userEmail,
                    name = dataManager.userNickName, lastName =  dataManager.userNickName)
            val context = requireContext()
            // Each click fetches a new LiveData from the view model and attaches another observer,
            // bound to this fragment's lifecycle rather than the view's.
            saltoViewModel.observeOnUserRegistration( request )?.observe( this ) { response ->
                hideDialog()
                if (response?.errorMessage.isNullOrEmpty()) {
                    Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show()
                    // a returned action means the email is already known to Salto
                    val isEmailExist = response.action?.isNotEmpty()
                    // A null action leaves isEmailExist null, so the exists flag becomes false and
                    // registered becomes true; a non-empty action such as "x" reverses both.
                    dataManager.isSaltoUserEmailExist = isEmailExist == true
                    dataManager.isSaltoUserRegistered = isEmailExist != true
                    dataManager.saltoUserEmailId = request.userEmail
                    dataManager.isSaltoLoginRequired = true
                    // Setting the value directly requires this callback to run on the main thread.
                    saltoViewModel.observeOnRegistrationSuccess().value = true
                } else binding?.emailWrapper?.error = response?.errorMessage
            }
        }
        binding?.ivCancel?.setOnClickListener { hideDialog() }
    }

}
