package com.volcengine.onekit.component;

import java.util.List;

/**
 * 提供OneKit组件的类.
 *
 */
public interface ComponentRegistrar {
  /**
   * @return A list of the {@link Component} in the class implementing this interface.
   */
  List<Component> getComponents();
}
