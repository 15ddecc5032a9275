package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Service answer whose data is a KSTelmetiaTourCredentialsNetworkData.
 */
public class KSTelmetiaTourCredentialNetworkResponse extends KSBaseNetworkResponse<KSTelmetiaTourCredentialsNetworkData> {
}
