/*
 * Declares four top-level string constants that any code in this notifications view package can
 * use.
 */
package com.garlero.riseliving.ui.resident.notifications.view

const val SHOW_NOTIFICATIONS = "show_notifications"
const val COMMON_ACTIVITY_ADDED = "common_activity_added"
const val WORKORDER_HOLD = "workorder_on_hold_notification_message"
const val WORKORDER_RESUME = "workorder_resume_notification_message"
