/*
 * Builds an executor for each ExecutorConfig. IO comes from ThreadPoolProvider; DEFAULT and
 * BACKGROUND are pools of ThreadPoolProvider's shared sizes, SERIAL runs one task at a time in
 * order, SCHEDULED is a ScheduledExecutorService of the config's maxPoolSize threads, and FIXED
 * and CUSTOM follow the config, its rejection handler included. A keep-alive of -1 means none was
 * given, and then 30 seconds is used; the config's keep-alive is in seconds. Every call builds a
 * new executor.
 */
package com.volcengine.onekit;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ExecutorRegistry {
    public static final long DEFAULT_KEEP_ALIVE_SECONDS = 30L;

    public static final ExecutorRegistry INSTANCE = new ExecutorRegistry();

    public ExecutorSource ioSource = new ThreadPoolProvider();

    public static ExecutorRegistry getInstance() {
        return INSTANCE;
    }

    public ExecutorService createExecutor(ExecutorConfig config) {
        switch (config.type) {
            case IO:
                return ioSource.create();
            case DEFAULT:
                return sharedPool(config.type, Process.THREAD_PRIORITY_DEFAULT, "onekit-default");
            case BACKGROUND:
                return sharedPool(config.type, Process.THREAD_PRIORITY_BACKGROUND, "onekit-background");
            case SERIAL:
                return new BoundedThreadPoolExecutor(config.type, 1, 1, DEFAULT_KEEP_ALIVE_SECONDS,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                        new NamedThreadFactory(Process.THREAD_PRIORITY_DEFAULT, "onekit-serial", false));
            case SCHEDULED:
                return new ScheduledThreadPoolExecutor(config.maxPoolSize,
                        new NamedThreadFactory(Process.THREAD_PRIORITY_DEFAULT, "onekit-scheduled", false));
            default:
                ThreadFactory threadFactory = config.threadFactory != null ? config.threadFactory
                        : new NamedThreadFactory(Process.THREAD_PRIORITY_DEFAULT, "onekit-" + config.type.name().toLowerCase(), false);
                long keepAliveTime = config.keepAliveTime == -1 ? DEFAULT_KEEP_ALIVE_SECONDS : config.keepAliveTime;
                BoundedThreadPoolExecutor executor = new BoundedThreadPoolExecutor(config.type, config.corePoolSize,
                        config.maxPoolSize, keepAliveTime, TimeUnit.SECONDS, config.workQueue, threadFactory);
                executor.setRejectedExecutionHandler(config.rejectedHandler);
                return executor;
        }
    }

    /**
     * Core threads take tasks first, and further tasks wait in an unbounded queue.
     */
    private ExecutorService sharedPool(ExecutorType type, int priority, String prefix) {
        return new BoundedThreadPoolExecutor(type, ThreadPoolProvider.corePoolSize,
                ThreadPoolProvider.maxPoolSize, DEFAULT_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(priority, prefix, false));
    }

    /**
     * A source of one kind of executor.
     */
    public interface ExecutorSource {
        ExecutorService create();
    }
}
