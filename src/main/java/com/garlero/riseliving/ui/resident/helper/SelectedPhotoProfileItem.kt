/*
 * Describes one profile photo option: its id, remote URL, local Uri and checked state.
 */
package com.garlero.riseliving.ui.resident.helper

import android.net.Uri

data class SelectedPhotoProfileItem(
    var imageId: String = "",
    var isChecked: Boolean,
    var imageUrl: String = "",
    var uri: Uri? = null
)
