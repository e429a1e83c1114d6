/*
 * Stand-in for the apm device-registration SDK, which no registry serves: the register and send
 * URIs, kept in public fields.
 */
package com.apm.applog;

public class UriConfig {
    public String registerUri;
    public String[] sendUris;

    public static class Builder {
        public UriConfig config = new UriConfig();

        public Builder setRegisterUri(String registerUri) {
            config.registerUri = registerUri;
            return this;
        }

        public Builder setSendUris(String[] sendUris) {
            config.sendUris = sendUris;
            return this;
        }

        public UriConfig build() {
            return config;
        }
    }
}
