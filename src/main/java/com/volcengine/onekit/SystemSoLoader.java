/*
 * Implements SoLoader by handing the library name directly to System.loadLibrary.
 */
package com.volcengine.onekit;

import com.volcengine.onekit.service.SoLoader;

public class SystemSoLoader implements SoLoader {
    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
