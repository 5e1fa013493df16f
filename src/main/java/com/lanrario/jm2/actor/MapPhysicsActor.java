/*
 * Draws a level's tiled map and builds static Box2D bodies for its zones. createBodies turns each
 * ground zone into a body according to its zone type. Air land becomes a flat chain line. Every
 * other handled type becomes a box plus an edge along its top, and turn-back markers become sensor
 * boxes. Every fixture carries contact data holding its contact type and its pixel bounds. Pixel
 * values are converted with UnitScale.toMeters and offset by the actor's current position. draw
 * suspends the stage batch to render the map through GameState.camera.
 */
package com.lanrario.jm2.actor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.LevelLoader;
import com.lanrario.g.jm2.data.elements.MapElement;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.MapElemStageZoneType;
import com.lanrario.g.jm2.state.GameState;


public final class MapPhysicsActor extends Actor {

    private TiledMap tiledMap;
    private World world;
    private LevelLoader levelData;
    private OrthogonalTiledMapRenderer mapRenderer;
    private OrthographicCamera camera;
    /**
     * Every body made by the create methods is added here.
     */
    private Array<Body> bodies = new Array<Body>();

    public MapPhysicsActor(LevelLoader levelLoader, Batch batch, World world){
        this.levelData = levelLoader;
        tiledMap = this.levelData.getMap();
        this.world = world;
        this.setSize(levelData.getMapWidth(), levelData.getMapHeight());

        // A unit scale of 1 draws the map in pixel units, sharing the stage's batch.
        mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1, batch);
        camera = GameState.camera;
    }

    /**
     * Body positions include getX()/getY() at call time, so the actor's position should be set
     * before this runs. Zone types missing from the switch get no body.
     */
    public void createBodies(){
        for (MapElement obj : this.levelData.getGroundZones()) {
            switch (obj.zoneType) {
                case BaseStageLand:
                    createChainFixture(obj, ContactType.StagePhysic, false);
                    break;
                case WaterZone:
                    // Water and slow-down zones are sensors: they report contacts but do not block
                    // movement.
                    createChainFixture(obj, ContactType.StageWater, true);
                    break;
                case SlowDownZone:
                    createChainFixture(obj, ContactType.StageSlowDownZone, true);
                    break;
                case AirStageLand:
                    createChainFixture(obj, ContactType.StageAirLandPhysic, false);
                    break;
            }
        }

        for(MapElement elem: this.levelData.getTurnbacks()){
            createBoxFixture(elem, ContactType.EnemyMonsterTurnBackSign,true);
        }
    }

    private Fixture createChainFixture(MapElement element, ContactType elemType, boolean isSensor) {
        // Only AirStageLand takes the chain path; any other type passed here gets a box instead.
        if (element.zoneType == MapElemStageZoneType.AirStageLand) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            float x = element.x;
            float y = element.y;
            // A horizontal line, one element wide, in coordinates local to the polyline's position
            // at the element's corner.
            float vertices[] = { 0, 0, element.width, 0 };
            Polyline poly = new Polyline(vertices);
            poly.setPosition(x + getX(), y + getY());
            // The body sits at the line's start point, so the chain vertices stay local to it.
            bodyDef.position.set(UnitScale.toMeters(poly.getX()), UnitScale.toMeters(poly.getY()));
            Body body = this.world.createBody(bodyDef);
            bodies.add(body);

            // convert to physics vertics
            float maxx = 0, maxy = 0;
            float[] physicsVer = new float[poly.getVertices().length];
            for (int i = 0; i < physicsVer.length; i += 2) {
                physicsVer[i] = UnitScale.toMeters(poly.getVertices()[i]);
                physicsVer[i + 1] = UnitScale.toMeters(poly.getVertices()[i + 1]);
                if (maxx < poly.getVertices()[i]) {
                    maxx = poly.getVertices()[i];
                }
                if (maxy < poly.getVertices()[i + 1]) {
                    maxy = poly.getVertices()[i + 1];
                }
            }

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.isSensor = isSensor;
            ChainShape chainShape = new ChainShape();
            chainShape.createChain(physicsVer);
            fixtureDef.shape = chainShape;
            ChainUserData userData = new ChainUserData(elemType,
                    new Rectangle(poly.getX(), poly.getY(), maxx, maxy));

            final Fixture fixture = body.createFixture(fixtureDef);
            fixture.setUserData(userData);
            // Box2D copies the shape into the fixture, so the shape can be disposed right away.
            chainShape.dispose();
            return fixture;

        } else {
            return createBoxFixture(element, elemType, isSensor);
        }
    }

    private Fixture createBoxFixture(MapElement element, ContactType elemType, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        Rectangle rectangle = new Rectangle(element.x + getX(), element.y + getY(), element.width, element.height);
        // setAsBox takes half extents around the body's center. For example, a box at x=100 with
        // width 64 puts its center at toMeters(100) + toMeters(32).
        final float hx = UnitScale.toMeters(rectangle.getWidth()) / 2;
        final float hy = UnitScale.toMeters(rectangle.getHeight()) / 2;
        bodyDef.position.set(UnitScale.toMeters(rectangle.x) + hx, UnitScale.toMeters(rectangle.y) + hy);
        Body body = this.world.createBody(bodyDef);
        bodies.add(body);
        {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.isSensor = isSensor;
            PolygonShape poly = new PolygonShape();
            poly.setAsBox(hx, hy);
            fixtureDef.shape = poly;

            BoundedContactBody contactBody = new BoundedContactBody(elemType, rectangle);

            Fixture fixture = body.createFixture(fixtureDef);
            fixture.setUserData(contactBody);
            poly.dispose();

            // Edge just above the top of the box, extended on both sides.
            EdgeShape groundLine = new EdgeShape();
            // In body-local space, half the height plus 1 pixel places the edge 1 pixel above the
            // box's top. Ghost vertices 46 pixels past each end mark the edge as having
            // neighbours.
            float vertx = UnitScale.toMeters(rectangle.height / 2 + 1);
            groundLine.set(-hx, vertx, hx, vertx);
            groundLine.setVertex0(-hx - UnitScale.toMeters(46), vertx);
            groundLine.setVertex3(hx + UnitScale.toMeters(46), vertx);
            // Reusing fixtureDef gives the edge the same sensor flag, and both fixtures share one
            // contact object.
            fixtureDef.shape = groundLine;
            fixture = body.createFixture(fixtureDef);
            fixture.setUserData(contactBody);
            groundLine.dispose();
            // The edge fixture is returned, not the box.
            return fixture;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The map renderer draws with the same batch and begins it itself, so the stage's batch
        // has to be ended first. It is begun again afterwards for the actors drawn later.
        batch.end();

        mapRenderer.setView(camera);
        mapRenderer.render();

        batch.begin();
    }

    /**
     * Marks fixtures created by the chain path. It holds the same data as BoundedContactBody but
     * is a separate type.
     */
    public final class ChainUserData extends BoundedContactBody {
        public ChainUserData(ContactType contactType, Rectangle bounds) {
            super(contactType, bounds);
        }
    }

}
