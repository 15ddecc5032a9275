package com.garlero.riseliving.ui.resident.forms.formDetails

import android.app.Activity
import android.os.Bundle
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
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DataChangeListener
import com.garlero.riseliving.ui.resident.forms.questionsBinders.EmptyBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.ShortAnswerBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import retrofit2.Call

/**
 * One form of the resident's property: its questions to answer and the submit button, enabled
 * while every required question has an answer. A sent form returns RESULT_OK to the list.
 */
class FormDetailsActivity : BaseActivity(), DataChangeListener {

    private lateinit var binding: ActivityFormsDetailsBinding
    private val questions = ArrayList<Question>()
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private var formId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFormsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        formId = intent.getStringExtra("form_id")
        binding.tvFormTitle.text = intent.getStringExtra("title")
        // Questions of a type the app has no binder for show nothing (EmptyBinder).
        adapter.register(Question::class.java)
            .to(ShortAnswerBinder(this, listener = this), EmptyBinder())
            .withClassLinker { _, question ->
                if (question.type == QUESTION_SHORT_ANSWER) ShortAnswerBinder::class.java else EmptyBinder::class.java
            }
        binding.rvQuestions.layoutManager = LinearLayoutManager(this)
        binding.rvQuestions.adapter = adapter
        binding.btnSubmit.setOnClickListener { submitForm() }
        getFormDetails()
    }

    private fun getFormDetails() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getFormDetails(formId), object : OnCallbackListener<FormDetailsResponse> {
            override fun onResponse(response: FormDetailsResponse?) {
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
                onDataChanged()
            }

            override fun onFailure(call: Call<FormDetailsResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                displayErrorFromErrorModel(model)
            }
        })
    }

    /** A required answer changed: submit is possible once every required question is answered. */
    override fun onDataChanged() {
        binding.btnSubmit.isEnabled = questions.none { it.isRequired == true && it.options?.firstOrNull()?.value.isNullOrBlank() }
    }

    private fun submitForm() {
        binding.btnSubmit.isEnabled = false
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.submitForm(formId, SubmitFormRequest(questions)),
            object : OnCallbackListener<SubmitFormResponse> {
                override fun onResponse(response: SubmitFormResponse?) {
                    showSnackBarMessage(response?.msg ?: getString(R.string.forms_submitted))
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailure(call: Call<SubmitFormResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    onDataChanged()
                    displayErrorFromErrorModel(model)
                }
            })
    }

    companion object {
        /** The short-answer question type's id. */
        const val QUESTION_SHORT_ANSWER = "5bd007fdb4a34fbfed9d377a"
    }
}
