package p.sunmes.les.resources;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * The Sound Plays
 *
 */
public final class AudioPlayer {
	private Music music;
	private Sound sound;
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;
	
	private String musicName = "";
	private String soundName = "";
	
	public AudioPlayer(){
	}
	
	/**
	 * Plays a sound from previous cache or load from the asset manager
	 * @param s The resource path
	 */
	public final void playSound(String s){
		if (!soundEnabled)
			return;
		// The last sound played is kept, so a repeat of the same path skips the asset manager
		// lookup.
		if (soundName.equals(s)) {
			sound.play();
		} else {
			// The sound must already be loaded in the asset manager, for example through
			// loadSounds, or the lookup fails.
			Sound loaded = GameAssets.getInstance().getAssetManager()
					.get(s, Sound.class);
			loaded.play();
			this.sound = loaded;
			this.soundName = s;
		}
	}
	
	/**
	 * Plays the music in a loop
	 * @param s the asset path
	 */
	public final void playMusic(String s) {
		// Asking for the track already selected does not restart it; it only resumes play if music
		// is enabled.
		if (!musicName.equals(s)) {
			if (music != null && music.isPlaying()) {
				music.stop();
			}
			// The music must already be loaded in the asset manager.
			music = GameAssets.getInstance().getAssetManager()
					.get(s, Music.class);
			music.setLooping(true);
			this.musicName = s;
		}
		// While music is disabled the track is still selected and set to loop, so enableMusic can
		// start it later.
		if (musicEnabled) {
			music.play();
		}
	}

	/**
	 * Stops the audio
	 */
	public final void stopMusic() {
		if (music != null && music.isPlaying()) {
			music.stop();
		}
	}

	/**
	 * Pause the audio
	 */
	public final void pauseMusic() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	/**
	 * resume the audio
	 */
	public final void resumeMusic() {
		// Nothing resumes while music is disabled or before any track has been chosen.
		if (!musicEnabled || music==null)
			return;
		if(!music.isPlaying())music.play();
	}

	/**
	 * Whether the current track is playing
	 */
	public final boolean isMusicPlaying() {
		return music != null && music.isPlaying();
	}
	
	/**
	 * Enables music and plays the current track
	 */
	public final void enableMusic(){
		if(!musicEnabled){
			musicEnabled = true;
			if(music!=null && !music.isPlaying()){
				music.play();
			}
		}
	}
	
	/**
	 * Disables music and stops the current track
	 */
	public final void disableMusic() {
		if (musicEnabled) {
			musicEnabled = false;
			if (music != null && music.isPlaying()) {
				music.stop();
			}
		}
	}
	/**
	 * Disables sound effects
	 */
	public final void disableSound(){
		if(soundEnabled){
			soundEnabled  = false;
		}
	}
	/**
	 * Enables sound effects
	 */
	public final void enableSound(){
		if(!soundEnabled){
			soundEnabled = true;
		}
	}
	
	private static AudioPlayer instance;
	/**
	 * Gets the instance
	 * @return instance
	 */
	public static AudioPlayer getInstance(){
		if(instance == null)
			instance = new AudioPlayer();
		return instance;
	}
}
