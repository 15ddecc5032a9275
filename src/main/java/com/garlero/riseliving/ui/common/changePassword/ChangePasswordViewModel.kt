/*
 * Checks a new password for the change-password and reset-password flows, sends it through
 * IChangePasswordRepository and publishes each outcome as LiveData. savePassword validates the
 * request first. Only a valid request emits Loading and then the repository's Result on
 * savePasswordEvent; a rejected request puts a string resource on snackBarEvent instead.
 * validatePassword and verifyNewPassword only set flags for live feedback and send nothing. Every
 * LiveData here is written with value, so these methods must be called on the main thread.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.containNumbers
import com.garlero.riseliving.containSpecialCharacters
import com.garlero.riseliving.containUpperCaseCharacters
import com.garlero.riseliving.containLowerCaseCharacters
import com.garlero.riseliving.containsAtleastThreePasswordCondition
import com.garlero.riseliving.fulfillsCriteria
import com.garlero.riseliving.hasTwelveCharacters
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    val context: Application,
    val repo: IChangePasswordRepository
): AndroidViewModel(context) {

    /** For screens without Hilt (the default view model factory passes only the Application). */
    constructor(context: Application) : this(
        context, ChangePasswordRepositoryImpl(App.appComponent.serverAPI, App.dataManager, context)
    )

    private var mutableSavePasswordEvent = MutableLiveData<Result<ChangePasswordResponse>>()
    private var mutableSnackBarEvent = MutableLiveData<Int>()
    private var mutableConfirmPasswordEvent = MutableLiveData<Boolean>()
    private var mutableUpperCaseEvent = MutableLiveData<Boolean>()
    private var mutableNumericEvent = MutableLiveData<Boolean>()
    private var mutableSpecialCharEvent = MutableLiveData<Boolean>()
    private var mutable12CharactersEvent = MutableLiveData<Boolean>()
    private var mutableLowerCaseEvent = MutableLiveData<Boolean>()
    private var mutableAtleastThreeMatchEvent = MutableLiveData<Boolean>()

    val savePasswordEvent: LiveData<Result<ChangePasswordResponse>>
        get() = mutableSavePasswordEvent

    val snackBarEvent: LiveData<Int>
        get() = mutableSnackBarEvent

    val confirmPasswordEvent: LiveData<Boolean>
        get() = mutableConfirmPasswordEvent

    val upperCaseEvent: LiveData<Boolean>
        get() = mutableUpperCaseEvent

    val numericEvent: LiveData<Boolean>
        get() = mutableNumericEvent

    val specialCharEvent: LiveData<Boolean>
        get() = mutableSpecialCharEvent

    val twelveCharactersEvent: LiveData<Boolean>
        get() = mutable12CharactersEvent

    val lowerCaseEvent: LiveData<Boolean>
        get() = mutableLowerCaseEvent

    val atleastThreeMatchEvent: LiveData<Boolean>
        get() = mutableAtleastThreeMatchEvent

    /**
     * The work runs on viewModelScope and stops when the view model is cleared. If validation
     * fails, nothing is written to savePasswordEvent, so observers see neither Loading nor a
     * result for that attempt.
     */
    fun savePassword(saveRequest: ChangePasswordRequest) {
        viewModelScope.launch {
            try {
                if (isValidPasswordDetails(saveRequest)) {
                    mutableSavePasswordEvent.value = Result.Loading
                    // When true, the request goes to savePasswordToServer (the changePassword
                    // call); when false, it goes to resetPasswordToServer (the resetPassword
                    // call).
                    val result = if (saveRequest.isChangePassword) {
                        repo.savePasswordToServer(saveRequest)
                    } else {
                        repo.resetPasswordToServer(saveRequest)
                    }
                    mutableSavePasswordEvent.value = result
                }
            } catch (exception: Exception) {
                // If validation or the repository call throws, the attempt still ends as a Failure
                // on savePasswordEvent instead of failing the coroutine.
                mutableSavePasswordEvent.value = Result.Failure(exception)
            } finally {
                // The snackbar message is cleared after every attempt. setValue first delivers the
                // message to active observers and then delivers null, so observers must ignore
                // null. A later subscriber will not see an old message.
                mutableSnackBarEvent.value = null
            }
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first problem found: the current
     * password (only in change mode), then the new password, the confirmation, whether they match,
     * and finally fulfillsCriteria. Example: password "abc" with confirmation "abd" passes the
     * emptiness checks and stops at the match check with common_confirm_password_validation.
     */
    fun isValidPasswordDetails(saveRequest: ChangePasswordRequest): Boolean {
        if (saveRequest.isChangePassword && saveRequest.currentPassword.isNullOrEmpty()) {
            mutableSnackBarEvent.value = R.string.common_enter_current_password
            return false
        }
        when {
            saveRequest.password.isNullOrEmpty() -> {
                mutableSnackBarEvent.value = R.string.user_message_enter_new_password
                return false
            }
            saveRequest.confirmPassword.isNullOrEmpty() -> {
                mutableSnackBarEvent.value = R.string.user_message_confirm_new_password
                return false
            }
            saveRequest.confirmPassword != saveRequest.password -> {
                mutableSnackBarEvent.value = R.string.common_confirm_password_validation
                return false
            }
            else -> {
                if (saveRequest.password.toString().fulfillsCriteria().not()) {
                    mutableSnackBarEvent.value = R.string.common_password_character_validation
                    return false
                }
            }
        }
        return true
    }

    /**
     * Emits true when the two entries differ, so true means show the mismatch state. For example,
     * "abc" against "abc" emits false.
     */
    fun validatePassword(newPassword: String, confirmNewPassword: String) {
        mutableConfirmPasswordEvent.value = (newPassword != confirmNewPassword)
    }

    /**
     * Each rule gets its own flag so the screen can mark conditions as met while the user types.
     * These flags do not gate savePassword, which checks fulfillsCriteria by itself.
     */
    fun verifyNewPassword(password: String) {
        mutable12CharactersEvent.value = password.hasTwelveCharacters()
        mutableNumericEvent.value = password.containNumbers()
        mutableSpecialCharEvent.value = password.containSpecialCharacters()
        mutableUpperCaseEvent.value = password.containUpperCaseCharacters()
        mutableLowerCaseEvent.value = password.containLowerCaseCharacters()
        mutableAtleastThreeMatchEvent.value = password.containsAtleastThreePasswordCondition()
    }
}
