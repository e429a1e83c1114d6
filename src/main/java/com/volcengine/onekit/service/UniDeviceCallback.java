package com.volcengine.onekit.service;

/**
 * Receives the result of getAsyncUniDeviceID.
 */
public interface UniDeviceCallback {
    /**
     * 返回UniDeviceId
     *
     * @param uniDid uniDeviceId
     */
    void onUniDeviceID(String uniDid);
}
