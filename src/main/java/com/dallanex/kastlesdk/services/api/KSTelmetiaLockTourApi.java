package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourResponseData;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaLockTourResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * This class will be responsible to call POST /TelmetiaLockTour Dallanex API
 */
@Deprecated
public class KSTelmetiaLockTourApi extends KSVolleyBaseNetworkAPI {

    public KSServiceCallback mCallback;
    /**
     * This class posts to the same TelmetiaLockTour endpoint as KSTelmetiaTourCredentialAPI, but
     * it sets no headers and sends the request object unchanged.
     */
    public KSGsonRequest<KSTelmetiaLockTourNetworkResponse, KSTelmetiaLockTourRequest>
            mGsonRequest;

    /**
     * Constructor init.
     * @param request request data.
     * @param callback callback.
     */
    public KSTelmetiaLockTourApi(KSTelmetiaLockTourRequest request, KSServiceCallback callback) {
        // Assigned before the token check because the empty-token branch reports error 9004
        // through this callback while the constructor is still running.
        mCallback = callback;

        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSTelmetiaLockTourApi.class, "com.dallanex.kastlesdk.services.api.KSTelmetiaLockTourApi",
                "Security token available: " + !TextUtils.isEmpty(securityToken));
        // Without a token, mGsonRequest is left null and no request is ever built for this
        // instance.
        if(!securityToken.equals("")) {
            KSRequestProvider<KSTelmetiaLockTourNetworkResponse, KSTelmetiaLockTourRequest>
                    requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl(KSNetworkConfig.BASE_URL + "TelmetiaLockTour");
            requestProvider.setBody(request);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSTelmetiaLockTourNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9004), null);
        }
    }

    /**
     * Method --> This method will be used to send request to server for processing. Callback
     * when processed successful or failed.
     */
    public void executeRequest() {
        if(Utils.isNetworkAvailable()) {
            // Reached only when the constructor had no token. Error 9004 was already delivered, so
            // this returns quietly.
            if(mGsonRequest == null) {
                return;
            }
            mGsonRequest.execute(); //Execute the post request to get Telmetia lock tour data.
        } else {   //No network available.
            // Error 9000 is sent whether or not a request was built, because the network is
            // checked before the null request.
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    /**
     * This method we get the response of TELMETIA Lock
     * @param error  contains the error message
     */
    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * This method will get the response of TELMETIA Lock
     * @param response  contains the response of the api
     */
    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSTelmetiaLockTourNetworkResponse telmetiaLockTourResponse =
                (KSTelmetiaLockTourNetworkResponse) response;

        // Success needs both the flag and a non-null data object. Anything else becomes error
        // 9002.
        if(telmetiaLockTourResponse.isSuccess() && telmetiaLockTourResponse.getData() != null) {
            prepareAndSendResponse(null, telmetiaLockTourResponse.getData());
        } else {
            if(!TextUtils.isEmpty(telmetiaLockTourResponse.getMessage())) {
                // Uses the server message as the error text when there is one. Otherwise the
                // generic 9002 error is sent.
                prepareAndSendResponse(Utils.prepareError(9002,
                                telmetiaLockTourResponse.getMessage()),
                        null);
                KSLogger.i(KSTelmetiaLockTourApi.class,
                        "com.dallanex.kastlesdk.services.api.KSTelmetiaLockTourApi",
                        telmetiaLockTourResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    /**
     * This method we deliver the error and response back to callback.
     * @param error  contains the error message
     * @param lockTourResponseData  contains the telmetiaLockTourResponse
     */
    public final void prepareAndSendResponse(KSError error,
                                        KSTelmetiaLockTourResponseData lockTourResponseData) {
        // Wraps the outcome so the callback always receives a KSTelmetiaLockTourResponse, with
        // either data or an error set.
        KSTelmetiaLockTourResponse response = new KSTelmetiaLockTourResponse();
        response.setData(lockTourResponseData);
        response.setError(error);
        mCallback.onResponse(response);
    }

}
