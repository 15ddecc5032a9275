package com.norvevik.mobileaccesscore;

/**
 * The Openpath environments a reader can belong to: the environment name the cloud gives a user
 * ("opalEnv", kept per user as "env") and the character readers of that environment send in their
 * NFC handshake.
 */
public enum OprCodeMapper {
    PROD("prod", 'p'),
    PRODEU1("prod-eu1", 'e'),
    DEV("dev", 'd');

    private final String env;
    private final char advChar;

    OprCodeMapper(String env, char advChar) {
        this.env = env;
        this.advChar = advChar;
    }

    public String env() {
        return env;
    }

    public char advChar() {
        return advChar;
    }
}
