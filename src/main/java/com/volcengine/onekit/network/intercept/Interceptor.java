/*
 * Chain-of-responsibility contract: each interceptor reads chain.request(), may change it, and
 * either passes it on with proceed or returns a Response itself.
 */
package com.volcengine.onekit.network.intercept;

import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

public interface Interceptor {

    Response intercept(Chain chain) throws Exception;

    interface Chain {

        Request request();

        Response proceed(Request request) throws Exception;
    }
}
