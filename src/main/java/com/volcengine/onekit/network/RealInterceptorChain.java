package com.volcengine.onekit.network;

import com.volcengine.onekit.network.intercept.Interceptor;

import java.util.List;

/**
 * One position in the interceptor list: proceed hands the interceptor at this index a chain for
 * the next index that carries the given request. The last interceptor ends the chain.
 */
public class RealInterceptorChain implements Interceptor.Chain {
    public List<Interceptor> interceptors;
    public int index;
    public Request request;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws Exception {
        return interceptors.get(index).intercept(new RealInterceptorChain(interceptors, index + 1, request));
    }
}
