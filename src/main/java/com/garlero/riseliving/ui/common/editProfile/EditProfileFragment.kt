/*
 * Fills the first name and last name fields from dataManager and the phone field from the stored
 * user row. Save trims all three fields and rejects the save if either name is empty. It then
 * checks the connection, shows a progress message and sends the update with retry. A success hides
 * progress, has the activity-scoped SharedViewModel rerun its home check and shows the server's
 * message in a snackbar whose listener closes the screen. A failure hides progress and shows an
 * alert instead.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEditProfileBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.utils.views.SnackbarUtil
import retrofit2.Call

/**
 * Edit profile: the user's first and last name and phone number. Saving sends them, refreshes the
 * stored user through the shared home check and closes once the confirmation is read.
 */
class EditProfileFragment : BaseFragment() {

    private lateinit var binding: FragmentEditProfileBinding
    /**
     * Scoped to the host activity, so the home check started after saving reaches every screen
     * that observes this same instance.
     */
    val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etFirstName.setText(dataManager.firstName)
        binding.etLastName.setText(dataManager.lastName)
        // The phone comes from the stored user row, not from dataManager; with no stored row, null
        // is passed to the field.
        binding.etPhone.setText(dbHelper.getUserData()?.phoneNo)
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.btnSave.setOnClickListener { saveProfile() }
    }

    private fun saveProfile() {
        hideKeyboard(view)
        val request = UpdateUserProfileRequest().apply {
            // Fields are trimmed first, so input made only of spaces counts as empty in the check
            // below (" Ann " is sent as "Ann").
            firstname = binding.etFirstName.text.toString().trim()
            lastname = binding.etLastName.text.toString().trim()
            phoneNo = binding.etPhone.text.toString().trim()
        }
        // Only the two names are required; an empty phone is still sent, as "".
        if (request.firstname.isNullOrEmpty() || request.lastname.isNullOrEmpty()) {
            displayError(getString(R.string.common_field_validator))
            return
        }
        // When the connection check fails, the save stops before any progress is shown or any
        // request is made.
        if (!checkConnection(context)) return
        showProgress(getString(R.string.user_updating_profile_message))
        val homeViewModel = sharedViewModel
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.updateUserProfile(request), object : OnCallbackListener<UpdateUserProfileResponse> {
            override fun onResponse(response: UpdateUserProfileResponse?) {
                hideProgress()
                // Runs even when the view is already gone, so the stored user is refreshed either
                // way.
                homeViewModel.homeCheckApi()
                // The answer can arrive after the view is destroyed; the snackbar is then skipped,
                // since it needs both a view and a context.
                val rootView = view ?: return
                val ctx = context ?: return
                SnackbarUtil.displaySnackbarShortWithListener(ctx, rootView, response?.message.toString(), EditProfileSnackbarListener(this@EditProfileFragment))
            }

            override fun onFailure(call: Call<UpdateUserProfileResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                hideProgress()
                // Uses the server's message when the error model carries one, otherwise the
                // generic text; the screen stays open for another try.
                showDialogAlert(model?.msg ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
            }
        })
    }

    companion object {
        fun newInstance(args: Bundle) = EditProfileFragment().apply {
            arguments = args
        }
    }
}
