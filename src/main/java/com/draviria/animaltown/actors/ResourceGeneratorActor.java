/*
 * Contract building that counts, for each contract level, how many times it has left a
 * post-contract activity. The counts live in a single user preference string. On every such
 * transition the count for the asset's current contract level goes up by one, before the inherited
 * transition handling runs. The class also supplies its own contract popup, completion check,
 * callout and callout texture. The completion popup opens only when the player holds enough of the
 * required item, and the callout icon comes from the first post-contract reward.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.MaxLimitPopup;
import com.draviria.animaltown.ui.popups.ResourceGeneratorContractPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class ResourceGeneratorActor extends ContractActor
{
    public static String RESOURCE_GENERATOR_ASSET_PREFIX = "sw_resource_generator";
    private static final String CURRENT_CONTRACT_COUNT = "contractCount";

    public ResourceGeneratorActor(String type, TextureAsset tileIcon, TextureAsset boughtEffect, UserAsset userAsset, TileActor tile, boolean startTransition)
    {
        super(type, tileIcon, boughtEffect, userAsset, tile, startTransition);
    }

    @Override
    protected void afterStateTransition( AssetState oldState, AssetState newState, Map<DbResource.Resource, Integer> rewards,  int level)
    {
        if(oldState.getActivity().isPostContract())
        {
            incrementCurrentContractCount(userAsset.getContractLevel());           
        }
        super.afterStateTransition(oldState, newState, rewards, level);
    }

    @Override
    protected void showContractPopUp()
    {
        // An existing contract popup is reused and reactivated rather than a second one being
        // created.
        PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
        if(contractPopUp == null)
        {
            contractPopUp = new ResourceGeneratorContractPopUp(this);
        }
        contractPopUp.activate();  
    }

    @Override
    protected void showCompleteAssetPopup(int level, Map<IGameItem, Integer> requirementMap, IGameItem item) 
    {
        // When fewer items are collected than required, a not-enough popup is shown with the
        // item's translated name in place of the # in the message.
        if (requirementMap.get(item) > User.getCollectableCount(item.getId()))
        {
            PopupGroup.getInstance().addPopUp(new MaxLimitPopup(IntlTranslation.getTranslation(UiText.NOT_ENOUGH_TITLE.getText()), IntlTranslation.getTranslation(UiText.NOT_ENOUGH_COLLECTABLE.getText()).replace("#", IntlTranslation.getTranslation(item.getName()))));
        }
        else
            PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), level)); 
    }
    
    @Override
    protected void hideContractPopup() 
    {
       // Stashes both the contract popup and any open video ad popup; either may be absent.
       PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp( WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP );
       if( contractPopUp != null )
       {
          contractPopUp.stash();
       }
       PopUp videoAdPopUp = (PopUp) PopupGroup.getInstance().findPopUp( WidgetId.VIDEO_AD_POPUP );
       if( videoAdPopUp != null )
       {
          videoAdPopUp.stash();
       }
    }

    // The preference holds entries of the form "c<level>:<count>;"
    private static int getCurrentContractCount(int contractLevel)
    {
        // For the preference c1:3;c2:5; and level 2, the search finds c2, the colon after it and
        // the next semicolon, and parses 5. A missing preference or a missing level gives 0.
        String contractString = User.getPreference(CURRENT_CONTRACT_COUNT);
        if(contractString == null)
        {
            return 0;
        }
        int levelIndex = contractString.indexOf("c"+ contractLevel);
        if(levelIndex < 0)
        {
            return 0;
        }
        int startIndex = contractString.indexOf(":", levelIndex);
        int endIndex = contractString.indexOf(";", startIndex);

        return Integer.parseInt(contractString.substring(startIndex+1, endIndex));
    }

    private static int incrementCurrentContractCount(int contractLevel)
    {  
        int currentContractCount = getCurrentContractCount(contractLevel);
        String contractString = User.getPreference(CURRENT_CONTRACT_COUNT);
        if(contractString == null)
        {     
            contractString = "";
        }
        String oldCount = "c"+contractLevel+":"+currentContractCount;
        // The pre-increment makes currentContractCount hold the new value from here on, so the
        // check below and the return both use it.
        String newCount = "c"+contractLevel+":"+ ++currentContractCount;
        // A new count of 1 means there was no entry, so c<level>:1; is appended. Larger counts
        // replace the first occurrence of the old entry text; for example, c2:5 becomes c2:6.
        if (currentContractCount <= 1){
            contractString = contractString + newCount + ";";
        }
        else{
            contractString = contractString.replaceFirst(oldCount, newCount);
        }

        User.setPreference(CURRENT_CONTRACT_COUNT, contractString);

        return currentContractCount;
    }
    
    @Override
    protected void showNextActivityCallout()
    {
        if (activityStatus != null && userAsset.getNextActivity() != null)
        {
           // Post-contract activities get a callout with empty text; all other activities use the
           // inherited callout.
           if(userAsset.getNextActivity().isPostContract())
              activityStatus.showCallout(userAsset.getNextActivity(), "");
           else
              super.showNextActivityCallout();
        }
    }
    
    @Override
    public TextureAsset getCalloutTexture()
    {
       // Rewards of the POSTCONTRACT state at the current contract level. Only the first reward
       // picks the icon, and a null or empty list gives no texture.
       List<AssetStateReward> assetStateRewardList = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT).getAllRewards(userAsset.getContractLevel());
       
       if(assetStateRewardList != null && assetStateRewardList.size() > 0)
       {
          // The resource pack entry is named with 0- followed by the reward resource's absolute
          // name, used both times.
          return PackedAsset.get( "resource", "0-" + assetStateRewardList.get(0).getResource().getAbsoluteName() , "0-" + assetStateRewardList.get(0).getResource().getAbsoluteName() );
       }
       else
       {
          return null;
       }
    }
}
