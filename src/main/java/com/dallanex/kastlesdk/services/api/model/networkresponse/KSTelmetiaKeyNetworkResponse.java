package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Service answer whose data is a KSTelmetiaKeyResponseData.
 */
public class KSTelmetiaKeyNetworkResponse extends KSBaseNetworkResponse<KSTelmetiaKeyResponseData> {
}
