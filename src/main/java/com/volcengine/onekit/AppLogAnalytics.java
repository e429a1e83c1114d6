/*
 * Implements the Analytics service by passing each event name with its JSON or Bundle payload
 * straight to the matching AppLog.onEventV3 overload.
 */
package com.volcengine.onekit;

import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.volcengine.onekit.service.Analytics;

import org.json.JSONObject;

public class AppLogAnalytics implements Analytics {
    @Override
    public void onEventV3(String event, JSONObject data) {
        AppLog.onEventV3(event, data);
    }

    @Override
    public void onEventV3(String event, Bundle params) {
        AppLog.onEventV3(event, params);
    }
}
