/*
 * Scene2D action that tests a condition every frame; once it holds, it destroys the target's
 * physics body and removes the target from its parent.
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.scenes.scene2d.Action;

import p.sunmes.les.functions.Condition;

final class ConditionalRemoveAction extends Action {
	private PhysicActor target;
	private Condition condition;

	ConditionalRemoveAction(PhysicActor target, Condition condition) {
		this.target = target;
		this.condition = condition;
	}

	/**
	 * Returning false keeps the action running so the test repeats next frame; true ends it after
	 * the removal.
	 */
	@Override
	public final boolean act(float delta) {
		if (condition.test()) {
			target.destroyAndRemove();
			return true;
		} else
			return false;
	}
}
