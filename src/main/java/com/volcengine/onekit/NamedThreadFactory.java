/*
 * Creates threads named "<prefix>-N", where N comes from ThreadPoolProvider's counter shared by
 * every factory, each with a fixed daemon flag and Android priority.
 */
package com.volcengine.onekit;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int priority;
    public final String namePrefix;
    public final boolean daemon;

    public NamedThreadFactory(int priority, String prefix, boolean daemon) {
        this.priority = priority;
        this.namePrefix = prefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // The priority is set inside run because android.os.Process.setThreadPriority changes the
        // calling thread, not the thread being built.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                ThreadPoolProvider.setThreadPriority(priority);
                runnable.run();
            }
        };
        Thread thread = new Thread(r);
        thread.setName(namePrefix + "-" + ThreadPoolProvider.threadCounter.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
