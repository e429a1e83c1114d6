/*
 * Handles the application/stream type, passing InputStream bodies and responses through without
 * conversion; SerializeInterceptor also falls back to it for raw streams.
 */
package com.volcengine.onekit.network.serialize;

import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

public class StreamSerializeFactory implements SerializeFactory {

    @Override
    public SerializeType getSerializeType() {
        return SerializeType.CUSTOM_STREAM;
    }

    @Override
    public Serializer createSerializer(Request request) {
        return new StreamSerializer(request);
    }

    @Override
    public Deserializer createDeserializer(Response response) {
        return new StreamDeserializer(response);
    }
}
