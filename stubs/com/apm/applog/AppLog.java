/*
 * Stand-in for the apm device-registration SDK, which no registry serves. init keeps its config
 * in a public field of the instance for that app id; getInstance answers null for an app id that
 * was not started. A moment after init has returned, on another thread, it registers the device
 * without a server: it makes up a device id, which getDid returns from then on, and reports it to
 * the observers added by then through onRemoteIdGet.
 */
package com.apm.applog;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final long REGISTER_DELAY_MILLIS = 300;

    public static Map<String, AppLog> instances = new ConcurrentHashMap<>();

    public InitConfig config;
    public volatile String did = "";
    public List<IDataObserver> observers = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig config) {
        final AppLog appLog = new AppLog();
        appLog.config = config;
        instances.put(config.appId, appLog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(REGISTER_DELAY_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                appLog.did = String.valueOf(1000000000000000L + (new Random().nextLong() & Long.MAX_VALUE) % 9000000000000000L);
                for (IDataObserver observer : appLog.observers) {
                    observer.onRemoteIdGet(true, "", appLog.did, "", "", "", "");
                }
            }
        }, "apm-register").start();
    }

    public static AppLog getInstance(String appId) {
        return instances.get(appId);
    }

    public String getDid() {
        return did;
    }

    public void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public void removeDataObserver(IDataObserver observer) {
        observers.remove(observer);
    }
}
