/*
 * A social select button; its single-asset constructor uses one image for both the up and the
 * selected state.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.view.button.ContainerSelectButton;

public class SocialContainerSelectButton extends ContainerSelectButton{
	
	public SocialContainerSelectButton(UiAsset asset, WidgetId id) {
		this(asset, asset, id);
	}
	
    public SocialContainerSelectButton(UiAsset imageUp, UiAsset imageSelected, WidgetId widgetId) {
        super(imageUp, imageSelected, widgetId);
    }
    
    public boolean canTakeInviteAction(boolean takeAction) {
    	// Returns true only when the requested state differs from the current one. Selected and
    	// asked to deselect gives true; selected and asked to select gives false.
    	return selected != takeAction;
    }
    
    public boolean canTakeGiftsAction(boolean takeAction) {
    	return true;
    }
    
    public boolean canTakeRequestAction(boolean takeAction) {
    	return true;
    }
}
