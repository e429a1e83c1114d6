/*
 * Stand-in for the AppLog analytics SDK, which no registry serves. The host app starts it with
 * start(appId) after OneKit's provider has run; before that its getters answer empty. Once
 * started it registers the device without a server: a moment after start has returned, on
 * another thread, it makes up a device id, install id and ss id and reports them to the
 * observers added by then. Events are written to logcat under the tag "AppLog" with their name
 * and params.
 */
package com.bytedance.applog;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final String TAG = "AppLog";
    public static final long REGISTER_DELAY_MILLIS = 300;

    public static volatile String aid = "";
    public static volatile String did = "";
    public static volatile String iid = "";
    public static volatile String ssid = "";
    public static List<IDataObserver> observers = new CopyOnWriteArrayList<>();

    public static void start(String appId) {
        aid = appId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(REGISTER_DELAY_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                Random random = new Random();
                did = newId(random);
                iid = newId(random);
                ssid = newId(random);
                for (IDataObserver observer : observers) {
                    observer.onIdLoaded(did, "", iid);
                    observer.onRemoteIdGet(true, "", did, "", iid, "", ssid);
                }
            }
        }, "applog-register").start();
    }

    private static String newId(Random random) {
        return String.valueOf(1000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000000000L);
    }

    public static String getAid() {
        return aid;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void onEventV3(String event, Bundle params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void removeDataObserver(IDataObserver observer) {
        observers.remove(observer);
    }
}
