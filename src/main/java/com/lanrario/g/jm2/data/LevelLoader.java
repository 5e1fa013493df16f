/*
 * Reads a Tiled map into level data and later turns that data into Box2D-backed actors. The
 * constructor scans every tileset and caches, for each configured tile, a texture region sized to
 * its element's footprint, in a static map shared by all loaders. It then measures the map from
 * the first tile layer, reads ground zones from the land layers, element placements from layer
 * elem, and turnback and revive rectangles from layer param. spawnElements runs afterwards and
 * builds one actor per recorded placement from the cached regions.
 */
package com.lanrario.g.jm2.data;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.jm2.actor.enemy.ManEatingPlant;
import com.lanrario.g.jm2.actor.enemy.Piranha;
import com.lanrario.g.jm2.actor.enemy.Spider;
import com.lanrario.g.jm2.actor.enemy.Yeti;
import com.lanrario.g.jm2.actor.item.BigBanana;
import com.lanrario.g.jm2.actor.item.BananaPickup;
import com.lanrario.g.jm2.actor.item.BananaSpray;
import com.lanrario.g.jm2.actor.item.MagnetItem;
import com.lanrario.g.jm2.actor.item.Mushroom;
import com.lanrario.g.jm2.actor.item.ShieldItem;
import com.lanrario.g.jm2.actor.obstacle.LogBarrier;
import com.lanrario.g.jm2.actor.obstacle.StoneSlab;
import com.lanrario.g.jm2.actor.obstacle.TallBarrier;
import com.lanrario.g.jm2.actor.obstacle.WoodBlock;
import com.lanrario.g.jm2.actor.physics.BonusActor;
import com.lanrario.g.jm2.actor.physics.MonsterActor;
import com.lanrario.g.jm2.actor.physics.PhysicActor;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.g.obstacle.BigLeaf;
import com.lanrario.g.jm2.actor.g.obstacle.BreakingPlatform;
import com.lanrario.g.jm2.actor.g.obstacle.FadingPlatform;
import com.lanrario.g.jm2.actor.g.obstacle.FireHazard;
import com.lanrario.g.jm2.actor.g.obstacle.JumpFlower;
import com.lanrario.g.jm2.actor.g.obstacle.RollingWheel;
import com.lanrario.g.jm2.actor.g.obstacle.SpawnTrigger;
import com.lanrario.g.jm2.actor.g.obstacle.VineBall;
import com.lanrario.g.jm2.actor.g.obstacle.WaterJump;
import com.lanrario.g.jm2.actor.g.obstacle.WoodBox;
import com.lanrario.g.jm2.actor.g.obstacle.WoodBucket;
import com.lanrario.g.jm2.data.elements.MapElement;
import com.lanrario.g.jm2.data.elements.MapElementInstance;
import com.lanrario.g.jm2.data.config.MapElemConfig;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.MapElemActiveElemType;
import com.lanrario.g.jm2.data.types.MapElemCollectItemType;
import com.lanrario.g.jm2.data.types.MapElemMonsterType;
import com.lanrario.g.jm2.data.types.MapElemObstacleType;
import com.lanrario.g.jm2.data.types.MapElemStageZoneType;
import com.lanrario.g.jm2.data.types.MapElementType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import p.sunmes.les.resources.ConfigLoader;

public final class LevelLoader {

	private TiledMap map;

	/**
	 * Pixel size of the map, taken from the first tile layer in layer order; both stay zero until
	 * loadMap sets them.
	 */
	private float mapWidth, mapHeight;

	/**
	 * One rectangle per stage-zone run found by addStageZone across the land layers, in pixels.
	 */
	private Array<MapElement> groundZones = new Array<MapElement>();
	/**
	 * Rectangles of objects named turnback in the param layer; zoneType stays null for these.
	 */
	private Array<MapElement> turnbacks = new Array<MapElement>();
	/**
	 * x and y of each revive rectangle in the param layer, in object order.
	 */
	private Array<Vector2> revivePoints = new Array<Vector2>();
	/**
	 * One placement per configured tile in the elem layer, read later by spawnElements.
	 */
	private Array<MapElementInstance> elements = new Array<MapElementInstance>();
	
	/**
	 * These are set only while a config's region is first cached, so a later loader whose tilesets
	 * hold an already cached config leaves them unchanged.
	 */
	public static MapElemConfig bigLeafDef;
	public static MapElemConfig jumpFlowerDef;
	public static MapElemConfig bananaDef;
	public static MapElemConfig woodBoxDef;
	public static MapElemConfig woodBuckerDef;
	/**
	 * Shared by all loaders and never cleared here, so each config keeps the region built from the
	 * first tileset that contained it, even for later maps.
	 */
	private static Map<MapElemConfig, TextureRegion> tileRegions = new HashMap<MapElemConfig, TextureRegion>();

	public LevelLoader(TiledMap map) {
		this.map = map;
		// All loading runs in the constructor, so the getters hold full data once it returns; a
		// map with no tile layer makes construction throw.
		loadMap(map);
	}

	public final TiledMap getMap(){ return map; }
	

	public static Map<MapElemConfig, TextureRegion> getTileRegions() {
		return tileRegions;
	}
	public final Array<Vector2> getRevivePoints(){return revivePoints;}

	private void loadMap(TiledMap map) {

		// First pass: caches display regions for configured tiles; spawnElements and
		// createTileImage depend on this cache being filled.
		Iterator< TiledMapTileSet> tileSetIter = map.getTileSets().iterator();
		while (tileSetIter.hasNext()) {
			TiledMapTileSet ts =  tileSetIter.next();
			Iterator<TiledMapTile> tiles = ts.iterator();
			while (tiles.hasNext()) {
				TiledMapTile tile = tiles.next();
				int tileId = tile.getId();

				// Tile ids are looked up directly in the MapElemConfig table; tiles without a
				// config get no region.
				MapElemConfig ec = ConfigLoader.getInstance().get(MapElemConfig.class, tileId);
				if (null != ec) {
					if (!tileRegions.containsKey(ec)) {
						TextureRegion tr = tile.getTextureRegion();
						// the element spans several 48px tiles upward from the tile's region
						int regionX, regionY, regionWidth, regionHeight;
						regionX = tr.getRegionX();
						// Size comes from the config in whole 48 px cells, so a 3 by 2 element
						// gives a 144 by 96 region, whatever the tile's own region size.
						regionWidth = ec.getWidth() * 48;
						regionHeight = ec.getHeight() * 48;
						// Tiled regions cover the bottom 48 px cell, so the region grows upward:
						// height 2 at a tile region y of 96 gives regionY = 96 - 96 + 48 = 48.
						regionY = tr.getRegionY() - regionHeight + 48;
						TextureRegion region = new TextureRegion(tr.getTexture(), regionX, regionY, regionWidth, regionHeight);
						tileRegions.put(ec, region);
						if (ec.getElementType() == MapElementType.CollectItems) {
							// param1 is a 1-based index into the subtype enum: 1 selects the first
							// constant, and 0 or a value past the enum length throws
							// ArrayIndexOutOfBoundsException.
							MapElemCollectItemType feType = MapElemCollectItemType.values()[ec.getParam1() - 1];
							switch (feType) {
							case Banana:
								bananaDef = ec;
								// The banana region starts 2 px further right and is 1 px
								// narrower; because this is the cached instance, every banana
								// spawned later uses the trimmed region.
								region.setRegionX(region.getRegionX() + 2);
								region.setRegionWidth(region.getRegionWidth() - 1);
								break;
							default:
								break;
							}
						}else if (ec.getElementType() == MapElementType.ActiveElem) {
							MapElemActiveElemType feType = MapElemActiveElemType.values()[ec.getParam1() - 1];
							switch (feType) {
							case BigLeaf:
								bigLeafDef = ec;
								break;
							case JumpFlower:
								jumpFlowerDef = ec;
								break;
							case WoodBox:
								woodBoxDef = ec;
								break;
							case WoodBucker:
								woodBuckerDef = ec;
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
		// Only the first tile layer sets the map size; later layers of other sizes are ignored.
		Iterator<MapLayer> layerIter = map.getLayers().iterator();
		while (layerIter.hasNext()) {
			MapLayer layer = layerIter.next();
			if (layer instanceof TiledMapTileLayer) {
				TiledMapTileLayer tileLayer = (TiledMapTileLayer) layer;
				// For example, 200 tiles of 48 px give a width of 9600 px.
				mapWidth = tileLayer.getTileWidth() * tileLayer.getWidth();
				mapHeight = tileLayer.getTileHeight() * tileLayer.getHeight();
				break;
			}
		}
		// Zero width means no tile layer was found, or that layer is zero tiles wide, so loading
		// stops with an exception.
		if (mapWidth == 0) {
			throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
		}
		// Tries the layer names formed from land%d with i from 1 to 3; a missing layer is skipped,
		// and a non-tile layer with such a name makes the cast throw.
		for (int i = 1; i < 4; i++) {

			TiledMapTileLayer groundLayer = (TiledMapTileLayer) map.getLayers()
					.get(Helpers.format("land%d", i));
			if (null != groundLayer) {
				readStageZones(groundLayer);
			}
		}

		TiledMapTileLayer bgElemLayer = (TiledMapTileLayer) map.getLayers().get("elem");
		if (null != bgElemLayer) {
			readElements(bgElemLayer);
			// The elem layer only carries placement data, so it is hidden and map renderers skip
			// it, leaving the spawned actors to show those elements.
			bgElemLayer.setVisible(false);
		}

		MapLayer paramLayer = map.getLayers().get("param");
		if (null != paramLayer) {
			// Only objects named turnback or revive are read from this layer.
			readParamLayer(paramLayer);
		}
	}
	private void readParamLayer(MapLayer pl) {

		for (MapObject mo : pl.getObjects()) {
			// Names must match exactly, and both kinds are cast to RectangleMapObject, so a
			// non-rectangle object with either name throws ClassCastException.
			if ("turnback".equals(mo.getName())) {
				RectangleMapObject rmo = (RectangleMapObject) mo;
				MapElement me = new MapElement();
				me.zoneType = null;
				me.x = rmo.getRectangle().x;
				me.y = rmo.getRectangle().y;
				me.width = rmo.getRectangle().width;
				me.height = rmo.getRectangle().height;
				turnbacks.add(me);
			}else if("revive".equals(mo.getName())){
				RectangleMapObject rmo = (RectangleMapObject) mo;
				revivePoints.add(new Vector2(rmo.getRectangle().x, rmo.getRectangle().y));
				
			}
		}
	}

	/**
	 * Scans from row 0 upward and left to right within each row, starting a zone at each
	 * stage-zone cell not already covered by an earlier zone.
	 */
	private void readStageZones(TiledMapTileLayer ml) {
		// Holds cells already covered so each block is recorded once; the set lasts for one layer,
		// so another land layer is read independently.
		Set<Cell> processedCell = new HashSet<Cell>();
		for (int r = 0; r < ml.getHeight(); r++) {
			for (int l = 0; l < ml.getWidth(); l++) {
				Cell mapCell = ml.getCell(l, r);
				if (null != mapCell && !processedCell.contains(mapCell)) {
					TiledMapTile mapTile = mapCell.getTile();

					int tileId = mapTile.getId();

					MapElemConfig ec = ConfigLoader.getInstance().get(MapElemConfig.class, tileId);
					if (null != ec && ec.getElementType() == MapElementType.StageZone) {
						MapElemStageZoneType feType = MapElemStageZoneType.values()[ec.getParam1() - 1];
						// The scan order makes this cell the zone's lowest row and leftmost
						// column, which addStageZone treats as the bottom-left corner.
						addStageZone(feType, l, r, ml, processedCell);

					}
				}
			}
		}
	}

	/**
	 * Grows a rectangle from its corner cell, first rightward along row r, then upward along
	 * column l, each run stopping at the first empty cell or cell of another kind, then marks the
	 * whole block as processed.
	 */
	private void addStageZone(MapElemStageZoneType feType, int l, int r, TiledMapTileLayer ml, Set<Cell> processedCell) {
		MapElement ele = new MapElement();
		ele.zoneType = feType;

		int landIndex = l;
		// Defaults reach the layer's right and top edges, used when a run meets no stopping cell.
		int infoLength = ml.getWidth() - landIndex;
		int infoHeight = ml.getHeight() - r;

		for (int i = landIndex + 1; i < ml.getWidth(); i++) {
			Cell c = ml.getCell(i, r);
			if (null == c) {
				infoLength = i - landIndex;
				break;
			}
			TiledMapTile tile = c.getTile();
			int id = tile.getId();
			MapElemConfig ec = ConfigLoader.getInstance().get(MapElemConfig.class, id);
			// A cell continues the run only if its config is a stage zone of the same subtype,
			// matched by comparing param1 with ordinal plus 1.
			if (null == ec || ec.getElementType() != MapElementType.StageZone || ec.getParam1() != (feType.ordinal() + 1)) {
				infoLength = i - landIndex;
				break;
			}
			processedCell.add(c);
		}
		// Height is measured on column l only, so the block is the row-r width by the column-l
		// height, whatever the other cells in it hold.
		for (int i = r + 1; i < ml.getHeight(); i++) {
			Cell c = ml.getCell(l, i);
			if (null == c) {
				infoHeight = i - r;
				break;
			}
			TiledMapTile tile = c.getTile();
			int id = tile.getId();
			MapElemConfig ec = ConfigLoader.getInstance().get(MapElemConfig.class, id);
			if (null == ec || ec.getElementType() != MapElementType.StageZone || ec.getParam1() != (feType.ordinal() + 1)) {
				infoHeight = i - r;
				break;
			}
			processedCell.add(c);
		}
		// Marks every non-null cell in the block, other kinds included, so the row scan in
		// readStageZones never starts a zone inside it.
		for (int i = 0; i < infoLength; i++) {
			for (int j = 0; j < infoHeight; j++) {
				Cell c = ml.getCell(i + l, j + r);
				if (null != c && !processedCell.contains(c))
					processedCell.add(c);
			}
		}

		// Cell counts become pixels: a run 5 cells wide and 2 high at column 3, row 4 with 48 px
		// tiles gives x 144, y 192, width 240, height 96.
		ele.width = infoLength * ml.getTileWidth();
		ele.height = infoHeight * ml.getTileHeight();
		ele.x = landIndex * ml.getTileWidth();
		ele.y = r * ml.getTileHeight();
		// an air stage is reduced to its top edge
		if(feType == MapElemStageZoneType.AirStageLand){
			// With the example above, y becomes 288 and height 0.
			ele.y += ele.height;
			ele.height = 0;
		}else if (feType == MapElemStageZoneType.SlowDownZone ) {
			// A slow-down zone keeps its height but starts 24 px higher, so the example's y
			// becomes 216.
			ele.y += 24;
		}

		System.out.println("recordLand:" + ele);
		groundZones.add(ele);
	}

	/**
	 * Records a placement for each configured tile at its cell corner, using a fixed 48 px cell
	 * rather than the layer's tile size; unconfigured tiles are skipped.
	 */
	private void readElements(TiledMapTileLayer layer) {
		for (int r = 0; r < layer.getHeight(); r++) {
			for (int x = 0; x < layer.getWidth(); x++) {
				Cell c = layer.getCell(x, r);
				TiledMapTile tile = null;
				if (null != c) {
					tile = c.getTile();
				}
				MapElementInstance ele = null;
				if (tile != null) {
					int tileX = x * 48;
					int tileY = r * 48;
					int tileId = tile.getId();
					MapElemConfig ec = ConfigLoader.getInstance().get(MapElemConfig.class, tileId);
					if (null != ec) {
						ele = new MapElementInstance();
						ele.x = tileX;
						ele.y = tileY;
						// Footprint comes from the config, so a 2 by 3 element at column 4, row 1
						// spans 96 by 144 px from (192, 48).
						ele.width = ec.getWidth() * 48;
						ele.height = ec.getHeight() * 48;
						ele.element = ec;
					}
				}

				if (null != ele) {
					elements.add(ele);
				}
			}
		}
	}
	public final Array<MapElement> getTurnbacks(){return turnbacks;}
	public final Array<MapElement> getGroundZones(){return groundZones;}
	public final float getMapHeight(){
		return mapHeight;
	}
	public final float getMapWidth(){
		return mapWidth;
	}

	/**
	 * Picks each actor's class from the config's element type and its param1 subtype, adds the
	 * actor to container and gives it a body in world. Any type or subtype without a case falls
	 * through to the static tile below.
	 */
	public final void spawnElements(World world, Group container, int row, int collCount, Player player) {
		for (MapElementInstance e : elements) {
			PhysicActor actor = null;
			MapElemConfig ec = e.element;
			switch (ec.getElementType()) {
			case ActiveElem:{
					// As in loadMap, param1 is a 1-based index into the subtype enum.
					MapElemActiveElemType subType = MapElemActiveElemType.values()[e.element.getParam1() - 1];
					TextureRegion tr = tileRegions.get(e.element);
					switch(subType){
					case BigLeaf:
						actor = new BigLeaf(world, tr);
						break;
					case FlyBlanket:
						actor = new FadingPlatform(world, tr);
						break;
					case FlyWood:
						actor = new BreakingPlatform(world, tr);
						break;
					case JumpFlower:
						actor = new JumpFlower(world, tr);
						break;
					case RollStone:
						actor = new RollingWheel(world, tr, player);
						break;
					case SpideNet:
						actor = new SpawnTrigger(world, tr);
						break;
					case Vives:
						actor = new VineBall(world, tr);
						break;
					case WoodBox:
						actor = new WoodBox(world, tr);
						break;	
					case WoodBucker:
						actor = new WoodBucket(world, tr);
						break;
					case waterPillar:
						actor = new WaterJump(world, tr);
						break;
					default:
						break;
					}
			}	
				break;
			case CollectItems:
				MapElemCollectItemType feType = MapElemCollectItemType.values()[e.element.getParam1() - 1];
				TextureRegion tr = tileRegions.get(e.element);
				switch (feType) {
				case Banana:
					actor = new BananaPickup(world, tr);
					break;	
				case BananaLine:
					actor = new BananaSpray(world, tr);
					break;
				case SuperShield:
					actor = new Mushroom(world, tr);
					break;
				case ColorfulBanana:
					actor = new ShieldItem(world, tr);
					break;
				case BigBanana:
					actor = new BigBanana(world, tr);
					break;
				case Magnet:
					actor = new MagnetItem(world, tr);
					break;
				default:
					break;
				}
				// Collect items get the player reference before their body is built below.
				if(null != actor){
					((BonusActor)actor).setPlayer(player);
				}
				break;
			case Monster:{
					MapElemMonsterType subType = MapElemMonsterType.values()[e.element.getParam1() - 1];
					switch(subType){
					case EatterFlower:
						actor = new ManEatingPlant(world);
						break;
					case Fish:
						actor = new Piranha(world, tileRegions.get(e.element));
						break;
					case Human:
						actor = new Yeti(world);
						break;
					case Spider:
						actor = new Spider(world);
						break;
					default:
						break;
					}
					// Monsters also get the player; Piranha takes the cached region, while
					// ManEatingPlant, Yeti and Spider are built without one.
					if(null != actor){
						((MonsterActor)actor).setPlayer(player);
					}
				}
				break;
			case Obstacles:{
						MapElemObstacleType subType = MapElemObstacleType.values()[e.element.getParam1() - 1];
						TextureRegion trr = tileRegions.get(e.element);
						switch(subType){
						case BigStone:
							actor = new StoneSlab(world, trr);
							
							break;
						case BoxStone:
							actor = new LogBarrier(world, trr);
							break;
						case Fire:
							actor = new FireHazard(world, trr);
							break;	
						case StonePillar:
							actor = new TallBarrier(world, trr);
							break;
						case WoodPillar:
							actor = new WoodBlock(world, trr);
							break;
						default:
							break;
						}
				}
				
				break;

			default:
				break;
			}

			// unknown elements become plain static tiles
			if (null == actor) {
				// The fallback overrides only getContactType, so it reports StagePhysic, and it
				// takes its size from the cached region's image.
				actor = new PhysicActor(world){
					@Override
					public ContactType getContactType() {
						return ContactType.StagePhysic;
					}};
				Image normalTile = new Image(tileRegions.get(e.element));
				actor.addActor(normalTile);
				actor.setSize(normalTile.getWidth(), normalTile.getHeight());
				container.addActor(actor);
				
				// Position is the placement's corner; the body is built from the actor's position
				// and size and then made static so it stays fixed.
				actor.setPosition(e.x, e.y);
				actor.createBoxBody(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
				actor.getBody().setType(BodyDef.BodyType.StaticBody);
			}else{
				container.addActor(actor);
				// Other actors are placed with setCenteredPosition over the full footprint first,
				// so initBody runs after the actor is in the container and positioned.
				actor.setCenteredPosition(e.x, e.y, e.width, e.height);
				actor.initBody();
			}

		}
	}

	public static Image createTileImage(MapElemConfig config) {
		// Reads the shared cache, so it only gives a region for configs some loader has already
		// cached.
		return new Image(tileRegions.get(config));
	}
}
