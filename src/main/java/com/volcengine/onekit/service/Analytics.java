package com.volcengine.onekit.service;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Event reporting with parameters given either as a Bundle or as a JSONObject.
 */
public interface Analytics {

    /**
     * 自定义事件
     * @param eventName 事件名称
     * @param param 事件参数
     */
    void onEventV3(String eventName, Bundle param);

    /**
     * 自定义事件
     * @param eventName 事件名称
     * @param param 事件参数
     */
    void onEventV3(String eventName, JSONObject param);
}
