package com.garlero.riseliving.interfaces

/**
 * Told whether an image (avatar, photo, web asset) finished loading, so the holder of the views
 * can redraw them.
 */
interface OnAssetsReloadListener {
    fun onSuccessListener(success: Boolean)
}
