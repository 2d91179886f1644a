/*
 * Builds a tile that lists the resources won and their amounts. It walks a fixed list of five
 * resources and skips any missing from the map. Each resource found adds an icon button with its
 * amount drawn over it. A "You have won" heading sits above, and the list's bottom padding shrinks
 * as more rows are added.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class ResourceItem extends VerticalContainer {
	public ResourceItem(Map<DbResource.Resource, Integer> itemCountMap) {
		super(UiAsset.SHOP_ITEM_TILE);
		initializeLayout(itemCountMap);
	}

	private void initializeLayout(Map<DbResource.Resource, Integer> itemCountMap) {
		// This array fixes the display order; map keys outside these five are never shown.
		DbResource.Resource[] resource = new DbResource.Resource[] {
				DbResource.Resource.ENERGY, DbResource.Resource.AXE, DbResource.Resource.GOLD, DbResource.Resource.SILVER, DbResource.Resource.CHEER};
		VerticalContainer rewardContainer = new VerticalContainer();
		VerticalContainer itemContainer = rewardContainer;
		int j = 0;
		// The bound of 5 matches the array length; j counts only the resources present in the map.
		for(int i = 0; i < 5; i++){
			DbResource.Resource key = resource[i];
			Integer amount = itemCountMap.get(key);
			if(amount == null)
				continue;
			else
				j++;
			Cell button = itemContainer.addButton(
					LobbyPopup.getImage3(key),
					WidgetId.SHOP_BUY_BUTTON).padTop(AssetConfig.scale(0));
			Container container = new Container();
			// The amount label is placed at scaled (85, 20) inside the button, next to the icon.
			container.setX(AssetConfig.scale(85));
			container.setY(AssetConfig.scale(20));
			container.addLabel("" + amount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			TransformableButton widget = (TransformableButton) button.getWidget();
			widget.getButton().addActor(container);
		}
		IntlLabel label = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label
				.LabelStyle.class), true);
		label.setText("You have won", true, false);
		add(label).top().expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(13));
		// Bottom padding drops by 20 per row so the list stays near the tile's bottom. One
		// resource gives 90 and all five give 10.
		add(itemContainer).center().padBottom(AssetConfig.scale(110 - j * 20));
	}
}
