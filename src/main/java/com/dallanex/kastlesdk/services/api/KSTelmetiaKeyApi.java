package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaKeyNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaKeyResponseData;
import com.dallanex.kastlesdk.services.api.model.response.KSAllegionkeyResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * This class will be responsible to call POST /TelmetiaKey Dallanex API
 */
public class KSTelmetiaKeyApi extends KSVolleyBaseNetworkAPI {

    public KSServiceCallback mCallback;
    public KSGsonRequest<KSTelmetiaKeyNetworkResponse, KSTelmetiaKeyRequest> mGsonRequest;

    /**
     * Constructor init.
     * @param request request data
     * @param callback callback
     */
    public KSTelmetiaKeyApi(KSTelmetiaKeyRequest request, KSServiceCallback callback) {
        // Assigned first because the empty-token branch below delivers its error through this
        // callback from inside the constructor.
        mCallback = callback;

        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSTelmetiaKeyApi.class, "com.dallanex.kastlesdk.services.api.KSTelmetiaKeyApi",
                "Security token available: " + !TextUtils.isEmpty(securityToken));
        // With no stored token no request is built, so mGsonRequest stays null and the caller gets
        // error 9004 at once.
        if(!securityToken.equals("")) {
            KSRequestProvider<KSTelmetiaKeyNetworkResponse, KSTelmetiaKeyRequest> requestProvider =
                    new KSRequestProvider<>();
            requestProvider.setUrl(KSNetworkConfig.BASE_URL + "TelmetiaKey");
            requestProvider.setBody(request);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSTelmetiaKeyNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9004), null);
        }
    }

    /**
     * Method --> This method will be used to send request to server for processing.
     * Callback when processed successful or failed.
     */
    public void executeRequest() {
        // The network check comes first. With no connection the caller gets error 9000 and nothing
        // is sent.
        if(Utils.isNetworkAvailable()) {
            // Null only when the constructor found no token. That case has already received error
            // 9004, so this returns without another callback.
            if(mGsonRequest == null) {
                return;
            }
            mGsonRequest.execute();
        } else {
            prepareAndSendResponse(Utils.prepareError(9000),
                    null);
        }
    }

    /**
     * This method we get the response of TELMETIA Key
     * @param error  contains the error message
     */
    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * This method will get the response of TELMETIA Key
     * @param response  contains the response of the api
     */
    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSTelmetiaKeyNetworkResponse telmetiaKeyResponse = (KSTelmetiaKeyNetworkResponse) response;

        // A call counts as a success only when it carries data. A success flag with null data
        // falls through to the 9002 branches.
        if(telmetiaKeyResponse.isSuccess() && telmetiaKeyResponse.getData() != null) {
            prepareAndSendResponse(null, telmetiaKeyResponse.getData());
        } else if(!TextUtils.isEmpty(telmetiaKeyResponse.getMessage())) {
            // When the server sends a message, it becomes the description of error 9002. It is
            // logged after the callback has run.
            prepareAndSendResponse(Utils.prepareError(9002,
                            telmetiaKeyResponse.getMessage()),
                    null);
            KSLogger.i(KSTelmetiaKeyApi.class, "com.dallanex.kastlesdk.services.api.KSTelmetiaKeyApi",
                    telmetiaKeyResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002), null);
        }
    }

    /**
     * This method we deliver the error and response back to callback.
     * @param error  contains the error message
     * @param telmetiaKeyResponseData  contains the telmetiaKeyResponse
     */
    public final void prepareAndSendResponse(KSError error,
                                        KSTelmetiaKeyResponseData telmetiaKeyResponseData) {
        // Callers in this class pass either an error or data, with the other null. Both fields are
        // passed on to the callback as given.
        KSAllegionkeyResponse response = new KSAllegionkeyResponse();
        response.setData(telmetiaKeyResponseData);
        response.setError(error);
        mCallback.onResponse(response);
    }

}
