/*
 * Posts a touring acknowledgement and reports the result to the callback as a KSCommonResponse.
 * The request's URL, headers and body are fixed once in the constructor, while the sign-in and
 * connectivity checks run only when executeRequest is called. A failed check answers the callback
 * directly without sending anything.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaTourAcknowledgementModel;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * POST TelmetiaTouringAcknowledgement: tells the server a lock has been toured. The callback
 * gets a KSCommonResponse.
 */
public class KSTelmetiaTouringAcknowledgementAPI extends KSVolleyBaseNetworkAPI {

    public final KSServiceCallback mCallback;
    /**
     * Built in the constructor, so getHeaders is read at construction time, and each
     * executeRequest call sends this same request object.
     */
    public final KSGsonRequest<KSCommonNetworkResponse, KSTelmetiaTourAcknowledgementModel> mGsonRequest;

    public KSTelmetiaTouringAcknowledgementAPI(KSTelmetiaTourAcknowledgementModel acknowledgementModel, KSServiceCallback callback) {
        mCallback = callback;
        KSRequestProvider<KSCommonNetworkResponse, KSTelmetiaTourAcknowledgementModel> requestProvider = new KSRequestProvider<>();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "TelmetiaTouringAcknowledgement");
        requestProvider.setHeaders(getHeaders());
        requestProvider.setBody(acknowledgementModel);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSCommonNetworkResponse.class);
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    public void executeRequest() {
        // The token check comes before the connectivity check, so a signed-out device that is also
        // offline gets the authentication error.
        if (Utils.getSecurityTokenFromPreference().equals("")) {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_AUTHENTICATION), null);
        } else if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_NO_NETWORK), null);
        } else {
            mGsonRequest.execute();
        }
    }

    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSCommonNetworkResponse networkResponse = (KSCommonNetworkResponse) response;
        // On success the server's data string is passed on unchanged. On failure the data is null,
        // and the error carries the server message when one is present.
        if (networkResponse.isSuccess()) {
            prepareAndSendResponse(null, networkResponse.getData());
        } else if (!TextUtils.isEmpty(networkResponse.getMessage())) {
            KSLogger.i(KSTelmetiaTouringAcknowledgementAPI.class, "onResponse", networkResponse.getMessage());
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE, networkResponse.getMessage()), null);
        } else {
            prepareAndSendResponse(Utils.prepareError(KSServiceConstants.ERROR_SERVICE_FAILURE), null);
        }
    }

    public final void prepareAndSendResponse(KSError error, String data) {
        KSCommonResponse response = new KSCommonResponse();
        response.setData(data);
        response.setError(error);
        // Called without a null check, so a callback must be supplied.
        mCallback.onResponse(response);
    }
}
