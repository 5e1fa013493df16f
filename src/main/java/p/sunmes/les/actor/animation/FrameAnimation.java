/*
 * A group that plays a flip-book animation: setFrames stacks one Image per frame at the group's
 * origin and keeps only currentFrame visible. Each act call adds delta to elapsed and advances one
 * frame once elapsed reaches frameDuration. After the last frame's time has passed,
 * onFinish.invoke runs. A looping animation then returns to frame 0, and a non-looping one removes
 * itself from its parent if removeOnFinish is set. setFrames has to run before act, setFrame or
 * restart, because frames is null until then.
 */
package p.sunmes.les.actor.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import p.sunmes.les.action.CallAction;

public final class FrameAnimation extends Group {
	private int frameCount = 3;
	private Image[] frames;
	private int currentFrame;
	private float elapsed, frameDuration;
	private boolean loop = true;
	private boolean removeOnFinish = true;
	private boolean playing = true;
	private CallAction onFinish;
	public FrameAnimation(){
		
	}
	public final void setRemoveOnFinish(boolean removeOnFinish) {
		this.removeOnFinish = removeOnFinish;
	}
	public final void setOnFinish(CallAction onFinish) {
		this.onFinish = onFinish;
	}
	public final void pause(boolean remove) {
		playing = false;
	}
	public final void setLoop(boolean loop) {
		this.loop = loop;
	}
	public final void setFrames(List<TextureRegion> frames, float frameDuration){
		this.setTouchable(Touchable.disabled);
		// Frames from an earlier call are taken off first.
		if (this.frames != null)
			for (Image old : this.frames)
				old.remove();
		// An empty list leaves a zero-length array, so the frames[0] access below throws
		// ArrayIndexOutOfBoundsException.
		this.frameCount = frames.size();
		this.frames = new Image[this.frameCount];
		this.frameDuration = frameDuration;
		this.elapsed = 0;
		this.currentFrame = 0;
		
		Image image;
		for(int i=0; i<frames.size(); i++){
			image = new Image(frames.get(i));
			addActor(image);
			// Each image is centred on the group's origin, so frames of different sizes share one
			// centre.
			image.setPosition(0, 0, Align.center);
			image.setOrigin(Align.center);
			this.frames[i] = image;
			image.setVisible(false);
		}
		this.frames[0].setVisible(true);
	}
	
	/**
	 * this cause animation pop and jump into frame {frameNo}
	 * as show is depend on visible and this cause that a frame visibility to false
	 * @param frameNo -  set from [0, frameCount-1]
	 */
	public final void setFrame(int frameNo){
		this.frames[currentFrame].setVisible(false);
		if(frameNo<0){
			frameNo = 0;
		}
		// The frame number is clamped to the valid range. With 3 frames, setFrame(5) shows frame 2
		// and setFrame(-1) shows frame 0.
		currentFrame = frameNo>=this.frames.length? (this.frames.length-1) : frameNo;
		this.frames[currentFrame].setVisible(true);
		this.elapsed = 0;
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		if(this.playing){
			this.elapsed += delta;
			// elapsed is reset to 0, and any overshoot is dropped. With frameDuration 0.035 at 60
			// fps, the frame changes on every third act call, once elapsed reaches about 0.05.
			if(elapsed>=frameDuration){
				elapsed = 0;
				if(currentFrame<this.frameCount-1){
					frames[currentFrame].setVisible(false);
					currentFrame++;
					frames[currentFrame].setVisible(true);
				} else {
					if(this.onFinish!=null){
						this.onFinish.invoke();
					}
					// A non-looping animation with removeOnFinish false stays on its last frame.
					// onFinish is invoked again every frameDuration while playing stays true.
					if(this.loop==false){
						if(this.removeOnFinish) {
							this.remove();
						}
					} else {
						frames[currentFrame].setVisible(false);
						currentFrame = 0;
						frames[currentFrame].setVisible(true);
					}
				}
			}
		}
	}
	
	/**
	 * The animation restarts from frame 0 and sets playing back to true, which resumes it after
	 * pause.
	 */
	public final void restart(){
		this.elapsed = 0;
		frames[currentFrame].setVisible(false);
		currentFrame = 0;
		frames[currentFrame].setVisible(true);
		this.playing = true;
	}

	/**
	 * default frame duration is 0.035
	 * @param frameDuration
	 */
	public final void useDefaultFrameDuration(float frameDuration) {
		// A frameDuration of 0.035 seconds gives about 28.6 frames per second.
		this.frameDuration = .035f;
	}

}
