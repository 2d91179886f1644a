/*
 * Builds the entry popup for the memory mini game. It shows a framed panel with three rule lines,
 * a sample tile grid and a per-round table of chest tiers and top rewards, plus a start button
 * that shows the play cost. The cost comes from a "name:amount" game parameter that is parsed once
 * in the constructor and then used for the button icon, the balance check and the deduction.
 * Pressing start with enough of that resource deducts it locally and on the server under the
 * shared static session id, then swaps this popup for the main game popup. The static
 * checkandActivate uses stored timestamps to decide whether to show the pivot popup that leads
 * here.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameIntroPopUp extends GenericMiniGamePopup{


    MemoryGameUIResource uiResource;
    VerticalContainer descContainer;
    /**
     * Split form of the cost parameter: index 0 is the resource id, index 1 is the amount text.
     */
    String[] costString;
    int actualCost;
    Container resourceContainer;
    Container mainContainer;
    /**
     * Static, so every instance shares it and the start press reports it. It is replaced only when
     * a popup is built with createSession true; otherwise the previous session's id is sent again.
     */
    public static Long sessionId = 0l;
    private static String MEMORY_POPUP_LAST_SHOWN =  "memory_last_shown";

    private String mini_game_id;
    private String mini_game_source;
    Label titleLabel;
    Container labelContainer;

    public MemoryGameIntroPopUp(WidgetId widgetId, MemoryGameUIResource uiResource, String mini_game_id, String mini_game_source, boolean createSession){
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
        this.uiResource = uiResource;
        if(createSession){
            sessionId = Utility.getCurrentEpochTime();  // start a new session with the current time as its id
        }
        // Expects "resource:amount". For example, "res:25" gives costString[0]="res" and
        // actualCost=25. A value with no ':' or a non-numeric amount throws here, before any
        // content is built.
        costString = GameParameter.memoryMiniGamePlayingCost.split(":");
        actualCost = Integer.parseInt(costString[1]);

        this.mini_game_id = mini_game_id;
        this.mini_game_source = mini_game_source;
        // Runs after uiResource and costString are assigned, because building the layout reads
        // both.
        initializeContents();
    }

    private void initializeContents() {
        initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), (int)AssetConfig.scale(415), (int)getWidth(), UiAsset.CLOSE_BUTTON,
                uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), true);

        TextureAssetImage bgAsset = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        bgAsset.setWidth(AssetConfig.scale(753));
        bgAsset.setHeight(AssetConfig.scale(305));
        // The content container takes the scaled size of the background window image, so children
        // laid out in its table fill that frame.
        mainContainer = new Container((int)bgAsset.getWidth(), (int)bgAsset.getHeight());
        mainContainer.setX((getWidth() - mainContainer.getWidth())/2);
        // Dividing by 2.3 instead of 2 puts the panel below true centre in y-up coordinates. For
        // example, a height gap of 295 gives y≈128 rather than 147.5.
        mainContainer.setY((getHeight() - mainContainer.getHeight()) / 2.3f);
        addActor(mainContainer);
        // The background is added before any table content, so it draws underneath the description
        // and grids.
        mainContainer.addActor(bgAsset);

        // The description is added to mainContainer's table before the grid, so the rules sit in
        // the left cell and the grids sit to their right.
        addDescription();
        createGrid();
        // getting asset by cost
        UiAsset asset;
        // The resource id is compared case-insensitively with the configured resource names to
        // pick the button icon. An id that matches none of the three falls back to the first
        // resource's icon.
        if(costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString().toLowerCase())){
            asset = UiAsset.RESOURCE1_BUTTON;
        }else if(costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString().toLowerCase())){
            asset = UiAsset.CHEER_BUTTON;
        }else if(costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString().toLowerCase())){
            asset = UiAsset.RESOURCE4_BUTTON;
        }else
            asset = UiAsset.RESOURCE1_BUTTON;
        // Start button
        CompositeButton startButton = new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE, KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE)),
                asset, KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName( MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE)), WidgetId.YES_BUTTON, WidgetId.MEMORY_GAME_START_LABEL,
                ""+actualCost, UiText.START.getText(), this);

        // The button goes into the popup's own table below the panel, not into mainContainer. The
        // wrapper is the actor the table lays out.
        add(new TransformableContainer(startButton)).padBottom(AssetConfig.scale(25));
        startButton.getMainLabelCell().padLeft(AssetConfig.scale(-20));
        // These cell paddings shift the label left and the cost sub-button right so the two do not
        // overlap inside the medium-large button.
        startButton.getSubButtonCell().padLeft(AssetConfig.scale(25)).padTop(0);
        (startButton.getSubButtonCell().getWidget().getCells().get(0)).expand().fill().padBottom(AssetConfig.scale(8));
    }


    private void addDescription() {
        descContainer = new VerticalContainer();
        int width = (int)AssetConfig.scale(245);
        descContainer.align(Align.center);
        Label.LabelStyle resourceLabelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW));
        labelContainer = new Container();
        Label label1 = new Label("1)", resourceLabelStyle);
        Label descLabel = new Label("1. "+UiText.MEMORY_INTRO_DESC_1_LABEL.getText(), resourceLabelStyle);
        descLabel.setWrap(true);
        // A fixed wrap width makes long rule text break across lines instead of widening the
        // column. Each rule gets its own container, and labelContainer is reassigned for the next
        // one.
        labelContainer.add(descLabel).width(width).padLeft(AssetConfig.scale(4)).padBottom(AssetConfig.scale(12));
        descContainer.add(labelContainer);

        labelContainer = new Container();
        Label label2 = new Label("2)", resourceLabelStyle);
        // Each '@' in the second rule's text becomes a space before display.
        Label descLabel2 = new Label("2. "+UiText.MEMORY_INTRO_DESC_2_LABEL.getText().replaceAll("@", " "), resourceLabelStyle);
        descLabel2.setWrap(true);
        labelContainer.add(descLabel2).width(width).padLeft(AssetConfig.scale(4)).padBottom(AssetConfig.scale(12));
        descContainer.add(labelContainer);

        labelContainer = new Container();
        Label label3 = new Label("3)", resourceLabelStyle);
        Label descLabel3 = new Label("3. "+UiText.MEMORY_INTRO_DESC_3_LABEL.getText(), resourceLabelStyle);
        descLabel3.setWrap(true);
        labelContainer.add(descLabel3).width(width).padLeft(AssetConfig.scale(4)).padBottom(AssetConfig.scale(12));
        descContainer.add(labelContainer);
        // The finished column of three rules becomes one cell of mainContainer's table.
        mainContainer.add(descContainer);
    }

    private void createGrid() {
        resourceContainer  = new Container();
        // Fixed scaled size for the illustration column, so the sample grid gets a stable area
        // regardless of its content.
        resourceContainer.setDimensions(AssetConfig.scale(130), AssetConfig.scale(255));
        Container grid1 = new Container();
        Container upArrows = new Container();
        upArrows.addImage(UiAsset.DIRECTION_ARROW);
        upArrows.addImage(UiAsset.DIRECTION_ARROW).padLeft(AssetConfig.scale(4));
        // The arrow row spans several columns so it sits above the three-tile rows that follow.
        grid1.add(upArrows).colspan((int) AssetConfig.scale(3));
        grid1.row();

        grid1.addImage(UiAsset.SMALL_TILE).space(0, 0, 0, AssetConfig.scale(5));
        grid1.addImage(UiAsset.SMALL_CHEST_TILE).space(0, 0, 0, AssetConfig.scale(5));
        grid1.addImage(UiAsset.SMALL_TILE);

        grid1.row();
        // The large top spacing on this row leaves a gap between the first and second tile rows.
        grid1.addImage(UiAsset.SMALL_CHEST_TILE_D).space(AssetConfig.scale(20), 0, AssetConfig.scale(2), AssetConfig.scale(5));
        grid1.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(20), 0, AssetConfig.scale(2), AssetConfig.scale(5));
        grid1.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(20), 0, AssetConfig.scale(2), 0);

        grid1.row();
        grid1.addImage(UiAsset.SMALL_TILE).space(0, 0, 0, AssetConfig.scale(5));
        grid1.addImage(UiAsset.SMALL_CHEST_TILE_D).space(0, 0, 0, AssetConfig.scale(5));
        grid1.addImage(UiAsset.SMALL_CHEST_TILE_D);
        grid1.row();

        Container grid2 = new Container();
        grid2.addImage(UiAsset.SMALL_CHEST_TILE).space(0, 0, 0, AssetConfig.scale(5));
        grid2.addImage(UiAsset.SMALL_TILE).space(0, 0, 0, 0);
        grid2.row();
        grid2.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(2), 0, 0, AssetConfig.scale(5));
        grid2.addImage(UiAsset.SMALL_TILE).space(AssetConfig.scale(2), 0, 0, 0);
        // The 2x2 sub-grid is nested as a cell in grid1's last row, below the three 3-tile rows.
        grid1.add(grid2).colspan((int)AssetConfig.scale(2)).padTop(AssetConfig.scale(20));
        resourceContainer.add(grid1).expand();
        mainContainer.add(resourceContainer).space(AssetConfig.scale(10));
        Container sideGrid = new Container();
        UiAsset gridAsset  = UiAsset.GRID;
        Label.LabelStyle gridLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN);
        sideGrid.addImage(gridAsset);
        // The negative left pad equal to the background width pulls each header label back over
        // the grid image just added, so text draws on top of its cell background.
        sideGrid.addLabel(UiText.ROUND.getText(), gridLabelStyle, false).padLeft(-gridAsset.getWidth());
        sideGrid.addImage(gridAsset);
        sideGrid.addLabel(UiText.CEST.getText(), gridLabelStyle, false).padLeft(-gridAsset.getWidth());
        sideGrid.addImage(gridAsset);
        sideGrid.addLabel(UiText.MAX_WIN.getText(), gridLabelStyle, false).padLeft(-gridAsset.getWidth());
        // one row per round
        Label.LabelStyle textStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN);
        // Rounds 1 to 6 give six table rows, matching the six chest tiers in getChestImage.
        for(int i=1; i<7; i++){
            int round = i;
            sideGrid.row();
            sideGrid.addImage(gridAsset);
            sideGrid.addLabel("" + round, textStyle, false).padLeft(-gridAsset.getWidth());
            sideGrid.addImage(gridAsset);
            // The chest cell is forced to 39x25 scaled units, whatever the chest texture's own
            // size.
            sideGrid.add(getChestImage(round)).padLeft(-gridAsset.getWidth()).height(AssetConfig.scale(25)).width(AssetConfig.scale(39));
            FeatureReward featuredReward = getMaxFeatureReward(round);
            // Each max-reward cell is a container with the grid background. It holds the reward's
            // icon, with a fallback default texture, and the quantity beside it.
            Container maxRewardContainer = new Container(gridAsset);
            maxRewardContainer.addTextureAssetImage(featuredReward.getReward().getDooberTextureAsset(), featuredReward.getReward().getDefaultDooberTextureAsset()).width(AssetConfig.scale(30))
                    .height(AssetConfig.scale(30)).padLeft(AssetConfig.scale(15));
            maxRewardContainer.addLabel("" + featuredReward.quantity, textStyle, false).expand();
            sideGrid.add(maxRewardContainer);
        }
        mainContainer.add(sideGrid);
    }

    /**
     * Scans the round's reward list. Only entries whose reward equals "axe" can become the result,
     * and an entry with a smaller quantity than the current pick is skipped. If no entry
     * qualifies, the first entry is returned. An empty list makes get(0) throw.
     */
    public  FeatureReward getMaxFeatureReward(int round) {
        List<FeatureReward> featureRewardList = getRewards(round);
        FeatureReward maxReward = null;
        for (FeatureReward reward : featureRewardList){
            // Equal quantities are not skipped, so among tied qualifying entries the later one in
            // list order wins.
            if (maxReward != null && maxReward.quantity > reward.quantity) continue;
            if (reward.reward.equals("axe"))
                maxReward = reward;
        }
        if (maxReward == null)
            maxReward = featureRewardList.get(0);
        return  maxReward;
    }

    public static List<FeatureReward> getRewards(int round){
        // The lookup key is the round number appended to a fixed prefix; round 3 gives
        // "memory_mini_game_round_3".
        return AssetHelper.getFeaturedRewards("memory_mini_game_round_"+round);
    }

    private TextureAssetImage getChestImage(int round){
        switch (round){
            case 1: return  new TextureAssetImage(UiAsset.TREASURE_CHEST_WOOD);
            case 2: return  new TextureAssetImage(UiAsset.TREASURE_CHEST_BRONZE);
            case 3: return  new TextureAssetImage(UiAsset.TREASURE_CHEST_SILVER);
            case 4: return  new TextureAssetImage(UiAsset.TREASURE_CHEST_GOLD);
            case 5: return  new TextureAssetImage(UiAsset.TREASURE_CHEST_PLATINUM);
            case 6: return  new TextureAssetImage(UiAsset.TREASURE_CHEST_EBONY);
            // Any round outside 1 to 6 has no chest image and returns null.
            default: return  null;
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {
        // TILE_USED is listed here and then marked disposable when the popup is closed.
        setRequiredAsset(UiAsset.TILE_USED.getAsset(), UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId){
            case CLOSE_BUTTON:
                // Closing pauses the mini game sound, hides the popup, releases the tile texture
                // and requests an ad for the completion placement.
                AssetConfig.soundManager.pauseMiniGameSound(true, true);
                stash(true);
                UiAsset.TILE_USED.getAsset().setAsDisposableAsset();
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            case YES_BUTTON:
                // The id in the cost string must match a resource row, because dbR is dereferenced
                // straight away.
                DbResource dbR = DbResource.findById(costString[0]);
                int resCount = User.getResourceCount(dbR.getResource());
                // If the balance is short, a purchase popup for the missing amount opens and this
                // popup stays open. No sound, server call or game start happens.
                if (resCount < actualCost) {
                    Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    JamPopup.show(null, dbR.getResource(), actualCost,JamPopup.JamPopupSource.MEMORY_GAME_START,"","");
                    break;
                }
                AssetConfig.soundManager.resumeMiniGameSound(Config.MiniGameName.TREASURE_HUNT.getName(), true, true);
                SoundList.EventSoundList.LIGHTNING_POWER_UP.play();
                Map<String, String> extraParamsHashMap = new HashMap<>();
                // The session id, category and minigame id go to the server as extra parameters of
                // the resource exchange.
                extraParamsHashMap.put("session_id", ""+sessionId);
                extraParamsHashMap.put("category", "minigame");
                extraParamsHashMap.put("minigame_id", "memory_game");

                Map<DbResource.Resource, Integer> spentResources = User.getNewResourceDifferenceMap();
                // The cost is stored as a negative difference, so applying the map lowers the
                // user's count by actualCost.
                spentResources.put(DbResource.findById(costString[0]).getResource(), -actualCost);

                if (spentResources.size() > 0) {
                    // The local count is updated before the server action is sent, and the HUD is
                    // refreshed last so it shows the new balance.
                    User.updateResourceCount(spentResources);
                    ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, spentResources, "invest", extraParamsHashMap, true);
                    KiwiGame.uiStage.updateResources();

                }
                // The intro is stashed before the main game popup is pushed, and onGamePlayed runs
                // after the game is queued.
                stash(true);
                PopupGroup.getInstance().addPopUp(new MemoryGameMainPopUp(WidgetId.MG_MEMORY_GAME_POPUP, uiResource, mini_game_id, mini_game_source));
                onGamePlayed();
                break;
        }
    }

    /**
     * Does nothing unless the mini game is switched on. When it is on, the HUD icon is always set
     * up. The pivot popup is shown only when at least saleProgressiveTimer has passed since the
     * last show and more than that since the last play.
     */
    public static void checkandActivate(){
        if(!SaleSystem.isMiniGameOn()){
            return;
        }
        // Checking if last popup is shown within saleProgressiveTimer.
        long currentEpochTime = Long.parseLong(User.getPreference(MEMORY_POPUP_LAST_SHOWN,"0"));
        long memory_last_played_timestmp = 0;
        long epochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
        // An empty stored value means no recorded play, so the last-played time stays 0 and the
        // play check passes.
        String prev_memory_last_played_time = IUserPrefs.PREVIOUS_MEMORY_GAME_TIME.getPrefsValue("","");
        if (!(prev_memory_last_played_time.equals("")))
            memory_last_played_timestmp =  Long.parseLong(prev_memory_last_played_time);
        // The HUD icon is initialised before either timing check, so it appears even when the
        // popup is held back.
        KiwiGame.uiStage.initializeHudInUIThread(MemoryGameHUDIcon.class, new Class[]{MemoryGameUIResource.class},new Object[]{new MemoryGameUIResource()});
        // Here currentEpochTime holds the last-shown time. For example, with a timer of 3600, last
        // shown at 1000 and server time 4000, 4000 < 4600 returns early without updating the
        // stamp.
        if(epochTimeOnServer < (currentEpochTime+ GameParameter.saleProgressiveTimer)){
            return;
        }
        else if((epochTimeOnServer - memory_last_played_timestmp ) > GameParameter.saleProgressiveTimer) {

            MemoryGameUIResource uiResource = new MemoryGameUIResource();
            PopupGroup.getInstance().addPopUp(new MemoryGamePivotPopUp(WidgetId.MG_MEMORY_GAME_PIVOT_POPUP, uiResource));
        }
        // Reached whenever the cooldown has passed, even if the popup was skipped because of a
        // recent play. The next show therefore waits another full timer from now.
        User.setPreference(MEMORY_POPUP_LAST_SHOWN, Long.toString(epochTimeOnServer));
    }


}
