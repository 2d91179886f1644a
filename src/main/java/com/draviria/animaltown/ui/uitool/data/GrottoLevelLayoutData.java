/*
 * Holds the data for the popup that lists one grotto's levels. show is the entry point: it builds
 * the data, sets the unlock resource and cost from the grotto, and adds a GrottoLevelLayout view
 * to the PopupGroup. init adds a heading backed by GrottoSplashHeadingData and a scroll pane with
 * one LevelItemData per level from AssetHelper.getGrottoLevelFC. A buy click on an unlocked level
 * charges the cost and opens a GrottoLayout for it. Close and return stash this popup with a
 * payload naming the button. The bought level and the source are reported through getExtraParams.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.TowerTypeUtil;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoLayout;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelLayout;
import com.draviria.animaltown.ui.uitool.views.LevelItem;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

import java.util.Map;

public class GrottoLevelLayoutData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    Grotto grotto;
    /**
     * Name of the widget that opened this popup, reported as sub_category.
     */
    private String source;
    /**
     * Set only after a successful buy, so it stays null until one happens.
     */
    private String level;

    /**
     * When this is null, click opens a level with no charge at all.
     */
    private DbResource.Resource resource;
    private int cost;

    GrottoSplashHeadingData dataHeading00;

    public GrottoLevelLayoutData(Grotto grotto, String source) {
        this.grotto = grotto;
        this.source = source;
        init();
    }

    /**
     * show calls this before the view is built. Without it the resource stays null and cost 0.
     */
    public void setResourceAndCost(DbResource.Resource resource, int cost) {
        this.resource = resource;
        this.cost = cost;
    }

    protected void init() {
        put("Heading", dataHeading00 = new GrottoSplashHeadingData(this));

        UICreatorDataProvider.UICreatorScrollPaneData dataLevelPane01 = new UICreatorDataProvider.UICreatorScrollPaneData();
        addScrollPaneData("dataLevelPane01", dataLevelPane01);
        put("LevelPane", dataLevelPane01);
    }

    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {
        if(name.equals("dataLevelPane01")) {
            for (GrottoLevel level : AssetHelper.getGrottoLevelFC(grotto)) {
                LevelItemData data = new LevelItemData(this, level);
                scrollPaneData.put("container", data);
            }
        }
    }

    public void scrollTo(int levelId) {
        ScrollPane scrollPane = (ScrollPane)((GrottoLevelLayout)getWidget()).getChildren().get(1);
        if(levelId > 0) {
            // Scrolls in steps of 192 scaled units per level. For example, levelId 3 gives scrollX
            // of 384 scaled units; ids of 0 or less leave the scroll where it is.
            scrollPane.setScrollX(AssetConfig.scale(192) * (levelId - 1));
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wid = (WidgetId)widgetId;
        switch (wid) {
            case BUY_BUTTON:
                // The buy button's actor sits two parents below its LevelItem, whose data holds
                // the level.
                LevelItemData levelItemData = (LevelItemData) (((LevelItem)(wid.getActor().getParent().getParent())).getData());
                GrottoLevel level = levelItemData.getLevel();

                // Locked levels ignore the press before any charge.
                if(!level.isUnlocked(Quest.getFirstChallengeQuest().id)) {
                    return;
                }

                // The level popup is added before this one is stashed with the "energy_button"
                // payload.
                if(resource == null || TowerTypeUtil.checkAndDeductCost(resource, cost, dataHeading00, grotto.id, level.level)) {
                    GrottoLayoutData data = new GrottoLayoutData(level, getWidget().getWidgetId().getName());
                    GrottoLayout popup = new GrottoLayout(WidgetId.GROTTO_PEARL, AssetConfig.scale(1), data);
                    PopupGroup.getInstance().addPopUp(popup.getPopup());
                    this.level = level.level.toString();
                    ((PopUp)((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("energy_button");
                    ((UICreatorContainer)getWidget()).getPopup().stash(true);
                }
                break;
            case CLOSE_BUTTON:
                ((PopUp)((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("close_button");
                ((UICreatorContainer)getWidget()).getPopup().stash(true);
                break;
            case RETURN_BUTTON:
                // The frame popup opens with this layout's name as its source, then this popup
                // closes with "return_button".
                GrottoFrameData.show(WidgetId.GROTTO_LEVEL_LAYOUT.getName());
                ((PopUp)((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("return_button");
                ((UICreatorContainer)getWidget()).getPopup().stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        // The heading's streak timer is refreshed after the widgets exist.
        dataHeading00.updateStreakTimer();
    }

    @Override
    public Map<String, String> getExtraParams(boolean reset) {
        Map<String,String> extraParams = super.getExtraParams(reset);
        // Carries the level last bought from this popup.
        if(level != null) {
            extraParams.put("time_on_popup", level);
        }
        if(source != null) {
            extraParams.put("sub_category", source);
        }
        return extraParams;
    }

    public static void show(Grotto grotto, String source) {
        GrottoLevelLayoutData data = new GrottoLevelLayoutData(grotto, source);
        data.setResourceAndCost(grotto.resource.getResource(), grotto.unlockCost);
        GrottoLevelLayout layoutView = new GrottoLevelLayout(WidgetId.GROTTO_LEVEL_LAYOUT, AssetConfig.scale(1), data);
        PopupGroup.getInstance().addPopUp(layoutView.getPopup());
    }
}
