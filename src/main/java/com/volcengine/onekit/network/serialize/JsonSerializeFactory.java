/*
 * Supplies JSON serializers and deserializers that all share one lazily created Gson instance.
 */
package com.volcengine.onekit.network.serialize;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

public class JsonSerializeFactory implements SerializeFactory {

    public Gson mGson;

    /**
     * Double-checked creation builds the Gson on first use and reuses it afterwards; the lock is
     * the class object, shared by all instances.
     */
    private Gson getGson() {
        if(mGson == null) {
            synchronized (JsonSerializeFactory.class) {
                if(mGson == null) {
                    mGson = new GsonBuilder().create();
                }
            }
        }
        return mGson;
    }

    @Override
    public SerializeType getSerializeType() {
        return SerializeType.JSON;
    }

    @Override
    public Serializer createSerializer(Request request) {
        return new JsonSerializer(getGson(), request);
    }

    @Override
    public Deserializer createDeserializer(Response response) {
        return new JsonDeserializer(getGson(), response);
    }
}
