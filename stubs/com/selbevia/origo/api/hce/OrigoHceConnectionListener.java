// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.hce.OrigoHceConnectionListener).
package com.selbevia.origo.api.hce;

import com.selbevia.origo.api.OrigoReaderConnectionInfoType;

public interface OrigoHceConnectionListener {
    void onHceSessionOpened();

    void onHceSessionClosed(int reason);

    void onHceSessionInfo(OrigoReaderConnectionInfoType infoType);
}
