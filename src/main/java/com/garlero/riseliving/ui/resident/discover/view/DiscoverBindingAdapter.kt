/*
 * Binds discover list items through data binding: a circle-cropped square profile image loaded
 * from a resolved resource URL, and a subtitle whose visibility follows whether it has text.
 */
package com.garlero.riseliving.ui.resident.discover.view

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/**
 * All three attributes must be bound on the same view for data binding to call this adapter.
 */
@BindingAdapter("discoverImage", "placeHolderDrawable", "onAssetsReloadListener")
fun bindDiscoverImage(
    ivDiscoverProfile: ImageView,
    profileUrl: String?,
    @DrawableRes placeHolderDrawable: Int,
    onAssetsReloadListener: OnAssetsReloadListener
) {
    // Width and height both use the 100dp dimension, so the requested image is square before the
    // circle crop.
    ImageLoader.loadResizedImage(
        ivDiscoverProfile,
        BaseUtil.getResourceUrl(ivDiscoverProfile.context!!, profileUrl),
        ivDiscoverProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
        ivDiscoverProfile.context.resources.getDimensionPixelSize(R.dimen.dimen_100dp),
        placeHolderDrawable,
        isCircleCrop = true,
        onAssetsReloadListener = onAssetsReloadListener
    )
}

@BindingAdapter("discoverSubtitle")
fun bindDiscoverSubTitle(tvDiscoverSubtitle: TextView, subTitle: String?) {
    tvDiscoverSubtitle.text = subTitle
    tvDiscoverSubtitle.setVisible(subTitle.isNullOrEmpty().not())
}
