package com.tordafen.BluIDSDK.models

import java.io.Serializable

data class GenericBLESettings(
    var power: Int,
    var enabled: Boolean
) : Serializable {
    // The high bit carries the enabled flag, the low 7 bits the power as a negated value.
    constructor(muxedByte: Byte) : this(0, false) {
        // toByte drops sign-extended bits, leaving only bit 7; 0x8A gives true.
        this.enabled = (muxedByte.toInt() and 0x7F.inv()).toByte() == 0x80.toByte()
        // Power spans 0 to -127; 0x8A gives -10.
        this.power = 0 - (muxedByte.toInt() and 0x7F)
    }
}
