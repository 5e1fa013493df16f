package com.lanrario.g.jm2.actor.physics;

import p.sunmes.les.action.CallAction;

/**
 * Action that kills the monster it was built for.
 */
final class MonsterActor$5 extends CallAction {
    private MonsterActor monster;
    MonsterActor$5(MonsterActor actor) {
        super();
        this.monster = actor;
    }

    @Override
    public void invoke() {
        // kill marks the monster dead and plays the death fall.
        monster.kill();
    }
}
