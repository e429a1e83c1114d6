package com.volcengine.onekit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.volcengine.onekit.component.ComponentDiscoveryService;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.network.NetworkFetcher;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Does the host's part for the example and the tests: clears what an earlier start in this
 * sandbox left behind, serves a host app's discovery meta-data, and creates OneKitInitProvider and
 * attaches it to the Application as Android does at app start.
 */
public final class HostApp {
    private HostApp() {
    }

    public static void reset() {
        OneKitApp.INSTANCE = null;
        OneKitApp.globalListenersForRegister.clear();
        InitOptions.mInitOptions = null;
        NetworkFetcher.Instance = null;
        AppLogState.didReady = false;
        com.bytedance.applog.AppLog.aid = "";
        com.bytedance.applog.AppLog.did = "";
        com.bytedance.applog.AppLog.iid = "";
        com.bytedance.applog.AppLog.ssid = "";
        com.bytedance.applog.AppLog.observers.clear();
        com.apm.applog.AppLog.instances.clear();
    }

    /**
     * Serves the meta-data under ComponentDiscoveryService as the package manager would for a host
     * app that declares it (key = class name, value = interface name).
     */
    public static void serveDiscoveryMetaData(Bundle metaData) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo serviceInfo = app.getPackageManager().getServiceInfo(
                new ComponentName(app, ComponentDiscoveryService.class), PackageManager.GET_META_DATA);
        serviceInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).addOrUpdateService(serviceInfo);
    }

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo providerInfo = app.getPackageManager().getProviderInfo(
                new ComponentName(app, OneKitInitProvider.class), 0);
        new OneKitInitProvider().attachInfo(app, providerInfo);
        return app;
    }

    /**
     * Waits up to five seconds for what a registration thread does.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Points "mars_info" at an environment file holding the given settings, which override the
     * host's resources.
     */
    public static void setEnv(String envName, String... keyValues) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mars_info", 0).edit().putString("mars_env", envName).commit();
        android.content.SharedPreferences.Editor editor = app.getSharedPreferences(envName, 0).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
    }
}
