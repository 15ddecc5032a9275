package com.garlero.riseliving.ui.common.community.newsfeed.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

/**
 * What the news feed screens of the activity hand each other: a post added (the feed puts it
 * first), the post the edit screen opens with, a post just edited (the detail and the feed show it
 * again), the id of a post just deleted (the feed drops it), a poll to show on the poll screen and
 * the id of a poll the user just voted in. Observers skip an item with an empty id.
 */
class NewsFeedSharedViewModel : ViewModel() {

    /** A post just added. */
    private val mutableNewsFeedItem = MutableLiveData<NewsFeedItem>()
    val newsFeedItem: LiveData<NewsFeedItem> = mutableNewsFeedItem

    /** The post the edit screen opens with. */
    val mutableNewsFeedItemForEdit = MutableLiveData<NewsFeedItem>()

    /** A post just edited. */
    private val mutableNewsFeedEditedItem = MutableLiveData<NewsFeedItem>()
    val newsFeedEditedItem: LiveData<NewsFeedItem> = mutableNewsFeedEditedItem

    /** The id of a post just deleted. */
    private val mutableDeletedNewsFeedId = MutableLiveData<String>()
    val deletedNewsFeedId: LiveData<String> = mutableDeletedNewsFeedId

    /** A poll for the poll screen to show. */
    val mutableSetPollDetail = MutableLiveData<NewsFeedItem>()

    /** The id of a poll the user just voted in. */
    private val mutableVotedPollItemId = MutableLiveData<String>()
    val votedPollItemId: LiveData<String> = mutableVotedPollItemId

    fun setNewsFeedItem(item: NewsFeedItem) {
        mutableNewsFeedItem.value = item
    }

    fun setNewsFeedEditedItem(item: NewsFeedItem) {
        mutableNewsFeedEditedItem.value = item
    }

    fun setDeletedNewsFeed(newsFeedId: String) {
        mutableDeletedNewsFeedId.value = newsFeedId
    }

    fun setVotedPollItemId(pollId: String) {
        mutableVotedPollItemId.value = pollId
    }
}
