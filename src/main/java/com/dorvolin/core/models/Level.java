/*
 * Mutable holder for one level: its id, name and required points, all kept as strings; LevelsEvent
 * carries lists of these.
 */
package com.dorvolin.core.models;

public class Level {
    private String levelId, levelName, levelRequirePoint;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLevelRequirePoint(String levelRequirePoint) {
        this.levelRequirePoint = levelRequirePoint;
    }
}
