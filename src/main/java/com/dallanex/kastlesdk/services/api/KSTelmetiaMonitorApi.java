/*
 * Sends a monitoring report as a POST to the APIMonitoring endpoint and reports the outcome to a
 * KSServiceCallback as a KSCommonResponse. The constructor only builds the request. executeRequest
 * checks, in order, the stored security token, the user's registration and PIN state, and network
 * availability before it starts the request. Results come back through onResponse or onError, and
 * every outcome, including the early rejections, ends in prepareAndSendResponse.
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
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaMonitorRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * This class will be responsible to make Api call (POST/APIMonitoring)
 */
public class KSTelmetiaMonitorApi extends KSVolleyBaseNetworkAPI {

    /**
     * Receives every result, both the early rejections in executeRequest and the server outcome;
     * it must be non-null because prepareAndSendResponse calls it without a check.
     */
    public final KSServiceCallback mCallback;
    public KSGsonRequest<KSCommonNetworkResponse, KSTelmetiaMonitorRequest> mRequest;

    /**
     * Constructor init.
     * @param requestData request data
     * @param callback callback
     */
    public KSTelmetiaMonitorApi(KSTelmetiaMonitorRequest requestData, KSServiceCallback callback) {
        mCallback = callback;

        KSRequestProvider<KSCommonNetworkResponse, KSTelmetiaMonitorRequest> requestProvider =
                new KSRequestProvider<>();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "APIMonitoring");
        // Headers come from the inherited getHeaders() and are computed now, at construction, so
        // anything they depend on is read here rather than when executeRequest runs.
        requestProvider.setHeaders(getHeaders());
        requestProvider.setBody(requestData);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSCommonNetworkResponse.class);
        mRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    /**
     * Method --> This method will be used to send request to server for processing. Callback
     * when processed successful or failed.
     */
    public void executeRequest() {
        // The token is read at execute time, so a token stored after construction is still seen.
        String securityToken = Utils.getSecurityTokenFromPreference();

        // Order matters: a missing token yields 9003 even when the user is also unregistered, and
        // 9013 is reported only once a token exists.
        if(securityToken.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
            return;
        }

        if(!KSAppPreference.isRegisterUser() || !KSAppPreference.isPinSet()) {
            prepareAndSendResponse(Utils.prepareError(9013), null);
            return;
        }

        if(Utils.isNetworkAvailable()) {
            // The constructor always assigns mRequest, so this check passes; if it ever failed, no
            // callback would be sent.
            if(mRequest != null) {
                mRequest.execute();
            }
        } else { //No network available.
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    //Network request has error.
    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error,
                null);
    }

    /**
     * Handle network response here.
     * @param response A {@link com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse} object
     */
    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSCommonNetworkResponse commonNetworkResponse = (KSCommonNetworkResponse) response;

        // Success forwards the data string as is, even when it is null, while both failure
        // branches attach a 9002 error.
        if(commonNetworkResponse.isSuccess()) {
            prepareAndSendResponse(null, commonNetworkResponse.getData());
        } else {
            if(!TextUtils.isEmpty(commonNetworkResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002,
                        commonNetworkResponse.getMessage()), null);
                KSLogger.i(KSTelmetiaMonitorApi.class, "onResponse",
                        commonNetworkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    public final void prepareAndSendResponse(KSError error, String data) {
        KSCommonResponse response = new KSCommonResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }
}
