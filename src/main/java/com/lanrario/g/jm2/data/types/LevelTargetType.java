/*
 * Level target kinds with 1-based ids taken from declaration order.
 */
package com.lanrario.g.jm2.data.types;

public enum LevelTargetType {
    WoodBucker, WoodBox, Banana, Vine, CavemanKill, Leaf, JumpFlower, JumpWater;
    public final int getTypeId() {
        return ordinal() + 1;
    }

    public static LevelTargetType getById(int id) {
        // There is no range check: 3 gives Banana, while 0 or 9 throws
        // ArrayIndexOutOfBoundsException.
        return values()[id - 1];
    }
}
