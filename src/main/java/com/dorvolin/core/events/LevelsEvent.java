/*
 * Mutable carrier for levels. It starts with an empty list, so getLevels returns null only after
 * setLevels(null).
 */
package com.dorvolin.core.events;

import com.dorvolin.core.models.Level;

import java.util.ArrayList;

/** The levels of the chosen category. */
public class LevelsEvent {
    private ArrayList<Level> levels = new ArrayList<>();

    public ArrayList<Level> getLevels() {
        return levels;
    }

    public void setLevels(ArrayList<Level> levels) {
        this.levels = levels;
    }
}
