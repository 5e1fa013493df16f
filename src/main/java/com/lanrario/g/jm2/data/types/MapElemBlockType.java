/*
 * A fixed set of blocking map element kinds with no attached data.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElemBlockType {
    SmallStone, Fire, BigStone, WoodPillar, StonePillar
}
