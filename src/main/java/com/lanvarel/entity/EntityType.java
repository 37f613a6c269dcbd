/*
 * Maps each map object name to the entity class that implements it and builds entities through
 * per-class pools. fromMapName finds the type for a name. create obtains an instance from that
 * class's factory, resets it, records the factory as owner and loads it from the map object.
 * Several names share one class (fullGround and halfGround both give Platform), and because
 * factories is keyed by class, they also share one pool.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanvarel.ConstructorFactory;
import com.lanvarel.Factory;

public enum EntityType {

    Ground("fullGround", Platform.class),
    Mario("mario", Player.class),
    Brick("misc", BrickBlock.class),
    BrickGroup("brickgroup", BrickGroup.class),
    Star("star", Leaf.class),
    Bullet("bullet", Fireball.class),
    BrickPiece("brickpiece", BrickDebris.class),
    Flower("flower", Watermelon.class),
    Mushroom("mushroom", Mushroom.class),
    Coin("coin", CoinBlock.class),
    HalfGround("halfGround", Platform.class),
    Snake("goomba", Goomba2.class),
    Plant("plant", HidingPlant.class),
    Turtle("koopa", KoopaTurtle.class),
    TeleportOut("teleportOut", Entrance.class),
    TeleportIn("teleportIn", Exit.class),
    LiftGenerator("liftGenerator", BlockSpawner.class),
    KoopaStop("koopaStop", SolidTile.class),
    CheepCheep("cheepCheep", Fish.class),
    Lava("lava", LavaBall.class),
    BillBullet("billBullet", Bullet.class),
    Spinny("spinny", SpinyEnemy.class),
    SpinnyEgg("spinnyEgg", SpinnyEgg.class),
    LavaGenerator("lavaGenerator", ProjectileSpawner.class),
    SceneBound("sceneBound", SceneBoundary.class),
    LiftStop("liftStop", Shell.class),
    FireBar("fireBar", FireBar.class),
    Vine("vine", Vine.class),
    VineDecor("vineDecor", Vine2.class),
    Spring("spring", Spring.class),
    HammerBrother("hammerBrother", HammerBrother.class),
    Hammer("hammer", HammerEnemy.class),
    Lakitu("lakitu", Bee.class),
    Fish("fish", Fish2.class),
    Jelly("jelly", Goomba.class),
    LiftBalance("liftBalance", BalanceBeam.class),
    BalanceSide("balanceSide", MovingPlatform.class),
    LiftDown("liftDown", Lift.class),
    BulletGun("billGun", BillGun.class),
    Flag("flag", Flagpole.class),
    TeleportKey("teleportKey", Collectible2.class),
    BillBulletGenerator("billBulletGenerator", SideBulletSpawner.class),
    LakituGenerator("lakituGenerator", LakituSpawner.class),
    Boss("boss", Walker.class),
    Explosion("explosion", Explosion.class),
    Label("label", TextObject.class)
    ;

    private String mapName;
    private Class<? extends GameObject> entityClass;

    /**
     * Created lazily in create and shared by every type; being public and static, all callers see
     * the same pools.
     */
    public static ObjectMap<Class, Factory> factories = new ObjectMap<Class, Factory>();
    /**
     * Cached copy of values(), which builds a new array on each call.
     */
    private static EntityType[] VALUES = EntityType.values();

    private EntityType(String mapName, Class<? extends GameObject> entityClass) {
        this.entityClass = entityClass;
        this.mapName = mapName;
    }

    /**
     * Linear, case-sensitive scan; an unknown or null name returns null, so callers must check
     * before calling create.
     */
    public static EntityType fromMapName(String mapName) {
        for (EntityType e : VALUES) {
            if (e.mapName.equals(mapName)) {
                return e;
            }
        }

        return null;
    }

    /**
     * A pooled instance may still hold old state, so reset has to come before load.
     */
    public GameObject create(MapObject obj, LevelScene level) {
        Factory factory = factories.get(entityClass);
        if (null == factory) {
            factory = new ConstructorFactory<GameObject>();
            factories.put(entityClass, factory);
        }
        GameObject entity = (GameObject) factory.obtain(entityClass);
        entity.reset();
        entity.setOwner(factory);
        entity.load(obj, level);

        return entity;
    }
}
