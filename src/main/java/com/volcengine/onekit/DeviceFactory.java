/*
 * Builds the Device component only once AppLog reports a device ID, marking AppLogState ready at
 * that point.
 */
package com.volcengine.onekit;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentFactory;

/**
 * AppLog设备ID组件工厂，DeviceID为空时返回null，并保留已注册的数据观察者
 */
public final class DeviceFactory implements ComponentFactory {
    @Override
    public Object create(ComponentContainer container) {
        // The observer is added before the ID is read; when the ID is already present it is
        // removed again at once.
        DeviceObserver observer = new DeviceObserver(this, container);
        AppLog.addDataObserver(observer);
        String did = AppLog.getDid();
        AppLogDevice appLogDevice;
        // A null return makes ComponentRuntime.initComponent store nothing, so Device stays absent
        // from the container.
        if(!TextUtils.isEmpty(did)) {
            AppLog.removeDataObserver(observer);
            AppLogState.setDidReady(true);
            appLogDevice = new AppLogDevice();
        } else {
            appLogDevice = null;
        }
        return appLogDevice;
    }
}
