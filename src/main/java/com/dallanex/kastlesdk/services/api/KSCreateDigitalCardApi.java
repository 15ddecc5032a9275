/*
 * Sends a create-digital-card request and reports each outcome as one KSRegisterUserResponse.
 * executeRequest runs local checks in order (card format, then sign-in token, then connectivity)
 * and stops at the first failure without contacting the server. Otherwise it stamps the device
 * time and sends the request, with this object as both the success and the error listener. On a
 * successful reply the card details are stored by a separate thread, while the callback is
 * answered at once.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSCreateDigitalCardNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;

/**
 * POST 4.2/CreateDigitalCard: creates the device's digital card of a card format and keeps it in
 * the SDK database. The callback gets a KSRegisterUserResponse.
 */
public class KSCreateDigitalCardApi extends KSVolleyBaseNetworkAPI {

    /**
     * Used without a null check on every outcome, so a callback must be supplied.
     */
    public final KSServiceCallback mCallback;
    /**
     * Must be non-null. executeRequest writes the device time into it, so the same request object
     * changes on each run.
     */
    public final KSCreateDigitalCardNetworkRequest mCreateDigitalCardNetworkRequest;

    public KSCreateDigitalCardApi(KSCreateDigitalCardNetworkRequest request, KSServiceCallback callback) {
        mCreateDigitalCardNetworkRequest = request;
        mCallback = callback;
    }

    /**
     * A missing card format gives error 9004; a missing token 9003; no network 9000.
     */
    public void executeRequest() {
        // Because the checks run in this order, a request missing both the card format and the
        // token reports only the card-format error.
        if (TextUtils.isEmpty(mCreateDigitalCardNetworkRequest.getCardFormatId())) {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_INVALID_REQUEST), null);
            return;
        }
        if (Utils.getSecurityTokenFromPreference().equals("")) {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_AUTHENTICATION), null);
            return;
        }
        if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_NO_NETWORK), null);
            return;
        }
        // Set just before sending, as year-month-day and 24-hour time to the second.
        mCreateDigitalCardNetworkRequest.setDeviceTime(Utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        KSRequestProvider<KSRegisterUserNetworkResponse, KSCreateDigitalCardNetworkRequest> requestProvider = new KSRequestProvider<>();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "4.2/CreateDigitalCard");
        requestProvider.setHeaders(getHeaders());
        requestProvider.setBody(mCreateDigitalCardNetworkRequest);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSRegisterUserNetworkResponse.class);
        new KSGsonRequest<>(requestProvider, this, this).execute();
    }

    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        final KSRegisterUserNetworkResponse networkResponse = (KSRegisterUserNetworkResponse) response;
        // Success needs both the server flag and a non-null data object; a success flag with no
        // data falls through to the failure branches.
        if (networkResponse.isSuccess() && networkResponse.getData() != null) {
            final KSCardDetailsNetworkData cardDetails = networkResponse.getData();
            // The insert runs off the calling thread, so the callback below usually fires before
            // the card is saved, and a database read right after it may not find the card yet. A
            // null database skips saving but success is still reported.
            new Thread(() -> {
                KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
                if (database != null) {
                    try {
                        KSDatabaseUtil.insertCardDetail(database, cardDetails);
                    } finally {
                        KSDatabaseUtil.closeDatabase(database);
                    }
                }
            }).start();
            prepareAndSendResponse(null, cardDetails);
        } else if (!TextUtils.isEmpty(networkResponse.getMessage())) {
            KSLogger.i(KSCreateDigitalCardApi.class, "onResponse", networkResponse.getMessage());
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE, networkResponse.getMessage()), null);
        } else {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE), null);
        }
    }

    public final void prepareAndSendResponse(KSError error, KSCardDetailsNetworkData data) {
        KSRegisterUserResponse response = new KSRegisterUserResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }
}
