// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKeysApiErrorCode).
package com.selbevia.origo.api;

public enum OrigoMobileKeysApiErrorCode {
    INVALID_INVITATION_CODE, ENDPOINT_NOT_SETUP, SDK_NOT_INITIALIZED, INTERNAL_ERROR, SERVER_UNREACHABLE
}
