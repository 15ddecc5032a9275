/*
 * Shows five looping Lottie animations as ViewPager pages. Each page is inflated from one layout,
 * and its animation view loads assets from a folder numbered after its position.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.garlero.riseliving.R

internal class AnimPagerAdapter(val context: Context) : PagerAdapter() {

    private val inflater: LayoutInflater

    /**
     * The object given back here is the page view returned by instantiateItem, so it is removed
     * from the container directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.slide_anmation_intro, container, false)
        val animationView = view.findViewById<LottieAnimationView>(R.id.animation_view)
        // Asset folders are numbered from 1. Position 0 loads intro/1/1.json with images from
        // intro/1/images/, and position 4 loads intro/5/5.json.
        val num = position + 1
        animationView.setImageAssetsFolder("intro/$num/images/")
        animationView.setAnimation("intro/$num/$num.json")
        animationView.setRepeatCount(LottieDrawable.INFINITE)
        animationView.playAnimation()
        container.addView(view, 0)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return 5
    }

    init {
        this.inflater = LayoutInflater.from(context)
    }
}
