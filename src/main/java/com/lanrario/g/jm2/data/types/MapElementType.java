/*
 * Map element categories with 1-based ids taken from declaration order.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElementType {
    StageZone, CollectItems, Obstacles, ActiveElem, Monster;

    public static MapElementType getElementTypeById(int id) {
        // 2 gives CollectItems; 0 or any value above 5 throws ArrayIndexOutOfBoundsException.
        return values()[id - 1];
    }

    public final int getElementId() {
        return ordinal() + 1;
    }
}
