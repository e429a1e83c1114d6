/*
 * Reads the whole response body as text in the response charset and converts it to the caller's
 * return type, using Gson for anything other than String, JSONObject or JSONArray. The body stream
 * is fully read and closed inside toObject, and the charset falls back to utf-8 when the
 * Content-Type names none.
 */
package com.volcengine.onekit.network.serialize;

import com.google.gson.Gson;
import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDeserializer implements Deserializer{

    public Gson gson;
    public InputStream input;
    public Type returnType;
    public SerializeType serializeType;

    public JsonDeserializer(Gson gson, Response response) {
        this.gson = gson;
        this.input = response.content;
        this.returnType = response.returnType;
        String contentType = DefaultComponents.getIgnoreCase(Http.Header.ContentType.toString(), response.headers);
        this.serializeType = new SerializeType(contentType);
    }

    @Override
    public Object toObject() throws Exception {
        // No body stream, for example an error response without content, gives null rather than an
        // error.
        if(this.input == null)
            return null;
        String charset = serializeType.getCharset();
        String content = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int length;
            while ((length = input.read(buf)) != -1) {
                output.write(buf, 0, length);
            }
            content = output.toString(charset);
        }
        finally {
            // The stream is closed even when reading or decoding fails.
            DefaultComponents.closeQuietly(this.input);
        }
        // Types are compared by identity, so only these exact classes take the special branches; a
        // generic Type such as a parameterized List goes to Gson.
        if(String.class == this.returnType) {
            return content;
        }
        else if (JSONObject.class == this.returnType){
            return new JSONObject(content);
        }
        else if (JSONArray.class == this.returnType) {
            return new JSONArray(content);
        }
        else {
            return gson.fromJson(content, this.returnType);
        }
    }
}
