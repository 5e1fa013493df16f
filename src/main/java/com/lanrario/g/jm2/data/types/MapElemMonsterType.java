/*
 * A fixed set of monster kinds with no attached data.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElemMonsterType {
    Spider, Fish, EatterFlower, Human;
}
