/*
 * Starts the offline touring credential work for one reader on a background thread, or reports an
 * authentication failure. execute requires both a non-empty stored security token and
 * KSBLEUtil.isValidUser(). When either check fails, it posts to the main looper a
 * KSTelmetiaTourCredentialResponse carrying error 9003 and no data.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData;
import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;

import java.util.ArrayList;
import java.util.List;

public class KSTelmetiaOfflineTourCredentialAPI {

    //Callback
    public KSServiceCallback mCallback;

    /**
     * Passed unchanged to KSTelmetiaOfflineTourCredentialTask; this class does not check its
     * value.
     */
    public int mReaderId;

    public KSTelmetiaOfflineTourCredentialAPI(KSServiceCallback callback, int readerId) {
        mReaderId = readerId;
        mCallback = callback;
    }

    public void execute() {
        String securityToken = Utils.getSecurityTokenFromPreference();

        if(!securityToken.equals("") && KSBLEUtil.isValidUser()) {

            // The task gets this instance and the reader id; execute returns at once and sends no
            // callback itself on this path.
            new Thread(new KSTelmetiaOfflineTourCredentialTask(this, mReaderId)).start();
        } else {

            final KSError error;
            KSError ksError = new KSError();
            ksError.setCode(9003);
            ksError.setDescription("Authentication failed.");
            error = ksError;

            final KSTelmetiaCredentialData credentialData = null;

            // The failure is posted to the main looper, so the callback runs on the main thread
            // after execute has returned, even when execute was called there.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    KSTelmetiaTourCredentialResponse credentialResponse =
                            new KSTelmetiaTourCredentialResponse();
                    KSTelmetiaTourCredentialsData  credentialsData =
                            new KSTelmetiaTourCredentialsData();
                    List<KSTelmetiaCredentialData> telmetiaCredentialDataList = new ArrayList<>();
                    telmetiaCredentialDataList.add(credentialData);
                    credentialsData.setCredentialData(telmetiaCredentialDataList);

                    credentialResponse.setData(credentialsData);

                    // On this path error is the 9003 built above, so the data set just before is
                    // replaced by null and only the error reaches the callback.
                    if(error != null) {
                        credentialResponse.setError(error);
                        credentialResponse.setData(null);
                    }

                    mCallback.onResponse(credentialResponse);
                }
            });
        }
    }
}
