package com.garlero.riseliving.di;

import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest;
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest;
import com.garlero.riseliving.network.ServerResidentAPI;

/**
 * The resident-side API and request objects the code takes through App.appResidentComponent
 * (see {@link AppResidentComponent}). Each request getter hands out a new request.
 */
public interface AppResidentComponentApi {

    ServerResidentAPI getServerResidentAPI();

    ServiceDetailsRequest getServiceDetailsRequest();

    AddGuestRequest getAddGuestRequest();
}
