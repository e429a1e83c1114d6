/*
 * An Android Service whose only behavior is refusing binding, since onBind returns null.
 */
package com.volcengine.onekit.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 用于发现应用中组件的服务. 不提供绑定.
 */
public class ComponentDiscoveryService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
