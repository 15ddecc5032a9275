// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.hce.OrigoNfcConfiguration).
package com.selbevia.origo.api.hce;

public class OrigoNfcConfiguration {
    private final boolean attemptNfcWithScreenOff;

    private OrigoNfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public boolean isAttemptNfcWithScreenOff() { return attemptNfcWithScreenOff; }

    public static class Builder {
        private boolean attemptNfcWithScreenOff;

        public Builder unsafeSetAttemptNfcWithScreenOff(boolean value) { attemptNfcWithScreenOff = value; return this; }

        public OrigoNfcConfiguration build() { return new OrigoNfcConfiguration(attemptNfcWithScreenOff); }
    }
}
