/*
 * Adapts the shared core framework's IMainGame interface to this game by handing each call to the
 * game's own statics: KiwiGame's stages and load state, Config, IntlTranslation, QuestTask,
 * TileActor and the game-parameter tables. Popup lifecycle hooks (activated, drawn, deactivated)
 * are forwarded first to the game stage and then to the UI stage, each only when that stage
 * exists. Activation and stashing also log generic popup analytics events when the popup's
 * lowercased name matches the GameParameter lists. Several methods return fixed values (no debug
 * label style, a popup cap of 5, no automated test) or do nothing.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.testing.GameTestingHelper;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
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
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.ISkin;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainGame implements IMainGame {

	/**
	 * Used as a pattern, not an exact key: every game parameter that AssetHelper matches against
	 * it contributes its comma-separated popup names to getSuppressedPopupsList.
	 */
	private static String SUPPRESSED_POPUP_LIST_KEY="suppressed_popup_list"; 
	@Override
	public String getTranslation(String text) {
		return IntlTranslation.getTranslation(text);
	}

	@Override
	public long getCurrentEpochTimeOnServer() {
		return Utility.getCurrentEpochTimeOnServer();
	}

	@Override
	public void notifyWidgetClickAction(IWidgetId widget) {
		// The return-home button is never reported to quests; any other widget click is reported
		// twice, once as a widget activity and once as a popup-description activity.
		if (!widget.equals(WidgetId.HUD_RETURN_HOME_BUTTON)) {
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widget, WidgetActivity.CLICK);
			QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, widget, WidgetActivity.CLICK);
		}
	}

	@Override
	public IWidgetId getWidgetId(String strId) {
		return WidgetId.getValue(strId);
	}

	@Override
	public boolean isEditMode() {
		// A missing game stage counts as not in edit mode instead of throwing; isPurchaseMode
		// below follows the same rule.
		return KiwiGame.gameStage != null ? KiwiGame.gameStage.editMode : false;
	}

	@Override
	public void logInfo(String str) {
		EventLogger.EXCEPTION_HANDLER_BREADCRUMB.info(str);
	}

	@Override
	public void debug(Actor actor, Color color) {
		// Unlike isEditMode, this has no null check, so it needs the game stage to exist.
		KiwiGame.gameStage.debug(actor, color);
	}

	@Override
	public int getUIViewPortWidth() {
		return Config.UI_VIEWPORT_WIDTH;
	}
	
	@Override
	public int getUIViewPortHeight() {
		return Config.UI_VIEWPORT_HEIGHT;
	}
	
	@Override
	public Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 anchor) {
		// The anchor argument is ignored; only the actor and relative position reach the UI stage.
		return KiwiGame.uiStage.toStageCoordinates(actor, position);
	}

	@Override
	public void onPopupDeactivated(BasePopUp basePopup) {
		// Each stage is checked on its own so the hook still reaches whichever stage exists; the
		// game stage is always told before the UI stage.
		if (KiwiGame.gameStage != null) {
			KiwiGame.gameStage.onPopupDeactivate(basePopup);
		}
		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.onPopupDeactivate(basePopup);
		}
	}

	@Override
	public void onPopupDrawn(BasePopUp basePopup) {
		if (KiwiGame.gameStage != null) {
			KiwiGame.gameStage.onPopupDraw(basePopup);
		}
		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.onPopupDraw(basePopup);
		}
	}


	@Override
	public void onPopupActivated(BasePopUp basePopup) {
		if (KiwiGame.gameStage != null) {
			KiwiGame.gameStage.onPopupActivate(basePopup);
		}

		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.onPopupActivate(basePopup);
		}
		// Matching below uses this lowercased name, so list entries only match if they are in that
		// form.
		String popupName = Utility.toLowerCase(basePopup.popupWidgetName());
		if (GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0) {
			for (String expandedPopupName : GameParameter.genericPopupActivatedEvents) {
				// Prefix match: an entry "shop" matches a popup named "shop_offer"; the break
				// keeps it to at most one shown event per activation even when several entries
				// match.
				if (popupName.startsWith(expandedPopupName)) {
					EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(DbResource.Resource.XP), popupName, "shown", basePopup.getExtraParams(false));
					break;
				}
			}
		}
	}
	
	@Override
	public void onPopupStashed(BasePopUp basePopup) {
		String popupName = Utility.toLowerCase(basePopup.popupWidgetName());
		// Close events need the whole name to be in the list, unlike the prefix match used on
		// activation.
		if (GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.contains(popupName)) {
			EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), popupName, "close", basePopup.getExtraParams(true));
		}
	}

	@Override
	public IPopupMetaData getDefaultPopupMetadata() {
		return PopUpMetaData.DEFAULT_META_DATA;
	}

	@Override
	public BaseUiAsset getFadedBackgroundUiAsset() {
		return UiAsset.FADED_BG;
	}

	@Override
	public void setRunnable(Runnable runnable) {
		KiwiGame.setRunnable(runnable, true);
	}

	@Override
	public boolean isI18On() {
		
		// Any locale other than the English locale code, compared ignoring case, turns
		// internationalisation on.
		return !IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode());
	}

	@Override
	public List<String> getSuppressedPopupsList() {
		List<String> suppressedPopupList = new ArrayList<String>();
		// Example: two matching parameters with values "a,b" and "c" give [a, b, c]; duplicates
		// are kept and the parts are not trimmed, so "a, b" yields " b".
		for(GameParameter suppressedPopupGameParamsForABTest : AssetHelper.getGameParameterWithPattern(SUPPRESSED_POPUP_LIST_KEY)){
			suppressedPopupList.addAll(Arrays.asList(suppressedPopupGameParamsForABTest.value.split(",")));
		}
		return suppressedPopupList;
	}
	
	@Override
	public void setDebugTextForWidgetId(String widgetId) {
		KiwiGame.uiStage.setDisplayText(widgetId);
	}

	@Override
	public PopupGroup getPopupGroup() {
		// Each call builds a new group instead of returning a shared one.
		return new GamePopupGroup();
	}

	@Override
	public boolean isPurchaseMode() {
		return KiwiGame.gameStage != null ?  KiwiGame.gameStage.purchaseMode : false;
	}

	@Override
	public CoreFluidStage getFluidStage() {
		return KiwiGame.gameStage;
	}

	@Override
	public CoreTileActor getRandomFreeTile(ITileType type, boolean isFull) {
		return TileActor.getRandomFreeTile(type, isFull);
	}

	@Override
	public Label.LabelStyle getDebugLabelStyle() {
		return null;
	}

	@Override
	public void addPolygonToStage(TextureAssetImage image, float radius) {
	}

	@Override
	public Stage getFixedStage() {
		return KiwiGame.uiStage;
	}

	@Override
	public boolean isGameLoadComplete() {
		// Calling equals on the constant means a null gState simply reads as not loaded.
		return KiwiGame.GState.ALL_LOADED.equals(KiwiGame.gState);
	}

	@Override
	public ISkin getGameSkin() {
		return KiwiGame.getSkin();
	}

	@Override
	public String execute(ServerCommand command, String... arrOfStr) {
		return GameTestingHelper.execute(command, arrOfStr);
	}

	@Override
	public int getMaxPopupsInGame() {
		return 5;
	}

	@Override
	public boolean isAutomatedTestRunning() {
		return false;
	}

}
