/*
 * Handles one page of community posts from the server. Both outcomes first remove the load-more
 * loader. A failure then shows an error. A success sets each post's like and comment state,
 * appends the posts to the fragment's list, caches the first page and advances numberOfPages, so a
 * value of 1 marks a fresh load.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse

class NewsFeedResultObserver(private val fragment: NewsFeedListFragment) :
    Function1<Result<CommunityPostListResponse>, Unit> {

    override fun invoke(result: Result<CommunityPostListResponse>) {
        when (result) {
            is Result.Failure -> {
                fragment.removeLoadMoreLoader()
                fragment.displayError(
                    result.exception.message
                        ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                )
            }

            is Result.Success -> {
                fragment.removeLoadMoreLoader()

                // A success without a post list returns without marking server data loaded or
                // advancing the page.
                val postData = result.data.data?.communityPostList ?: return
                fragment.isServerDataLoaded = true

                // A page shorter than 20 posts is taken as the last one; a full page of 20 leaves
                // more to fetch.
                if (postData.isEmpty() || postData.size < 20) {
                    fragment.lastPage = true
                }

                // On the first page the old list is cleared, so rows shown from the cache are
                // replaced instead of duplicated.
                if (fragment.numberOfPages == 1) {
                    fragment.listNewsFeed.clear()
                }
                for (item in postData) {
                    fragment.arguments?.let { args ->
                        item.managementUpdates = args.getBoolean("isManagementUpdates", false)
                    }
                }
                postData.forEach { item ->
                    val likedUserIdList = item.likedUserIdList
                    // Liked state and like count come from the liked-user list only when the
                    // server sent one; otherwise the item keeps its own values.
                    if (likedUserIdList != null) {
                        item.isLiked = likedUserIdList.any { it == fragment.dataManager.userId }
                    }
                    item.likedUserIdList?.let {
                        item.likesCount = it.size
                    }
                    val setting = fragment.dbHelper.validateSettingPropertyData
                    // Comments are only restricted on categories 1 and 2 when replies are disabled for management posts
                    item.isCommentAllowed = (setting == null || setting.showReplySectionMgmtNewsfeed != false) ||
                        (item.category != 2 && item.category != 1)
                }

                fragment.listNewsFeed.addAll(postData)
                fragment.recyclerViewAdapter?.notifyDataSetChanged()

                // Only the first page is written to the database cache.
                if (fragment.numberOfPages == 1) {
                    fragment.dbHelper.saveArrayToDBAsync(fragment.listNewsFeed)
                }

                fragment.numberOfPages++
                fragment.checkDataExistOrNot()
            }
        }
    }
}
