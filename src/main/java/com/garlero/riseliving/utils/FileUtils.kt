package com.garlero.riseliving.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Copies the content at [uri] (a picker's content uri) into the app's cache folder [folderName]
 * as [fileName]; null when it cannot be read or written.
 */
fun writeUriToFile(context: Context, uri: Uri, folderName: String, fileName: String): File? {
    return try {
        val dir = File(context.cacheDir, folderName).apply { mkdirs() }
        val file = File(dir, fileName)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
        file
    } catch (e: Exception) {
        Timber.e(e, "writeUriToFile: cannot copy $uri")
        null
    }
}
