/*
 * Builds the Trail Sweeper map-selection popup: a scrollable left column of collapsible group
 * buttons (limited-event, explore and completed groups), each listing its maps when open, plus a
 * preview image, reward icons, a progress bar and an action button for the selected map. The
 * selected map and group live in static fields, so they outlive any single popup; the constructor
 * resolves them, builds the group column, then lays out the map details. Every button routes to
 * click(), which swaps the highlighted map, toggles a group, opens the map, or sends the player to
 * a blocking confirmation, the general store or the shop. A map that is not yet loaded is
 * requested from the server behind a spinner, and act() polls each frame until it is loaded, then
 * rebuilds the details. Quest popup ids are flagged as able to override while the popup is open,
 * and the flags are cleared again on stash.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.feature.trailsweeper.TrailSweeperMapNotifier;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.DropDownButtonContainer;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.button.IntlTextButton;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts both as the listener for its own buttons and as the callback of the confirmation popup it
 * opens when another map already holds the in-progress slot; that dialog then lands in onConfirm
 * or onCancel.
 */
public class TSMapSelectionPopUp extends GenericMiniGamePopup implements IGenericConfirmationPopup {

    /**
     * Probability badges are recreated on every reward refresh, so these fields only point at the
     * badges currently shown.
     */
    TextureAssetImage probabilityGreen;
    TextureAssetImage probabilityYellow;
    TextureAssetImage probabilityRed;
    /**
     * Running position for reward icons; it starts at scale(300), scale(155) on each refresh and
     * moves right by scale(60) for each icon actually placed.
     */
    float lastAddedAssetX;
    float lastAddedAssetY;
    /**
     * Created once and then retextured with setAsset, so switching maps never stacks a second
     * preview image on the popup.
     */
    TextureAssetImage currentMapImage;
    /**
     * Postcard texture shown while the map's own preview texture is not available, loaded lazily
     * on first use.
     */
    TextureAsset defaultMapImage;
    TextureAssetImage rewardImage;
    /**
     * The scroll pane wraps optionButtons, the vertical container holding one drop-down container
     * per group.
     */
    ScrollPane scrollPane = null;
    VerticalContainer optionButtons = null;
    Cell<TransformableButton> map_01_button = null;
    Cell<TransformableButton> map_02_button = null;
    /**
     * Holds the main map action button and, for maps already completed, the next-map button; both
     * cells are replaced each time the container is repopulated.
     */
    Container mapDisplayButtonConatiner = null;
    Cell<TransformableButton> mapDisplayButton = null;
    Cell<TransformableButton> nextMapButton = null;
    Container rewardContainer = null;
    ProgressBar progressBar = null;
    /**
     * Plain bar background used only while the player still stands on the start node, reused
     * across refreshes.
     */
    TextureAssetImage initialProgressBar = null;
    Label mapProgressLabel = null;
    /**
     * Origin string passed to the constructor; it is forwarded to BI events, the server init
     * request and every TSMapPopUp opened from here.
     */
    String source = "";
    TextureAsset defaultRewardImage = null;
    /**
     * Group id to drop-down container, filled by addMapGroup; click handling, expansion and
     * highlighting all look containers up here by group id.
     */
    Map<String, DropDownButtonContainer> DC = new HashMap<>();
    Map<String, Container> groupContainerMap = new HashMap<>();
    Map<String, VerticalGroup> parentContainerMap = new HashMap<>();
    TextureAsset lockAsset = null;
    Map<String, Boolean> groupButtonClick = new HashMap<>();
    boolean isParentDataFetched = false;
    /**
     * Logged as the action when the popup is stashed; it stays "close" unless showMapPopup
     * switches it to "enter_map" just before stashing.
     */
    private String exit_reason = "close";
    /**
     * Set whenever a map init request goes to the server, so act() rebuilds the map details
     * exactly once when that map reports as loaded.
     */
    boolean isFirstTime = false;
    Container progressBarContainer = null;
    Container labelContainer = null;


    /**
     * Static selection shared by every instance, so reopening the popup returns to the same map;
     * disposeOnFinish clears only the map, and the group is always recomputed from it.
     */
    private static TrailSweeperMapGroup currentSelectedgroup;
    private static TrailSweeperMap currentSelectedMap;

    private static TrailSweeperMap previousSelectedMap;
    private static TrailSweeperMapGroup previousSelectedGroup;

    TrailSweeper trailsweeper;
    /**
     * Shared comparator instances; the private constructors leave these as the only instances.
     */
    public static final MapComparator mapComarator = new MapComparator();
    public static final GroupComparator groupComparator = new GroupComparator();
    /**
     * Level of the first user asset with id sw_swashbuckler_cove; stays 0 when the player has
     * none, because the lookup in the constructor then throws and is swallowed.
     */
    private int general_store_level;

    Set<TrailSweeperMap> tsMapList;

    /**
     * Call order matters: the selection must be resolved before initOptionButtons, which reads
     * currentSelectedgroup for arrows and expansion, and initOptionButtons must run before
     * initializePopup, because addMapDisplayButton attaches optionButtons' listener.
     */
    public TSMapSelectionPopUp(String source) {
        super(UiAsset.TRAIL_SWEEPER_CANVAS, WidgetId.TRAIL_SWEEPER_SELECTION_POP, "trailsweeper", source);

        addListener(getListener());
        this.trailsweeper = TrailSweeper.getInstance();
        this.tsMapList = trailsweeper.getTrailSweeperMaps();
        this.source = source;
        initCurrentGroupAndMap();

        // get(0) throws when the user owns no such asset; the empty catch then leaves the level at
        // 0, so any map with a positive minimum store level fails checkAndEnableMapButton.
        try {
            this.general_store_level = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove").get(0).getLevel();
        } catch (Exception e) { }

        initOptionButtons();
        initializePopup();

        placeCloseButton();


        // Records the "open" action with the caller's source; the matching close or enter action
        // is logged from stash.
        logBIEvent(source, "open");
        setQuestDialogSettings();

    }

    /**
     * Flags the four quest popup ids as overridable both globally and for this popup; stash sets
     * the global flags back to false.
     */
    private void setQuestDialogSettings() {
        PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, true);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, true);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, true);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, true);
        canBeOverridden(WidgetId.QUEST_INTRO_POPUP);
        canBeOverridden(WidgetId.QUEST_OUTRO_POPUP);
        canBeOverridden(WidgetId.QUEST_TASKS_POPUP);
        canBeOverridden(WidgetId.QUEST_COMPLETE_POPUP);
    }

    /**
     * Selection priority: keep an existing static map; otherwise the limited-event map in
     * progress; otherwise the normal map in progress; otherwise the default group and a map picked
     * from it.
     */
    private void initCurrentGroupAndMap(){
        if(currentSelectedMap == null){
            currentSelectedMap = TrailSweeper.getInstance().getCurrentLEMapInProgress();
            if(currentSelectedMap == null){
                if(TrailSweeper.getInstance().getCurrentMapInProgress()!=null){
                    currentSelectedMap = TrailSweeper.getInstance().getCurrentMapInProgress();
                }else{
                    currentSelectedgroup = TrailSweeper.getInstance().getDefaultSelectedGroup();
                    currentSelectedMap = TrailSweeper.getInstance().selectMapFromGroup(currentSelectedgroup);
                }
            }
        }
        // The group is always recomputed from the map's group id, so the group stays consistent
        // with the map even when the map came from setCurrentMapSelected or a previous popup.
        currentSelectedgroup = TrailSweeper.getInstance().getTrailSweeperGroup(currentSelectedMap.getGroup());
    }

    /**
     * Centres the canvas on the fullscreen background, then shifts it scale(4) right and scale(8)
     * down; touch is disabled so it never swallows clicks meant for the buttons above it.
     */
    private void addCanvasBG() {
        TextureAssetImage canvas = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
        canvas.setPosition(UiAsset.BACKGROUND_FULLSCREEN.getWidth() / 2 - UiAsset.TRAIL_SWEEPER_CANVAS.getWidth() / 2 + AssetConfig.scale(4), UiAsset.BACKGROUND_FULLSCREEN.getHeight() / 2 - UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() / 2 - AssetConfig.scale(8));
        addActor(canvas);
        canvas.setTouchable(Touchable.disabled);
    }

    /**
     * Sends the popup event with the player's XP level plus the source and action taken, on top of
     * the common extra parameters from Utility.
     */
    private void logBIEvent(String source, String action) {
        Map<String, String> extraParams = Utility.getExtraParamMap();
        extraParams.put("source", source);
        extraParams.put("action_taken", action);
        EventManager.logBIEvent("trail_sweeper_popup", User.getLevel(DbResource.Resource.XP), extraParams);
    }

    /**
     * The preview image and action button are refreshed every time, but rewards and progress need
     * loaded map data. getMapData only calls back into this method when the map is loaded, and
     * this method only calls getMapData when it is not, so the two never loop.
     */
    private void initializePopup() {
        addOrUpdateMapImage();
        addMapDisplayButton();
        /** If map is loaded then only show rewards and initialise progressbar.**/
        if(trailsweeper.isMapLoaded(currentSelectedMap.getMapId())){
            if(loaderImage!=null){
                loaderImage.setVisible(false);
            }
            addOrUpdateMapRewards();
            initializeProgressBar();
        }else{
            getMapData();
        }
    }

    /**
     * Negative top padding lifts the close button into the canvas's top-right corner.
     */
    private void placeCloseButton() {
        Cell cell = addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON);
        cell.right().top().padLeft(AssetConfig.scale(720)).padTop(AssetConfig.scale(-230));
    }

    /**
     * The reward container is created once and cleared on later calls, so icons from the previous
     * map do not pile up.
     */
    private void addOrUpdateMapRewards() {
        if(rewardContainer == null){
            rewardContainer = new Container();
            rewardContainer.setPosition(AssetConfig.scale(15), AssetConfig.scale(-15));
        }else{
            rewardContainer.clear();
        }

        probabilityGreen = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_GREEN);
        probabilityYellow = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_YELLOW);
        probabilityRed = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_RED);
        lastAddedAssetX = AssetConfig.scale(300);
        lastAddedAssetY = AssetConfig.scale(155);

        // keyed by probability: 0 shown green, 1 yellow, 2 red
        Map<Integer, IGameItem> rewardMap = new HashMap<>();
        // Swaps the static selection for the instance TrailSweeper holds under the same id, so
        // rewards are read from that instance.
        TrailSweeperMap trailSweeperMap = (TrailSweeper.getInstance()).getTrailSweeperMap(currentSelectedMap.getMapId());
        if(currentSelectedMap != trailSweeperMap){
            currentSelectedMap = trailSweeperMap;
        }
        // Only the first three reward entries in the map's iteration order are examined, and
        // entries with a probability other than 0, 1 or 2 still count toward those three. A later
        // item with the same probability overwrites an earlier one; for example A:0, B:2, C:0
        // fills green with C and red with B.
        int chances = 0;
        for(IGameItem item : currentSelectedMap.getRewardMap().keySet()){

            /**We are expecting only 3 rewards will get drop and showing reward icons **/
            if(chances >= 3)
                break;

            int probability = currentSelectedMap.getRewardMap().get(item);
            switch (probability){
                case 0:
                    rewardMap.put(0, item);
                    break;
                case 1:
                    rewardMap.put(1, item);
                    break;
                case 2:
                    rewardMap.put(2, item);
                    break;
                default:
                    break;
            }
            chances++;
        }
        // Icons go green, yellow, red from left to right, and x only advances for slots that
        // exist, so slots 0 and 2 put green at scale(300) and red at scale(360) with no gap.
        if(rewardMap.containsKey(0)){
            addRewardImages(probabilityGreen,  rewardMap.get(0), lastAddedAssetX, lastAddedAssetY, 0);
            lastAddedAssetX += AssetConfig.scale(60);
        }

        if(rewardMap.containsKey(1)){
            addRewardImages(probabilityYellow,  rewardMap.get(1), lastAddedAssetX, lastAddedAssetY, 1);
            lastAddedAssetX += AssetConfig.scale(60);

        }

        if(rewardMap.containsKey(2)){
            addRewardImages(probabilityRed,  rewardMap.get(2), lastAddedAssetX, lastAddedAssetY, 2);
            lastAddedAssetX += AssetConfig.scale(60);
        }
    }

    /**
     * Draws one reward slot: background, probability badge, then the item icon at half scale, all
     * relative to X and Y. The red badge uses its own offset, scale(32) by scale(38), instead of
     * scale(5) by scale(13). A null reward draws nothing, and the icon falls back to a placeholder
     * texture when its own is unavailable.
     */
    private void addRewardImages(TextureAssetImage asset, IGameItem reward, float X, float Y, int probability) {
        if(reward == null)
            return;

        if(defaultRewardImage == null)
            defaultRewardImage = TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png", false);

        TextureAssetImage bgAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_BG);
        bgAsset.setPosition(X,Y);
        rewardContainer.addActor(bgAsset);

        if(probability == 2){
            asset.setPosition(X + AssetConfig.scale(32) , Y + AssetConfig.scale(38) );
        }else{
            asset.setPosition(X + AssetConfig.scale(5) , Y + AssetConfig.scale(13) );
        }
        rewardContainer.addActor(asset);
        TextureAssetImage image = new TextureAssetImage(reward.getDooberTextureAsset(), defaultRewardImage, true);
        image.setPosition(X + AssetConfig.scale(16), Y + AssetConfig.scale(22));
        rewardContainer.addActor(image);
        // Runs once per slot; scene2d's addActor detaches an actor from its current parent first,
        // so repeating the call only re-attaches the container on top.
        addActor(rewardContainer);
        rewardContainer.setTouchable(Touchable.disabled);
        image.setScale(0.5f);
    }

    /**
     * A map qualifies only when the store level meets the map's minimum and the map state is
     * ACTIVATED or INITIALIZED; every other state gives false, even with enough store level.
     */
    private boolean checkAndEnableMapButton(TrailSweeperMap map){
        /** check Gs level **/
        if(general_store_level < map.getGSMinLevel()){
            return false;
        }
        if(map.getCurrentMapState() == TrailSweeperMap.MapState.ACTIVATED || map.getCurrentMapState() == TrailSweeperMap.MapState.INITIALIZED){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Adds the limited-event, explore and completed groups to the vertical container in that
     * order, then opens the selected group. The scroll pane is as wide as a map button and eight
     * group-button heights tall, and touch on it is disabled while the quest trail_sweeper_gue_q1
     * is active.
     */
    public void initOptionButtons() {
        optionButtons = new VerticalContainer();
        optionButtons.setListener(this);
        optionButtons.addListener(optionButtons.getListener());
        float addedAssetX = (float) (getWidth() / 7.5);
        float addedAssetY = (float) (getHeight() / 1.8);

        addMapGroup("LE Group", trailsweeper.trailsweeperGroupDataObject.get(TrailSweeperMapGroup.GroupState.LE_GROUP),addedAssetX, addedAssetY);


        if(trailsweeper.trailsweeperGroupDataObject.get(TrailSweeperMapGroup.GroupState.LE_GROUP).size() > 0){
            addedAssetX = getWidth() / 9;
            addedAssetY = (float) (getHeight() / 1.8) - UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() - 10;

        }

        addMapGroup("Explore Groups",trailsweeper.trailsweeperGroupDataObject.get(TrailSweeperMapGroup.GroupState.EXPLORE),addedAssetX, addedAssetY);

        addedAssetY = trailsweeper.trailsweeperGroupDataObject.get(TrailSweeperMapGroup.GroupState.EXPLORE).size() > 0? addedAssetY - UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() - 10: addedAssetY ;

        addMapGroup("Completed Groups",trailsweeper.trailsweeperGroupDataObject.get(TrailSweeperMapGroup.GroupState.COMPLETED),addedAssetX, addedAssetY);

        // Must run after all three groups are added, because it looks up the selected group's
        // container in DC.
        expandCurrentSelectedGroup();

        scrollPane = new ScrollPane (optionButtons);
        scrollPane.addListener(getListener());
        scrollPane.setX(AssetConfig.scale(45));
        scrollPane.setY(AssetConfig.scale(50));
        scrollPane.setWidth(UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getWidth());
        scrollPane.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() * 8);

        optionButtons.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() * 8);
        optionButtons.setWidth(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth());
        optionButtons.align(Align.top);

        addActor(scrollPane);

        if(Quest.isActiveQuest("trail_sweeper_gue_q1")) {
            scrollPane.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Builds one drop-down container per group, each with a header button whose widget id carries
     * the group id as suffix, so its clicks arrive in click() as GROUP_BUTTON. The header texture
     * is picked from the first group's state and used for the whole set. Non-locked groups get an
     * arrow, locked ones a dimmed, disabled button with a lock overlay, and completed groups also
     * get a tick.
     */
    private void addMapGroup(String groupName, Set<TrailSweeperMapGroup> groupList, float addedAssetX, float addedAssetY) {
        if (groupList.size() > 0) {
            UiAsset uiAsset;
            if (((TrailSweeperMapGroup) groupList.toArray()[0]).getGroupState() == TrailSweeperMapGroup.GroupState.LE_GROUP){
                uiAsset = UiAsset.TRAIL_SWEEPER_LE_GROUP_BUTTON;
            }else{
                uiAsset = UiAsset.TRAIL_SWEEPER_GROUP_BUTTON;
            }
            for (TrailSweeperMapGroup tsMapGroup : groupList) {

                DropDownButtonContainer DDC = new DropDownButtonContainer(null,
                        null,
                        UiAsset.TRAIL_SWEEPER_MAP_BUTTON,
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.NORMAL_18_WHITE),
                        this);
                Cell cell = DDC.addTextButton(uiAsset, WidgetId.GROUP_BUTTON.setSuffix(tsMapGroup.getGroupId()), tsMapGroup.getGroupName(), skin.getStyle(TextButtonStyleName.BOLD_18_THICK_BROWN), true);
                CustomDisablingTextButton textButton = (CustomDisablingTextButton)((TransformableButton)cell.getWidget()).getButton();
                textButton.getLabelCell().padLeft(AssetConfig.scale(-30));
                textButton.getLabelCell().padTop(AssetConfig.scale(-5));
                cell.padTop(uiAsset.getHeight()/5);
                if (tsMapGroup.getGroupState() != TrailSweeperMapGroup.GroupState.LOCKED) {
                    ((TransformableButton)cell.getWidget()).setTouchable(Touchable.enabled);
                    // Group ids are compared ignoring case here, so only the selected group gets
                    // the unrotated arrow.
                    if (tsMapGroup.getGroupId().equalsIgnoreCase(currentSelectedgroup.getGroupId())) {
                        placeArrowOnButton(DDC, true);
                    } else {
                        placeArrowOnButton(DDC, false);
                    }
                } else {
                    placeLockOnButton(DDC,cell);
                    ((TransformableButton)cell.getWidget()).setTouchable(Touchable.disabled);
                }
                if (tsMapGroup.getGroupState() == TrailSweeperMapGroup.GroupState.COMPLETED)
                    placeCompletedTickOnButton(DDC);
                // Adds the container to the column and registers it in DC under the group id for
                // later lookups.
                optionButtons.add(DDC);
                DC.put(tsMapGroup.getGroupId(), DDC);
            }
        }
    }

    /**
     * Adds the group divider image in its own container with scale(10) top padding.
     */
    private void placeDivider(VerticalContainer optionButtons) {
        TextureAssetImage divider = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_GROUP_DIVIDER);
        Container ct = new Container();
        ct.addImage(divider);
        optionButtons.add(ct);
        ct.padTop(AssetConfig.scale(10));
    }

    /**
     * Fills the selected group's container with its map names and ids, opens it through a
     * simulated header click, then gives the selected map's button the _D (highlighted) drawable.
     * previousSelectedGroup is set to the same group, as nothing was selected before.
     */
    private void expandCurrentSelectedGroup() {
        WidgetId wId = WidgetId.GROUP_BUTTON.setSuffix(currentSelectedgroup.getGroupId());
        DropDownButtonContainer ddc = DC.get(currentSelectedMap.getGroup());
        initializeDropDownContainer(currentSelectedgroup.getGroupId(), ddc);
        ddc.click(wId);
        changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON_D.getDrawable(), ddc.getButton(currentSelectedMap.getName()));
        previousSelectedGroup = currentSelectedgroup;
    }

    /**
     * flipVertical true keeps the arrow texture upright, false rotates it by 180 degrees. The
     * arrow goes in a new row with negative top padding so it overlaps the header button, and each
     * orientation needs its own offsets to land on the button's right side.
     */
    private void placeArrowOnButton(DropDownButtonContainer DDC, boolean flipVertical) {
        TextureAssetImage arrowAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_EXPAND_ARROW);
        arrowAsset.setTouchable(Touchable.disabled);
        if (!flipVertical)
            arrowAsset.rotate(-180);
        DDC.row();
        Cell cell = DDC.addImage(arrowAsset);
        if (flipVertical) {
            cell.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() + AssetConfig.scale(3));
            cell.padLeft(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth() / 1.5f + AssetConfig.scale(25));
        } else {
            cell.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() * 1.9f - AssetConfig.scale(3));
            cell.padRight(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth() / 1.1f - AssetConfig.scale(25));
        }
    }

    /**
     * Overlays the completed tick on the header, pulled up by one button height plus scale(28) and
     * pushed right by two thirds of the width plus scale(25).
     */
    private void placeCompletedTickOnButton(DropDownButtonContainer DDC) {
        TextureAssetImage arrowAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_COMPLETE_TICK);
        DDC.row();
        Cell cell = DDC.addImage(arrowAsset);
        cell.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() - AssetConfig.scale(28));
        cell.padLeft(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth() / 1.5f + AssetConfig.scale(25));
    }

    /**
     * Dims the header to 70% alpha, shrinks the whole container to 0.9 around its centre with a
     * scale action, and overlays the lazily loaded lock texture on the header's right side.
     */
    private void placeLockOnButton(DropDownButtonContainer DDC, Cell<TransformableButton> cell) {
        if(lockAsset == null)
            lockAsset = TextureAsset.get("ui/trailsweeper/misc/locked.png", false);

        // Transform is turned on so the scale action actually affects how the container is drawn.
        DDC.setTransform(true);

        Color color = cell.getWidget().getColor();
        cell.getWidget().setColor(color.r,color.g, color.b, 0.7f);

        float wid = UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth();
        float lockWidth = AssetConfig.scale(50);
        float hgt = UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight();
        float lockHeight = AssetConfig.scale(5);

        Actions a = new Actions();
        ScaleToAction sc = a.scaleTo(.9f, 0.9f) ;

        DDC.setOrigin(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/2, UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()/2);
        DDC.addAction(sc,null);

        TextureAssetImage arrowAsset = new TextureAssetImage(lockAsset);
        DDC.row();
        Cell cellImage = DDC.addImage(arrowAsset);
        cellImage.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight());
        cellImage.padLeft(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/1.5f);
    }

    /**
     * Names and ids are appended in the same iteration order, so index i of one list pairs with
     * index i of the other when the container creates its map buttons.
     */
    private void initializeDropDownContainer(String groupName, DropDownButtonContainer ddc) {
        Set<TrailSweeperMap> mapList = trailsweeper.getMapListForGroup(groupName);
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for(TrailSweeperMap map : mapList){
            names.add(map.getName());
            ids.add(map.getMapId());
        }
        ddc.setButtonNameList(names);
        ddc.setIdList(ids);
    }


    /**
     * Single entry point for every button in the popup, and also for the simulated clicks issued
     * by other methods here.
     */
    @Override
    public void click(IWidgetId id) {
        final WidgetId widgetId = (WidgetId)id;
        switch (widgetId){
            case CLOSE_BUTTON:
                stash(false);
                break;

            // Order matters: the old map's button is un-highlighted before the selection changes,
            // because its group and name come from the old currentSelectedMap. The new map's
            // button is then highlighted, the action button rebuilt, and map data requested or,
            // when already loaded, the details redrawn directly.
            case MAP_BUTTON:
                clearRewardsForMap();
                TrailSweeperMapGroup oldMapGroup = trailsweeper.getTrailSweeperGroup(currentSelectedMap.getGroup());

                String oldMapName = currentSelectedMap.getName();
                Cell<TransformableButton> prevCellSelected = DC.get(oldMapGroup.getGroupId()).getButton(oldMapName);
                changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getDrawable(), prevCellSelected);

                currentSelectedMap = trailsweeper.getTrailSweeperMap(id.getSuffix());
                currentSelectedgroup = TrailSweeper.getInstance().getTrailSweeperGroup(currentSelectedMap.getGroup());

                String newMapname = currentSelectedMap.getName();
                Cell<TransformableButton> currCellSelected = DC.get(currentSelectedgroup.getGroupId()).getButton(newMapname);
                changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON_D.getDrawable(), currCellSelected);

                // Disables the action button that is about to be replaced; addMapDisplayButton
                // disables the new one again while the map is still unloaded.
                if(!trailsweeper.isMapLoaded(currentSelectedMap.getMapId())){
                    mapDisplayButton.getWidget().setTouchable(Touchable.disabled);
                }
                addMapDisplayButton();
                getMapData();
                break;

            // Makes the clicked group current even when the click collapses it, and refreshes its
            // map lists before the container toggles.
            case GROUP_BUTTON:
                previousSelectedGroup = currentSelectedgroup;
                currentSelectedgroup = TrailSweeper.getInstance().getTrailSweeperGroup(id.getSuffix());
                Set<TrailSweeperMap> tsMapList = trailsweeper.getMapListForGroup(id.getSuffix());

                List<String> minigame_names = new ArrayList<>() ;
                List<String> minigame_ids = new ArrayList<>() ;
                for(TrailSweeperMap trailSweeperMap : tsMapList){
                    minigame_names.add(trailSweeperMap.getName());
                    minigame_ids.add(trailSweeperMap.getMapId());
                }
                DropDownButtonContainer DDC = DC.get(id.getSuffix());
                DDC.setButtonNameList(minigame_names);
                DDC.setIdList(minigame_ids);
                // A group about to open gets its header rebuilt first, so the container is emptied
                // of old overlays and shows the upright arrow.
                if (!DDC.getIsExpanded()) {
                    removeAndAddGroupButton(DDC, currentSelectedgroup);
                }
                if ( currentSelectedgroup.getGroupState() == TrailSweeperMapGroup.GroupState.COMPLETED)
                    placeCompletedTickOnButton(DDC);
                // Toggles the container, then forces layout so the scroll pane picks up the
                // changed height before scrolling or restyling.
                DDC.click(id);
                scrollPane.layout();
                scrollPane.invalidateHierarchy();
                // update contents if the group got expanded, otherwise rebuild the collapsed group button.
                if(DDC.getIsExpanded()){
                    updateChildContainerProperties(widgetId);
                }else{

                    DropDownButtonContainer groupContainer = DC.get(id.getSuffix());
                    groupContainer.clear();

                    groupContainer.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight());
                    groupContainer.padTop(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()/5);
                    Cell cell = groupContainer.addTextButton(getUiAssetForGroupButton(currentSelectedgroup), WidgetId.GROUP_BUTTON.setSuffix(id.getSuffix()), currentSelectedgroup.getGroupName(), skin.getStyle(TextButtonStyleName.BOLD_18_THICK_BROWN), true);
                    CustomDisablingTextButton textButton = (CustomDisablingTextButton)((TransformableButton)cell.getWidget()).getButton();
                    textButton.getLabelCell().padLeft(AssetConfig.scale(-30));
                    textButton.getLabelCell().padTop(AssetConfig.scale(-5));
                    boolean pointDownArrow = false;
                    placeArrowOnButton(groupContainer, pointDownArrow);
                    if ( currentSelectedgroup.getGroupState() == TrailSweeperMapGroup.GroupState.COMPLETED)
                        placeCompletedTickOnButton(DDC);
                }
                break;

            // Limited-event and normal maps each have one in-progress slot. If another map of the
            // same kind holds that slot, a confirmation popup names it and this popup receives the
            // answer in onConfirm or onCancel; otherwise, or when the selected map is the one in
            // progress, the map popup opens.
            case MAP_DISPLAY_BUTTON:
                if (currentSelectedMap.getCurrentMapState() == TrailSweeperMap.MapState.LOCKED) {
                    handleDisplayMapButtonClickForLockedMap();
                    return;
                } else {
                    if (currentSelectedMap.isLEMap()) {
                        if (trailsweeper.getCurrentLEMapInProgress() != null) {
                            if (currentSelectedMap != trailsweeper.getCurrentLEMapInProgress()) {
                                String blockMapName = trailsweeper.getCurrentLEMapInProgress().getName();
                                String strBody = UiText.TRAIL_SWEEPER_BLOCK_MAP_TEXT.getText();
                                String title = UiText.TRAIL_SWEEPER_BLOCK_MAP_TITLE.getText() + (trailsweeper.getCurrentLEMapInProgress().getName()) + "?";
                                PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, IntlTranslation.getTranslation(strBody)));
                                return;
                            }else{
                                showMapPopup();
                            }
                        } else {
                            showMapPopup();
                        }
                    }else{  // Normal Map
                        if(trailsweeper.getCurrentMapInProgress()!=null){
                            if(currentSelectedMap != trailsweeper.getCurrentMapInProgress()){
                                String blockMapName = trailsweeper.getCurrentMapInProgress().getName();
                                String strBody = UiText.TRAIL_SWEEPER_BLOCK_MAP_TEXT.getText();
                                String title = UiText.TRAIL_SWEEPER_BLOCK_MAP_TITLE.getText() + (trailsweeper.getCurrentMapInProgress().getName()) + "?";
                                PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, IntlTranslation.getTranslation(strBody)));
                                return;
                            }else{
                                showMapPopup();
                            }

                        }else{
                            showMapPopup();
                        }
                    }
                }
                break;
            // Reuses the MAP_BUTTON path with the id chosen by getWidgetIdForNextMap, so moving to
            // the next map behaves exactly like picking it from the list.
            case NEXT_MAP_BUTTON:
                click(getWidgetIdForNextMap());
                break;
        }
    }

    /**
     * Among maps that depend on the current one, only those in the same group count, and the one
     * completed least often wins, the first one seen on ties. Example: X in the group completed 2
     * times, Y in another group, Z in the group completed 0 times gives Z. With no such map the
     * current map's own id is returned, which simply reselects it.
     */
    private WidgetId getWidgetIdForNextMap() {
        List<TrailSweeperMap> nextMaps = AssetHelper.getDependentTrailSweeperMaps(currentSelectedMap.getMapId());
        if(nextMaps == null || nextMaps.size() == 0){
            return WidgetId.MAP_BUTTON.setSuffix(currentSelectedMap.getMapId());
        }
        TrailSweeperMap otherMap = null;
        boolean isFirst = true;
        for (TrailSweeperMap map : nextMaps){
            if(map.getGroup().equals(currentSelectedMap.getGroup())){
                if(isFirst){
                    otherMap = map;
                    isFirst = false;
                }

                if(map.getMapCompletedFrequency() < otherMap.getMapCompletedFrequency()){
                    otherMap = map;
                }
            }
        }
        return (otherMap != null) ? WidgetId.MAP_BUTTON.setSuffix(otherMap.getMapId()) : WidgetId.MAP_BUTTON.setSuffix(currentSelectedMap.getMapId());
    }

    /**
     * With no prerequisite, or a prerequisite completed at least once, the general store
     * requirement is handled. A prerequisite never completed is selected instead through a
     * simulated map click, and when that moves the selection to another map, the group column
     * follows it.
     */
    private void handleDisplayMapButtonClickForLockedMap() {
        String parentMapId = currentSelectedMap.getPrerequisitMap();
        if(parentMapId == null || parentMapId.equals("")){
            handleGeneralStoreDependency();
        }else{
            TrailSweeperMap parentMap = trailsweeper.getTrailSweeperMap(parentMapId);
            if (parentMap.getMapCompletedFrequency() == 0){
                // Keeps the locked map, because the simulated click overwrites the static
                // selection.
                TrailSweeperMap trailSweeperMap = TSMapSelectionPopUp.currentSelectedMap;
                WidgetId widgetId = WidgetId.MAP_BUTTON.setSuffix(parentMapId);
                click(widgetId);
                if(!trailSweeperMap.getMapId().equals(TSMapSelectionPopUp.currentSelectedMap.getMapId())){
                    changeCurrentSelectedGroup(trailSweeperMap);
                }
            }else{
                handleGeneralStoreDependency();
            }
        }
    }

    /**
     * Group containers toggle on every click, so each one's state is checked first: the old map's
     * group is closed only if open, the new map's group opened only if closed. Groups with no
     * container in DC are skipped.
     */
    private void changeCurrentSelectedGroup(TrailSweeperMap trailSweeperMap) {

        /** removing selection from group of selected map **/
        DropDownButtonContainer selectedGroupDDC = DC.get(trailSweeperMap.getGroup());
        if(selectedGroupDDC  != null && selectedGroupDDC.getIsExpanded()){
            WidgetId wIdMapGroup = WidgetId.GROUP_BUTTON.setSuffix(trailSweeperMap.getGroup());
            click(wIdMapGroup);
        }

        /** selecting group of another selected Map **/
        DropDownButtonContainer currGroupDDC = DC.get(currentSelectedMap.getGroup());
        if(currGroupDDC  != null && !currGroupDDC.getIsExpanded()){
            WidgetId wIdMapGroup = WidgetId.GROUP_BUTTON.setSuffix(currentSelectedMap.getGroup());
            click(wIdMapGroup);
        }
    }

    /**
     * Owning the store asset with too low a level stashes the popup, opens the store actor's
     * contract popup and pans the camera to it. Not owning it stashes and opens the shop in the
     * specials category. With a sufficient level nothing happens.
     */
    private void handleGeneralStoreDependency(){
        List<UserAsset> swAssetList = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
        if(swAssetList.size() > 0) {   // Asset is purchased
            // check for GS level of map
            UserAsset gsAsset = swAssetList.get(0);
            int requiredLevel = currentSelectedMap.getGSMinLevel();
            int userLevel = gsAsset.getLevel();
            if(requiredLevel <= userLevel){
                // level is sufficient, nothing to do.
            }else{
                // else go to GS and upgrade it
                TrailSweeperGeneralStoreActor tsGSActor = (TrailSweeperGeneralStoreActor)gsAsset.getAssociatedActor();
                stash();
                tsGSActor.showContractPopUp();
                KiwiGame.gameStage.panToActor(tsGSActor, 0);
            }
        }else{
            //  If asset not purchased then take to shop.
            WidgetId CategoryIdRedirectToShop = WidgetId.MARKET_CATEGORY_BUTTON;
            CategoryIdRedirectToShop.setSuffix(Config.AssetCategoryName.SPECIALS.getName());
            stash();
            Shop shopObj = KiwiGame.uiStage.market;
            PopupGroup.getInstance().addPopUp(shopObj);
            shopObj.openShopView(CategoryIdRedirectToShop);
        }
    }

    /**
     * Moves the selection to the prerequisite map, requests its data, opens its map popup with the
     * background from "ui/trailsweeper/<id>_bg.png", and stashes this popup.
     */
    private void displayParentMapPopUp() {
        if(currentSelectedMap.getPrerequisitMap() != null || currentSelectedMap.getPrerequisitMap() != ""){
            TrailSweeperMap trailSweeperMap = TrailSweeper.getInstance().getTrailSweeperMap(currentSelectedMap.getPrerequisitMap());
            currentSelectedMap = trailSweeperMap;
            getMapData();
            String assetId = "ui/trailsweeper/"+trailSweeperMap.getMapId()+"_bg.png";
            TextureAsset mapAsset = TextureAsset.get(assetId, false);
            UiAsset parentMapBG = new UiAsset(mapAsset);
            PopupGroup.getInstance().addPopUp(new TSMapPopUp(parentMapBG, trailSweeperMap, source));
            stash();
        }
    }

    /**
     * Only sets the action button's label for a locked map: a prerequisite never completed names
     * that map between TEXT1 and TEXT2, and every other case gets TEXT3.
     */
    private void handleLockedMapClick() {
        String parentMapId = currentSelectedMap.getPrerequisitMap();
        if(parentMapId == null || parentMapId.equals("")){
            ((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT3.getText());
        }else{
            TrailSweeperMap parentMap = trailsweeper.getTrailSweeperMap(parentMapId);
            if (parentMap.getMapCompletedFrequency() == 0)
                ((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT1.getText() + (parentMap.getName()) + UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT2.getText());
            else{
                ((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT3.getText());
            }
        }

    }

    /**
     * For a limited-event map whose start time is still after the server's current epoch time,
     * labels the action button with the map name followed by TEXT4.
     */
    private void checkAndSetLEMapLockedText() {
        if(currentSelectedMap.isLEMap() && currentSelectedMap.startTime > Utility.getCurrentEpochTimeOnServer()){
            ((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(currentSelectedMap.getName() + UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT4.getText());
        }

    }

    /**
     * Detaches the reward container without clearing it; addRewardImages attaches it again and
     * addOrUpdateMapRewards clears it before refilling.
     */
    private void clearRewardsForMap() {
        if(rewardContainer!=null){
            rewardContainer.remove();
        }
    }

    /**
     * Clears the container, including map buttons and overlays, then rebuilds the header with the
     * same texture choice, label offsets and height as addMapGroup and an upright arrow. click()
     * calls it just before opening a group.
     */
    private void removeAndAddGroupButton(DropDownButtonContainer groupContainer, TrailSweeperMapGroup currentSelectedgroup) {
        groupContainer.clear();
        groupContainer.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight());
        groupContainer.padTop(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()/5);
        Cell cell = groupContainer.addTextButton(getUiAssetForGroupButton(currentSelectedgroup), WidgetId.GROUP_BUTTON.setSuffix(currentSelectedgroup.getGroupId()), currentSelectedgroup.getGroupName(), skin.getStyle(TextButtonStyleName.BOLD_18_THICK_BROWN), true);
        CustomDisablingTextButton textButton = (CustomDisablingTextButton)((TransformableButton)cell.getWidget()).getButton();
        textButton.getLabelCell().padLeft(AssetConfig.scale(-30));
        textButton.getLabelCell().padTop(AssetConfig.scale(-5));
        boolean pointDownArrow = true;
        placeArrowOnButton(groupContainer, pointDownArrow);
    }

    private UiAsset getUiAssetForGroupButton(TrailSweeperMapGroup groupObj){
        if(groupObj.getGroupState() == TrailSweeperMapGroup.GroupState.LE_GROUP){
            return UiAsset.TRAIL_SWEEPER_LE_GROUP_BUTTON;
        }else{
            return UiAsset.TRAIL_SWEEPER_GROUP_BUTTON;
        }
    }

    /**
     * When the opened group holds the selected map, the selection jumps to the map of the same
     * kind currently in progress, if any. Data is then requested and the selected map's button
     * highlighted; a null cell is ignored by changeMapButtonStyle. The scroll offset is the map
     * count times a map button height, so 4 maps scroll by four map-button heights, and an empty
     * group scrolls to 0.
     */
    private void updateChildContainerProperties(WidgetId widgetId) {
        DropDownButtonContainer DDC = DC.get(widgetId.getSuffix());
        int currentHeight = trailsweeper.getMapListForGroup(widgetId.getSuffix()).size();
        if(trailsweeper.getMapListForGroup(widgetId.getSuffix()).size() > 0){

            // If the current map belongs to this group, switch to the map in progress.
            if(currentSelectedMap.getGroup().equalsIgnoreCase(widgetId.getSuffix())){
                if(currentSelectedMap.isLEMap()){
                    if(trailsweeper.getCurrentLEMapInProgress()!=null){
                        currentSelectedMap = trailsweeper.getCurrentLEMapInProgress();
                    }
                }else{
                    if(trailsweeper.getCurrentMapInProgress()!=null){
                        currentSelectedMap = trailsweeper.getCurrentMapInProgress();
                    }
                }
            }
            getMapData();
            DropDownButtonContainer DC = this.DC.get(widgetId.getSuffix());
            changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON_D.getDrawable(), DC.getButton(currentSelectedMap.getName()));
        }
        scrollPane.setScrollY(currentHeight * UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getHeight());
    }

    /**
     * Changes the up and checked drawables on the style the button returns, so the button shows
     * the new background in both states; a null cell does nothing.
     */
    private void changeMapButtonStyle(Drawable drawableBg, Cell<TransformableButton> button) {
        if(button!=null){
            TextButton.TextButtonStyle textButtonStyle = ((CustomDisablingTextButton)button.getWidget().getButton()).getStyle();
            textButtonStyle.up = drawableBg;
            textButtonStyle.checked = drawableBg;
        }
    }

    /**
     * For an unloaded map, sends MINIGAME_INIT with the map id, incremented entry id, source, XP
     * level and store level ("0" without the store asset), and shows a spinner created once and
     * centred for a scale(128) by scale(64) image. TrailSweeperMapNotifier receives the reply, and
     * act() finishes the work once the map reports as loaded. A map that is already loaded is
     * drawn directly.
     */
    private void getMapData() {
        if (!trailsweeper.isMapLoaded(currentSelectedMap.getMapId())) {

            Map<String, String> params = new HashMap<>();
            params.put("map_id", currentSelectedMap.getMapId());
            params.put("entry_id", Integer.toString(currentSelectedMap.getIncrementedEntryId()));
            params.put("source",source);
            params.put("level_xp", Integer.toString(User.getLevel(DbResource.Resource.XP)));
            if (loaderImage == null) {
                loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
                loaderImage.setTouchable(Touchable.disabled);
                loaderImage.setX((this.getWidth() - AssetConfig.scale(128)) / 2);
                loaderImage.setY((this.getHeight() - AssetConfig.scale(64)) / 2);
                addActor(loaderImage);
            } else {
                loaderImage.setVisible(true);
            }

            List<UserAsset> swassetList = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
            if(swassetList != null && swassetList.size() > 0){
                params.put("gs_level", ""+swassetList.get(0).getLevel());
            }else{
                params.put("gs_level", "0");
            }
            // Arms the one-time rebuild in act(); without it a reply arriving later would never
            // draw rewards or progress.
            isFirstTime = true;
            ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_INIT, params, TrailSweeperMapNotifier.getInstance());

        } else {
            initializePopup();
        }
    }

    /**
     * exit_reason is set before stash(false), because stash logs it as the action taken.
     */
    private void showMapPopup() {
        String assetId = "ui/trailsweeper/"+currentSelectedMap.getMapId()+"_bg.png";
        TextureAsset mapAsset = TextureAsset.get(assetId, false);
        UiAsset currentMapBG = new UiAsset(mapAsset);
        PopupGroup.getInstance().addPopUp(new TSMapPopUp(currentMapBG, currentSelectedMap, source));
        exit_reason = "enter_map";
        stash(false);
    }

    /**
     * Runs every frame. A null static map, for example after disposeOnFinish while the popup is
     * still shown, triggers a full rebuild. A pending request completes through isFirstTime, and
     * the action button is re-enabled on every frame in which the map is loaded.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        TrailSweeperMap trailSweeperMap = TSMapSelectionPopUp.currentSelectedMap;
        if (trailSweeperMap == null){
            refreshMapSelectionPopup();
            return;
        }


        if(isFirstTime && trailsweeper.isMapLoaded(trailSweeperMap.getMapId())){
            isFirstTime = false;
            initializePopup();
        }

        if(trailsweeper.isMapLoaded(TSMapSelectionPopUp.currentSelectedMap.getMapId())){
            mapDisplayButton.getWidget().setTouchable(Touchable.enabled);
        }

    }

    /**
     * Reselects the map and group, then rebuilds the group column and map details. Group
     * containers are recreated, and DC entries are replaced under the same group ids.
     */
    public void refreshMapSelectionPopup(){
        initCurrentGroupAndMap();
        if(scrollPane != null){
            scrollPane.clear();
        }
        initOptionButtons();
        initializePopup();
    }

    /**
     * The preview comes from "ui/trailsweeper/<mapId>_image.png" with the postcard fallback,
     * squeezed to 95% height at a fixed position and made untouchable.
     */
    private void addOrUpdateMapImage() {
        if(defaultMapImage == null)
            defaultMapImage = TextureAsset.get("ui/trailsweeper/default/postcard.png", false);
        if(currentMapImage == null){
            currentMapImage = new TextureAssetImage(getCurrentMapAsset(),defaultMapImage, true);
            addActor(currentMapImage);
        }else{
            currentMapImage.setAsset(getCurrentMapAsset(), defaultMapImage);
        }
        currentMapImage.setScale(1.0f, 0.95f);
        currentMapImage.setPosition(AssetConfig.scale(280),AssetConfig.scale(104));
        currentMapImage.setTouchable(Touchable.disabled);
    }

    private TextureAsset getCurrentMapAsset() {
        return TextureAsset.get("ui/trailsweeper/"+currentSelectedMap.getMapId()+"_image.png", false);
    }

    /**
     * The container is created once with this popup as listener and with optionButtons' listener,
     * so optionButtons must already exist. It is repopulated on every call, and the new action
     * button stays disabled until the map is loaded.
     */
    private void addMapDisplayButton() {
        if(mapDisplayButtonConatiner == null){
            mapDisplayButtonConatiner = new Container();
            mapDisplayButtonConatiner.setListener(this);
            mapDisplayButtonConatiner.addListener(optionButtons.getListener());
            addActor(mapDisplayButtonConatiner);
        }
        populateMapDisplayContainer();

        /** Disable display button if map is not loaded **/
        if(!trailsweeper.isMapLoaded(currentSelectedMap.getMapId())){
            mapDisplayButton.getWidget().setTouchable(Touchable.disabled);
        }

    }

    /**
     * A map completed at least once gets Play (when in progress) or Replay plus a Next button,
     * dimmed to 0.8 alpha and disabled when the map is the last in its group. A map never
     * completed gets a single travel button, relabelled for locked maps by handleLockedMapClick.
     */
    private void populateMapDisplayContainer() {
        if(mapDisplayButtonConatiner != null){
            mapDisplayButtonConatiner.clear();
        }
        if(currentSelectedMap.getMapCompletedFrequency() > 0){
            String text = trailsweeper.isMapInProgress(currentSelectedMap)? UiText.TRAIL_SWEEPER_PLAY_MAP.getText() : UiText.TRAIL_SWEEPER_REPLAY_MAP.getText();
            mapDisplayButton = addButtonToMapDisplayContainer(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON, WidgetId.MAP_DISPLAY_BUTTON, text, getWidth() / 3 + AssetConfig.scale(150), getHeight() / 7,  0f);
            nextMapButton = addButtonToMapDisplayContainer(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON, WidgetId.NEXT_MAP_BUTTON, UiText.TRAIL_SWEEPER_NEXT_MAP.getText(), getWidth() / 3 + AssetConfig.scale(250), getHeight() / 7, 30);
            if(trailsweeper.isLastMapIngroup(currentSelectedMap)){
                nextMapButton.getWidget().setTouchable(Touchable.disabled);
                Color color = nextMapButton.getWidget().getColor();
                color.a = 0.8f;
                nextMapButton.getWidget().setColor(color);
            }
        }else{
            String text = UiText.TRAIL_SWEEPER_TRAVEL_TEXT.getText()+ (currentSelectedMap.getName());
            mapDisplayButton = addButtonToMapDisplayContainer(UiAsset.TRAIL_SWEEPER_MAP_EXPLORE_BUTTON, WidgetId.MAP_DISPLAY_BUTTON, text, getWidth() / 3 + AssetConfig.scale(250), getHeight() / 7, 0);
            if(currentSelectedMap.getCurrentMapState() == TrailSweeperMap.MapState.LOCKED){
                handleLockedMapClick();
            }

        }
    }

    /**
     * Each added button repositions the whole container, so the last call wins; with two buttons
     * the container sits at getWidth()/3 + scale(250), and the first button's smaller x never
     * applies. The up and down textures are the same asset.
     */
    private Cell<TransformableButton> addButtonToMapDisplayContainer(UiAsset buttonAsset, WidgetId widgetId, String text, float x, float y, float padLeft) {
        Cell cell = mapDisplayButtonConatiner.addTextButton(buttonAsset, buttonAsset, widgetId, text, skin.getStyle(TextButtonStyleName.BOLD_20_THICK_BROWN), true);
        cell.padLeft(padLeft);
        mapDisplayButtonConatiner.setPosition(x, y);
        CustomDisablingTextButton button = (CustomDisablingTextButton)((TransformableButton)cell.getWidget()).getButton();
        button.getLabelCell().padBottom(AssetConfig.scale(10));
        return cell;
    }

    /**
     * Progress is measured along x between the start, occupied and final nodes. The container is
     * created once at about 63% width and 37% height, minus small offsets, and cleared on every
     * call.
     */
    private void initializeProgressBar() {
        TrailSweeperNode startNode = trailsweeper.getTrailSweeperNode(currentSelectedMap.getStartNode());
        TrailSweeperNode occupiedNode = currentSelectedMap.getOccupiedNode();
        TrailSweeperNode finalNode = currentSelectedMap.getFinalNode();

        if(progressBarContainer == null){
            progressBarContainer = new Container();
            float x = (float)((getWidth() * 1.9) / 3) - AssetConfig.scale(5);
            float y = (float)((getHeight() * 1.1) / 3) - AssetConfig.scale(30);
            progressBarContainer.setPosition(x, y);
        }
        progressBarContainer.clear();

        progressBarContainer.setWidth(UiAsset.TRAIL_SWEEPER_PROGRESS_BAR_BG.getWidth());
        progressBarContainer.setHeight(UiAsset.TRAIL_SWEEPER_PROGRESS_BAR_BG.getHeight());

        if (mapProgressLabel == null) {
            mapProgressLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN));
        }

        // While the player stands on the start node only the bar background and "0% complete" are
        // shown.
        if(startNode.getNodeId().equals(occupiedNode.getNodeId())){
            if(initialProgressBar == null)
                initialProgressBar = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROGRESS_BAR_BG);
            progressBarContainer.add(initialProgressBar);
            mapProgressLabel.setText("0% complete");

            float posX = progressBarContainer.getX() + mapProgressLabel.getWidth()/2;
            float posY = progressBarContainer.getY() + mapProgressLabel.getHeight()/2;
            mapProgressLabel.setPosition(posX, posY);

        }else {

            // Integer math, so the start and final nodes need different x positions or the
            // division throws. Example: start 10, final 110, occupied 60 gives 50; occupied 130
            // gives 120, folded to 80; occupied -10 gives -20, shown as 20.
            int completedPercentage = (occupiedNode.getPositionX() - startNode.getPositionX()) * 100 / (finalNode.getPositionX() - startNode.getPositionX());

            if (completedPercentage > 100) {
                completedPercentage = 200 - completedPercentage;    // for rewinding..
            } else if (completedPercentage < 0) {
                completedPercentage = completedPercentage * -1;
            }

            if (progressBar == null) {
                // Built once with a 0 to 100 range and then updated with the percentage on later
                // refreshes.
                progressBar = new ProgressBar(UiAsset.TRAIL_SWEEPER_PROGRESS_BAR_BG, UiAsset.TRAIL_SWEEPER_PROGRESS_VALUE, null, UiAsset.TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT, UiAsset.TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT, 0L, 100L, 0L, 0L, 0, 0, 1, true);
            }
            progressBar.updateProgress(completedPercentage);


            progressBarContainer.add(progressBar);
            progressBar.addTopPad(AssetConfig.scale(4));
            progressBar.getCells().get(0).padLeft(AssetConfig.scale(3));

            mapProgressLabel.setText(completedPercentage + "% complete");
            float posX = progressBarContainer.getX() + progressBar.getWidth() / 2 - mapProgressLabel.getWidth() / 2;
            float posY = progressBarContainer.getY() + progressBar.getHeight() / 2 - mapProgressLabel.getHeight() / 2;
        }
        // A fresh label container is stacked under the bar, with negative top padding one bar
        // height plus scale(3), so the label is drawn over the bar.
        labelContainer = new Container();
        labelContainer.add(mapProgressLabel);
        progressBarContainer.row();
        progressBarContainer.add(labelContainer);
        labelContainer.padTop(UiAsset.TRAIL_SWEEPER_PROGRESS_BAR_BG.getHeight() * (-1) - AssetConfig.scale(3));
        addActor(progressBarContainer);
        progressBarContainer.setTouchable(Touchable.disabled);
    }

    /**
     * Clears the global quest override flags set on open and logs the exit action with an empty
     * source.
     */
    @Override
    public void stash(boolean removeFromAll) {
        super.stash(removeFromAll);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, false);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, false);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, false);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, false);
        logBIEvent("",exit_reason);
    }

    /**
     * Dropping the static map makes the next constructor, or the next act() of a popup still
     * shown, pick a selection from scratch.
     */
    public static void disposeOnFinish() {
        currentSelectedMap = null;
    }

    public static TrailSweeperMap getCurrentMapSelected(){
        return TSMapSelectionPopUp.currentSelectedMap;
    }

    /**
     * Only the map is stored; the group follows from it the next time initCurrentGroupAndMap runs.
     */
    public static void setCurrentMapSelected(TrailSweeperMap currentMap){
        currentSelectedMap = currentMap;
    }

    /**
     * This popup queues no extra textures; its images are loaded on demand with TextureAsset.get.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * The player agreed to drop the map blocking the slot of the selected map's kind. That map is
     * read before the slot is cleared, reset and set back to ACTIVATED, the selected map's popup
     * opens, and the slot is emptied so the selected map can take it.
     */
    @Override
    public void onConfirm() {

        TrailSweeperMap map = null;
        if(currentSelectedMap.isLEMap()){
            map = trailsweeper.getCurrentLEMapInProgress();
        }else{
            map = trailsweeper.getCurrentMapInProgress();
        }
        trailsweeper.resetMap(map, false, source, false);
        stash();
        PopupGroup.getInstance().addPopUp(new TSMapPopUp(getSelectedMapBackgroundAsset(), currentSelectedMap, source));
        map.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);

        if(currentSelectedMap.isLEMap()){
            trailsweeper.setCurrentLEMapInProgress(null);
        }else{
            trailsweeper.setCurrentMapInProgress(null);
        }

    }

    /**
     * Declining the confirmation moves the selection to the map holding the slot of the same kind,
     * through the same path as clicking it in the list.
     */
    @Override
    public void onCancel() {
        String assetId = "ui/trailsweeper/"+currentSelectedMap.getMapId()+"_bg.png";
        TextureAsset mapAsset = TextureAsset.get(assetId, false);
        UiAsset parentMapBG = new UiAsset(mapAsset);

        if(currentSelectedMap.isLEMap()){
            if(trailsweeper.getCurrentLEMapInProgress()!=null){
                WidgetId currMapWidgetId = WidgetId.MAP_BUTTON.setSuffix(trailsweeper.getCurrentLEMapInProgress().getMapId());
                click(currMapWidgetId);
            }
        }else{
            if(trailsweeper.getCurrentMapInProgress()!=null){
                WidgetId currMapWidgetId = WidgetId.MAP_BUTTON.setSuffix(trailsweeper.getCurrentMapInProgress().getMapId());
                click(currMapWidgetId);

            }
        }

    }

    /**
     * Builds the background from "ui/trailsweeper/<mapId>_bg.png", the same path showMapPopup and
     * onCancel build themselves.
     */
    private UiAsset getSelectedMapBackgroundAsset() {
        String assetId = "ui/trailsweeper/"+currentSelectedMap.getMapId()+"_bg.png";
        TextureAsset mapAsset = TextureAsset.get(assetId, false);
        return new UiAsset(mapAsset);
    }

    /**
     * Equal ids compare as 0; otherwise the lower display order sorts first. Different ids never
     * give 0, so a sorted set keeps two maps with equal display order.
     */
    static class MapComparator implements Comparator<TrailSweeperMap> {
        private MapComparator() {
        }
        @Override
        public int compare(TrailSweeperMap o1, TrailSweeperMap o2) {
            if (o1.getMapId().equals(o2.getMapId())) {
                return 0;
            } else {
                if(o1.getDisplayOrder() > o2.getDisplayOrder())
                    return 1;
                else
                    return -1;
            }
        }
    }

    /**
     * Same rule for groups, using getdisplayOrder: equal ids give 0, otherwise ascending display
     * order, and different ids never give 0.
     */
    static class GroupComparator implements Comparator<TrailSweeperMapGroup> {
        private GroupComparator() {
        }
        @Override
        public int compare(TrailSweeperMapGroup o1, TrailSweeperMapGroup o2) {
            if (o1.getGroupId().equals(o2.getGroupId())) {
                return 0;
            } else {
                if(o1.getdisplayOrder() > o2.getdisplayOrder())
                    return 1;
                else
                    return -1;
            }
        }
    }
}
