/*
 * Drives the participant picker. Two ParticipantFragment tabs report selection changes through
 * onSelectContact. Depending on the intent's mode, it then starts a chat-creation or add-member
 * request through a view model and observes the LiveData that comes back. isRequestRunning stops
 * requests from overlapping; it is cleared only when an answer reports an error, because a
 * successful answer leads to the screen closing. A created chat's id is posted on EventBus and
 * opened in ChatActivity.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNeighborsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatRequest
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.viewModel.GroupDetailViewModel
import com.garlero.riseliving.ui.common.messages.viewModel.ChatListViewModel
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.messages.participants.participant.ParticipantFragment
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

/**
 * These are intent extra keys; when an extra is missing, CONTACTS_TYPE reads as 1 and IS_NEW_CHAT
 * as true.
 */
const val CONTACTS_TYPE = "contacts_type"

const val NAME_CHAT = "name_chat"

const val DESCRIPTION_CHAT = "description_chat"

const val IS_NEW_CHAT = "isNewChat"

/**
 * Choosing chat participants among the property's residents and staff (two tabs).
 * - A new chat (IS_NEW_CHAT) of CONTACTS_TYPE 1: the contact tapped gets a one-to-one chat.
 * - A new chat of CONTACTS_TYPE 2: the contacts chosen get a group chat named NAME_CHAT
 *   (description DESCRIPTION_CHAT) on Create.
 * - Otherwise the contact tapped is added to the group chat service_id; RESULT_OK then tells the
 *   group's info screen to reload.
 * A created chat opens its conversation.
 */
class ParticipantActivity : BaseActivity(), ParticipantFragment.Listener {

    lateinit var activityNeighborsBinding: ActivityNeighborsBinding
    private var chatListViewModel: ChatListViewModel? = null
    private var groupDetailViewModel: GroupDetailViewModel? = null
    /**
     * The fragments are kept in tab order, and the same instances are added to the pager adapter,
     * so selectedContacts reads the tabs' selections directly.
     */
    private val participantFragments = ArrayList<ParticipantFragment>()
    private var contactsType = 1
    private var isNewChat = true
    /**
     * This flag is set before each request and reset only on an error answer, so taps are ignored
     * both during a request and after a success.
     */
    private var isRequestRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityNeighborsBinding = DataBindingUtil.setContentView(this, R.layout.activity_neighbors)
        chatListViewModel = ViewModelProvider(this)[ChatListViewModel::class.java]
        groupDetailViewModel = ViewModelProvider(this)[GroupDetailViewModel::class.java]
        contactsType = intent.getIntExtra(CONTACTS_TYPE, 1)
        isNewChat = intent.getBooleanExtra(IS_NEW_CHAT, true)
        activityNeighborsBinding.tvTitle.text = getString(
            if (isNewChat) R.string.messages_select_participants else R.string.messages_add_participants)
        activityNeighborsBinding.ivBack.setOnClickListener { onBackPressed() }
        // This is the Create button; createChat does nothing when no contact is selected or a
        // request is running.
        activityNeighborsBinding.tvCreate.setOnClickListener { createChat() }

        val pagerAdapter = ParticipantPagerAdapter(supportFragmentManager, this)
        // Residents first, staff second, as the pager's titles expect.
        listOf("4", "3").forEach { userType ->
            val fragment = ParticipantFragment.newInstance(userType)
            // Each fragment gets this activity as its Listener, whose onSelectContact handles the
            // fragment's selection changes.
            fragment.mListener = this
            participantFragments.add(fragment)
            pagerAdapter.addFragment(fragment)
        }
        activityNeighborsBinding.vpPager.adapter = pagerAdapter
        activityNeighborsBinding.tabLayout.setupWithViewPager(activityNeighborsBinding.vpPager)
    }

    /**
     * Merges both tabs' selections, residents first; for example, two residents and one staff
     * member give a list of three.
     */
    private fun selectedContacts(): List<UserContact> = participantFragments.flatMap { it.selectedItem }

    override fun onSelectContact() {
        val selected = selectedContacts()
        // The branches are tried in order, and a running request stops everything. Add-member and
        // one-to-one modes act only when exactly one contact is selected, so with two selected
        // nothing is sent.
        when {
            isRequestRunning -> return
            !isNewChat -> if (selected.size == 1) addGroupMember(selected[0])
            contactsType == 1 -> if (selected.size == 1) createChat()
            // A group chat is created on Create, once someone is chosen.
            else -> if (selected.isEmpty()) activityNeighborsBinding.tvCreate.gone()
                    else activityNeighborsBinding.tvCreate.visible()
        }
    }

    private fun createChat() {
        val selected = selectedContacts()
        if (selected.isEmpty() || isRequestRunning) return
        // mapNotNull drops contacts without an id, so the id list can be shorter than the
        // selection. The name and description are sent only for type 2 and are null when their
        // extras are missing.
        val request = AddChatRequest(
            chatType = contactsType,
            chatUserIds = selected.mapNotNull { it.id },
            chatGroupName = if (contactsType == 2) intent.getStringExtra(NAME_CHAT) else null,
            chatGroupDescription = if (contactsType == 2) intent.getStringExtra(DESCRIPTION_CHAT) else null,
        )
        // The flag is set before the call, so a second Create tap or a selection change cannot
        // start another request.
        isRequestRunning = true
        showProgress()
        chatListViewModel?.addChat(request)?.observe(this, addChatObserver)
    }

    /** As ResidentHomeObserver's ParticipantActivity branch does with the answer. */
    private val addChatObserver = Observer<AddChatResponse?> { chatResponse ->
        hideProgress()
        // Success depends only on a non-empty chatId; any other answer, null included, shows its
        // errorMessage and allows a retry.
        if (!chatResponse?.chatData?.chatId.isNullOrEmpty()) {
            val participantsCreatedSuccess = resources.getString(R.string.messages_chat_created)
            val chatIdString = chatResponse?.chatData?.chatId
            // If the snackbar throws, the error is printed and the delayed open is not scheduled,
            // but the event below is still posted.
            try {
                SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), participantsCreatedSuccess)
                // The conversation opens 2000 ms later, after the snackbar has appeared.
                Handler(Looper.getMainLooper()).postDelayed({ openCreatedChat(chatIdString) }, 2000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The event is posted right away, without waiting for the delayed open.
            EventBus.passEvent(Event().updateSingleChatEvent(chatResponse?.chatData?.chatId, contactsType))
        } else {
            isRequestRunning = false
            displayErrorSnackBar(chatResponse?.errorMessage)
        }
    }

    /** Opens the created chat's conversation in place of this screen. */
    private fun openCreatedChat(chatId: String?) {
        // The delayed call can arrive after the screen has started closing; in that case it starts
        // nothing.
        if (isFinishing) return
        val intent = Intent(this, ChatActivity::class.java)
        // service_id carries the chat id, the same key this screen reads as the group id in
        // add-member mode.
        intent.putExtra("service_id", chatId)
        intent.putExtra("chatType", contactsType)
        intent.putExtra("isChatUpdate", true)
        startActivity(intent)
        // The result is set before finish, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun addGroupMember(contact: UserContact) {
        isRequestRunning = true
        showProgress()
        // The group id comes from the service_id extra, and the contact's id is sent as it is.
        groupDetailViewModel?.addGroupMember(intent.getStringExtra("service_id"), contact.id)
            ?.observe(this, addGroupMemberObserver)
    }

    /** As HidHelperObserver0's ParticipantActivity branch does with the answer. */
    private val addGroupMemberObserver = Observer<AddGroupChatMemberResponse> { newGroupListResponse ->
        hideProgress()
        val message = newGroupListResponse.message
        // On success with a null message nothing is shown; the result is set and the screen closes.
        if (newGroupListResponse.errorMessage.isNullOrEmpty()) {
            if (message != null) {
                // The listener receives the answer and this activity; the other branch calls its
                // onSnackbarDismissed directly, so both paths reach the same completion.
                SnackbarUtil.displaySnackbarShortWithListener(
                    applicationContext,
                    activityNeighborsBinding.vpPager,
                    message, ParticipantActivityAddGroupMemberObserver(newGroupListResponse, this)
                )
            } else {
                ParticipantActivityAddGroupMemberObserver(newGroupListResponse, this).onSnackbarDismissed()
            }
        } else {
            // The flag is reset only on error, so another contact can be tapped and retried.
            isRequestRunning = false
            displayErrorSnackBar(newGroupListResponse.errorMessage)
        }
    }
}
