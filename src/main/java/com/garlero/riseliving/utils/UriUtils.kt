/*
 * Saves a bitmap as a JPEG in the shared image collection and returns its content URI, or an empty
 * Uri when nothing was stored. From Android Q on, it inserts a MediaStore row and writes the bytes
 * through the content resolver. On older versions, it hands the bitmap to the legacy insertImage
 * call. Both paths name the image from a string resource plus the current millisecond count.
 */
package com.garlero.riseliving.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.garlero.riseliving.R
import java.io.ByteArrayOutputStream

class UriUtils {
    companion object{
        fun getImageUri(context: Context, inImage:  Bitmap): Uri {
            var imageUrl: String? = ""
            val bytes = ByteArrayOutputStream()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentResolver = context.contentResolver

                val fileName = context.getString(R.string.common_title) + System.currentTimeMillis()
                val content = ContentValues()
                content.put(MediaStore.Images.Media.TITLE, fileName)
                content.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                content.put(MediaStore.Images.Media.DESCRIPTION, "")
                content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

                var uri: Uri? = null

                try {
                    // An exception from insert, the forced non-null stream or compress lands in
                    // the catch, which deletes the inserted row so no empty image entry remains.
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content)
                    if (inImage == null) {
                        uri?.let { contentResolver.delete(it, null, null) }
                    }else if (uri != null){
                        contentResolver.openOutputStream(uri)!!.use {
                            inImage.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                        imageUrl = uri.toString()
                    }
                } catch (e: Exception) {
                    uri?.let { contentResolver.delete(it, null, null) }
                }
            } else {
                inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val fileName = context.getString(R.string.common_title) + System.currentTimeMillis()
                imageUrl = MediaStore.Images.Media.insertImage(context.contentResolver, inImage, fileName, null)
            }
            // insertImage can return null, and the Q path keeps the empty string when it fails;
            // both end as Uri.parse("").
            return if (imageUrl!= null && imageUrl.isNotEmpty()){
                Uri.parse(imageUrl)
            }else{
                Uri.parse("")
            }
        }
    }
}
