/*
 * Runs one slot-machine mini-game screen for a single slot type, with one reel per active machine
 * of that type, a stop-spin button, a refresh-bet button and three buttons for handling a won
 * asset. The reels call back into it: onSpinStart dims and locks the other reels, onSpinStopping,
 * onSpinStop and onFullStop re-enable controls in stages, and activateAssetButton hands over a
 * reward asset that the cancel, move-in and move-out clicks then consume. activeReel and asset are
 * the shared state these callbacks and click handlers read. Sounds are paused while the popup is
 * open and resumed on stash.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.MinigameActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.AnnouncerAnimationHandler;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MiniGameSlotsPopup extends PopUp implements IClickListener {

    private Asset asset;
    private Container buttonContainer;
    /**
     * Remembers the last slot type opened so the one-argument constructor can reopen the same
     * type.
     */
    private static int savedSlotType;
    ScrollPane itemsMenuScrollPane;
    private TransformableButton cancelButton;
    private TransformableButton moveInButton;
    private TransformableButton moveOutButton;
    private Button stopSpinButton;
    private Button refreshButton;
    private VerticalContainer slotsContainer;


    LobbyPopup lobbyPopup;
    public Container resourceBar = null;
    public boolean playedFlag = false;
    public SlotReel activeReel;
    /**
     * Filled by fillInItemMenuTable during initializePopup, so it is complete before the
     * constructor sizes fadeImages.
     */
    private List<SlotReel> reels = new ArrayList<SlotReel>();
    private int slotType;
    TextureAssetImage fadeImages[];
    Container leftConainer;
    TextureAssetImage tickImage;
    private AnnouncerAnimationHandler animHandler;

    /**
     * Reuses savedSlotType, which is 0 until a popup has been built with an explicit type.
     */
    public MiniGameSlotsPopup(LobbyPopup lobbyPopup) {
        this(savedSlotType, lobbyPopup);
    }

    public MiniGameSlotsPopup(int slotType, LobbyPopup lobbyPopup) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SLOT_POPUP);
        savedSlotType = slotType;
        this.slotType = slotType;
        this.lobbyPopup = lobbyPopup;
        // Must run before the overlay and announcer setup below, because it fills reels and
        // creates leftConainer.
        initializePopup();

        UiAsset.SLOT_DEFAULT.getAsset().load();
        UiAsset.SLOT_DEFAULT.getAsset().setAsInDisposableAsset();
        UiAsset.SLOT_AXE.getAsset().load();
        UiAsset.SLOT_AXE.getAsset().setAsInDisposableAsset();
        UiAsset.SLOT_SILVER.getAsset().load();
        UiAsset.SLOT_SILVER.getAsset().setAsInDisposableAsset();
        UiAsset.SLOT_GOLD.getAsset().load();
        UiAsset.SLOT_GOLD.getAsset().setAsDisposableAsset();
        UiAsset.SLOT_CHEER.getAsset().load();
        UiAsset.SLOT_CHEER.getAsset().setAsInDisposableAsset();
        UiAsset.SLOT_BUNDLE.getAsset().load();
        UiAsset.SLOT_BUNDLE.getAsset().setAsInDisposableAsset();

        // Paired with resumeAll in stash, and repeated by onResume.
        AssetConfig.soundManager.pauseAll();

        // One fade overlay for every reel except the one that is spinning
        if (reels.size() > 0) {
            // With no active machines no array is made and fadeImages stays null.
            fadeImages = new TextureAssetImage[reels.size() - 1];
            for(int i=0;i<fadeImages.length;i++){
                fadeImages[i] = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
                fadeImages[i].addAction(Actions.alpha(0.4f, 0.1f));
                // Scales each overlay to a 184 by 260 scaled area whatever the texture size.
                fadeImages[i].setScaleX(AssetConfig.scale(184)/fadeImages[i].getWidth());
                fadeImages[i].setScaleY(AssetConfig.scale(260)/fadeImages[i].getHeight());
            }
        }
         
        tickImage = new TextureAssetImage(UiAsset.EDIT_CONFIRM_BUTTON);
        tickImage.setX(AssetConfig.scale(335));
        tickImage.setY(AssetConfig.scale(15));
        addActor(tickImage);
        tickImage.setVisible(false);
        
        // Uses the container built in initializePopup, so this must follow that call.
        animHandler = new AnnouncerAnimationHandler(leftConainer);
        animHandler.init();
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the announcer animation each frame along with the popup's own actors.
        animHandler.act(delta);
    }

    private void initializePopup() {
        initTitleAndCloseButton(AssetHelper.getSlotType(slotType).getName(), (int) AssetConfig.scale(415), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);
        slotsContainer = new VerticalContainer((int) AssetConfig.scale(580), (int) AssetConfig.scale(350));

        resourceBar = new Container();
        Shop.initResourceBar(this, resourceBar, AssetConfig.scale(-750), AssetConfig.scale(40));

        Container scrollWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        Table table = new Table();
        itemsMenuScrollPane = new ScrollPane(table);
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        fillInItemMenuTable(itemsMenuScrollPane, null);
        // Fills the horizontally scrolling table with one reel per active machine; vertical
        // scrolling is disabled on the line above.
        scrollWindow.add(itemsMenuScrollPane).padLeft(AssetConfig.scale(10));
        slotsContainer.add(scrollWindow).padBottom(AssetConfig.scale(0)).padTop(AssetConfig.scale(5));

        buttonContainer = new Container(WidgetId.ACHIEVEMENT_BUTTON);
        // Built before the text buttons so it sits first in the row.
        buttonContainer.add(getPlacementContainer()).right().padRight(AssetConfig.scale(70));
        buttonContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID, WidgetId.STOP_SPIN_BUTTON, UiText.MINIGAME_SLOTS_STOP_SPIN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
        buttonContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID, WidgetId.REFRESH_BET_BUTTON, "REFRESH BET", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
        slotsContainer.add(buttonContainer).padBottom(AssetConfig.scale(10));

        stopSpinButton = (Button)buttonContainer.getCell(WidgetId.STOP_SPIN_BUTTON).getWidget();
        Cell cell = stopSpinButton.getCells().get(0);
        cell.padBottom(AssetConfig.scale(2));

        refreshButton = (Button)buttonContainer.getCell(WidgetId.REFRESH_BET_BUTTON).getWidget();
        Cell cell1 = refreshButton.getCells().get(0);
        cell1.padBottom(AssetConfig.scale(2));
        refreshButton.invalidate();

        buttonContainer.setTouchable(Touchable.enabled);
        buttonContainer.setListener(this);
        // Starts with stop-spin disabled because no reel is spinning yet.
        onSpinStopping();

        slotsContainer.setTouchable(Touchable.enabled);
        slotsContainer.setX(AssetConfig.scale(200));
        slotsContainer.setListener(this);

        addActor(slotsContainer);

        leftConainer = new VerticalContainer();
        Container c = new Container();
        c.setBackground(UiAsset.SALE_TIMER_MEDIUM);
        SlotType slotTypeData = AssetHelper.getSlotType(slotType);
        // The countdown label is added only when the slot type has an end time.
        if(slotTypeData.endTime != null){
            c.add(new TimerLabel(slotTypeData.getSpecialTime("endTime"), "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, false))).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-5));
            leftConainer.add(c).padTop(AssetConfig.scale(-260)).padLeft(AssetConfig.scale(-40));
        }
        leftConainer.setY(AssetConfig.scale(200));
        leftConainer.setX(AssetConfig.scale(125));
        addActor(leftConainer);
    }

    /**
     * Builds the cancel, move-out and move-in buttons for a won asset; all start disabled until
     * activateAssetButton supplies an asset.
     */
    Container getPlacementContainer() {
        Container cont = new Container();
        cont.setTouchable(Touchable.enabled);
        cont.setListener(this);

        Cell cancelCell = cont.addButton(UiAsset.SLOT_CLOSE, UiAsset.SLOT_CLOSE_D, WidgetId.CANCEL).top().expand().padTop(0).padLeft(AssetConfig.scale(8));
        cancelButton = (TransformableButton) cancelCell.getWidget();
        ((TransformableButton) cancelCell.getWidget()).padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        Cell moveOutCell = cont.addButton(UiAsset.SLOT_OUT, UiAsset.SLOT_OUT_D, WidgetId.MOVE_OUT).top().expand().padTop(0).padRight(AssetConfig.scale(0));
        moveOutButton = (TransformableButton) moveOutCell.getWidget();
        ((TransformableButton) moveOutCell.getWidget()).padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        Cell moveInCell = cont.addButton(UiAsset.SLOT_IN, UiAsset.SLOT_IN_D, WidgetId.MOVE_IN).top().expand().padTop(0).padRight(AssetConfig.scale(14));
        ((TransformableButton) moveInCell.getWidget()).padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
        moveInButton = (TransformableButton) moveInCell.getWidget();

        // Called only after all three button fields are assigned, since it touches each one.
        disableAssetButtons();

        return cont;
    }

    /**
     * Asks every reel to refresh its own bet.
     */
    void refreshBets(){
        if(reels != null)
            for(SlotReel reel : reels) {
                reel.refreshBet();
            }
    }

    /**
     * Inactive machines are skipped, so reels holds only the machines that are shown; the second
     * parameter is unused here.
     */
    public void fillInItemMenuTable(ScrollPane scrollPane, MinigameActor minigameActor) {
        Table table = (Table)scrollPane.getWidget();
        List<SlotMachine> slotMachines = AssetHelper.getSlotMachineForSlotType(slotType);
        for(SlotMachine slotMachine : slotMachines) {
            if(!slotMachine.isActive()) {
                continue;
            }
            SlotReel reel = new SlotReel(slotMachine, this);
            reels.add(reel);
            table.add(new TransformableContainer(reel)).padRight(AssetConfig.scale(5));
        }
    }

    /**
     * Relies on asset having been set by activateAssetButton. Move-out is enabled only if a free
     * tile area of the asset's numTilesX by numTilesY size is available, so a large asset may
     * leave it disabled.
     */
    public void enableAssetButtons() {
        cancelButton.setTouchable(Touchable.enabled);
        cancelButton.enable();

        moveInButton.setTouchable(Touchable.enabled);
        moveInButton.enable();

        if (TileActor.isAvailableExcludingHelper(asset.numTilesX, asset.numTilesY)) {
            moveOutButton.setTouchable(Touchable.enabled);
            moveOutButton.enable();
        }
    }

    public void disableAssetButtons() {
        cancelButton.setTouchable(Touchable.disabled);
        cancelButton.disable();

        moveInButton.setTouchable(Touchable.disabled);
        moveInButton.disable();

        moveOutButton.setTouchable(Touchable.disabled);
        moveOutButton.disable();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


    /**
     * The switch handles only these widget ids; any other id falls through with no effect.
     */
    @Override
    public void click(IWidgetId widgetId) {
        Map<String, String> payload = new HashMap<String, String>();
        WidgetId id = (WidgetId) widgetId;
        int count;
        switch (id) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case STOP_SPIN_BUTTON:
                // Ignored when no reel is spinning.
                if(activeReel != null){
                    activeReel.stopSpin();
                    addPayload(payload);
                    LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.STOP_SPIN_BUTTON.getName(), "" + slotType, payload);
                }
                break;
            case REFRESH_BET_BUTTON:
                refreshBets();
                LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.REFRESH_BET_BUTTON.getName(), "" + slotType, payload);
                break;
            // Drops the reward asset; addPayload runs before asset is cleared so its id is still
            // logged.
            case CANCEL:
                disableAssetButtons();
                addPayload(payload);
                LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.CANCEL.getName(), "" + slotType, payload);
                asset = null;
                break;
            case MOVE_IN:
                // Free inventory slots are collectable slots minus occupied ones; for example 10
                // slots with 10 occupied gives 0, which opens the buy-slot popup unless the asset
                // already has an inventory entry, and the break leaves the asset and its buttons
                // untouched.
                count = User.getCollectableCount("inventorycollectable");
                count -= InventoryCombinedPopup.occupiedSlotCount;
                if (count <= 0) {
                    // pop up to buy slots
                    if(UserAsset.getInventoryUserAssetList(asset) == null){
                        InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                        break;
                    }
                }

                tickImage.setVisible(true);
                // Hides the confirmation tick after 1000 ms, run on a java.util.Timer thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        tickImage.setVisible(false);
                    }
                }, 1000);

                disableAssetButtons();
                asset.addToInventory();
                addPayload(payload);
                LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.MOVE_IN.getName(), "" + slotType, payload);
                asset = null;
                break;
            case MOVE_OUT:
                // Closes both this popup and the lobby before placement starts, so the placement
                // runs with neither popup showing.
                stash();
                lobbyPopup.stash();
                asset.startPlacement(WidgetId.SLOT_POPUP.name());
                addPayload(payload);
                LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.MOVE_OUT.getName(), "" + slotType, payload);
                asset = null;
                break;
        }
    }

    /**
     * Fills the analytics payload with machine id, resource name, wager and asset id, each only
     * when its source is present.
     */
    public void addPayload(Map<String, String> payload) {
        if(activeReel!= null){
            payload.put("third", "" + activeReel.wagerQuantity);
            if(activeReel.slotMachine != null){
                payload.put("first", "" + activeReel.slotMachine.id);
                payload.put("second", activeReel.slotMachine.getResourceName());
            }
        }
        if(asset != null){
            payload.put("fouth", asset.id);
        }
    }

    @Override
    public void stash(boolean animateStash) {
        super.stash(animateStash);
        for(SlotReel reel : reels) {
            reel.dispose();
            if(reel.isSpinning()){
                User.updateResourceCount(reel.slotMachine.getResource(), reel.wagerQuantity);
            }
        }
        AssetConfig.soundManager.resumeAll();
    }

    /**
     * Resets reward and layout on every other reel, locks it and puts one overlay on it; count
     * walks fadeImages, which has exactly one entry per non-spinning reel. The resource bar
     * refresh shows the resources after the bet.
     */
    public void onSpinStart(SlotReel slotReel) {
        playedFlag = true;
        activeReel = slotReel;
        int count = 0;
        for(SlotReel reel : reels){
            if( reel != slotReel){
                reel.reward = null;
                reel.initializeBettingAndRewardsLayout();
                reel.setTouchable(Touchable.disabled);
                reel.addActor(fadeImages[count++]);
            }
        }
        stopSpinButton.setTouchable(Touchable.enabled);
        stopSpinButton.setDisabled(false);
        refreshButton.setTouchable(Touchable.disabled);
        refreshButton.setDisabled(true);
        // Any unclaimed reward asset stops being actionable once a new spin begins.
        disableAssetButtons();
        Shop.updateResources(resourceBar);
        animHandler.onSpinStart();
    }

    public void onSpinStopping() {
        stopSpinButton.setTouchable(Touchable.disabled);
        stopSpinButton.setDisabled(true);
    }

    /**
     * Refresh-bet comes back only here, not in onSpinStop, so bets cannot be refreshed while the
     * reels are still settling.
     */
    public void onFullStop() {
        refreshButton.setTouchable(Touchable.enabled);
        refreshButton.setDisabled(false);
    }

    public void activateAssetButton(AssetSlotReward assetSlotReward) {
        asset = assetSlotReward.asset;
        enableAssetButtons();
    }

    /**
     * The guard skips reel and overlay handling when no spin was started; removing the overlays
     * lets onSpinStart add them again next spin.
     */
    public void onSpinStop() {
        if(activeReel != null){
            for(SlotReel reel : reels) {
                reel.setTouchable(Touchable.enabled);
            }
            for(TextureAssetImage image : fadeImages){
                image.remove();
            }
        }
        activeReel = null;
        Shop.updateResources(resourceBar);
        animHandler.onSpinStop();
    }

    /**
     * Pauses sounds again when the game resumes while this popup is showing.
     */
    public void onResume() {
        AssetConfig.soundManager.pauseAll();
    }
    
}
