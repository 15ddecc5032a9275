/*
 * Argument key telling the dialog to open the unlock screen immediately.
 */
@file:JvmName("SaltoDigitalKeyDialogKt")

package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

const val OPEN_DIGITAL_KEY_ACTIVE_SCREEN = "OPEN_DIGITAL_KEY_ACTIVE_SCREEN"
