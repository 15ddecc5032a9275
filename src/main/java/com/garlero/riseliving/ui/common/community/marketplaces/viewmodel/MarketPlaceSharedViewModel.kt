package com.garlero.riseliving.ui.common.community.marketplaces.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

/**
 * What the marketplace screens of the activity hand each other: the listing opened (list to detail
 * to chat/edit), a listing added, edited or deleted (back to the list and detail). An item with an
 * empty id is the "nothing" value the resets post.
 */
class MarketPlaceSharedViewModel : ViewModel() {

    /** The listing the next screen shows. */
    val mutableSetMarketPlaceDetail = MutableLiveData<NewsFeedItem>()

    /** The listing the edit screen opens with. */
    val mutableMarketPlaceItemForEdit = MutableLiveData<NewsFeedItem>()

    /** A listing just edited (the detail and chat screens show it again). */
    private val mutableMarketPlaceEditedItem = MutableLiveData<NewsFeedItem>()
    val marketPlaceEditedItem: LiveData<NewsFeedItem> = mutableMarketPlaceEditedItem

    /** A listing changed on the detail screen (the list replaces its row). */
    private val mutableMarketPlaceEditedListItem = MutableLiveData<NewsFeedItem>()
    val marketPlaceEditedListItem: LiveData<NewsFeedItem> = mutableMarketPlaceEditedListItem

    /** A listing just added (the list puts it first). */
    private val mutableMarketPlaceItem = MutableLiveData<NewsFeedItem>()
    val marketPlaceItem: LiveData<NewsFeedItem> = mutableMarketPlaceItem

    /** The id of a listing just deleted (the list drops it); "" once handled. */
    val mutableMarketPlaceDeleteId = MutableLiveData<String>()
    val deletedMarketPlace: LiveData<String> = mutableMarketPlaceDeleteId

    fun setMarketPlaceItem(item: NewsFeedItem) {
        mutableMarketPlaceItem.value = item
    }

    fun setMarketPlaceEditedItem(item: NewsFeedItem) {
        mutableMarketPlaceEditedItem.value = item
    }

    fun setMarketPlaceEditedListItem(item: NewsFeedItem) {
        mutableMarketPlaceEditedListItem.value = item
    }

    fun setDeletedMarketPlace(marketPlaceId: String) {
        mutableMarketPlaceDeleteId.value = marketPlaceId
    }

    fun resetMarketPlaceDetailPreviousInstance() {
        mutableSetMarketPlaceDetail.value = NewsFeedItem()
    }

    fun resetEditedMarketPlaceItemPreviousInstance() {
        mutableMarketPlaceEditedItem.value = NewsFeedItem()
    }

    fun resetEditMarketPlaceDetailPreviousInstance() {
        mutableMarketPlaceItemForEdit.value = NewsFeedItem()
    }
}
