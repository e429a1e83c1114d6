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
        this.type = Builder.getType(builder);
        this.label = Builder.getLabel(builder);
        this.corePoolSize = Builder.getCorePoolSize(builder);
        this.maxPoolSize = Builder.getMaxPoolSize(builder);
        this.workQueue = Builder.getWorkQueue(builder);
        this.rejectedHandler = Builder.getRejectedHandler(builder);
        this.keepAliveTime = Builder.getKeepAliveTime(builder);
        this.threadFactory = Builder.getThreadFactory(builder);
        Builder.getName(builder);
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


        /**
         * Static accessors that take the builder as an argument and return its public fields
         * unchanged.
         */
        public static ExecutorType getType(Builder builder) {
            return builder.type;
        }


        public static String getLabel(Builder builder) {
            return builder.label;
        }


        public static int getCorePoolSize(Builder builder) {
            return builder.corePoolSize;
        }


        public static int getMaxPoolSize(Builder builder) {
            return builder.maxPoolSize;
        }


        public static BlockingQueue getWorkQueue(Builder builder) {
            return builder.workQueue;
        }


        public static RejectedExecutionHandler getRejectedHandler(Builder builder) {
            return builder.rejectedHandler;
        }


        public static long getKeepAliveTime(Builder builder) {
            return builder.keepAliveTime;
        }


        public static ThreadFactory getThreadFactory(Builder builder) {
            return builder.threadFactory;
        }

        public static String getName(Builder builder) {
            return builder.name;
        }
    }


}
