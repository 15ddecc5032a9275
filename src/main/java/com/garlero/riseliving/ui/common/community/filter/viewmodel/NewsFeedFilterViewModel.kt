package com.garlero.riseliving.ui.common.community.filter.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.utils.BaseUtil

/**
 * The news feed's filter, shared by the feed and the filter screens of the activity: the filters
 * applied (newsFeedFilterList; mutableNewsFeedFilter tells the feed of a new set from the filter
 * sheet) and the post types with their ticks (postFilterData, for the post type screen).
 */
class NewsFeedFilterViewModel : ViewModel() {

    val mutableNewsFeedFilter = MutableLiveData<ArrayList<NewsFeedFilter>>()
    val newsFeedFilterList = ArrayList<NewsFeedFilter>()
    val postFilterData = MutableLiveData<ArrayList<NewsFeedFilterPostTypeFilter>>()

    val postFilterDataList: ArrayList<NewsFeedFilterPostTypeFilter>?
        get() = postFilterData.value

    fun updatePostTypeFilter(list: ArrayList<NewsFeedFilterPostTypeFilter>) {
        postFilterData.value = list
    }

    /**
     * The post types a feed is filtered by (the built-in post categories by their ids, the user's
     * own posts by the user id, the liked and commented ones), ticked as the applied filters have
     * them. Made once; later calls keep the list and its ticks.
     */
    fun createFilterList(context: Context) {
        if (postFilterData.value != null) return
        val applied = newsFeedFilterList.mapNotNull { it.postFilter }
        val types = arrayListOf(
            String.format(context.getString(R.string.newsfeed_resident_posts), BaseUtil.getResidentString(context)) to "5787389761f925afa18240c5",
            context.getString(R.string.common_management_posts) to "56a9e78bd42aba0fd731b1df",
            context.getString(R.string.common_emergency_posts) to "5787386661f925afa18240c4",
            context.getString(R.string.polls) to "56ab40b8d42aba0fd731b1e4",
        )
        App.dataManager.userId?.let { types += context.getString(R.string.common_my_posts) to it }
        types += context.getString(R.string.common_my_likes) to "MY_LIKED_FILTER"
        types += context.getString(R.string.common_my_comment) to "MY_COMMENT_FILTER"
        postFilterData.value = ArrayList(types.map { (name, value) -> NewsFeedFilterPostTypeFilter(name, value, value in applied) })
    }
}
