/*
 * Adds signing, device and environment headers to each outgoing request before passing it down the
 * chain. When the request has a body, it reads the serialized bytes from request.output, hashes
 * them and builds an HMAC-SHA256 Authorization header tied to a UTC timestamp sent in the date
 * header, so request.output must already be set by the serialize step. It then adds the device id
 * and get-svc headers and, depending on an environment key kept in SharedPreferences, an
 * environment header. The same Request object is changed in place and forwarded.
 */
package com.volcengine.onekit.network.intercept;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.HashUtils;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.network.Http;
import com.volcengine.onekit.network.Request;
import com.volcengine.onekit.network.Response;
import com.volcengine.onekit.service.wrapper.ComponentInfoProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MarsInterceptor implements Interceptor {
    public static final String MARS_NAMESPACE = "mars_info";
    public static final String MARS_ENV = "mars_env";
    public static final String MARS_INFO_PPE = "mars_info_ppe";
    public static final String MARS_INFO_ONLINE = "mars_info_online";
    public static final String MARS_INFO_BOE_FUNCTION = "mars_info_boe_function";
    public static final String MARS_INFO_BOE_STANDARD = "mars_info_boe_standard";
    public static final String MARS_INFO_NONE = "mars_info_none";
    public static final String MARS_HEADER = "x-tt-env";
    public static final String PPE_HEADER = "x-use-ppe";
    public static final String DEFAULT_VALUE = "undefined";


    /**
     * Used to read InitOptions, the device id and both SharedPreferences files; set once in the
     * constructor.
     */
    public Context context;

    public MarsInterceptor(Context context)
    {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws Exception {
        Request request = chain.request();
        if(request.body != null) {
            InputStream input = null;
            try {
                // Sign the date header and the body hash with the configured access/secret keys
                InitOptions options = InitOptions.fromResource(context);
                String xDate = getXDate();
                // hashDate comes from HashUtils.hmacSha256Hex of the timestamp and the secret key,
                // and is fed into the final signature below.
                String hashDate = HashUtils.hmacSha256Hex(xDate, options.secretKey);
                // Only x-mars-date is listed as signed; the device, get-svc and environment
                // headers added later are outside the signature.
                String signedHeader = "X-Mars-Date".toLowerCase() + ";";
                // Canonical line is "x-mars-date:" plus the timestamp with whitespace removed and
                // a newline; the timestamp format has no spaces, so it passes through unchanged.
                String signedString = "X-Mars-Date".toLowerCase() + ":" + xDate.replaceAll("\\s", "") + "\n";
                input = request.output.toStream();
                // Marking lets the same stream be rewound after hashing so the transport can still
                // send the body; JSON and form serializers build a fresh stream on each toStream
                // call anyway.
                if(input.markSupported())
                    input.mark(8 * 1024);
                else
                    Log.e("OneKit", "network InputStream not support mark(), after request signed, InputStream may not return any byte to Server");
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int length;
                while ((length = input.read(buf)) != -1) {
                    output.write(buf, 0, length);
                }
                byte[] body = output.toByteArray();
                if(input.markSupported())
                    input.reset();
                String hashBody = HashUtils.md5Hex(body);
                // Signature covers the canonical date line followed by the body hash, with
                // hashDate as the second argument, so a change to either the body or the timestamp
                // changes it.
                String signature = HashUtils.hmacSha256Hex(signedString + hashBody, hashDate);
                // Resulting value has the form "HMAC-SHA256
                // Credential=<accessKey>,SignedHeaders=x-mars-date;,Signature=<hex>".
                String authorization = "HMAC-SHA256" + " Credential=" + options.accessKey +
                        "," + "SignedHeaders=" + signedHeader + "," + "Signature=" + signature;
                request.headers.put(Http.Header.MarsDate.toString(), xDate);
                request.headers.put(Http.Header.Authorization.toString(), authorization);
            }
            finally {
                DefaultComponents.closeQuietly(input);
            }
        }
        // These headers are added whether or not the request has a body.
        request.headers.put(Http.Header.UniDeviceId.toString(), ComponentInfoProvider.getLocalUniDid(this.context));
        request.headers.put("get-svc", "1");
        addEnvHeader(request);

        return chain.proceed(request);
    }

    /**
     * Environment is chosen in two steps: the mars_info file names, under mars_env, another
     * preferences file, and that file holds the x-tt-env value. With no stored choice the name is
     * mars_info_none.
     */
    private void addEnvHeader(Request request) {
        SharedPreferences envPreferences = context.getSharedPreferences(MARS_NAMESPACE, Context.MODE_PRIVATE);
        String key = envPreferences.getString(MARS_ENV, MARS_INFO_NONE);
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String header = preferences.getString(MARS_HEADER, null);
        // Missing, empty or "undefined" values add no header.
        if(header == null || TextUtils.isEmpty(header) || DEFAULT_VALUE.equals(header)){
            return;
        }
        // mars_info_ppe sends x-tt-env plus x-use-ppe: 1, mars_info_boe_function sends only
        // x-tt-env, and any other key, such as online or boe_standard, sends neither.
        if(key.equals(MARS_INFO_PPE)) {
            request.headers.put(MARS_HEADER, header);
            request.headers.put(PPE_HEADER, "1");
        }
        else if(key.equals(MARS_INFO_BOE_FUNCTION)) {
            request.headers.put(MARS_HEADER, header);
        }
    }

    private String getXDate() {
        // Produces a 16-character UTC timestamp: eight date digits, 'T', six time digits and 'Z'.
        // A new SimpleDateFormat is built on each call.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }


}
