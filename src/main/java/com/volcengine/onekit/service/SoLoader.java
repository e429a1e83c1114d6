package com.volcengine.onekit.service;

/**
 * Loads a native library by the file name given.
 */
public interface SoLoader {
    /**
     * 加载so
     * @param name so文件名
     */
    void loadLibrary(String name);
}
