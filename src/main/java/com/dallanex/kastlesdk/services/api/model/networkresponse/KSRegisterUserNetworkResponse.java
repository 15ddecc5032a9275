package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Service answer whose data is a KSCardDetailsNetworkData.
 */
public class KSRegisterUserNetworkResponse extends KSBaseNetworkResponse<KSCardDetailsNetworkData> {
}
