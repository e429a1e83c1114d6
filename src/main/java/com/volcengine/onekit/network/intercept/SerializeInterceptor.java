/*
 * Converts between objects and bytes around the rest of the chain. Before proceeding it picks a
 * factory from the request Content-Type and stores its serializer in request.output, which later
 * steps read to get the body bytes. After the response returns it picks a factory from the
 * response Content-Type and the caller's return type and stores a deserializer in response.input.
 * Nothing is parsed here; the deserializer is only created for a later toObject call.
 */
package com.volcengine.onekit.network.intercept;

import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;
import com.volcengine.onekit.network.serialize.SerializeFactory;
import com.volcengine.onekit.network.serialize.SerializeManager;
import com.volcengine.onekit.network.serialize.SerializeType;

import java.io.IOException;
import java.io.InputStream;

public class SerializeInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws Exception {
        Request request = chain.request();
        // With no body no serializer is created and request.output is left as it was.
        if(request.body != null) {
            String contentType = DefaultComponents.getIgnoreCase(Http.Header.ContentType.toString(), request.headers);
            SerializeType serializeType = new SerializeType(contentType);
            SerializeFactory factory = SerializeManager.getInstance().getFactory(serializeType);
            if(factory == null) {
                // An unknown content type is tolerated only for an InputStream body, which then
                // goes through the stream factory unchanged.
                if(!(request.body instanceof InputStream)) {
                    throw new IOException("SerializeInterceptor can not find a serializer factory support content-type:"+contentType);
                }
                factory = SerializeManager.getInstance().getFactory(SerializeType.CUSTOM_STREAM);
            }
            request.output = factory.createSerializer(request);
            if(request.output == null)
                throw new IOException("SerializeInterceptor can not find a serializer support content-type:"+contentType);
        }
        Response response = chain.proceed(request);
        String responseType = DefaultComponents.getIgnoreCase(Http.Header.ContentType.toString(), response.headers);
        SerializeType serializeType = new SerializeType(responseType);
        SerializeFactory factory = SerializeManager.getInstance().getFactory(serializeType);
        // A caller that asks for a raw InputStream gets it through the stream factory whatever the
        // type; an unknown response type is accepted only then.
        if(factory == null || InputStream.class.equals(response.returnType)) {
            if(!InputStream.class.equals(response.returnType)) {
                throw new IOException("SerializeInterceptor can not find a deserializer factory support content-type:"+responseType);
            }
            factory = SerializeManager.getInstance().getFactory(SerializeType.CUSTOM_STREAM);
        }
        response.input = factory.createDeserializer(response);
        // FormSerializeFactory returns no deserializer, so a form-typed response fails here unless
        // the caller asked for an InputStream.
        if(response.input==null)
            throw new IOException("SerializeInterceptor can not find a deserializer support content-type:"+responseType);
        return response;
    }
}
