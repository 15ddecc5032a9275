package com.telmetia.accesssdk.actions;

import com.telmetia.accesshub.models.ConnectedAccountResponse;

import io.reactivex.Single;

import java.util.UUID;

/**
 * createAccount and registerDevice return a raw Single, so their result type is not fixed by these
 * signatures.
 */
public interface IAlEnrollmentService {
    /**
     * Enroll a device with a user
     *
     * @param userId  ID of user the device was enrolled with
     * @param request The request to enroll with
     * @return A single for the execution of the request.
     */
    Single<ConnectedAccountResponse> connectedAccount(final UUID userId,
                                                      final AlImmutableEnrollmentRequest request);

    /**
     * Creates a new user account
     *
     * @return Single for this operation
     */
    Single createAccount();

    /**
     * Registers the device with the enrolled user.
     *
     * @return Single for this operation
     */
    Single registerDevice();
}
