/*
 * Collects method, URL, headers, query parameters and a body, then build turns them into a
 * Request. Each body setter also sets Content-Type from the serialize type. A null value passed to
 * addHeader or addQuery removes that key instead of storing it. build merges the extra query pairs
 * into the URL and falls back to the raw URL string if parsing fails.
 */
package com.volcengine.onekit.network;

import com.volcengine.onekit.network.serialize.SerializeType;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {

  public Map<String, String> headers;
  public Map<String, String> query;
  public Http.Method method;
  public String url;
  public Object body;

  public RequestBuilder() {
    this.headers = new HashMap<>();
    query = new HashMap<>();
  }

  public RequestBuilder addHeader(String key, String value) {
    if (value != null) {
      headers.put(key, value);
    } else {
      headers.remove(key);
    }
    return this;
  }

  public RequestBuilder addQuery(String key, String value) {
    if (value != null) {
      query.put(key, value);
    } else {
      query.remove(key);
    }
    return this;
  }


  public RequestBuilder setUrl(String url) {
    this.url = url;
    return this;
  }


  public RequestBuilder setMethod(Http.Method method) {
    this.method = method;
    return this;
  }

  public RequestBuilder setJSONBody(JSONObject json) {
    this.body = json;
    // setJSONBody, setFormBody and setModelBody each replace both the body and Content-Type, so
    // the last body setter called wins.
    addHeader(Http.Header.ContentType.toString(), SerializeType.JSON.toString());
    return this;
  }

  public RequestBuilder setJSONBody(Map<String, String> map) {
    this.body = map;
    addHeader(Http.Header.ContentType.toString(), SerializeType.JSON.toString());
    return this;
  }

  public RequestBuilder setFormBody(Map<String, String> data) {
    this.body = data;
    addHeader(Http.Header.ContentType.toString(), SerializeType.FORM.toString());
    return this;
  }

  public RequestBuilder setModelBody(Object body, SerializeType type) {
    this.body = body;
    addHeader(Http.Header.ContentType.toString(), type.toString());
    return this;
  }

  public RequestBuilder setBoe(String boe) {
    // A null boe removes the X-Tt-Env header through addHeader.
    addHeader(Http.Header.BOE.toString(), boe);
    return this;
  }

  public RequestBuilder setSdkVersion(String version) {
    addHeader(Http.Header.SdkVersion.toString(), version);
    return this;
  }

  /**
   * Rebuilds the URL from protocol, authority (host and any port) and path; the fragment is dropped.
   */
  public Request build() {
    Request request = new Request();
    request.method = method;
    try {
      // A malformed URL throws MalformedURLException, which is an IOException, so the catch below
      // handles it and the finally restores the raw url.
      URL u = new URL(this.url);

      StringBuilder builder = new StringBuilder();
      builder.append(u.getProtocol()).append("://").append(u.getAuthority()).append(u.getPath());

      String query = u.getQuery();
      if (query != null) {
        builder.append("?").append(query);
      }

      int count = 0;
      // Extra query pairs are joined with & after any query already in the URL; keys and values
      // are URL-encoded as UTF-8 and map order is not fixed.
      for (Map.Entry<String, String> entry : this.query.entrySet()) {
        if (count == 0) {
          if (query != null) {
            builder.append("&");
          } else {
            builder.append("?");
          }
        } else {
          builder.append("&");
        }
        // URLEncoder uses form encoding, so a space becomes + and a value a&b becomes a%26b.
        builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        count++;
      }
      request.url = builder.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // request.url is still null only if parsing or encoding threw, so the unmodified url string
      // is used and the extra query pairs are not added.
      if (request.url == null) {
          request.url = this.url;
      }
    }

    // Headers are copied into the request's own map, so later builder changes do not alter a built
    // Request; the body object is shared.
    request.headers.putAll(this.headers);
    request.body = body;
    return request;
  }
}
