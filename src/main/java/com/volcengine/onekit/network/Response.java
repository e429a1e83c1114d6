/*
 * Holds an HTTP result: status code, header map, the raw content stream, and the deserializer and
 * target type meant to turn that stream into an object.
 */
package com.volcengine.onekit.network;

import android.support.annotation.Nullable;

import com.volcengine.onekit.DefaultComponents;
import com.volcengine.onekit.network.serialize.Deserializer;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Response {

  public int code;

  public Map<String, String> headers;

  /**
   * content的反序列化类
   */
  @Nullable
  public Deserializer input;
  /**
   * 目标Java类, 可以是 Java泛型类型，也可以是具体的类型。
   */
  public Type returnType;

  public InputStream content;

  public Response() {
    this.headers = new HashMap<>();
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    DefaultComponents.closeQuietly(content);
  }
}
