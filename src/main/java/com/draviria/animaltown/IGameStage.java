package com.draviria.animaltown;

/**
 * One of the game's two stages, the world (FluidStage) and the hud and popups (FixedStage): the
 * steps KiwiGame takes both through as the game starts and runs, and the mode switches of the
 * world (edit, purchase, inventory, visiting a neighbor).
 */
public interface IGameStage {
	void create();

	void render();

	void resize(int width, int height);

	void pause();

	void resume();

	void switchLocation();

	void beforeInitialize();

	/** Returns true once initialization is complete. */
	boolean afterInitialize(int loopCount);

	void firstRender();

	void secondRender();

	void startEditMode();

	void stopEditMode();

	void startPurchaseMode();

	void stopPurchaseMode();

	void startInventoryMode();

	void stopInventoryMode();

	void onVisitingNeighbor();

	void onReturningHome();
}
