/*
 * Receives a loaded listing image, stores it in the shared LRU cache and appends a URI for it to
 * the fragment's image list.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.Context
import android.graphics.Bitmap

import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.ViewUtil

internal class EmailImageBitmapListener(
    private val context: Context,
    private val fragment: MarketPlaceDetailFragment,
    private val image: String
) : OnBitmapLoadListener {
    override fun onBitmapSuccess(resource: Bitmap) {
        // The cache key is the base URL joined directly to the relative image path.
        CacheUtils.getInstance(context).lru.put(
            fragment.getBaseUrl() + image,
            resource
        )
        fragment.urisImages
            .add(ViewUtil.getImageUri(context, resource))
    }
}
