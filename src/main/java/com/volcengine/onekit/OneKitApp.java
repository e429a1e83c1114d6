/*
 * Process-wide entry point. initialize builds one OneKitApp, whose constructor discovers
 * registrars and AppInfo implementations from manifest meta-data, adds InitOptions, Context,
 * AppInfo and UniDevice components, and starts a ComponentRuntime. Listener registrations made
 * before the instance exists are held in a static map and attached right after construction. Other
 * methods forward to the runtime, and initializePrivacyComponent later releases privacy
 * components.
 */
package com.volcengine.onekit;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.volcengine.onekit.component.Component;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentDiscoveryService;
import com.volcengine.onekit.component.ComponentFactory;
import com.volcengine.onekit.component.ComponentListener;
import com.volcengine.onekit.component.ComponentRegistrar;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.service.AbsAppInfo;
import com.volcengine.onekit.service.AppInfo;
import com.volcengine.onekit.service.UniDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对外暴露一个组件管理容器对象中心，所有的组件可以注册组件到这里，并提供相关线程安全的api
 */
public class OneKitApp {

    /**
     * Set only inside initialize() while holding the class lock; read without the lock by
     * getInstance(). The static listener helpers take the lock, so none falls between the
     * assignment and the drain of the pending map.
     */
    public static volatile OneKitApp INSTANCE;

    /**
     * Created and initialized in the constructor, so it is non-null for any constructed instance.
     */
    public ComponentRuntime mComponentRuntime;

    /**
     * Listeners requested before INSTANCE exists, one per interface class; a later put for the
     * same class replaces the earlier listener.
     */
    public static Map<Class, ComponentListener> globalListenersForRegister = new HashMap<>();

    public OneKitApp(Context context, @Nullable InitOptions initOptions) {
        ComponentDiscovery discovery = new ComponentDiscovery(context, ComponentDiscoveryService.class);

        List<ComponentRegistrar> registrars = discovery.discover(ComponentRegistrar.class);
        List<AppInfo> appInfoList = discovery.discover(AppInfo.class);
        List<Component> components = new ArrayList<>();

        // 注册InitOptions Component
        components.add(Component.of(initOptions, InitOptions.class));

        // 注册context Component
        components.add(Component.of(context, Context.class));

        // Only the first discovered AppInfo is used, picked in meta-data map order; registering it
        // here keeps DefaultComponents from adding its fallback.
        if(!appInfoList.isEmpty()) {
            AppInfo appInfo = appInfoList.get(0);
            // 如果是AbsAppInfo，可以把context注入
            if(appInfo instanceof AbsAppInfo) {
                ((AbsAppInfo) appInfo).setContext(context);
            }
            components.add(Component.of(appInfo, AppInfo.class));
        }

        // 注册UniDevice Component
        components.add(new Component.Builder(UniDevice.class).factory(new ComponentFactory() {
            // Builds the UniDevice provider from the same options and context the constructor
            // received.
            @Override
            public Object create(ComponentContainer container) {
                return new AppLogDeviceProvider(initOptions, context);
            }
        }).enablePrivacy().build());

        mComponentRuntime = new ComponentRuntime(registrars, components.toArray(new Component[]{}));
        // With null options deferPrivacy keeps its default true, so privacy components wait for
        // initializePrivacyComponent.
        if(initOptions != null) {
            mComponentRuntime.setDeferPrivacy(initOptions.privacyMode);
        }
        // Runs before INSTANCE is assigned, so instances created here fire only listeners already
        // registered on the runtime.
        mComponentRuntime.initialize();
    }

    /**
     * Fast path is a lock-free volatile read; the locked path waits for an initialize in progress
     * and throws if none has finished.
     */
    public static OneKitApp getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }

        synchronized (OneKitApp.class) {
            if (INSTANCE == null) {
                throw new IllegalStateException("OneKitApp is not initialized. Try to call OneKitApp.initialize(Application, InitOptions) first.");
            }
            return INSTANCE;
        }
    }

    /**
     * Returns null and creates nothing when no InitOptions can be read from the app's resources.
     */
    public static OneKitApp initialize(Application application) {
        InitOptions initOptions = InitOptions.fromResource(application);
        if(initOptions == null) {
            return null;
        }
        return initialize(application, initOptions);
    }

    /**
     * Only the first call constructs; later calls return the existing instance and ignore their
     * options.
     */
    public static OneKitApp initialize(Application application, InitOptions initOptions) {
        synchronized (OneKitApp.class) {
            if(INSTANCE == null) {
                INSTANCE = new OneKitApp(application, initOptions);
                // 注册提前注册前置回调
                registerGlobalListeners();
            }
        }
        return INSTANCE;
    }

    /**
     * Drains the pending map into the new instance; needs INSTANCE set and is only called from
     * initialize under the class lock.
     */
    public static void registerGlobalListeners() {
        if(!globalListenersForRegister.isEmpty()) {
            for (Map.Entry<Class, ComponentListener> entry : globalListenersForRegister.entrySet()) {
                INSTANCE.registerListener(entry.getKey(), entry.getValue());
            }
            globalListenersForRegister.clear();
        }
    }

    public static synchronized <T> void registerGlobalListener(Class<T> key, ComponentListener<T> listener) {
        if(INSTANCE != null) {
            INSTANCE.registerListener(key, listener);
        } else {
            globalListenersForRegister.put(key, listener);
        }
    }

    /**
     * Before initialization this removes the pending entry for key, whichever listener is passed.
     */
    public static synchronized <T> void unregisterListenerGlobal(Class<T> key, ComponentListener<T> listener) {
        if(INSTANCE != null) {
            INSTANCE.unregisterListener(key, listener);
        } else {
            globalListenersForRegister.remove(key);
        }
    }

    /**
     * Clears deferral, then retries every privacy component; ones already created return at once,
     * ones with missing dependencies are created later from set.
     */
    public void initializePrivacyComponent() {
        if(mComponentRuntime == null) {
            return;
        }
        mComponentRuntime.setDeferPrivacy(false);
        for(int index = 0; index < mComponentRuntime.components.size(); index++) {
            Component component = mComponentRuntime.components.get(index);
            if(component.isPrivacy()) {
                mComponentRuntime.initComponent(index);
            }
        }
    }

    public <T> T get(Class<T> key) {
        return mComponentRuntime.get(key);
    }

    public <T> void registerListener(Class<T> key, ComponentListener<T> listener) {
        mComponentRuntime.registerListener(key, listener);
    }

    public <T> void unregisterListener(Class<T> key, ComponentListener<T> listener) {
        mComponentRuntime.unregisterListener(key, listener);
    }
}
