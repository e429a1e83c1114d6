/*
 * Supplies the app name, version name and code, channel and region for AppInfo by asking the
 * PackageManager through a context. setContext must be called before any getter, or the lookups
 * fail with a NullPointerException. Each result is cached in a public field, where null or zero
 * means not yet loaded. If a lookup fails, the getter returns null or 0 and tries again on the
 * next call.
 */
package com.volcengine.onekit.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class AbsAppInfo implements AppInfo {

    public Context context;
    public String versionName, appName;
    public int versionCode;
    public Boolean debugApk;

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getAppName() {
        if (appName != null) {
            return appName;
        }

        try {
            PackageManager pm = context.getPackageManager();
            appName = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    @Override
    public String getChannel() {
        // Debuggable builds report "local_test" and all others "release"; the flag is computed
        // once by isDebugApk.
        return isDebugApk() ? "local_test" : "release";
    }

    @Override
    public Region getRegion() {
        return Region.CN;
    }

    @Override
    public String getVersionName() {
        if (versionName != null) {
            return versionName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public int getVersionCode() {
        // An app whose real version code is 0 looks unloaded here, so it queries the
        // PackageManager on every call.
        if (versionCode != 0) {
            return versionCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private boolean isDebugApk() {
        if (debugApk != null) {
            return debugApk;
        }

        // The field is a Boolean object, so null can mark the flag as not yet computed.
        debugApk = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debugApk;
    }
}
