/*
 * Runs the first sign-up step, where the user picks a property and then one of its units from two
 * autocomplete fields. On view creation it asks the view model for the property list. Choosing a
 * property through populatePropertyField requests that property's unit list, and both answers come
 * back through observed Result events. RxTextView streams check each field and enable the Next
 * button only when both pass. selectedPropertyId, selectedUnitId and selectedProperty are set by
 * the text and item listeners and are read by onClick, which passes them in a Bundle to
 * WelcomeActivity's second step.
 */
package com.garlero.riseliving.ui.common.signupStepOne.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSignUpStepOneBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.onNext
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.signupStepOne.viewmodel.SignUpStepOneViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.visible
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.jetbrains.anko.alert
import timber.log.Timber

class SignUpStepOneFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView; later code reads it through a local copy or a null check and stops when
     * it is null.
     */
    private var binding: FragmentSignUpStepOneBinding? = null
    private val signUpStepOneViewModel: SignUpStepOneViewModel by viewModels()
    /**
     * Latest combined result of the two field validators; onClick refuses to continue while it is
     * false.
     */
    private var isAllFieldValid = false
    /**
     * propertyListName and propertyListId are parallel lists built from the same filtered
     * properties, so one index gives a property's name and its id.
     */
    private var propertyListName = ArrayList<String>()
    private var propertyListId = ArrayList<String>()
    /**
     * unitListNumber and unitListId are parallel in the same way; a unit's id is looked up through
     * the index of its number.
     */
    private var unitListNumber = ArrayList<String>()
    private var unitListId = ArrayList<String>()
    /**
     * Subsets of unitListNumber with exactly two or one characters, used to narrow the unit
     * dropdown when the typed text matches a short unit exactly.
     */
    private var twoCharUnitNumbers : ArrayList<String> = arrayListOf()
    private var oneCharUnitNumbers : ArrayList<String> = arrayListOf()
    private var propertyList = arrayListOf<PropertiesResponse.Result>()
    /**
     * Starts as an empty Result, so onClick's auth0 and approval flags are false until a property
     * is chosen.
     */
    private var selectedProperty = PropertiesResponse.Result()
    /**
     * An empty string means no valid property or unit is chosen; onClick checks both before moving
     * on.
     */
    private var selectedPropertyId: String = ""
    private var selectedUnitId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up_step_one, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().signUpStepOne)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding ?: return
        context?.let { ctx ->
            val changeValidationErrorViews = { isValid: Boolean, statusIcon: ImageView, line: View, errorText: TextView ->
                if (this.binding != null) {
                    context?.let { ctx ->
                        statusIcon.visible()
                        if (isValid) {
                            line.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.holo_green_dark))
                            errorText.gone()
                            statusIcon.setImageResource(R.drawable.vector_ic_done)
                            statusIcon.setColorFilter(ContextCompat.getColor(ctx, android.R.color.white))
                        } else {
                            line.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.holo_red_dark))
                            errorText.visible()
                            statusIcon.setImageResource(R.drawable.ic_close_white)
                            statusIcon.setColorFilter(ContextCompat.getColor(ctx, android.R.color.holo_red_dark))
                        }
                    }
                }
            }
            binding.tilUnitWrapper.hint = String.format(FlavorUtil.getSelectUnitHintText(ctx), BaseUtil.getUnitString(ctx))
            binding.tvUnitNumberError.text = String.format(ctx.getString(R.string.common_invalid_unit_tenant_number), BaseUtil.getUnitNumberString(ctx))
            binding.ivBack.setOnClickListener { activity?.onBackPressed() }
            binding.btnNext.isActivated = false
            // Alpha 50 of 255 dims the button until both fields pass validation.
            binding.btnNext.background.alpha = 50
            binding.btnNext.setOnClickListener(this)

            // textChanges emits the current text as soon as it is subscribed; skip(1) drops that
            // first value so an untouched field shows no error.
            val etUnitNumberValidator = RxTextView.textChanges(binding.etUnitNumber).skip(1).map {
                it.isNotEmpty()
            }

            val etUnitNumberValidatorSubscribe = etUnitNumberValidator.subscribe { isValid ->
                changeValidationErrorViews(isValid, binding.ivUnitNumberStatusIcon, binding.vUnitNumberLine, binding.tvUnitNumberError)
            }

            // A property name counts as valid from two characters; "A" fails and "Ab" passes.
            val etPropertyNameValidator = RxTextView.textChanges(binding.etProperty).skip(1).map { it.length >= 2 }

            val etPropertyNameValidatorSubscribe = etPropertyNameValidator.subscribe { isValid ->
                changeValidationErrorViews(isValid, binding.ivPropertyStatusIcon, binding.vPropertyLine, binding.tvPropertyError)
            }

            // combineLatest emits only after both validators have emitted once, so the button
            // stays dimmed until the user has edited both fields.
            val combinedValidation = Observable.combineLatest(etPropertyNameValidator, etUnitNumberValidator, BiFunction { status1: Boolean, status2: Boolean -> return@BiFunction status1 && status2 })
            val combinedValidationSubscribe = combinedValidation.onNext { allFieldValid ->
                isAllFieldValid = allFieldValid
                context?.let {
                    if (isAllFieldValid) {
                        binding.btnNext.setTextColor(ContextCompat.getColor(it, R.color.black))
                        binding.btnNext.isActivated = true
                        binding.btnNext.background.alpha = 255
                    } else {
                        binding.btnNext.setTextColor(ContextCompat.getColor(it, R.color.white))
                        binding.btnNext.isActivated = false
                        binding.btnNext.background.alpha = 50
                    }
                }
            }

            // Handing the subscriptions to the base class ties their disposal to its lifecycle
            // handling.
            rxAddSubscription(combinedValidationSubscribe)
            rxAddSubscription(etPropertyNameValidatorSubscribe)
            rxAddSubscription(etUnitNumberValidatorSubscribe)

            // hideProgress runs on every emission, so a Loading result is the only case that
            // leaves the spinner showing.
            signUpStepOneViewModel.propertyListEvent.observe(viewLifecycleOwner) { result ->
                hideProgress()
                when (result) {
                    is Result.Loading -> showProgress()
                    is Result.Success -> {
                        // Only entries with both a name and an id are kept, which keeps the name
                        // and id lists the same length.
                        result.data.propertyListData?.result?.let { properties ->
                            propertyList = properties.filter { propertyListData ->
                                propertyListData.name != null && propertyListData.id != null
                            } as ArrayList<PropertiesResponse.Result>
                            propertyListName.clear()
                            propertyListId.clear()
                            propertyList.forEach { propertyListData ->
                                propertyListData.name?.let { propertyName ->
                                    propertyListName.add(propertyName)
                                }
                                propertyListData.id?.let { propertyListData ->
                                    propertyListId.add(propertyListData)
                                }
                            }
                            context?.let { ctx ->
                                val adapterProperty = ArrayAdapter(ctx, R.layout.simple_list_item_1_black, propertyListName)
                                binding.etProperty.setAdapter(adapterProperty)

                                // With exactly one property, it is selected at once and the field
                                // is locked against typing and focus so it cannot be changed.
                                if (propertyListId.size == 1) {
                                    selectedProperty = propertyList.first()
                                    binding.etProperty.setText(propertyListName.first())
                                    hideKeyboard(binding.etProperty)
                                    binding.tilPropertyNameWrapper.isClickable = false
                                    binding.etProperty.inputType = InputType.TYPE_NULL
                                    binding.etProperty.isCursorVisible = false
                                    binding.etProperty.keyListener = null
                                    binding.etProperty.isFocusable = false
                                    populatePropertyField(propertyListId.first())
                                }

                                // Typed or picked text is matched against the unfiltered response
                                // by exact name; if two properties share that name, singleOrNull
                                // returns null and the text counts as unmatched.
                                binding.etProperty.onTextChanged {
                                    val property = properties.filter { property -> property.name == it }.singleOrNull()
                                    if (property != null) {
                                        // A match whose id is null keeps the previous
                                        // selectedPropertyId.
                                        selectedPropertyId = property.id ?: selectedPropertyId
                                        selectedProperty = property
                                        populatePropertyField(selectedPropertyId)
                                    } else {
                                        // Unmatched text clears the selection, so onClick reports
                                        // an invalid property.
                                        selectedPropertyId = ""
                                        selectedProperty = PropertiesResponse.Result()
                                        binding.tilPropertyNameWrapper.hint = ctx.resources.getString(R.string.user_enter_property_name)
                                    }
                                }

                                // Acts only while no property is selected; when the text-change
                                // handler has already matched the picked name, it does nothing, so
                                // populatePropertyField is not run a second time.
                                binding.etProperty.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
                                    if(selectedPropertyId.isEmpty()) {
                                        val selectedProperty = adapterView.getItemAtPosition(i) as String
                                        val tmpIndex: Int = propertyListName.indexOf(selectedProperty)
                                        if (tmpIndex in 0 until propertyList.size) this.selectedProperty = propertyList[tmpIndex]
                                        populatePropertyField(propertyListId[tmpIndex])
                                    }
                                }
                            }
                        }
                    }

                    is Result.Failure -> {
                        displayError(result.exception.message)
                    }
                    else -> return@observe
                }
            }
            // Requested after the observer is registered, so the Loading and result emissions
            // reach it.
            signUpStepOneViewModel.getPropertyList()

            signUpStepOneViewModel.unitListEvent.observe(viewLifecycleOwner) { result ->
                hideProgress()
                when (result) {
                    is Result.Loading -> showProgress()
                    is Result.Success -> {
                        result.data.unitListData?.result?.let { response ->
                            if (this.binding != null) {
                                // Cleared before refilling so units from a previously chosen
                                // property do not remain.
                                unitListNumber.clear()
                                unitListId.clear()

                                if (response.isNotEmpty()) {
                                    // Filtering on both fields keeps unitListNumber and unitListId
                                    // parallel.
                                    response.filter { it.unitNumber != null && it.id != null }.forEach {
                                        it.unitNumber?.let { unitNumber ->
                                            unitListNumber.add(unitNumber)
                                        }
                                        it.id?.let { id ->
                                            unitListId.add(id)
                                        }
                                    }
                                    oneCharUnitNumbers = unitListNumber.filter { it.length == 1 } as ArrayList<String>
                                    twoCharUnitNumbers = unitListNumber.filter { it.length == 2 } as ArrayList<String>
                                    // The adapter gets a copy of the list, so clearing the adapter
                                    // later in updateArrayAdapter does not empty unitListNumber.
                                    context?.let { ctx -> binding.etUnitNumber.setAdapter(ArrayAdapter(ctx, R.layout.simple_list_item_1_black, ArrayList(unitListNumber))) }
                                }

                                // When a unit is picked from the dropdown, its id is found by the
                                // index of the field's text in unitListNumber; if the text is not
                                // there, indexOf gives -1, the lookup throws, and the error is
                                // only logged.
                                binding.etUnitNumber.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
                                    try {
                                        selectedUnitId = unitListId[unitListNumber.indexOf(binding.etUnitNumber.text.toString())]
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        Timber.e("SignUpStepOneFragment - setUnitListData - OnItemClickListener, errMessage: " + e.message)
                                    }
                                }

                                // Replaces the dropdown contents with the given list and sets how
                                // many characters must be typed before suggestions appear, then
                                // records the unit id when the text is in that list.
                                fun updateArrayAdapter(threshold: Int, list: ArrayList<String>, text: String) {
                                    if (this.binding != null) {
                                        binding.etUnitNumber.adapter?.let { adapter ->
                                            (adapter as ArrayAdapter<String>).also {
                                                it.clear()
                                                it.addAll(ArrayList(list))
                                                it.notifyDataSetChanged()
                                            }
                                            binding.etUnitNumber.threshold = threshold
                                            try {
                                                // contains and indexOf compare case-sensitively,
                                                // unlike the ignoreCase matching in the text
                                                // listener, so a match that differs only in case
                                                // leaves selectedUnitId empty.
                                                if (list.contains(text))
                                                    selectedUnitId = unitListId[unitListNumber.indexOf(binding.etUnitNumber.text.toString())]
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                Timber.e("SignUpStepOneFragment - updateArrayAdapter - errMessage: " + e.message)
                                            }
                                        }
                                    }
                                }

                                // Each edit first clears selectedUnitId, so only text that
                                // resolves to a listed unit can be submitted.
                                binding.etUnitNumber.onTextChanged { s ->
                                    selectedUnitId = ""
                                    try {
                                        // For units "1", "12" and "105": typing "1" narrows the
                                        // list to ["1"] with threshold 1, "12" narrows it to
                                        // ["12"] with threshold 2, and "105" or any other text
                                        // restores the full list with threshold 3.
                                        when {
                                            s.length == 1 && oneCharUnitNumbers.any { it.equals(binding.etUnitNumber.text.toString(), true) } ->
                                                updateArrayAdapter(1, oneCharUnitNumbers, s)
                                            s.length == 2 && twoCharUnitNumbers.any { it.equals(binding.etUnitNumber.text.toString(), true) } ->
                                                updateArrayAdapter(2, twoCharUnitNumbers, s)
                                            else -> updateArrayAdapter(3, this.unitListNumber, s)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        Timber.e("SignUpStepOneFragment - setUnitListData - OnTextChanged, errMessage: " + e.message)
                                    }
                                }
                            }
                        }
                    }
                    is Result.Failure -> {
                        displayError(result.exception.message)
                    }
                    else -> return@observe
                }
            }

            binding.etProperty.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            binding.etProperty.setHintTextColor(ContextCompat.getColor(ctx, R.color.whiteActive))
            binding.etUnitNumber.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            binding.etUnitNumber.setHintTextColor(ContextCompat.getColor(ctx, R.color.whiteActive))
            // Applies the base class's background to the root layout once the fields are styled.
            changeBackground(binding.mainLayout)
        }

    }

    override fun onClick(v: View?) {
        val binding = this.binding ?: return
        if (context != null) {
            // Only the Next button is registered with this listener, but the id check still limits
            // the handling to that button.
            if (v?.id == binding.btnNext.id) {
                hideKeyboard(v)
                // The checks run in a fixed order: field validation first, then property
                // selection, then unit selection, and each failure shows its own message.
                if (isAllFieldValid) {
                    if (selectedPropertyId.isNotEmpty()) {
                        if (selectedUnitId.isNotEmpty()) {
                            val bundle = Bundle().apply {
                                putString("property_id", selectedPropertyId)
                                // The key named UNIT_NUMBER carries the selected unit's id, not
                                // the typed unit number.
                                putString("UNIT_NUMBER", selectedUnitId)
                                // The auth0 and approval flags come from the stored
                                // selectedProperty, not from the id, so the two must describe the
                                // same property.
                                putBoolean("is_sign_up_via_auth0", selectedProperty.auth0?.enabled == true)
                                putBoolean("signup_approval_required", selectedProperty.signupApprovalRequired == true)
                            }
                            (activity as? WelcomeActivity)?.openSignUpStepTwoFragment(bundle)
                        } else context?.let {
                            val errMessage = String.format(it.getString(R.string.common_invalid_unit_tenant_number), BaseUtil.getUnitNumberString(it))
                            displayError(errMessage)
                        }
                    } else context?.resources?.getString(R.string.common_invalid_property)?.let { displayError(it) }
                } else context?.resources?.getString(R.string.common_field_validator)?.let { displayError(it) }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, which is why the field is written through
     * this@SignUpStepOneFragment.
     */
    private fun populatePropertyField(selectedPropertyId: String){
        binding?.let { binding ->
            if (selectedProperty.isSignupDisabled == true){
                hideKeyboard(binding.etProperty)
                context?.resources?.let { resources ->
                    val tmpErrMessage = selectedProperty.signUpIntegrationCustomMessage ?: resources.getString(R.string.user_integration_signup_error)
                    try {
                        val alertDialog = context?.alert(tmpErrMessage, "") {
                            positiveButton(R.string.common_ok) {
                                it.dismiss()
                                activity?.onBackPressed()
                            }
                        }
                        // The dialog is shown only while the activity is not finishing.
                        if (activity?.isFinishing == false) {
                            (alertDialog?.show() as AlertDialog?)?.apply {
                                /**
                                 *--- set cancellable = false
                                 */
                                setCanceledOnTouchOutside(false)
                                setCancelable(false)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                this@SignUpStepOneFragment.selectedPropertyId = ""
                binding.tilPropertyNameWrapper.hint = context?.resources?.getString(R.string.user_enter_property_name)
            } else {
                this@SignUpStepOneFragment.selectedPropertyId = selectedPropertyId
                // Changing the property invalidates any chosen unit; clearing the unit text also
                // fires the unit text listener once units have loaded.
                selectedUnitId = ""
                binding.etUnitNumber.text.clear()
                // The unit list result comes back through unitListEvent, which replaces the unit
                // dropdown and its listeners.
                signUpStepOneViewModel.getUnitList(this@SignUpStepOneFragment.selectedPropertyId)
                binding.tilPropertyNameWrapper.hint = context?.resources?.getString(R.string.user_signup_property_name)
            }
        }
    }
}
