package p.sunmes.les.resources;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The Stage & label cache
 *
 */
public final class StageHolder {
	/**
	 * The viewport
	 */
	public static Viewport viewport;
	/**
	 * The main stage
	 */
	public static Stage stage;
	/**
	 * A shared label
	 */
	public static Label label;
	/**
	 * Cached actors, cleared on reset
	 */
	public static final Array<Actor> actors = new Array<Actor>();
	
	/**
	 * Unwind various cached records
	 */
	public static void reset() {
		// The stage is disposed and dropped; viewport is left as is.
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
		// Clears the cache without disposing the actors.
		actors.clear();
		StageHolder.label = null;
	}
}
