/*
 * Sends one Request over HttpURLConnection and wraps the status, headers and body stream in a
 * Response. It sets the method, copies non-empty headers and, for POST, copies the already
 * serialized body from request.output into the connection. Only the request-side streams are
 * closed afterwards; the response body stream is handed over open so a deserializer can read it
 * later.
 */
package com.volcengine.onekit.network.client;

import android.text.TextUtils;
import android.util.Log;

import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultTransportClient implements TransportClient{

    @Override
    public Response transport(Request request) throws Exception {
        HttpURLConnection connection = null;
        Response response;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(request.url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod(request.method.toString());
            // Only GET and POST set doOutput; any other method keeps the connection default and
            // gets no body written below.
            if(request.method == Http.Method.GET) {
                connection.setDoOutput(false);
            }
            else if(request.method == Http.Method.POST) {
                connection.setDoOutput(true);
            }
            if (request.headers != null && !request.headers.isEmpty()) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    // Headers with an empty key or value are logged and skipped rather than sent.
                    if (TextUtils.isEmpty(header.getKey()) || TextUtils.isEmpty(header.getValue())) {
                        Log.w("DefaultTransportClient", "invalid header info:"+header);
                        continue;
                    }
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            // request.output must already hold a serializer at this point; its stream is copied in
            // 1024-byte chunks until read returns -1.
            if (request.method == Http.Method.POST) {
                output = connection.getOutputStream();
                input = request.output.toStream();
                byte[] buf = new byte[1024];
                int length ;
                while ((length = input.read(buf)) != -1) {
                    output.write(buf, 0, length);
                }
            }
            response = new Response();
            // getResponseCode is the call that actually sends the request and waits for the
            // status.
            response.code = connection.getResponseCode();
            for(String key : connection.getHeaderFields().keySet()) {
                // getHeaderField keeps only the last value of a repeated header, and the status
                // line is listed under a null key.
                response.headers.put(key, connection.getHeaderField(key));
            }
            // Codes of 400 and above read getErrorStream, which can be null when the server sends
            // no body.
            response.content = response.code < 400 ? connection.getInputStream(): connection.getErrorStream();
        }
        finally {
            DefaultComponents.closeQuietly(input);
            DefaultComponents.closeQuietly(output);
        }
        return response;
    }
}
