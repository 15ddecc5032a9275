/*
 * The user fills in a group chat's name and description here, then Next sends both, trimmed, to
 * ParticipantActivity as a new-chat request. The screen waits for that activity's result. It
 * finishes only on RESULT_OK, so backing out of participant selection returns here with the fields
 * still filled in.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddChatBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.messages.participants.CONTACTS_TYPE
import com.garlero.riseliving.ui.resident.messages.participants.DESCRIPTION_CHAT
import com.garlero.riseliving.ui.resident.messages.participants.IS_NEW_CHAT
import com.garlero.riseliving.ui.resident.messages.participants.NAME_CHAT
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity

/**
 * A new group chat's name and description; Next goes on to choosing its participants. The screen
 * closes once the group is created.
 */
class AddChatActivity : BaseActivity() {

    lateinit var binding: ActivityAddChatBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_chat)
        binding.ivBack.setOnClickListener { onBackPressed() }
        // The extras below are the contract ParticipantActivity reads to start a new group rather
        // than edit an existing chat.
        binding.tvNext.setOnClickListener {
            val intent = Intent(this, ParticipantActivity::class.java)
            intent.putExtra(CONTACTS_TYPE, 2)
            intent.putExtra(IS_NEW_CHAT, true)
            // Leading and trailing spaces are trimmed; empty fields are not checked here and pass
            // on as empty strings.
            intent.putExtra(NAME_CHAT, binding.etChatName.text?.toString()?.trim())
            intent.putExtra(DESCRIPTION_CHAT, binding.etChatDescription.text?.toString()?.trim())
            startActivityForResult(intent, REQUEST_PARTICIPANTS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, and cancelled picks, leave this screen open.
        if (requestCode == REQUEST_PARTICIPANTS && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Only needs to be distinct among this activity's own requests, since onActivityResult
         * matches on it.
         */
        private const val REQUEST_PARTICIPANTS = 1010
    }
}
