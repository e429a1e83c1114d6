/*
 * Encodes a Map body as an application/x-www-form-urlencoded string in the charset of the request
 * Content-Type, utf-8 by default.
 */
package com.volcengine.onekit.network.serialize;

import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.Request;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class FormSerializer implements Serializer{

    public SerializeType serializeType;
    public Object body ;

    public FormSerializer(Request request) {
        this.body = request.body;
        String contentType = DefaultComponents.getIgnoreCase(Http.Header.ContentType.toString(), request.headers);
        this.serializeType = new SerializeType(contentType);
    }

    @Override
    public InputStream toStream() throws Exception {
        String charset = serializeType.getCharset();
        StringBuilder sb = new StringBuilder();
        // A body that is not a Map yields an empty stream.
        if(this.body instanceof Map) {
            Set<Map.Entry<Object, Object>> entrySet = ((Map)this.body).entrySet();
            // i suppresses the '&' before the first pair; pairs follow the map's iteration order.
            // Example: {a="1 2", b="x&y"} becomes a=1+2&b=x%26y.
            int i = 0;
            for(Map.Entry<Object, Object> entry: entrySet) {
                if(i!=0)
                    sb.append("&");
                // Keys and values are URL-encoded in the declared charset. A null key or value
                // throws.
                sb.append(URLEncoder.encode(entry.getKey().toString(), charset)).append("=").append(URLEncoder.encode(entry.getValue().toString(), charset));
                i++;
            }
        }
        // getBytes throws UnsupportedEncodingException for an unknown charset name.
        return new ByteArrayInputStream(sb.toString().getBytes(charset));
    }
}
