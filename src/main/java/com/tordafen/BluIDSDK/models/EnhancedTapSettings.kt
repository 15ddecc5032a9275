package com.tordafen.BluIDSDK.models

import java.io.Serializable

data class EnhancedTapSettings (
    var enabled : Boolean,
    var iosBackgroundPower   : Int,
    var iosForegroundPower   : Int,
    var androidPower : Int
): Serializable{
    // Convert Muxed Byte List to Enhanced Tap Settings
    constructor(muxedByte :ArrayList<Byte>)
            : this(
        false,
        0,
        0,
        0
        )
    {
    // Exactly three bytes are required, one per power level. Any other size throws before a field
    // is set.
    if(muxedByte.size!=3){
        throw BluIDSDKException(BluIDSDKError(BluIDSDKErrorType.INVALID_INPUT,"invalidInput") )
    }
        // The high bit of the first byte is the enabled flag; the low 7 bits of each byte hold a negated power level

        enabled = (muxedByte[0].toInt() and 0x7F.inv()).toByte().toInt() == -128
        // For example, bytes 0x85, 0x0A, 0x14 give enabled true and powers -5, -10, -20.
        iosBackgroundPower = 0 - (muxedByte[0].toInt() and 0x7F)
        iosForegroundPower = 0 - (muxedByte[1].toInt() and 0x7F)
        androidPower = 0 - (muxedByte[2].toInt() and 0x7F)
    }
    override fun hashCode(): Int {
        var result = if (enabled) 1 else 0
        result = 31 * result + iosBackgroundPower
        result = 31 * result + iosForegroundPower
        result = 31 * result + androidPower
        return result
    }
}
