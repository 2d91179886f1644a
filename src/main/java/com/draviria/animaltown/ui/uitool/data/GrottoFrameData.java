/*
 * Supplies the data behind the grotto popup and opens that popup. show first checks whether the
 * challenge assets are downloaded. If they are, it initializes the team challenge assets, builds a
 * GrottoFrame around a new GrottoFrameData and adds it to the popup group. Otherwise it adds a
 * downloading popup under the same popup name. The data holds one GrottoSplashData child wired to
 * this object's listener, stashes the popup on a close click, and adds the source to the extra
 * params.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoFrame;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

import java.util.Map;

public class GrottoFrameData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    private String source;
    public GrottoFrameData(String source) {
        // Created before init, which hands it to the splash data.
        listener = new UICreatorContainerListener(this);
        this.source = source;
        init();
    }
    @Override
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
        
    }
    @Override
    protected void init() {        
        GrottoSplashData grottoSplashData = new GrottoSplashData(this);
        put("container", grottoSplashData);
        //set listener
        grottoSplashData.clickListener = listener;
    }
    @Override
    public void click(IWidgetId iWidgetId){
        WidgetId id = (WidgetId) iWidgetId;
        switch (id) {
        case CLOSE_BUTTON:
            // An existing close payload is kept; only a null or empty payload is set to
            // "close_button".
            String payLoad = ((PopUp) ((UICreatorContainer) getWidget()).getPopup()).getEventPayloadOnClose();
            if ((payLoad == null || payLoad.isEmpty())) {
                ((PopUp) ((UICreatorContainer) getWidget()).getPopup()).setEventPayloadOnClose("close_button");
            }
            
           ((UICreatorContainer) getWidget()).getPopup().stash(true);
           break;
        // Every other id is ignored here.
        default:
            break;
        }
    }
    
    @Override
    public Map<String, String> getExtraParams(boolean shown) {
        Map<String, String> params = super.getExtraParams(shown);
        if(source != null){
            params.put("sub_category", source);
        }
        return params;
    }
    
    public static void show(String source){
        if (ChallengeAssetsDownloader.assetsDownloaded()) {
            Challenge.initializeTeamChallengeAssets();
            GrottoFrame grottoFrame = new GrottoFrame(WidgetId.GROTTO_MAIN_POPUP, AssetConfig.scale(1.0f), new GrottoFrameData(source));
            PopupGroup.getInstance().addPopUp(UICreatorHelper.getInstance().getPopup(grottoFrame));
        } else {
            AssetsDownloadingPopup assetsDownloadingPopup = new AssetsDownloadingPopup(WidgetId.GROTTO_MAIN_POPUP.getName());
            PopupGroup.getInstance().addPopUp(assetsDownloadingPopup);
        }
    }
    
    
}
