package com.garlero.riseliving.ui.resident.rent.cards.addCard

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddCardBinding
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.helper.ValidationOnEmptyFieldsHelper
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.utils.BaseUtil
import com.jakewharton.rxbinding2.widget.RxTextView
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import java.util.Calendar
import java.util.Locale

/**
 * A saved card's details: the name on the card, its expiry (MM/YY) and the billing address. The
 * card list's edit opens it with the card's id ("cardId"); save runs the shared click listener's
 * branch for this screen (DispatchClickListener id 10): every field must be filled in (the first
 * one that is not shows its error) and the expiry must be a month not yet past, then the card is
 * changed on the server. The card list's add opens it with no card id: the card's number and security
 * code are asked too, Stripe makes a token of the card with the property's publishable key (asked for
 * when the screen opens) and the server saves the card from it (initAddCard).
 */
class AddCardActivity : BaseActivityToolbarWithBackground() {

    lateinit var binding: ActivityAddCardBinding

    val validationFieldsHelper = ValidationOnEmptyFieldsHelper()

    /** The id of the card edited; null when a card is added. */
    val editCard: String?
        get() = intent.getStringExtra("cardId")

    /** The property's Stripe publishable key, "" until the server gives it (adding only). */
    var stripePublicKey = ""
    var stripeViewModel: StripeViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(if (editCard == null) R.string.payments_add_card else R.string.payments_edit_card)

        val fields = arrayListOf(
            ValidationFieldItem(false, getString(R.string.payments_card_holder_name_mandatory), R.id.etHolderName),
            ValidationFieldItem(false, getString(R.string.payments_expiry_date_not_valid), R.id.etExpiryDate),
            ValidationFieldItem(false, getString(R.string.common_enter_country), R.id.etCountry),
            ValidationFieldItem(false, getString(R.string.common_street_mandatory), R.id.etStreet),
            ValidationFieldItem(false, String.format(getString(R.string.common_enter_apartment_unit), BaseUtil.getUnitString(this)), R.id.etApartment),
            ValidationFieldItem(false, getString(R.string.common_city_mandatory), R.id.etCity),
            ValidationFieldItem(false, getString(R.string.common_state_code_mandatory), R.id.etState),
            ValidationFieldItem(false, getString(R.string.common_zip_code_mandatory), R.id.etZip),
        )
        if (editCard == null) {
            binding.etCardNumber.setVisible(true)
            binding.etCvc.setVisible(true)
            fields.add(0, ValidationFieldItem(false, getString(R.string.payments_card_number_mandatory), R.id.etCardNumber))
            fields.add(3, ValidationFieldItem(false, getString(R.string.payments_cvc_mandatory), R.id.etCvc))
            stripeViewModel = ViewModelProvider(this)[StripeViewModel::class.java].also {
                it.stripePublicKey.observe(this, StripePublicKeyObserver(true, this))
                it.loadStripePublicKey()
            }
        }
        validationFieldsHelper.init(fields, compositeDisposable)
        validationFieldsHelper.initRequiredFields(this, null)
        // Subscribed after the helper's own check, so the expiry's validity is this one.
        rxAddSubscription(RxTextView.textChanges(binding.etExpiryDate).skip(1).subscribe {
            fields.first { field -> field.idField == R.id.etExpiryDate }.isValid = isExpiryValid(it.toString())
        })

        binding.btnSave.setOnClickListener { onClickSave() }
    }

    /** MM/YY, a month 01-12 not before the current one. */
    private fun isExpiryValid(text: String): Boolean {
        if (!Regex("(0[1-9]|1[0-2])/\\d{2}").matches(text)) return false
        val now = Calendar.getInstance()
        val year = 2000 + text.substring(3).toInt()
        val month = text.substring(0, 2).toInt()
        return year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1)
    }

    /** The country's alpha-2 code from its name (as typed; a code is kept as it is). */
    fun getCountryCode(country: String): String =
        Locale.getISOCountries().firstOrNull { code ->
            Locale("", code).getDisplayCountry(Locale.ENGLISH).equals(country.trim(), ignoreCase = true)
        } ?: country.trim().uppercase(Locale.ENGLISH)

    private fun onClickSave() {
        if (!validationFieldsHelper.checkValidation(this)) return
        if (editCard == null) {
            // With the key not yet given, the card is added once it is.
            if (stripePublicKey.isEmpty()) {
                showProgress()
                stripeViewModel?.stripePublicKey?.observe(this, StripePublicKeyObserver(false, this))
            } else {
                initAddCard()
            }
            return
        }
        showProgress()
        binding.apply {
            val alpha2Code = getCountryCode(layoutBillingInfo.etCountry.text.toString())
            // The expiry text is read as MM/YY: "08/27" gives month "08" and year "2027".
            val responseCall = App.serverResidentAPI.editCard(
                dataManager.propertyId,
                dataManager.userId,
                intent.getStringExtra("cardId"),
                layoutBillingInfo.etCity.text.toString(),
                alpha2Code,
                layoutBillingInfo.etState.text.toString(),
                layoutBillingInfo.etZip.text.toString(),
                layoutBillingInfo.etStreet.text.toString(),
                etHolderName.text.toString(),
                etExpiryDate.text.toString().substring(0, 2),
                "20" + etExpiryDate.text.toString().substring(3, etExpiryDate.text?.length ?: 3),
                layoutBillingInfo.etApartment.text.toString()
            )
            ApiHelper.enqueueWithRetry(responseCall, EditCardCallback(this@AddCardActivity, responseCall))
        }
    }

    /** Stripe makes a token of the card; the server then saves the card from it with its name, expiry and billing address. */
    fun initAddCard() {
        showProgress()
        val expiry = binding.etExpiryDate.text.toString()
        val card = CardParams(
            binding.etCardNumber.text.toString(),
            expiry.substring(0, 2).toInt(),
            2000 + expiry.substring(3).toInt(),
            binding.etCvc.text.toString(),
            binding.etHolderName.text.toString()
        )
        Stripe(this, stripePublicKey).createCardToken(card, callback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) {
                val responseCall = App.serverResidentAPI.addCard(result.id, result.card?.brand?.displayName, result.card?.last4, cardDetails())
                ApiHelper.enqueueWithRetry(responseCall, EditCardCallback(this@AddCardActivity, responseCall))
            }

            override fun onError(e: Exception) {
                hideProgress()
                displayErrorFromClass(e.message)
            }
        })
    }

    private fun cardDetails(): Map<String, String> = binding.run {
        val expiry = etExpiryDate.text.toString()
        mapOf(
            "property_id" to dataManager.propertyId.orEmpty(),
            "user_id" to dataManager.userId.orEmpty(),
            "name" to etHolderName.text.toString(),
            "exp_month" to expiry.substring(0, 2),
            "exp_year" to "20" + expiry.substring(3),
            "street" to layoutBillingInfo.etStreet.text.toString(),
            "apartment" to layoutBillingInfo.etApartment.text.toString(),
            "city" to layoutBillingInfo.etCity.text.toString(),
            "state" to layoutBillingInfo.etState.text.toString(),
            "zip" to layoutBillingInfo.etZip.text.toString(),
            "country" to getCountryCode(layoutBillingInfo.etCountry.text.toString()),
        )
    }
}
