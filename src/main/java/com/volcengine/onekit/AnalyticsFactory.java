/*
 * Ignores the container and returns a new AppLog-backed Analytics object on each create call.
 */
package com.volcengine.onekit;

import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentFactory;

public final class AnalyticsFactory implements ComponentFactory {
    @Override
    public Object create(ComponentContainer container) {
        return new AppLogAnalytics();
    }
}
