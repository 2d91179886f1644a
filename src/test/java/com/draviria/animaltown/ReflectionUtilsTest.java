package com.draviria.animaltown;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.ui.UiTestSkin;

/**
 * The first-use flow's view of a touch (FUEEventHandler, guidedtask.Task): the touch focuses of the
 * game's stages, which are subclasses of Stage, read as ReflectionUtils reads them.
 */
public class ReflectionUtilsTest {

	/** A stage of the game's kind: a subclass of libGDX's Stage (made without its constructor, which needs the natives). */
	static class TownStage extends Stage {
	}

	@Test
	public void theTouchFocusesOfAStageSubclassAreFound() throws Exception {
		Stage stage = UiTestSkin.allocate(TownStage.class);
		SnapshotArray<Stage.TouchFocus> focuses = new SnapshotArray<Stage.TouchFocus>();
		Field field = Stage.class.getDeclaredField("touchFocuses");
		field.setAccessible(true);
		field.set(stage, focuses);
		assertSame(focuses, ReflectionUtils.getTouchFocusArr(stage));
	}
}
