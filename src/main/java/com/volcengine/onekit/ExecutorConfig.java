/*
 * Holds the settings for building one executor, filled in through a Builder. The Builder starts
 * from one core and one max thread, an unbounded LinkedBlockingQueue, a keep-alive of -1 and no
 * thread factory. The constructor copies the builder's values into public mutable fields, which
 * callers may still change afterwards, as ExecutorProvider does with type.
 */
package com.volcengine.onekit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorConfig {
    /**
     * Public and non-final; ExecutorProvider rewrites it to CUSTOM on configs it receives.
     */
    public ExecutorType type;
    public String label;
    public int corePoolSize;
    public int maxPoolSize;
    public BlockingQueue<Runnable> workQueue;
    public long keepAliveTime;
    public ThreadFactory threadFactory;
    public RejectedExecutionHandler rejectedHandler;

    /**
     * Values are copied at construction, so later builder edits don't reach this config, except
     * through the work queue, which both objects reference.
     */
    public ExecutorConfig(final Builder builder) {
        this.type = builder.type;
        this.label = builder.label;
        this.corePoolSize = builder.corePoolSize;
        this.maxPoolSize = builder.maxPoolSize;
        this.workQueue = builder.workQueue;
        this.rejectedHandler = builder.rejectedHandler;
        this.keepAliveTime = builder.keepAliveTime;
        this.threadFactory = builder.threadFactory;
    }

    public static final class Builder {
        public ExecutorType type;
        public String label;
        public int corePoolSize = 1;
        public int maxPoolSize = 1;
        /**
         * Each Builder gets its own queue instance, so configs from different builders never share
         * a queue.
         */
        public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        public RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.AbortPolicy();
        public long keepAliveTime = -1;
        public ThreadFactory threadFactory;
        public String name = "undefined";

        public Builder(ExecutorType type) {
            this.type = type;
        }
    }


}
