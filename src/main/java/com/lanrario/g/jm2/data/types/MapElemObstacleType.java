/*
 * A fixed set of obstacle kinds with no attached data.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElemObstacleType {
    BoxStone, Fire, BigStone, WoodPillar, StonePillar
}
