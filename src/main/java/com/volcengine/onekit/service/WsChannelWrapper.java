/*
 * Wraps a message channel where listeners register per integer message type. Messages go out with
 * a send listener, and connection parameters can be updated while running.
 */
package com.volcengine.onekit.service;

import com.bytedance.common.wschannel.MsgSendListener;
import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.util.Map;

public interface WsChannelWrapper {

    /**
     * 注册消息监听
     */
    void registerChannel(int type, OnMessageReceiveListener listener);

    boolean unregisterChannel(int type);

    boolean isConnected();

    /**
     * 发送消息
     */
    void sendMessage(WsChannelMsg msg, MsgSendListener listener);

    /**
     * 更新连接相关的参数
     */
    void paramChanged(Map<String, String> connParam);
}
