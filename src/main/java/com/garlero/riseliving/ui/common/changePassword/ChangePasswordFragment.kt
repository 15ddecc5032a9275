/*
 * Runs a screen for changing a password, or for resetting it when the arguments hold a "HASH_CODE"
 * entry, in which case the current-password field is hidden. Edits to the new and confirm fields
 * go to ChangePasswordViewModel, whose LiveData events recolor each policy label, set the confirm
 * field's error and show snackbars. Tapping save builds a ChangePasswordRequest from the fields
 * and the mode, and sends it only when the connection check passes. Observers are tied to the view
 * lifecycle and registered in onViewCreated, after onCreateView has assigned the binding.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentChangePasswordBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.setColorFilter
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import org.jetbrains.anko.textColor

class ChangePasswordFragment : BaseFragment(), View.OnClickListener {

    /**
     * True for a change and false for a reset. It is set in onViewCreated before any click can
     * read it, and it is copied into the request's changePassword flag.
     */
    private var isChangePassword = true

    companion object {

        /**
         * The caller's bundle picks the mode: a "HASH_CODE" key makes the screen a reset.
         */
        fun newInstance(args: Bundle): ChangePasswordFragment {
            return ChangePasswordFragment().apply {
                arguments = args
            }
        }
    }

    private val viewModel: ChangePasswordViewModel by viewModels()

    /**
     * Assigned in onCreateView. Any read before that throws.
     */
    private lateinit var binding: FragmentChangePasswordBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentChangePasswordBinding.inflate(inflater, viewGroup, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The same screen is logged under a resident name or a staff name, depending on
        // dataManager.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileChangePassword)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileChangePassword)
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the soft keyboard once the fragment is no longer visible.
        hideKeyboard(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A hash code means a password reset, where the current password is not asked for
        if (arguments?.containsKey("HASH_CODE") == true) {
            isChangePassword = false
            binding.tvUserProfileLabel.text = context?.resources?.getString(R.string.common_reset_password)
            binding.tvCurrentPasswordLabel.gone()
            binding.tilCurrentPasswordWrapper.gone()
        }

        binding.etNewPassword.doOnTextChanged { text, _, _, _ ->
            viewModel.verifyNewPassword(text.toString())

            // The match check reruns only while the confirm field has text. Typing a new password
            // first therefore raises no mismatch error on an empty confirm field.
            if (binding.etConfirmNewPassword.text.toString().isNotEmpty()) {
                viewModel.validatePassword(text.toString(), binding.etConfirmNewPassword.text.toString())
            }

            // The criteria panel appears on the first edit and stays visible, even if the field is
            // cleared again.
            binding.clPasswordCriteria.let { layout ->
                if (!layout.isVisible) {
                    layout.visible()
                }
            }
        }

        // Edits to the confirm field always trigger the match check, even when the field is empty.
        binding.etConfirmNewPassword.doOnTextChanged { text, _, _, _ ->
            viewModel.validatePassword(binding.etNewPassword.text.toString(), text.toString())
        }

        binding.ivBack.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)

        // Each policy event must deliver a non-null Boolean, because the value is asserted with
        // !!.
        viewModel.twelveCharactersEvent.observe(viewLifecycleOwner) { hasTwelveCharacters ->
            setPasswordPolicyMatchData(binding.tvLengthRestriction, hasTwelveCharacters!!)
        }

        viewModel.specialCharEvent.observe(viewLifecycleOwner) { hasSpecialChar ->
            setPasswordPolicyMatchData(binding.tvOneSpecialCharacterRestriction, hasSpecialChar!!)
        }

        viewModel.numericEvent.observe(viewLifecycleOwner) { hasNumeric ->
            setPasswordPolicyMatchData(binding.tvOneDigitCaseRestriction, hasNumeric!!)
        }

        viewModel.upperCaseEvent.observe(viewLifecycleOwner) { hasUpperCase ->
            setPasswordPolicyMatchData(binding.tvOneUpperCaseRestriction, hasUpperCase!!)
        }

        viewModel.lowerCaseEvent.observe(viewLifecycleOwner) { hasLowerCase ->
            setPasswordPolicyMatchData(binding.tvOneLowerCaseRestriction, hasLowerCase!!)
        }

        // Drives the label for meeting at least three of the rules.
        viewModel.atleastThreeMatchEvent.observe(viewLifecycleOwner) { anyThree ->
            setPasswordPolicyMatchData(binding.tvGroupRestriction, anyThree!!)
        }

        // This message marks a successful save. Once its snackbar is dismissed, the screen goes
        // back, but only if the activity is not already finishing.
        viewModel.savePasswordEvent.observe(viewLifecycleOwner) { message ->
            this.view?.let { rootView ->
                SnackbarUtil.showSnackbar(rootView, message, null, object : SnackbarUtil.OnSnackbarDismissListener {
                    override fun onSnackbarDismissed() {
                        if (activity?.isFinishing != true) {
                            activity?.onBackPressed()
                        }
                    }
                })
            }
        }

        // The view model posts null after each save to clear the message; null is skipped.
        viewModel.snackBarEvent.observe(viewLifecycleOwner) { message: Int? ->
            if (message == null) return@observe
            this.view?.let { rootView ->
                SnackbarUtil.showSnackbar(rootView, message, null, null)
            }
        }

        // The event is true while the two entries differ; a null message clears the field's error.
        viewModel.confirmPasswordEvent.observe(viewLifecycleOwner) { mismatch ->
            binding.etConfirmNewPassword.error =
                if (mismatch == true) getString(R.string.common_confirm_password_validation) else null
        }
    }

    /**
     * One color resource drives both the label's tint, through setColorFilter, and its text color.
     * For example, matched = true gives R.color.pwd_match for both. The text color changes only
     * while a context is attached.
     */
    private fun setPasswordPolicyMatchData(view: TextView, matched: Boolean) {
        val colorRes = if (matched) R.color.pwd_match else R.color.pwd_not_match
        view.setColorFilter(context, colorRes)
        context?.let { view.textColor = ContextCompat.getColor(it, colorRes) }
    }

    override fun onClick(view: View?) {
        // A null view matches no branch, so nothing happens.
        when (view?.id) {
            binding.btnSave.id -> {
                hideKeyboard(this.view)
                val request =
                    ChangePasswordRequest().apply {
                        // In reset mode this still reads the hidden current-password field, which
                        // is normally left empty.
                        currentPassword = binding.etCurrentPassword.text.toString()
                        password = binding.etNewPassword.text.toString()
                        confirmPassword = binding.etConfirmNewPassword.text.toString()
                        changePassword = this@ChangePasswordFragment.isChangePassword
                        // Only a reset sends the hash code from the arguments and the bundle
                        // identifier.
                        if (!isChangePassword) {
                            hashCode = arguments?.getString("HASH_CODE")
                            bundleIdentifier = BaseUtil.bundleIdentifier
                        }
                    }
                // If checkConnection returns false, no request is sent.
                if (checkConnection(context)) {
                    viewModel.savePassword(request)
                }
            }

            binding.ivBack.id -> {
                activity?.onBackPressed()
            }
        }
    }
}
