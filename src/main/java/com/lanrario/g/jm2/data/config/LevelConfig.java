/*
 * Reads a level's id and two target entries from string properties and returns them through the
 * getters.
 */
package com.lanrario.g.jm2.data.config;

import android.support.graphics.drawable.Helpers;
import p.sunmes.les.data.ConfigData;

import java.util.List;
import java.util.Map;

public class LevelConfig implements ConfigData {
    private int levelId;
    private int[][] targetCounts = new int[2][2];

    @Override
    public final boolean parse(Map<String, String> properties) {
        levelId = Helpers.parseInt(properties.get("id"), 0);
        // "targetCount" holds two entries, one per target slot
        List<?> targets = Helpers.parsePairs(properties.get("targetCount"));
        // Each entry must be an int[], and a list with fewer than two entries makes get throw
        // IndexOutOfBoundsException. Because the parsed arrays replace the preset rows, their
        // lengths come from the data.
        targetCounts[0] = (int[]) targets.get(0);
        targetCounts[1] = (int[]) targets.get(1);
        return true;
    }

    @Override
    public final int getId() {
        return levelId;
    }

    /**
     * Returns the internal array itself, so changes made by a caller change this config.
     */
    public final int[][] getTargetCounts() {
        return targetCounts;
    }
}
