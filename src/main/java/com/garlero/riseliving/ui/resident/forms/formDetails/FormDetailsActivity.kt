/*
 * Loads one form's questions from the server, shows each with a binder chosen by its type id, and
 * sends the answers back as a multipart request. The questions list is the shared state. Binders
 * write answers into each question's first option, and openSignaturePad stores the signature image
 * path there. onDataChanged reads those answers to enable submit, and submitForm serialises them.
 * onDataChanged runs after each load and after each signature, so the button follows the current
 * answers.
 */
package com.garlero.riseliving.ui.resident.forms.formDetails

import android.app.Activity
import android.os.Bundle
import android.util.Base64
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityFormsDetailsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.forms.FormDetailsResponse
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.models.common.forms.QuestionOption
import com.garlero.riseliving.models.common.forms.SubmitFormRequest
import com.garlero.riseliving.models.common.forms.SubmitFormResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.reservation.details.ViewSignatureListener
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DataChangeListener
import com.garlero.riseliving.ui.resident.forms.questionsBinders.EmptyBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.SIGNATURE_FORM_TYPE
import com.garlero.riseliving.ui.resident.forms.questionsBinders.ShortAnswerBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.SignatureAnswerBinder
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import com.garlero.riseliving.utils.BaseUtil
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File

/**
 * One form of the resident's property: its questions to answer and the submit button, enabled
 * while every required question has an answer. A sent form returns RESULT_OK to the list.
 */
class FormDetailsActivity : BaseActivity(), DataChangeListener, SignatureAnswerBinder.SignatureListener {

    private lateinit var binding: ActivityFormsDetailsBinding
    /**
     * Questions as received, each with at least one option after loading. items holds the same
     * objects for the adapter, so an answer written through a binder is seen here too.
     */
    private val questions = ArrayList<Question>()
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private var formId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFormsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        formId = intent.getStringExtra("form_id")
        // The title passed from the list shows at once; the server's title replaces it if it
        // arrives and is not null.
        binding.tvFormTitle.text = intent.getStringExtra("title")
        // Questions of a type the app has no binder for show nothing (EmptyBinder).
        adapter.register(Question::class.java)
            .to(ShortAnswerBinder(this, listener = this), SignatureAnswerBinder(this, SIGNATURE_FORM_TYPE, this), EmptyBinder())
            .withClassLinker { _, question ->
                when (question.type) {
                    QUESTION_SHORT_ANSWER -> ShortAnswerBinder::class.java
                    QUESTION_SIGNATURE -> SignatureAnswerBinder::class.java
                    else -> EmptyBinder::class.java
                }
            }
        binding.rvQuestions.layoutManager = LinearLayoutManager(this)
        binding.rvQuestions.adapter = adapter
        binding.btnSubmit.setOnClickListener { submitForm() }
        getFormDetails()
    }

    private fun getFormDetails() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getFormDetails(formId), object : OnCallbackListener<FormDetailsResponse> {
            override fun onResponse(response: FormDetailsResponse?) {
                // No data means nothing to show: an error snackbar appears and the current
                // questions stay as they were.
                val form = response?.data ?: return displayErrorSnackBar(getString(R.string.common_unexpected_error))
                form.title?.let { binding.tvFormTitle.text = it }
                binding.tvFormDescription.text = form.description
                questions.clear()
                form.questions?.forEach { question ->
                    // The answer lives in the first option; a question the server sends without
                    // one gets an empty one to write into.
                    if (question.options.isNullOrEmpty()) question.options = arrayListOf(QuestionOption())
                    questions.add(question)
                }
                items.clear()
                items.addAll(questions)
                adapter.notifyDataSetChanged()
                // Sets the submit button from the loaded answers, so a required question whose
                // option came from the server with a value already counts as answered.
                onDataChanged()
            }

            override fun onFailure(call: Call<FormDetailsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                displayErrorFromErrorModel(model)
            }
        })
    }

    /**
     * A required answer changed: submit is possible once every required question is answered (a
     * signature by its image on the phone, as SIGNATURE_FORM_TYPE judges it).
     */
    override fun onDataChanged() {
        // Enabled when no question is both required and unanswered; a null isRequired counts as
        // optional. For example, a required short answer holding only spaces is blank, so the
        // button stays off until text is typed.
        binding.btnSubmit.isEnabled = questions.none {
            val option = it.options?.firstOrNull()
            it.isRequired == true &&
                (if (it.type == QUESTION_SIGNATURE) option?.filesPathOnPhone.isNullOrEmpty() else option?.value.isNullOrBlank())
        }
    }

    /** The signature pad; the signed image is kept as a file until the form is sent. */
    override fun openSignaturePad(customQuestion: Question) {
        // A question without an option opens no pad; after loading, every question has one.
        val option = customQuestion.options?.firstOrNull() ?: return
        val pad = PackageSignatureFragment(SIGNATURE_FORM_TYPE, option.filesPathOnPhone)
        pad.show(supportFragmentManager, PackageSignatureFragment.TAG)
        pad.setSignature(object : PackageSignatureFragment.SignatureListener {
            override fun onSubmitSignature(signature: String?) {
                if (signature.isNullOrEmpty()) return
                // A new file name per signing, built from the question id and the current time, so
                // signing again writes a fresh file rather than overwriting the one the pad was
                // opened with.
                val file = File(cacheDir, "signature_${customQuestion.id}_${System.currentTimeMillis()}.png")
                file.writeBytes(Base64.decode(signature, Base64.NO_WRAP))
                option.filesPathOnPhone = file.path
                // Redraws only that question's row so it shows the new signature.
                adapter.notifyItemChanged(items.indexOf(customQuestion))
                onDataChanged()
            }
        })
    }

    /** A sent form's signature, from the server's copy of it. */
    override fun viewSignature(url: String) = ViewSignatureListener.show(this, url)

    private fun submitForm() {
        // Turned off while the request runs so a second tap cannot send the form twice; onFailure
        // re-evaluates it through onDataChanged.
        binding.btnSubmit.isEnabled = false
        // The answers go as JSON in the "data" part; each signature's image follows as its own part.
        val parts = arrayListOf(MultipartBody.Part.createFormData("data", BaseUtil.toJson(SubmitFormRequest(questions))))
        questions.forEachIndexed { index, question ->
            question.options?.firstOrNull()?.filesPathOnPhone?.let { path ->
                val file = File(path)
                // Each image part is named from its question id and list index, so question q7 at
                // index 2 gives "q7-file-2". The part carries the file's own name.
                parts.add(MultipartBody.Part.createFormData("${question.id}-file-$index", file.name, file.asRequestBody("image/png".toMediaTypeOrNull())))
            }
        }
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.submitForm(formId, parts),
            object : OnCallbackListener<SubmitFormResponse> {
                override fun onResponse(response: SubmitFormResponse?) {
                    showSnackBarMessage(response?.msg ?: getString(R.string.forms_submitted))
                    // The list screen reloads its forms on RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailure(call: Call<SubmitFormResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    // Restores the button to what the answers allow, since it was turned off
                    // before sending.
                    onDataChanged()
                    displayErrorFromErrorModel(model)
                }
            })
    }

    companion object {
        /** The short-answer question type's id. */
        const val QUESTION_SHORT_ANSWER = "5bd007fdb4a34fbfed9d377a"
        /** The signature question type's id. */
        const val QUESTION_SIGNATURE = "5f96afe5ae495c694ba440e7"
    }
}
