/*
 * Implements the ThreadFactory service by handing out handler threads and executor services, and
 * logs each request at debug level with its scene name. The shared executors are created lazily
 * from ExecutorRegistry on the first request, one per kind and per provider, using double-checked
 * locking on the class object. Every later caller gets the same instance, whatever scene name it
 * passes. getNewHandlerThread and getNewExecutor build a fresh instance on each call, and the
 * caller then owns it.
 */
package com.volcengine.onekit;

import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.util.Log;

import com.volcengine.onekit.service.ThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorProvider implements ThreadFactory {
    /**
     * Volatile, so a thread that sees a non-null field without taking the lock also sees the fully
     * built executor.
     */
    public volatile ExecutorService ioExecutor = null;
    public volatile ExecutorService defaultExecutor = null;
    public volatile ExecutorService backgroundExecutor = null;
    public volatile ExecutorService scheduledExecutor = null;
    public volatile ExecutorService serialExecutor = null;
    public volatile ExecutorService fixedExecutor = null;
    /**
     * Created with the object and started in the constructor, so every caller receives an already
     * running thread shared by all scenes.
     */
    public volatile HandlerThread defaultHandlerThread = new HandlerThread("Default_Handler_Thread");

    private static final String TAG = "OnekitExecutorProvider";

    public ExecutorProvider() {
        defaultHandlerThread.start();
    }

    @Override
    public HandlerThread getDefaultHandlerThread(String sceneName) {
        logExecutorEvent(sceneName, "Default_Handler_Thread");
        return defaultHandlerThread;
    }

    @Override
    public HandlerThread getNewHandlerThread(String sceneName, String name) {

        // Each call starts a new thread that nothing here keeps a reference to, so the caller must
        // quit it when done.
        HandlerThread handlerThread =
                new HandlerThread(name, android.os.Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        logExecutorEvent(sceneName, "Handler_Thread");
        return handlerThread;
    }


    @Override
    public HandlerThread getNewHandlerThread(String sceneName, String name, int priority) {
        HandlerThread handlerThread =
                new HandlerThread(name, priority);
        handlerThread.start();
        logExecutorEvent(sceneName, "Handler_Thread");
        return handlerThread;
    }

    @Override
    public ExecutorService getIOExcutor(String sceneName) {
        if (ioExecutor == null) {
            // Locks on the class, so all providers and all executor kinds go through one monitor
            // for first creation; the second null check stops two racing threads from both
            // creating a pool.
            synchronized (ExecutorProvider.class) {
                if (ioExecutor == null) {
                    ExecutorRegistry registry = ExecutorRegistry.getInstance();
                    ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.IO);
                    // The first caller's scene name goes into the builder; later scene names only
                    // reach the log line.
                    builder.name = sceneName;
                    ioExecutor = registry.createExecutor(new ExecutorConfig(builder));
                }
            }
        }
        logExecutorEvent(sceneName, "IO_Excutor");
        return ioExecutor;
    }

    @Override
    public ExecutorService getDefaultExector(String sceneName) {
        if (defaultExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (defaultExecutor == null) {
                    ExecutorRegistry registry = ExecutorRegistry.getInstance();
                    ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.DEFAULT);
                    builder.name = sceneName;
                    defaultExecutor = registry.createExecutor(new ExecutorConfig(builder));
                }
            }
        }
        logExecutorEvent(sceneName, "Default_Excutor");
        return defaultExecutor;
    }

    @Override
    public ExecutorService getBackgroundExecutor(String sceneName) {
        if (backgroundExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (backgroundExecutor == null) {
                    ExecutorRegistry registry = ExecutorRegistry.getInstance();
                    ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.BACKGROUND);
                    builder.name = sceneName;
                    backgroundExecutor = registry.createExecutor(new ExecutorConfig(builder));
                }
            }
        }
        logExecutorEvent(sceneName, "Background_Excutor");
        return backgroundExecutor;
    }

    @Override
    public ExecutorService getScheduledExecutor(String sceneName) {
        // The field is typed ExecutorService, so callers must cast the result to schedule tasks.
        if (scheduledExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (scheduledExecutor == null) {
                    ExecutorRegistry registry = ExecutorRegistry.getInstance();
                    ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.SCHEDULED);
                    builder.name = sceneName;
                    // Limits the scheduled pool to one thread; the cast throws ClassCastException
                    // if the registry returns something that is not a ScheduledExecutorService.
                    builder.maxPoolSize = 1;
                    scheduledExecutor = (ScheduledExecutorService) registry.createExecutor(new ExecutorConfig(builder));
                }
            }
        }
        logExecutorEvent(sceneName, "Scheduled_Executor");
        return scheduledExecutor;
    }

    @Override
    public ExecutorService getSerialExecutor(String sceneName) {
        if (serialExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (serialExecutor == null) {
                    ExecutorRegistry registry = ExecutorRegistry.getInstance();
                    ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.SERIAL);
                    builder.name = sceneName;
                    serialExecutor = registry.createExecutor(new ExecutorConfig(builder));
                }
            }
        }
        logExecutorEvent(sceneName, "Serial_Executor");
        return serialExecutor;
    }

    @Override
    public ExecutorService getFixedExecutor(String sceneName) {
        if (fixedExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (fixedExecutor == null) {
                    ExecutorRegistry registry = ExecutorRegistry.getInstance();
                    ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.FIXED);
                    builder.name = sceneName;
                    fixedExecutor = registry.createExecutor(new ExecutorConfig(builder));
                }
            }
        }
        logExecutorEvent(sceneName, "Fixed_Executor");
        return fixedExecutor;
    }

    @Override
    public ExecutorService getNewExecutor(String sceneName) {
        ExecutorRegistry registry = ExecutorRegistry.getInstance();
        // Configured with the builder defaults for FIXED: one core and one max thread with an
        // unbounded LinkedBlockingQueue; each call makes a new pool, which the caller must shut
        // down.
        ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.FIXED);
        builder.name = sceneName;
        ExecutorService executor = registry.createExecutor(new ExecutorConfig(builder));
        logExecutorEvent(sceneName, "Custom_Executor");
        return executor;
    }

    @Override
    public ExecutorService getNewExecutor(String sceneName, @Nullable ExecutorConfig config) {
        // A null config behaves exactly like the one-argument overload.
        if (config == null) {
            ExecutorRegistry registry = ExecutorRegistry.getInstance();
            ExecutorConfig.Builder builder = new ExecutorConfig.Builder(ExecutorType.FIXED);
            builder.name = sceneName;
            ExecutorService executor = registry.createExecutor(new ExecutorConfig(builder));
            logExecutorEvent(sceneName, "Custom_Executor");
            return executor;
        }

        // The three shared kinds are refused with IllegalArgumentException; any other type is
        // accepted.
        if (ExecutorType.IO == config.type ||
                ExecutorType.DEFAULT == config.type ||
                ExecutorType.BACKGROUND == config.type) {
            throw new IllegalArgumentException();
        }

        // Overwrites the caller's config type in place, so after this call that object reads
        // CUSTOM.
        config.type = ExecutorType.CUSTOM;
        ExecutorService executor = ExecutorRegistry.getInstance().createExecutor(config);
        logExecutorEvent(sceneName, "Custom_Executor");
        return executor;
    }

    public final void logExecutorEvent(String sceneName, String action) {
        // The message format is "Onekit_ThreadPoolService-<scene>-<action>-<epoch millis>".
        Log.d(TAG, "Onekit_ThreadPoolService-" + sceneName + "-" + action + "-" + System.currentTimeMillis());
    }
}
