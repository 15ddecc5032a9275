package com.garlero.riseliving.utils.qrcode

/** What a QR code built by [QRGEncoder] holds. */
object QRGContents {

    object Type {
        /** Plain text (an id, a link). */
        const val TEXT = "TEXT_TYPE"
    }
}
