package com.volcengine.onekit.service;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Internal monitoring and crash reporting; the init methods take the app ID as a string and the
 * aid as a long.
 */
public interface SdkMonitor {

    /**
     * 初始化SDK内部的监控打点
     * @param appID appID
     * @param params 参数
     */
    void initMonitor(Context context, String appID, JSONObject params, boolean isMainProcess, String channel);

    /**
     * 初始化SDK内部的Crash
     * @param appID appID
     * @param aid aid
     * @param channel 渠道
     * @param appName 应用名称
     */
    void initMonitorCrash(Context context, String appID, long aid, String channel, String appName);

    /**
     * 初始化SDK内部的Crash上传
     * @param channel 渠道name
     * @param extraKeys 关键词过滤
     */
    void initMonitorCrash(Context context, String appID, long aid, String channel, String appName, String[] extraKeys);

    /**
     * 监控打点
     * @param serviceName 业务服务名
     * @param stage 阶段名
     * @param tags 多维标签
     * @param metrics 数值
     */
    void monitorEvent(String serviceName, String stage, Map<String, String> tags, Map<String, Double> metrics);

    /**
     * 监控指定业务的打点
     * @param serviceName 业务服务名
     * @param stage 阶段名
     * @param tags 多维标签
     * @param metrics 数值
     * @param extra 附加参数
     */
    void monitorEvent(String serviceName, String stage, Map<String, String> tags, Map<String, Double> metrics, JSONObject extra);
}
