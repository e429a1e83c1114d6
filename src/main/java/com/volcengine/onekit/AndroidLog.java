/*
 * Implements the Log service on top of Android logcat: every method passes its tag and message,
 * plus the throwable where given, unchanged to the android.util.Log method of the same name.
 */
package com.volcengine.onekit;

import com.volcengine.onekit.service.Log;

public class AndroidLog implements Log {
    @Override
    public void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    /**
     * Passing the throwable lets logcat print its stack trace after the message.
     */
    @Override
    public void w(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    @Override
    public void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
