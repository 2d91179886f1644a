/*
 * Declares the services the core code asks of the running game: the fixed and fluid stages,
 * coordinate conversion, server commands and server time, popup limits, suppression and lifecycle
 * callbacks, translation, debug output, viewport size, skin and mode flags. The game supplies the
 * implementation, and the core calls it without knowing the concrete class.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.testing.ServerCommand;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.IPopupMetaData;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * Game-wide services and notifications used by the core.
 * 
 *
 */
public interface IMainGame {
	
	public void addPolygonToStage(TextureAssetImage polygon, float tipChange);

	public Vector2 toStageCoordinates(Actor root, RelativePosition rp,
			Vector2 point);

	public void debug(Actor a, Color c);

	/**
	 * Takes a ServerCommand plus any number of string arguments, possibly none, and returns a
	 * String.
	 */
	String execute(ServerCommand cmd, String... args);

	Stage getFixedStage();

	CoreFluidStage getFluidStage();

	long getCurrentEpochTimeOnServer();

	IPopupMetaData getDefaultPopupMetadata();

	Label.LabelStyle getDebugLabelStyle();
	
	PopupGroup getPopupGroup();

	public CoreTileActor getRandomFreeTile(ITileType treeType, boolean b);


	boolean isAutomatedTestRunning(); // return true if automated testing on
	
	List<String> getSuppressedPopupsList();

	boolean isGameLoadComplete();

	int getMaxPopupsInGame();

	public void logInfo(String message);

	/**
	 * Paired with onPopupDeactivated; each receives the BasePopUp whose state changed.
	 */
	void onPopupActivated(BasePopUp popUp);

	void onPopupDeactivated(BasePopUp popUp);

	public int getUIViewPortWidth();

	public int getUIViewPortHeight();

	void setDebugTextForWidgetId(String widgtName);
	
	void setRunnable(Runnable removePopup);

	public IWidgetId getWidgetId(String string);
	
    boolean isEditMode();
    boolean isPurchaseMode();

	public boolean isI18On();
	
	public String getTranslation(String string);


	public BaseUiAsset getFadedBackgroundUiAsset();

	public void notifyWidgetClickAction(IWidgetId idString);

	/**
	 * Paired with onPopupStashed; each receives the popup being drawn or stashed.
	 */
	public void onPopupDrawn(BasePopUp currentPopup);
	public void onPopupStashed(BasePopUp currentPopup);
	
	public ISkin getGameSkin();

}
