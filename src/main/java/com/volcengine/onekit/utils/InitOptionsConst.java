/*
 * Reads init options from the app's string resources by adding the "onekit_" prefix to each key
 * and looking the result up by name in the app's package. For example, APP_ID is read from the
 * string resource onekit_app_id. The typed getters parse that string and return false, 0 or an
 * empty array when the resource is missing.
 */
package com.volcengine.onekit.utils;

import android.content.Context;

public class InitOptionsConst {

    /**
     * getString adds this prefix to every key, so changing it renames every resource the app must
     * define.
     */
    public final static String KEY_PREFIX = "onekit_";

    public static final String VERSION = "version";
    public final static String APP_ID = "app_id";
    public final static String PRIVACY_MODE = "privacy_mode";

    // license
    public final static String LICENSE_PROFILE = "license_profile";
    public final static String LICENSE_SIGNATURE = "license_signature";
    public final static String LICENSE_VERSION = "license_version";

    // ImageX
    public final static String IMAGEX_TOKEN = "imagex_token";
    public final static String IMAGEX_ENCODED_AUTH_CODE = "imagex_encoded_auth_code";

    // Mars
    public final static String MARS_ACCESS_KEY = "mars_access_key";
    public final static String MARS_SECRET_KEY = "mars_secret_key";

    // Host
    public final static String SDK_MONITOR_HOST = "sdk_monitor_host";
    public final static String UPDATE_HOST = "update_host";
    public final static String HOTFIX_HOST = "hotfix_host";
    public final static String PLUGIN_HOST = "plugin_host";
    public final static String H5_JS_HOST = "h5_js_host";
    public final static String H5_GECKO_HOST = "h5_gecko_host";
    public final static String REMOTE_CONFIG_HOST = "remote_config_host";
    public final static String AUTHORIZATION_HOST = "authorization_host";
    public final static String PUSH_HOST = "push_host";
    public final static String DEVICE_HOST = "device_host";
    public final static String CAMPAIGN_HOST = "campaign_host"; // 活动管理
    public final static String SAFE_KEYBOARD_HOST = "safe_keyboard_host"; // 安全键盘
    public final static String MINI_APP_HOST = "bdp_app_host"; // 小程序API Host
    public final static String SYNC_HOST = "sync_host";

    // Mars for WsChannel
    public final static String FRONTIER_AID = "mars_frontier_aid";
    public final static String FRONTIER_FPID = "mars_frontier_fpid";
    public final static String FRONTIER_AK = "mars_frontier_ak";
    public final static String FRONTIER_URL = "mars_frontier_url";

    // Push
    public final static String PUSH_SERVICE_ID = "push_service_id";

    // sync-channel
    public final static String SYNC_SERVICE_ID = "sync_service_id";


    public static String getString(Context context, String key) {
        // getIdentifier returns 0 when no string resource has that name, and this case becomes
        // null.
        int id = context.getResources().getIdentifier(KEY_PREFIX + key, "string", context.getPackageName());
        return id != 0 ? context.getResources().getString(id) : null;
    }

    public static boolean getBoolean(Context context, String key) {
        String value = getString(context, key);
        // Boolean.parseBoolean ignores case and returns false for anything but "true", so "TRUE"
        // reads as true and "yes" as false.
        return value != null ? Boolean.parseBoolean(value) : false;
    }

    public static int getInt(Context context, String key) {
        String value = getString(context, key);
        // A missing resource gives 0, but a value that is present and not numeric throws
        // NumberFormatException.
        return value != null ? Integer.parseInt(value) : 0;
    }


    public static String[] getStringArray(Context context, String key) {
        String value = getString(context, key);
        // Splits on commas without trimming, so "a, b" yields "a" and " b". An empty resource
        // yields one empty string, not an empty array.
        return value != null ? value.split(",") : new String[]{};
    }

}
