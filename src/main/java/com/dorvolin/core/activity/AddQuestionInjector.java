/*
 * Assigns the given AppManager to an AddQuestionActivity's appManager field.
 */
package com.dorvolin.core.activity;

import com.dorvolin.core.manager.AppManager;

public final class AddQuestionInjector {
  public static void inject(AddQuestionActivity target, AppManager appManager) {
    target.appManager = appManager;
  }
}
