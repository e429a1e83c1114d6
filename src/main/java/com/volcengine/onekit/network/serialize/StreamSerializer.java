/*
 * Passes an InputStream body through unchanged; each toStream call returns the same stream, so its
 * bytes are consumed by the first reader unless it is rewound.
 */
package com.volcengine.onekit.network.serialize;

import com.volcengine.onekit.network.Request;

import java.io.IOException;
import java.io.InputStream;

public class StreamSerializer implements Serializer{

    public Request request;

    public StreamSerializer(Request request) {
        this.request = request;
    }

    @Override
    public InputStream toStream() throws Exception {
        if(this.request.body instanceof InputStream) {
            return (InputStream)this.request.body;
        }
        // Any other body type fails when the body is requested, not when the serializer is built.
        throw new IOException("StreamSerializer cannot cast request.body into InputStream.class");
    }
}
