/*
 * Contract for a container that looks up an instance by class (possibly returning null), stores an
 * object under one or more classes, and adds or removes per-class listeners.
 */
package com.volcengine.onekit.component;

import android.support.annotation.Nullable;

public interface ComponentContainer {

  @Nullable
  <T> T get(Class<T> targetCls);

  <T> void set(Object component, Class<T>... targetCls);

  <T> void registerListener(Class<T> targetCls, ComponentListener<T> listener);

  <T> void unregisterListener(Class<T> targetCls, ComponentListener<T> listener);
}
