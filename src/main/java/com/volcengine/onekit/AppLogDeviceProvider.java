/*
 * Supplies a device id for the UniDevice service from the AppLog SDK, which is initialised once
 * per provider under the configured app id. Ids that AppLog reports are copied into local storage
 * through ComponentInfoProvider. Lookups fall back to that stored copy when AppLog has no id yet.
 * The asynchronous lookup registers a one-shot observer before reading, so an id that arrives
 * later is still delivered.
 */
package com.volcengine.onekit;

import android.content.Context;
import android.text.TextUtils;

import com.apm.applog.AppLog;
import com.apm.applog.IDataObserver;
import com.apm.applog.InitConfig;
import com.apm.applog.UriConfig;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.service.UniDevice;
import com.volcengine.onekit.service.UniDeviceCallback;
import com.volcengine.onekit.service.wrapper.ComponentInfoProvider;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLogDeviceProvider implements UniDevice {
    public InitOptions options;
    public Context context;

    public AppLogDeviceProvider(InitOptions options, Context context) {
        this.options = options;
        this.context = context;
        InitConfig initConfig = new InitConfig(options.appId, "onekit");
        // With a custom deviceHost, the registration and upload URIs are formed by appending fixed
        // paths to it; without one, no UriConfig is set on the InitConfig.
        if (!TextUtils.isEmpty(this.options.deviceHost)) {
            UriConfig uriConfig = new UriConfig.Builder()
                    .setRegisterUri(this.options.deviceHost + "/apm/device_register")
                    .setSendUris(new String[]{this.options.deviceHost + "/monitor/collect/c/session"})
                    .build();
            initConfig.setUriConfig(uriConfig);
        }
        AppLog.init(this.context, initConfig);
        // Permanent observer that writes every loaded or newly fetched id to local storage, so
        // getUniDeviceID has a fallback when AppLog returns no id.
        AppLog.getInstance(this.options.appId).addDataObserver(new IDataObserver() {
            @Override
            public void onRemoteConfigGet(boolean ret, JSONObject config) {
            }

            @Override
            public void onRemoteAbConfigGet(boolean ret, JSONObject config) {

            }

            @Override
            public void onAbVidsChange(String sVids, String vids) {

            }

            @Override
            public void onIdLoaded(String did, String oldDid, String iid) {
                ComponentInfoProvider.setLocalUniDid(AppLogDeviceProvider.this.context, did);
            }

            @Override
            public void onRemoteIdGet(boolean ret, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
                ComponentInfoProvider.setLocalUniDid(AppLogDeviceProvider.this.context, newDid);
            }
        });
    }

    @Override
    public String getUniDeviceID() {
        String uniDid = "0";
        // Prefers AppLog's current id; a missing instance or an empty id falls through to the
        // stored value, which is returned as it is.
        if (AppLog.getInstance(options.appId) != null) {
            uniDid = AppLog.getInstance(options.appId).getDid();
            if (!TextUtils.isEmpty(uniDid)) {
                return uniDid;
            }
        }
        uniDid = ComponentInfoProvider.getLocalUniDid(context);
        return uniDid;
    }

    @Override
    public void getAsyncUniDeviceID(UniDeviceCallback callback) {
        // Delivers the first non-empty id from either event and then unregisters itself, so this
        // path reaches the callback once; the flag keeps the direct read below from delivering a
        // second time.
        final AtomicBoolean delivered = new AtomicBoolean();
        IDataObserver dataObserver = new IDataObserver() {
            @Override
            public void onRemoteConfigGet(boolean ret, JSONObject config) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean ret, JSONObject config) {

            }

            @Override
            public void onAbVidsChange(String sVids, String vids) {

            }

            @Override
            public void onIdLoaded(String did, String oldDid, String iid) {
                if (!TextUtils.isEmpty(did) && delivered.compareAndSet(false, true)) {
                    callback.onUniDeviceID(did);
                    AppLog.getInstance(options.appId).removeDataObserver(this);
                }
            }

            @Override
            public void onRemoteIdGet(boolean ret, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
                if (!TextUtils.isEmpty(newDid) && delivered.compareAndSet(false, true)) {
                    callback.onUniDeviceID(newDid);
                    AppLog.getInstance(options.appId).removeDataObserver(this);
                }
            }
        };
        // Registered before the current id is read, so an id that arrives between the read and the
        // registration is not lost.
        AppLog.getInstance(options.appId).addDataObserver(dataObserver);
        String uniDid = null;
        if (AppLog.getInstance(options.appId) != null) {
            uniDid = AppLog.getInstance(options.appId).getDid();
        }
        if (TextUtils.isEmpty(uniDid)) {
            uniDid = ComponentInfoProvider.getLocalUniDid(context);
        }
        // A known id other than "0" is delivered at once and the observer is removed; otherwise
        // the callback waits for one of the observer events.
        if (!uniDid.equals("0") && delivered.compareAndSet(false, true)) {
            callback.onUniDeviceID(uniDid);
            AppLog.getInstance(options.appId).removeDataObserver(dataObserver);
        }
    }
}
