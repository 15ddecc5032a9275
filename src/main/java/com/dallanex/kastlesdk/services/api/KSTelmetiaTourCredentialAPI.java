/*
 * Fetches touring credentials for a lock from the TelmetiaLockTour endpoint, normalizes their
 * expiry times, stores them and passes them to a KSServiceCallback. The constructor reads the
 * security token once and builds a POST body from a KSTelmetiaLockTourModel: residential holders
 * send a comma-separated list of offline apartment reader ids, and others send a single reader id.
 * execute checks that stored token and network availability before sending. A successful reply
 * goes through prepareAndSendResponse, which moves each parsable tour expiry to 23:59:00 of its
 * day, saves the grace period, converts the data with KSBLEServiceHelper and, when credentials
 * exist, starts a background save before calling back.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.touring.KSTelmetiaTouringUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSNetworkConfig;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaCredentialNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourCredentialNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourCredentialsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaTourNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSTelmetiaLockTourModel;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaTourCredentialsData;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class KSTelmetiaTourCredentialAPI extends KSVolleyBaseNetworkAPI {

    /**
     * Callback for this request.
     */
    public final KSServiceCallback mCallback;

    /**
     * Security token.
     */
    public final String mSecurityToken;

    /**
     * Always assigned by the constructor, even when the token is empty; execute decides whether it
     * is sent.
     */
    public final KSGsonRequest<KSTelmetiaTourCredentialNetworkResponse, KSTelmetiaLockTourRequest> mGsonRequest;

    public KSTelmetiaTourCredentialAPI(KSTelmetiaLockTourModel lockTourModel,
                                       KSServiceCallback callback) {
        mCallback = callback;

        // Read once here; execute compares this copy, so a token stored after construction is not
        // seen by this instance.
        mSecurityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSTelmetiaTourCredentialAPI.class,
                "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI",
                "Security token available: " + !TextUtils.isEmpty(mSecurityToken));

        KSRequestProvider<KSTelmetiaTourCredentialNetworkResponse, KSTelmetiaLockTourRequest>
                requestProvider = new KSRequestProvider<>();
        requestProvider.setUrl(KSNetworkConfig.BASE_URL + "TelmetiaLockTour");
        requestProvider.setHeaders(getHeaders());

        //Set all data in request
        KSTelmetiaLockTourRequest lockTourRequest = new KSTelmetiaLockTourRequest();

        //If residential
        if(KSTelmetiaTouringUtil.isResidentialHolder()) {

            //If residential reader ids are not already set.
            if(TextUtils.isEmpty(lockTourModel.getResidentialReaderIds())) {

                //Get all readers from database.
                List<KSReaderNetworkData> readerNetworkDataList = KSDatabaseUtil
                        .getDatabaseInstance(DallanexManager.getInstance().getApplication())
                        .daoAccess().getReadersData();

                //Iterate to find reader ids of offline apartment readers.
                if(readerNetworkDataList != null) {
                    // Builds the list in database order and writes it back into lockTourModel, so
                    // the caller's model keeps the ids; with offline apartment readers 12 and 15
                    // the value becomes "12,15". If no reader qualifies, the model's empty value
                    // is what gets sent.
                    for(int i = 0; i < readerNetworkDataList.size(); i++) {
                        KSReaderNetworkData readerNetworkData = readerNetworkDataList.get(i);

                        //If offline apartment reader
                        if(KSBLEServiceHelper.isApartmentReader(readerNetworkData)
                                && KSBLEServiceHelper.isOfflineReader(readerNetworkData)) {

                            // The first match is stored without a separator, so the list never
                            // starts with a comma.
                            if(TextUtils.isEmpty(lockTourModel.getResidentialReaderIds())) {
                                lockTourModel.setResidentialReaderIds(readerNetworkData
                                        .getReaderId() + "");
                            } else {
                                String residentialReaderIds = lockTourModel.getResidentialReaderIds();
                                residentialReaderIds += "," + readerNetworkDataList.get(i).getReaderId();

                                lockTourModel.setResidentialReaderIds(residentialReaderIds);
                            }
                        }
                    }
                }
            }

            //Set residential reader ids.
            lockTourRequest.setResidentialReaderIds(lockTourModel.getResidentialReaderIds());
        } else {
            //For commercial reader id.
            lockTourRequest.setReaderId(lockTourModel.getReaderId());
        }

        // Serial number and device id are sent for both residential and commercial holders.
        lockTourRequest.setLockSerialNumber(lockTourModel.getLockSerialNumber());
        lockTourRequest.setDeviceUniqueId(lockTourModel.getDeviceUniqueId());

        requestProvider.setBody(lockTourRequest);
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSTelmetiaTourCredentialNetworkResponse.class);

        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    public void execute() {
        // Checks run in this order: a missing token gives 9003 before network state is considered,
        // and no network gives 9000; either way the callback fires immediately and nothing is
        // sent.
        if(mSecurityToken.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else {
            if(!Utils.isNetworkAvailable()) {
                prepareAndSendResponse(Utils.prepareError(9000), null);
            } else {
                if(mGsonRequest == null) return;
                mGsonRequest.execute();
            }
        }
    }

    @Override
    public void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSTelmetiaTourCredentialNetworkResponse credentialNetworkResponse =
                (KSTelmetiaTourCredentialNetworkResponse) response;

        // Success forwards the data even when it is null; prepareAndSendResponse then skips the
        // expiry pass and the grace period and still passes null to KSBLEServiceHelper.
        if(credentialNetworkResponse.isSuccess()) {
            prepareAndSendResponse(null, credentialNetworkResponse.getData());
        } else {
            KSError error;

            // A server message, when present, is carried in the 9002 error and logged; otherwise
            // 9002 is sent without one.
            if(!TextUtils.isEmpty(credentialNetworkResponse.getMessage())) {
                error = Utils.prepareError(9002, credentialNetworkResponse.getMessage());
                KSLogger.i(KSTelmetiaTourCredentialAPI.class,
                        "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI",
                        credentialNetworkResponse.getMessage());
            } else {
                error = Utils.prepareError(9002);
            }
            prepareAndSendResponse(error, null);
        }
    }

    //Send response
    public final void prepareAndSendResponse(KSError error,
                                        KSTelmetiaTourCredentialsNetworkData networkData) {
        KSTelmetiaTourCredentialResponse credentialResponse =
                new KSTelmetiaTourCredentialResponse();

        // A null error marks success; any error, whether from the network layer or built in
        // onResponse, takes the else branch and sends no data.
        if(error == null) {

            if(networkData != null) {
                List<KSTelmetiaCredentialNetworkData> credentialNetworkDataList =
                        networkData.getCredentialNetworkData();

                if(credentialNetworkDataList != null && credentialNetworkDataList.size() > 0) {
                    for(KSTelmetiaCredentialNetworkData d : credentialNetworkDataList) {
                        List<KSTelmetiaTourNetworkData> telmetiaTourNetworkData =
                                d.getLockTourNetworkDataList();

                        if(telmetiaTourNetworkData != null
                                && telmetiaTourNetworkData.size() > 0) {

                            for(KSTelmetiaTourNetworkData t : telmetiaTourNetworkData) {
                                try {
                                    // The pattern yyyyMMddHHmmss treats the expiry as a 14-digit
                                    // number, so getExpDtTm() is turned into text, parsed, changed
                                    // and turned back into a long.
                                    SimpleDateFormat d2 =
                                            new SimpleDateFormat("yyyyMMddHHmmss");
                                    Date d1 =
                                            d2.parse(t.getExpDtTm() + "");

                                    //Set to end of the day.
                                    d1.setHours(23);
                                    // Keeps the date and replaces the time with 23:59:00, so an
                                    // expiry whose time part is 104530 becomes the same day with
                                    // time part 235900.
                                    d1.setMinutes(59);
                                    d1.setSeconds(0);

                                    String tempEXpDtTm = d2.format(d1);
                                    long expDtTM = Long.parseLong(tempEXpDtTm);
                                    t.setExpDtTm(expDtTM);
                                } catch(ParseException e) {
                                    // A value that does not parse is logged and keeps its original
                                    // expiry, and the loop moves on to the next tour.
                                    KSLogger.exception(null,
                                            "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI",
                                            e);
                                }
                            }
                        }
                    }
                }
            }
            //Save grace period
            if(networkData != null) {
                // Saved only when data exists; a null reply leaves the previously stored grace
                // period in place.
                KSAppPreference.saveTelmetiaTourGraceTimePeriod(networkData
                        .getGracePeriod());
            }
            // The data set on the response is built by KSBLEServiceHelper from the normalized
            // network data, and both the save below and the callback use it.
            credentialResponse.setData(KSBLEServiceHelper
                    .getTelmetiaTourDetailsData(networkData));

            //Save data in database.
            KSTelmetiaTourCredentialsData credentialsData = credentialResponse.getData();
            if(credentialsData != null && credentialsData.getCredentialData() != null
                    && credentialsData.getCredentialData().size() > 0) {
                // The save runs on its own thread and is not awaited, so the callback below can
                // run before the data is stored.
                Thread saveTask = new Thread(new KSTelmetiaTourDataSaveTask(credentialsData,
                        1));
                saveTask.start();
            } else {
                KSLogger.i(null, "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI",
                        "Touring Data Unavailable on server.");
            }
        } else {
            // On failure only the error is returned, and its description and code are logged;
            // nothing is saved and the grace period is untouched.
            credentialResponse.setData(null);
            credentialResponse.setError(error);
            KSLogger.i(null, "com.dallanex.kastlesdk.services.api.KSTelmetiaTourCredentialAPI",
                    "Error fetching touring data from service: "
                            + error.getDescription() + " Error Code: " + error.getCode());
        }
        // Called directly, without posting to another thread, so it runs on whichever thread
        // called prepareAndSendResponse.
        mCallback.onResponse(credentialResponse);
    }
}
