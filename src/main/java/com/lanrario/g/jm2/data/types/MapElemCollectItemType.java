/*
 * A fixed set of collectible map item kinds with no attached data.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElemCollectItemType {
    Banana, BananaLine, ColorfulBanana, BigBanana, Magnet, SuperShield
}
