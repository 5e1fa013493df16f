/*
 * A fixed set of active map element kinds with no attached data.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElemActiveElemType {
    JumpFlower, SpideNet, waterPillar, BigLeaf, Vives,
    WoodBucker, WoodBox, RollStone, FlyBlanket, FlyWood
}
