/*
 * A fixed set of contact categories with no attached data or id mapping.
 */
package com.lanrario.g.jm2.data.types;

public enum ContactType {
    StagePhysic, StageAirLandPhysic,
    StageWater, StageSlowDownZone, Obstacle, ActiveElem, OnLandCheckSession, Player, EnemyMonster,
    EnemyBullet, EnemyMonsterTurnBackSign, Bonus, FinishFlag, HintSign
}
