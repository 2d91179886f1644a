/*
 * Shows what exploring a sink actor costs, as one row per resource, each an icon plus a "Cost: n
 * name" label, and lets the player confirm or cancel. The title replaces every # in the explore
 * text with the upper-cased asset id. On OK, the actor's jam check decides whether the popup
 * closes and the actor deducts the costs and starts its state transition; otherwise the popup
 * stays open. The static get reuses an existing popup found by id.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScalableBgGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExploreSinkerPopUp extends GenericSmallPopUp {
	/**
	 * Scale factors applied to each purchase-option background row.
	 */
	public static float PURCHASE_BG_SCALEX = 0.645f;
	public static float PURCHASE_BG_SCALEY = 0.65f;
	private SinkActor backedActor;
	private HashMap<DbResource.Resource, Integer> resCosts;
	/**
	 * Icon scales per resource. Every key in the cost map must appear here, because a missing
	 * entry unboxes null and throws in populateCostContent.
	 */
	private Map<DbResource.Resource, Float> resIconsScale = Collections.unmodifiableMap(new HashMap<DbResource.Resource, Float>() {{
		put(DbResource.Resource.SILVER, 0.9f);
		put(DbResource.Resource.AXE, 0.73f);
		put(DbResource.Resource.GOLD, 0.73f);
		put(DbResource.Resource.CHEER, 0.73f);
		put(DbResource.Resource.ENERGY, 0.73f);
	}});

	public ExploreSinkerPopUp(SinkActor sinkActor, Map<DbResource.Resource, Integer> costs) {
		super(WidgetId.EXPLORE_SINKER_POPUP, UiText.EXPLORE_ACTOR.getText().replaceAll("#", sinkActor.userAsset.getAsset().id.toUpperCase()), UiAsset.JAM_POPUP_ANNOUNCER, UiText.OKAY.getText());
		this.backedActor = sinkActor;
		// The cast requires the caller's map to be a HashMap at runtime.
		resCosts = (HashMap<DbResource.Resource, Integer>) costs;
		initializeContent();
		// Runs after super has created character, shrinking it to 80% and moving it to 13,29
		// scaled.
		character.setScaleX(0.8f);
		character.setScaleY(0.8f);
		character.setX(AssetConfig.scale(13));
		character.setY(AssetConfig.scale(29));
	}
	
	@Override
	public void initializeContent() {
		int i = 0;
		// HashMap key order is unspecified, so row order can vary; only the first row visited gets
		// the 17-unit top padding.
		for (DbResource.Resource resource: resCosts.keySet()) {
			ScalableBgGroup purchaseOption = new ScalableBgGroup(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.getValue(resource.getAbsoluteName()), PURCHASE_BG_SCALEX, PURCHASE_BG_SCALEY);
			Cell c = announcement.add(purchaseOption);
			if (i == 0) {
				c.top().padTop(AssetConfig.scale(17));
				
			}
			i++;
			c.padBottom(AssetConfig.scale(7)).center().expandX();
			populateCostContent(purchaseOption.getContainer(), resource, resCosts.get(resource));
		}
	}
	
	private void populateCostContent(Container container, DbResource.Resource resource, Integer cost) {
		TextureAssetImage resIcon = new TextureAssetImage(resource.getLargeResourceIcon());
		resIcon.setScaleX(resIconsScale.get(resource));
		resIcon.setScaleY(resIconsScale.get(resource));
		// Centres the scaled icon vertically and lifts it by 2 units: a 60-high row with a 50-high
		// icon at 0.73 gives (60 - 36.5) / 2 + 2 = 13.75.
		resIcon.setY((container.getHeight() - resIcon.getHeight() * resIcon.getScaleY()) / 2 + 2);
		resIcon.setX(AssetConfig.scale(10));
		container.addActor(resIcon);
		String text = "Cost: " + cost + " " + resource.getCamelNamePlural();
		// Pads the label left by the icon's x plus 58 scaled units, so it starts to the right of
		// the icon.
		container.add(new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padBottom(AssetConfig.scale(12)).left().padLeft((int)resIcon.getX() + AssetConfig.scale(58)).expandX();
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				this.stash(true);
				break;

			case YES_BUTTON:
				// The stash and the deduction happen only when checkAndShowJamPopUp returns true,
				// and in that order.
				if (backedActor.checkAndShowJamPopUp()) {
					this.stash(false);
					backedActor.deductCostsAndStartStateTransition();
				}
				break;
		}
	}
	
	public static ExploreSinkerPopUp get(SinkActor sinkActor, Map<DbResource.Resource, Integer> costs) {
		// An existing popup is returned as found and keeps its original actor and costs; a new one
		// is built from these arguments only when none exists. Either way it is added to the popup
		// group.
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPLORE_SINKER_POPUP);
		if (popUp == null) {
			popUp = new ExploreSinkerPopUp(sinkActor, costs);
		}
		PopupGroup.getInstance().addPopUp(popUp);
		return (ExploreSinkerPopUp) popUp;
	}
	
}
