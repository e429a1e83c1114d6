/*
 * Turns a received Response body into the object the caller expects.
 */
package com.volcengine.onekit.network.serialize;

public interface Deserializer {
    Object toObject() throws Exception;
}
