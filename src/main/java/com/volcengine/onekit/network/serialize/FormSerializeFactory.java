/*
 * Registers form-urlencoded bodies for sending only: it builds FormSerializer for requests and
 * offers no response parser.
 */
package com.volcengine.onekit.network.serialize;

import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

public class FormSerializeFactory implements SerializeFactory {

    @Override
    public SerializeType getSerializeType() {
        return SerializeType.FORM;
    }

    @Override
    public Serializer createSerializer(Request request) {
        return new FormSerializer(request);
    }

    @Override
    public Deserializer createDeserializer(Response response) {
        // Returning null makes SerializeInterceptor throw for form-typed responses.
        return null;
    }
}
