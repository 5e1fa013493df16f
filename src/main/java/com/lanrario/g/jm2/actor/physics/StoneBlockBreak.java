package com.lanrario.g.jm2.actor.physics;

import p.sunmes.les.action.CallAction;

final class StoneBlockBreak extends CallAction {
	private StoneBlock stone;

	StoneBlockBreak(StoneBlock stone) {
		this.stone = stone;
	}

	/**
	 * Hides the block, removes its physics body, then scatters the stones in that order.
	 */
	@Override
	public final void invoke() {
		stone.setVisible(false);
		stone.destroyBody();
		stone.spawnStones();
	}
}
