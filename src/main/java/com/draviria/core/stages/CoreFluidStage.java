/*
 * Camera-driven stage that lets the player pan, fling and pinch-zoom across a world of tile and
 * object groups while scene2d actors still receive touches. Raw touch events go either to the
 * stage's actors or to the attached GestureDetector. The detector calls back into the
 * GestureListener methods here, which turn into moveCamera, setZoom or a fling velocity. Animated
 * pans and zooms run as actions on the root, while ZoomHandler and the fling timer are advanced in
 * act. Camera changes end in updateCamera, which clamps zoom and position to bounds, publishes the
 * visible world rectangle to CoreConfig.viewport and raises isViewportChanged until the next draw.
 */
package com.draviria.core.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.OverlayGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class CoreFluidStage extends Stage implements IStage, GestureDetector.GestureListener {

    /*called before initialize begins*/
    @Override
    public void beforeInitialize() {

    }

    @Override
    public void onStageInit(Stage stage) {

    }


    @Override
    public boolean afterInitialize(int width) {
        return false;
    }

    /**
     * Set in touchDown when pointers 0 and 1 are both down; while true, drags and releases passed
     * to the detector are reported unhandled and flings are ignored.
     */
    protected boolean isMultiTouch = false;
    /**
     * Listeners invoked upon panning.
     */
    protected List<PanListener> panListeners = new ArrayList<PanListener>();
    /**
     * Used to store initial zoom while multi-touch gesture.
     */
    private float initialZoom = CoreConfig.defaultZoom;
    /**
     * Field initialisers run after the Stage constructor, so the camera it created already exists
     * here; the cast requires it to be orthographic, since zoom handling reads camera.zoom.
     */
    protected OrthographicCamera camera = (OrthographicCamera) getCamera();
    /**
     * True from any updateCamera call until the end of the next draw, so other code can tell the
     * visible area moved since the last frame.
     */
    public boolean isViewportChanged = true;

    /**
     * Scratch vector reused by every tap for the screen-to-stage conversion.
     */
    Vector2 tempVector2 = new Vector2();

    @Override
    public void firstRender() {
    }

    @Override
    public void secondRender() {
        // Runs updateCamera every frame, so bounds are re-applied and the viewport republished
        // even when nothing moved.
        updateCamera();

    }

    /**
     * Fling velocity per axis, set by fling (including edge-resistance bounces) and consumed by
     * act while flingTimer is positive; the float touchDown clears both.
     */
    private float panVelocityX = 0f, panVelocityY = 0f;
    private final float MAX_PAN_VELOCITY_X = AssetConfig.scale(2000);
    private final float MAX_PAN_VELOCITY_Y = AssetConfig.scale(2000);

    /**
     * How long a fling coasts; act also divides by it so each step shrinks linearly to zero over
     * this time.
     */
    private static final float FLING_TIME = 0.4f;
    private static final float MAX_FLING_DELTA = 50;
    private static final float PAN_EDGE_VELOCITY = 250f;
    private static final int PAN_BOUND_BUFFER = 100;
    private static final float PER_UNIT_ZOOM_TIME = 0.5f;

    private float flingTimer = 0f;

    protected GestureDetector gestureDetector;
    public ObjectGroup objectsGroup;
    public TileGroup baseTileGroup;
    protected ZoomHandler zoomHandler;

    public CoreFluidStage(float width, float height, boolean keepFixedAspectRatio, SpriteBatch batch) {
        super(width, height, keepFixedAspectRatio, batch);

        // Adding common custom gesture listener.
        gestureDetector = new GestureDetector(this);
        gestureDetector.isPanning();
        objectsGroup = new ObjectGroup("objects_group");
        baseTileGroup = new TileGroup();

        zoomHandler = new ZoomHandler(this);
        // Because this hook runs inside the base constructor, a subclass override sees the
        // subclass's own fields still at default values, before their initialisers and constructor
        // body.
        beforeInitialize();
    }

    public void setObjectsGroup(ObjectGroup objGroup){
        objectsGroup = objGroup;
    }

    private OverlayGroup currentOverlayGroup;

    /**
     * Each call adds a new overlay in front of all other actors and replaces the held reference;
     * an earlier overlay stays on the stage unless removeOverlay was called first.
     */
    public void addOverlay(OverlayGroup.OverlayGroupListener overlayGroupListener) {
        addActor(currentOverlayGroup = new OverlayGroup(this,"OVERLAY_GROUP", overlayGroupListener));
        currentOverlayGroup.toFront();
    }

    public OverlayGroup getOverlay(){
        return currentOverlayGroup;
    }

    /**
     * Detaches the overlay but keeps the reference, so getOverlay still returns it afterwards.
     */
    public void removeOverlay(){
        if(getOverlay()!=null){
            getOverlay().remove();
        }
    }

    public boolean isPanning(){
        if(gestureDetector != null) return gestureDetector.isPanning();
        return false;
    }

    /**
     * Pointer and handled flag of the most recent touchUp, left readable by subclasses.
     */
    protected int currentTouchUpPointer;
    protected boolean touchUpEventHandled;

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Remembers the zoom at touch start; zoom scales from this value, so a pinch is relative
        // to where it began rather than compounding each frame.
        initialZoom = camera.zoom;

        // The detector calls the float touchDown below, which stops any fling and returns true, so
        // actors get the event unless two fingers are down; a second finger therefore starts a
        // pinch without reaching actors.
        boolean result = gestureDetector.touchDown(screenX, screenY, pointer, button);
        isMultiTouch = false;

        if (result) {
            isMultiTouch = Gdx.input.isTouched(0) && Gdx.input.isTouched(1);
            if (!isMultiTouch) return super.touchDown(screenX, screenY, pointer, button);
        }

        return result;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Actors get the drag first; the detector sees it only when no actor took it or the finger
        // is within deltaForAutoPan pixels of a screen edge.
        boolean value = super.touchDragged(screenX, screenY, pointer);

        if (!value || needsAutoPan(screenX, screenY)) {
            gestureDetector.touchDragged(screenX, screenY, pointer);

            if (isMultiTouch) return false;
        }

        return value;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        currentTouchUpPointer = pointer;
        touchUpEventHandled = super.touchUp(screenX, screenY, pointer, button);

        // Only a release no actor handled reaches the detector, so a release consumed by an actor
        // produces no tap or fling.
        if (!touchUpEventHandled) {
            gestureDetector.touchUp(screenX, screenY, pointer, button);
            if (isMultiTouch) return false;
        }

        return touchUpEventHandled;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Converts with the stage returned by the main game's getFluidStage, then hit-tests its
        // base tile group honouring touchability; the tile hit receives the tap in stage
        // coordinates and the gesture counts as handled.
        Utility.getMainGame().getFluidStage().screenToStageCoordinates(tempVector2.set(x,y));
        CoreTileActor coreTileActor = Utility.getMainGame().getFluidStage().baseTileGroup.hit(tempVector2.x, tempVector2.y,true);
        if(coreTileActor!=null){
            coreTileActor.tap(tempVector2.x, tempVector2.y, count);
            return true;
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {

        // Each axis is clamped to plus or minus its cap, then the fling coasts for FLING_TIME in
        // act; returning false leaves the event unhandled for the detector.
        if (CoreConfig.isPanFlingEnabled && !isMultiTouch) {

            if (velocityX >= MAX_PAN_VELOCITY_X) {
                velocityX = MAX_PAN_VELOCITY_X;
            } else if (velocityX < -MAX_PAN_VELOCITY_X) {
                velocityX = -MAX_PAN_VELOCITY_X;
            }

            if (velocityY >= MAX_PAN_VELOCITY_Y) {
                velocityY = MAX_PAN_VELOCITY_Y;
            } else if (velocityY < -MAX_PAN_VELOCITY_Y) {
                velocityY = -MAX_PAN_VELOCITY_Y;
            }

            panVelocityX = velocityX;
            panVelocityY = velocityY;

            flingTimer = FLING_TIME;
        }
        return false;
    }

    public boolean autoPan(int x, int y) {

        // Screen-pixel test against a deltaForAutoPan margin on each side; when opposite margins
        // both match, as on a screen under 100 pixels wide, the later assignment wins: left over
        // right, down over top.
        boolean right = (Gdx.graphics.getWidth() < x + deltaForAutoPan);
        boolean top = (Gdx.graphics.getHeight() < y + deltaForAutoPan);
        boolean left = (x - deltaForAutoPan < 0);
        boolean down = (y - deltaForAutoPan < 0);

        int dx = 0;
        int dy = 0;

        if (right) dx = -autoPanSize;
        if (left) dx = autoPanSize;
        if (top) dy = -autoPanSize;
        if (down) dy = autoPanSize;

        if (dx != 0 || dy != 0) {
            // Steps autoPanSize screen pixels, scaled by zoom in moveCamera: x=5 on an 800-wide
            // screen sets left, dx=10 and calls moveCamera(-10, 0).
            moveCamera(-dx, dy);
            return true;
        } else
            return false;
    }

    /**
     * Same margin test as autoPan without moving; touchDragged uses it to let drags near an edge
     * reach the detector even when an actor handled them.
     */
    public boolean needsAutoPan(int x, int y) {
        boolean right = (Gdx.graphics.getWidth() < x + deltaForAutoPan);
        boolean top = (Gdx.graphics.getHeight() < y + deltaForAutoPan);
        boolean left = (x - deltaForAutoPan < 0);
        boolean down = (y - deltaForAutoPan < 0);
        return right || left || top || down;
    }

    public void moveCamera(float dx, float dy) {
        // Scaling by zoom keeps a screen-pixel delta the same on-screen distance: at zoom 2 a
        // 10-pixel delta moves 20 world units. Listeners then receive the unscaled delta with x
        // negated.
        camera.translate(camera.zoom * dx, camera.zoom * dy);
        updateCamera();

        notifyToPanListeners(-dx, dy);
    }

    public void notifyToPanListeners(float dx, float dy) {
        // Size is read on every pass, so a listener added during notification is also called.
        for (int i = 0; i < panListeners.size(); i++) {
            panListeners.get(i).pan(dx, dy);
        }
    }

    public void addPanListener(PanListener panListener) {
        panListeners.add(panListener);
    }

    public void removePanListener(PanListener panListener) {
        panListeners.remove(panListener);
    }

    /**
     * Edge band width in screen pixels for autoPan and needsAutoPan; autoPanSize is the step per
     * call.
     */
    private int deltaForAutoPan = 50;
    private int autoPanSize = 10;

    /**
     * Running animated pan (the whole sequence), removed before a new one starts; panStarted stays
     * true until that sequence's final action runs.
     */
    private Action currentPanAction = null;
    private boolean panStarted = false;

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Ratio of start to current finger distance: spreading from 100 to 200 pixels at initial
        // zoom 1 gives setZoom(0.5), which zooms in.
        float deltaZ = initialDistance / distance;
        setZoom(initialZoom * deltaZ);
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Cancelling touch focus stops actors that got the touchDown from receiving this drag.
        // Deltas are truncated to whole pixels and x is negated so the world follows the finger.
        this.cancelTouchFocus();

        moveCamera(-(int) deltaX, (int) deltaY);
        return false;
    }

    public void pan(final float tmpDeltaX, final float tmpDeltaY, float duration) {
        if (currentPanAction != null)
            getRoot().removeAction(currentPanAction);

        panStarted = true;
        final float initCamX = getCamera().position.x;
        final float initCamY = getCamera().position.y;

        currentPanAction = new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                // The target is recomputed from the starting position and compared with the
                // current one, so clamping or other moves in between are corrected rather than
                // accumulated; dividing by zoom cancels the multiply in moveCamera, giving exact
                // world units.
                float deltaCamX = (initCamX + tmpDeltaX * percent) - getCamera().position.x;
                float deltaCamY = (initCamY + tmpDeltaY * percent) - getCamera().position.y;

                moveCamera(deltaCamX / camera.zoom, deltaCamY / camera.zoom);
            }
        };

        // Wrapping in a sequence lets a trailing action clear panStarted when the pan ends;
        // currentPanAction then refers to the sequence, so a later pan removes both.
        getRoot().addAction(currentPanAction = new SequenceAction(currentPanAction, new Action() {
            @Override
            public boolean act(float delta) {
                panStarted = false;
                return true;
            }
        }));
    }

    public boolean hasPanStarted() {
        return panStarted;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    private boolean isZoomEnabled = true;

    public void toggleZoom(boolean value) {
        this.isZoomEnabled = value;
    }
    private Action currentZoomAction = null;
    public void setZoom(float zoom) {
        // Ignored while zoom is disabled; otherwise updateCamera clamps the value, so the stored
        // zoom may differ from the argument.
        if (!isZoomEnabled) return;
        camera.zoom = zoom;
        updateCamera();
    }

    public void setZoom(final float zoom, float duration, Action afterZoomAction) {
        if (!isZoomEnabled) return;
        // Cancels a running zoom action and the ZoomHandler so only this animation drives
        // camera.zoom, interpolating linearly from the zoom at call time (the local, not the
        // field); afterZoomAction runs once it finishes.
        final float initialZoom = camera.zoom;
        if (currentZoomAction != null)
            getRoot().removeAction(currentZoomAction);

        zoomHandler.stop();
        currentZoomAction = new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                setZoom(initialZoom + (zoom - initialZoom) * percent);
            }
        };
        if (afterZoomAction == null)
            getRoot().addAction(currentZoomAction);
        else
            getRoot().addAction(currentZoomAction = new SequenceAction(currentZoomAction, afterZoomAction));
    }

    /**
     * Zooms the camera to the given zoom while keeping the actor in view.
     */
    public void zoomTo(Actor actor, float time, float zoomTo) {
        if (!isZoomEnabled) return;
        // Hands the animation to ZoomHandler, which act advances each frame while shifting the
        // camera to keep the actor in view.
        zoomHandler.start(actor, camera.zoom, zoomTo, time);
    }

    public void focus(final Actor startActor, final Actor endActor) {
        // Span from the start actor's left edge to the end actor's right edge as a fraction of the
        // viewport: start x 100, end x 900 width 100, viewport 800 gives 1.125.
        float deltaX = Math.abs((endActor.getX() + endActor.getWidth() - startActor.getX())) / getCamera().viewportWidth;
        float deltaY = Math.abs((endActor.getY() + endActor.getHeight() - startActor.getY())) / getCamera().viewportHeight;

        // The larger axis wins, plus a 0.4 margin: 1.125 becomes 1.525. From zoom 1 the animation
        // takes 0.525 × 0.5 ≈ 0.26 s. It then pans the end actor's right edge to screen centre
        // over one second.
        float zoom = (deltaY < deltaX) ? deltaX : deltaY;
        float buffer = 2f / 5f;   //buffer zoom of 2 / 5
        zoom += buffer;
        setZoom(zoom, Math.abs(getCameraZoom() - zoom) * PER_UNIT_ZOOM_TIME, new Action() {
            @Override
            public boolean act(float delta) {
                panToActor(endActor, 1f, RelativePosition.RIGHT);
                return true;
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // updateCamera follows the handler's step so bounds and the published viewport stay
        // current.
        if (zoomHandler.isZooming()) {
            zoomHandler.update(delta);
            updateCamera();
        }

        // A fling coasts only while no gesture pan is active and no finger is down.
        if (flingTimer > 0 && !isPanning() && !Gdx.input.isTouched()) {
            // Step scales with remaining time, so speed decays linearly: velocity 2000 at 60 fps
            // moves about 33 units in the first frame and about 17 at half time; Math.min caps the
            // positive step at MAX_FLING_DELTA.
            float currentDelta = flingTimer * delta / FLING_TIME;
            float dx = panVelocityX * currentDelta;
            float dy = panVelocityY * currentDelta;
            moveCamera(-Math.min(dx, MAX_FLING_DELTA), Math.min(dy, MAX_FLING_DELTA));

            flingTimer -= delta;
        }
    }

    @Override
    public void draw() {
        super.draw();
        // Cleared after drawing, so isViewportChanged reports camera changes since the last drawn
        // frame.
        isViewportChanged = false;
    }

    public void updateCamera() {
        // Bounds are enforced before camera.update so the matrices use the clamped zoom and
        // position.
        beforeUpdateCamera();

        camera.update();
        // Visible world rectangle: position (400, 240), viewport 800×480 at zoom 2 gives x −400, y
        // −240, size 1600×960.
        CoreConfig.viewport.set(
                camera.position.x - camera.zoom * camera.viewportWidth / 2.0f,
                camera.position.y - camera.zoom * camera.viewportHeight / 2.0f,
                (camera.zoom * camera.viewportWidth),
                (camera.zoom * camera.viewportHeight)
        );

        isViewportChanged = true;
    }

    public void deltaZoomIn() {
        initialZoom = camera.zoom;
        // A pinch from 5 to 6 gives ratio 5/6, multiplying zoom by about 0.83 (zoom in);
        // deltaZoomOut uses 6/5.
        zoom(5, 6f);
    }

    public void deltaZoomOut() {
        initialZoom = camera.zoom;
        zoom(6, 5f);
    }

    public float getCameraZoom() {
        return camera.zoom;
    }

    //  Edge Resistance - starts.........
    private static final float ZOOM_BOUND_BUFFER = 0.2f;
    private static final float ZOOM_EDGE_SNAP_TIME = 0.2f;

    /**
     * Pan limits as min x, min y, max x, max y; zoomBounds holds max zoom in x and min zoom in y.
     * Both start at zero, so clamping only gives useful results once they or their getters supply
     * real values.
     */
    private float[] panBounds = new float[4];

    protected Vector2 zoomBounds = new Vector2();

    protected float[] getPanBounds() {
        return panBounds;
    }

    protected Vector2 getZoomBounds() { return zoomBounds; }

    protected void beforeUpdateCamera(){
        Vector2 zoomBounds = getZoomBounds();
        // With zoom resistance the range is widened by ZOOM_BOUND_BUFFER so zoom can overshoot;
        // hitting the widened limit starts a snap back to the unwidened bound: min 0.5 allows 0.3,
        // and zoom 0.25 is clamped to 0.3, then animated to 0.5.
        if (CoreConfig.isZoomEdgeResistanceEnabled) {
            zoomBounds.y -= ZOOM_BOUND_BUFFER;
            zoomBounds.x += ZOOM_BOUND_BUFFER;
        }
        if (camera.zoom < zoomBounds.y) {
            camera.zoom = zoomBounds.y;
            if (CoreConfig.isZoomEdgeResistanceEnabled) {
                zoomHandler.start(camera.zoom, zoomBounds.y + ZOOM_BOUND_BUFFER, ZOOM_EDGE_SNAP_TIME);
            }
        }
        if (camera.zoom > zoomBounds.x) {
            camera.zoom = zoomBounds.x;
            if (CoreConfig.isZoomEdgeResistanceEnabled) {
                zoomHandler.start(camera.zoom, zoomBounds.x - ZOOM_BOUND_BUFFER, ZOOM_EDGE_SNAP_TIME);
            }
        }

        float[] panBounds = getPanBounds();
        // Pan resistance widens each limit by PAN_BOUND_BUFFER world units; crossing it clamps the
        // position and sets a velocity pointing back inside.
        if (CoreConfig.isPanEdgeResistanceEnabled) {
            panBounds[0] -= PAN_BOUND_BUFFER;
            panBounds[1] -= PAN_BOUND_BUFFER;
            panBounds[2] += PAN_BOUND_BUFFER;
            panBounds[3] += PAN_BOUND_BUFFER;
        }

        float velocityX = 0, velocityY = 0;
        if (camera.position.x < panBounds[0]) {
            camera.position.x = panBounds[0];
            velocityX = -PAN_EDGE_VELOCITY;
        }
        if (camera.position.x > panBounds[2]) {
            camera.position.x = panBounds[2];
            velocityX = PAN_EDGE_VELOCITY;
        }

        if (camera.position.y < panBounds[1]) {
            camera.position.y = panBounds[1];
            velocityY = PAN_EDGE_VELOCITY;
        }
        if (camera.position.y > panBounds[3]) {
            camera.position.y = panBounds[3];
            velocityY = -PAN_EDGE_VELOCITY;
        }

        // The bounce reuses fling, so it only acts when pan flings are enabled and not
        // multi-touch: below min x, velocity −250 makes act move the camera in +x.
        if (CoreConfig.isPanEdgeResistanceEnabled && (velocityX != 0 || velocityY != 0)) {
            fling(velocityX, velocityY, 0);
        }
    }

//  Edge Resistance - Ends............


    public void panToActor(Actor actor, float duration) {
        panToActor(actor, duration, RelativePosition.CENTER);
    }

    public void panToActor(Actor actor, float duration, RelativePosition position) {
        panToDimension(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), duration, position);
    }

    public void panToTileActor(CoreTileActor actor, float duration, RelativePosition position) {
        panToDimension(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), duration, position);
    }

    private Vector2 tmp = new Vector2();

    /**
     * Finds the world offset that brings a rectangle to a screen anchor, then animates it with
     * pan. CENTER puts its centre on screen centre, RIGHT its right edge on screen centre, LEFT
     * its right edge on the left screen edge; these three centre it vertically, any other position
     * gives zero offset.
     */
    public void panToDimension(float x, float y, float width, float height, float duration, RelativePosition position) {
        float deltaX = 0;
        float deltaY = 0;
        switch (position) {
            case CENTER:
                screenToStageCoordinates(tmp.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
                deltaX = (x + width / 2 - tmp.x);
                deltaY = y + height / 2 - tmp.y;
                break;
            case RIGHT:
                screenToStageCoordinates(tmp.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
                deltaX = -(tmp.x - x - width);
                deltaY = y + height / 2 - tmp.y;
                break;
            case LEFT:
                screenToStageCoordinates(tmp.set(0, Gdx.graphics.getHeight() / 2));
                deltaX = -(tmp.x - x - width);
                deltaY = y + height / 2 - tmp.y;
                break;
        }

        pan(deltaX, deltaY, duration);
    }


    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Called by the detector on each new touch: stops any coasting fling and returns true,
        // which makes the int touchDown treat the touch as accepted.
        flingTimer = 0;
        panVelocityX = 0f;
        panVelocityY = 0f;
        return true;
    }

    public int getPanBoundBuffer() {
        return PAN_BOUND_BUFFER;
    }

}
