/*
 * Turns a request body into JSON bytes encoded in the charset of the request Content-Type, utf-8
 * by default.
 */
package com.volcengine.onekit.network.serialize;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.Request;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSerializer implements Serializer{

    public Gson gson;
    public Object body;
    public SerializeType serializeType;

    public JsonSerializer(Gson gson, Request request) {
        this.gson = gson;
        this.body = request.body;
        String contentType = DefaultComponents.getIgnoreCase(Http.Header.ContentType.toString(), request.headers);
        this.serializeType = new SerializeType(contentType);
    }

    @Override
    public InputStream toStream() throws Exception {
        String charset = serializeType.getCharset();
        // JSON tree objects already print as JSON text through toString, so Gson is skipped for
        // them.
        if(this.body instanceof JSONObject || this.body instanceof JSONArray || this.body instanceof JsonElement) {
            return new ByteArrayInputStream(this.body.toString().getBytes(charset));
        }
        else if(this.body instanceof String) {
            return new ByteArrayInputStream(((String)this.body).getBytes(charset));
        }
        else
            return new ByteArrayInputStream(gson.toJson(this.body).getBytes(charset));
    }
}
