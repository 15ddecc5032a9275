package com.garlero.riseliving.models.common.error

import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed server call. msg is the text shown to the user; code and playStoreUrl
 * come with the "incorrect_app" and upgrade answers; errorResponse holds the JSON text of the
 * per-field "errors" object (for example {"email":"..."}) when the server sent one.
 */
class ErrorModel {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("play_store_url")
    var playStoreUrl: String? = null

    /** The same code, under the name the sign-up answer is read with. */
    val errorCode: String? get() = code

    var errorResponse: String? = null

    /** The HTTP status of the failed answer (404: the item is gone), when it came from one. */
    var responseCode: Int? = null

    override fun toString(): String = "ErrorModel(msg=$msg, code=$code, playStoreUrl=$playStoreUrl, errorResponse=$errorResponse)"
}
