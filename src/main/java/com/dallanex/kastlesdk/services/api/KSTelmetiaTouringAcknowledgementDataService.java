/*
 * Sends the touring acknowledgements that are queued in the app preferences as a set of JSON
 * strings, and removes each one once it is settled. Each stored string is parsed into
 * KSTelmetiaTourAcknowledgementModel and handed to KSTelmetiaTouringUtil. The callback removes
 * that exact string when the response carries no error. Each removal re-reads the stored set under
 * the class lock, so removals made from separate callbacks each start from the latest saved set.
 */
package com.dallanex.kastlesdk.services.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Set;

/**
 * Sends the pending touring acknowledgements (queued as JSON in the preferences) to the server,
 * and drops each one the server accepted.
 */
public class KSTelmetiaTouringAcknowledgementDataService {

    public static final String TAG = "com.dallanex.kastlesdk.services.api.KSTelmetiaTouringAcknowledgementDataService";

    /**
     * Sends every pending acknowledgement. Without a network nothing is sent; they stay queued.
     */
    public static void startTouringAcknowledgementDataJob() {
        if (!Utils.isNetworkAvailable()) {
            KSLogger.i(null, TAG, "No network - touring acknowledgements stay pending");
            return;
        }
        Set<String> pending = KSAppPreference.getTouringAcknowledgementRequestParams();
        Gson gson = new Gson();
        for (final String json : pending) {
            KSTelmetiaTourAcknowledgementModel model;
            try {
                model = gson.fromJson(json, KSTelmetiaTourAcknowledgementModel.class);
            } catch (JsonSyntaxException e) {
                KSLogger.exception(null, TAG, e);
                // A string that cannot be parsed would fail on every run, so it is dropped from
                // the queue instead of being retried.
                removePending(json);
                continue;
            }
            // The lambda captures the original string, which is also the entry's key in the stored
            // set, so a success removes exactly the entry that was sent.
            KSTelmetiaTouringUtil.invokeTouringAcknowledgementAPI(model, response -> {
                KSCommonResponse commonResponse = (KSCommonResponse) response;
                if (commonResponse.getError() == null) {
                    KSLogger.i(null, TAG, "Touring acknowledgement sent : " + json);
                    removePending(json);
                } else {
                    // On an error the entry stays in the stored set, so a later run sends it
                    // again.
                    KSLogger.i(null, TAG, "Touring acknowledgement failed : " + commonResponse.getError().getDescription());
                }
            });
        }
    }

    private static synchronized void removePending(String json) {
        Set<String> set = KSAppPreference.getTouringAcknowledgementRequestParams();
        // Writing back only when the string was present makes a repeated removal of the same entry
        // a no-op.
        if (set.remove(json)) {
            KSAppPreference.setTouringAcknowledgementRequestParams(set);
        }
    }
}
