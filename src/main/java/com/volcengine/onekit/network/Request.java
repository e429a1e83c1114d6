/*
 * Plain holder for an outgoing HTTP call: method, final URL, header map, body and an optional
 * output serializer. The header map starts empty, not null.
 */
package com.volcengine.onekit.network;

import android.support.annotation.Nullable;

import com.volcengine.onekit.network.serialize.Serializer;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public Map<String, String> headers;
    public Http.Method method;
    public String url;
    public Object body;
    /**
     * 期望的序列化方式
     */
    @Nullable
    public Serializer output;

    public Request() {
        this.headers = new HashMap<>();
    }

}
