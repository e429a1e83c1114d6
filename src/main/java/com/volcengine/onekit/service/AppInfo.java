/*
 * Read-only app metadata that implementations expose: name, channel, version and region.
 */
package com.volcengine.onekit.service;

public interface AppInfo {
    String getAppName();
    String getChannel();

    String getVersionName();
    int getVersionCode();

    Region getRegion();

    /**
     * Each region pairs with a short code string returned by getName.
     */
    enum Region {
        CN("cn"),
        SINGAPORE("sg"),
        US_EAST("va"),
        BOE("boe"),
        ;

        public String name;
        Region(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
