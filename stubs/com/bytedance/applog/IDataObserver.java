/*
 * Stand-in for the AppLog analytics SDK, which no registry serves: the observer that AppLog
 * tells of the ids it loads or gets from registration.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onRemoteConfigGet(boolean ret, JSONObject config);

    void onRemoteAbConfigGet(boolean ret, JSONObject config);

    void onAbVidsChange(String sVids, String vids);

    void onIdLoaded(String did, String oldDid, String iid);

    void onRemoteIdGet(boolean ret, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);
}
