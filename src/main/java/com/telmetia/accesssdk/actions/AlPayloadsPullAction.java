package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.exceptions.AlObjects;

import io.reactivex.Single;

/**
 * A rights pull action that pulls a payload
 * @see IAlActionSingleExecution
 * @see IAlRightsService#pullPayloads
 * @see IAlRightsService
 * @see AlImmutablePayloadsPullRequest
 * @see io.reactivex.Single
 */
public final class AlPayloadsPullAction implements IAlActionSingleExecution {
    public final IAlRightsService rightsService;

    /**
     * Default constructor
     */
    public AlPayloadsPullAction() {
        // Looked up once at construction, so every run call uses this same service instance.
        rightsService = AlObjects.requireNonNull(AlSdkConfiguration.getServiceProvider().locateService(IAlRightsService.class), "Rights service must not be null");
    }

    @Override
    public Single run(Object payload) {
        // A payload of any other type makes this cast throw ClassCastException; a null payload
        // passes the cast and reaches pullPayloads.
        final AlImmutablePayloadsPullRequest request = (AlImmutablePayloadsPullRequest) payload;
        return rightsService.pullPayloads(request);
    }
}
