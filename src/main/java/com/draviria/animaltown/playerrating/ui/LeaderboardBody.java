/*
 * Builds the body of the leaderboard popup from the season state: a single wrapped message when no
 * season exists, or a countdown banner above a vertically scrolling list of rating tiers. Each
 * tier row is a TierWidget that receives this body. Expanding a tier swaps the scroll list for a
 * TierWrapperWidget, and collapsing swaps it back. A scroll position passed to
 * setLeaderboardScrollY is reapplied on every act call, and the timer callbacks replace the
 * countdown with "Expired" once it ends.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardBody extends Container implements TimerListener {
    TierWidget userTierWidget;
    ScrollPane itemsMenuScrollPane;
    /**
     * Tiers shown as rows; it is filled only while empty during season setup, and its size also
     * sets the list width.
     */
    public List<UserRatingTier> tierList = new ArrayList<>();
    Container scrollContainer;
    VerticalContainer itemsTable;
    TimerLabel timerLabel;
    TierWrapperWidget expandedContainer;
    /**
     * Target vertical scroll, set together with autoScroll by setLeaderboardScrollY so that act
     * can reapply it.
     */
    private float scrollY = 0F;
    public boolean autoScroll = false;
    int beforeMe = 0;
    public LeaderboardPopup.SeasonState seasonState;
    boolean expanded = false;
    public Season currentSeason;
    public LeaderboardPopup parent;

    public LeaderboardBody(LeaderboardPopup.SeasonState types, Season currentSeason, LeaderboardPopup parent) {
        this.seasonState = types;
        this.currentSeason = currentSeason;
        this.parent= parent;
        switch (types) {
            case NO_SEASON:
                initContentForNoSeason();
                break;
            case SEASON_NOT_STARTED:
            case SEASON_ACTIVE:
                initContentForSeason();
                break;
        }
        // userTierWidget is assigned only through setUserTierWidget, so this fires only if a
        // widget registered itself while the content above was built; that widget then gets a
        // click carrying the tier widget id.
        if (userTierWidget != null) {
            userTierWidget.click(WidgetId.TIER_WIDGET);
        }
    }

    public void setUserTierWidget(TierWidget widget) {
        userTierWidget = widget;
    }

    private void initContentForNoSeason() {
        Label lowerLabel = new IntlLabel(UiText.WAIT_FOR_NEXT_SEASON.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
        // A non-empty description on the "leaderboard_tab" popup definition replaces the default
        // waiting text; a missing definition or a null or empty description keeps the default.
        PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "leaderboard_tab");
        if (popupDefinition != null && popupDefinition.description != null && popupDefinition.description.length() > 0) {
            lowerLabel.setText(popupDefinition.description);
        }
        lowerLabel.setAlignment(Align.center, Align.center);
        lowerLabel.setWrap(true);
        add(lowerLabel).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(450)).padTop(AssetConfig.scale(-80));
    }

    private void initContentForSeason() {
        // currentSeason must be non-null here because its id is read. Loaded tiers are copied only
        // into an empty list, so an already filled tierList is kept and a null result leaves it
        // empty.
        final List<UserRatingTier> userRatingTiers = AssetHelper.getUserRatingTiersBySeason(currentSeason.id);
        if (tierList.isEmpty() && userRatingTiers != null) {
            for (UserRatingTier ratingTier : userRatingTiers) {
                tierList.add(ratingTier);
            }
        }
        Container topContainer = new Container(UiAsset.HISTORY_BANNER);
        // Counts down to the season's "endTime" special time and reports back through this body's
        // TimerListener methods.
        timerLabel = new TimerLabel(currentSeason.getSpecialTime("endTime"),
                "Ends In", true,
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), this);
        topContainer.add(timerLabel);
        topContainer.setX(AssetConfig.scale(0));
        topContainer.setY(AssetConfig.scale(190));
        addActor(topContainer);

        // Only SEASON_NOT_STARTED, which shows the last ended season, overwrites the countdown
        // text; a running season keeps it.
        switch (seasonState){
            case SEASON_NOT_STARTED:
                timerLabel.setText("Expired");
        }


        scrollContainer= new Container();
        itemsTable = new VerticalContainer();
        fillInSeasonTierTable(itemsTable);
        // Width grows by 60 scaled units per tier; for example, five tiers give scale(300).
        itemsTable.setWidth(AssetConfig.scale(tierList.size() * 60));
        itemsMenuScrollPane = new ScrollPane(itemsTable);
        // Only vertical scrolling is allowed. Keeping touch focus lets tier rows still get their
        // touches when a drag starts, and overscroll is off on both axes.
        itemsMenuScrollPane.setScrollingDisabled(true, false);
        itemsMenuScrollPane.setCancelTouchFocus(false);
        itemsMenuScrollPane.setOverscroll(false,false);
        // The visible window is fixed at 600 by 328 scaled units, so a longer list scrolls inside
        // it.
        Cell cell= scrollContainer.add(itemsMenuScrollPane);
        cell.width(AssetConfig.scale(600));
        cell.height(AssetConfig.scale(328));
        cell.center();
        scrollContainer.setX(AssetConfig.scale(235));
        scrollContainer.setY(AssetConfig.scale(13));
        addActor(scrollContainer);


        UiAsset top = UiAsset.LEADERBOARD_SCROLL_TOP_EDGE;
        TextureAssetImage topArrow = new TextureAssetImage(top.getAsset());
        topArrow.setX(AssetConfig.scale(-80));
        topArrow.setY(AssetConfig.scale(175));
        addActor(topArrow);
        UiAsset bottom = UiAsset.LEADERBOARD_SCROLL_BOTTOM_EDGE;
        TextureAssetImage bottomArrow = new TextureAssetImage(bottom);
        bottomArrow.setY(AssetConfig.scale(-162));
        bottomArrow.setX(AssetConfig.scale(-80));
        addActor(bottomArrow);
    }


    public void onExpandTier(UserRatingTier ratingTier, int tier) {
        // The scroll list is only detached, so onCollapseTier can re-add the same container with
        // its rows and scroll pane intact.
        removeActor(scrollContainer);
        expandedContainer = new TierWrapperWidget(ratingTier,this);
        expandedContainer.setX(AssetConfig.scale(235));
        expandedContainer.setY(AssetConfig.scale(20));
        addActor(expandedContainer);
    }

    public void onCollapseTier() {
        if (expandedContainer != null) {
            removeActor(expandedContainer);
        }
        // scene2d's addActor first removes an actor from any current parent, so re-adding
        // scrollContainer does not duplicate it.
        addActor(scrollContainer);
    }

    public void setLeaderboardScrollY(float scrollY) {
        this.scrollY = scrollY;
        // Nothing in this class clears autoScroll, so after the first call the list is pinned to
        // scrollY on every frame.
        this.autoScroll = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(autoScroll){
            // This runs after super.act, so the pinned value overrides any scrolling the pane
            // applied during its own act step.
            itemsMenuScrollPane.setScrollY(scrollY);
        }
    }

    private void fillInSeasonTierTable(VerticalContainer verticalGroup) {
        // Tier numbers passed to the widgets are 1-based and follow tierList order.
        int tier = 1;
        for (UserRatingTier userRatingTier : tierList) {
            TierWidget tierWidget = new TierWidget(userRatingTier, WidgetId.TIER_WIDGET, this, tier);
            // Each widget acts as its own listener: it is stored as the listener and then
            // registered for input.
            tierWidget.setListener(tierWidget);
            tierWidget.addListener(tierWidget.getListener());
            verticalGroup.add(tierWidget).height(AssetConfig.scale(60));
            tier++;
        }
    }
    
    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // Shows the same text a not-yet-started season uses once the countdown ends.
        timerLabel.setText("Expired");
    }
}
