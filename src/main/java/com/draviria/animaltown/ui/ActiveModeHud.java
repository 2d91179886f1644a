/*
 * Builds and drives the main game HUD. It holds a name plate with XP, level and rating, four
 * resource counters that open the market's shop, and a right-hand column with a menu toggle, a
 * challenge button and a market button. The toggle slides a separate extra-menu container up from
 * below the HUD or back down, draw shows or hides its buttons as they cross the market button's
 * height, and completed sets the menu's final visibility. Clicks from this table and from the
 * containers it registers itself on are routed into click, which dispatches on the widget id.
 * Visiting a neighbor swaps the right-hand column for a visit column and hides the resource
 * counters, and returning home swaps them back.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.TimerContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the listener of the HUD, the right-hand column, the challenge button and the
 * extra menu, so any id handled in click can arrive from any of them.
 */
public class ActiveModeHud extends HudBase {
    /**
     * hideVerticalHUD and showVerticalHUD write these status flags and draw reads them; because
     * they are static, every instance of this HUD shares them.
     */
    private static int VERTICAL_HUD_SHOWING = 1;
    private static int VERTICAL_HUD_HIDING = 0;
    private static int VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
    private static boolean VERTICAL_HUD_MOVING = false;
    /**
     * Starts at 1 and is incremented on each click of the vertical-menu toggle button.
     */
    private static long clickCount = 1;
    TextButton silverButton;
    TextButton goldButton;
    TextButton cheerButton;
    TextButton axeButton;
    Label xpButton;
    Label socialNotifications;
    public NamePlate namePlate;
    Cell<Container> namePlateCell;
    Button verticalHUDToggleButton;
    public BackButtonContainer backButton;

    Button marketButton;
    /**
     * The right-hand column. Its x anchors the extra menu horizontally, and its cell count sets
     * how high the menu slides.
     */
    public VerticalContainer marketAndVHUDContainer;
    /**
     * Free-floating menu that slides up from below the HUD. It is added with addActor rather than
     * as a table cell, so its x and y are set directly and not by layout.
     */
    public Container extraMenuHUD;
    public ChallengeHudContainer challengeHud;
    /**
     * Cells of the extra menu, captured once it is built. draw casts each widget to
     * TransformableButton, so any cell added to the menu must hold one.
     */
    private List<Cell> verticalHudCells;
    /**
     * The visibility that completed applies to the extra menu once a slide ends: true after a show
     * and false after a hide.
     */
    private boolean showExtraMenuHud = false;
    CustomSkin skin;

    /**
     * Built on each neighbor visit by initializeNeighborTown, then swapped into the right-hand
     * column's cell in place of the market column.
     */
    VerticalContainer socialVisitContainer;
    VerticalContainer neighborTownTimerContainer;
    TimerContainer neighborTownHarvestTimer;
    public static int linenumber;

    private SocialWidget socialWidget;
    Cell<TransformableButton> socialHUDButtonCell;
    Cell<TransformableButton> silverButtonCell;
    Cell<TransformableButton> goldButtonCell;
    Cell<TransformableButton> cheerButtonCell;
    Cell<TransformableButton> axeButtonCell;
    Cell<TransformableButton> marketButtonCell;
    Cell<TransformableButton> verticalHUDtoggleButtonCell;


    /**
     * The buttons must be built before the vertical menu, because the menu's slide targets read
     * marketAndVHUDContainer and marketButton.
     */
    public ActiveModeHud(int width, int height, CustomSkin skin) {
        super(width, height);
        this.skin = skin;
        setListener(this);
        initializeButtons();
        initializeNewVerticalHUD();
        this.setX(Config.HUD_BASE_X);
        this.setY(Config.HUD_BASE_Y);
        setListener(this);
    }

    /**
     * Adds cells to this table in order: name plate, then the silver, gold, cheer and axe buttons,
     * then the right-hand column. getCellByWidgetId indexes cells by that order, so reordering
     * these adds changes what it returns.
     */
    private void initializeButtons() {
        add(namePlate = new NamePlate()).padBottom(AssetConfig.scale(-7));

        TextButton.TextButtonStyle cheerStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_16_CUSTOM_WHITE);

        // Each resource button starts with empty text; updateResources fills in the formatted
        // counts later.
        silverButtonCell = addTextButton(DbResource.Resource.SILVER.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.SILVER_BUTTON, "", cheerStyle, false);
        silverButton = (TextButton) silverButtonCell.getWidget().getButton();
        goldButtonCell = addTextButton(DbResource.Resource.GOLD.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.GOLD_BUTTON, "", cheerStyle, false);
        goldButton = (TextButton) goldButtonCell.getWidget().getButton();
        cheerButtonCell = addTextButton(DbResource.Resource.CHEER.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.CHEER_BUTTON, "", cheerStyle, false);
        cheerButton = (TextButton) cheerButtonCell.getWidget().getButton();
        axeButtonCell = addTextButton(DbResource.Resource.AXE.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.AXE_BUTTON, "", cheerStyle, false);
        axeButton = (TextButton) axeButtonCell.getWidget().getButton();


        marketAndVHUDContainer = new VerticalContainer();
        add(marketAndVHUDContainer).expandX().right();
        marketAndVHUDContainer.setListener(this);

        verticalHUDtoggleButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
        // Registers the close-button asset as required here, because showVerticalHUD later swaps
        // it in as the toggle's up drawable.
        setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
        verticalHUDToggleButton = verticalHUDtoggleButtonCell.getWidget().getButton();

        // Outside the default location, the column gets a switch-location button; in the default
        // location it gets a back button instead. The back button is added with addActor, not as a
        // cell, so it does not count toward the column's cell count.
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            marketAndVHUDContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        }
        else {
            // The back button is its own listener, so its clicks do not go through click here.
            backButton = new BackButtonContainer(WidgetId.BACK_BUTTON);
            marketAndVHUDContainer.addActor(backButton);
            backButton.setListener(backButton);
            backButton.addListener(backButton.getListener());
        }

        challengeHud = new ChallengeHudContainer(WidgetId.HUD_CHALLENGE_BUTTON);
        challengeHud.setListener(this);
        challengeHud.addListener(challengeHud.getListener());
        // The button's size is its icon's: a Container without cells has no minimum size, and the HUD, shorter than
        // this column, lays it out at its minimum.
        marketAndVHUDContainer.add(new TransformableContainer(challengeHud)).minSize(challengeHud.getPrefWidth(), challengeHud.getPrefHeight())
                .padBottom(AssetConfig.scale(-5)).padTop(AssetConfig.scale(0));
        // The negative bottom pad pulls the market button down toward the HUD's bottom edge. Its
        // height is also the threshold that draw and hideVerticalHUD use for the extra menu.
        marketButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_SHOP_BUTTON, WidgetId.HUD_MARKET_BUTTON).
                padTop(AssetConfig.scale(5)).padBottom(AssetConfig.scale(-5)).padRight(AssetConfig.scale(3));
        marketButton = marketButtonCell.getWidget().getButton();

        // Every top-level cell expands vertically and aligns to the bottom, so the name plate,
        // counters and column share a common baseline.
        for(Cell cell : this.getCells()) {
            cell.expandY().bottom();
        }

        // Gold gets a larger left pad than the other three counters: 30 against 22, scaled. The -2
        // top pad applies to all four.
        silverButton.getCells().get(0).padLeft(AssetConfig.scale(22)).padTop(AssetConfig.scale(-2));
        goldButton.getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(-2));
        cheerButton.getCells().get(0).padLeft(AssetConfig.scale(22)).padTop(AssetConfig.scale(-2));
        axeButton.getCells().get(0).padLeft(AssetConfig.scale(22)).padTop(AssetConfig.scale(-2));

    }

    /**
     * Builds one of three menu layouts depending on the current location. Whichever branch runs,
     * the menu ends up hidden and deactivated, ready for showVerticalHUD.
     */
    private void initializeNewVerticalHUD() {
        if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            //extra menu container
            extraMenuHUD = new Container(UiAsset.HUDBACKGROUND) {
                @Override
                public boolean activate() {
                    // Keeps the parent's activation result, but optimizes the HUD group each time
                    // the default-location menu is activated.
                    boolean activated = super.activate();
                    KiwiGame.uiStage.getHudGroup().optimize();
                    return activated;
                }
            };
            extraMenuHUD.addButton(UiAsset.ICON, WidgetId.NEIGHBOR_VISIT).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(7));
            extraMenuHUD.row();
            extraMenuHUD.addButton(UiAsset.NEW_EDIT_HUD, WidgetId.HUD_EDIT_BUTTON).padTop(AssetConfig.scale(12));
            extraMenuHUD.addButton(UiAsset.NEW_INVENTORY_HUD, WidgetId.HUD_STORAGE_BUTTON).expand().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(18));
            extraMenuHUD.row();
            // The social button and its notification badge exist only when social features are
            // enabled. Otherwise socialHUDButtonCell and socialNotifications stay null, and later
            // code checks for that.
            if (Config.SOCIAL_ENABLED) {
                socialHUDButtonCell = extraMenuHUD.addButton(UiAsset.SOCIAL_NEW_HUD_BUTTON, WidgetId.HUD_SOCIAL_BUTTON).expand().padLeft(AssetConfig.scale(-3));
                UiAsset.SOCIAL_NEW_HUD_BUTTON.getAsset().setAsInDisposableAsset();
                // Counts above nine are capped: 12 shows "9+" and 4 shows "4".
                String notcount = User.socialNotificationCount>9?"9+":(""+User.socialNotificationCount);
                socialNotifications = new Label(notcount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN));
                // The badge is placed at a fixed scaled offset inside the social button, and not
                // through table layout.
                socialNotifications.setX(AssetConfig.scale(47));
                socialNotifications.setY(AssetConfig.scale(42));
                socialHUDButtonCell.getWidget().addActor(socialNotifications);
            }

            extraMenuHUD.addButton(UiAsset.NEW_SETTINGS_HUD, WidgetId.HUD_SETTINGS_BUTTON).expand().padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(8));

        } else if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
            // The static location gets a smaller scroll background with only the edit and storage
            // buttons.
            extraMenuHUD = new Container(UiAsset.NEW_BG_SCROLL_HAlF);
            extraMenuHUD.setListener(extraMenuHUD);
            extraMenuHUD.addButton(UiAsset.NEW_EDIT_HUD,WidgetId.HUD_EDIT_BUTTON).padTop(AssetConfig.scale(8)).padLeft(AssetConfig.scale(10));
            extraMenuHUD.row();
            extraMenuHUD.addButton(UiAsset.NEW_INVENTORY_HUD, WidgetId.HUD_STORAGE_BUTTON).padLeft(AssetConfig.scale(10));
        } else {
            // Any other location gets a bare container with only a settings button, offset by
            // large scaled pads.
            extraMenuHUD = new Container();
            extraMenuHUD.setListener(extraMenuHUD);
            extraMenuHUD.addButton(UiAsset.MENU_SETTINGS_DATA, WidgetId.HUD_SETTINGS_BUTTON).padTop(AssetConfig.scale(-90)).padLeft(AssetConfig.scale(70));
        }
        // Replaces any listener set in the branches above, so every menu button click reaches
        // click here.
        extraMenuHUD.setListener(this);
        verticalHudCells = extraMenuHUD.getCells();

        // Makes each menu button visible up front. draw then hides them or shows them again by
        // position while the menu slides.
        for(Cell cell : verticalHudCells) {
            ((TransformableButton)cell.getWidget()).setVisible(true);
        }

        extraMenuHUD.top();
        // Starts deactivated, so the first toggle click finds the menu hidden and shows it.
        extraMenuHUD.deactivate();
        this.addActor(extraMenuHUD);
    }
    /**
     * Reveals the social button once the XP level reaches the social minimum in the default
     * location. When social is disabled the cell is null, and the resulting exception is caught
     * and printed.
     */
    public void onLevelUp() {
        if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            try {
                socialHUDButtonCell.getWidget().setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the extra menu first if it is open, so it does not stay up after the HUD slides away.
     */
    @Override
    public void slideDown() {
        if(!extraMenuHUD.isHidden())
            hideVerticalHUD(Config.HUD_HIDE_DURATION);

        super.slideDown();
    }

    @Override
    public void slideUp() {
        super.slideUp();
    }

    /**
     * Switches the extra menu between shown and hidden, using its hidden flag to choose the
     * direction.
     */
    public void toggleVerticalHUD() {
        if(Config.DEBUG) Gdx.app.debug(getClass().getName(), "toggle vertical hud");

        if(extraMenuHUD.isHidden()) {
            showVerticalHUD();
        }
        else {
            hideVerticalHUD(Config.HUD_HIDE_DURATION);
        }
    }

    /**
     * Slides the menu to a y of minus its own height minus the market button's height, which is
     * fully below the HUD's origin. time 0 makes the move immediate.
     */
    public void hideVerticalHUD(float time) {
        showExtraMenuHud = false;
        VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "hide vertical hud");
        // Swaps the toggle back to its open icon. The menu is marked hidden at once, even though
        // the slide action is still running.
        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_OPEN_BUTTON.getDrawable();

        extraMenuHUD.addAction(Actions.moveTo(extraMenuHUD.getX(), -extraMenuHUD.getHeight() - marketButton.getHeight(), time), null);
        extraMenuHUD.setHidden(true);
    }

    /**
     * Slides the menu up from below the right-hand column. It positions and activates the menu
     * only when the menu is not visible, so a show during a running move keeps the current x.
     */
    public void showVerticalHUD() {
        showExtraMenuHud = true;
        VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "show vertical hud");
        if (!extraMenuHUD.isVisible()) {
            // In the default location the menu sits scale(43) left of the column. Elsewhere it
            // sits scale(35) to the right.
            extraMenuHUD.setX(this.marketAndVHUDContainer.getX() - AssetConfig.scale(43));
            if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                extraMenuHUD.setX(this.marketAndVHUDContainer.getX() + AssetConfig.scale(35));
            }
            extraMenuHUD.activate();
        }

        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_CLOSE_BUTTON.getDrawable();


        if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            // The target height scales with the column's cell count. With the three cells added in
            // the default location (toggle, challenge, market), the target is scale(3*69) =
            // scale(207).
            extraMenuHUD.addAction(Actions.moveTo(extraMenuHUD.getX(), AssetConfig.scale(this.marketAndVHUDContainer.getCells().size()*(69)), Config.HUD_HIDE_DURATION), null);
        }else{
            // Outside the default location the column also has the switch-location cell, so four
            // cells give scale(4*63) = scale(252).
            extraMenuHUD.addAction(getExtraMenuMoveAction(extraMenuHUD.getX(), AssetConfig.scale(this.marketAndVHUDContainer.getCells().size()*(63))), null);
        }
        extraMenuHUD.setHidden(false);
    }

    private Action getExtraMenuMoveAction(float x, float y) {

        return Actions.moveTo(x, y, Config.HUD_HIDE_DURATION);
    }

    /**
     * Creates the social widget lazily and reuses it until resetSocialWidget clears it.
     */
    public SocialWidget getSocialWidget() {
        if (socialWidget == null) {
            socialWidget = new SocialWidget();
        }
        return socialWidget;
    }

    /**
     * Drops the cached widget; the next getSocialWidget call builds a new one.
     */
    public void resetSocialWidget() {
        socialWidget = null;
    }

    /**
     * Dispatches on the clicked widget id; ids not listed here are ignored. The cast means every
     * id reaching this method must be a WidgetId.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case HUD_SWITCH_LOCATION_BUTTON:
                KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);

                break;

            case HUD_VERTICAL_TOGGLE_BUTTON:
                clickCount++;
                toggleVerticalHUD();
                break;

            case HUD_MARKET_BUTTON:
                // Stops inventory mode before the market popup is added.
                KiwiGame.gameStage.stopInventoryMode();
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;

            case HUD_EDIT_BUTTON:
                KiwiGame.gameStage.startEditMode();
                break;

            case HUD_CHALLENGE_BUTTON:
                challengeHud.click(id);
                break;

            case NEIGHBOR_VISIT:
                // Looks up the player's KIWI social profile. Visiting requires both that profile
                // and the minimum social level; otherwise an info popup is shown instead.
                SocialUser socialUserKiwi = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                if ((User.getLevel(DbResource.Resource.XP) < Config.SOCIAL_MINIMUM_USER_LEVEL || null == socialUserKiwi)) {
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.RAFFLE_TICKET_JAM, "Random Visit", "Reach Level 6 and join the Garden City Community to visit other players arena"));
                }else {
                    // Closes the menu instantly, with duration 0, before starting the random
                    // visit.
                    hideVerticalHUD(0);
                    RandomNeighbor.checkAndVisit();
                }
                break;
           case  HUD_NEIGHBOR_CHALLENGE_BUTTON:
                PopupGroup.getInstance().addPopUp(new TitlesPopup());
            break;
            case HUD_STORAGE_BUTTON:
                // Slides the HUD down before opening the combined inventory.
                slideDown();
                KiwiGame.uiStage.initializeInventoryCombined(true);
                break;

            case HUD_SOCIAL_BUTTON:
                // When social is enabled, the player must be at or above the minimum level in the
                // default location. If not, the Facebook connect widget is requested instead.
                if (Config.SOCIAL_ENABLED){
                    if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                        // Any active quest that owns the social popup description takes
                        // precedence; the social widget opens only when there is none.
                        Quest activeQuest = PopupDescPopup.popupDescActiveQuestForSocialWidget();
                        if (activeQuest == null) {
                            getSocialWidget().isFromActiveModHud = true;
                            PopupGroup.getInstance().addPopUp(getSocialWidget());
                            // Only the first active quest with this id that has been seen updates
                            // the pointer prefs, and then the loop stops.
                            for (Quest quest : Quest.activeQuests) {
                                if (quest.id.equals("GUE_SOCIAL_GQ3") && quest.isSeen()) {
                                    // If the stored pointer-disabled list already contains the
                                    // lower-cased social button id, four ids are stored, joined by
                                    // colons; otherwise two ids are stored. The whole joined
                                    // string is lower-cased.
                                    if (IUserPrefs.POINTER_DISABLED_ACTORS.getPrefsValue("", "").contains(Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name()))) {
                                        IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.SOCIAL_INVITES.name() + ":" + WidgetId.SOCIAL_LOGIN_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name()));
                                    } else
                                        IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name()));
                                    break;
                                }
                            }
                        } else
                            activeQuest.checkAndShowPopupDesc();
                    }else
                        SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }else {
                    slideDown();
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }
                break;

            case HUD_SETTINGS_BUTTON:
                slideDown();
                PopUpCallOuts.showSettings();
                break;

            // All four resource buttons open the same market popup. initResourceShop then receives
            // the clicked id.
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                KiwiGame.uiStage.market.initResourceShop(id);
                break;

            case HUD_RETURN_HOME_BUTTON:
                KiwiGame.deviceApp.returnHome();
                break;

            case HUD_NEIGHBOR_SOCIAL_BUTTON:
                slideDown();
                getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;

            case HUD_NEXT_NEIGHBOR_BUTTON:
                // Visits the first neighbor left in the shared static list and removes the harvest
                // timer first. An empty list shows the all-visited popup instead.
                if(remainingNeighborsToVisit.size() > 0) {
                    neighborTownTimerContainer.remove();
                    KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
                }
                else {
                    PopupGroup.getInstance().addPopUp(new AllNeighborsVisitedPopUp());
                }
                break;
        }
    }

    /**
     * Formats with US grouping, so 12345 becomes "12,345".
     */
    private String getFormattedNumber(int number) {
        return "" + NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /**
     * Refreshes the four counters and the name plate from the user's counts for the current
     * location's resources. In the same pass it hides the social button when the player is below
     * the social level or outside the default location.
     */
    public void updateResources() {
        silverButton.setText(""+getFormattedNumber(User.getResourceCount(DbResource.Resource.SILVER.getLocationResource())));
        goldButton.setText(""+getFormattedNumber(User.getResourceCount(DbResource.Resource.GOLD.getLocationResource())));
        cheerButton.setText(""+getFormattedNumber(User.getResourceCount(DbResource.Resource.CHEER.getLocationResource())));
        axeButton.setText(""+getFormattedNumber(User.getResourceCount(DbResource.Resource.AXE.getLocationResource())));
        namePlate.updateHappinessImage();
        namePlate.updateXPProgressBar();
        if ((User.getLevel(DbResource.Resource.XP) < Config.SOCIAL_MINIMUM_USER_LEVEL || Config.CURRENT_LOCATION != GameLocation.DEFAULT) && null != socialHUDButtonCell) {
                socialHUDButtonCell.getWidget().setVisible(false);
        }
    }

    /**
     * Uses the same nine-or-more cap as the initial badge. It does nothing when social is disabled
     * and the badge was never created.
     */
    public void updateSocialHud() {
        String notcount = User.socialNotificationCount>9?"9+":(""+User.socialNotificationCount);
        if (null != socialNotifications)
          socialNotifications.setText(notcount);
    }

    /**
     * Maps a widget id to a resource by the id's enum ordinal, and returns null for any ordinal
     * not listed. Changing the order of WidgetId constants changes this mapping.
     */
    public static DbResource.Resource getResource(WidgetId button) {
        DbResource.Resource resource = null;

        // matched by the widget id's enum ordinal
        switch (button.ordinal()) {
            case 158:
                resource = DbResource.Resource.SILVER;
                break;

            case 159:
                resource = DbResource.Resource.GOLD;
                break;

            case 160:
                resource = DbResource.Resource.CHEER;
                break;

            case 161:
                resource = DbResource.Resource.AXE;
                break;

            case 162:
                resource = DbResource.Resource.ENERGY;
                break;

            case 157:
                resource = DbResource.Resource.XP;
                break;
        }

        return resource;
    }

    public static WidgetId getResourceButton(DbResource.Resource resource) {
        // Converts the resource to the current location's base resource first, so
        // location-specific variants map to the same button.
        resource = Config.CURRENT_LOCATION.getBaseResource(resource);

        WidgetId button = null;

        switch (resource) {
            case GOLD:
                button = WidgetId.GOLD_BUTTON;
                break;

            case SILVER:
                button = WidgetId.SILVER_BUTTON;
                break;

            case XP:
                button = WidgetId.XP_BUTTON;
                break;

            case ENERGY:
                button = WidgetId.ENERGY_BUTTON;
                break;

            case CHEER:
                button = WidgetId.CHEER_BUTTON;
                break;

            // Happiness has no button of its own and shares the XP button. Any resource not listed
            // returns null.
            case HAPPINESS:
                button = WidgetId.XP_BUTTON;
                break;

            case AXE:
                button = WidgetId.AXE_BUTTON;
                break;

            default:
                break;

        }

        return button;
    }

    /**
     * Returns a top-level cell of this HUD chosen by enum ordinal. The indices 0 to 5 follow the
     * order in which initializeButtons adds cells, and any other ordinal gives null.
     */
    public Cell getCellByWidgetId(WidgetId button) {
        Cell cell;
        // matched by the widget id's enum ordinal
        switch (button.ordinal()) {
            case 158:
                cell = getCells().get(1);
                break;

            case 159:
                cell = getCells().get(2);
                break;

            case 160:
                cell = getCells().get(3);
                break;

            case 161:
                cell = getCells().get(4);
                break;

            case 157:
                cell = getCells().get(0);
                break;

            case 203:
                cell = getCells().get(5);
                break;

            default:
                cell = null;
        }

        return cell;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    public void onLoginSuccess() {

    }

    /**
     * Draws first, then re-enables touch on this HUD whenever it is visible and the guided-task
     * group has no forced task.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (isVisible() && KiwiGame.uiStage.getGuidedTaskGroup()!=null) {
            if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
                setTouchable(Touchable.enabled);
        }

        // Runs only while a slide is in progress, and checks each menu button's position relative
        // to the HUD.
        if(VERTICAL_HUD_MOVING) {
            for (int i = 0; i < verticalHudCells.size(); i++) {
                TransformableButton tb = (TransformableButton) verticalHudCells.get(i).getWidget();
                Button button = tb.getButton();
                if(VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING) {
                    // When showing, a button appears once its y plus the menu's y rises past the
                    // market button's height. For example, with a 60-pixel market button, a button
                    // at y 20 shows when the menu reaches y 41.
                    if ((button.getY() + (this.extraMenuHUD.getY())) > marketButton.getHeight() ) {
                        button.setVisible(true);
                    }
                }
                if(VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING) {
                    // When hiding, a button disappears once it drops below the market height plus
                    // scale(40). With a 60-pixel market button and scale(40) = 40, that is below
                    // 100.
                    if ((button.getY() + this.extraMenuHUD.getY()) < (marketButton.getHeight()+AssetConfig.scale(40))) {
                        button.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Ends the moving phase, stopping draw's per-button checks, and sets the menu's visibility
     * from the direction of the last slide.
     */
    public void completed(Action action) {
        VERTICAL_HUD_MOVING = false;
        if(showExtraMenuHud) {
            extraMenuHUD.setVisible(true);
        }
        else {
            this.extraMenuHUD.setVisible(false);
        }
    }
    /**
     * Swaps the right-hand column for a fresh visit column, then hides and disables the four
     * resource buttons.
     */
    public void onVisitingNeighbor() {
        // The old visit column's cell must be looked up before initializeNeighborTown replaces the
        // field. On the first visit there is no such cell, so the market column's cell is reused.
        Cell cell = getCell(socialVisitContainer);
        initializeNeighborTown();
        if(cell == null)
            cell = getCell(marketAndVHUDContainer);

        cell.setWidget(socialVisitContainer).padBottom(AssetConfig.scale(-7));
        silverButton.setVisible(false);
        silverButton.setTouchable(Touchable.disabled);
        goldButton.setVisible(false);
        goldButton.setTouchable(Touchable.disabled);
        cheerButton.setVisible(false);
        cheerButton.setTouchable(Touchable.disabled);
        axeButton.setVisible(false);
        axeButton.setTouchable(Touchable.disabled);
        // Lets the name plate show the neighbor's stats and disables its touch.
        namePlate.onVisitingNeighbor();

        handleDefaultNeighborView();
    }

    /**
     * Rebuilds the visit column and the harvest timer on every call, discarding the previous ones.
     */
    public void initializeNeighborTown() {

        socialVisitContainer = new VerticalContainer();
        socialVisitContainer.setListener(this);
        // A random visit has no next-town or social button, only return-home.
        if(!KiwiGame.isRandomVisit) {
            socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
            socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
        }
        socialVisitContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_RETURN_HOME_BUTTON);
        neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
        neighborTownTimerContainer.addLabel(UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK), false).center().expand();
        // The timer starts one second past the current epoch time. checkAndActivateHarvestTimer
        // sets the real expiry.
        neighborTownHarvestTimer = new TimerContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime() + 1000L, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), 18);
        neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(AssetConfig.scale(-10)).bottom().padBottom(AssetConfig.scale(10));
        // Centers the timer horizontally: for an 800-wide viewport and a 200-wide container, x is
        // 300.
        neighborTownTimerContainer.setX((Config.UI_VIEWPORT_WIDTH - neighborTownTimerContainer.getWidth())/2);
    }

    /**
     * Shows the harvest timer only when every neighbor gift asset's next activity is automatic,
     * counting down to the one that finishes first.
     */
    public void checkAndActivateHarvestTimer() {
        if(UserAssetRenderer.neighborGiftUserAssetList.isEmpty())
            return;
        boolean hasManualActivity = false;
        long shortestDuration = Long.MAX_VALUE;
        for(UserAsset ua : UserAssetRenderer.neighborGiftUserAssetList) {
            // Stops at the first manual activity; that case removes the timer below.
            if(!ua.getNextActivity().isAuto()) {
                hasManualActivity = true;
                break;
            }
            // Remaining durations are divided by 1000 before comparing. For example, 90000 and
            // 30000 give 90 and 30, so the shortest is 30.
            long duration = ua.associatedActor.getRemainingActivityDuration()/1000;
            if(shortestDuration > duration) {
                shortestDuration = duration;
            }
        }
        // Does nothing before initializeNeighborTown has built the timer container.
        if(neighborTownTimerContainer == null)
            return;

        if(hasManualActivity)
            neighborTownTimerContainer.remove();
        else {
            neighborTownHarvestTimer.setExpiryTime(Utility.getCurrentEpochTimeOnServer() + shortestDuration);
            this.addActor(neighborTownTimerContainer);
        }
    }



    /**
     * Expects onVisitingNeighbor to have run first, because it looks up the visit column's cell
     * and removes the timer container.
     */
    public void onReturningHome() {
        namePlate.onReturningHome();
        Cell cell = getCell(socialVisitContainer);
        cell.setWidget(marketAndVHUDContainer);
        // Resets the bottom pad to scale(1), replacing the -7 pad applied while visiting.
        cell.padBottom(AssetConfig.scale(1));
        neighborTownTimerContainer.remove();
        silverButton.setVisible(true);
        namePlate.setTouchable(Touchable.enabled);
        silverButton.setTouchable(Touchable.enabled);
        goldButton.setVisible(true);
        goldButton.setTouchable(Touchable.enabled);
        cheerButton.setVisible(true);
        cheerButton.setTouchable(Touchable.enabled);
        axeButton.setVisible(true);
        axeButton.setTouchable(Touchable.enabled);

    }

    /**
     * Clears the shared static list of neighbors still to visit.
     */
    public static void disposeOnFinish() {
        remainingNeighborsToVisit = null;
    }

    private void handleDefaultNeighborView() {

    }

	/**
	 * Returns null when the hit lands on the HUD's own empty area, so the touch falls through to
	 * actors underneath. Hits on child widgets are returned unchanged.
	 */
	@Override
    public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);
        if(hit == this)
			return null;
        return hit;
    }
    
    /**
     * Shared list of neighbors still to visit; the next-neighbor button always takes the one at
     * index 0.
     */
    public static List<SocialNeighbor> remainingNeighborsToVisit;
    /**
     * Name plate panel. It places some children with addActor at fixed scaled offsets and lays out
     * others as table cells.
     */
    public class NamePlate extends VerticalContainer {
        public Label nameLabel;
        public Label levelLabel;
        public Label playerRatingLabel;
        public Container energyProgressBarContainer;
        private ProgressBar progressBar;
        /**
         * When true, the XP label shows the amount left to the next level; when false, it shows
         * the current XP.
         */
        public boolean flagXpRemainingShown = false;


        /**
         * Builds its children before attaching the click listener and enabling touch.
         */
        public NamePlate() {
            super(UiAsset.HUD_NAME_PLATE, WidgetId.COMMON.setSuffix("namePlate"));
            addNamePlateAndStats();
            addListener(getListener());
            setTouchable(Touchable.enabled);
        }

        /**
         * Each click flips between total XP and XP remaining. On desktop builds it also calls
         * updateResourceCount with XP and 10.
         */
        @Override
        public void click(IWidgetId widgetId) {
            toggleXpRemainingForLevelUp();
            if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                User.updateResourceCount(DbResource.Resource.XP, 10);
            }
        }

        public Label getLevelLabel() {
            return levelLabel;
        }

        /**
         * Reads the neighbor's values from the second field of comma-separated strings, so each
         * string needs at least two fields. For example, "a,350" gives 350. Does nothing until the
         * progress bar exists.
         */
        public void updateNeighborXPHappiness() {
            if (null != progressBar) {
                String[] userInfo = User.userDataWrapper.neighborStat.split(",");
                String[] neighborLevel=User.userDataWrapper.neighborLevel.split(",");
                progressBar.updateProgress(Float.parseFloat(userInfo[1]));
                levelLabel.setText(""+neighborLevel[1]);
                setXPString(userInfo[1]);
            }
        }

        /**
         * Updates the bar, level and XP text from the user's own XP. The name label changes only
         * when the network name is not blank.
         */
        public void updateXPProgressBar() {
            if(progressBar != null) {
                progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
                levelLabel.setText(""+User.getLevel(DbResource.Resource.XP));
                String name = User.getNetworkUserName("kiwi");
                if(!name.trim().equals("")) {
                    nameLabel.setText(name);
                }
                refreshXPString();
            }
        }

        public void updateHappinessImage() {

        }

        /**
         * Flips the display mode and redraws the XP label at once.
         */
        public void toggleXpRemainingForLevelUp() {
            if(flagXpRemainingShown) {
                flagXpRemainingShown = false;
            } else {
                flagXpRemainingShown = true;
            }
            refreshXPString();
        }

        /**
         * In remaining mode, the value is next-level minimum minus current XP, floored at 0. For
         * example, 2000 - 1250 gives "750 to go", and 5000 - 1600 gives "3.4k to go".
         */
        public void refreshXPString() {
            if (!flagXpRemainingShown) {
                setXPString(""+User.getResourceCount(DbResource.Resource.XP));
            } else {
                String strXPRemaining = formatedInt(Math.max(User.nextLevelMap.get(DbResource.Resource.XP).minQuantity - User.getResourceCount(DbResource.Resource.XP), 0));
                xpButton.setText(strXPRemaining + " to go");
                flagXpRemainingShown = true;
            }
        }

        public void setXPString(String xpString) {
            xpButton.setText(xpString);
        }

        /**
         * Values of 1000 or more get one decimal and a k suffix: 1500 gives "1.5k". Smaller values
         * are shown as they are: 999 gives "999".
         */
        public String formatedInt(int number) {
            if(number>=1000) {
                float thousands = number / 1000f;
                return String.format("%.1f",thousands) + "k";
            } else {
                return "" + number;
            }
        }

        /**
         * Resets the bar's range to span from the current level's minimum XP to the next level's.
         * A failure is caught and printed, leaving the old range.
         */
        public void reInitializeXPProgressBar() {
            try {
                int from = User.currentLevelMap.get(DbResource.Resource.XP).minQuantity;
                int to = User.nextLevelMap.get(DbResource.Resource.XP).minQuantity;
                progressBar.initialize(from,to);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Compares the house count with the current maximum: above it returns sad, equal returns
         * neutral, and below returns happy.
         */
        public TextureAsset getHappinessTextureAsset() {
            TextureAsset asset = null;
            int maxHouses =  User.getCurrentMaxHouseCount();
            if(User.houseCount > maxHouses) {
                asset = UiAsset.HUD_HAPPINESS_SAD.getAsset();
            } else if(User.houseCount == maxHouses) {
                asset = UiAsset.HUD_HAPPINESS_NEUTRAL.getAsset();
            } else {
                asset = UiAsset.HUD_HAPPINESS_HAPPY.getAsset();
            }
            return asset;
        }


        /**
         * Creates a new energy bar at a fixed scaled offset each time it is called.
         */
        public void addEnergyProgressBar() {
            energyProgressBarContainer = new EnergyRegenerateProgressBarContainer();
            energyProgressBarContainer.setY(AssetConfig.scale(126));
            energyProgressBarContainer.setX(AssetConfig.scale(85));
            this.addActor(energyProgressBarContainer);
        }

        /**
         * Keeps the energy bar if any active quest asks for it. That can be a challenge quest
         * whose challenge property is "1", or an individual challenge quest with an energy-showing
         * task that has not expired. This method only removes the bar and never adds it.
         */
        public void checkAndRemoveEnergyBar() {
            boolean show = false;
            for (Quest quest : Quest.activeQuests) {
                if(quest.isChallengeQuest()) {
                    Challenge challenge = quest.getChallenge();
                    if (challenge != null) {
                        String val = Challenge.getProperty(challenge, Config.SHOW_ENERGY_BAR_ON_MAIN_HUD);
                        if (val != null && val.equals("1")) {
                            show = true;
                        }
                    }
                } else if (quest.isIndividualChallengeQuest()) {
                    for(QuestTask questTask : quest.getQuestTasks()) {
                        if(questTask.shouldShowEnergyOnHud() && !quest.isUserExpiredQuest()) {
                            show = true;
                        }
                    }
                }
            }
            if(!show)
                removeEnergyProgressBar();
        }

        /**
         * Does nothing when no energy bar was ever added.
         */
        public void removeEnergyProgressBar() {
            if(energyProgressBarContainer != null)
                this.removeActor(energyProgressBarContainer);
        }

        /**
         * The rating box, level badge and XP label are placed with addActor at fixed offsets. The
         * name label and progress bar are laid out as cells.
         */
        private void addNamePlateAndStats() {
            // add rating
            Container infoContainer = new Container(UiAsset.HUD_RATING_INFO);
            playerRatingLabel =  new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
            infoContainer.add(playerRatingLabel).padBottom(6);
            infoContainer.setY(AssetConfig.scale(80));
            addActor(infoContainer);

            //add player name
            skin.useOrigFont = true;
            // The returned name is discarded here; the label starts with the title text and
            // updateXPProgressBar or updateSocialName replace it later.
            User.getNetworkUserName("kiwi");
            nameLabel = new Label(UiText.MAIN_HUD_TITLE.getText(), skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
            add(nameLabel).center().expandY().padTop(AssetConfig.scale(36));

            //add progress bar
            try {
                // Starts with a 0 to 100 range at 0. reInitializeXPProgressBar later sets the real
                // level range.
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 0, 100, 0);
            } catch(Exception e){
                // If the first construction throws, it falls back to a 0 to 1000 range that starts
                // at the user's current XP.
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 0, 1000, User.getResourceCount(DbResource.Resource.XP));
            }
            progressBar.addTopPad(AssetConfig.scale(10));
            progressBar.addLeftPad(AssetConfig.scale(6));
            add(progressBar).left().bottom().expand().padLeft(AssetConfig.scale(17)).padBottom(AssetConfig.scale(15));

            //add level
            Container levelContainer = new Container(UiAsset.HUD_XPLEVEL_BG);
            skin.useOrigFont = true;
            Label.LabelStyle xpLevelLabelStyle = skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            levelLabel = new IntlLabel(""+User.getLevel(DbResource.Resource.XP), xpLevelLabelStyle);
            levelContainer.add(levelLabel).padBottom(AssetConfig.scale(3)).center().expand();
            levelContainer.setX(AssetConfig.scale(21));
            levelContainer.setY(AssetConfig.scale(21));
            addActor(levelContainer);

             //xpbutton
            skin.useOrigFont = true;
            Label.LabelStyle xpButtonStyle = skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class);
            // Shows "0" until refreshXPString sets the real value. Its name is set to the XP
            // button id so it can be looked up by that name.
            xpButton = new IntlLabel("0", xpButtonStyle);
            xpButton.setName(WidgetId.XP_BUTTON.getName());
            xpButton.setX(AssetConfig.scale(70));
            xpButton.setY(AssetConfig.scale(28));
            addActor(xpButton);
        }


        /**
         * Keeps the current name when the network name is blank.
         */
        public void updateSocialName() {
            String name = User.getNetworkUserName("kiwi");
            if(!name.trim().equals("")) {
                nameLabel.setText(name);
            }
        }

        /**
         * Shows the neighbor's XP and level, removes the energy bar, and disables touch for the
         * visit.
         */
        public void onVisitingNeighbor() {
            updateNeighborXPHappiness();
            // The neighbor rating is shown only when a default neighbor id exists and differs from
            // the visited neighbor's id; otherwise the label shows "0".
            if(User.getDefaultNeighborUserId()!=null && User.getDefaultNeighborUserId() != KiwiGame.visitingNeighbor.userId) {
                playerRatingLabel.setText("" + User.userDataWrapper.neighborRating);
            }else{
                playerRatingLabel.setText("0");
            }
            if(energyProgressBarContainer != null)
                removeActor(energyProgressBarContainer);
            setTouchable(Touchable.disabled);
        }

        /**
         * Restores the player's own counts, XP range and rating, then puts back and shows the
         * energy bar if one was created.
         */
        public void onReturningHome() {
            updateResources();
            reInitializeXPProgressBar();
            playerRatingLabel.setText("" + User.getUpdatedUserRating());
            if(energyProgressBarContainer != null)
                energyProgressBarContainer.setVisible(true);
            if(energyProgressBarContainer != null)
                addActor(energyProgressBarContainer);
            setTouchable(Touchable.enabled);
        }
    }
}
