/*
 * Parses a Content-Type string into type, subtype and charset and serves as the lookup key for
 * serialize factories. Equality and hash ignore case and the charset, so "application/json" and
 * "Application/JSON; charset=gbk" select the same factory.
 */
package com.volcengine.onekit.network.serialize;

import android.support.annotation.NonNull;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerializeType {

    /**
     * Groups are type, subtype and an optional charset; a charset parameter must directly follow
     * the subtype after one separator.
     */
    public static final Pattern TYPE_SUBTYPE_CHARSET = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)(?:\\W\\s*charset=([^\\s;]+))?", Pattern.CASE_INSENSITIVE);

    public static final SerializeType JSON = new SerializeType("application/json; charset=utf-8");
    public static final SerializeType FORM = new SerializeType("application/x-www-form-urlencoded; charset=utf-8");
    public static final SerializeType CUSTOM_STREAM = new SerializeType("application/stream");

    public String contentType;
    public String type;
    public String subType;
    /**
     * The field initializer runs before the constructor body, so utf-8 stays when no charset is
     * parsed.
     */
    public String charset = "utf-8";

    public SerializeType(String contentType) {
        this.contentType = contentType;
        String[] types = parseContentType(contentType);
        this.type = types[0];
        this.subType = types[1];
        this.charset = types[2] == null ? this.charset : types[2];
    }

    public static String[] parseContentType(String contentType) {
        String[] types = new String[3];
        // If the pattern does not match, type and subtype both hold the whole input, e.g. "json"
        // gives type "json" and subtype "json".
        types[0] = contentType;
        types[1] = contentType;
        types[2] = null;
        Matcher matcher = TYPE_SUBTYPE_CHARSET.matcher(contentType);
        if(matcher.find()) {
            // Example: "application/json; charset=UTF-8" gives application, json and UTF-8;
            // "text/plain" leaves the charset null.
            for(int i=0; i<matcher.groupCount() && i< types.length; i++) {
                types[i] = matcher.group(i+1);
            }
        }
        return types;
    }

    public String getType() {
        return this.type;
    }

    public String getSubType() {
        return this.subType;
    }

    public String getCharset() {
        return this.charset;
    }

    @Override
    @NonNull
    public String toString() {
        return this.contentType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && SerializeType.class == o.getClass()) {
            SerializeType that = (SerializeType)o;
            // Type and subtype are compared without case, so "Application/JSON" matches the JSON
            // entry.
            return this.type.equalsIgnoreCase(that.type) && this.subType.equalsIgnoreCase(that.subType);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps the hash consistent with the case-insensitive equals.
        return this.type.toLowerCase(Locale.ROOT).hashCode() + this.subType.toLowerCase(Locale.ROOT).hashCode();
    }

}
