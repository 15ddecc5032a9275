// Stand-in for Salto JustIN Mobile SDK (com.saltosystems.justinmobile.sdk.model.MobileKey): the mobile
// key data (mkey) handed to the lock.
package com.saltosystems.justinmobile.sdk.model;

public class MobileKey {
    private final String data;

    public MobileKey(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
