/*
 * Base libGDX application that drives a scene2d stage for one level. create runs the subclass
 * hooks in a fixed order: setupDefaults, then initLevel, then buildHud. The viewport is built
 * between initLevel and buildHud, so initLevel may assign its own stage. StageHolder receives the
 * stage, viewport and FPS label so other code can reach them. Each frame, render acts the stage,
 * acts and prunes the extra StageHolder.actors, draws the stage and then the FPS label, and
 * records timings. dispose calls releaseResources before resetting StageHolder and disposing all
 * GameAssets.
 */
package p.sunmes.les;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import p.sunmes.les.common.Screenshot;
import p.sunmes.les.resources.AudioPlayer;
import p.sunmes.les.resources.ConfigLoader;
import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

public abstract class BaseGame extends ApplicationAdapter {
	protected float worldWidth = 800;
	protected float worldHeight = 480;
	protected Stage stage;
	protected long renderTimeMs;
	protected long idleTimeMs;
	
	private Label fpsLabel;
	private float deltaSeconds;
	   
	@Override
	public void create () {
		setupDefaults(); //setup worldWidth and worldHeight
		GameAssets.getInstance();
		ConfigLoader.getInstance();
		AudioPlayer.getInstance();
		initLevel(); //load level specific resources base worldWidth and worldHeight etc.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		
		// If initLevel already assigned a stage, that stage's viewport is kept. Otherwise a
		// fit-scaled viewport of worldWidth by worldHeight (800x480 unless setupDefaults changes
		// them) is used, which letterboxes the world into the window.
		if (stage==null){
			ScalingViewport viewport = new ScalingViewport(Scaling.fit,worldWidth, worldHeight);
			stage = new Stage(viewport);
			StageHolder.viewport = viewport;
		} else {
			StageHolder.viewport = stage.getViewport(); 
		}
		Gdx.input.setInputProcessor(stage);
		// The label is never added to the stage. render acts and draws it by hand after
		// stage.draw, so it always appears on top.
		fpsLabel = Helpers.createLabel("FPS:0123456789");
		StageHolder.label = fpsLabel;
		StageHolder.stage = stage;
		fpsLabel.setPosition(10, 10);
		fpsLabel.setAlignment(Align.bottomLeft);
		buildHud(); //build level specific hud
		// The F12 screenshot key is wired only on desktop. keyDown returns false, so the key is
		// not treated as handled and other listeners still receive it.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop){
			StageHolder.stage.addListener(new InputListener(){
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					switch(keycode){
					case Keys.F12:
						Screenshot.saveScreenshot();
						break;
					}
					return false;
				}
			});
			
		}
	} 
   
   @Override
   public void resize (int width, int height) {
       // Passing true recentres the camera on the world after every window resize.
       stage.getViewport().update(width, height, true);
   }
   
   private long renderStartMs = 0, renderEndMs = 0;
   /**
    * This base class handles fps display and StageHolder actors update
    */
   @Override
   public void render () {
       Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
       
       deltaSeconds = Gdx.graphics.getDeltaTime();
       
       // renderTimeMs covers only stage.act. Drawing is not included.
       renderStartMs = System.currentTimeMillis();
       stage.act(deltaSeconds);
       renderEndMs = System.currentTimeMillis();
       renderTimeMs = renderEndMs - renderStartMs;

       int i;
       // Actors in StageHolder.actors are stepped here on each frame. Any actor with no remaining
       // actions is then dropped from the list. The i-- after removeIndex re-checks slot i, which
       // now holds the element that shifted down.
       if(StageHolder.actors.size > 0){
    	   for (i = 0; i < StageHolder.actors.size; i++){
    		   StageHolder.actors.get(i).act(deltaSeconds);
    	   }
    	   
    	   for(i=0; i < StageHolder.actors.size; i++) {
    		   if(!StageHolder.actors.get(i).hasActions()){
    			   StageHolder.actors.removeIndex(i);
    			   i --;
    		   }
    	   }
       }
       
       stage.draw();
       
       if(fpsLabel.isVisible()){
		   fpsLabel.act(deltaSeconds);
	       stage.getBatch().begin();
	       fpsLabel.draw(stage.getBatch(), 1);
	       stage.getBatch().end();
       }
       
       // idleTimeMs runs from the end of stage.act to the end of the frame. For example, if act
       // ends at t=1000 and the label is drawn by t=1012, idleTimeMs is 12.
       renderStartMs = System.currentTimeMillis();
       idleTimeMs = renderStartMs - renderEndMs;
   }

   @Override
   public void dispose () {
	  releaseResources();
	  StageHolder.reset();
	  GameAssets.disposeAll();
   }

   /**
    * setup worldWidth, worldHeight
    */
   protected abstract void setupDefaults();
   
   /**
	* build level UI elements
	*/
   protected abstract void buildHud();
   
   /**
    * load background, actors etc
    * please assign stage first
    */
   public abstract void initLevel();
   
   /**
    * dispose level resources
    */
   public abstract void releaseResources();
}
