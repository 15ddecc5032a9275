package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.exceptions.AlObjects;

import io.reactivex.Single;

/**
 * A rights pull action that pulls a collection of rights
 * @see IAlActionSingleExecution
 * @see IAlRightsService#pullRights
 * @see IAlRightsService
 * @see AlImmutableRightsPullRequest
 * @see io.reactivex.Single
 */
public final class AlRightsPullAction implements IAlActionSingleExecution {
    public final IAlRightsService rightsService;

    /**
     * Default constructor
     */
    public AlRightsPullAction() {
        // Looked up once at construction, so every run call uses this same service instance.
        rightsService = AlObjects.requireNonNull(AlSdkConfiguration.getServiceProvider().locateService(IAlRightsService.class), "Rights service must not be null");
    }

    @Override
    public Single run(Object payload) {
        // A payload of any other type makes this cast throw ClassCastException; a null payload
        // passes the cast and reaches pullRights.
        final AlImmutableRightsPullRequest request = (AlImmutableRightsPullRequest) payload;
        return rightsService.pullRights(request);
    }
}
