/*
 * Holds one immutable record of a user's terms-of-use state and rebuilds it from the JSON that
 * AccessPreferences.setTermsOfUseStatus stores.
 */
package com.norvevik.mobileaccesscore;

import androidx.annotation.Nullable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class TermsOfUseStatus extends OpenpathDateUtil {
    public final int versionId;
    @Nullable
    public final Date acceptedAt;
    public final boolean savedToServer;
    @Nullable
    public final Date lastCheckedAt;
    @Nullable
    public final String localFileName;

    public TermsOfUseStatus(int versionId, @Nullable Date acceptedAt, boolean savedToServer,
            @Nullable Date lastCheckedAt,
            @Nullable String localFileName) {
        this.versionId = versionId;
        this.acceptedAt = acceptedAt;
        this.savedToServer = savedToServer;
        this.lastCheckedAt = lastCheckedAt;
        this.localFileName = localFileName;
    }

    public static TermsOfUseStatus fromJson(String prefsValue) throws JSONException {
        JSONObject jsonObject = new JSONObject(prefsValue);
        // versionId and isSavedToServer are required, because getInt and getBoolean throw
        // JSONException when they are missing.
        int versionId = jsonObject.getInt("versionId");
        // optString returns an empty string for a missing key, and that becomes a null date.
        // setTermsOfUseStatus omits the key for a null date, so nulls round-trip.
        String acceptedStr = jsonObject.optString("acceptedAt");
        Date acceptedAt = acceptedStr.isEmpty() ? null : OpenpathDateUtil.parseStringToUTCDate(
                acceptedStr);
        boolean isSavedToServer = jsonObject.getBoolean("isSavedToServer");
        String lastCheckedStr = jsonObject.optString("lastCheckedAt");

        Date lastCheckedAt = lastCheckedStr.isEmpty() ? null : OpenpathDateUtil.parseStringToUTCDate(
                lastCheckedStr);

        String localFileName;
        try {
            // getString throws for a missing key, so an absent localFileName becomes null instead
            // of failing the parse.
            localFileName = jsonObject.getString("localFileName");
        } catch (JSONException e) {
            localFileName = null;
        }

        return new TermsOfUseStatus(versionId, acceptedAt, isSavedToServer, lastCheckedAt,
                localFileName);
    }

}
