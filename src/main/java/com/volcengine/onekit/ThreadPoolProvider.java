/*
 * Holds shared thread settings and builds the IO pool as an ExecutorRegistry.ExecutorSource.
 */
package com.volcengine.onekit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolProvider implements ExecutorRegistry.ExecutorSource {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Example: 8 CPUs give max(2, min(7, 4)) = 4 core and 9 max threads; 1 CPU gives max(2, 0) = 2
     * core and 5 max threads.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    public static final int maxPoolSize = corePoolSize * 2 + 1;

    /**
     * Failures are printed and swallowed, so the thread keeps running at its inherited priority.
     */
    public static void setThreadPriority(int priority) {
        try {
            android.os.Process.setThreadPriority(priority);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final ExecutorService create() {
        // With no core threads and a SynchronousQueue, each task goes to an idle or new thread, up
        // to 128 of them; idle threads exit after 30 s, and a 129th concurrent task is rejected.
        return new BoundedThreadPoolExecutor(
                ExecutorType.IO,
                0,
                128,
                ExecutorRegistry.DEFAULT_KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory(android.os.Process.THREAD_PRIORITY_DEFAULT, "onekit-io", false)
        );
    }
}
