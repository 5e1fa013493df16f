package com.lanrario.g.jm2.actor.physics;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.resources.AudioPlayer;

/**
 * Death against a block: the player stops, loses the body and ends via exitPipe.
 */
final class Player$9 extends CallAction {
	private Player player;

	Player$9(Player player) {
		this.player = player;
	}

	public void invoke() {
		player.controlEnabled = false;
		player.destroyBody();
		player.setAnimate(Player.PlayerAnimate.dead_stopped);
		player.dead = true;
		player.inPipe = true;
		player.exitPipe();
		AudioPlayer.getInstance().playSound("mfx/dead_block.mp3");
	}
}
