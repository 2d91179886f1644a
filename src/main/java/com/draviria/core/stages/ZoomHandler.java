/*
 * Animates an orthographic camera's zoom linearly from a start to a target value over a set time,
 * advanced by calls to update from the owning stage's act. start begins or restarts an animation
 * and resets elapsed time; stop or reaching totalTime ends it, and isZooming tells the caller
 * whether to keep calling update. With an actor given, each update first shifts the camera so the
 * actor stays inside the view less a fixed margin.
 */
package com.draviria.core.stages;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ZoomHandler{
    private Actor actor;
    float start, totalTime, initialZoom, targetZoom;
    private float viewportWidth;
    private float viewportHeight;
    private boolean zoomStart = false;

    Stage stage;

    public ZoomHandler(Stage stage) {
        this.stage = stage;
    }

    public void start(Actor actor, float initialZoom, float targetZoom, float totalTime) {
        this.initialZoom = initialZoom;
        this.targetZoom = targetZoom;
        this.zoomStart = true;
        this.totalTime = totalTime;
        this.start = 0;
        this.actor = actor;
        // Viewport size is captured here, so tracking uses the size at start.
        viewportWidth = stage.getCamera().viewportWidth;
        viewportHeight = stage.getCamera().viewportHeight;
    }

    public void start(float initialZoom, float targetZoom, float totalTime) {
        start(null, initialZoom, targetZoom, totalTime);
    }

    public void stop() {
        zoomStart = false;
    }

    public boolean isZooming() {
        return zoomStart;
    }

    public void update(float delta) {
        start += delta;
        if(actor!=null) beforeZoomUpdate(delta);
        OrthographicCamera camera = (OrthographicCamera) stage.getCamera();

        // Past totalTime, zoom lands exactly on target and the flag clears; totalTime 0 finishes
        // on the first update with positive delta. Otherwise 0.5 s into a 1 s zoom from 1 to 2
        // gives 1.5.
        if (start > totalTime) {
            camera.zoom = targetZoom;
            zoomStart = false;
            return;
        }
        camera.zoom = initialZoom + (targetZoom - initialZoom) * (start / totalTime);

    }

    private void beforeZoomUpdate(float delta) {
        OrthographicCamera camera = (OrthographicCamera) stage.getCamera();

        //buffer 140
        float currentWidth = (viewportWidth - 140) * camera.zoom;
        // Runs before this frame's zoom change, using the previous zoom and only the actor's
        // origin. Viewport 800 at zoom 1 gives half-width 330: actor x 400, camera x 0 gives
        // camXChange 70, putting the actor exactly on that edge.
        float currentHeight = (viewportHeight - 140) * camera.zoom;

        float camXChange = 0;
        float camYChange = 0;
        if (actor.getX() - camera.position.x > 0) {
            if (actor.getX() - camera.position.x > currentWidth / 2) {
                camXChange = (actor.getX() - currentWidth / 2) - camera.position.x;
            }
        } else {
            if (camera.position.x - actor.getX() > currentWidth / 2) {
                camXChange = (actor.getX() + currentWidth / 2) - camera.position.x;
            }
        }
        if (actor.getY() - camera.position.y > 0) {
            if (actor.getY() - camera.position.y > currentHeight / 2) {
                camYChange = (actor.getY() - currentHeight / 2) - camera.position.y;
            }
        } else {
            if (camera.position.y - actor.getY() > currentHeight / 2) {
                camYChange = (actor.getY() + currentHeight / 2) - camera.position.y;
            }
        }

        // Vector3.tmp is a shared static vector, used here only for this one add.
        Vector3 offset = Vector3.tmp;
        offset.set(camXChange, camYChange, 0);
        camera.position.add(offset);
    }

}
