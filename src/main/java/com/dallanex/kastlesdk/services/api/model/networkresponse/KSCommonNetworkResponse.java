package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Service answer whose data is a String.
 */
public class KSCommonNetworkResponse extends KSBaseNetworkResponse<String> {
}
