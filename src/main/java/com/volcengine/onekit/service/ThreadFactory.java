/*
 * Hands out handler threads and executors keyed by the calling service's name, so one
 * implementation decides the pooling and naming for each service.
 */
package com.volcengine.onekit.service;

import android.os.HandlerThread;
import android.support.annotation.Nullable;

import com.volcengine.onekit.ExecutorConfig;

import java.util.concurrent.ExecutorService;

public interface ThreadFactory {

    HandlerThread getNewHandlerThread(String service, String name);

    HandlerThread getDefaultHandlerThread(String service);

    /**
     * Same as the two-argument form, plus an explicit thread priority.
     */
    HandlerThread getNewHandlerThread(String service, String name, int priority);

    ExecutorService getNewExecutor(String service);

    /**
     * The config is annotated as nullable, so callers may pass null.
     */
    ExecutorService getNewExecutor(String service, @Nullable ExecutorConfig config);

    ExecutorService getFixedExecutor(String service);

    ExecutorService getSerialExecutor(String service);

    ExecutorService getDefaultExector(String service);

    ExecutorService getIOExcutor(String service);

    ExecutorService getScheduledExecutor(String service);

    ExecutorService getBackgroundExecutor(String service);
}
