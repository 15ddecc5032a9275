/*
 * Stand-in for the forms part of the app's back end: the property's staff publish forms (a title,
 * a description and questions); the property's residents list them, open one with their last
 * answers filled in and send their answers. Part of the stand-in server: StandInServer routes
 * every "METHOD /api/forms..." request here. Real logic over in-memory data kept per
 * StandInStore; tests reach it through FormRoutes.dataOf(store).
 *
 * Resident:
 *   GET  api/forms              -> {"data": [form...]} the forms of the caller's property, newest first
 *   GET  api/forms/{id}         -> {"data": {"_id", "title", "description", "questions": [question...]}}
 *   POST api/forms/{id}/submit multipart: "data" {"questions": [{"_id", "options": [{"value"}]}...]}, and a
 *        signature's PNG as the file part "<question id>-file-<index in questions>" -> {"msg"}
 * A form: {"_id", "title", "description", "logo", "created_at", "created_by": {"id", "user_display_name",
 * "symbol_name", "profile_img"}}. A question: {"_id", "type", "question", "description", "is_required",
 * "options": [{"value"}] (the caller's last answer; a signature's: [{"files": [data URL]}]), "is_submitted_form",
 * "is_response_edit_allowed"}. A signature answer is kept as "data:image/png;base64,...".
 * Errors {"msg"}: 401 without a session, 403 for staff, 404 for a form not of the caller's property,
 * 422 for a required question left without an answer, or a sent form that no longer allows edits.
 * Seed: three forms of prop-1 ("Pet Registration", "Parking Permit", "Pool Rules" with a signature) and one of prop-2.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object FormRoutes {

    private const val RESIDENT = "/api/forms"

    /** The short-answer question type's id, as the app knows it. */
    const val QUESTION_SHORT_ANSWER = "5bd007fdb4a34fbfed9d377a"
    /** The signature question type's id. */
    const val QUESTION_SIGNATURE = "5f96afe5ae495c694ba440e7"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class FormQuestion(val id: String, val type: String, val question: String, val description: String?, val required: Boolean)

    class Form(
        val id: String,
        val propertyId: String,
        val title: String,
        val description: String,
        val created: Instant,
        val createdBy: String,
        val questions: List<FormQuestion>,
        val editAllowed: Boolean = true,
    )

    /** A resident's answers to a form, by question id; sent again, they replace the last ones. */
    class Submission(val formId: String, val userId: String, val answers: Map<String, String>, val submitted: Instant)

    class FormData {
        val forms = LinkedHashMap<String, Form>()
        /** By "formId/userId". */
        val submissions = LinkedHashMap<String, Submission>()

        fun submissionOf(formId: String, userId: String): Submission? = submissions["$formId/$userId"]
    }

    private val dataByStore = WeakHashMap<StandInStore, FormData>()

    /** The forms data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): FormData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    private fun seeded(store: StandInStore): FormData {
        val data = FormData()
        val now = store.clock()
        fun add(form: Form) { data.forms[form.id] = form }
        add(Form("form-1", "prop-1", "Pet Registration", "Register the pets living in your unit.",
            Instant.ofEpochSecond(now - 5 * 86400), "Sam Staff", listOf(
                FormQuestion("form-1-q1", QUESTION_SHORT_ANSWER, "Pet's name", null, true),
                FormQuestion("form-1-q2", QUESTION_SHORT_ANSWER, "Breed", "Leave empty if unknown.", false),
            )))
        add(Form("form-2", "prop-1", "Parking Permit", "Ask for a permit for the garage.",
            Instant.ofEpochSecond(now - 2 * 86400), "Sam Staff", listOf(
                FormQuestion("form-2-q1", QUESTION_SHORT_ANSWER, "Licence plate", null, true),
            )))
        add(Form("form-4", "prop-1", "Pool Rules", "Sign to accept the pool rules.",
            Instant.ofEpochSecond(now - 3 * 86400), "Sam Staff", listOf(
                FormQuestion("form-4-q1", QUESTION_SIGNATURE, "Your signature", null, true),
            )))
        add(Form("form-3", "prop-2", "Bike Storage", "Ask for a place in the bike room.",
            Instant.ofEpochSecond(now - 86400), "Other Staff", listOf(
                FormQuestion("form-3-q1", QUESTION_SHORT_ANSWER, "Bike", null, true),
            )))
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, RESIDENT)

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        if (caller.userTypeId != StandInStore.USER_TYPE_RESIDENT) throw error(403, message("Only residents fill in forms."))
        val data = dataOf(store)
        synchronized(data) {
            val parts = path.removePrefix(RESIDENT).trim('/').split('/').filter { it.isNotEmpty() }
            fun form(id: String) = data.forms[id]?.takeIf { it.propertyId == caller.propertyId }
                ?: throw error(404, message("The form was not found."))
            return when {
                method == "GET" && parts.isEmpty() -> list(data.forms.values.filter { it.propertyId == caller.propertyId })
                method == "GET" && parts.size == 1 -> details(data, form(parts[0]), caller)
                method == "POST" && parts.size == 2 && parts[1] == "submit" -> submit(store, data, form(parts[0]), caller, body, error)
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun list(forms: Collection<Form>): JsonElement {
        val result = JsonArray()
        forms.sortedByDescending { it.created }.forEach { form ->
            result.add(JsonObject().apply {
                addProperty("_id", form.id)
                addProperty("title", form.title)
                addProperty("description", form.description)
                addProperty("created_at", SERVER_TIME.format(form.created))
                add("created_by", JsonObject().apply {
                    addProperty("user_display_name", form.createdBy)
                    addProperty("symbol_name", form.createdBy.split(' ').mapNotNull { it.firstOrNull() }.joinToString(""))
                })
            })
        }
        return JsonObject().apply { add("data", result) }
    }

    private fun details(data: FormData, form: Form, caller: StandInStore.Account): JsonElement {
        val submission = data.submissionOf(form.id, caller.id)
        val questions = JsonArray()
        form.questions.forEach { question ->
            questions.add(JsonObject().apply {
                addProperty("_id", question.id)
                addProperty("type", question.type)
                addProperty("question", question.question)
                addProperty("description", question.description)
                addProperty("is_required", question.required)
                add("options", JsonArray().apply {
                    val answer = submission?.answers?.get(question.id)
                    add(JsonObject().apply {
                        if (question.type != QUESTION_SIGNATURE) addProperty("value", answer)
                        else if (answer != null) add("files", JsonArray().apply { add(answer) })
                    })
                })
                addProperty("is_submitted_form", submission != null)
                addProperty("is_response_edit_allowed", form.editAllowed)
            })
        }
        return JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("_id", form.id)
                addProperty("title", form.title)
                addProperty("description", form.description)
                add("questions", questions)
            })
        }
    }

    private fun submit(
        store: StandInStore, data: FormData, form: Form, caller: StandInStore.Account, body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (data.submissionOf(form.id, caller.id) != null && !form.editAllowed) {
            throw error(422, message("This form can no longer be changed."))
        }
        val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val signatures = form.questions.filter { it.type == QUESTION_SIGNATURE }.map { it.id }
        val sent = HashMap<String, String>()
        body.get("questions")?.takeIf { it.isJsonArray }?.asJsonArray?.forEachIndexed { index, element ->
            val question = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEachIndexed
            val id = question.get("_id")?.takeIf { it.isJsonPrimitive }?.asString ?: return@forEachIndexed
            val value = if (id in signatures) {
                files.get("$id-file-$index")?.takeIf { it.isJsonPrimitive }?.asString
            } else {
                question.get("options")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()
                    ?.takeIf { it.isJsonObject }?.asJsonObject?.get("value")?.takeIf { it.isJsonPrimitive }?.asString
            }
            if (!value.isNullOrBlank()) sent[id] = value.trim()
        }
        val answers = LinkedHashMap<String, String>()
        form.questions.forEach { question ->
            val answer = sent[question.id]
            if (answer == null && question.required) {
                throw error(422, message("Please answer \"${question.question}\"."))
            }
            answer?.let { answers[question.id] = it }
        }
        data.submissions["${form.id}/${caller.id}"] = Submission(form.id, caller.id, answers, Instant.ofEpochSecond(store.clock()))
        return message("Your form has been submitted.")
    }
}
