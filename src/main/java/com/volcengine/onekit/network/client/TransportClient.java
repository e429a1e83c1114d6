/*
 * Contract for the step that actually sends a Request and returns its raw Response.
 */
package com.volcengine.onekit.network.client;

import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

public interface TransportClient {

    Response transport(Request request) throws Exception;
}
