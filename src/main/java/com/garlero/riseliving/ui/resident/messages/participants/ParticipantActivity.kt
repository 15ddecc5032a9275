package com.garlero.riseliving.ui.resident.messages.participants

/**
 * Senders and readers must share these exact key strings.
 */
const val CONTACTS_TYPE = "contacts_type"

const val NAME_CHAT = "name_chat"

const val DESCRIPTION_CHAT = "description_chat"

const val IS_NEW_CHAT = "isNewChat"
