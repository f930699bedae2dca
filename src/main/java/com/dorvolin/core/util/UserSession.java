/*
 * One eagerly created instance holds testMode, which stays false until set through the public
 * field.
 */
package com.dorvolin.core.util;

/** The quiz mode chosen on the home screen: test mode (timed) or preparation. */
public class UserSession {

    private static final UserSession instance = new UserSession();

    public boolean testMode;

    public static UserSession getInstance() {
        return instance;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
