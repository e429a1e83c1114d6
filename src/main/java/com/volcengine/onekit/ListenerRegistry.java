/*
 * Maps an interface to listeners awaiting its first instance; ComponentRuntime guards it with its
 * own lock.
 */
package com.volcengine.onekit;

import com.volcengine.onekit.component.ComponentListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {
    public Map<Class, List<ComponentListener>> listeners = new ConcurrentHashMap<>();
}
