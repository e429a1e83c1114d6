/*
 * Stand-in for the apm device-registration SDK, which no registry serves: the settings that
 * AppLog.init takes, kept in public fields.
 */
package com.apm.applog;

public class InitConfig {
    public String appId;
    public String channel;
    public UriConfig uriConfig;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }
}
