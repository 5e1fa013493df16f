package com.lanrario.g.jm2.actor.physics;

import p.sunmes.les.action.CallAction;

/**
 * Action that forwards to the monster's per-step hook.
 */
final class MonsterActor$4 extends CallAction {
    private MonsterActor monster;
    MonsterActor$4(MonsterActor actor) {
        super();
        this.monster = actor;
    }

    @Override
    public void invoke() {
        // Does nothing unless a subclass overrides onStep.
        monster.onStep();
    }
}
