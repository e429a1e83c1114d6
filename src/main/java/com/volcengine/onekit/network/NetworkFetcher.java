/*
 * Runs HTTP requests through an interceptor chain. Caller-added interceptors go first, then
 * serialization, then the Mars interceptor, then the transport interceptor, which is given the
 * client and the expected return type. A lazily created singleton holds the application context,
 * and other instances can be built with a custom TransportClient. The interceptor list is
 * copy-on-write, and execute copies it per call, so adding or removing an interceptor affects only
 * later requests.
 */
package com.volcengine.onekit.network;

import android.annotation.SuppressLint;
import android.content.Context;

import com.volcengine.onekit.network.client.DefaultTransportClient;
import com.volcengine.onekit.network.client.TransportClient;
import com.volcengine.onekit.network.intercept.Interceptor;
import com.volcengine.onekit.network.intercept.MarsInterceptor;
import com.volcengine.onekit.network.intercept.SerializeInterceptor;
import com.volcengine.onekit.network.intercept.TransportClientInterceptor;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkFetcher {

  @SuppressLint("StaticFieldLeak")
  public static volatile NetworkFetcher Instance = null;

  public Context context;

  public TransportClient client;
  /**
   * 应用层拦截器
   */
  public List<Interceptor> interceptorList;

  public NetworkFetcher(Context context) {
    this(context,new DefaultTransportClient());
  }

  public NetworkFetcher(Context context, TransportClient client) {
    this.client = client;
    this.interceptorList = new CopyOnWriteArrayList<>();
    this.context = context;
  }

  /**
   * Double-checked locking on the volatile field creates the instance once. The application
   * context is stored instead of the given one, and later calls ignore their context argument.
   */
  public static NetworkFetcher getInstance(Context context) {
    if (null == Instance) {
      synchronized (NetworkFetcher.class) {
        if (null == Instance) {
          Instance = new NetworkFetcher(context.getApplicationContext());
        }
      }
    }
    return NetworkFetcher.Instance;
  }

  public Response execute(Request request, Type returnType) throws Exception {
    List<Interceptor> list = new LinkedList<>();
    list.addAll(this.interceptorList);
    list.add(new SerializeInterceptor());
    list.add(new MarsInterceptor(context));
    list.add(new TransportClientInterceptor(client,returnType));
    // The chain starts at index 0 with the original request, and each execute call builds fresh
    // serialize, Mars and transport interceptors.
    RealInterceptorChain chain = new RealInterceptorChain(list, 0, request);
    return chain.proceed(request);
  }

  public NetworkFetcher addInterceptor(Interceptor interceptor) {
    this.interceptorList.add(interceptor);
    return this;
  }

  public NetworkFetcher removeInterceptor(Interceptor interceptor) {
    this.interceptorList.remove(interceptor);
    return this;
  }
}
