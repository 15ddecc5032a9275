/*
 * Counts down a shared remaining-image counter when each image load succeeds or errors, and calls
 * generateEmail once it hits zero. On success the bitmap is cached under baseUrl plus the image
 * url and its uri is added to urisImages.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.content.Context
import android.graphics.Bitmap
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.ViewUtil
import kotlin.jvm.internal.Ref

/**
 * One IntRef is shared by every listener. For 2 images the counter goes 2, 1, 0, and only the last
 * completion, success or error, triggers the email.
 */
class NewsFeedImageLoadListener2(private val context: Context, val fragment: NewsFeedDetailFragment,
                                          private val image: Image, private val itemCount: Ref.IntRef) : OnBitmapLoadListener{
    override fun onBitmapError() {
        super.onBitmapError()
        itemCount.element -= 1
        if (itemCount.element == 0) {
            fragment.generateEmail()
        }
    }

    override fun onBitmapSuccess(resource: Bitmap) {
        CacheUtils.getInstance(context).lru.put(fragment.baseUrl + image.url, resource)
        fragment.urisImages.add(ViewUtil.getImageUri(context, resource))
        itemCount.element -= 1
        if (itemCount.element == 0) {
            fragment.generateEmail()
        }
    }
}
