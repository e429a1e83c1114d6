/*
 * Returns the response body stream unread when the caller asked for InputStream, leaving closing
 * it to the caller; any other return type is an error.
 */
package com.volcengine.onekit.network.serialize;

import com.volcengine.onekit.network.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class StreamDeserializer implements Deserializer {

    public InputStream input;
    public Type returnType;

    public StreamDeserializer(Response response){
        this.input = response.content;
        this.returnType = response.returnType;
    }

    @Override
    public Object toObject() throws Exception {
        // A missing body gives null even when the return type is not InputStream.
        if(this.input == null)
            return null;
        if(InputStream.class.equals(this.returnType)) {
            return this.input;
        }
        throw new IOException("StreamDeserializer cannot cast response.input into InputStream.class");
    }
}
