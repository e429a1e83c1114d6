/*
 * Binds one SerializeType to the objects that write request bodies and read response bodies of
 * that type.
 */
package com.volcengine.onekit.network.serialize;

import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

public interface SerializeFactory {

    SerializeType getSerializeType();

    Serializer createSerializer(Request request);

    Deserializer createDeserializer(Response response);
}
