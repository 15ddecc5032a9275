// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoTapOpeningTrigger): opening
// when the user taps the phone at the reader.
package com.selbevia.origo.api.ble;

import android.content.Context;

public class OrigoTapOpeningTrigger extends OrigoOpeningTrigger {
    public OrigoTapOpeningTrigger(Context context) {
    }
}
