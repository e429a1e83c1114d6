/*
 * AbsAppInfo subclass used as the fallback AppInfo; its constructor ignores the factory argument.
 */
package com.volcengine.onekit;

import com.volcengine.onekit.component.ComponentFactory;
import com.volcengine.onekit.service.AbsAppInfo;

public class DefaultAppInfo extends AbsAppInfo {
    public DefaultAppInfo(ComponentFactory factory) {
    }
}
