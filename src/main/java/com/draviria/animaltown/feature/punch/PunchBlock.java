/*
 * A board tile that records which background asset index it shows and can play a reward pop-up for
 * a bonus. initDoober grants the reward at once, sending a RESOURCE_EXCHANGE action to the server
 * and updating the local user count, while the pop-up itself appears about 400 ms later. The tile
 * also acts as the completion listener passed to that pop-up, and it ignores the callback.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class PunchBlock extends Container implements ActionCompleteListener {
    PopUpDoober doober = null;
    float floatingTextDuration = 3;
    /**
     * The index of the background asset in use; setBackroundAndIndex changes both together so
     * getUiAssetIndex stays matched with what is drawn.
     */
    int uiAssetIndex = 0;
    public PunchBlock(BaseUiAsset ui, IWidgetId id, int uiIndex) {
        super(ui, id);
        this.uiAssetIndex = uiIndex;
    }
    
    /**
     * The difference map carries the bonus resource with its quantity. The server call and the
     * local count update run immediately, so the reward is credited even if the delayed pop-up is
     * later skipped.
     */
    public void initDoober(final FeatureReward bonusReward, Map<String, String> properties){
        addAndShowDoober(bonusReward);
        
        DbResource resource = AssetHelper.getDbResource(bonusReward.reward);
        
        Map<DbResource.Resource, Integer> resourceBought = User.getNewResourceDifferenceMap();
        resourceBought.put(resource.getResource(), bonusReward.quantity);
        
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceBought, "collect", properties, true);
        User.updateResourceCount(resource.getResource(), bonusReward.quantity);
    }
    
    void addAndShowDoober(final FeatureReward bonusReward) {
        // Waits 400 ms on an RxJava timer, then hands the actor work to KiwiGame.setRunnable
        // instead of changing actors inside the timer callback.
        Observable.timer(400, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            
            @Override
            public void call(Long arg0) {
                    KiwiGame.setRunnable(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (getParent() == null || getParent().getParent() == null) return;
                            DbResource resource = DbResource.findById(bonusReward.reward);
                            
                            // Expects this block to have a grandparent Container by then; if it
                            // was removed in the meantime, the doober is skipped above.
                            doober = PopUpDoober.getDoober(resource, bonusReward.quantity, (Container)getParent().getParent(), PunchBlock.this);
                               
                            // The floating text rises by scaled 50 over 2 s and then fades over 1
                            // s, 3 s in total, which matches floatingTextDuration.
                            SequenceAction sequenceAction = Actions.sequence(Actions.moveBy(0, (int)(AssetConfig.scale(50)),2f),Actions.alpha(0f,1f));
                            
                            doober.setFloatingTextProperty(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN),
                                      FloatingText.AnimationType.CUSTOM_ANIMATON,
                                      sequenceAction, 0, floatingTextDuration);
                            doober.setDooberTimeOut(1f);
                            
                            doober.popupDoober();
                            
                            // The position is set after popupDoober, with x taken from the
                            // parent's x and y from this block's own y.
                            doober.setInitialPosition((int)(getParent().getX() + AssetConfig.scale(0)), (int)(getY() + AssetConfig.scale(0)));

                            
                        }
                    }, true);
            }
            
        });
     
    }
    
    public void setBackroundAndIndex(UiAsset ui, int index) {
        setBackground(ui);
        this.uiAssetIndex = index; 
    }
    
    public int getUiAssetIndex() {
        return this.uiAssetIndex;
    }

    /**
     * Left empty: the doober receives this block as its listener, but its completion needs no
     * handling here.
     */
    @Override
    public void onActionCompleted(Action action) {
    }
}
