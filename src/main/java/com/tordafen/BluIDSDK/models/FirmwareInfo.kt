/*
 * Describes one firmware release and its files, mapped from JSON keys through Gson annotations.
 */
package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * isDownloaded defaults to false when built in Kotlin but is nullable, so readers must handle null
 * too.
 */
data class FirmwareInfo(

    @SerializedName("FirmwareVersion")
    val firmwareVersion: String,

    @SerializedName("FirmwareName")
    val firmwareName: String,

    @SerializedName("ReleaseDate")
    val releaseDate: String,

    @SerializedName("Obsolete")
    var obsolete: Boolean,

    @SerializedName("Files")
    var files: ArrayList<FirmwareFile>,

    @SerializedName("isDownloaded")
    var isDownloaded: Boolean? = false

)
