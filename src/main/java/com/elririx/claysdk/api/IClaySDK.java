package com.elririx.claysdk.api;

/** The Clay (Salto KS) SDK of one user: its public key, and door opening with the user's mkey. */
public interface IClaySDK {
    /** Base64 (X.509) public key of the user's device key pair, sent to the server with a login. */
    String getPublicKey();

    void openDoor(String mkeyData, ILockDiscoveryCallback callback);
}
