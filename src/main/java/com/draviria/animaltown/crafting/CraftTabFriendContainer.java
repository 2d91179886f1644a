/*
 * A craft-popup tab for one craft item, built around either a collectable or a resource. Clicking
 * it runs the base tab behaviour and then has the owning popup rebuild its panel for this tab's
 * craft item.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

public class CraftTabFriendContainer extends TabFriendContainer{
	private Craftitem craftitem;
	private CraftPopup craftpopup;
	public CraftTabFriendContainer(FriendContainer.ContainerStyle containerStyle,
			Collectable item, Craftitem craftitem, WidgetId widgetId, CraftPopup parent) {
		super(containerStyle, item, widgetId, false);
		this.craftitem = craftitem;
		craftpopup = parent;
	}

	public CraftTabFriendContainer(FriendContainer.ContainerStyle containerStyle,
			DbResource.Resource item, Craftitem craftitem, WidgetId widgetId, CraftPopup parent) {
		super(containerStyle, item, widgetId, false);
		this.craftitem = craftitem;
		craftpopup = parent;
	}
	
	public Craftitem getCraftitem() {
		return craftitem;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		craftpopup.initCraftItemRequiredItems(craftitem);
	
	}

}
