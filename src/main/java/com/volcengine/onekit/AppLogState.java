/*
 * Holds process-wide AppLog flags: a cached availability probe and a device-ID-ready flag.
 */
package com.volcengine.onekit;

import com.bytedance.applog.AppLog;

/**
 * AppLog 可用性进行检测缓存，供下游组件使用
 */
public class AppLogState {

    public static volatile boolean didReady = false;

    public static boolean appLogAvailable = true;

    /**
     * Probes AppLog only while the flag is still true; any Throwable, such as a missing class,
     * turns it false for good, so later calls skip the probe.
     */
    public static boolean isAppLogAvailable() {
        if(!appLogAvailable) {
            return appLogAvailable;
        }

        try {
            AppLog.getAid();
        } catch (Throwable e) {
            appLogAvailable = false;
        }

        return appLogAvailable;
    }

    public static boolean setDidReady(boolean ready) {
        return didReady = ready;
    }

}
