/*
 * Produces the serialized request body as a stream for the transport to send.
 */
package com.volcengine.onekit.network.serialize;

import java.io.InputStream;

public interface Serializer {
    InputStream toStream() throws Exception;
}
