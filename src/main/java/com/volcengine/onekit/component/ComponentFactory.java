package com.volcengine.onekit.component;

/**
 * 组件工厂类是用于初始化单个 OneKit 组件实例的类。
 */
public interface ComponentFactory<T> {
  /**
   * Called with the container so the factory can look up its dependencies.
   */
  T create(ComponentContainer container);
}
