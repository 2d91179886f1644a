package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.core.stages.ZoomHandler;

import java.lang.reflect.Field;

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
			return new float[] { -1e6f, -1e6f, 1e6f, 1e6f };
		}

		@Override
		public Camera getCamera() {
			return camera;
		}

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
	}

	@Test
	public void theTownKeepsItsDefaultZoomAndAPinchedZoomWithinTheBounds() throws Exception {
		Config.setUpZoomLevels();
		ZoomStage stage = UiTestSkin.allocate(ZoomStage.class);
		assertEquals(Config.DEFAULT_ZOOM, stage.updatedZoom(Config.DEFAULT_ZOOM), 0f);
		assertEquals(1.5f, stage.updatedZoom(1.5f), 0f);
	}
}
