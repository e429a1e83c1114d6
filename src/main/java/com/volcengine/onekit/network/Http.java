/*
 * Holds the HTTP method and header names used when building requests. The toString of each
 * constant returns the wire string, such as Content-Type, rather than the constant name.
 */
package com.volcengine.onekit.network;

public class Http {

    public enum Method {
        GET("GET"),
        POST("POST");

        public String method;

        Method(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return method;
        }
    }

    /**
     * RequestBuilder uses these strings as header map keys; for example, Header.BOE becomes
     * X-Tt-Env.
     */
    public enum Header {
        ContentType("Content-Type"),
        MarsDate("X-Mars-Date"),
        UniDeviceId("X-Device-Id"),
        SdkVersion("X-Sdk-Version"),
        BOE("X-Tt-Env"),
        Authorization("Authorization");

        public String header;

        Header(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }
}
