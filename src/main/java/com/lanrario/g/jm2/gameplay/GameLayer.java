/*
 * Runs one level of a side-scrolling platformer as a scene2d group backed by a Box2D world. init
 * builds the layer tree, loads the tiled map and its bodies, places the player and an invisible
 * wall, then builds the HUD, item buttons and dialogs. After that, act steps the world, acts the
 * children and calls updateGameplay each frame, unless the game is paused or another layer is on
 * top. updateGameplay handles falls, checkpoints, the level end and camera and parallax scrolling.
 * Dialog show and hide callbacks flip the shared paused flag and the music, while per-level
 * results live in static GameState fields that init resets and finishLevel reads to save stars and
 * score.
 */
package com.lanrario.g.jm2.gameplay;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdSettings;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.game.jm2.screen.DialogStack;
import com.lanrario.jm2.actor.MapPhysicsActor;
import com.lanrario.g.jm2.actor.physics.PhysicActor;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.actor.shop.SkillButton;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.LevelLoader;
import com.lanrario.g.jm2.data.PlayerProgress;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.config.LevelConfig;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.dialog.GameOverDialog;
import com.lanrario.g.jm2.dialog.HelpDialog;
import com.lanrario.g.jm2.dialog.LevelTargetDialog;
import com.lanrario.g.jm2.dialog.PauseDialog;
import com.lanrario.g.jm2.dialog.GiftBoxDialog;
import com.lanrario.g.jm2.dialog.LevelClearedDialog;
import com.lanrario.g.jm2.dialog.ReviveDialog;
import com.lanrario.g.jm2.dialog.ShopDialog;
import com.lanrario.g.jm2.map.MapLoader;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.LayerManager;
import com.lanrario.g.jm2.state.SaveManager;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Condition;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.resources.AudioPlayer;
import p.sunmes.les.resources.ConfigLoader;

/**
 * A DialogStack whose dialogs collection is still acted while play is paused; removal from its
 * parent disposes the batch, world, map and debug renderer.
 */
public final class GameLayer extends DialogStack {

    private float mapWidth;
    private float mapHeight;
    /**
     * Camera centre bounds in pixels, derived in init from half this layer's size and the map
     * width.
     */
    private float minCameraX;
    private float maxCameraX;
    private float minCameraY;

    /**
     * Upper clamp for the camera centre, so the top of the view stays within the map height.
     */
    private float cameraMaxY;
    /**
     * Respawn position in pixels; it starts at the player's spawn point and moves forward as
     * revive points are passed.
     */
    private float checkpointX;
    private float checkpointY;

    /**
     * Draw order is background, then viewportLayer, then hudLayer; worldLayer inside the viewport
     * is shifted each frame so effects, actors and foreground scroll together while the HUD stays
     * fixed.
     */
    private Group backgroundLayer = new Group();
    /**
     * Parallax strips, moved at one eighth and one quarter of the world scroll by updateParallax.
     */
    private Group farBackground;
    private Group nearBackground;
    private Group viewportLayer = new Group();
    private Group worldLayer = new Group();
    private Group effectLayer = new Group();
    private Group actorLayer = new Group();
    private Group foregroundLayer = new Group();
    Group hudLayer = new Group();

    /**
     * The world works in meters, and this camera mirrors the pixel camera in GameState, converted
     * with UnitScale.
     */
    private World world;
    private Box2DDebugRenderer debugRenderer;
    private OrthographicCamera camera;

    private Image pauseButton;
    /**
     * While true, touches no longer make the player jump or drop; it is set when the finish flag
     * is hit and while the level-target dialog shows.
     */
    boolean dialogShowing;
    PauseDialog pauseDialog;
    ShopDialog shopDialog;
    GiftBoxDialog giftBoxDialog;
    ReviveDialog reviveDialog;
    Player player;

    /**
     * While true, act runs only the HUD and the dialogs, so physics, actors and gameplay freeze.
     */
    boolean paused;

    /**
     * touchHeld lasts from touchDown to touchUp and lets a falling player glide; touchTimer counts
     * seconds since the anchor was set and is -1 when no touch is active; the anchor is the point
     * swipes are measured from.
     */
    boolean touchHeld;
    float touchTimer;
    float touchAnchorX;
    float touchAnchorY;
    /**
     * Seconds of double score left; each use of the item resets it to doubleDuration.
     */
    float doubleScoreTimer;
    float doubleDuration = 6;
    /**
     * The four item buttons built in buildHud; they are refreshed when the shop dialog hides.
     */
    SkillButton[] items;
    private int levelId;

    private Batch spriteBatch;
    private TiledMap tiledMap;
    private LevelLoader levelData;
    private MapPhysicsActor levelActor;

    /**
     * Multiplies both the frame delta and the fixed physics step; 1 means normal speed.
     */
    private float timeScale = 1;

    /**
     * Builds the listeners that init and buildHud later hand to the world, the player, the item
     * buttons and the revive dialog; they read the layer's fields only when they fire, so the
     * player and the dialogs need not exist yet.
     */
    public GameLayer() {
        final GameLayer layer = this;
        // Registered as the player's finish listener: it opens the revive dialog and starts its
        // countdown.
        playerDeathListener = new Action2() {
            public void run() {
                layer.reviveDialog.show();
                layer.reviveDialog.startCountdown();
            }
        };
        // Two fixtures collide only if both carry ContactBody user data and each side accepts the
        // other; a fixture without such data collides with nothing.
        contactFilter = new ContactFilter() {
            public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
                if (fixtureA.getUserData() instanceof ContactBody && fixtureB.getUserData() instanceof ContactBody) {
                    ContactBody a = (ContactBody) fixtureA.getUserData();
                    ContactBody b = (ContactBody) fixtureB.getUserData();
                    return a.canCollideWith(b) && b.canCollideWith(a);
                }
                return false;
            }
        };
        // Forwards each Box2D callback to both bodies, each getting the other as partner; the
        // casts hold because Box2D only reports contacts for pairs the filter above let through.
        contactListener = new ContactListener() {
            public void preSolve(Contact contact, Manifold manifold) {
                ContactBody a = (ContactBody) contact.getFixtureA().getUserData();
                ContactBody b = (ContactBody) contact.getFixtureB().getUserData();
                a.onPreSolve(b, contact, manifold);
                b.onPreSolve(a, contact, manifold);
            }

            public void postSolve(Contact contact, ContactImpulse impulse) {
                ContactBody a = (ContactBody) contact.getFixtureA().getUserData();
                ContactBody b = (ContactBody) contact.getFixtureB().getUserData();
                a.onPostSolve(b, contact, impulse);
                b.onPostSolve(a, contact, impulse);
            }

            public void endContact(Contact contact) {
                ContactBody a = (ContactBody) contact.getFixtureA().getUserData();
                ContactBody b = (ContactBody) contact.getFixtureB().getUserData();
                a.onEndContact(b, contact);
                b.onEndContact(a, contact);
            }

            public void beginContact(Contact contact) {
                ContactBody a = (ContactBody) contact.getFixtureA().getUserData();
                ContactBody b = (ContactBody) contact.getFixtureB().getUserData();
                a.onBeginContact(b, contact);
                b.onBeginContact(a, contact);
            }
        };
        // Applies the pressed button's item and then reports its id. For Double the timer is set
        // to doubleDuration, e.g. 6 s, which act counts down. ColorBanana sets the banked extra
        // life to exactly 1 rather than adding one.
        itemUseListener = new Consumer<SkillButton>() {
            public void accept(SkillButton button) {
                ItemType type = button.getItemType();
                switch (type) {
                    case Magnet:
                        layer.player.startMagnet();
                        break;
                    case Shield:
                        layer.player.startShield();
                        AudioPlayer.getInstance().playSound("mfx/mushroom_catch.mp3");
                        break;
                    case Double:
                        layer.doubleScoreTimer = layer.doubleDuration;
                        break;
                    case ColorBanana:
                        GameState.extraLifeData.setValue(1);
                        AudioPlayer.getInstance().playSound("mfx/mushroom_appear.mp3");
                        break;
                }
                AdManager.reportUseItem(type.getItemId());
            }
        };
        // Installed as the revive dialog's onClose: it stops the countdown, hides the dialog,
        // respawns at the checkpoint, unpauses and resumes the music.
        resumeListener = new Action2() {
            public void run() {
                layer.reviveDialog.stopCountdown();
                layer.reviveDialog.setVisible(false);
                layer.respawnPlayer();
                layer.paused = false;
                AudioPlayer.getInstance().resumeMusic();
            }
        };

    }

    @Override
    protected boolean onBackPressed() {
        // The pause dialog's show callback sets paused and pauses the music.
        pauseDialog.show();
        return false;
    }

    /**
     * x is how far the world is scrolled, in pixels. Until it passes half the viewport width both
     * strips stay at 0. Beyond that the excess moves the far strip at 1/8 and the near strip at
     * 1/4, wrapped by the strip width. Example: viewport 800 and x 1200 give an excess of 400, so
     * far is -50 and near is -100.
     */
    private void updateParallax(float x) {
        if (x < viewportLayer.getWidth() / 2) {
            farBackground.setX(0);
            nearBackground.setX(0);
        } else {
            x = x - viewportLayer.getWidth() / 2;
            farBackground.setX((-x / 8) % farBackground.getWidth());
            nearBackground.setX((-x / 4) % nearBackground.getWidth());
        }
    }

    /**
     * Respawning clears extraLifeData, re-adds the player to the actor layer and recreates its body
     * at the last checkpoint.
     */
    private void respawnPlayer() {
        GameState.extraLifeData.setValue(0);
        actorLayer.addActor(player);
        player.setPosition(checkpointX, checkpointY);
        // The body is rebuilt after setPosition so it is created at the checkpoint.
        player.initBody();
        player.reset();
        player.startBlink(3);
        // A z index past the last child puts the player in front of every other actor.
        player.setZIndex(player.getParent().getChildren().size + 1);
        player.getJumpState().setMovingLeft(false);
        // Each StaticBodyActor in the actor layer is put back with resetPosition, so moved
        // obstacles are restored on respawn.
        for (Actor actor : actorLayer.getChildren()) {
            if (actor instanceof StaticBodyActor) {
                ((StaticBodyActor) actor).resetPosition();
            }
        }
    }

    /**
     * Stars are 1 for clearing plus 1 per level target met. Each target row is [target type number
     * starting at 1, required count]. Example: two targets where only the first count is reached
     * give 2. The stored count is replaced only when it improves. A positive level score is added
     * to the saved total, then progress is saved, the pass is reported, play pauses and the
     * cleared dialog shows the stars.
     */
    final void finishLevel() {
        int stars = SaveManager.getProgress().getCount(GameState.levelId);
        int[][] targets = ConfigLoader.getInstance().get(LevelConfig.class, GameState.levelId).getTargetCounts();
        int achieved = 1;
        for (int i = 0; i < targets.length; i++) {
            if (GameState.targetCounts[targets[i][0] - 1] >= targets[i][1]) {
                achieved++;
            }
        }
        if (achieved > stars) {
            PlayerProgress progress = SaveManager.getProgress();
            progress.levelCounts.put(GameState.levelId, achieved);
        }
        int levelScore = GameState.scoreData.getIntValue();
        if (levelScore > 0) {
            SaveManager.getDefaultData().increaseValue(levelScore);
        }
        SaveManager.save();
        AdManager.reportPassLevel(GameState.levelId);
        paused = true;
        LevelClearedDialog clearedDialog = new LevelClearedDialog(achieved);
        addActor(clearedDialog);
        clearedDialog.show();
    }

    /**
     * Per-frame gameplay step: falling and gliding, checkpoint advance with clean-up, level end,
     * then camera, world offset and parallax.
     */
    private void updateGameplay() {
        // Glide and fall checks run only while the player has a body.
        if (player.getBody() != null) {
            if (touchHeld && player.getStatus() == Player.PlayerStatus.falling) {
                player.glide();
            }
            // The limit is 1.5 player heights below y 0, converted to meters; with a 100 px
            // player, the body must drop under -150 px.
            if (player.getBody().getPosition().y < -UnitScale.toMeters(1.5f * player.getHeight())) {
                // A banked extra life is spent to respawn at the last checkpoint; with none
                // left the player exits instead.
                if (GameState.extraLifeData.getIntValue() > 0) {
                    GameState.extraLifeData.decreaseValue(1);
                    respawnPlayer();
                } else {
                    player.exitPipe();
                }
                // Returning skips the checkpoint and camera work for this frame.
                return;
            }
        }
        // Revive points are taken in order, and checkpointIndex names the next one. Once the
        // player passes its x it becomes the checkpoint, and any physic actor whose right edge
        // lies more than half a layer width behind it loses its body and is removed. Example:
        // layer width 800 and checkpoint 3000 remove actors ending before 2600.
        if (levelData.getRevivePoints().size > checkpointIndex) {
            Vector2 checkpoint = levelData.getRevivePoints().get(checkpointIndex);
            if (player.getX() > checkpoint.x) {
                checkpointX = checkpoint.x;
                checkpointY = checkpoint.y;
                checkpointIndex++;
                // toArray iterates over a copy, so removing actors inside the loop does not
                // disturb the iteration.
                for (Actor actor : actorLayer.getChildren().toArray()) {
                    if (actor instanceof PhysicActor) {
                        PhysicActor physicActor = (PhysicActor) actor;
                        if (physicActor.getX() + physicActor.getWidth() < checkpointX - getWidth() / 2) {
                            physicActor.destroyBody();
                            physicActor.remove();
                        }
                    }
                }
            }
        }
        // The level ends once the player is half a viewport past the last camera position;
        // finishLevel sets paused, so act stops calling this.
        if (player.getX() > maxCameraX + viewportLayer.getWidth() / 2) {
            finishLevel();
        }
        // The camera centre leads the player by 250 px and is clamped to the camera bounds; e.g.
        // player x 100 gives 350, raised to minCameraX if that is larger.
        float distance = player.getX() + 250;
        distance = Math.min(maxCameraX, distance);
        distance = Math.max(minCameraX, distance);
        float playerY = player.getY();
        playerY = Math.max(minCameraY, playerY);
        playerY = Math.min(cameraMaxY, playerY);
        playerY = viewportLayer.getHeight() / 2;
        GameState.camera.position.set(distance, playerY, 0);
        GameState.camera.update();
        // The world moves opposite to the camera so that the camera point sits at the viewport
        // centre; e.g. camera x 1000 on an 800 wide viewport puts the world at -600, and the
        // parallax gets a scroll of 600.
        worldLayer.setPosition(-distance + viewportLayer.getWidth() / 2, -playerY + viewportLayer.getHeight() / 2);
        updateParallax(-worldLayer.getX());
        // Keeps the meter camera in step with the pixel camera.
        camera.position.set(UnitScale.toMeters(GameState.camera.position.x), UnitScale.toMeters(GameState.camera.position.y), 0);
        camera.update();
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent == null) {
            dispose();
        }
    }

    @Override
    public void dispose() {
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
        if (world != null) {
            world.dispose();
            world = null;
        }
        if (tiledMap != null) {
            tiledMap.dispose();
            tiledMap = null;
        }
        if (debugRenderer != null) {
            debugRenderer.dispose();
            debugRenderer = null;
        }
        System.out.println("GameLayerDisposed..");
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public void act(float delta) {
        // touchUp sets the timer to -1, which stops the counting until the next touchDown.
        if (touchTimer >= 0) {
            touchTimer += delta;
        }
        float scaledDelta = delta * timeScale;
        if (LayerManager.peek() != this) {
            return;
        }
        // When paused, the HUD and the dialogs still act, so their animations and countdowns go on
        // while the world stands still.
        if (paused) {
            hudLayer.act(scaledDelta);
            for (BaseDialog d : dialogs) {
                d.act(scaledDelta);
            }
        } else {
            // A fixed 1/60 s step scaled by timeScale, with 20 velocity and 20 position
            // iterations, regardless of the real frame delta.
            world.step(1 / 60f * timeScale, 20, 20);
            // Actors act after the step so they read the updated bodies, and gameplay runs last on
            // the resulting positions.
            super.act(scaledDelta);
            updateGameplay();
            // The double-score effect counts down in scaled time; doubleScoreActive mirrors whether
            // it is active and is cleared once when the timer runs out.
            if (doubleScoreTimer > 0) {
                doubleScoreTimer -= scaledDelta;
                GameState.doubleScoreActive = true;
            } else if (GameState.doubleScoreActive) {
                GameState.doubleScoreActive = false;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void init() {
        // init resets the shared GameState for this level; levelId is read from GameState.levelId,
        // which the targets and saved progress are also keyed by.
        GameState.soundEnabled = false;
        ActorUtil.fitToStage(this);
        // Without transforms these groups can only be translated, not scaled or rotated, which
        // lets scene2d draw their children without flushing the batch.
        backgroundLayer.setTransform(false);
        viewportLayer.setTransform(false);
        worldLayer.setTransform(false);
        effectLayer.setTransform(false);
        actorLayer.setTransform(false);
        foregroundLayer.setTransform(false);
        hudLayer.setTransform(false);
        // Children draw in the order added, so the dialogs added later in buildHud appear above
        // the HUD.
        addActor(backgroundLayer);
        addActor(viewportLayer);
        ActorUtil.fitToStage(viewportLayer);
        viewportLayer.addActor(worldLayer);
        worldLayer.addActor(effectLayer);
        worldLayer.addActor(actorLayer);
        worldLayer.addActor(foregroundLayer);
        ActorUtil.fitToStage(hudLayer);
        addActor(hudLayer);
        levelId = GameState.levelId;
        GameState.paused = true;
        GameState.totalScore = 0;
        GameState.scoreData.setValue(0);
        GameState.extraLifeData.setValue(0);
        // targetCounts is indexed by LevelTargetType ordinal, so all slots start at zero for this
        // level.
        for (int i = 0; i < LevelTargetType.values().length; i++) {
            GameState.targetCounts[i] = 0;
        }
        GameState.camera = new OrthographicCamera(viewportLayer.getWidth(), viewportLayer.getHeight());
        // Each parallax strip holds three images, the third repeating the first. The width is set
        // to the first two only, so a wrap by that width lands on an identical picture.
        farBackground = new Group();
        farBackground.setTransform(false);
        nearBackground = new Group();
        nearBackground.setTransform(false);
        Image back1a = ActorUtil.loadImage("xpic/changjing1-3.jpg");
        Image back1b = ActorUtil.loadImage("xpic/changjing1-4.jpg");
        Image back1c = new Image(back1a.getDrawable());
        farBackground.addActor(back1a);
        farBackground.addActor(back1b);
        farBackground.addActor(back1c);
        back1b.setX(back1a.getWidth());
        back1c.setX(back1b.getX() + back1b.getWidth());
        farBackground.setWidth(back1b.getX() + back1b.getWidth());
        farBackground.setHeight(back1a.getHeight());
        backgroundLayer.addActor(farBackground);
        Image back2a = ActorUtil.loadImage("xpic/changjing1-1.png");
        Image back2b = ActorUtil.loadImage("xpic/changjing1-2.png");
        Image back2c = new Image(back2a.getDrawable());
        nearBackground.addActor(back2a);
        nearBackground.addActor(back2b);
        nearBackground.addActor(back2c);
        back2b.setX(back2a.getWidth());
        back2c.setX(back2b.getX() + back2b.getWidth());
        nearBackground.setWidth(back2b.getX() + back2b.getWidth());
        nearBackground.setHeight(back2a.getHeight());
        backgroundLayer.addActor(nearBackground);
        // The map path comes from the level id; e.g. level 3 loads tmx/level_3.tmx.
        tiledMap = new MapLoader().load(Helpers.format("tmx/level_%d.tmx", levelId));
        // Gravity comes from UnitScale, and true lets resting bodies sleep.
        world = new World(new Vector2(0, UnitScale.GRAVITY), true);
        world.setContactFilter(contactFilter);
        world.setContactListener(contactListener);
        levelData = new LevelLoader(tiledMap);
        spriteBatch = new CpuSpriteBatch();
        // The map actor builds the map's bodies in the world and draws with its own
        // CpuSpriteBatch.
        levelActor = new MapPhysicsActor(levelData, spriteBatch, world);
        levelActor.createBodies();
        actorLayer.addActor(levelActor);
        mapWidth = levelActor.getWidth();
        mapHeight = levelActor.getHeight();
        maxCameraX = mapWidth - viewportLayer.getWidth();
        // Half a viewport below the map top, so the view never shows above the map.
        cameraMaxY = mapHeight - viewportLayer.getHeight() / 2;
        System.out.println("Level [" + levelId + "] totalScore:" + GameState.totalScore);
        // invisible wall just left of the level start
        float groundLevel = 0;
        float height = levelActor.getHeight() * 2;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // The box is 10 px wide, its left edge at -10 px, reaching from y 0 to twice the map
        // height. Box2D places a body by its centre, so the half sizes are added; a 640 px map
        // gives a centre at -5 px and 640 px, converted to meters.
        float width = -10;
        float hw = UnitScale.toMeters(10) / 2;
        float hh = UnitScale.toMeters(height) / 2;
        bodyDef.position.set(hw + UnitScale.toMeters(width), hh + UnitScale.toMeters(groundLevel));
        FixtureDef def = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hw, hh);
        def.shape = shape;
        Fixture fixture = world.createBody(bodyDef).createFixture(def);
        // Zero friction keeps the player from catching on the wall while sliding against it.
        fixture.setFriction(0);
        // The same box in pixels, for BoundedContactBody.
        Rectangle groundBound = new Rectangle(width, groundLevel, 10, height);
        fixture.setUserData(new BoundedContactBody(ContactType.StagePhysic, groundBound));
        // The fixture keeps its own copy of the shape, so the shape can be freed once the fixture
        // exists.
        shape.dispose();
        // The camera starts at the viewport centre, showing the map from its origin.
        GameState.camera.position.set(viewportLayer.getWidth() / 2, viewportLayer.getHeight() / 2, 0);
        GameState.camera.update();
        debugRenderer = new Box2DDebugRenderer();
        camera = new OrthographicCamera(UnitScale.toMeters(GameState.camera.viewportWidth), UnitScale.toMeters(GameState.camera.viewportHeight));
        minCameraX = getWidth() / 2;
        maxCameraX = levelData.getMapWidth() - getWidth() / 2;
        minCameraY = getHeight() / 2;
        // worldLayer is still at x 0 here, so both strips start unshifted.
        updateParallax(worldLayer.getX());
        camera.position.set(UnitScale.toMeters(GameState.camera.position.x), UnitScale.toMeters(GameState.camera.position.y), 0);
        camera.update();
        player = new Player(world);
        // The player is placed bottom-centre at 160, 160 px before its body is created there.
        player.setPosition(160, 160, Align.bottom);
        player.initBody();
        player.setFinishListener(playerDeathListener);
        // The first checkpoint is the spawn point, so an early fall respawns at the start.
        checkpointX = player.getX();
        checkpointY = player.getY();
        actorLayer.addActor(player);
        // One update aligns the camera and world offset before the first frame is drawn.
        updateGameplay();
        GameState.lives = 0;
        levelData.spawnElements(world, actorLayer, 0, 0, player);
        // Nearest filtering is set on the texture behind the first tile of each non-empty tileset.
        for (TiledMapTileSet tileset : tiledMap.getTileSets()) {
            if (tileset.iterator().hasNext()) {
                tileset.iterator().next().getTextureRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }
        }
        // Raised above the elements that spawnElements just added.
        player.setZIndex(actorLayer.getChildren().size);
        buildHud();
        // Touching the finish flag blocks jump input and runs finishLevel from a timed actor.
        player.getContactListeners().add(new TypedContactListener(ContactType.FinishFlag) {
            public void onBeginContact(ContactBody other, Contact c) {
                addActor(LayerManager.createTimedActor(new CallAction() {
                    public void invoke() {
                        dialogShowing = true;
                        finishLevel();
                    }
                }));
            }
        });
        AdManager.getController().onGameStart();
        player.getJumpState().setMovingLeft(false);
        AdManager.prepareAds();
        AdManager.hideAds();
        AudioPlayer.getInstance().playMusic("mfx/monkeyjungle.mp3");
    }

    /**
     * Builds the target counters, pause button, dialogs and item buttons, and the touch handler. A
     * full-size blank actor is added first to catch touches; anything added later sits above it
     * and receives its own touches first.
     */
    private void buildHud() {
        Actor actor = new Actor();
        actor.setSize(getWidth(), getHeight());
        hudLayer.addActor(actor);
        // A dark panel at 40% alpha that sets the layout origin for the target icons while staying
        // hidden.
        Image back = ActorUtil.createBackgroundImage();
        back.setColor(Color.BLACK);
        back.getColor().a = 0.4f;
        hudLayer.addActor(back);
        back.setSize(380, 80);
        back.setPosition(0, getHeight(), Align.topLeft);
        back.setVisible(false);
        int[][] targets = ConfigLoader.getInstance().get(LevelConfig.class, GameState.levelId).getTargetCounts();
        float posX = 15;
        // Each target row gets an icon and a count/goal label, laid out left to right; posX moves
        // to 25 px past the label's right edge, measured from the panel.
        for (int i = 0; i < targets.length; i++) {
            final LevelTargetType targetType = LevelTargetType.values()[targets[i][0] - 1];
            final Image icon = LevelTargetDialog.createTargetIcon(targetType);
            hudLayer.addActor(icon);
            icon.setSize(70, 70);
            icon.setScaling(Scaling.fit);
            icon.setPosition(posX + back.getX(), back.getY() + back.getHeight() / 2, Align.left);
            final int goal = targets[i][1];
            final GlyphText countLabel = Helpers.createGlyphText();
            final GameLayer layer = this;
            countLabel.setText(Helpers.format("%d/%d",
                    GameState.targetCounts[targetType.ordinal()], goal));
            // Polls the shared count each frame and rewrites the label only when it changes. Once
            // the goal is reached, a star image takes the label's place and the label is removed;
            // returning false keeps the action attached until then.
            countLabel.addAction(new Action() {
                private int lastCount;

                @Override
                public boolean act(float delta) {
                    if (lastCount != GameState.targetCounts[targetType.ordinal()]) {
                        lastCount = GameState.targetCounts[targetType.ordinal()];
                        countLabel.setText(Helpers.format("%d/%d",
                                lastCount, goal));
                        if (lastCount >= goal) {
                            Image starImage = ActorUtil.loadImage("dialog/xinxin.png");
                            starImage.setSize(50, 50);
                            starImage.setScaling(Scaling.fill);
                            layer.hudLayer.addActor(starImage);
                            starImage.setZIndex(countLabel.getZIndex());
                            starImage.setPosition(icon.getX() + icon.getWidth() + 10, icon.getY() + icon.getHeight() / 2, Align.left);
                            countLabel.remove();
                        }
                    }
                    return false;
                }
            });
            hudLayer.addActor(countLabel);
            countLabel.setScale(0.7f);
            countLabel.setAlignment(Align.bottomLeft);
            countLabel.setPosition(icon.getX() + icon.getWidth(), icon.getY(), Align.bottomLeft);
            posX = countLabel.getX() + countLabel.getWidth() + 25 - back.getX();
        }
        pauseButton = ActorUtil.loadImage("dialog/zanting.png");
        // Anchored by its top-right corner 15 px in from the right edge and 20 px down from the
        // top.
        pauseButton.setPosition(getWidth() - 15, getHeight() - 20, Align.topRight);
        hudLayer.addActor(pauseButton);
        final GameLayer layer = this;
        pauseButton.addListener(new HighlightListener(new Consumer<Actor>() {

            @Override
            public void accept(Actor target) {
                pauseDialog.show();
            }
        }));
        // Every dialog's show callback pauses play and the music; most hide callbacks undo this.
        pauseDialog = new PauseDialog();
        addActor(pauseDialog);
        pauseDialog.setVisible(false);
        pauseDialog.setShowCallback(new Action2() {
            public void run() {
                paused = true;
                AudioPlayer.getInstance().pauseMusic();
            }
        });
        pauseDialog.setHideCallback(new Action2() {
            public void run() {
                paused = false;
                AudioPlayer.getInstance().resumeMusic();
            }
        });
        shopDialog = new ShopDialog();
        addActor(shopDialog);
        shopDialog.setVisible(false);
        shopDialog.setShowCallback(new Action2() {
            public void run() {
                paused = true;
                AudioPlayer.getInstance().pauseMusic();
            }
        });
        // Hiding the shop also refreshes every item button, since the shop can change what is
        // owned.
        shopDialog.setHideCallback(new Action2() {
            public void run() {
                paused = false;
                AudioPlayer.getInstance().resumeMusic();
                for (SkillButton button : items) {
                    button.refresh();
                }
            }
        });
        this.reviveDialog = new ReviveDialog();
        addActor(this.reviveDialog);
        this.reviveDialog.setVisible(false);
        this.reviveDialog.setShowCallback(new Action2() {
            public void run() {
                paused = true;
                AudioPlayer.getInstance().pauseMusic();
            }
        });
        // Hiding the revive dialog leads to game over, while its onClose runs resumeListener,
        // which respawns the player.
        this.reviveDialog.setHideCallback(new Action2() {
            public void run() {
                paused = true;
                GameOverDialog gameOverDialog = new GameOverDialog();
                addActor(gameOverDialog);
                gameOverDialog.show();
            }
        });
        this.reviveDialog.onClose = resumeListener;
        this.giftBoxDialog = new GiftBoxDialog();
        addActor(this.giftBoxDialog);
        this.giftBoxDialog.setVisible(false);
        this.giftBoxDialog.setShowCallback(new Action2() {
            public void run() {
                paused = true;
                AudioPlayer.getInstance().pauseMusic();
                AudioPlayer.getInstance().resumeMusic();
            }
        });
        // After the gift box, the level-target dialog shows with input blocked. When it hides, the
        // help dialog shows once unless the saved guide flag is "false", and a missing flag counts
        // as not "false". The flag is then saved as "false".
        this.giftBoxDialog.setHideCallback(new Action2() {
            public void run() {
                LevelTargetDialog dialog = new LevelTargetDialog();
                addActor(dialog);
                dialogShowing = true;
                paused = true;
                dialog.setHideCallback(new Action2() {
                    public void run() {
                        dialogShowing = false;
                        paused = false;
                        boolean tutorialEnabled = !"false".equals(SaveManager.getProgress().strings.get("userGuide_saveCheck"));
                        if (tutorialEnabled) {
                            SaveManager.getProgress().strings.put("userGuide_saveCheck", "false");
                            SaveManager.save();
                            paused = true;
                            HelpDialog helpDialog = new HelpDialog();
                            addActor(helpDialog);
                            helpDialog.show();
                            helpDialog.setHideCallback(new Action2() {
                                public void run() {
                                    paused = false;
                                }
                            });
                        }
                    }
                });
                // A button for the item named in GameState.itemType is made free and redrawn.
                if (GameState.itemType != null) {
                    for (SkillButton button : items) {
                        if (button.getItemType() == GameState.itemType) {
                            button.makeFree(true);
                            button.refresh();
                        }
                    }
                }
            }
        });
        // Cleared here, so the gift-box hide callback only sees an item type set after this point.
        GameState.itemType = null;
        // With ads the gift box shows; otherwise its hide callback runs directly, so the target
        // dialog and tutorial flow still happen.
        addActor(LayerManager.createTimedActor(new CallAction() {
            public void invoke() {
                if (AdManager.hasAds()) {
                    layer.giftBoxDialog.show();
                } else {
                    layer.giftBoxDialog.getHideCallback().run();
                }
            }
        }));
        // Buttons are placed right to left from the pause button, each one button width plus 30 px
        // further left, starting 45 px in; with 100 px buttons the right edges sit at pauseX-45,
        // pauseX-175 and so on.
        ItemType[] itemTypes = {
                ItemType.Magnet, ItemType.Shield, ItemType.ColorBanana, ItemType.Double
        };
        items = new SkillButton[itemTypes.length];
        for (int i = 0; i < items.length; i++) {
            final SkillButton skillButton = new SkillButton(itemTypes[i]);
            // A press goes through ItemUseCondition; a usable item runs itemUseListener, and a
            // lack of funds hands the item type to the shop dialog.
            skillButton.costCheck = new ItemUseCondition(skillButton.getItemType());
            skillButton.onPurchase = itemUseListener;
            skillButton.onNoFunds = new Action2() {
                public void run() {
                    shopDialog.setItemType(skillButton.getItemType());
                }
            };
            hudLayer.addActor(skillButton);
            skillButton.setPosition(pauseButton.getX() - i * (skillButton.getWidth() + 30) - 45, pauseButton.getY() + pauseButton.getHeight(), Align.topRight);
            items[i] = skillButton;
        }
        actor.addListener(new InputListener() {
            private Vector2 dragOffset = new Vector2();

            // Jumping is allowed when grounded or in the blanket and spider-net states; the touch is
            // still tracked for gliding and swipes while a dialog shows.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!dialogShowing && (player.getJumpState().isGrounded()
                        || player.getStatus() == Player.PlayerStatus.flyingWithBlanket
                        || player.getStatus() == Player.PlayerStatus.stopedBySpiderNet)) {
                    player.jump();
                }
                // The anchor and timer restart on every touch, so swipes are measured from this
                // point.
                touchHeld = true;
                touchTimer = 0;
                touchAnchorX = x;
                touchAnchorY = y;
                return true;
            }

            // Within 0.5 s of the anchor, a downward drag of at least 150 px (scene2d y points up)
            // makes the player drop and re-anchors; e.g. anchor y 400 dragged to 240 gives 160.
            // After 0.5 s the anchor just resets, so slow drags never trigger a drop.
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (touchTimer < 0.5f) {
                    dragOffset.set(x - touchAnchorX, touchAnchorY - y);
                    if (touchAnchorY - y >= 150) {
                        touchTimer = 0;
                        touchAnchorX = x;
                        touchAnchorY = y;
                        if (!dialogShowing) {
                            player.jumpDown();
                        }
                    }
                } else {
                    touchTimer = 0;
                    touchAnchorX = x;
                    touchAnchorY = y;
                }
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchHeld = false;
                // Letting go ends a glide by returning the player to falling.
                if (player.getStatus() == Player.PlayerStatus.gliding) {
                    player.setStatus(Player.PlayerStatus.falling);
                }
                touchTimer = -1;
            }
        });
    }

    /**
     * Created in the constructor and wired in init and buildHud.
     */
    private Action2 playerDeathListener;
    private ContactFilter contactFilter;
    private ContactListener contactListener;
    private Consumer<SkillButton> itemUseListener;
    private Action2 resumeListener;
    /**
     * Index of the next revive point to pass in the level's list.
     */
    private int checkpointIndex = 0;

    /**
     * Decides whether an item may be used now: never while the player is in a pipe, and for each
     * item only while its effect is not already running. ColorBanana needs no extra life banked,
     * and any other item type returns false.
     */
    final class ItemUseCondition implements Condition {

        private ItemType itemType;
        private GameLayer layer = GameLayer.this;

        public ItemUseCondition(ItemType itemType) {
            this.itemType = itemType;
        }

        @Override
        public boolean test() {
            if (!layer.player.isInPipe()) {
                switch (itemType) {
                    case Magnet:
                        return !layer.player.isMagnetized();
                    case Shield:
                        return !layer.player.isFlashing();
                    case Double:
                        return !(layer.doubleScoreTimer > 0);
                    case ColorBanana:
                        return GameState.extraLifeData.getIntValue() <= 0;
                }
            }
            return false;
        }
    }
}
