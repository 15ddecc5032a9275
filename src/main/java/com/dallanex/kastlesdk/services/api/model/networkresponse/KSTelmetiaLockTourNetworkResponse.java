package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Service answer whose data is a KSTelmetiaLockTourResponseData.
 */
public class KSTelmetiaLockTourNetworkResponse extends KSBaseNetworkResponse<KSTelmetiaLockTourResponseData> {
}
