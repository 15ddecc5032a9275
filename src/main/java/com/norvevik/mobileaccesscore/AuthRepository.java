package com.norvevik.mobileaccesscore;

/**
 * Process-wide holder of the SDK state last reported by the SDK's components.
 */
public final class AuthRepository {
    private static AuthRepository instance;

    public SDKState state;

    public static synchronized AuthRepository getInstance() {
        if (instance == null) {
            instance = new AuthRepository();
        }
        return instance;
    }

    public synchronized void updateState(SDKState state) {
        OpenpathLogging.v("sdk state " + state);
        this.state = state;
    }
}
