/*
 * Checks the ThreadFactory service that a started OneKitApp serves: which thread each executor
 * kind runs on, which kinds are shared and which are made anew per call, ordering and delay
 * behaviour, and how an ExecutorConfig shapes a new pool. setUp resets and starts HostApp before
 * each test so the service comes from a fresh instance. Most checks run a task through threadOf,
 * which blocks on its result, so a test passes only once its executors have actually run work.
 */
package com.volcengine.onekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;

import com.volcengine.onekit.service.ThreadFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadFactoryTest {
    private ThreadFactory threads;

    @Before
    public void setUp() throws Exception {
        HostApp.reset();
        HostApp.start();
        threads = OneKitApp.getInstance().get(ThreadFactory.class);
    }

    /**
     * Submits a Callable that reports its thread's name and waits up to five seconds for it; a
     * pool that never runs the task makes get throw TimeoutException and fails the test.
     */
    private static String threadOf(ExecutorService executor) throws Exception {
        return executor.submit(new Callable<String>() {
            @Override
            public String call() {
                return Thread.currentThread().getName();
            }
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void everyKindRunsTasks() throws Exception {
        assertTrue(threadOf(threads.getIOExcutor("test")).startsWith("onekit-io-"));
        assertTrue(threadOf(threads.getDefaultExector("test")).startsWith("onekit-default-"));
        assertTrue(threadOf(threads.getBackgroundExecutor("test")).startsWith("onekit-background-"));
        assertTrue(threadOf(threads.getScheduledExecutor("test")).startsWith("onekit-scheduled-"));
        assertTrue(threadOf(threads.getSerialExecutor("test")).startsWith("onekit-serial-"));
        assertTrue(threadOf(threads.getFixedExecutor("test")).startsWith("onekit-fixed-"));
        // getNewExecutor builds a new pool, but its threads carry the same onekit-fixed- prefix as
        // the shared fixed executor.
        assertTrue(threadOf(threads.getNewExecutor("test")).startsWith("onekit-fixed-"));

        // One count per handler thread; await returns true only if both posted runnables ran on
        // their loopers within five seconds.
        final CountDownLatch handled = new CountDownLatch(2);
        Runnable countDown = new Runnable() {
            @Override
            public void run() {
                handled.countDown();
            }
        };
        new Handler(threads.getDefaultHandlerThread("test").getLooper()).post(countDown);
        new Handler(threads.getNewHandlerThread("test", "worker").getLooper()).post(countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void sharedExecutorsAreOneInstanceEachAndNewOnesAreNot() {
        // Shared kinds ignore the name argument, so "a" and "b" get the same instance, while
        // getNewExecutor returns a distinct pool even for the same name.
        assertSame(threads.getIOExcutor("a"), threads.getIOExcutor("b"));
        assertSame(threads.getDefaultExector("a"), threads.getDefaultExector("b"));
        assertSame(threads.getBackgroundExecutor("a"), threads.getBackgroundExecutor("b"));
        assertSame(threads.getScheduledExecutor("a"), threads.getScheduledExecutor("b"));
        assertSame(threads.getSerialExecutor("a"), threads.getSerialExecutor("b"));
        assertSame(threads.getFixedExecutor("a"), threads.getFixedExecutor("b"));
        assertNotSame(threads.getNewExecutor("a"), threads.getNewExecutor("a"));
        // Default and background are separate pools even though each is shared.
        assertNotSame(threads.getDefaultExector("a"), threads.getBackgroundExecutor("a"));
    }

    @Test
    public void serialExecutorKeepsOrder() throws Exception {
        ExecutorService serial = threads.getSerialExecutor("test");
        // Synchronized because tasks append from a pool thread while the test thread later reads
        // the list.
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            final int task = i;
            expected.add(i);
            serial.execute(new Runnable() {
                @Override
                public void run() {
                    order.add(task);
                }
            });
        }
        // Used as a barrier: on a serial executor this Callable runs only after the 50 tasks
        // queued before it, so when it returns the list holds all of 0 to 49.
        threadOf(serial);
        assertEquals(expected, order);
    }

    @Test
    public void scheduledExecutorRunsDelayedTasks() throws Exception {
        // The cast is needed to call schedule; with a 100 ms delay the measured wait must be at
        // least 100,000,000 ns.
        ScheduledExecutorService scheduled = (ScheduledExecutorService) threads.getScheduledExecutor("test");
        final long start = System.nanoTime();
        long waited = scheduled.schedule(new Callable<Long>() {
            @Override
            public Long call() {
                return System.nanoTime() - start;
            }
        }, 100, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS);
        assertTrue(waited >= TimeUnit.MILLISECONDS.toNanos(100));
    }

    @Test
    public void configsOfSharedKindsAreRefused() {
        // These three kinds are served as shared pools, so a config asking for a new pool of any
        // of them throws IllegalArgumentException.
        for (ExecutorType type : Arrays.asList(ExecutorType.IO, ExecutorType.DEFAULT, ExecutorType.BACKGROUND)) {
            try {
                threads.getNewExecutor("test", new ExecutorConfig(new ExecutorConfig.Builder(type)));
                fail(type + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void customConfigSizesThreadFactoryAndRejectionHandlerAreUsed() throws Exception {
        // Starting from FIXED, setting custom sizes, thread factory and rejection handler turns
        // the config's type into CUSTOM, and each setting must reach the pool.
        ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.FIXED);
        builder.corePoolSize = 2;
        builder.maxPoolSize = 3;
        builder.keepAliveTime = 5;
        builder.threadFactory = new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "custom-thread");
            }
        };
        builder.rejectedHandler = new ThreadPoolExecutor.DiscardPolicy();
        ExecutorConfig config = new ExecutorConfig(builder);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) threads.getNewExecutor("test", config);

        assertEquals(ExecutorType.CUSTOM, config.type);
        assertEquals(2, executor.getCorePoolSize());
        assertEquals(3, executor.getMaximumPoolSize());
        assertEquals(5, executor.getKeepAliveTime(TimeUnit.SECONDS));
        // No queue is set here, so the builder's own queue object is the one the pool must use.
        assertSame(builder.workQueue, executor.getQueue());
        assertSame(builder.rejectedHandler, executor.getRejectedExecutionHandler());
        assertEquals("custom-thread", threadOf(executor));
        // A null config still yields a pool, with keep-alive falling back to
        // ExecutorRegistry.DEFAULT_KEEP_ALIVE_SECONDS.
        assertEquals(ExecutorRegistry.DEFAULT_KEEP_ALIVE_SECONDS,
                ((ThreadPoolExecutor) threads.getNewExecutor("test", null)).getKeepAliveTime(TimeUnit.SECONDS));
    }
}
