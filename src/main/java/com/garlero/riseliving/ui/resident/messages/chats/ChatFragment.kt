/*
 * Shows one type of chat list, and the type picks how each row gets its name and avatar: 1 uses
 * the other participant, 2 uses the group's details. Rows cached in the local Realm database fill
 * the list until the first server response arrives. After that, paged server results replace them,
 * and each server page becomes the next set of rows. Event-bus messages remove a deleted chat, or
 * fetch one chat alone and move it to the top. Tapping a row opens the conversation, and its
 * unread mark is cleared on return. Long-pressing a row of type 1 offers to leave that chat, and
 * the list then reloads.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPeopleBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.resident.chat.ChatListRequest
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.messages.viewModel.ChatListViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.TypeChatPickerFragment
import com.garlero.riseliving.ui.resident.messages.addChat.AddChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.CONTACTS_TYPE
import com.garlero.riseliving.ui.resident.messages.participants.IS_NEW_CHAT
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.utils.LocalizationUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import io.realm.RealmObject
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton
import timber.log.Timber

class ChatFragment : BaseFragmentWithScrollRecyclerView(), OnDBDataLoadedListener {

    /**
     * Created in onViewCreated, so it is null until then and every use is null-safe.
     */
    private var chatListViewModel : ChatListViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    /**
     * The same list is handed to ChatAdapter, so any change here must be followed by an adapter
     * notify call for the rows to update.
     */
    var chatList: ArrayList<Chat> = ArrayList()
    /**
     * A single placeholder row. onViewCreated sets its showLoading flag, and isLoadMoreInProgress
     * relies on that flag to spot it at the end of the list.
     */
    private val loadingItem = Chat()
    /**
     * True from the start of a refresh until its response is handled. While it is true,
     * setMenuVisibility does not start another load.
     */
    private var isAPIExecuting = false
    /**
     * Once any server response arrives, cached rows from onDBDataLoaded are ignored so they cannot
     * be mixed into server data.
     */
    private var isServerDataLoaded = false
    /**
     * Read from the "type" argument in onViewCreated, with 1 as the default. It is sent as
     * chatType and decides how rows are built.
     */
    var type = 1
    var disposable: Disposable? =null
    /**
     * Row index of the chat last opened, or -1 when there is none.
     */
    var selectedPosition = -1
    /**
     * Kept because the opened chat may move before onResume, for example when a single-chat event
     * puts it on top, so it is looked up again by id.
     */
    private var selectedChatId: String? = null
    private var fragmentPeopleBinding: FragmentPeopleBinding?=null

    override fun addLoaderInList() {
        // Removing any old loader first means at most one placeholder sits at the end of the list.
        chatList.removeAll {
        it.showLoading }
        chatList.add(loadingItem)
    }

    override fun getDataListSize(): Int {
        return chatList.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getListData(currentPage: Int) {
        val request = ChatListRequest().apply {
            // Paging follows numberOfPages, which onContentLoadStart resets to 1 and
            // setChatListData advances after each page it builds.
            pageNumber = numberOfPages
            perPage = 10
            chatType = type
            // A refresh starts at record 0. A load-more skips as many records as the list already
            // holds.
            skipRecords = if (isPageRefreshing) 0 else chatList.size
            clearNotification = dataManager.isResident
        }
        chatListViewModel?.getChatList(request)?.observe(viewLifecycleOwner, chatListObserver)
    }

    override fun initAdapter() {
        context?.let { mContext ->
            recyclerViewAdapter = ChatAdapter(mContext, chatList, object : OnItemClickListener {
                override fun onClick(position: Int) {
                    if (position >= 0 && position < chatList.size) {
                        val chat =  chatList[position]
                        /*******Check Highlight data***************/
                        if (type == 1) {
                            // Tapping a chat that is already highlighted only clears the
                            // highlight, and the conversation is not opened.
                            if (chat.isItemSelected) {
                                chat.isItemSelected = false
                                recyclerViewAdapter?.notifyItemChanged(position)
                                selectedPosition = -1
                                return
                            }
                            // Only one row stays highlighted: the previous one is cleared before a
                            // new chat opens.
                            if (selectedPosition != -1) {
                                chatList[selectedPosition].isItemSelected = false
                                recyclerViewAdapter?.notifyItemChanged(selectedPosition)
                                selectedPosition = -1
                            }
                        }
                        /*******Highlight data***************/
                        val intent = Intent(mContext, ChatActivity::class.java)
                        selectedPosition = position
                        selectedChatId = chat.id
                        intent.putExtra("chatType", type)
                        intent.putExtra("isFromListScreen", true)
                        intent.putExtra("chatIcon", chat.avatar)
                        intent.putExtra("chatTitle", chat.userName)
                        intent.putExtra("symbolName", chat.symbolsName)
                        intent.putExtra("service_id", chatList[position].id)
                        // The chat's id is also kept in selectedChatId, so onResume can find it
                        // again after it returns.
                        startActivityForResult(intent, 1007)
                    }
                }
            })
        }
        // Any refresh indicator left from an earlier load is stopped once the adapter is rebuilt.
        fragmentPeopleBinding?.refreshLayout?.isRefreshing = false
    }

    override fun isLoadMoreInProgress(): Boolean {
        // A load-more is running when the last row is the loading placeholder.
        return !chatList.isEmpty() && chatList[chatList.size - 1].showLoading
    }

    override fun onContentLoadStart() {
        // Online: resets paging and selection, then sets isPageRefreshing, so the observer clears
        // the list and the request starts at record 0.
        if (checkConnection(context)) {
            snackbar?.dismiss()
            numberOfPages = 1
            selectedPosition = -1
            isAPIExecuting = true
            isLastPage = false
            isPageRefreshing = true
            getListData(numberOfPages)
        } else {
            // Offline: no request is made, and the load is simply marked as finished.
            onContentLoadEnd()
            fragmentPeopleBinding?.progressBar?.gone()
        }
    }

    //region Overridden Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentPeopleBinding = FragmentPeopleBinding.inflate(inflater, container, false)
        return fragmentPeopleBinding?.root
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isServerDataLoaded) {
            // The cache is used only while no server data is shown, and any failure is logged
            // without breaking the screen.
            try {
                realmObject
                    .filterIsInstance<Chat>()
                    .takeIf {
                        // Rows are taken only when every result is a Chat, so a mixed result adds
                        // nothing.
                        it.size == realmObject.size }
                    ?.let {
                        // The rows are copied out of Realm so the list holds plain objects that
                        // can be changed freely.
                        chatList.addAll(mRealm.copyFromRealm(it))
                        recyclerViewAdapter?.notifyDataSetChanged()
                        if (chatList.size > 0) {
                            shimmerViewContainer?.gone()
                            // While cached rows are shown and the network is up, the refresh
                            // indicator signals that fresh data is coming.
                            if (checkConnection(context)) {
                                fragmentPeopleBinding?.refreshLayout?.isRefreshing = true
                            }
                        }
                    }
            } catch (e: Exception) {
                Timber.e("ChatFragment - onDBDataLoaded - errMessage : ${e.message}")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the event-bus subscription that onViewCreated made.
        disposable?.dispose()
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        // Example: the user opened chat "a" at row 3 and it has since moved to row 0. The id
        // lookup still finds row 0 and clears its unread mark.
        val openedIndex = chatList.indexOfFirst { it.id == selectedChatId }
        if (selectedPosition >= 0 && openedIndex >= 0 && chatList[openedIndex].isHaveUnread) {
            chatList[openedIndex].isHaveUnread = false
            recyclerViewAdapter?.notifyItemChanged(openedIndex)
        }
        // Cleared every time, so a later resume with no new tap changes nothing.
        selectedPosition = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatListViewModel = ViewModelProvider(this)[ChatListViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        arguments?.apply {
            type = getInt("type", 1)
        }
        // Set before the first load, so the placeholder counts as a loader for
        // isLoadMoreInProgress and is left out of the count in chatListObserver.
        loadingItem.showLoading = true
        shimmerViewContainer?.visible()
        // The server request and the cache read both start here. Whichever finishes first fills
        // the list, but cached rows are dropped once server data has arrived.
        onContentLoadStart()
        dbHelper.getObjectListByClassAndFieldsAsync("type", type, Chat(), this@ChatFragment)
        if (type == 1) {
            // Apply long click listener
            (recyclerViewAdapter as ChatAdapter).setListener { position -> displayExitChatAlert(position) }
            RvItemClickSupport.addTo(fragmentPeopleBinding?.rvData).setOnItemLongClickListener { _, position, _ ->
                if (position >= 0 && position < chatList.size) {
                    displayExitChatAlert(position)
                }
                // Returning true uses up the long press, so it is not treated as a tap too.
                true
            }
        }
        fragmentPeopleBinding?.fabNewChat?.setOnClickListener { openTypeChatPicker() }
        chatListViewModel?.singleChatEvent?.let { event ->
            event.observe(viewLifecycleOwner, Observer { result ->
                // Put the updated chat on top of the list
                val chat = createSingleChatObject(result)
                // If the chat is already in the list, its old row is removed so it does not show
                // twice.
                val index = chatList.indexOfFirst { it.id == chat.id }
                if (index >= 0) {
                    chatList.removeAt(index)
                }
                chatList.add(0, chat)
                recyclerViewAdapter?.notifyDataSetChanged()
                // The empty view is hidden now that at least one row exists.
                setNoResult(chatList.size)
            })
        }
        // Disposed when replaced by a new view's subscription, or in onDestroy.
        disposable?.dispose()
        // Events arrive for all chat types, so each branch checks that the event matches this
        // list's type.
        disposable = EventBus.events.subscribe({ event ->
            // A deleted chat of this list's type is removed from the list
            if (event.event == Event.DELETE_SINGLE_CHAT && event.chatType == type) {
                deletePushNotificationChat(event.chatId)
            } else if (event.event == Event.SINGLE_CHAT && event.chatType == type && event.chatId != null) {
                // A chat of this list's type that is new or changed is fetched alone and moved to
                // the top (singleChatEvent).
                val request = ChatListRequest().apply {
                    pageNumber = 1
                    // One record for one chatId. The result comes back through singleChatEvent,
                    // which creates the row.
                    perPage = 1
                    chatType = type
                    chatId = event.chatId
                }
                chatListViewModel?.updateSingleChat(request)
            }
        }, { error ->
            Timber.e(error)
        })
    }

    override fun setMenuVisibility(isVisibleToUser: Boolean) {
        super.setMenuVisibility(isVisibleToUser)
        // Starts a load only when the screen is shown, no server data has arrived and no request
        // is running.
        if (isVisibleToUser && !isServerDataLoaded && !isAPIExecuting) {
            // Loads data when shown before any server data arrived
            onContentLoadStart()
        }
    }
    //endregion

    /**
     * The new-chat sheet: a direct message picks one participant, a group chat first asks for the
     * group's name.
     */
    private fun openTypeChatPicker() {
        val picker = TypeChatPickerFragment()
        picker.setListener(object : TypeChatPickerFragment.Listener {
            override fun onClickDirect() {
                context?.let { mContext ->
                    val intent = Intent(mContext, ParticipantActivity::class.java)
                    intent.putExtra(CONTACTS_TYPE, 1)
                    intent.putExtra(IS_NEW_CHAT, true)
                    startActivity(intent)
                }
            }

            override fun onClickGroup() {
                context?.let { mContext ->
                    startActivity(Intent(mContext, AddChatActivity::class.java))
                }
            }
        })
        picker.show(childFragmentManager, "TypeChatPickerFragment")
    }

    private fun createSingleChatObject(result: ChatListResponse.ChatListData.AllResult?): Chat {
        val chat = Chat()
        if (result != null) {
            chat.type = type
            try {
                when (type) {
                    1 -> {
                        // The row shows the first participant whose id is not the signed-in user's
                        // id.
                        result.chatUsersArr?.firstOrNull { it.id != dbHelper.getUserData()?.id }?.let {
                            chat.userName = it.userDisplayName
                            chat.symbolsName = it.symbolName
                            it.profileImg?.let { profileImg ->
                                chat.avatar = profileImg
                            }
                        }
                    }
                    2 -> {
                        result.chatGroupName?.let {
                            chat.userName = it
                            // The symbol is the first character of the group name, so "Tenants"
                            // gives "T".
                            chat.symbolsName = it.take(1)
                        }
                        if (!result.chatGroupImage.isNullOrEmpty()) {
                            result.chatGroupImage?.get(0)?.imageUrl?.let {
                                chat.avatar = it
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Missing user or group details leave the defaults in place
            }
            // A message key means the last message is rebuilt as localized text before it is
            // shown.
            if (!result.messageKey.isNullOrEmpty()) {
                result.lastMessage = LocalizationUtil.getChatListItemMessage(context, result.messageKey,
                    result.lastMessage, result.messageDynamicChars, result.messageDynamicTranslationList)
            }
            result.lastMessage?.let {
                chat.comment = it
            }
            result.isUnread?.let {
                chat.isHaveUnread = it
            }
            result.lastUpdated?.let {
                chat.time = TimeUtil.getDateFromLists(it)
                chat.rawDate = it
            }
            result.id?.let {
                chat.id = it
            }
            // No name was found, so a direct chat falls back to the stored user name and a group
            // to the localized "group chat" label and its first letter.
            if (chat.userName.isEmpty()) {
                if (type == 1) {
                    chat.userName = dataManager.userName ?: ""
                    chat.symbolsName = dataManager.symbolName ?: ""
                } else if (type == 2) {
                    chat.userName = context?.resources?.getString(R.string.user_settings_group_chat) ?: ""
                    chat.symbolsName = chat.userName.take(1)
                }
            }
        }
        return chat
    }

    private fun deletePushNotificationChat(chatId: String?) {
        var index = -1
        // The loop runs over the whole list, so if ids repeat, the last matching row is the one
        // removed.
        chatList.forEachIndexed { position, chat ->
            if (chat.id == chatId) {
                index = position
            }
        }
        if (index >= 0) {
            chatList.removeAt(index)
            // The adapter is notified on the main dispatcher, tied to this fragment's lifecycle.
            lifecycleScope.launch(Dispatchers.Main) {
                recyclerViewAdapter?.notifyItemRemoved(index)
            }
            // The list without the deleted chat is written back to the database.
            dbHelper.saveArrayToDBAsync(chatList)
        }
    }

    private fun displayExitChatAlert(position: Int) {
        val message = "" + context?.resources?.getString(R.string.messages_delete_chat_confirmation)
        context?.let { ctx ->
            ctx.alert(message, context?.resources?.getString(R.string.common_alert)) {
                // Only a confirmed "yes" leaves the chat.
                yesButton { exitChat(position) }
                noButton { }
            }.show()
        }
    }

    private fun exitChat(position: Int) {
        fragmentPeopleBinding?.progressBar?.visible()
        // The chat is chosen by list position, so this position must still point at the same row
        // when the user confirms.
        groupDetailViewModel?.exitChat(chatId = chatList[position].id, userId = dataManager.userId)
            ?.observe(viewLifecycleOwner, exitChatObserver)
    }

    private val exitChatObserver = Observer<Any?> {
        fragmentPeopleBinding?.progressBar?.gone()
        // After leaving a chat, the whole list reloads from page 1.
        onContentLoadStart()
    }

    private val chatListObserver = Observer { chatListResponse: ChatListResponse? ->
        isServerDataLoaded = true
        // On a refresh, old rows and cached rows are cleared here before the new page is added.
        // This happens even when the response failed.
        if (isPageRefreshing) {
            chatList.clear()
        }
        if(chatListResponse?.success == true && (chatListResponse.data?.listData.isNullOrEmpty()).not()) {
            setChatListData(chatListResponse.data?.listData ?: emptyList())
        }
        // The empty-state view follows the server's total count, with 0 when the response or count
        // is missing, but rows already shown keep the list visible.
        setNoResult(maxOf(chatListResponse?.data?.count ?: 0, chatList.count { !it.showLoading }))
        onContentLoadEnd()
        shimmerViewContainer?.gone()
        // Clearing this lets setMenuVisibility start a new load again.
        isAPIExecuting = false
        fragmentPeopleBinding?.refreshLayout?.isRefreshing = false
    }

    fun setNoResult(count : Int) {
        // Any count above zero shows the list, and zero shows the no-results text.
        if (count > 0) {
            fragmentPeopleBinding?.rvData?.visible()
            fragmentPeopleBinding?.tvNoResults?.gone()
        } else {
            fragmentPeopleBinding?.rvData?.gone()
            fragmentPeopleBinding?.tvNoResults?.visible()
        }
    }
    /**
     * Builds rows in the same way as createSingleChatObject, adds them to the shown list and keeps
     * a separate copy of this page's rows.
     */
    fun setChatListData(list: List<ChatListResponse.ChatListData.AllResult>) {
        val chatListData: ArrayList<Chat> = ArrayList()
        for (data in list) {
            val chat = Chat()
            chat.type = type
            var name = ""
            try {
                when (type) {
                    1 -> {
                        data.chatUsersArr?.firstOrNull { it.id != dbHelper.getUserData()?.id }?.let {
                            chat.userName = it.userDisplayName
                            chat.symbolsName = it.symbolName
                            it.profileImg?.let {profileImg ->
                                chat.avatar = profileImg
                            }
                        }
                    }
                    2 -> {
                        data.chatGroupName?.let {
                            chat.userName = it
                            chat.symbolsName = it.take(1)
                        }
                        if (!data.chatGroupImage.isNullOrEmpty()) {
                            data.chatGroupImage?.get(0)?.imageUrl?.let{
                                chat.avatar = it
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Timber.e("ChatFragment - setChatListData - errMessage : ${e.message}")
            }
            if (!data.messageKey.isNullOrEmpty()) {
                data.lastMessage = LocalizationUtil.getChatListItemMessage(context, data.messageKey,
                    data.lastMessage, data.messageDynamicChars, data.messageDynamicTranslationList)
            }
            data.lastMessage?.let {
                chat.comment = it
            }
            data.isUnread?.let {
                chat.isHaveUnread = it
            }
            data.lastUpdated?.let {
                chat.time = TimeUtil.getDateFromLists(it)
                chat.rawDate = it
            }
            data.id?.let {
                chat.id = it
            }
            if (chat.userName.isEmpty()) {
                if (type == 1) {
                    chat.userName = dataManager.userName
                    chat.symbolsName = dataManager.symbolName
                } else if (type == 2) {
                    name = ""
                    context?.resources?.getString(R.string.user_settings_group_chat)?.let {
                        name = it
                    }
                    chat.userName = name
                    chat.symbolsName = chat.userName.take(1)
                }
            }
            chatList.add(chat)
            chatListData.add(chat)
        }
        // Only the first page is saved through dbHelper, so that page is what the cache holds.
        if (numberOfPages == 1) {
            dbHelper.saveArrayToDBAsync(chatListData)
        }
        // Example: the first load builds page 1, saves it and sets numberOfPages to 2, so the next
        // load-more asks for page 2.
        numberOfPages++
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The type goes into the arguments, which onViewCreated reads with 1 as the default.
         */
        fun newInstance(type: Int): ChatFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = ChatFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
