/*
 * Assigns the given AppManager to a ReportQuestion target's appManager field.
 */
package com.dorvolin.core.activity;

import com.dorvolin.core.manager.AppManager;

public final class ReportQuestionInjector {
  public static void inject(ReportQuestion target, AppManager appManager) {
    target.appManager = appManager;
  }
}
