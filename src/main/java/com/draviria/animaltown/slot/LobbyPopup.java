/*
 * Builds a fullscreen lobby popup for one minigame actor: a horizontally scrolling row of slot
 * machine tiles, plus an upgrade button while the asset can be upgraded. Tiles are collected for
 * every level from 1 up to the asset's max level and sorted by display order. Tiles at or below
 * the user's asset level show the slot's rewards and open a MiniGameSlotsPopup when clicked.
 * Higher tiles show a lock and that level's upgrade price. Upgrading spends the first listed
 * upgrade cost or opens a JamPopup when the user is short, then replaces this popup with a rebuilt
 * one. The static savedActor is written by every constructor call and is what the no-argument
 * constructor reuses, so an actor-taking construction must come first.
 */
package com.draviria.animaltown.slot;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.MinigameActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyPopup extends PopUp {
    private MinigameActor actor;
    private CustomSkin skin = KiwiGame.getSkin();
    /**
     * Overwritten on every construction, so it always holds the actor of the most recently built
     * lobby.
     */
    public static MinigameActor savedActor;
    /**
     * Kept so the item table can be reached through the pane's widget when the tiles are filled
     * in.
     */
    ScrollPane itemsMenuScrollPane;

    /**
     * Reuses the last actor passed to the other constructor; until one has been passed, savedActor
     * is null and actor.getLevel() would throw.
     */
    public LobbyPopup() {
        this(savedActor);
    }

    /**
     * The background is added before the contents so the scroll window image sits behind the tile
     * row. The padded chest textures are pinned last, after the tiles that reference them exist.
     */
    public LobbyPopup(MinigameActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LOBBY_POPUP);
        this.savedActor = actor;
        this.actor = actor;

        initializeBackground();
        // The close-button offset is the full popup width for English and 40 less for every other
        // locale; the title shows the actor's current level.
        initTitleAndCloseButton("Lobby - " + UiText.LEVEL.getText() + actor.getLevel(), (int) AssetConfig.scale(410.0f), (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_44_WHITE, false);
        initializeContents(actor);
        setAsInDisposable();
    }

    /**
     * Marks the padded chest textures and the default slot texture as non-disposable while the
     * lobby is open. setAsDisposable releases the same five when the popup is closed.
     */
    private void setAsInDisposable() {
        UiAsset.AXE_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
        UiAsset.AXE_SLOT_CHEST_PADDED.getAsset().isLoaded();
        UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
        UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset().isLoaded();
        UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
        UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset().isLoaded();
        UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset().setAsInDisposableAsset();
        UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset().isLoaded();
        UiAsset.SLOT_DEFAULT.getAsset().setAsInDisposableAsset();
        UiAsset.SLOT_DEFAULT.getAsset().isLoaded();
    }

    /**
     * Called only from the close-button branch of click, after the popup has been stashed.
     */
    private void setAsDisposable() {
        UiAsset.AXE_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
        UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
        UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
        UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset().setAsDisposableAsset();
        UiAsset.SLOT_DEFAULT.getAsset().setAsDisposableAsset();
    }

    /**
     * Centers the scroll window horizontally, nudged one scaled unit left, and places it 70 scaled
     * units above the bottom.
     */
    private void initializeBackground() {
        Image scrollWindowAindow = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        scrollWindowAindow.setX((getWidth() - scrollWindowAindow.getWidth()) / 2 - AssetConfig.scale(1f));
        scrollWindowAindow.setY(AssetConfig.scale(70f));

        addActor(scrollWindowAindow);
    }

    private void initializeContents(MinigameActor actor) {
        Table itemsMenuTable = new Table();

        itemsMenuScrollPane = new ScrollPane(itemsMenuTable);
        // The first argument leaves X scrolling on and the second disables Y, so the tiles scroll
        // sideways only.
        itemsMenuScrollPane.setScrollingDisabled(false, true);

        // The -50 top padding pulls the row up into the title area; it is overridden below when
        // the upgrade button is added.
        Cell scrollPaneCell = add(itemsMenuScrollPane).top().expand().left().padLeft(AssetConfig.scale(33.0f)).padTop(AssetConfig.scale((float) -50));
        fillInItemMenuTable(itemsMenuScrollPane, actor);

        // The preferred width is four tiles plus 18 scaled units, so about four tiles are visible
        // before scrolling.
        scrollPaneCell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4 + AssetConfig.scale(18f));
        itemsMenuTable.align(Align.left);

        // The upgrade button appears only when the actor is upgradable and either no next activity
        // is queued or the current state's activity is not an upgrade. When it is added, the
        // pane's top padding changes from -50 to 32 to make room.
        if (actor.isUpgradable() && (actor.userAsset.getNextActivity() == null || !actor.userAsset.getState().getActivity().isUpgrade())) {
            addTextButton(UiAsset.BUTTON_LARGE, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), skin.getStyle(TextButtonStyleName.UPGRADE_BUTTON), true).right().padRight(AssetConfig.scale(33.0f)).bottom().padBottom(AssetConfig.scale(25.0f));
            scrollPaneCell.padTop(AssetConfig.scale(32.0f));
        }

    }

    /**
     * Each active slot type found for level i becomes a tile whose contractId is i. For maxLevel
     * 3, that is levels 1, 2 and 3, and a maxLevel of 0 leaves the table empty.
     */
    public void fillInItemMenuTable(ScrollPane scrollPane, MinigameActor actor) {
        Table itemTableTable = (Table) scrollPane.getWidget();
        int maxLevel = actor.userAsset.getAsset().getMaxLevel();
        List<LobbyItem> slotMachines = new ArrayList<LobbyItem>();
        for (int i = 1; i <= maxLevel; i++) {
            List<SlotType> slotTypes = AssetHelper.getSlotTypes(i);
            for (SlotType slotType : slotTypes) {
                if (slotType.isActive())
                    slotMachines.add(new LobbyItem(i, actor, this, slotType));
            }
        }

        // Sorts ascending by displayOrder. Collections.sort is stable, so tiles with equal orders
        // keep their level order.
        Collections.sort(slotMachines, new Comparator<LobbyItem>() {
            @Override
            public int compare(LobbyItem o1, LobbyItem o2) {
                return o1.slotType.displayOrder - o2.slotType.displayOrder;
            }
        });

        for (LobbyItem item : slotMachines) {
            // Each tile is wrapped in a TransformableContainer and separated from the next by 5
            // scaled units.
            itemTableTable.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5f));
        }
    }

    /**
     * Close both stashes the popup and releases the pinned textures. Ids other than upgrade and
     * close fall through to PopUp's handling.
     */
    public void click(IWidgetId buttonWidgetId) {
        WidgetId widgetId = (WidgetId) buttonWidgetId;
        switch (widgetId) {
            case UPGRADE_BUTTON:
                upgrade();
                break;
            case CLOSE_BUTTON:
                stash(true);
                setAsDisposable();
                break;
            default:
                super.click(buttonWidgetId);
        }
    }

    /**
     * Prices the next level (current level plus 1) from the first upgrade cost. Example: at level
     * 2 with a cost of 500 silver, a user holding 300 gets the JamPopup. A user holding 800 starts
     * the upgrade transition, and the server event carries {SILVER: -500}.
     */
    void upgrade() {
        DbResource.Resource resource = getRequiredResource(actor.getLevel() + 1);
        int resourceCount = getRequiredResourceCount(actor.getLevel() + 1);
        if (User.getResourceCount(resource) < resourceCount) {
            JamPopup.show(actor.userAsset.getAsset(), resource, resourceCount, JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
        } else {
            actor.checkAndStartSpecifiedStateTransition(actor.userAsset.getAsset().getUpgradeState(), actor.getStateCost(actor.userAsset.getAsset().getUpgradeState(), actor.getLevel() + 1));
            actor.checkAndDoTransition();

            Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();
            resources.put(resource, -resourceCount);
            actor.sendActvityStartEventToServer(resources);

            // Rebuilds the lobby so the tiles and the upgrade button reflect the new state.
            refreshTabs();
        }
    }

    /**
     * Stashes this popup first, then re-adds a registered LOBBY_POPUP if PopupGroup still finds
     * one. Otherwise it adds a freshly built lobby for the same actor.
     */
    void refreshTabs() {
        stash();
        PopUp lobbyPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LOBBY_POPUP);
        if (lobbyPopup == null) {
            lobbyPopup = new LobbyPopup(actor);
        }
        PopupGroup.getInstance().addPopUp(lobbyPopup);
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Declares the tile and both shop cost textures as required by this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.GENERATOR_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * One slot machine tile. contractId is the level whose slot types produced it, and it decides
     * locking and pricing. count tallies how many resources have payouts for this slot type.
     */
    private class LobbyItem extends VerticalContainer implements IClickListener {
        int contractId;
        int count = 0;

        private LobbyPopup parent;
        private MinigameActor actor;
        private SlotType slotType;

        Container buttonContainer;

        public LobbyItem(int contractId, MinigameActor actor, LobbyPopup parent, SlotType slotType) {
            super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);
            this.contractId = contractId;
            this.parent = parent;
            this.actor = actor;
            this.slotType = slotType;
            // Makes the whole tile receive touches, so tapping anywhere on it reaches click.
            setTouchable(Touchable.enabled);
            count = 0;
            initialize();
        }

        /**
         * Unlocked tiles show the name, the icon, up to three reward buttons and the click
         * listener. Locked tiles show the name, the icon under a lock overlay and a price button.
         */
        private void initialize() {
            if (!isLocked()) {
                Label name = new Label(slotType.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
                name.setAlignment(Align.center);

                add(name).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5f));

                //getImage asset for the given type
                addImage(getImage(slotType.getIcon()));
                addImage(UiAsset.UPTO).padTop(AssetConfig.scale(2f));

                buttonContainer = new VerticalContainer(UiAsset.SLOT_BOX);

                // The fixed order ENERGY, AXE, GOLD, SILVER, CHEER decides which rewards get
                // buttons. The first two resources with payouts are added during the loop, and the
                // last one found is remembered.
                DbResource.Resource[] resources = new DbResource.Resource[]{DbResource.Resource.ENERGY, DbResource.Resource.AXE, DbResource.Resource.GOLD, DbResource.Resource.SILVER, DbResource.Resource.CHEER};
                UiAsset imgAsset = null;
                List<SlotPayout> rewards = null;
                for (int i = 0; i < resources.length; i++) {
                    DbResource.Resource res = resources[i];
                    UiAsset curImg = getImage3(res);
                    List<SlotPayout> followOnRewards = AssetHelper.getRewardsForSlotType(res.getAbsoluteName(), slotType.id);
                    if (null != followOnRewards && followOnRewards.size() > 0) {
                        if (count < 2) {
                            addReward(curImg, followOnRewards);
                        }
                        count++;
                        imgAsset = curImg;
                        rewards = followOnRewards;
                    }
                }
                // Example: with payouts for AXE, GOLD and CHEER, AXE and GOLD are added in the
                // loop and CHEER here, giving three buttons. With four or more, only two buttons
                // appear, followed by the AND_MORE image.
                if (count == 3) {
                    addReward(imgAsset, rewards);
                } else if (count > 3) {
                    buttonContainer.addImage(UiAsset.AND_MORE).padBottom(AssetConfig.scale(0f)).padTop(AssetConfig.scale(10f));
                }

                add(buttonContainer).padBottom(AssetConfig.scale(5f));
                // The tile registers itself as its own listener, so taps reach the click method
                // below.
                addListener(getListener());
                setListener(this);
            } else {
                setBackground(UiAsset.GENERATOR_ITEM_TILE);
                // The contract title replaces "#" with the tile's level.
                Label titleLabel = new Label(UiText.CONTRACT.getText().replace("#", "" + contractId), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
                titleLabel.setAlignment(Align.center, Align.center);

                Label name = new Label(slotType.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
                name.setAlignment(Align.center);

                add(name).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(25f));

                addImage(getImage(slotType.getIcon())).padTop(AssetConfig.scale(30f));
                addActor(new TextureAssetImage(UiAsset.SLOT_LOCKED.getAsset()));

                // The price shown is the first upgrade cost for this tile's level, falling back to
                // silver and 0 when none is defined.
                DbResource.Resource res = parent.getRequiredResource(contractId);
                int resCount = parent.getRequiredResourceCount(contractId);
                TextButton.TextButtonStyle buyButtonStyle = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
                addTextButton(getImage3(res), WidgetId.SHOP_BUY_BUTTON, format(resCount), buyButtonStyle, false).bottom().padBottom(AssetConfig.scale(30f)).padRight(AssetConfig.scale(10f)).expand();

            }
        }

        /**
         * The button shows the resource icon with the formatted maximum payout overlaid at (85,
         * 20) scaled inside the button. Nothing is added for a null or empty list.
         */
        void addReward(UiAsset img, List<SlotPayout> rewards) {
            if (rewards != null && rewards.size() > 0) {
                float padTop = AssetConfig.scale(5f);
                //for first one don't give padding
                if (count == 0) {
                    padTop = AssetConfig.scale(0f);
                }
                int maxQuantity = getMaxPayout(rewards);
                Cell cell = buttonContainer.addButton(img, WidgetId.SHOP_BUY_BUTTON).padTop(padTop);
                Container c = new Container();
                c.setX(AssetConfig.scale(85f));
                c.setY(AssetConfig.scale(20f));
                c.addLabel(format(maxQuantity), skin.getStyle(LabelStyleName.BOLD_18_WHITE));
                ((TransformableButton) cell.getWidget()).getButton().addActor(c);

            }
        }

        /**
         * The upgrade id triggers parent.upgrade only when this tile is exactly the next level,
         * and the click is logged either way. Any other id opens the slot popup only for an
         * unlocked tile and logs the click as "lobby_item".
         */
        public void click(IWidgetId buttonWidgetId) {
            Map<String, String> dataMap = new HashMap<String, String>();
            WidgetId widgetId = (WidgetId) buttonWidgetId;
            switch (widgetId) {
                case UPGRADE_BUTTON:
                    if (contractId == actor.userAsset.getLevel() + 1) {
                        parent.upgrade();
                    }
                    logClickEvent(WidgetId.LOBBY_POPUP.getName(), WidgetId.UPGRADE_BUTTON.getName(), "" + slotType.id, dataMap);
                    break;

                default:
                    if (!isLocked())
                        PopupGroup.getInstance().addPopUp(new MiniGameSlotsPopup(slotType.id, parent));
                    logClickEvent(WidgetId.LOBBY_POPUP.getName(), "lobby_item", "" + slotType.id, dataMap);
                    break;
            }
        }

        /**
         * Example: with the user's asset at level 2, tiles for levels 1 and 2 are unlocked and
         * level 3 is locked.
         */
        @Override
        public boolean isLocked() {
            return contractId > actor.userAsset.getLevel() ? true : false;
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }

    /**
     * Returns the largest quantity, or 0 for an empty list or when no quantity is positive.
     */
    int getMaxPayout(List<SlotPayout> rewards) {
        int c = 0;
        for (SlotPayout reward : rewards) {
            if (reward.quantity > c)
                c = reward.quantity;
        }
        return c;
    }

    /**
     * Only the first cost entry for the level is used, so any further costs never affect the
     * displayed price or the affordability check. Returns 0 when there is no upgrade state or no
     * cost for that level.
     */
    int getRequiredResourceCount(int level) {
        AssetState upgradeState = actor.userAsset.getAsset().getUpgradeState();
        if (upgradeState != null) {
            List<AssetStateCost> costs = upgradeState.getAllCosts(level);
            if (costs != null && costs.size() > 0) {
                return costs.get(0).quantity;
            }
        }
        return 0;
    }

    /**
     * Mirrors getRequiredResourceCount, reading the same first entry, and falls back to SILVER
     * when no cost exists.
     */
    DbResource.Resource getRequiredResource(int level) {
        AssetState upgradeState = actor.userAsset.getAsset().getUpgradeState();
        if (upgradeState != null) {
            List<AssetStateCost> costs = upgradeState.getAllCosts(level);
            if (costs != null && costs.size() > 0) {
                return costs.get(0).getResource();
            }
        }
        return DbResource.Resource.SILVER;
    }

    /**
     * Matches the icon name exactly, so case matters; an unknown name falls back to the silver
     * slot image, and a null name throws NullPointerException.
     */
    public static UiAsset getImage(String asset) {
        if (asset.equals("silver")) {
            return UiAsset.SLOT_SILVER;
        } else if (asset.equals("gold")) {
            return UiAsset.SLOT_GOLD;
        } else if (asset.equals("cheer")) {
            return UiAsset.SLOT_CHEER;
        } else if (asset.equals("bundle")) {
            return UiAsset.SLOT_BUNDLE;
        } else if (asset.equals("axe")) {
            return UiAsset.SLOT_AXE;
        } else if (asset.equals("energy")) {
            return UiAsset.SLOT_ENERGY;
        }
        return UiAsset.SLOT_SILVER;
    }

    /**
     * A resource outside the five cases gets the silver variant.
     */
    public static UiAsset getImage2(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SLOT_SILVER2;
            case GOLD:
                return UiAsset.SLOT_GOLD2;
            case CHEER:
                return UiAsset.SLOT_CHEER2;
            case AXE:
                return UiAsset.SLOT_AXE2;
            case ENERGY:
                return UiAsset.SLOT_ENERGY2;
        }
        return UiAsset.SLOT_SILVER2;
    }

    public static UiAsset getImage3(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SLOT_SILVER3;
            case GOLD:
                return UiAsset.SLOT_GOLD3;
            case CHEER:
                return UiAsset.SLOT_CHEER3;
            case AXE:
                return UiAsset.SLOT_AXE3;
            case ENERGY:
                return UiAsset.SLOT_ENERGY3;
        }
        return UiAsset.SLOT_SILVER3;
    }

    /**
     * Returns null for a resource outside the five cases, so callers must handle null.
     */
    public static UiAsset getSlotPaddedImage(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SILVER_SLOT_CHEST_PADDED;
            case GOLD:
                return UiAsset.GOLD_SLOT_CHEST_PADDED;
            case CHEER:
                return UiAsset.CHEER_SLOT_CHEST_PADDED;
            case AXE:
                return UiAsset.AXE_SLOT_CHEST_PADDED;
            case ENERGY:
                return UiAsset.ENERGY_SLOT_CHEST_PADDED;
        }
        return null;
    }

    public static UiAsset getBuyButtonAsset(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SHOP_COIN_COST;
            case GOLD:
                return UiAsset.SHOP_GOLD_COST;
            case CHEER:
                return UiAsset.SHOP_CHEER_COST;
            case AXE:
                return UiAsset.SHOP_AXE_COST;
            case ENERGY:
                return UiAsset.SHOP_ENERGY_COST;
        }
        return null;
    }

    public static UiAsset getSpinNowAsset(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SILVER_SPIN_NOW_ICON;
            case GOLD:
                return UiAsset.GOLD_SPIN_NOW_ICON;
            case CHEER:
                return UiAsset.CHEER_SPIN_NOW_ICON;
            case AXE:
                return UiAsset.AXE_SPIN_NOW_ICON;
            case ENERGY:
                return UiAsset.ENERGY_SPIN_NOW_ICON;
        }
        return null;
    }

    /**
     * Silver, cheer and energy share the same reel background.
     */
    public static UiAsset getSpinBGAsset(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SLOT_REEL_BG2;
            case GOLD:
                return UiAsset.SLOT_REEL_BG3;
            case CHEER:
                return UiAsset.SLOT_REEL_BG2;
            case AXE:
                return UiAsset.SLOT_REEL_BG4;
            case ENERGY:
                return UiAsset.SLOT_REEL_BG2;
        }
        return null;
    }

    /**
     * Integer division truncates: 999 stays "999", 1500 becomes "1k" and 12345 becomes "12k".
     */
    public static String format(int count) {
        if (count >= 1000) {
            return count / 1000 + "k";
        }
        return count + "";
    }

    /**
     * Writes three keys into the caller's map, replacing any values already under them. It then
     * logs a "generic_click" event tagged with the user's XP level.
     */
    public static void logClickEvent(String screen, String widget, String id, Map<String, String> customPayLoadMap) {
        customPayLoadMap.put("popup", screen);
        customPayLoadMap.put("button", widget);
        customPayLoadMap.put("type", id);
        EventManager.logBIEvent("generic_click", User.getLevel(DbResource.Resource.XP), customPayLoadMap);
    }
}
