/*
 * Hex-encoding hash helpers: an HMAC-SHA256 of a string under a string key and an MD5 of raw
 * bytes, both returned as lowercase hex.
 */
package com.volcengine.onekit;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String hmacSha256Hex(String data, String key) {
        String hmacSHA256 = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and data are encoded with the platform default charset, so non-ASCII input can
            // hash differently on different devices.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");

            mac.init(secretKey);
            byte[] bytes = mac.doFinal(data.getBytes());

            StringBuilder hash = new StringBuilder();
            String hex;
            for (int i = 0; bytes != null && i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte into 0..255, and a single digit is
                // zero-padded, e.g. 0x0a gives "0a", so 32 bytes always give 64 characters.
                hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() == 1) {
                    hash.append('0');
                    hash.append(hex);
                } else {
                    hash.append(hex);
                }
            }
            hmacSHA256 = hash.toString().toLowerCase();
        } catch (Exception e) {
        }
        return hmacSHA256;
    }

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] bytes = digest.digest();
            int length = bytes.length;
            char[] buf = new char[length * 2];

            int k = 0;
            for (int i = 0; i < length; ++i) {
                // Each byte yields two chars through a nibble lookup, e.g. 0xAB maps to 'a' then
                // 'b', giving 32 chars for the 16-byte digest; any failure returns null.
                int b = bytes[i] & 0xFF;
                buf[k++] = HEX_DIGITS[b >>> 4];
                buf[k++] = HEX_DIGITS[b & 0xF];
            }
            return String.valueOf(buf, 0, buf.length);
        } catch (Throwable throwable) {
            return null;
        }
    }

}
