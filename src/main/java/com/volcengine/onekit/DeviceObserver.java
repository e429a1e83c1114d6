package com.volcengine.onekit;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.service.Device;

import org.json.JSONObject;

/**
 * Stays attached to AppLog while it has no device id; on the first non-empty id it detaches and
 * lets the factory build the Device, which it sets in the container.
 */
public class DeviceObserver implements IDataObserver {
    public DeviceFactory factory;
    public ComponentContainer container;

    public DeviceObserver(DeviceFactory factory, ComponentContainer container) {
        this.factory = factory;
        this.container = container;
    }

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
        onDeviceId(did);
    }

    @Override
    public void onRemoteIdGet(boolean ret, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
        onDeviceId(newDid);
    }

    /**
     * Runs once: a later id finds this observer already removed and the Device already set.
     */
    public synchronized void onDeviceId(String did) {
        if (TextUtils.isEmpty(did) || container.get(Device.class) != null) {
            return;
        }
        AppLog.removeDataObserver(this);
        Object device = factory.create(container);
        if (device != null) {
            container.set(device, Device.class);
        }
    }
}
