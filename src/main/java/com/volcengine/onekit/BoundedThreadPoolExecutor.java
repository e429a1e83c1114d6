/*
 * ThreadPoolExecutor subclass whose constructor forwards the pool sizes, keep-alive, queue and
 * thread factory straight to the superclass, so rejected tasks get the default AbortPolicy and
 * throw RejectedExecutionException.
 */
package com.volcengine.onekit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPoolExecutor extends ThreadPoolExecutor {
    public BoundedThreadPoolExecutor(ExecutorType type, int corePoolSize, int maxPoolSize,
                                     long keepAliveTime, TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue,
                                     ThreadFactory threadFactory) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit,
                workQueue, threadFactory);
    }
}
