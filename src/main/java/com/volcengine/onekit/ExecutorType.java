/*
 * Executor kinds; ExecutorProvider keeps one shared pool for each of IO through FIXED.
 */
package com.volcengine.onekit;

public enum ExecutorType {
    IO,
    DEFAULT,
    BACKGROUND,
    SCHEDULED,
    SERIAL,
    FIXED,
    //可配置线程池
    CUSTOM
}
