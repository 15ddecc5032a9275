package app.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sollarix.core.livedata.api.SollarixErrorCode
import retrofit2.Response

/**
 * Outcome of one server call as the LiveData-based repositories (scenes, devices, notifications)
 * see it: a body, an empty success (204 or no body), or an error with its message and HTTP code.
 */
sealed class ApiResponse<T> {
    companion object {
        /** A call that failed without an answer (I/O error, parse error). */
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            val errorCode = if (error is java.io.IOException) {
                SollarixErrorCode.CONNECTION_ISSUE
            } else {
                SollarixErrorCode.UNKNOWN_ERROR_CODE
            }
            return ApiErrorResponse(error.message ?: "unknown error", errorCode, UNKNOWN_HTTP_CODE)
        }

        /**
         * An answer: success with a body, success without one (or 204), or an error whose
         * message is the "msg"/"message" of a JSON error body, else the body text, else the
         * HTTP reason.
         */
        fun <T> create(response: Response<T>): ApiResponse<T> {
            if (response.isSuccessful) {
                val body = response.body()
                return if (body == null || response.code() == 204) {
                    ApiEmptyResponse()
                } else {
                    ApiSuccessResponse(body)
                }
            }
            val text = try {
                response.errorBody()?.string()
            } catch (e: Exception) {
                null
            }
            val json = jsonOf(text)
            val message = json?.let { messageOf(it) } ?: text?.takeIf { it.isNotBlank() } ?: response.message()
            val errorCode = json?.let { errorCodeOf(it) }
                ?: if (response.code() == 404) SollarixErrorCode.NOT_FOUND else SollarixErrorCode.UNKNOWN_ERROR_CODE
            return ApiErrorResponse(message, errorCode, response.code())
        }

        private fun jsonOf(text: String?): JsonObject? {
            if (text.isNullOrBlank()) return null
            return try {
                JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
            } catch (e: Exception) {
                null
            }
        }

        private fun messageOf(json: JsonObject): String? =
            listOf("msg", "message", "error").firstNotNullOfOrNull { name ->
                json.get(name)?.takeIf { it.isJsonPrimitive }?.asString
            }

        /** The smart-home error code of a body {"code": "<wire string>"}, matched on its wire string. */
        private fun errorCodeOf(json: JsonObject): SollarixErrorCode? {
            val code = listOf("code", "errorCode").firstNotNullOfOrNull { name ->
                json.get(name)?.takeIf { it.isJsonPrimitive }?.asString
            } ?: return null
            return SollarixErrorCode.values().firstOrNull { it.errorCodeString == code }
        }

        /** httpCode of a call that got no answer. */
        const val UNKNOWN_HTTP_CODE = -1
    }
}

/** A successful answer without a body (HTTP 204 or an empty body). */
class ApiEmptyResponse<T> : ApiResponse<T>()

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

/**
 * A failed call: errorCode is the smart-home error code (CONNECTION_ISSUE without an answer,
 * NOT_FOUND for 404, the body's "code" when it names one), httpCode the HTTP status (-1 without an
 * answer).
 */
data class ApiErrorResponse<T>(
    val errorMessage: String?,
    val errorCode: SollarixErrorCode,
    val httpCode: Int = ApiResponse.UNKNOWN_HTTP_CODE
) : ApiResponse<T>() {
    /** Same as errorMessage. */
    val message: String?
        get() = errorMessage
}
