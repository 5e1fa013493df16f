/*
 * Configures the game's startup and its later hooks. setupDefaults sets a 1280 by 720 world and
 * the static flags that GameAssets and ConfigLoader read, creates the stage, and starts the ads.
 * buildHud sets up LayerManager with a SplashScreen as its first layer. initLevel registers two
 * config tables and loads them. releaseResources disposes all layers.
 */
package com.lanrario.g.jm2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.evvebex.ads.AdManager;
import com.lanrario.g.jm2.data.config.LevelConfig;
import com.lanrario.g.jm2.data.config.MapElemConfig;
import com.lanrario.g.jm2.gameplay.SplashScreen;
import com.lanrario.g.jm2.state.LayerManager;
import p.sunmes.les.BaseGame;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.ConfigLoader;
import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

public final class MainGame extends BaseGame {

    @Override
    protected final void setupDefaults() {
        worldWidth = 1280f;
        worldHeight = 720f;

        GameAssets.allInMode = true;
        GameAssets.atlasPath = "PAK/pack.png.atlas";
        GameAssets.prefixResourceDir = true;
        GameAssets.logResolvedPaths = false;
        GameAssets.resourceDir = "resource";
        GameAssets.useFreeType = false;
        ConfigLoader.encrypted = true;
        ConfigLoader.debug = false;

        ActorUtil.defaultFilter = Texture.TextureFilter.Linear;

        // Catching the back key keeps Android from closing the app on it, so the key can reach the
        // game's own handling.
        Gdx.input.setCatchBackKey(true);

        // ExtendViewport keeps the whole 1280 by 720 world visible and extends it along one axis
        // on screens with another aspect ratio.
        stage = new Stage(new ExtendViewport(worldWidth, worldHeight));

        AdManager.initAds();
    }

    @Override
    protected final void buildHud() {

        LayerManager.initialize();
        LayerManager.push(new SplashScreen());

        StageHolder.label.setVisible(false);
    }

    @Override
    public final void initLevel() {
        ConfigLoader.getInstance().register("config/mapElem.txt", MapElemConfig.class);
        ConfigLoader.getInstance().register("config/levelConfig.txt", LevelConfig.class);
        // Both tables are registered before loadAll so one call reads them together;
        // LevelSelectDialog later takes the LevelConfig table's size as the level count.
        ConfigLoader.getInstance().loadAll();
    }

    @Override
    public final void releaseResources() {
        LayerManager.disposeAll();
    }
}
