package com.lanrario.g.jm2.map;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.SerializationException;

import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.GameAssets;

/**
 * Loads TMX maps through the game's own resolver and tile-image lookup.
 */
public final class MapLoader extends TmxMapLoader {

	public MapLoader() {
		super(GameAssets.resolver);
	}
	
	@Override
	public TiledMap load(String fileName) {
		System.out.println("Load Map :" + fileName);
		try {
			root = xml.parse(GameAssets.resolve2(fileName));
			// Both parse and loadTiledMap take the same resolved handle, so the tileset paths
			// resolve against it.
			map = loadTiledMap(GameAssets.resolve2(fileName), null, new TileImageResolver());
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		return map;
	}
	public final class TileImageResolver extends ImageResolver.DirectImageResolver{
		
		public TileImageResolver() {
			super(null);
		}
		// tile images are looked up by file name under tmx/
		@Override
		public TextureRegion getImage(String name) {
			return ActorUtil.loadRegion(Helpers.format("tmx/%s",
					name.substring(name.lastIndexOf('/') + 1)));
		}
		
	}

}
