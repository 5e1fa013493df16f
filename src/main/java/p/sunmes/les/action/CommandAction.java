/*
 * Single-shot action that plays the sound named by its command string through AudioPlayer, then
 * reports itself finished.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

import p.sunmes.les.resources.AudioPlayer;

public final class CommandAction extends Action {
	private String command;

	public CommandAction(String command) {
		this.command = command;
	}

	@Override
	public final boolean act(float delta) {
		AudioPlayer.getInstance().playSound(this.command);
		return true;

	}

}
