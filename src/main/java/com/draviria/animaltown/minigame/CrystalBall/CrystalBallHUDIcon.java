/*
 * HUD icon that counts down to the crystal ball sale's end time, which is read from the sale
 * system when the icon is built. Clicking it opens a crystal ball popup with the source hud_icon.
 * When the timer ends, it hides the quest, removes itself from the HUD icons, and stashes any open
 * crystal ball popup. It then removes placed actors whose names contain the crystal ball asset
 * name.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * 
 * @description : A clickable hud icon displaying time left for the available sale
 *              
 */
public class CrystalBallHUDIcon extends SaleHUDIcon {

	public CrystalBallHUDIcon() {
		super(WidgetId.CRYSTAL_BALL_HUD_ICON, WidgetId.MG_CRYSTAL_BALL_POPUP, UiAsset.CRYSTALBALL_HUD_ICON,
				SaleSystem.FeatureClass.crystal_ball.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
		case CRYSTAL_BALL_HUD_ICON:
			PopupGroup.getInstance().addPopUp(new CrystalBallPopup("hud_icon"));
			break;
		default:
			break;
		}

	}
	
	@Override
	public void endTimer() {
		CrystalBallPopup.hideQuest(CrystalBallConfig.minigame_id);
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(widgetId.getName()));
		PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.MG_CRYSTAL_BALL_POPUP);
		if(popup != null)
			popup.stash(false);
		
		for(int i = 0; i< KiwiGame.gameStage.placeableActorsList.size(); i++){
			// Matches on a substring of the actor name, so every placed instance named after the
			// asset is a target.
			if(KiwiGame.gameStage.placeableActorsList.get(i).getName().contains("sw_crystal_ball"))
				KiwiGame.gameStage.removeActor(KiwiGame.gameStage.placeableActorsList.get(i));
		}
	}
}
