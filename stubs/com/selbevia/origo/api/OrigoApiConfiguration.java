// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoApiConfiguration).
package com.selbevia.origo.api;

import com.selbevia.origo.api.hce.OrigoNfcConfiguration;

public class OrigoApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final OrigoNfcConfiguration nfcConfiguration;

    private OrigoApiConfiguration(Builder b) {
        applicationId = b.applicationId;
        applicationDescription = b.applicationDescription;
        nfcConfiguration = b.nfcConfiguration;
    }

    public String getApplicationId() { return applicationId; }

    public String getApplicationDescription() { return applicationDescription; }

    public OrigoNfcConfiguration getNfcConfiguration() { return nfcConfiguration; }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private OrigoNfcConfiguration nfcConfiguration;

        public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }

        public Builder setApplicationDescription(String description) { this.applicationDescription = description; return this; }

        public Builder setNfcParameters(OrigoNfcConfiguration nfcConfiguration) { this.nfcConfiguration = nfcConfiguration; return this; }

        public OrigoApiConfiguration build() { return new OrigoApiConfiguration(this); }
    }
}
