/*
 * Callback that receives a loaded target object through onLoaded.
 */
package com.volcengine.onekit.component;

public interface ComponentListener<T> {

  void onLoaded(T target);

}
