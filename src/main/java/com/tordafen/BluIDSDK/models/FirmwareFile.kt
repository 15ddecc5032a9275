/*
 * Models one firmware file entry, with each property bound to a JSON key through Gson's
 * @SerializedName.
 */
package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

/**
 * Id, URL, hash and type are read-only; download flag, path, name and version can be reassigned
 * after parsing.
 */
data class FirmwareFile(

    @SerializedName("sBluPointFirmwareVersionId")
    val sBluPOINTFirmwareVersionID: String,

    @SerializedName("DownloadURL")
    val downloadURL: String,

    @SerializedName("Sha256Hash")
    val sha256Hash: String,

    @SerializedName("FirmwareType")
    val firmwareType: String,

    @SerializedName("isDownloaded")
    var isDownloaded: Boolean?,

    @SerializedName("filePath")
    var filePath: String,

    @SerializedName("fileName")
    var fileName: String?,

    @SerializedName("Version")
    var version: String
)
