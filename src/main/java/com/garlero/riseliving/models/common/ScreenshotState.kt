package com.garlero.riseliving.models.common

/**
 * Whether the profile screen lets the user take screenshots: Disabled while the QR code and pin
 * are shown (FLAG_SECURE), Enabled once the user leaves for another screen, Idle before either.
 */
sealed class ScreenshotState {
    object Disabled : ScreenshotState()
    object Enabled : ScreenshotState()
    object Idle : ScreenshotState()
}
