/*
 * Runs the Salto login dialog. Login starts an API-key request and resend starts a create-user
 * request. Each request's LiveData is observed with a handler that hides the progress dialog shown
 * on click. The handlers reach back into this fragment's binding, dataManager and activity-scoped
 * view model.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.SaltoLoginLayoutBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel

class SaltoLoginDialogFragment : BaseDialogFragment() {
    /**
     * Activity-scoped, so the host activity and the handlers share one instance and its flags.
     */
    val saltoViewModel: SaltoViewModel by activityViewModels()
    var binding: SaltoLoginLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SaltoLoginLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Hides any progress dialog and cancels the view model's pending request when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
        saltoViewModel.cancelRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue flags on the shared view model that the login dialog is showing.
        saltoViewModel.observeOnLoginDialog().postValue(true)
        val saltoUserEmailId = dataManager.getSaltoUserEmailId()
        saltoUserEmailId?.let {
            binding?.etEmail?.hint = resources.getString(R.string.common_email) + " : " + it
        }
        binding?.btnLogin?.setOnClickListener {
            showDialog()
            val email = binding?.etEmail?.text?.trim().toString()
            val password = binding?.etPassword?.text?.trim().toString()
            // Each click observes a fresh LiveData, and its observer is removed when the view
            // lifecycle ends.
            saltoViewModel.getSaltoApiKey(email, password)
                .observe(viewLifecycleOwner, Observer(SaltoMkeyResponseHandler(this, view.context)))
        }
        binding?.tvResend?.setOnClickListener {
            showDialog()
            val email = binding?.etEmail?.text?.trim().toString()
            saltoViewModel.createSaltoUser(email)
                .observe(viewLifecycleOwner, Observer(SaltoCreateUserResponseHandler(this, view.context)))
        }

        binding?.ivCancel?.setOnClickListener {
            dismiss()
        }

        // Hides the resend-verification row once dataManager reports a stored Salto email.
        if (dataManager.isSaltoEmailExist()) {
            binding?.llResendVerification?.gone()
        }
    }
}
