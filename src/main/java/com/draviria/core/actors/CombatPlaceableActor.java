/*
 * Abstract placeable actor that keeps a health value under a boostable cap, applies damage and
 * repair, tells registered listeners, and owns one sensor body in a Box2D world. A hit travels as
 * a DamageDetail taken from a static pool shared by every actor: damage() runs beforeDamage, caps
 * the amount at the remaining health, lowers health, tells the attacker through onTargetDamage,
 * fires onDamage, then afterDamage hands the record back to the pool. The hit that takes health to
 * zero also triggers onCompleteDamage, which turns off the body and updates walkable tiles. The
 * body is built by addToWorld through initBodies, rebuilt by resetInWorld and destroyed by remove.
 * Actions live in the class's own snapshot array, which act steps each frame.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.PathFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses refine behaviour through the protected hooks beforeDamage, afterDamage,
 * onTargetDamage, onDamage, onRepair, onCompleteDamage and the body and filter getters.
 */
public abstract class CombatPlaceableActor extends CorePlaceableActor {

    /**
     * libGDX pool of damage records; once it holds max free objects, further freed records are
     * dropped rather than kept.
     */
    public static class DamagePool extends Pool<DamageDetail> {

        public DamagePool(int initialCapacity, int max) {
            super(initialCapacity, max);
        }

        @Override
        protected DamageDetail newObject() {
            return new DamageDetail();
        }

        /**
         * libGDX Pool.free calls reset() on Poolable objects before storing them, and reset here
         * is empty, so a stored record keeps its old fields until get overwrites them.
         */
        public void free(DamageDetail object) {
            super.free(object);
        }
    }

    public enum DamageType {
        PASSIVE_ABILITY,
        ACTIVE_ABILITY,
        NONE,
    }

    public enum DamageSource {
        TARGETED_ATTACK,
        SPLASH_ATTACK,
    }

    /**
     * Mutable record of one hit, obtained through a get overload and returned to the pool by
     * onDamageComplete, which damage() always reaches through afterDamage; a caller must not keep
     * or reuse it after passing it to damage().
     */
    public static class DamageDetail implements Pool.Poolable {

        public String abilityId = null;
        public float damage = 0;
        public CombatPlaceableActor attacker = null;
        public CombatPlaceableActor target = null;
        public DamageSource damageSource = null;
        public DamageType damageType = null;


        /**
         * Nothing is cleared here because every get overload assigns all six fields before handing
         * the record out.
         */
        @Override
        public void reset() {
        }

        public static DamageDetail get(CombatPlaceableActor attacker,
                                       CombatPlaceableActor target,
                                       float damage,
                                       DamageSource damageSource,
                                       DamageType damageType,
                                       String abilityId) {
            // The pool is created lazily on first use with room for one record and at most sixteen
            // free ones; disposeOnFinish sets it back to null so the next call builds a new one.
            if(damagePool == null) {
                damagePool = new DamagePool(1,16);
            }
            DamageDetail damageDetail = damagePool.obtain();
            damageDetail.damage = damage;
            damageDetail.attacker = attacker;
            damageDetail.target = target;
            damageDetail.damageSource = damageSource;
            damageDetail.damageType = damageType;
            damageDetail.abilityId = abilityId;
            return damageDetail;
        }

        /**
         * Turns a per-second rate into this frame's amount, e.g. 20 damage per second over a 0.05
         * s frame gives 1 damage.
         */
        public static DamageDetail get(CombatPlaceableActor attacker,
                                       CombatPlaceableActor target,
                                       float dps,
                                       float dt,
                                       DamageSource damageSource,
                                       DamageType damageType,
                                       String abilityId) {
            return get(attacker, target, dps * dt, damageSource, damageType, abilityId);
        }

        /**
         * Rate-based form with type NONE and no ability id.
         */
        public static DamageDetail get(CombatPlaceableActor attacker,
                                       CombatPlaceableActor target,
                                       float dps,
                                       float dt,
                                       DamageSource damageSource) {
            return get(attacker, target, dps * dt, damageSource, DamageType.NONE, null);
        }

        /**
         * Fixed-amount form with type NONE and no ability id.
         */
        public static DamageDetail get(CombatPlaceableActor attacker,
                                       CombatPlaceableActor target,
                                       float damage,
                                       DamageSource damageSource) {
            return get(attacker, target, damage, damageSource, DamageType.NONE, null);
        }

        public void setDamage(float damage) {
            this.damage = damage;
        }

        public float getDamage(){
            return damage;
        }

        public CombatPlaceableActor getAttacker() {
            return attacker;
        }

        public CombatPlaceableActor getTarget() {
            return target;
        }

        public DamageSource getDamageSource() {
            return damageSource;
        }

        public void setAbility(String abilityId){
            this.abilityId = abilityId;
        }

        public void setDamageSource(DamageSource source) {
            this.damageSource = source;
        }

        public void setDamageType(DamageType type) {
            this.damageType = type;
        }

        /**
         * Returns this record to the shared pool; afterwards a later get may hand the same
         * instance to another hit.
         */
        public void onDamageComplete(){
            damagePool.free(this);
        }

    }

    /**
     * Health starts at 0, so a new actor counts as damaged, walkable and non-colliding until
     * setHealth or removeDamage raises it; fullHealth starts at -1 until setFullHealth is called.
     */
    private float health = 0;
    protected float fullHealth = -1f;
    public float fullHealthBoost = 0f; // Can modify for temporary or permanent boosts.
    /** Determines if a placeable is immune to damage, but is still able to damaged when needed. */
    public boolean isImmune = false;

    /**
     * Null until initBodies runs and after removeBodies or remove; deactivateBodies,
     * activateBodies and resetInWorld() dereference it without a check.
     */
    private Body defaultBody;
    /**
     * Unordered array, so removing a listener may change the order of the rest; the same listener
     * added twice is called twice.
     */
    private Array<IDamageListener> damageListeners = new Array<IDamageListener>(false, 5);

    private static DamagePool damagePool = null;


    public CombatPlaceableActor(String name, TextureAsset gameAsset, TextureAsset fallbackAsset, boolean canAva) {
        super(name, gameAsset, fallbackAsset, canAva);
    }

    // Use onDamage to react directly to a possible collision.
    // Use onCompleteDamage to react to map changing due to player damage (possibly indirectly).
    // onCompleteDamage also gets called anytime all damage is completed.
    protected boolean onCompleteDamage() {
        // The body is turned off first so a destroyed actor stops colliding, listeners are told
        // next, and only then are walkable tiles rechecked, which now see isWalkable true because
        // health is zero; the path finder's failed-path record is cleared last, after the tiles
        // have changed.
        deactivateBodies();
        for(int i = 0; i < damageListeners.size; i++){
            damageListeners.get(i).onCompleteDamage(this);
        }
        this.checkWalkableTiles();
        PathFinder.resetFailedPaths();
        return true;
    }

    public void addDamageListener(IDamageListener listener){
        // Null listeners are ignored so the notification loops never hit null.
        if(listener == null){
            return;
        }
        damageListeners.add(listener);
    }

    public void removeDamageListener(IDamageListener listener){
        if(listener == null){
            return;
        }

        // Matched by identity, not equals.
        damageListeners.removeValue(listener, true);
    }

    public void clearDamageListener(){
        damageListeners.clear();
    }

    protected void onDamage(float damageReceived) {
        // Listeners hear only positive amounts, but the zero-health check below runs regardless.
        if(damageReceived > 0) {
            for (int i = 0; i < damageListeners.size; i++) {
                damageListeners.get(i).onDamage(this, damageReceived);
            }
        }
        if(this.getHealth() <= 0){ // Check if damage has been removed completely
            onCompleteDamage();
        }
    }

    protected void onRepair(float healthReceived){
        if(healthReceived > 0){
            for(int i = 0; i < damageListeners.size; i++){
                damageListeners.get(i).onRepair(this, healthReceived);
            }
        }
    }

    /**
     * Adds health up to the cap and reports the amount actually added; e.g. full health 100,
     * health 90 and a repair of 25 is cut to 10, health becomes 100 and listeners receive 10.
     * Nothing happens for a non-positive amount or when health already equals the cap.
     */
    public void repair(float healthReceived){
        if(healthReceived > 0 && getFullHealth() != health){
            // Check if will hit cap of full health and adjust.
            if(healthReceived > (getFullHealth() - health)){
                healthReceived = getFullHealth() - health;
            }
            health += healthReceived;
            onRepair(healthReceived);
        }
    }

    /**
     * Shortcut that wraps a per-second rate into a targeted-attack record with type NONE.
     */
    public float damage(CombatPlaceableActor attacker, float damagePerSecond, float dt){
        return damage(DamageDetail.get(attacker, this, damagePerSecond, dt, DamageSource.TARGETED_ATTACK));
    }

    /**
     * Returns the damage actually applied. beforeDamage and afterDamage run on every path, so the
     * record always goes back to the pool. Example: health 30 and a hit of 50 applies 30, health
     * becomes 0, the record's damage is rewritten to 30, the attacker is told, and onDamage then
     * calls onCompleteDamage.
     */
    public float damage(DamageDetail damageDetail) {
        beforeDamage(damageDetail);

        // Immune ignores damage
        if(isImmune || damageDetail.getDamage() <= 0 || this.getHealth() <= 0){
            afterDamage(damageDetail);
            return 0;
        }

        float damageReceived = damageDetail.getDamage();
        // Cannot receive more damage than current health.
        if(this.getHealth() - damageReceived < 0){
            damageReceived = this.getHealth();
        }

        setHealth(getHealth() - damageReceived);
        // Written back so the attacker's onTargetDamage and afterDamage see the applied amount,
        // not the requested one.
        damageDetail.setDamage(damageReceived);
        if(damageDetail.getAttacker() != null) {
            damageDetail.getAttacker().onTargetDamage(damageDetail);
        }
        onDamage(damageReceived);
        afterDamage(damageDetail);
        return damageReceived;
    }

    /**
     * Runs before the immunity and amount checks, and the amount is read afterwards, so an
     * override can change the record's damage, source or type and the change is applied.
     */
    protected void beforeDamage(DamageDetail damageDetail){

    }

    /**
     * An override that does not call this leaves the record out of the pool.
     */
    protected void afterDamage(DamageDetail damageDetail){
        damageDetail.onDamageComplete();
    }

    protected void onTargetDamage(DamageDetail damageObject) {
    }

    /**
     * The cap includes the boost, e.g. fullHealth 100 with fullHealthBoost 20 gives 120.
     */
    public float getFullHealth() {
        return fullHealth + fullHealthBoost;
    }

    /**
     * Current health is not adjusted here; setHealth caps against the new value only on its next
     * call.
     */
    public void setFullHealth(float fullHealth) {
        this.fullHealth = fullHealth;
    }

    /**
     * Restores health to the boosted cap without notifying listeners or reactivating the body.
     */
    public void removeDamage() {
        setHealth(getFullHealth());
    }

    public boolean isCompleteHealth(){
        return getHealth() >= getFullHealth();
    }

    protected float getRepairHealth(){
        return getFullHealth() - health;
    }

    /**
     * True at zero or below, which the rest of the class treats as destroyed.
     */
    public boolean isDamaged() {
        return getHealth() <= 0;
    }

    @Override
    public boolean isWalkable() {
        // A destroyed actor no longer blocks movement, even when it is not a path.
        return (isPath() || isDamaged());
    }

    public boolean shouldCollide() {
        return !isDamaged();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Capped at the boosted full health with no lower bound; damage() itself never takes
        // health below zero.
        this.health = health > getFullHealth() ? getFullHealth() : health;
    }

    protected void resetInWorld(){
        // Needs an existing body, since the world is taken from it.
        resetInWorld(getDefaultBody().getWorld());
    }

    protected void resetInWorld(World world){
        // With the world disabled, nothing changes and any existing body stays.
        if(!CoreConfig.isWorldEnabled){
            return;
        }
        // The old body is destroyed before the new one is made, so the actor never has two in the
        // world.
        removeBodies();
        addToWorld(world);
    }

    protected void removeBodies(){
        removeBody(getDefaultBody());
        defaultBody = null;
    }

    protected void removeBody(Body body){
        if(body == null){
            return;
        }
        body.getWorld().destroyBody(body);
    }

    /**
     * Sets the existing body inactive so it takes part in no collisions; requires the body to
     * exist.
     */
    public void deactivateBodies() {
        getDefaultBody().setActive(false);
    }

    public void activateBodies() {
        getDefaultBody().setActive(true);
    }

    public BodyDef.BodyType getBodyType() {
        return BodyDef.BodyType.StaticBody;
    }

    /**
     * Can be overridden to determine if has a physical body.
     */
    public boolean isBody() {
        // Follows the global world switch unless overridden.
        return CoreConfig.isWorldEnabled;
    }

    /**
     * Builds a definition of this actor's body type at the tile-based position; the definition is
     * created fresh on each call.
     */
    public BodyDef getBodyDef() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = getBodyType();
        bodyDef.position.set(getDefaultBodyTileBasedPosition());
        return bodyDef;
    }

    /**
     * Both position vectors are reused and returned directly, so a caller gets the same instance
     * that the next call overwrites; copy it to keep a value.
     */
    protected Vector2 defaultBodyTileBasedPosition = new Vector2(0, 0);
    private Vector2 defaultBodyActorBasedPosition = new Vector2();

    /**
     * Returns position relative to the tile grid.
     *
     * If need to know relative to the actor itself use getDefaultBodyActorBasedPosition();
     * @return the position which is based on the tile position, not the actor position.
     */
    protected Vector2 getDefaultBodyTileBasedPosition() {
        // Without a non-walkable primary tile the last computed position is returned, (0, 0)
        // before the first success.
        CoreTileActor primaryTile = getNonWalkableBasePrimaryTile();
        if(primaryTile != null){
            // x moves left by half a tile width for each non-walkable row beyond the first, e.g. 3
            // rows, no walkable rows and 64-pixel tiles give (3 - 0 - 1) * 64 / 2 = 64 pixels
            // before conversion to world units.
            defaultBodyTileBasedPosition.set(ObjectGroup.getWorldCoords(primaryTile.getX() - ((getTilesY() - getWalkTilesY() - 1) * TiledAsset.getTileWidth()) / 2),
                                             ObjectGroup.getWorldCoords(primaryTile.getY()));
        }
        return defaultBodyTileBasedPosition;
    }

    /**
     * Returns position relative to the actor itself.
     *
     * If need to know relative to the tile grid use getDefaultBodyTileBasedPosition();
     * @return the position which is based on the on the actor position, not the tile position.
     */
    protected Vector2 getDefaultBodyActorBasedPosition() {
        // Alignment bits checked: 1, 8 and 4.
        if((getAlignment() & 1) != 0){
            // Bit 1 sets both axes from the actor's centre minus half the tile footprint; bits 8
            // and 4 then replace x or y using the image size instead of the actor size. Axes no
            // set bit touches keep their previous values.
            defaultBodyActorBasedPosition.set(ObjectGroup.getWorldCoords(getX() + getWidth()/2 - ((getTilesX() * TiledAsset.getTileWidth()) / 2)),
                                              ObjectGroup.getWorldCoords(getY() + getHeight()/2 - ((getTilesY() * TiledAsset.getTileHeight()) / 2)));
        }

        if((getAlignment() & 8) != 0){
            defaultBodyActorBasedPosition.x = ObjectGroup.getWorldCoords(getX() + getImageWidth()/2 - ((getTilesX() * TiledAsset.getTileWidth()) / 2));
        }

        if((getAlignment() & 4) != 0){
            defaultBodyActorBasedPosition.y = ObjectGroup.getWorldCoords(getY() + getImageHeight()/2 - ((getTilesY() * TiledAsset.getTileHeight()) / 2));
        }

        return defaultBodyActorBasedPosition;
    }

    /**
     * Resets the default body to be position based on the tile grid.
     */
    public void resetTileBasedBodyPosition(){
        // Safe to call before the body exists; it just does nothing.
        if(getDefaultBody() == null){
            return;
        }
        getDefaultBody().setTransform(getDefaultBodyTileBasedPosition(), 0);
    }

    /**
     * Resets the default body to be position based on the actor itself.
     */
    public void resetActorBasedBodyPosition(){
        if(getDefaultBody() == null){
            return;
        }
        getDefaultBody().setTransform(getDefaultBodyActorBasedPosition(), 0);
    }

    @Override
    public Vector2 getCenter(){
        // Allocated once and reused, so each call overwrites the returned vector.
        if(center == null){
            center = new Vector2();
        }
        // Centre is the actor-based body position plus half the tile footprint, e.g. 2 tiles of
        // width 64 add 64 to x.
        return center.set(getDefaultBodyActorBasedPosition()).add((getTilesX() * TiledAsset.getTileWidth()) /2,
                                     (getTilesY() * TiledAsset.getTileHeight()) /2);
    }

    @Override
    public Vector2 getTileCenter(){
        if(tileCenter == null){
            tileCenter = new Vector2();
        }
        return tileCenter.set(getDefaultBodyTileBasedPosition()).add((getTilesX() * TiledAsset.getTileWidth()) /2,
                                     (getTilesY() * TiledAsset.getTileHeight()) /2);
    }

    /**
     * Adds the actor to the physical world. Body positioned based on getDefaultBodyTileBasedPosition()
     */
    public void addToWorld(World world) {
        // Box2D copies a shape into the fixture when it is created, so shapes can be disposed as
        // soon as initBodies has built the bodies.
        for(Shape shape : initBodies(world)){
            shape.dispose();
        }
    }

    /**
     * Helper to create body.
     * @return Body after creation.
     */
    protected Body createBody(World world, BodyDef.BodyType bodyType, Vector2 position, Shape shape, PlaceableActorBodyData data){
        // Every body gets one frictionless sensor fixture: it reports contacts without a collision
        // response, and the actor's body data is attached as its user data and supplies the
        // collision filter.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        bodyDef.position.set(position);

        Body body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 0;
        fixtureDef.isSensor = true;
        data.setFilter(fixtureDef.filter);

        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setSensor(true);
        fixture.setUserData(data);
        return body;
    }

    /**
     * Initializes the Bodies or bodies for the Placeable.
     * @return a collection of Shapes that will be disposed by the core.
     */
    protected List<Shape> initBodies(World world) {
        // Each shape used must be added to the returned list, since addToWorld disposes exactly
        // those; overrides that add bodies should do the same.
        Shape defaultBodyShape = getDefaultBodyShape();
        ArrayList<Shape> shapeList = new ArrayList<Shape>();
        shapeList.add(defaultBodyShape);

        // Overwrites the field without destroying an earlier body; resetInWorld removes the
        // previous one before calling through here.
        defaultBody = createBody(world,
                                 getBodyType(),
                                 getDefaultBodyTileBasedPosition(),
                                 defaultBodyShape,
                                 getDefaultBodyData());
        return shapeList;
    }

    public PlaceableActorBodyData getDefaultBodyData() {
        PlaceableActorBodyData data = new PlaceableActorBodyData(this);
        // Filter bits come from the overridable category and mask getters.
        data.setFilter(getDefaultFilterCategoryBits(), getDefaultFilterMaskBits());
        return data;
    }

    public Body getDefaultBody() {
        return defaultBody;
    }

    /**
     * Returns true if actor should collide with the other actor
     */
    public boolean shouldCollideWith(CombatPlaceableActor actor) {
        return true;
    }


    /**
     * Category bit 1 with a mask of all ones, so by default the fixture can meet fixtures of every
     * category.
     */
    protected short getDefaultFilterCategoryBits(){
        return 0x0001;
    }

    protected short getDefaultFilterMaskBits(){
        return ~0x0000;
    }

    @Override
    public boolean remove() {
        boolean remove = super.remove();
        // The body is destroyed in the world and the field dropped, so a later remove or
        // removeBodies does not destroy it twice (the world reuses destroyed bodies).
        if(getDefaultBody() != null){
            getDefaultBody().getWorld().destroyBody(getDefaultBody());
            defaultBody = null;
        }
        return remove;
    }

    /** returns a shape based on the x and y number of tiles that it takes. */
    protected static PolygonShape getTiledShape(int tilesX, int tilesY) {
        // Builds a four-point outline from two edges, one scaled by tilesX and one by tilesY, each
        // step being half a tile width across and half a tile height up. p3 ends with the largest
        // y, so subtracting every y from it flips the outline vertically and puts p3 at y 0.
        PolygonShape shape = new PolygonShape();
        Vector2 p1 = new Vector2(ObjectGroup.getWorldCoords(TiledAsset.getTileWidth() * tilesX / 2), 0);
        Vector2 p2 = new Vector2(0, ObjectGroup.getWorldCoords(TiledAsset.getTileHeight() * tilesX / 2));

        Vector2 p3 = new Vector2(p2.x + ObjectGroup.getWorldCoords(TiledAsset.getTileWidth() * tilesY / 2),
                p2.y + ObjectGroup.getWorldCoords(TiledAsset.getTileHeight() * tilesY / 2));

        Vector2 p4 = new Vector2(p1.x + ObjectGroup.getWorldCoords(TiledAsset.getTileWidth() * tilesY / 2),
                p1.y + ObjectGroup.getWorldCoords(TiledAsset.getTileHeight() * tilesY / 2));

        float verticalOffset = p3.y;
        p1.y = verticalOffset - p1.y;
        p2.y = verticalOffset - p2.y;
        p3.y = verticalOffset - p3.y;
        p4.y = verticalOffset - p4.y;

        shape.set(new Vector2[]{p1,p2,p3,p4});
        return shape;
    }

    protected Shape getDefaultBodyShape() {
        // Walkable tiles are left out of the footprint, so only the blocking part gets a body.
        return getTiledShape(getTilesX() - getWalkTilesX(), getTilesY() - getWalkTilesY());
    }


    /** Custom actions that are applied to this actor */
    private SnapshotArray<Action> customActions = new SnapshotArray<Action>(false, 4);
    /**
     * Actions live in customActions rather than the base Actor list, because every action method
     * below is overridden to use it. An action whose act returns true is finished and is detached
     * through removeAction.
     */
    @Override
    public void act(float delta){
        super.act(delta);

        if(customActions.size > 0) {
            customActions.begin();
            for (int i = 0; i < customActions.size; i++) {
                Action action = customActions.get(i);
                if (action.act(delta)) removeAction(action);
            }
            customActions.end();
        }
    }

    @Override
    public void addAction (Action action) {
        // The actor is set before the action is stored, so the action can reach its actor on its
        // first step.
        action.setActor(this);
        customActions.add(action);
    }

    @Override
    public void removeAction (Action action) {
        // The actor is cleared only when the action was actually in the list.
        if (customActions.removeValue(action, true)) action.setActor(null);
    }

    @Override
    public Array<Action> getActions () {
        // Returns the live array, not a copy.
        return customActions;
    }

    @Override
    public void clearActions () {
        // Each action is detached before the list is emptied.
        for (int i = customActions.size - 1; i >= 0; i--)
            customActions.get(i).setActor(null);
        customActions.clear();
    }

    @Override
    public Action addAction(Action action, ActionCompleteListener listener){
        if(listener == null){
            addAction(action);
            return action;
        }
        else {
            // creation of a complete listener action includes Listener for complete.
            SequenceAction sequenceAction = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener));
            addAction(sequenceAction);
            return sequenceAction;
        }
    }

    public static void disposeOnFinish(){
        // Drops the shared pool so it can be collected; the next DamageDetail.get creates a new
        // one.
        damagePool = null;
    }

}
