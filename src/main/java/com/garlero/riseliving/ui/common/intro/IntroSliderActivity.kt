/*
 * Runs a five-slide onboarding walkthrough. A ViewPager shows the pages, and the title and
 * description below it are swapped by a slide-down animation followed by a slide-up one. The
 * 1-based counterSlide is the shared state: Next, Skip and the pager's page-selected callback all
 * change it, and it decides both which texts appear and whether Next/Skip or the final button row
 * is visible. The final-row buttons and Next on the last slide all leave through
 * goToNotificationSettings, which clears the first-launch flag, opens the notification settings
 * with a turnOnAll or turnOffAll flag and finishes the task's activities.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityIntroBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

@Suppress("ReplaceNotNullAssertionWithElvisReturn")
class IntroSliderActivity : BaseActivity(), Animation.AnimationListener {

    private lateinit var introActivityBinding: ActivityIntroBinding
    /**
     * Slide number from 1 to 5, so texts are read at index counterSlide - 1 and the value 5 means
     * the last slide.
     */
    var counterSlide = 1
    /**
     * Filled in onCreate with five titles whose order matches descriptionArray and the pager
     * positions; it is cleared first so it always holds exactly those five.
     */
    val titleArray: ArrayList<String> = arrayListOf()
    private var animSlideUpAlpha: Animation? = null
    private var animSlideDownAlpha: Animation? = null
    /**
     * Built lazily on first read in onAnimationEnd, after the activity has resources; entries 1 to
     * 3 insert the lowercased residents string, and entry 1 also inserts the lowercased app type.
     */
    private val descriptionArray by lazy {
        val list = Array(5) { "" }
        list[0] = resources.getString(R.string.user_walkthrough_description_1).format()
        list[1] = resources.getString(R.string.user_walkthrough_term_item_1)
            .format(BaseUtil.getResidentsString(this).lowercase(), BaseUtil.getAppType(this).lowercase())
        list[2] = resources.getString(R.string.user_walkthrough_term_item_2)
            .format(BaseUtil.getResidentsString(this).lowercase())
        list[3] = resources.getString(R.string.user_walkthrough_term_item_3)
            .format(BaseUtil.getResidentsString(this).lowercase())
        list[4] = resources.getString(R.string.user_intro_description_5).format()
        list
    }

    /**
     * This is [onCreate] method of [IntroSliderActivity] class
     * @param savedInstanceState of type [Bundle]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        introActivityBinding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(introActivityBinding.root)
        titleArray.clear()
        titleArray.add(resources.getString(R.string.user_walkthrough_title_1))
        titleArray.add(resources.getString(R.string.user_walkthrough_title_2).format(BaseUtil.getCommunityString(this)))
        titleArray.add(resources.getString(R.string.user_walkthrough_title_3))
        titleArray.add(resources.getString(R.string.user_walkthrough_title_4))
        titleArray.add(resources.getString(R.string.user_walkthrough_title_5))
        animSlideUpAlpha = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_with_alpha_intro)
        animSlideDownAlpha = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_with_alpha_intro)
        // Only the slide-down animation reports back; its end triggers the text swap and the
        // slide-up, while the slide-up has no listener.
        animSlideDownAlpha?.setAnimationListener(this)
        // The final button row stays hidden until counterSlide reaches 5.
        gone(introActivityBinding.llButtons)
        val adapter = AnimPagerAdapter(applicationContext)
        introActivityBinding.vpAnim.adapter = adapter
        // Swap the pager's internal scroller to control the page transition speed
        try {
            // Reflection on the pager's private scroller field; if the field is missing or not
            // writable, the exception is swallowed and the pager keeps its default scroller.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            val fixedSpeedScroller = FixedSpeedScroller(introActivityBinding.vpAnim.context)
            field[introActivityBinding.vpAnim] = fixedSpeedScroller
        } catch (ignored: NoSuchFieldException) {
        } catch (ignored: IllegalArgumentException) {
        } catch (ignored: IllegalAccessException) {
        }
        introActivityBinding.btnNotNow.setOnClickListener { goToNotificationSettings("turnOffAll") }
        // Skip sets the counter straight to 5, so only the bottom views switch to the final button
        // row here.
        introActivityBinding.tvSkip.setOnClickListener { counterSlide = 5; updateBottomViewsVisibility() }
        introActivityBinding.btnActivate.setOnClickListener { goToNotificationSettings("turnOnAll") }
        introActivityBinding.btnNext.setOnClickListener {
            // On the last slide Next finishes the intro with every notification turned on.
            // Otherwise it moves the pager to the next slide.
            if (counterSlide == 5) {
                goToNotificationSettings("turnOnAll")
            } else {
                counterSlide += 1
                // Setting currentItem fires onPageSelected, which writes the same value back, e.g.
                // counter 2 becomes 3, the pager moves to index 2 and onPageSelected(2) sets
                // counterSlide to 3.
                introActivityBinding.vpAnim.currentItem = counterSlide - 1
                updateBottomViewsVisibility()
            }
        }
        introActivityBinding.vpAnim.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Turns the 0-based page index into the 1-based slide number, e.g. position 4
                // gives 5 and shows the final buttons.
                counterSlide = position.plus(1)
                // Marks the progress radio button at the same index, so rgProgress needs at least
                // one child per page.
                introActivityBinding.rgProgress.check(introActivityBinding.rgProgress.getChildAt(position).id)
                setText()
                updateBottomViewsVisibility()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The pager does not call onPageSelected for its first page, so the first progress dot is
        // checked here.
        introActivityBinding.rgProgress.check(introActivityBinding.rgProgress.getChildAt(0).id)
    }

    /**
     * This is [onResume] method of [IntroSliderActivity] class
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.introSliderActivity)
    }

    /**
     * This is [goToNotificationSettings] method of [IntroSliderActivity] class
     * @param action of type [String]
     */
    fun goToNotificationSettings(action: String) {
        dataManager.setFirstTimeLaunch(false)
        val notificationsScreen = Intent(this, NotificationsSettingsActivity::class.java)
        // The action string becomes the name of a boolean extra set to true, so the settings
        // screen gets either turnOnAll or turnOffAll.
        notificationsScreen.putExtra(action, true)
        startActivity(notificationsScreen)
        // Finishes this activity and those below it with the same affinity, so Back cannot return
        // to the intro.
        finishAffinity()
    }

    /**
     * This is [setText] method of [IntroSliderActivity] class
     */
    fun setText() {
        // Both views share one animation; the new texts are set only when it ends, in
        // onAnimationEnd.
        introActivityBinding.tvTitle.startAnimation(animSlideDownAlpha)
        introActivityBinding.tvDescription.startAnimation(animSlideDownAlpha)
    }

    /**
     * This is [onAnimationEnd] method of [IntroSliderActivity] class
     * @param animation of type [Animation]
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (animation == animSlideDownAlpha) {
            // counterSlide is read when the animation ends, so after fast page changes the latest
            // slide's text is shown, e.g. counterSlide 3 reads titleArray[2] and
            // descriptionArray[2].
            introActivityBinding.tvTitle.text = titleArray[counterSlide - 1]
            introActivityBinding.tvDescription.text = descriptionArray[counterSlide - 1]
            introActivityBinding.tvTitle.startAnimation(animSlideUpAlpha)
            introActivityBinding.tvDescription.startAnimation(animSlideUpAlpha)
        }
    }

    /**
     * This is [onAnimationRepeat] method of [IntroSliderActivity] class
     * @param animation of type [Animation?]
     */
    override fun onAnimationRepeat(animation: Animation?) {
    }

    /**
     * This is [onAnimationStart] method of [IntroSliderActivity] class
     * @param animation of type [Animation?]
     */
    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * This is [updateBottomViewsVisibility] method of [IntroSliderActivity] class
     */
    fun updateBottomViewsVisibility() {
        // Slide 5 swaps Next and Skip for the final button row; every other slide shows the
        // reverse.
        if (counterSlide == 5) {
            visible(introActivityBinding.llButtons)
            gone(introActivityBinding.btnNext)
            gone(introActivityBinding.tvSkip)
        } else {
            visible(introActivityBinding.btnNext)
            visible(introActivityBinding.tvSkip)
            gone(introActivityBinding.llButtons)
        }
    }
}
