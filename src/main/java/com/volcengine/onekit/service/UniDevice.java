/*
 * Returns the UniDeviceID directly, or delivers it later through UniDeviceCallback.
 */
package com.volcengine.onekit.service;

public interface UniDevice {
    String getUniDeviceID();

    void getAsyncUniDeviceID(UniDeviceCallback callback);
}
