/*
 * Loads SDK configuration into one static InitOptions instance. Each key is read first from an
 * environment-specific SharedPreferences file and, failing that, from InitOptionsConst. The name
 * of that environment file is itself read from the mars_info preferences under mars_env.
 * fromResource must run before the getX helpers, because they read envSp and only fromResource
 * assigns it. Typed helpers start from the InitOptionsConst value and replace it with a parsed
 * override when one is stored.
 */
package com.volcengine.onekit.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.volcengine.onekit.utils.InitOptionsConst;

public class InitOptions {
  public static SharedPreferences envSp;
  /**
   * Cached result shared by all callers of fromResource.
   */
  public static InitOptions mInitOptions;
  public boolean privacyMode;
  public String appId;
  public String licenseProfile;
  public String licenseSignature;
  public int licenseVersion;
  public int version;
  public String imagexToken;
  public String[] imagexEncodedAuthCode;
  public String accessKey;
  public String secretKey;
  public String sdkMonitorHost;
  public String updateHost;
  public String hotfixHost;
  public String pluginHost;
  public String h5JsHost;
  public String h5GeckoHost;
  public String remoteConfigHost;
  public String authorizationHost;
  public String pushHost;
  public String deviceHost;
  public String campaignHost;
  public String safeKeyboardHost;
  public String miniAppHost;
  public String syncHost;
  public String frontierAid;
  public String frontierFpid;
  public String frontierAk;
  public String frontierUrl;
  public String pushServiceId;
  public String syncServiceId;

  public static InitOptions fromResource(Context context) {
    // Once built, the cached instance is returned without reading preferences again, so later
    // preference changes are not picked up.
    if (mInitOptions != null) {
      return mInitOptions;
    }

    SharedPreferences sp = context.getSharedPreferences("mars_info", Context.MODE_PRIVATE);
    // When mars_env is unset, the name mars_info_none is used, so envSp then points at a
    // preferences file of that name.
    String envName = sp.getString("mars_env", "mars_info_none");
    envSp = context.getSharedPreferences(envName, Context.MODE_PRIVATE);

    mInitOptions = new InitOptions();
    mInitOptions.appId = getString(context, InitOptionsConst.APP_ID);
    // The app id is the one key that stops loading: without an override or resource value, none of
    // the other fields are read.
    if (mInitOptions.appId == null) {
      return null;
    }
    mInitOptions.privacyMode = getBoolean(context, InitOptionsConst.PRIVACY_MODE);
    mInitOptions.version = getInt(context, InitOptionsConst.VERSION);
    mInitOptions.licenseProfile = getString(context, "license_profile");
    mInitOptions.licenseSignature = getString(context, "license_signature");
    mInitOptions.licenseVersion = getInt(context, "license_version");
    mInitOptions.imagexToken = getString(context, InitOptionsConst.IMAGEX_TOKEN);
    mInitOptions.imagexEncodedAuthCode = getStringArray(context, InitOptionsConst.IMAGEX_ENCODED_AUTH_CODE);
    mInitOptions.accessKey = getString(context, InitOptionsConst.MARS_ACCESS_KEY);
    mInitOptions.secretKey = getString(context, InitOptionsConst.MARS_SECRET_KEY);
    mInitOptions.sdkMonitorHost = getString(context, InitOptionsConst.SDK_MONITOR_HOST);
    mInitOptions.updateHost = getString(context, InitOptionsConst.UPDATE_HOST);
    mInitOptions.hotfixHost = getString(context, InitOptionsConst.HOTFIX_HOST);
    mInitOptions.pluginHost = getString(context, InitOptionsConst.PLUGIN_HOST);
    mInitOptions.h5JsHost = getString(context, InitOptionsConst.H5_JS_HOST);
    mInitOptions.h5GeckoHost = getString(context, InitOptionsConst.H5_GECKO_HOST);
    mInitOptions.remoteConfigHost = getString(context, InitOptionsConst.REMOTE_CONFIG_HOST);
    mInitOptions.authorizationHost = getString(context, InitOptionsConst.AUTHORIZATION_HOST);
    mInitOptions.pushHost = getString(context, InitOptionsConst.PUSH_HOST);
    mInitOptions.deviceHost = getString(context, InitOptionsConst.DEVICE_HOST);
    mInitOptions.campaignHost = getString(context, InitOptionsConst.CAMPAIGN_HOST);
    mInitOptions.safeKeyboardHost = getString(context, InitOptionsConst.SAFE_KEYBOARD_HOST);
    mInitOptions.miniAppHost = getString(context, InitOptionsConst.MINI_APP_HOST);
    mInitOptions.syncHost = getString(context, InitOptionsConst.SYNC_HOST);
    mInitOptions.frontierAid = getString(context, InitOptionsConst.FRONTIER_AID);
    mInitOptions.frontierFpid = getString(context, InitOptionsConst.FRONTIER_FPID);
    mInitOptions.frontierAk = getString(context, InitOptionsConst.FRONTIER_AK);
    mInitOptions.frontierUrl = getString(context, InitOptionsConst.FRONTIER_URL);
    mInitOptions.pushServiceId = getString(context, InitOptionsConst.PUSH_SERVICE_ID);
    mInitOptions.syncServiceId = getString(context, InitOptionsConst.SYNC_SERVICE_ID);
    return mInitOptions;
  }

  public static String getString(Context context, String name) {
    // Any stored override wins; InitOptionsConst is consulted only when the key is absent from
    // envSp.
    String res = envSp.getString(name, null);
    if (res == null) {
      res = InitOptionsConst.getString(context, name);
    }

    return res;
  }

  public static boolean getBoolean(Context context, String name) {
    boolean res = InitOptionsConst.getBoolean(context, name);
    try {
      String booleanStr = envSp.getString(name, null);
      if (booleanStr != null) {
        // Boolean.parseBoolean never throws, so a stored string other than true (in any case)
        // yields false rather than the InitOptionsConst value.
        res = Boolean.parseBoolean(booleanStr);
      }
    } catch (Exception ignore) {
      res = InitOptionsConst.getBoolean(context, name);
    }

    return res;
  }

  public static int getInt(Context context, String name) {
    int res = InitOptionsConst.getInt(context, name);
    try {
      String intStr = envSp.getString(name, null);
      if (intStr != null) {
        // A stored value such as 12a makes parseInt throw NumberFormatException, and the catch
        // falls back to the InitOptionsConst value.
        res = Integer.parseInt(intStr);
      }
    } catch (Exception ignore) {
      res = InitOptionsConst.getInt(context, name);
    }

    return res;
  }

  public static String[] getStringArray(Context context, String name) {
    String[] res = InitOptionsConst.getStringArray(context, name);
    try {
      String combinedString = envSp.getString(name, null);
      if (combinedString != null) {
        // A stored a,b,c becomes three entries, while split drops trailing empty strings, so a,b,
        // gives two.
        res = combinedString.split(",");
      }
    } catch (Exception ignore) {
      res = InitOptionsConst.getStringArray(context, name);
    }

    return res;
  }
}
