/*
 * Builds the pre-activation popup for a limited-edition quest series on top of the base
 * special-quest content. While the quest is still pre-activated, it adds a "starts in" row with an
 * icon and a TimerLabel that counts toward the quest's user start time. The popup itself is that
 * timer's listener and closes when the countdown ends. It always shows the first segment of the
 * translated special description. The pre-activate button spends completionCost gold, or opens the
 * gold top-up popup when the user has too little. It then activates the quest locally, tells the
 * server, closes and shows the quest intro popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.Map;

import com.draviria.core.assets.AssetConfig;

public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp implements TimerListener{
    private static String DESC1= "Complete LE Quests!";
    private static String DESC2= "Finish the LE Series!";
    private static String DESC3 = "Construct Quested LE Buildings!";
    private static String DESC4 = "Earn Maximum Vouchers!";
    private TimerLabel counter;

    public LimitedTimeQuestPopUp(Quest quest){
        super(quest, UiText.LIMITED_EDITION_SERIES.getText(), WidgetId.LIMITED_TIME_QUEST_POPUP, UiText.PLAY_NOW.getText(), WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
    }

    @Override
    protected void initializeContent() {
        // The base class builds its content first, so questTaskContainer already exists and has a
        // width when it is read below.
        super.initializeContent();
        if(backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)){
            // The row is as wide as the task container and as tall as the limited-time icon, so
            // the label, icon and counter share one strip.
            Container container = new Container((int) questTaskContainer.getWidth(), UiAsset.LIMITED_TIME_ICON.getHeight());
            Label labelSkin = (Label) new IntlLabel(UiText.STARTS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
            labelSkin.setX(AssetConfig.scale(70));
            labelSkin.setY(AssetConfig.scale(5));
            container.addActor(labelSkin);
            TextureAssetImage image = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            image.setScaleX(0.9f);
            image.setScaleY(0.9f);
            image.setX(container.getWidth()/2 - AssetConfig.scale(70));
            container.addActor(image);
            // The counter runs toward the quest's "userStartTime" special time and reports to this
            // popup, so endTimer fires when it reaches zero.
            counter = new TimerLabel(backedQuest.getSpecialTime("userStartTime"),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this);
            counter.setX(image.getX() + AssetConfig.scale(38));
            counter.setY(AssetConfig.scale(20));
            container.addActor(counter);
            // The negative bottom padding pushes the countdown row down over the lower edge of the
            // popup's layout.
            add(container).expand().left().bottom().padBottom(AssetConfig.scale(-140)).padLeft(AssetConfig.scale(120)).prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight());
        }
        // Only the text before DS_SEPERATOR is shown; a translation "A<sep>B" becomes "A", and one
        // without the separator is used whole.
        String desc = IntlTranslation.getTranslation(backedQuest.specialDescription);
        if (IntlTranslation.getTranslation(backedQuest.specialDescription).contains(BaseSpecialQuestPopUp.DS_SEPERATOR)) {
            desc = IntlTranslation.getTranslation(backedQuest.specialDescription).split(BaseSpecialQuestPopUp.DS_SEPERATOR)[0];
        }

        Label description;
        // While the countdown row is shown, the description uses the 18-point style instead of the
        // 20-point one.
        if(backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)){
            description = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        } else {
            description = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN), true);
        }
        description.setAlignment(Align.center, Align.center);
        description.setWrap(true);
        description.setWidth(AssetConfig.scale(400));
        addLEAsset();
        if(backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)){
            questTaskContainer.add(description).top().padTop(AssetConfig.scale(-50)).left().expandX().center().minWidth(AssetConfig.scale(400));
        } else {
            questTaskContainer.add(description).top().padTop(AssetConfig.scale(-50)).left().expandX().center().minWidth(AssetConfig.scale(400));
        }

    }

    @Override
    public void endTimer() {
        // The countdown has reached the start time, so the pre-activation offer is closed.
        stash(false);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
            switch (id) {
            case QUEST_PRE_ACTIVATE_BUTTON:
                // Too little gold means nothing is spent or activated; the user is instead offered
                // completionCost gold through the top-up popup, tagged with this quest's id.
                if (User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
                    JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id, "");
                    return;
                }
                // One difference map carries the negative gold amount both to the server call and
                // to the local resource update, so both apply the same deduction.
                Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
                resourceMap.put(DbResource.Resource.GOLD, -completionCost);
                // The order is: mark the icon activated, activate the quest, send the forced state
                // update, apply the gold change, close, and then open the intro popup.
                backedQuest.getQuestUI().getQuestIconUI().changeLocalState(QuestStatus.ACTIVATED);
                backedQuest.activate(false);
                ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, resourceMap, true);
                User.updateResourceCount(resourceMap);
                stash(false);
                backedQuest.getQuestUI().getQuestIconUI().addQuestIntroPopup();
                break;
                // Start and close only dismiss the popup without spending anything.
                case QUEST_START_BUTTON:
                stash(true);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }
}
