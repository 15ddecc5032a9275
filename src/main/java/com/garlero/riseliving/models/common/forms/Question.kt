package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One question of a form. type is the question type's id (the binder that shows it); the answer
 * is kept in the first option's value (a short answer's text). isSubmittedForm and
 * isResponseEditAllowed say whether the form was already sent and may still be changed.
 */
class Question(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("question")
    var question: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("is_required")
    var isRequired: Boolean? = null,
    @SerializedName("options")
    var options: ArrayList<QuestionOption?>? = null,
    @SerializedName("is_submitted_form")
    var isSubmittedForm: Boolean? = null,
    @SerializedName("is_response_edit_allowed")
    var isResponseEditAllowed: Boolean? = null,
) : Serializable {
    /** The question's text, as the work-order question binders read it. */
    val questionText: String? get() = question
}

/** An option of a question: the typed answer in value, uploaded files, a file still on the phone. */
class QuestionOption(
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("files")
    var files: List<String>? = null,
    @Transient
    var filesPathOnPhone: String? = null,
) : Serializable

/** One form with its questions (data). */
class FormDetailsResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: FormDetails? = null,
    @Transient
    var errorMessage: String? = null,
)

class FormDetails(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("questions")
    var questions: ArrayList<Question>? = null,
)

/** The answers sent for a form: each question with its options as answered. */
class SubmitFormRequest(
    @SerializedName("questions")
    var questions: List<Question>? = null,
)

/** The server's answer to a sent form. */
class SubmitFormResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @Transient
    var errorMessage: String? = null,
)
