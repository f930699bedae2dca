/*
 * Shared static fields, null until a selection is stored, readable anywhere in the app.
 */
package com.dorvolin.core.util;

/** The category and level the player chose last. */
public final class SelectionState {
    public static String categoryId;
    public static String categoryName;
    public static String levelId;
    public static String levelNumber;
}
