/*
 * Shows one chat conversation as a reversed, paged list of MessageChat items, with the newest
 * message at index 0, and posts the user's own text or image messages. onCreate reads the chat id
 * and type from the intent, builds the list in initUi, then getChatData asks for a page of
 * messages and the chat details. chatThreadObserver passes each page to setChatThreadData, which
 * builds items with createMessageItem through the shared prevDate, preUserId and preUserIdNew
 * fields. Scrolling to the oldest item adds a loading placeholder and asks for the next page. A
 * sent message is inserted at once; the server reply then triggers a reload of page 1 through
 * updateChatObserver.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityChatBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.common.messages.chatConversation.model.AddChatThreadRequest
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatResults
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.viewModel.ChatConversationViewModel
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetail
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.base.BaseActivityWithComment
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocalizationUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.alert
import timber.log.Timber
import java.util.UUID

class ChatActivity : BaseActivityWithComment() {
    private lateinit var binding: ActivityChatBinding
    private var chatAdapter: ChatAdapter? = null
    private var viewModel: ChatConversationViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    /**
     * When true, onBackPressed returns RESULT_OK. It starts from the "isChatUpdate" extra and is
     * set after reloads in onActivityResult.
     */
    private var isChatListUpdate: Boolean = false
    private var currentParticipantsId: ArrayList<String> = arrayListOf()
    private var currentAdminsId: ArrayList<String> = arrayListOf()
    private var messageChatList: ArrayList<MessageChat> = arrayListOf()
    /**
     * One shared placeholder whose viewType is set to 0 in initAdapter; its presence in
     * messageChatList is what isLoadMoreInProgress checks.
     */
    private val loadingItem = MessageChat()
    private var prevDate = ""
    private var preUserId = ""
    private var preUserIdNew = ""
    private var chatId = ""
    private var chatType = 0
    /**
     * Page number sent with the next request. It starts at 1, goes up after each applied page, and
     * is reset to 1 before each full reload.
     */
    private var pageCount = 1
    /**
     * Server's total message count. createMessageItem compares it with messageChatList.size to
     * find the oldest message overall: with a count of 45, the item built while the list holds 44
     * is that oldest one.
     */
    private var chatItemCount = 0
    /**
     * Set when a page brings fewer than 20 results; the scroll listener then stops asking for
     * more.
     */
    private var isLastPage = false
    /**
     * Handles paged loads: removes the placeholder, then appends the page or shows the error.
     */
    private val chatThreadObserver =
        Observer<ChatThreadResponse> { chatThreadResponse ->
            invisible(binding.progressBar)
            // drop the load-more placeholder before adding the new page
            messageChatList.removeAll {
                it.viewType == 0
            }
            // removeAll gives no positions, so the whole list is refreshed; this is skipped when
            // nothing is left.
            if (!messageChatList.isNullOrEmpty()) {
                chatAdapter?.notifyDataSetChanged()
            }
            if (chatThreadResponse.errorMessage.isNullOrEmpty()) {
                setChatThreadData(chatThreadResponse)
            } else {
                displayErrorSnackBar(chatThreadResponse.errorMessage)
            }
        }
    /**
     * Full reload from page 1. An error response leaves the current list untouched. After
     * setChatThreadData runs, pageCount is 2, so the next scroll load asks for page 2.
     */
    private val updateChatObserver =
        Observer<ChatThreadResponse> { chatThreadResponse ->
            if (chatThreadResponse.errorMessage.isNullOrEmpty()) {
                messageChatList.clear()
                chatAdapter?.notifyDataSetChanged()
                pageCount = 1
                isLastPage = false
                setChatThreadData(chatThreadResponse)
            }
        }
    private val chatDetailsObserver =
        Observer<ChatDetailsResponse> { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                response.chatDetail?.let { chat ->
                    setChatDetailsData(chat)
                }
            }
        }
    /**
     * Runs when the add-message call answers, whatever the payload, and reloads this chat.
     */
    private val addChatThreadObserver = Observer<Any?> {
        updateChat(chatId, chatType)
    }
    /**
     * Leaving the chat is handled like a deletion: the screen broadcasts it, shows a toast and
     * closes.
     */
    private var exitChatObserver: Observer<Any?> = Observer {
        invisible(binding.progressBar)
        chatDeleted(chatId, chatType)
    }
    /**
     * Text comes from the shared comment input; null or empty text is ignored.
     */
    private val textMessageObserver = Observer<String?> { textMessage ->
        if (!textMessage.isNullOrEmpty()) {
            sendMessage(textMessage, arrayListOf())
        }
    }
    /**
     * Image paths from the same input are sent with an empty text.
     */
    private val imageMessageObserver = Observer<ArrayList<String>?> { imagesFilePathsList ->
        if (!imagesFilePathsList.isNullOrEmpty()) {
            sendMessage("", imagesFilePathsList)
        }
    }
    var disposable: Disposable? = null
    private var commentSharedViewModel: CommentSharedViewModel? = null
    /**
     * Marks a refresh asked for by another screen; onActivityResult uses it and clears it.
     */
    private var isThreadRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_chat, null, false)
        setContentView(binding.root)
        // A missing "service_id" extra leaves an empty chat id.
        chatId = intent.getStringExtra("service_id") ?: ""
        viewModel =
            ViewModelProvider(this).get(
                ChatConversationViewModel::class.java
            )
        groupDetailViewModel =
            ViewModelProvider(this).get(
                GroupDetailViewModel::class.java
            )
        commentSharedViewModel =
            ViewModelProvider(this).get(
                CommentSharedViewModel::class.java
            )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        isChatListUpdate = intent.getBooleanExtra("isChatUpdate", false)
        isHideKeyboard = false
        // initUi reads chatType and creates the adapter and layout manager before any data is
        // requested, so the observers and the scroll listener find them ready.
        initUi()

        checkIsFromPush()
        getChatData()

        commentSharedViewModel?.mutableCommentPostLiveData?.observe(this, textMessageObserver)
        commentSharedViewModel?.mutableCommentPostMediaLiveData?.observe(this, imageMessageObserver)

        Timber.d("checkIsLoadedFromListScreen")
        // When not opened from the list screen, a resident's contact lists are loaded if they are
        // not loaded yet.
        intent?.extras?.let { bundle ->
            val isFromList = bundle.getBoolean("isFromListScreen", false)
            if (!isFromList) {
                Timber.d("IS_FROM_LIST_SCREEN")
                if (dataManager.isResident) {
                    if (!dataManager.isResidentUsersLoaded) {
                        App.baseServerDataHelper.getAllResidentsContacts()
                    }
                    if (!dataManager.isStaffUsersLoaded) {
                        App.baseServerDataHelper.getAllStaffsContacts()
                    }
                }
            }
        }
        // The subscription is disposed in onDestroy. The flag is assigned on every refresh event,
        // so a later event for another chat clears it.
        disposable = EventBus.events.subscribe({
            Timber.d( "ChatActivity, Event : ${it.event}")
            when (it.event) {
                "EVENT_SINGLE_CHAT_REFRESH" -> {
                    isThreadRefresh = it.chatType == chatType && chatId == it.chatId
                }
            }
        }, {
            Timber.d( "ChatActivity, throwable : $it")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentChatDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffChatDetails)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each call, including every load-more, asks for page pageCount and also asks for the chat
     * details again.
     */
    fun getChatData() {
        viewModel?.getChatThreads(chatId, pageCount)?.observe(this, chatThreadObserver)
        groupDetailViewModel?.getChatDetails(chatId)?.observe(this, chatDetailsObserver)
    }

    /**
     * Turns one server result into a MessageChat. viewType 2 marks the current user's messages and
     * 1 marks others'. posNumber is the index inside the page, and -1 is handled as an item at
     * index 0.
     */
    fun createMessageItem(results: ChatResults?, posNumber: Int): MessageChat {
        Timber.d( "createMessageItem message ------ ${results?.message}")
        val chatItem = MessageChat("", "", "", "", "", "", "", 0, "", false, false, "", true, ArrayList())
        // When a message key is present, the localized text is written back into results.message
        // before it is copied.
        if (results?.messageKey.isNullOrEmpty().not()) {
            results?.apply {
                message = LocalizationUtil.getChatListItemMessage(  this@ChatActivity,
                        messageKey, message, messageDynamicChars, messageDynamicTranslationList)
            }
        }
        results?.message?.let {
            chatItem.message = it
        }
        try {
            // Removes this escaped character sequence from the text.
            chatItem.message = chatItem.message.replace("\ud83d\udcf7", "")
        } catch (e: Exception) {
        }
        // A missing author or name gives an empty string.
        chatItem.username = results?.author?.userDisplayName ?: ""
        try {
            // A null symbol name becomes the text "null" through toString.
            chatItem.symbolsName = results?.author?.symbolName.toString()
        } catch (e: Exception) {
        }
        results?.author?.profileImg?.let {
            chatItem.avatar = it
        }
        results?.created?.let {
            chatItem.time = it
        }
        results?.id?.let {
            chatItem.id = it
        }
        results?.author?.id?.let {
            chatItem.userId = it
            if (dataManager.userIdEqualsCurrentUser(it)) {
                chatItem.viewType = 2
            } else {
                chatItem.viewType = 1
            }

            // In group chats (type 2) the name shows on the oldest message overall, or when the
            // older neighbour in preUserId has a different author.
            if (chatType == 2) {
                if (messageChatList.size == chatItemCount - 1) {
                    chatItem.nameVisible = true
                } else {
                    chatItem.nameVisible = preUserId != results.usersId
                }
            }

            // The avatar shows when the newer neighbour in preUserIdNew has a different author.
            // For the first item of an empty list this check is skipped.
            if (posNumber >= 0 && messageChatList.size > 0 && posNumber <= messageChatList.size) {
                chatItem.ivProfileVisible = preUserIdNew != results.usersId
            }

            // With posNumber -1, the current index 0 item keeps its avatar only if its author
            // differs from the new item's author.
            if (posNumber == -1 && messageChatList.size > 1) {
                val item = messageChatList[0]
                item.ivProfileVisible = results.usersId != item.userId
                messageChatList[0] = item
                chatItem.ivProfileVisible = true
            }
        }
        results?.images?.let { images ->
            chatItem.imageList = ArrayList()
            // Each image URL gets baseUrl as a prefix.
            images.map { image ->
                chatItem.imageList?.add("$baseUrl${image.url}")
            }
        }
        // The date header shows on the oldest message overall, or when the day differs from the
        // older neighbour. For example, created on the 10th at 09:00 with prevDate on the 9th at
        // 23:00 shows a header.
        chatItem.dateVisible = if (messageChatList.size == chatItemCount - 1) {
            true
        } else {
            !DateUtils.isEqualsTwoDatesWithoutTimes(prevDate, results?.created)
        }
        return chatItem
    }

    fun setChatThreadData(response: ChatThreadResponse?) {
        chatItemCount = response?.threadData?.count ?: 0

        response?.threadData?.results?.let { list ->
            if (list.isNullOrEmpty() || (list.size < 20)) {
                isLastPage = true
            }
            // Order matters here. preUserId and prevDate are set from list[i + 1], the older
            // neighbour, before the item is built. preUserIdNew is set after, so the next item
            // sees its newer neighbour. For the last item of a page nothing updates, so it
            // compares against its own author and date until the next page corrects it below.
            if (messageChatList.isNotEmpty() && list.isNotEmpty()) {
                // With the reversed layout, the last index is the oldest item shown at the top. It
                // is checked again against list[0], the newest item of the new page, because it
                // was built without knowing this neighbour.
                val lastIndex = messageChatList.size - 1
                val lastItem = messageChatList[lastIndex]
                lastItem.dateVisible = !DateUtils.isEqualsTwoDatesWithoutTimes(lastItem.time, list[0].created)
                if (chatType == 2) {
                    lastItem.nameVisible = lastItem.userId != list[0].author?.id
                }
                chatAdapter?.notifyItemChanged(lastIndex)
            }
            for (i in list.indices) {
                if (i < list.size - 1) {
                    list[i + 1].usersId?.run {
                        preUserId = this
                    }
                    list[i + 1].created?.let {
                        prevDate = it
                    }
                }
                messageChatList.add(createMessageItem(list[i], i))
                list[i].usersId?.let {
                    preUserIdNew = it
                }
                // Each item is reported on its own, so items already on screen keep their
                // positions.
                chatAdapter?.notifyItemInserted(messageChatList.size - 1)
            }
            // Only the first page jumps to position 0, the newest message at the bottom.
            if (pageCount == 1) {
                binding.rvData.scrollToPosition(0)
            }
            pageCount++
        }
    }

    @SuppressLint("CheckResult")
    override fun initUi() {
        // Defaults to 0 when missing; setChatDetailsData later replaces it with the server's
        // value.
        chatType = intent.getIntExtra("chatType", 0)
        if (intent.getStringExtra("chatTitle") != null) {
            binding.tvName.text = intent.getStringExtra("chatTitle")
        }
        ViewUtil.loadAvatarImage(
            intent.getStringExtra("chatIcon"), intent.getStringExtra("symbolName"),
            binding.civAvatar, applicationContext, binding.progressBarAvatar
        )
        binding.ivAdd.setOnClickListener { openGroupDetail() }
        // Leaving the chat needs a confirmation first.
        binding.ivDelete.setOnClickListener {
            alert(resources.getString(R.string.messages_are_you_sure_exit_chat_group)) {
                positiveButton(R.string.common_yes) { dialog ->
                    dialog.dismiss()
                    exitChat()
                }
                negativeButton(R.string.common_cancel) { dialog ->
                    dialog.dismiss()
                }
            }.show()
        }
        initAdapter()
        visible(binding.progressBar)
        binding.civAvatar.setOnClickListener { openGroupDetail() }
        binding.tvName.setOnClickListener { openGroupDetail() }
    }

    fun isLoadMoreInProgress() = messageChatList.any {
        it.viewType == 0
    }

    fun initAdapter() {
        loadingItem.viewType = 0
        chatAdapter = ChatAdapter(messageChatList, applicationContext, supportFragmentManager)
        layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // reverseLayout puts index 0 at the bottom, so older pages appended at the end grow
        // upward.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        binding.rvData.adapter = chatAdapter
        binding.rvData.layoutManager = layoutManager
        chatAdapter?.setListener(object : ChatAdapter.AdapterListener {
            override fun onClickPhoto(url: String) {
                ViewUtil.showBigPhotoFragment(null, null, url, supportFragmentManager)
            }
        })
        // load older messages on scroll
        binding.rvData.addOnScrollListener(recyclerViewScrollListener)
    }

    /**
     * Only group chats (type 2) open the detail screen; onActivityResult handles request code 1.
     */
    fun openGroupDetail() {
        if (chatType == 2) {
            val intent = Intent(this, ChatDetailActivity::class.java)
            intent.putExtra("service_id", getIntent().getStringExtra("service_id"))
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Fills the header and input area from the chat details, and replaces chatType with the
     * server's value.
     */
    fun setChatDetailsData(details: ChatDetail) {
        chatType = details.chatType
        when {
            // Every type other than 1 is shown as a group. The title falls back to a generic
            // string, and the avatar uses the first group image with the title's first letter.
            chatType != 1 -> {
                binding.tvName.text =
                    if (details.chatGroupName.isNullOrEmpty())
                        resources.getString(R.string.user_settings_group_chat)
                     else details.chatGroupName

                details.chatGroupImage?.let { chatGroupImage ->
                    try {
                        var chatGroupImageUrl: String? = ""
                        if (chatGroupImage.isNotEmpty()) {
                            chatGroupImageUrl = chatGroupImage[0].imageUrl
                        }
                        val nameInitial = binding.tvName.text.toString().take(1)
                        ViewUtil.loadAvatarImage(chatGroupImageUrl, nameInitial, binding.civAvatar, applicationContext, binding.progressBarAvatar)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The add button appears only when the current user's id is in the admin list.
                if (details.chatUserAdminIdsList?.find { it == dataManager.userId } != null) {
                    visible(binding.ivAdd)
                }
            }
            else -> {
                var contactName = ""
                // For type 1, the title is the first participant whose id differs from the stored
                // user. If there is none, the user's own name and avatar are shown.
                details.chatUsersList?.find { it.id != dbHelper.getUserData()?.id }
                        ?.let { contact ->
                            contactName = contact.userDisplayName ?: ""
                            ViewUtil.loadAvatarImage(
                                contact.profileImg, contact.symbolName,
                                binding.civAvatar, applicationContext, binding.progressBarAvatar
                            )
                        }
                if (contactName.isEmpty()) {
                    binding.tvName.text = dataManager.userName
                    ViewUtil.loadAvatarImage(
                            dataManager.avatar, dataManager.symbolName,
                            binding.civAvatar, applicationContext, binding.progressBarAvatar
                    )
                } else {
                    binding.tvName.text = contactName
                }
                visible(binding.ivDelete)
            }
        }

        if (dataManager.isResident) {
            val contact = details.chatUsersList?.find {
                it.id != dataManager.userId && it.userTypeId?.toInt() == 3 }
        }

        // Admin ids are appended, not replaced.
        details.chatUserAdminIdsList?.let {
            currentAdminsId.addAll(it)
        }

        // A disallowed text replaces the input area with that message.
        if (details.neighborChatDisallowedText.isNullOrEmpty().not()) {
            visible(binding.chatErrorMessage)
            binding.chatErrorMessage.text = details.neighborChatDisallowedText
            gone(binding.commentLayout)
        } else {
            gone(binding.chatErrorMessage)
            visible(binding.commentLayout)

            details.chatUserIdsList?.let {
                currentParticipantsId.addAll(it)
                // A one-to-one chat with a single participant shows the error view and hides the
                // input.
                if (chatType == 1 && it.size == 1) {
                    visible(binding.chatErrorMessage)
                    gone(binding.commentLayout)
                }
            }
        }
    }

    /**
     * Request 1 comes from the detail screen. It reloads when the group details changed; otherwise
     * it closes with RESULT_OK. Request 1004 always reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 ->
                    if (data?.getBooleanExtra("isGroupDetailsUpdate", false) == true) {
                        messageChatList.clear()
                        chatAdapter?.notifyDataSetChanged()
                        pageCount = 1
                        isLastPage = false
                        isChatListUpdate = true
                        getChatData()
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                1004 -> {
                    messageChatList.clear()
                    chatAdapter?.notifyDataSetChanged()
                    pageCount = 1
                    isLastPage = false
                    isChatListUpdate = true
                    getChatData()
                }
            }
        }
        // A pending refresh from the event bus runs after any result, whatever the code.
        if (isThreadRefresh) {
            isThreadRefresh = false
            viewModel?.getChatThreads(chatId, 1)?.observe(this, updateChatObserver)
        }
    }

    private fun exitChat() {
        val progressBar = binding.progressBar
        visible(progressBar)
        // Passes true, this chat's id and the current user's id; the observer closes the screen
        // afterwards.
        groupDetailViewModel?.exitChat(true, chatId, dataManager.userId)
            ?.observe(this, exitChatObserver)
    }

    /**
     * Shows the message at once as the newest item, before the server call. A random
     * messagePostUniqueId is sent with the request as well.
     */
    private fun sendMessage(textMessage: String, imagesFilePathsList: ArrayList<String>) {
        val messageItem = MessageChat("", "", "", "", "", "", "", 0, "", false, false, "", true)
        messageItem.message = textMessage
        messageItem.messagePostUniqueId = UUID.randomUUID().toString()
        messageItem.username = dataManager.userName
        dataManager.userId?.let {
            messageItem.userId = it
        }
        dataManager.avatar?.let {
            messageItem.avatar = it
        }
        messageItem.symbolsName = dataManager.symbolName
        messageItem.time = TimeUtil.msToServerFormat(System.currentTimeMillis())
        messageItem.viewType = 2
        // The previous newest item hides its avatar when it is also from the current user, because
        // the new message now sits below it. The neighbour fields are moved to this user.
        if (messageChatList.size > 0) { // if messages list is not empty
            val item = messageChatList[0]
            item.ivProfileVisible = (item.userId != dataManager.userId)
            messageChatList[0] = item
            chatAdapter?.notifyItemChanged(0)
            dataManager.userId?.let { id ->
                preUserIdNew = id
                preUserId = id
            }

            prevDate = messageChatList[0].time
            // A date header appears when the day differs from the previous newest message's day.
            messageItem.dateVisible = !DateUtils.isEqualsTwoDatesWithoutTimes(prevDate, messageItem.time)
        } else {
            messageItem.dateVisible = true
        }
        if (imagesFilePathsList.isNotEmpty()) {
            messageItem.imagesFilePathsList = imagesFilePathsList
        }
        messageChatList.add(0, messageItem)
        chatAdapter?.notifyItemInserted(0)
        binding.rvData.smoothScrollToPosition(0)

        // The request carries the same unique id, images and text as the local item.
        val addChatThreadRequest  = AddChatThreadRequest().apply {
            this.serviceId = chatId
            messagePostUniqueId = messageItem.messagePostUniqueId
            chatImagesList = imagesFilePathsList
            chatThreadPostData.message = textMessage
        }
        viewModel?.addChatMessage(addChatThreadRequest)?.observe(this@ChatActivity, addChatThreadObserver)
    }

    /**
     * Scrolls to the newest message after the base class handles the view.
     */
    override fun scrollToView() {
        super.scrollToView()
        binding.rvData.scrollToPosition(0)
    }

    /**
     * RESULT_OK tells the caller that the chat list changed.
     */
    override fun onBackPressed() {
        if (isChatListUpdate) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * Broadcasts the update to other screens, and reloads page 1 only when the ids match this
     * screen.
     */
    fun updateChat(chatId: String?, chatType: Int?) {
        EventBus.passEvent(Event().updateSingleChatEvent(chatId, chatType))

        if (chatType == this.chatType && this.chatId == chatId) {
            viewModel?.getChatThreads(this.chatId, 1)?.observe(this, updateChatObserver)
        }
    }

    /**
     * Broadcasts the deletion, shows a toast and leaves through onBackPressed, so isChatListUpdate
     * still sets the result.
     */
    fun chatDeleted(chatId: String?, chatType: Int?) {
        EventBus.passEvent(Event().deleteSingleChatEvent(chatId, chatType))
        Toast.makeText(applicationContext, resources.getString(R.string.messages_group_has_been_deleted_message), Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    /**
     * In the reversed list, the last visible position is the oldest loaded item at the top.
     */
    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rvView: RecyclerView, dX: Int, dY: Int) {
            super.onScrolled(rvView, dX, dY)
            val lastVisibleItemFirstPosition = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount

            // This comes down to the last visible position + 1. With last visible 39 and 40 items,
            // 40 equals 40 and is at least 20, so more is loaded.
            val visibleItemsCount = (layoutManager.findLastVisibleItemPosition() + 1 - lastVisibleItemFirstPosition) + lastVisibleItemFirstPosition
            if (visibleItemsCount == totalItemCount && visibleItemsCount >= 20) {
                if (messageChatList.size > 0 && !isLoadMoreInProgress() && !isLastPage) {
                    Timber.d( "OnScrollListener Load More true")
                    if (!isLoadMoreInProgress()) {
                        // show the loading item (view type 0) at the end of the list
                        binding.rvData.post {
                            messageChatList.add(loadingItem)
                            chatAdapter?.notifyItemInserted(messageChatList.size - 1)
                        }
                    }
                    // pageCount already points to the next page, since it went up after the
                    // previous page.
                    getChatData()
                }
            }
        }
    }
}
