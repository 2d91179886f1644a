/*
 * Shows that a neighbor request was accepted, with a title, a picture and a GIFT BACK button.
 * Pressing the button stashes this popup, then opens the gift picker for the stored neighbor if
 * SocialNetwork.canGift allows it. Otherwise it shows a small "Gift Sent" notice.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

public class SocialRequestAcceptedPopup  extends PopUp
{
	/**
	 * The default title is replaced only when the constructor gets a non-null one.
	 */
	private String title = "Request Accepted!";
    private SocialNeighbor neighbor = null;
    private SocialGift socialGift = null;
    
    public SocialRequestAcceptedPopup(String title, SocialNeighbor neighbor, SocialGift socialGift) 
    {
    	super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
    	
    	this.neighbor = neighbor;
    	this.socialGift = socialGift;
    	
        if(title != null)
            this.title = title;
        
        // Called last because the layout reads the title chosen above.
        initializeLayout();
    }
    
    private void initializeLayout() 
	{
    	Cell cell = initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true);
    	cell.padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
    	
    	Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
    	TextureAssetImage image = new TextureAssetImage(UiAsset.SOCIAL_REQUEST_SENT.getAsset());
    	image.setY(AssetConfig.scale(-30));
    	image.setX(AssetConfig.scale(30));
    	// On high resolution, fixed unscaled coordinates replace the scaled ones set above.
    	if(AssetConfig.isHighResolution) {
    		image.setX(270);
    		image.setY(100);
    	}
    	// the picture reaches over the title row: it must leave the close button its taps
    	image.setTouchable(Touchable.disabled);
		container.addActor(image);
		add(container).padBottom(AssetConfig.scale(5));
    	
		
    	cell = addTextButton(UiAsset.BUTTON_LARGE, 
					                  WidgetId.SOCIAL_GIFT_BACK_BUTTON,
					                  "GIFT BACK",
					                  KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON),
					                  true);
    	cell.padBottom(AssetConfig.scale(20));
     }
    
    
    public void click(IWidgetId widgetId) 
    {    	
		switch((WidgetId) widgetId){
		
			case SOCIAL_GIFT_BACK_BUTTON:
				
				// Stashed before either branch, so the popup is put away whichever notice follows.
				stash(false);
				
				if(SocialNetwork.canGift(neighbor))
				{				
					// The invites and gifts widgets are made untouchable before the gift picker
					// opens; each is skipped if it is not on the stage.
					Actor actor = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_INVITES);
	    			if(actor != null){
	    				actor.setTouchable(Touchable.disabled);
	    			}
	    			
	    			actor = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_GIFTS);
	    			if(actor != null){
	    				actor.setTouchable(Touchable.disabled);
	    			}
	    			
	    	        PopUp selectGiftPopUp = new SocialSelectGiftPopup(neighbor); 			       
	    	        PopupGroup.getInstance().addPopUp(selectGiftPopUp);
				}
				else
				{
					PopUp popupInstance = new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT);
					PopupGroup.getInstance().addPopUp(popupInstance);
				}
				break;
			default:
				break;
		}

        // Runs for every id, so the close button is handled by the superclass.
        super.click(widgetId);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
