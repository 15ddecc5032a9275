package com.garlero.riseliving.network.apiHelper

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.garlero.riseliving.models.common.error.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Runs Retrofit calls for the screens and helpers. A call that fails on the network (no answer
 * at all) is sent again, up to the given number of retries, on a clone of the call; an answer
 * from the server is never repeated. Error bodies are turned into an ErrorModel.
 */
object ApiHelper {

    private const val DEFAULT_RETRIES = 1

    private val gson = Gson()

    @JvmStatic
    fun <T> enqueueWithRetry(call: Call<T>, listener: OnCallbackListener<T>) {
        enqueueWithRetry(call, DEFAULT_RETRIES, listener)
    }

    @JvmStatic
    fun <T> enqueueWithRetry(call: Call<T>, retries: Int, listener: OnCallbackListener<T>) {
        call.enqueue(RetryCallback(retries, listener))
    }

    private class RetryCallback<T>(
        private val retries: Int,
        private val listener: OnCallbackListener<T>
    ) : Callback<T> {
        private var attempt = 0

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                listener.onResponse(response.body())
            } else {
                val model = parseError(response)
                Timber.d("ApiHelper - ${call.request().url} - HTTP ${response.code()} - ${model.msg}")
                listener.onFailure(call, model, false)
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!call.isCanceled && attempt < retries) {
                attempt++
                Timber.d("ApiHelper - ${call.request().url} - retry $attempt of $retries after ${t.message}")
                call.clone().enqueue(this)
                return
            }
            val model = ErrorModel()
            model.msg = t.message
            listener.onFailure(call, model, true)
        }
    }

    /**
     * Reads the error body of a failed answer. A JSON object gives msg/code/play_store_url
     * (falling back to "message" or a string "error" for msg) and keeps its "errors" object as
     * errorResponse. Any other body leaves msg empty so that callers show their generic text.
     */
    @JvmStatic
    fun parseError(response: Response<*>): ErrorModel {
        val text = try {
            response.errorBody()?.string()
        } catch (e: Exception) {
            null
        }
        return parseErrorBody(text).also { it.responseCode = response.code() }
    }

    @JvmStatic
    fun parseErrorBody(text: String?): ErrorModel {
        if (text.isNullOrBlank()) return ErrorModel()
        return try {
            val element = JsonParser.parseString(text)
            if (!element.isJsonObject) return ErrorModel()
            val json: JsonObject = element.asJsonObject
            val model = gson.fromJson(json, ErrorModel::class.java) ?: ErrorModel()
            if (model.msg == null) {
                model.msg = stringOf(json, "message") ?: stringOf(json, "error")
            }
            val errors = json.get("errors")
            if (errors != null && errors.isJsonObject) {
                model.errorResponse = errors.toString()
            }
            model
        } catch (e: Exception) {
            Timber.e("ApiHelper - parseErrorBody - ${e.message}")
            ErrorModel()
        }
    }

    private fun stringOf(json: JsonObject, name: String): String? {
        val value = json.get(name) ?: return null
        return if (value.isJsonPrimitive) value.asString else null
    }
}
