/*
 * Exposes the device ID, install ID and SsID as strings.
 */
package com.volcengine.onekit.service;

public interface Device {
    String getDeviceID();

    String getInstallID();

    String getSsID();
}
