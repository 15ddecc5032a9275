/*
 * A Runnable that picks one of three actions by classId and casts captured to the type that action
 * needs; a mismatched pair throws ClassCastException when run.
 */
package com.norvevik.mobileaccesscore

import android.content.Context
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.profileinstaller.ProfileInstaller

class SyntheticRunnable0(
    private val captured: Any,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Same update as LocationUpdater.onReaderConnecting: count the connect and open
                // the time segment only at depth zero.
                val updater = captured as LocationUpdater
                updater.bleReaderConnectCount++
                if (updater.bleReaderConnectingCount == 0) {
                    updater.bleReaderConnectSegmentStart =
                        System.currentTimeMillis()
                }
                updater.bleReaderConnectingCount++
            }

            1 -> {
                val loader = captured as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                loader.loadInternal()
            }

            else -> {
                // Any classId other than 0 or 1 lands here, so captured must then be a Context.
                val context = captured as Context
                ProfileInstaller.writeProfile(context)
            }
        }
    }
}
