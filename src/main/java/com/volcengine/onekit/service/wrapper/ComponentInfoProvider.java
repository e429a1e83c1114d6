/*
 * Keeps device identifiers in the private "Onekit" SharedPreferences file through static helpers.
 * Each setter stores its value under the key that the matching getter reads. The did pair is
 * deprecated, and only the UniDid setter filters its input.
 */
package com.volcengine.onekit.service.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ComponentInfoProvider {
    public static final String SP_NAME = "Onekit";
    public static final String KEY_DID = "Device_id";
    public static final String KEY_UNIDID = "unidid";

    /**
     * 保存did到本地
     *
     * @param context context
     * @param did     did
     */
    @Deprecated
    public static void setLocalDid(@NonNull Context context, String did) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getLocalDid that follows in the same process sees the new value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DID, did).apply();
    }

    /**
     * 获取本地缓存的did
     *
     * @param context c
     * @return did
     */
    @Deprecated
    public static String getLocalDid(@NonNull Context context) {
        // Returns "0" when nothing is stored, so callers must treat "0", not null, as absent.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_DID, "0");
    }

    /**
     * 保存uniid到本地
     *
     * @param context context
     * @param uniid   uniid
     */
    public static void setLocalUniDid(@NonNull Context context, String uniid) {
        // A null or empty ID is ignored, so the value saved earlier stays instead of being
        // cleared.
        if (TextUtils.isEmpty(uniid)) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_UNIDID, uniid).apply();
    }

    /**
     * 获取本地缓存的uniid
     *
     * @param context c
     * @return uniid
     */
    public static String getLocalUniDid(@NonNull Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_UNIDID, "0");
    }
}
