/*
 * A single global switch that starts true, so the first interstitial may show.
 */
package com.dorvolin.core.util;

/** Interstitial pacing: cleared when an interstitial is shown, set again by the next completion. */
public final class AdShownFlags {
    public static boolean canShowAd = true;
}
