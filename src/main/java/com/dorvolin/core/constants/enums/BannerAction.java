/*
 * Maps each banner tap action to the number the banner API uses for it.
 */
package com.dorvolin.core.constants.enums;

/** What a tap on a banner does, as the banner API numbers it. */
public enum BannerAction {
    OPEN_WEB_URL(1),
    OPEN_LOCAL_SCREEN(2);

    private final int value;

    BannerAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
