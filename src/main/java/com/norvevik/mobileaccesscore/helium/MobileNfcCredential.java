package com.norvevik.mobileaccesscore.helium;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NFC part of a mobile credential: the DESFire-style application id (hex), its read key (hex),
 * the file number and file contents (hex) the phone emulates for readers.
 */
public class MobileNfcCredential {
    public String appId;
    public String appReadKey;
    public int fileNumber;
    public String fileData;

    public MobileNfcCredential(String appId, String appReadKey, int fileNumber, String fileData) {
        this.appId = appId;
        this.appReadKey = appReadKey;
        this.fileNumber = fileNumber;
        this.fileData = fileData;
    }

    /**
     * Reads the credential's "mobile" object; the NFC values sit in its "nfc" object when present,
     * else on the object itself.
     */
    public static MobileNfcCredential fromJS(String json) throws JSONException {
        JSONObject mobile = new JSONObject(json);
        JSONObject nfc = mobile.optJSONObject("nfc");
        if (nfc == null) {
            nfc = mobile;
        }
        return new MobileNfcCredential(nfc.optString("appId", ""), nfc.optString("appReadKey", ""),
                nfc.optInt("fileNumber", 0), nfc.optString("fileData", ""));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("appReadKey", appReadKey);
        json.put("fileNumber", fileNumber);
        json.put("fileData", fileData);
        return json;
    }
}
