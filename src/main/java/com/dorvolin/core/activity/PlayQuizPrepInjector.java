/*
 * Assigns the given AppManager to a PlayQuizPrepActivity's appManager field.
 */
package com.dorvolin.core.activity;

import com.dorvolin.core.manager.AppManager;

public final class PlayQuizPrepInjector {
  public static void inject(PlayQuizPrepActivity target, AppManager appManager) {
    target.appManager = appManager;
  }
}
