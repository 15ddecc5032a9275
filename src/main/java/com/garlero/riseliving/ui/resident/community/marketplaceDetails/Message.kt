/*
 * Mutable holder for one chat message: sender name, text and time, plus optional attachments as
 * URL strings, bitmaps, URIs or a document, and two helpers that build initials and a display
 * name.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.Bitmap
import android.net.Uri

data class Message(
    var firstName: String,
    var lastName: String,
    var message: String,
    var time: String,
    var avatar: String = "",
    var userType: String,
    var userColor: String,
    var dateVisible: Boolean = false,
    var imageList: ArrayList<String>? = null,
    var bitmapList:  ArrayList<Bitmap>? = null,
    var imageListUri:  ArrayList<Uri>? = null,
    var isSignatureAdded: Boolean = false,
    var isBackground: Boolean = true,
    var documentUri: Uri? = null,
    var documentUrl: String? = null
) {

    fun getSymbolName(): String {
        // Takes the first letter of each name, so "Ann" and "Lee" give "AL", and an empty last
        // name gives "A".
        return firstName.take(1) + if (lastName.isNotEmpty()) lastName.take(1) else ""
    }

    fun getUserDisplayName(): String {
        // Adds the space only when a last name exists, so "Ann" with an empty last name gives
        // "Ann" and no trailing space.
        return firstName + if (lastName.isNotEmpty()) " $lastName" else ""
    }
}
