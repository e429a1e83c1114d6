package com.volcengine.onekit.service;

/**
 * Logging service; each method takes a tag and a message, and the three-argument forms also a
 * throwable.
 */
public interface Log {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable t);

    void e(String tag, String message);

    void e(String tag, String message, Throwable t);
}
