/*
 * Finds and instantiates components listed in one service's manifest meta-data. The constructor
 * reads that meta-data into a string map once; discover then picks the keys whose value equals a
 * requested type name, loads each key as a class and builds it with its no-argument constructor.
 * Classes that fail to load, are not of the type or cannot be built are logged and left out, so
 * the result may be shorter than the number of matching entries, or empty.
 */
package com.volcengine.onekit;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentDiscovery {

    private static final String TAG = "ComponentDiscovery";

    public final Class<? extends Service> serviceClass;
    public final Context context;
    public final Map<String, String> metaData;

    public ComponentDiscovery(Context context, Class<? extends Service> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
        // Snapshot taken once, so meta-data changes after construction are not seen by discover.
        metaData = readMetaData();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> discover(Class<T> type) {
        // Matching is by exact class name; e.g. an entry with key com.x.MyReg and value
        // com.volcengine.onekit.component.ComponentRegistrar is picked by
        // discover(ComponentRegistrar.class).
        String typeName = type.getName();
        List<String> componentClasses = new ArrayList<>();
        // Iteration follows HashMap order, so the order of the returned list is not the manifest
        // order.
        for(String key : metaData.keySet()) {
            String value = metaData.get(key);
            if(typeName.equals(value)) {
                componentClasses.add(key);
            }
        }

        List<T> components = new ArrayList<>();
        for(String className : componentClasses) {
            try {
                @SuppressWarnings("unchecked")
                Class<T> clazz = (Class<T>) Class.forName(className);
                // Guards the unchecked cast above: a listed class of another type is skipped
                // rather than returned as T.
                if(!type.isAssignableFrom(clazz)) {
                    Log.w(TAG, String.format("Class %s is not an instance of %s", className, type.getName()));
                    continue;
                }

                // Needs an accessible no-argument constructor; a constructor that throws surfaces
                // as InvocationTargetException and is only logged.
                T component = clazz.getDeclaredConstructor().newInstance();
                components.add(component);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, String.format("Class %s is not an found.", className), e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, String.format("Could not instantiate %s.", className), e);
            } catch (InstantiationException e) {
                Log.w(TAG, String.format("Could not instantiate %s.", className), e);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, String.format("Could not instantiate %s", className), e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, String.format("Could not instantiate %s", className), e);
            }
        }

        return components;
    }


    /**
     * Returns an empty map when the PackageManager is missing, the service is not declared or it
     * has no meta-data; otherwise a new HashMap copy.
     */
    public final Map<String, String> readMetaData() {
        Bundle metadata = null;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm == null) {
                Log.w(TAG, "Context has no PackageManager.");
            } else {
                // Looks up serviceClass within the context's own package; GET_META_DATA is needed
                // or the metaData bundle comes back null.
                ServiceInfo serviceInfo = pm.getServiceInfo(new ComponentName(context, serviceClass), PackageManager.GET_META_DATA);
                if (serviceInfo != null) {
                    metadata = serviceInfo.metaData;
                } else {
                    Log.w(TAG, serviceClass + " has no service info.");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Application info not found.");
        }

        if(metadata == null) {
            Log.w(TAG, "Could not retrieve metadata, returning empty meta-data.");
            return Collections.emptyMap();
        }

        Map<String, String> output = new HashMap<>();
        for(String s : metadata.keySet()) {
            // Each meta-data value is cast to String, so entries are expected to hold string
            // values.
            String value = (String) metadata.get(s);
            output.put(s, value);
        }
        return output;
    }
}
