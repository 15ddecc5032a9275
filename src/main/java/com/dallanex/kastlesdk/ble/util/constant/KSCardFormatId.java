/*
 * Integer identifiers for card formats, held as interface constants, with zero reserved for an
 * invalid format.
 */
package com.dallanex.kastlesdk.ble.util.constant;

public interface KSCardFormatId {
    int CARD_FORMAT_ID_INVALID              =  0;
    int CARD_FORMAT_ID_TELMETIA             = 38;
    int CARD_FORMAT_ID_DALLANEX               = 32;
    int CARD_FORMAT_ID_DALLANEX_PKOC          = 53;
    int CARD_FORMAT_ID_DORMAKABA            = 66;
    int NFC_CARD_FORMAT_ID                  = 59;
}
