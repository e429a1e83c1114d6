/*
 * Final link of the chain: it never calls proceed, sends the request with its TransportClient and
 * stamps the Response with the caller's expected return type.
 */
package com.volcengine.onekit.network.intercept;

import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;
import com.volcengine.onekit.network.client.TransportClient;

import java.lang.reflect.Type;

public class TransportClientInterceptor implements Interceptor {

    public TransportClient client;
    public Type returnType;

    public TransportClientInterceptor(TransportClient client, Type returnType) {
        this.client = client;
        this.returnType = returnType;
    }

    @Override
    public Response intercept(Chain chain) throws Exception {
        Request request = chain.request();
        Response response = this.client.transport(request);
        // SerializeInterceptor reads returnType after proceed returns to choose the deserializer,
        // so it has to be set here.
        response.returnType = returnType;
        return response;
    }
}
