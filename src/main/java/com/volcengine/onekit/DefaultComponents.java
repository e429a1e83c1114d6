/*
 * Appends fallback components for core services that no earlier component supplies, and registers
 * a global listener that saves the device ID when a Device instance loads. The Analytics and
 * Device fallbacks are added only when the AppLog probe succeeds. Also holds two helpers:
 * case-insensitive map lookup and quiet closing.
 */
package com.volcengine.onekit;

import android.content.Context;

import com.volcengine.onekit.component.Component;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentFactory;
import com.volcengine.onekit.component.ComponentListener;
import com.volcengine.onekit.component.Dependency;
import com.volcengine.onekit.service.Analytics;
import com.volcengine.onekit.service.AppInfo;
import com.volcengine.onekit.service.Device;
import com.volcengine.onekit.service.Log;
import com.volcengine.onekit.service.SoLoader;
import com.volcengine.onekit.service.ThreadFactory;
import com.volcengine.onekit.service.wrapper.ComponentInfoProvider;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultComponents {
    /**
     * 添加最基础的一些Default Component，仅在对应接口尚未被其他组件提供时添加
     */
    public static void addDefaultComponents(List<Component> components) {
        // Union of interfaces already provided, so a default never trips the duplicate-provider
        // check in ComponentRuntime.initialize.
        Set<Class> providers = new HashSet<>();
        for(Component component : components) {
            providers.addAll(component.getProvidedInterfaces());
        }

        if(!providers.contains(AppInfo.class)) {
            // Requires Context, so this default is created only after the Context component has
            // its instance.
            components.add(Component.builder(AppInfo.class).addDependency(Dependency.required(Context.class)).factory(new ComponentFactory() {
                @Override
                public Object create(ComponentContainer container) {
                    DefaultAppInfo appInfo = new DefaultAppInfo(this);
                    appInfo.setContext(container.get(Context.class));
                    return appInfo;
                }
            }).build());
        }

        if (!providers.contains(ThreadFactory.class)) {
            // The ExecutorProvider is constructed right now, while this method runs, rather than
            // later by a factory.
            components.add(Component.of(new ExecutorProvider(), ThreadFactory.class));
        }

        if (!providers.contains(SoLoader.class)) {
            components.add(Component.builder(SoLoader.class).factory(new ComponentFactory() {
                @Override
                public Object create(ComponentContainer container) {
                    return new SystemSoLoader();
                }
            }).build());
        }

        if (!providers.contains(Log.class)) {
            components.add(Component.builder(Log.class).factory(new ComponentFactory() {
                @Override
                public Object create(ComponentContainer container) {
                    return new AndroidLog();
                }
            }).build());
        }

        // Without AppLog these interfaces stay unprovided unless another component supplies them.
        if(!providers.contains(Analytics.class) && AppLogState.isAppLogAvailable()) {
            components.add(Component.builder(Analytics.class).factory(new AnalyticsFactory()).build());
        }

        if(!providers.contains(Device.class) && AppLogState.isAppLogAvailable()) {
            components.add(Component.builder(Device.class).factory(new DeviceFactory()).build());
        }

        // Reads the device ID from the loaded Device and saves it with the app Context;
        // OneKitApp.getInstance() must succeed when it fires.
        ComponentListener deviceLoadListener = new ComponentListener() {

            @Override
            public void onLoaded(Object o) {
                if(o instanceof Device) {
                    Device device = (Device) o;
                    String didStr = device.getDeviceID();
                    Context context = OneKitApp.getInstance().get(Context.class);
                    ComponentInfoProvider.setLocalDid(context, didStr);
                }
            }
        };
        // From the runtime constructor this runs inside OneKitApp construction, before INSTANCE is
        // set, so the listener is queued and attached later by registerGlobalListeners.
        OneKitApp.registerGlobalListener(Device.class, deviceLoadListener);
    }

    /**
     * Exact lookup first, then the first key equal ignoring case in map order; e.g. key "Channel"
     * with map {channel=x} returns x, and null when nothing matches.
     */
    public static String getIgnoreCase(String key, Map<String, String> map) {
        String value = map.get(key);
        if(value != null) {
            return value;
        }
        for(String mapKey : map.keySet()) {
            if(key.equalsIgnoreCase(mapKey)) {
                value = map.get(mapKey);
                break;
            }
        }
        return value;
    }

    /**
     * Null is a no-op; an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }
}
