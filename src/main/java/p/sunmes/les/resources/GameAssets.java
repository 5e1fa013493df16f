package p.sunmes.les.resources;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.Log;

/**
 * Like Bus that holds various resources 
 *
 */
public final class GameAssets {
	/**
	 * static texture atlas filepath
	 */
	public static String atlasPath = "PAK/pack.png.atlas";
	/**
	 * the font file path
	 */
	private static String fontPath = "font/DroidSansFallback.ttf";
	
	/**
	 * resource path
	 */
	public static String resourceDir = "resources";
	
	/**
	 * Set a custom resolver
	 */
	public static FileHandleResolver resolver = new FileHandleResolver(){
		// Routes AssetManager lookups through resolve2 so they follow the same desktop prefix
		// rule.
		@Override
		public FileHandle resolve(String fileName) {
			return resolve2(fileName);
		}
	};
	
	/**
	 * Looks images up in the packed texture atlas first
	 */
	public static boolean allInMode = true;
	
	/**
	 * Prefix paths with the resource directory on desktop
	 */
	public static boolean prefixResourceDir = false;
	
	/**
	 * Print search path
	 */
	public static boolean logResolvedPaths = true;
	
	/**
	 * Generate fonts with FreeType
	 */
	public static boolean useFreeType = true;
	
	/**
	 * Use the default bitmap font when FreeType is off
	 */
	private static boolean useBitmapFallback = true;
	
	/**
	 * Show log info when missing files.
	 */
	private static boolean logMissing = true;
	
	/**
	 * Small font pixel size
	 */
	private static int smallFontSize = 24;
	/**
	 * Large font pixel size
	 */
	private static int largeFontSize = 24;
	
	/**
	 * Replaced on desktop by one that uses the custom resolver.
	 */
	private AssetManager assetManager = new AssetManager();
	private PolygonSpriteBatch spriteBatch =new PolygonSpriteBatch();
	
	private BitmapFont largeFont;
	private BitmapFont smallFont;
	
	private Set<String> missingPaths = new HashSet<String>();
	
	/**
	 * Plain white placeholder texture
	 */
	private Texture pixelTexture;
	
	private List<Disposable> disposables = new ArrayList<Disposable>();
	private Map<String,Disposable> namedDisposables = new HashMap<String,Disposable>();
	
	private TextureAtlas atlas;
	private Map<String, TextureAtlas.AtlasRegion> regions;
	private FreeTypeFontGenerator fontGenerator;
	
	private void track(Disposable disposable){
		// Adds each resource at most once, so disposeAll does not dispose it twice.
		if(!disposables.contains(disposable)){
			disposables.add(disposable);
		}
	}
	
	/**
	 * Registers a disposable resource under a key
	 * @param name The key
	 * @param disposable The resource
	 * @return if the register is success
	 */
	public final boolean register(String name,Disposable disposable){
		// The first registration of a name wins; a later one returns false and is not tracked.
		if(namedDisposables.containsKey(name))
			return false;
		namedDisposables.put(name,disposable);
		track(disposable);
		return true;
	}
	
	/**
	 * Retrieve records
	 * @param name The key
	 * @return The resource
	 */
	public final Disposable getDisposable(String name){
		return namedDisposables.get(name);
	}
	
	/**
	 * Resolves a file path to a file handle
	 * @param filepath The file path
	 * @return The file handle
	 */
	public static FileHandle resolve2(String filepath){
		FileHandle t = null;
		// A desktop build with prefixResourceDir resolves under resourceDir; any other case falls
		// through to an internal file.
		switch(Gdx.app.getType()){
		case Desktop:
			if(prefixResourceDir)	{
					t = new FileHandle(Helpers.format("%s/%s", resourceDir,filepath));
				if(logResolvedPaths) Log.log(t.file().getAbsolutePath());
				break;
			}
		// Reached by falling through from Desktop when prefixResourceDir is false.
		default:
			t = Gdx.files.internal(filepath);
		}
		return t;
	}
	
	public GameAssets(){
		// The default manager is thrown away so that desktop loads go through resolve2.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			this.assetManager.dispose();
			this.assetManager = new AssetManager(resolver);
		}
		
		if(useFreeType){
			// The two fonts share one generator; initGenerator creates it only once.
			initGenerator();
			if (largeFont == null) {
				FreeTypeFontParameter ftfp = new FreeTypeFontParameter();
				ftfp.color = Color.WHITE;
				ftfp.borderWidth = 1f;
				ftfp.size = largeFontSize;
				ftfp.borderColor = Color.BLACK;
				ftfp.minFilter = TextureFilter.Linear;
				ftfp.magFilter = TextureFilter.Linear;
				ftfp.incremental = true;
				// The large font has a 1-pixel black border, and the small one has none.
				this.largeFont = fontGenerator.generateFont(ftfp);
			}
			
			initGenerator();
			if (smallFont == null) {
				FreeTypeFontParameter ftfp = new FreeTypeFontParameter();
				ftfp.color = Color.WHITE;
				ftfp.size = smallFontSize;
				ftfp.minFilter = TextureFilter.Linear;
				ftfp.magFilter = TextureFilter.Linear;
				ftfp.incremental = true;
				this.smallFont = fontGenerator.generateFont(ftfp);
			}
		}else if(useBitmapFallback){
			BitmapFont f = new BitmapFont();
			Texture tex = f.getRegion().getTexture();
			tex.setFilter(ActorUtil.defaultFilter,ActorUtil.defaultFilter);
			// With no FreeType, both fields point to the same font. It is tracked, so disposeAll
			// reaches it through both fields and through the tracked list.
			this.largeFont = this.smallFont = f;
			track(f);
		}
		
		// 32x32 opaque white texture, used in place of any image that cannot be found.
		Pixmap pix = new Pixmap(32, 32, Format.RGBA8888);
		pix.setColor(Color.WHITE);
		pix.fill();
		pixelTexture = new Texture(pix);
		// The texture keeps its own copy, so the pixmap can be freed now.
		pix.dispose();
	}
	
	/**
	 * The pixel texture
	 * @return instance
	 */
	public final Texture getPixelTexture(){
		return this.pixelTexture;
	}
	
	private void initGenerator() {
		if(fontGenerator == null) {
			fontGenerator = new FreeTypeFontGenerator(
					resolve2(fontPath));
		}
	}
	
	/**
	 * Loads texture atlas
	 */
	public final void loadAtlas(){
		if(!allInMode){
			Log.log("Not AllIn mode.Pass load textureAtlas...");
			return;
		}
		// This only queues the atlas; getRegion uses it once the AssetManager has finished loading
		// it.
		if(!assetManager.isLoaded(atlasPath,TextureAtlas.class)) {
			assetManager.load(atlasPath,TextureAtlas.class);
		}else{
			Log.log("Atlas already loaded!");
		}
	}
	
	/**
	 * Loads musics
	 * @param list The list of paths 
	 */
	public final void loadMusic(List<String> list){
		for(String path : list){
			if(!assetManager.isLoaded(path, Music.class))
				assetManager.load(path, Music.class);
		}
	}
	
	/**
	 * Loads sounds
	 * @param list The list of paths 
	 */
	public final void loadSounds(List<String> list){
		for(String path : list){
			if(!assetManager.isLoaded(path, Sound.class))
				assetManager.load(path, Sound.class);
		}
	}
	
	/**
	 * Returns the asset manager
	 * @return the asset manager
	 */
	public final AssetManager getAssetManager(){
		return assetManager;
	}
	
	/**
	 * Retrieves a picture's image resource by picture name
	 * @param name picture's name in uri
	 * @return TextureRegion
	 */
	public final TextureRegion getRegion(String name) {
		if(allInMode){
			// The atlas is picked up lazily on the first call after the AssetManager has loaded
			// it; before that, lookups fall back to single files.
			if(atlas == null && allInMode){
				if(assetManager.isLoaded(atlasPath)){
					atlas = assetManager.get(atlasPath,TextureAtlas.class);
					regions = new HashMap<String,TextureAtlas.AtlasRegion>();
					for (TextureAtlas.AtlasRegion r : atlas.getRegions()){
							regions.put(r.name, r);
						}
				}
			}
			if(atlas != null){
				// Atlas region names have no extension, so "ui/btn.png" is looked up as "ui/btn";
				// a leading dot, as in ".png", keeps the whole name.
				final int loc = name.lastIndexOf('.');
				final String regionName = loc > 0 ? name.substring(0,loc) : name;
				TextureAtlas.AtlasRegion r = regions.get(regionName);
				if(r!=null){
					return new TextureRegion(r);
				}
			}
		}
		TextureRegion tx;
		if(assetManager.isLoaded(name))
			tx = new TextureRegion(assetManager.get(name, Texture.class));
		else if(missingPaths.contains(name)){
			tx = new TextureRegion(pixelTexture);
		}else{
			FileHandle handle = resolve2(name);
			if(handle.exists() == false){
				if(logMissing)
					ActorUtil.showInfo("Resource[" + name + "] not found!");
				missingPaths.add(name);
				tx = new TextureRegion(pixelTexture);
			}else{
				// Loads the texture right away on the calling thread, blocking until it is ready.
				assetManager.load(name, Texture.class);
				assetManager.finishLoadingAsset(name);
				tx = new TextureRegion(assetManager.get(name, Texture.class));
			}
		}
		return tx;
	}
	
	/**
	 * Returns the large font
	 * @return The font
	 */
	public final BitmapFont getFont()
	{
		return largeFont;
	}

	private static GameAssets instance;
	/**
	 * Get singleton
	 * @return the assets
	 */
	public static GameAssets getInstance(){
		if(instance == null)
			instance = new GameAssets();
		return instance;
	}
	
	/**
	 * Disposes all loaded and registered resources and drops the singleton
	 */
	public static void disposeAll() {
		// Disposes and drops everything; the next getInstance builds a new instance and
		// regenerates the fonts.
		if(instance != null){
			GameAssets ins = instance;
			ins.pixelTexture.dispose();
			ins.assetManager.dispose();
			ins.spriteBatch.dispose();
			if(ins.fontGenerator != null)ins.fontGenerator.dispose();
			if(ins.largeFont != null)ins.largeFont.dispose();
			if(ins.smallFont != null)ins.smallFont.dispose();
			
			for (Disposable disposable : ins.disposables) {
				disposable.dispose();
			}
			ins.disposables.clear();
			ins.namedDisposables.clear();
			ins.missingPaths.clear();
			instance = null;
		}
	}
}
