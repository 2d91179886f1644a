package com.draviria.core.stages;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The steps a game stage goes through as the game starts: before and after it is initialized,
 * and on its first two frames.
 */
public interface IStage {

	void beforeInitialize();

	void onStageInit(Stage stage);

	/** Returns true once initialization is complete. */
	boolean afterInitialize(int width);

	void firstRender();

	void secondRender();
}
