/*
 * Assigns the given AppManager to a MainActivity's appManager field.
 */
package com.dorvolin.core.activity;

import com.dorvolin.core.manager.AppManager;

public final class MainInjector {
  public static void inject(MainActivity target, AppManager appManager) {
    target.appManager = appManager;
  }
}
