package com.tordafen.BluIDSDK.models

/**
 * A data structure that contains firmware file metadata.
 *
 * @property error A [BluIDSDKError] instance, whose value will be `null` if a file was downloaded successfully.
 * @property filePath The local path to the downloaded file.
 * @property fileName The name of the firmware file.
 */
data class DownloadFirmwareResponse (
    val error: BluIDSDKError?,
    val filePath: String?,
    val fileName: String?
)
