/*
 * Checks the map stage's zoom clamp and its timed pan without libGDX's natives. A FluidStage
 * subclass is allocated with no constructor run, and the test fills in by hand what those paths
 * read: the camera, zoom bounds, zoom handler, pan listeners and root group. Zoom is checked
 * through beforeUpdateCamera after Config.setUpZoomLevels. The pan test calls updatedZoom first to
 * get a camera and addRoot before pan, then drives the pan by acting on the root.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.core.stages.PanListener;
import com.draviria.core.stages.ZoomHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

/** The map camera's zoom as the stage clamps it on each camera update to Config's zoom bounds. */
public class MapZoomTest {
	/** The game stage and its camera, made without their constructors (their matrices are native). */
	static class ZoomStage extends FluidStage {
		ZoomStage() {
			super(0, 0, false, null);
		}

		@Override
		protected float[] getPanBounds() {
			// Pan bounds of a million units each way, far beyond the 100 units the pan test moves.
			return new float[] { -1e6f, -1e6f, 1e6f, 1e6f };
		}

		@Override
		public Camera getCamera() {
			return camera;
		}

		/** The camera clamped, not updated (its matrices are native). */
		@Override
		public void updateCamera() {
			beforeUpdateCamera();
		}

		/**
		 * Builds a new camera at the origin with the given zoom and gives the stage fresh zoom
		 * bounds and a zoom handler. It then runs the pre-update clamp and returns the zoom that
		 * the clamp left. The position is set by reflection because an allocated camera skips its
		 * field initializers and has no position vector.
		 */
		float updatedZoom(float zoom) throws Exception {
			camera = UiTestSkin.allocate(OrthographicCamera.class);
			Field position = Camera.class.getField("position");
			position.setAccessible(true);
			position.set(camera, new Vector3());
			zoomBounds = new Vector2();
			zoomHandler = new ZoomHandler(this);
			camera.zoom = zoom;
			beforeUpdateCamera();
			return camera.zoom;
		}

		/**
		 * The allocated stage has no pan-listener list and no root, and Stage's root is private,
		 * so both are supplied here.
		 */
		void addRoot() throws Exception {
			panListeners = new ArrayList<PanListener>();
			Field root = Stage.class.getDeclaredField("root");
			root.setAccessible(true);
			root.set(this, new Group());
		}
	}

	@Test
	public void theTownKeepsItsDefaultZoomAndAPinchedZoomWithinTheBounds() throws Exception {
		Config.setUpZoomLevels();
		ZoomStage stage = UiTestSkin.allocate(ZoomStage.class);
		// Both values are expected back unchanged, because they lie inside the bounds that
		// Config.setUpZoomLevels sets.
		assertEquals(Config.DEFAULT_ZOOM, stage.updatedZoom(Config.DEFAULT_ZOOM), 0f);
		assertEquals(1.5f, stage.updatedZoom(1.5f), 0f);
	}

	@Test
	public void aTimedPanStartedAgainReplacesTheOneStillRunning() throws Exception {
		Config.setUpZoomLevels();
		ZoomStage stage = UiTestSkin.allocate(ZoomStage.class);
		stage.updatedZoom(Config.DEFAULT_ZOOM);
		stage.addRoot();
		stage.pan(100, 0, 2f);
		// After a quarter of its 2 seconds the first pan has moved x a quarter of 100, which is
		// 25.
		stage.getRoot().act(0.5f);
		stage.pan(0, 0, 0.5f);
		for (int i = 0; i < 4; i++)
			stage.getRoot().act(0.5f);
		// The second pan, of 0 by 0, leaves x at 25. Had the first pan kept running, the four
		// further 0.5s steps would have carried x to 100.
		assertEquals(25f, stage.getCamera().position.x, 0.01f);
	}
}
