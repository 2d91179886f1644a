/*
 * Builds and runs the fixed-screen UI layer as a scene2d Stage: the HUDs, context menus, quest
 * queue, guided-task overlays, flying doobers, toast and neighbor-town banner. afterInitialize
 * builds the layout in two steps, a blocking part that creates the groups, the active-mode HUD and
 * the quest queue, then a non-blocking part that adds the edit HUD, context menus and market into
 * those groups, so that order must hold. Touch events go to the actors first, then to the FUE
 * handler and the guided task group, whose answer decides whether later drags are reported as
 * handled. HUD icons live in the shared hudList set, and each change queues a refresh action on
 * the hudIcons container. Mode changes (edit, purchase, popups, visiting a location or a neighbor)
 * toggle visibility and touchability of the groups and then call optimize on them.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.LocationIntroPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.ui.popups.NewFeaturePopUp;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.TradeIntroPopup;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.GameToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.workers.CustomRunnable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class FixedStage extends Stage implements IClickListener, IGameStage
{

    /**
     * When non-null, drawStats also draws the error text in red near the middle of the screen.
     */
    private static String exceptionEvent ;
    /**
     * Milliseconds between rebuilds of the stats string in drawStats; between rebuilds the cached
     * string is drawn again.
     */
    private static long STATS_PRINT_TIME_INTERVAL = 2000;

    // This actor is transparent. It just overlays the screen and holds the HUDs
    private FixedStageGroup hudGroup;
    /**
     * Holds the doober group and the HUD icons; it is hidden and made untouchable for the whole of
     * edit mode.
     */
    private FixedStageGroup activeModeGroup;
    /**
     * Holds both context menus; it is added to the stage after activeModeGroup, so it draws above
     * it.
     */
    private FixedStageGroup nonoverlayGroup;
    public ActiveModeHud     activeModeHud = null;
    public Container purchaseModeContextMenu;
    public Container editModeContextMenu;
    public EditModeHud       editModeHud;
    public ConnectionErrorPopup connectionErrorPopup = null;
    public QuestQueue        questQueueUI;
    private GuidedTaskGroup guidedTaskGroup;
    public Shop market;
    /**
     * Registered HUD icons, matched by comparing each container's name with a WidgetId name; most
     * methods change or read it only inside synchronized (hudList).
     */
    public Set<Container> hudList   = new HashSet<Container>();
    public Container scoreBoard;
    // Holds the HUD icons
    private HudContainer           hudIcons = new HudContainer() {
        @Override
        public void onActionCompleted(Action action) {
            super.onActionCompleted(action);
            // Re-optimize the active mode group once an action finishes
            activeModeGroup.optimize();
        }
    };
    private FixedStageGroup dooberGroup;
    /**
     * Set to true only as the last step of secondRender.
     */
    public boolean          secondRenderComplete = false;
    private String          stats;
    private String          staticStats;
    /**
     * Starts at construction time, so the first stats string is built only once the interval has
     * passed.
     */
    private long            lastStatsModifiedTime = System.currentTimeMillis();
    private BitmapFont      fpsFont;
    /**
     * Whether the last touchDown was handled by an actor; cleared on touchUp and, together with
     * isFueActive, decides if drags are reported as handled.
     */
    private boolean lastTouchDown = false;
    /**
     * Recomputed on every touchDown from the guided task group's answer, and reset to false when
     * that group is null.
     */
    public boolean          isFueActive = false;
    private SpriteBatch     spriteBatch;
    private Image neighborRibbon;
    public Container neighborTownBanner;
    /**
     * Label inside neighborTownBanner; its text is rewritten on each neighbor visit after the
     * first.
     */
    Label neighborTownBannerLabel;
    /**
     * Cached for the stats line; while it is null the static stats part is rebuilt on each
     * interval.
     */
    String userId;
    /**
     * Set through setFUEEventHandler; touchDown and touchUp call it without a null check, so it
     * must be set before any input reaches this stage.
     */
    private FUEEventHandler mFUEEventHandler;
    /**
     * Created on the first showToastMessage call and then reused for every later message.
     */
    private GameToastMessage toastMessageContainer;

    /**
     * The keepAspectRatio argument is not passed on: Stage always gets false. The batch is kept
     * for drawStats, and since beforeInitialize is empty here, the layout is only built later in
     * afterInitialize.
     */
    public FixedStage(int width, int height, boolean keepAspectRatio, SpriteBatch spriteBatch) {
        super(width, height, false, spriteBatch);
        this.spriteBatch = spriteBatch;
        beforeInitialize();
    }

    /**
     * The activeModeHud check makes this run only once. The order of addActor calls fixes the draw
     * order of the root's children: active-mode group, non-overlay group, guided task group, HUD
     * group, then the guided-task HUD and popup layers.
     */
    private void initializeBlockingLayout() {
        if(activeModeHud!= null) return;

        activeModeGroup = new FixedStageGroup();
        activeModeGroup.setName("ACTIVE_MODE_GROUP");
        addActor(activeModeGroup);
        
        dooberGroup = new FixedStageGroup();
        dooberGroup.setName("DOOBER_GROUP");
        // The doober group is added to activeModeGroup before the HUD icons, so the icons draw
        // above the doobers.
        activeModeGroup.addActor(dooberGroup);

        // Set the location of Hud Icons group
        hudIcons.initPosition();
        activeModeGroup.addActor(hudIcons);

        nonoverlayGroup = new FixedStageGroup();
        nonoverlayGroup.setName("NONOVERLAY_GROUP");
        addActor(nonoverlayGroup);

        guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin());
        addActor(guidedTaskGroup);
        
        
        hudGroup = new FixedStageGroup();
        hudGroup.debug();
        hudGroup.setName("HUD_GROUP");
        addActor(hudGroup);
        // addActor here is this class's override, so these groups are plain stage children unless
        // they are PopUps.
        addActor(GuidedTaskGroup.hudGroup);

        //guided task line will be drawn between hud and popup
        getRoot().addActorAfter(GuidedTaskGroup.hudGroup, PopupGroup.getInstance());
        addActor(GuidedTaskGroup.popupGroup);

        // Both of these add their actors to hudGroup, so they must come after hudGroup is created
        // and added.
        initializeActiveModeHud();

        initializeQuestQueue();

        hudGroup.optimize(true);
        activeModeGroup.optimize(true);
    }

    /**
     * Every step adds to hudGroup or nonoverlayGroup, or reads state set up earlier, so this must
     * run after initializeBlockingLayout.
     */
    private void initializeNonBlockingLayout() {
            initializeEditModeHud();

            initializePurchaseModeContextMenu();

            initializeEditModeContextMenu();

            initializeMarket();

            initializeTestPopUps();
    }

    /**
     * True while any actor remains in the doober group; dooberGroup is null until the blocking
     * layout has run.
     */
    public boolean hasDoobers() {
        return (dooberGroup.getChildren().size != 0);
    }

    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Shows the intro only on first play, in the default location, and only when the player is
     * neither visiting a neighbor nor in a neighbor village.
     */
    public void showFUEIntroPopUp()
    {
        if(KiwiGame.deviceApp.isFirstTimePlay() && Config.CURRENT_LOCATION == GameLocation.DEFAULT 
           && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage)	
        {
            PopUpCallOuts.showFueIntroPopUp();
        }
    }

    public void showExitPopUp(IClickListener listener)
    {
        ExitGamePopup.get().setListener(listener);
    }

    /**
     * Stashes the exit popup if the popup group has one with that id; if none is found, nothing
     * happens.
     */
    public void hideExitPopUp()
    {
    	PopUp gameExitPopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
    	if(gameExitPopUp!=null)
    	{
    		gameExitPopUp.stash(false);
    	}
    }

    @Override
    public void render()
    {
    }

    @Override
    public void switchLocation()
    {
    }

    @Override
    public void resize(int width, int height)
    {

    }

    /**
     * The recursion reaches the top ancestor first; on the way back, each actor converts the point
     * from its parent's space into its own. Example with no scaling or rotation: group at
     * (100,50), child at (10,10); stage point (130,80) becomes (30,30) in the group and then
     * (20,20) in the child.
     */
    private void toParentLocalCoordinates(Actor actor, Vector2 point) {
        if (actor == null)
            return;
        toParentLocalCoordinates(actor.getParent(), point);
        actor.parentToLocalCoordinates(point);
    }

    // Converts the point into the actor's local coordinates, applying each parent's transform
    public void toLocalCoordinates(Actor root, Vector2 point) {
        toParentLocalCoordinates(root, point);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        // Actors get the touch first and their result is kept in lastTouchDown. The FUE handler
        // then sees the raw screen position, and the guided task group decides whether this touch
        // belongs to a guided step.
        boolean result = super.touchDown(screenX, screenY, pointer, button);
        mFUEEventHandler.onTouchDown(this, screenX, screenY);
        lastTouchDown = result;
        isFueActive = false;
        if(guidedTaskGroup != null) {
            isFueActive = guidedTaskGroup.onTouchDown(this, pointer, button);
        }
        return result;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer)
    {

        boolean result = super.touchDragged(screenX, screenY, pointer);
        // While a guided step owns a touch that an actor accepted, the drag is reported as handled
        // even if no actor took it, so a caller chaining input processors stops here.
        if (lastTouchDown && isFueActive)
        {
            result = true;
        }
        return result;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        // Cleared before the event is passed on, so a drag arriving after this release is no
        // longer swallowed.
        lastTouchDown = false;
        mFUEEventHandler.onTouchUp(this, screenX, screenY);
        return super.touchUp(screenX, screenY, pointer, button);
    }



    /**
     * Replaces the market with a new Shop on each call; entering a location and returning to the
     * default one both call it.
     */
    public void initializeMarket() {
        market = new Shop();
    }

    public InventoryCombinedPopup initializeInventoryCombined(boolean showFullScreen)
    {
        // A new popup is built and registered with the popup group on every call; the caller gets
        // it back to show or configure.
        InventoryCombinedPopup inventoryPopup = new InventoryCombinedPopup(showFullScreen);
        PopupGroup.getInstance().addPopUp(inventoryPopup);
        return inventoryPopup ;
    }

    public void initializeEditModeHud() {
        editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.EDIT_HUD_HEIGHT),
                KiwiGame.getSkin());
        // slideDown(0) starts the edit HUD in its hidden position, so it only appears once
        // startEditMode slides it up.
        editModeHud.slideDown(0);
        hudGroup.addActor(editModeHud);
    }

    public void initializeEditModeContextMenu()
    {
        // Built hidden and put in nonoverlayGroup; other code makes it visible when an object is
        // being edited.
        editModeContextMenu = new Container(UiAsset.CONTEXT_MENU_BG_3 , WidgetId.EDIT_MODE_CONTEXT_MENU);
        editModeContextMenu.setTouchable(Touchable.enabled);

        // The container's own listener is attached so its button clicks reach it.
        editModeContextMenu.addListener(editModeContextMenu.getListener());

        // Flip button
        ((TransformableButton) editModeContextMenu.addButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_BUTTON)
        .top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(AssetConfig.scale(8)).getWidget())
                .padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        // Sell button
        ((TransformableButton) editModeContextMenu.addButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_D, WidgetId.EDIT_SELL_BUTTON)
        .top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(AssetConfig.scale(14-14)).getWidget())
                .padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        // Store button, only when inventory storage is enabled
        if (Config.INVENTORY_STORAGE_ENABLED) {
            ((TransformableButton) editModeContextMenu.addButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_D,
                    WidgetId.EDIT_STORE_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING)
                    .padRight(AssetConfig.scale(14)).getWidget()).padLeft(AssetConfig.scale(8)).padTop(AssetConfig
                            .scale(3));
        }

        editModeContextMenu.setVisible(false);
        nonoverlayGroup.addActor(editModeContextMenu);
    }

    public void initializePurchaseModeContextMenu()
    {
        purchaseModeContextMenu = new Container(UiAsset.CONTEXT_MENU_BG_3 , WidgetId.PURCHASE_MODE_CONTEXT_MENU);
        purchaseModeContextMenu.setTouchable(Touchable.enabled);

        purchaseModeContextMenu.addListener(purchaseModeContextMenu.getListener());

        // Cancel button
        purchaseModeContextMenu.addButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_D, WidgetId.EDIT_CANCEL_BUTTON)
        .top().expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padLeft(AssetConfig.scale(5));

        // Flip button
        purchaseModeContextMenu.addButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_PURCHASE_BUTTON)
        .top().expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padRight(AssetConfig.scale(0));

        // Confirm button
        purchaseModeContextMenu.addButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_D, WidgetId.EDIT_CONFIRM_BUTTON)
        .top().expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padRight(AssetConfig.scale(14));

        // Starts hidden, like the edit menu; it shows cancel, flip and confirm for an item being
        // placed.
        purchaseModeContextMenu.setVisible(false);
        nonoverlayGroup.addActor(purchaseModeContextMenu);
    }

    public void initializeActiveModeHud() {
        activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT),
                KiwiGame.getSkin());

        // The extra menu is added before the HUD itself, so the main bar draws above it.
        hudGroup.addActor(activeModeHud.extraMenuHUD);
        hudGroup.addActor(activeModeHud);
    }

    /**
     * Creation is deferred through CustomRunnable with the same params rule as initializeHud; the
     * resulting Container is not returned to the caller.
     */
    public void initializeHudInUIThread(final Class hudClass, final Object... params) {
        CustomRunnable.setRunnable(new Runnable() {
            public void run() {
                initializeHud(hudClass, params);
            }
        });
    }

    /**
     * params must be null, or hold exactly two entries: a Class[] of constructor parameter types
     * and an Object[] of arguments, for example {new Class[]{Plan.class}, new Object[]{plan}}. Any
     * other length uses the public no-argument constructor.
     */
    private Container initializeHud(Class hudClass, Object... params) {
        Constructor constructor;
        Container hud = null;
        try {
            if (params != null && params.length == 2) {
                constructor = hudClass.getDeclaredConstructor((Class[]) params[0]);
                Object[] constructorArgs = (Object[]) params[1];
                // After a non-payer bundle sale has been shown, a payer-only plan for a non-paying
                // user creates no icon: scheduled BundleSalePopups whose plan is for payers are
                // removed from the queue and null is returned.
                if (hudClass == BundleSaleHUDIcon.class && BundleSalePopup.nonPayerBundleSaleShown) {
                    Plan plan = (Plan)constructorArgs[0];
                    Array<ScheduledPopup> scheduledPopups = PopupGroup.getInstance().getScheduledPopupQueue();
                    if (plan.isForPayer == true && !User.isInAppPayer()) {
                        for (int i = 0; i < scheduledPopups.size; i++) {
                            ScheduledPopup scheduledPopup = scheduledPopups.get(i);
                            if (scheduledPopup instanceof DefaultScheduledPopup) {
                                BasePopUp bundleSalePopup = ((DefaultScheduledPopup)scheduledPopup).getPopup();
                                if (bundleSalePopup != null && bundleSalePopup instanceof BundleSalePopup) {
                                    Plan bundleSalePopupPlan = ((BundleSalePopup)(bundleSalePopup)).getPlan();
                                    if (bundleSalePopupPlan.isForPayer == true) {
                                        scheduledPopups.removeIndex(i);
                                    }
                                }
                            }
                        }
                        return hud;
                    }
                }
                hud = (Container) constructor.newInstance(constructorArgs);
            } else {
                hud = (Container) hudClass.getConstructor().newInstance();
            }
            {
                // The widget id is read through SaleHUDIcon's getWidgetId. If an icon with that
                // name is already in hudList, the existing one is returned and the new instance is
                // never added. For a class that is not a SaleHUDIcon, invoke throws
                // IllegalArgumentException, which is caught below, and the new hud is still added.
                Method method = SaleHUDIcon.class.getDeclaredMethod("getWidgetId");
                WidgetId widgetId = (WidgetId) method.invoke(hud);
                
                for (Container container : hudList) {
                    if (container.getName().equals(widgetId.getName())) {
                        return container;
                    }
                }
            }
            
        } catch (IllegalArgumentException e) {
            // Each reflection failure is only printed; if construction itself failed, hud stays
            // null and nothing is added to the HUD icons.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (hud != null) {
            addToHudIcons(hud);
        }
        return hud;
    }

    public void addToHudIcons(Container btn)
    {
        // The set and its refresh are changed under one lock. An icon added while the player is in
        // a neighbor's town starts deactivated, matching the icons deactivated in
        // onVisitingNeighbor.
        synchronized (hudList) {
            hudList.add(btn);
            hudIcons.addRefreshAction(hudList);

            if(isNeighborLocation()) {
                btn.deactivate();
            }
        }
    }
    
    /**
     * True as soon as any registered container's name equals the widget id's name.
     */
    public boolean hasHudIcon(WidgetId widgetId) {
        synchronized (hudList) {
            for (Container container : hudList) {
                if (container.getName().equals(widgetId.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes only the first container whose name matches. If none matches, remove(null) leaves
     * the set as it was, but a refresh action is still queued.
     */
    public void removeFromHudIcons(WidgetId widgetId)
    {
        synchronized (hudList) {
            Container removeContainer = null;
            for (Container container : hudList) {
                if (container.getName().equals(widgetId.getName())) {
                    removeContainer = container;
                    break;
                }
            }
            hudList.remove(removeContainer);
            hudIcons.addRefreshAction(hudList);
        }
    }

    /**
     * Same name match as hasHudIcon, also done under the hudList lock.
     */
    public boolean isHudPresent(WidgetId widgetId)
    {
        synchronized (hudList) {
            for (Container container : hudList) {
                if (container.getName().equals(widgetId.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    private void initializeQuestQueue() {
        // The quest HUD is three icon heights tall plus scaled padding. For example, with icon
        // height 100, QUEST_HUD_PADDING 10, QUEST_SCROLL_UP_BUTTON_PADDING 5 and a scale of 1, it
        // gives 300 + (20 - 5) = 315.
        Config.QUEST_HUD_HEIGHT = (int) (UiAsset.QUEST_ICON_BG.getHeight() * 3 + AssetConfig.scale(Config.QUEST_HUD_PADDING*2 - Config.QUEST_SCROLL_UP_BUTTON_PADDING));
        Config.QUEST_HUD_WIDTH = (int) (UiAsset.QUEST_ICON_BG.getWidth()  + AssetConfig.scale(Config.ARROW_GROUP_WIDTH * 3 / 2));

        questQueueUI = new QuestQueue();
        // Puts the queue's top edge at HUD_LEFT_HEIGHT against the left screen edge.
        questQueueUI.setY(Config.HUD_LEFT_HEIGHT - questQueueUI.getHeight());
        questQueueUI.setX(0);

        hudGroup.addActor(questQueueUI);
    }


    @Override
    public void click(IWidgetId widgetId)
    {
    }

    @Override
    public void doubleClick(IWidgetId widgetId)
    {
    }

    @Override
    public void focus()
    {
    }

    @Override
    public void unfocus()
    {
    }

    // This function will give the position according to the passed eRelative position. 
    // Right side center, left side center, top center of actor
    public Vector2 toStageCoordinates(Actor actor, RelativePosition position) {
        // A BaseActor gives its anchor in screen coordinates, which are turned back into stage and
        // then root-local coordinates. Other actors use the middle of the right or left edge, or
        // the top centre for TOP and any other value.
        Vector2 v = null;
        if(actor instanceof BaseActor) {
            v = ((BaseActor)actor).stageToScreenCoordinates(position, new Vector2());
            screenToStageCoordinates(v);
            getRoot().parentToLocalCoordinates(v);
        } else {
            switch(position) {
            case RIGHT:
                v = Utility.ActorUtils.toStageCoordinates(actor, actor.getWidth(), actor.getHeight()/2);
                break;
            case LEFT:
                v = Utility.ActorUtils.toStageCoordinates(actor, 0, actor.getHeight()/2);
                break;
            case TOP:
            default:
                v = Utility.ActorUtils.toStageCoordinates(actor, actor.getWidth()/2, actor.getHeight());
                break;
            };
        }
        return v;
    }

    // This function will give the position according to the passed eRelative position. 
    // Right side center, left side center, top center of actor
    public Vector2 toScreenCoordinates(Actor actor, RelativePosition position) {
        // Reuses the stage anchor above, then turns it into screen coordinates for this stage.
        Vector2 v = null;
        v = toStageCoordinates(actor, position);
        
        v = Utility.ActorUtils.stageToScreenCoordinates(this, v.x, v.y);
        return v;
    }

    /**
     * Changes pos in place from screen coordinates into the root group's local coordinates.
     */
    public void getFixedStageCoordinatesFromScreenPos(Vector2 pos) {
        screenToStageCoordinates(pos);
        getRoot().parentToLocalCoordinates(pos);
    }

    public void updateSocialNotificationCount() {
        if (activeModeHud != null)
            activeModeHud.updateSocialHud();
    }

    /**
     * Does nothing in a neighbor village. Otherwise it refreshes the resource bar on the HUD and
     * the market, and on each of the four popups found by widget id; popups that are not open are
     * skipped.
     */
    public void updateResources() {
        if(KiwiGame.isNeighborVillage)
            return;
        if (activeModeHud != null)
        {
            activeModeHud.updateResources();
        }
        if(market != null)
        {
            Shop.updateResources(market.resourceBar);
        }
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SLOT_POPUP);
        if (popup != null)
            Shop.updateResources(((MiniGameSlotsPopup) popup).resourceBar);

        popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
        if (popup != null)
            Shop.updateResources(((HelperAxeSalePopup) popup).resourceBar);

        popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.ASSET_AXE_SALE_POPUP);
        if (popup != null)
            Shop.updateResources(((AssetAxeSalePopup) popup).resourceBar);

        popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP);
        if (popup != null)
            Shop.updateResources(((ProgressiveSalePopUp) popup).resourceBar);

    }

    /**
     * Because of the else-if chain, only one edge is corrected per call. For example, with a width
     * of 800 and padding 10, x 795 becomes 790, while a container at (-5,-5) gets x 10 and keeps y
     * -5.
     */
    private void adjustPositionInsideScreen(Container container, int paddingX, int paddingY) {
        if ((container.getX() + paddingX) > Config.VIEWPORT_DEFAULT_WIDTH) {
            container.setX(Config.VIEWPORT_DEFAULT_WIDTH - paddingX);
        } else if ((container.getX() - paddingX) < 0) {
            container.setX(paddingX);
        } else if ((container.getY() + paddingY) > Config.VIEWPORT_DEFAULT_HEIGHT) {
            container.setY(Config.VIEWPORT_DEFAULT_HEIGHT - paddingY);
        } else if ((container.getY() - paddingY) < 0) {
            container.setY(paddingY);
        }
    }

    public Group getNonOverlayGroup() {
        return nonoverlayGroup;
    }

    public Group getActiveModeGroup() {
        return activeModeGroup;
    }
    public Group getDooberGroup() {
        return dooberGroup;
    }


    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }

    /**
     * Searches the root of KiwiGame.uiStage by the widget's name; any exception during the lookup
     * gives null.
     */
    public Actor getWidget(WidgetId widgetId)
    {
        try {
            return KiwiGame.uiStage.getRoot().findActor(widgetId.getName());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Searches only the given group and its descendants.
     */
    public Actor getWidget(Group actor, WidgetId widgetId)
    {
    	return actor.findActor(widgetId.getName());
    }
    
    /**
     * Same search as getWidget(WidgetId), but by raw name and without catching exceptions.
     */
    public Actor getWidget(String name)
    {
        return KiwiGame.uiStage.getRoot().findActor(name);
    }
    

    @Override
    public void firstRender()
    {
        // On the first frame, a leftover exit popup is stashed and the welcome popup is made
        // visible, each only if the popup group has it.
        PopUp gameExitPopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
        if(gameExitPopUp!=null)
        {
            gameExitPopUp.stash(false);
        }

        PopUp welcomePopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
        if(welcomePopUp!=null)
        {
        	welcomePopUp.setVisible(true);
        }
    }

    @Override
    public void secondRender()
    {
        // The guided task group is initialized before anything below can show popups that guided
        // steps may point at.
        guidedTaskGroup.initialize();
        
        // Check for pending download after exiting the main thread, that is giving it some time
        Thread downloadThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
                if(KiwiGame.deviceApp.isFirstTimePlay()) 
                	KiwiGame.deviceApp.initializeAssetsFolder();
                UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            }
        });
        downloadThread.start();

        // The intro checks, sale check, web view check and test console run only in the player's
        // own town at the default location.
        if (KiwiGame.isNeighborVillage == false && KiwiGame.isVisitingNeighbor == false
                && Config.CURRENT_LOCATION == GameLocation.DEFAULT )
        {
            int level = User.currentLevelMap.get(DbResource.Resource.XP).level;

            boolean skipIntro = true;

            // Scans misc assets up to the player's XP level plus the market visibility offset; the
            // helper outfit intro is wanted only when the player owns no asset with id
            // helpersWardrobe.
            for (Asset miscAsset : AssetHelper.getCategoryAssets(Config.AssetCategoryName.MISCASSETS.getName(),
                    0, level + Config.MARKET_ASSET_VISIBILITY_LEVEL))
            {
                int userAssetCount = UserAsset.getUserAssetsbyAssetId(miscAsset.id).size();
                if (userAssetCount == 0)
                {
                    if (miscAsset.id.equals("helpersWardrobe"))
                    {
                        skipIntro = false;
                    }
                }
            }

            if ((AssetCategory.getCategory(Config.AssetCategoryName.MISCASSETS) != null) && skipIntro == false)
            {
                HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
            }

            //Check for player segmentation
            if(KiwiGame.playerSegmentationNotifierCalled == false) {
                EventLogger.PLAYER_SEGMENTATION.info("fixed stage: notifier not called already");
                SaleSystem.check();
            } else {
                EventLogger.PLAYER_SEGMENTATION.info("fixed stage: notifier called already");
                KiwiGame.playerSegmentationNotifierCalled = false;
            }

            KiwiGame.deviceApp.checkWebView("app_init", true);

            ProbabilityTestConsole.checkAndenableTest();
        }

        // These popup checks are queued through CustomRunnable, in this order, rather than run
        // inline during the render.
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                NewFeaturePopUp.check();
            }
        });

        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                TradeIntroPopup.checkAndShowTradeIntro();
                HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
            }
        });

        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                LocationIntroPopup.checkAndShowLocationIntro();
            }
        });

        // secondRenderComplete is set last, so it becomes true only after all of the work above
        // has started or been queued.
        KiwiGame.adPause = false;
        KiwiGame.fyberCall = false;
        secondRenderComplete = true;
    }

    @Override
    public void pause() {
        // Trash all pending doobers
        creditAllDoobers();
    }
    @Override
    public void resume() {
        // The quest queue scrolls back to its top on resume.
        questQueueUI.revertToTop();
    }

    // Add to popup group, else this becomes a basic stage actor
    public void addActor(Actor actor) {
        // Every addActor call on this stage, including the toast and the layout groups, goes
        // through here, so any PopUp ends up in the popup group rather than the root.
        if(actor instanceof PopUp) {
            PopupGroup.getInstance().addPopUp((PopUp) actor);
        }
        else {
            super.addActor(actor);
        }
    }

    @Override
    public boolean afterInitialize(int loopCount)
    {
        // Builds the blocking layout and then the non-blocking one, logging timestamps around
        // each; it returns true whatever loopCount is.
        EventLogger.LOADING.debug("FixedStage Blocking Layout Starts at:"+ System.currentTimeMillis());
        initializeBlockingLayout();
        EventLogger.LOADING.debug("FixedStage Blocking Layout Ends at:"+ System.currentTimeMillis());

        EventLogger.LOADING.debug("FixedStage NON Blocking Layout Starts at:"+ System.currentTimeMillis());
        initializeNonBlockingLayout();
        EventLogger.LOADING.debug("FixedStage NON Blocking Layout Ends at:"+ System.currentTimeMillis());
        return true;
    }

    @Override
    public void beforeInitialize()
    {
    }

    @Override
    public void create()
    {
    }

    public void drawStats() {
        // The font is loaded once, on the first draw.
        if (fpsFont == null)
            fpsFont = new BitmapFont(Gdx.files.internal("ui/normal_16.fnt"), Gdx.files.internal("ui/normal_16.png"), false, true);
        // The text is rebuilt at most once per STATS_PRINT_TIME_INTERVAL; the last built string is
        // drawn on every call.
        if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL ){
            lastStatsModifiedTime = System.currentTimeMillis();
            // The user-id and server part is built once; if User.getUserId() returns null, it is
            // tried again at the next interval.
            if(staticStats == null || userId == null) {
                userId = User.getUserId();
                staticStats = "UID : "+userId ;
                if (ServerConfig.isServerUp()) {
                    staticStats+=", Server : "+ ServerConfig.usedServer+" - "+ com.draviria.util.Config.APPSTORE_BUILDTYPE;
                }
            }
            if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                stats = "EP: " + UserExpansion.numberOfExpansionPoints + ", FPS : " + Gdx.graphics.getFramesPerSecond() + ", " +
                        staticStats + " userState: "+PlayerSegmentationSaleSystem.getUserState() + " HF:" + User.hackerFlag;
            } else {
                stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
            }

            if(KiwiGame.isNeighborVillage)
                stats += "neighbor_user_id="+ KiwiGame.visitingNeighbor.userId;

            String popupLog = PopupGroup.getInstance().getCurrentPopUp() == null ? "" : ("Popop: " + PopupGroup.getInstance().getCurrentPopUp().getClass().getSimpleName()
                    + "(" + PopupGroup.getInstance().getCurrentPopUp().getWidgetId().getName() + ")");

            stats = stats + "\n\n" + popupLog;
        }
        if(stats == null)
            return;

        spriteBatch.begin();
        // Right-aligns the text by guessing 10 scaled pixels per character; for example, a
        // 60-character string on a 1024-wide viewport at scale 1 starts at x = 424.
        int x = (int) (Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(stats.length() * 10));
        int y = (int) (Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(5));
        fpsFont.setColor(Color.WHITE);
        fpsFont.draw(spriteBatch, stats, x, y);
        if (exceptionEvent != null) {
            fpsFont.setColor(Color.RED);
            fpsFont.draw(spriteBatch, UiText.ERROR.getText(),
                    Config.VIEWPORT_DEFAULT_WIDTH / AssetConfig.scale(2) - AssetConfig.scale(50),
                    Config.VIEWPORT_DEFAULT_HEIGHT / 2);
        }
        spriteBatch.end();
    }

    public void setDisplayText(String exception) {
        // Only stores the text; displayText() below draws nothing.
        this.displayText = exception;
    }

    private String displayText = null;

    public void displayText() {
    }

    public void initializeTestPopUps() {

    }

    public void dispose() {
        // The font is disposed only if it was loaded; the batch is just dereferenced, not disposed
        // here.
        if (fpsFont != null)
            fpsFont.dispose();
        spriteBatch = null;
        super.dispose();
    }

    /**
     * Edit mode swaps the bottom HUDs, deactivates the quest queue, and hides the active-mode
     * group and makes it untouchable, so icons and doobers ignore input.
     */
    public void startEditMode() {
        activeModeHud.slideDown();
        editModeHud.activate();
        editModeHud.slideUp();
        questQueueUI.deactivate();
        activeModeGroup.setVisible(false);
        activeModeGroup.setTouchable(Touchable.disabled);
    }

    public void stopEditMode() {
        editModeHud.slideDown();
        activeModeHud.slideUp();
        // Popups held back while editing are let through again before the active-mode group is
        // re-enabled.
        PopupGroup.getInstance().activateWaitQPopup();
        activeModeGroup.setTouchable(Touchable.enabled);
        activeModeGroup.setVisible(true);
    }

    public void startPurchaseMode() {
        // Purchase mode keeps both bottom HUDs on screen but deactivated until stopPurchaseMode
        // reactivates them.
        editModeHud.deactivate();
        activeModeHud.deactivate();
    }

    public void startInventoryMode() {
    }

    public void stopInventoryMode() {
    }


    public void stopPurchaseMode() {
        editModeHud.activate();
        activeModeHud.activate();
    }

    public Container getHudGroup() {
        return hudGroup;
    }

    public void beforeVisitingLocation() {

        // Only when leaving the default location are quest visibility backed up and the HUD icons
        // and guided tasks hidden; onReturningToDefaultLocation undoes this.
        if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            User.checkAndBackupDefalutLocationQuestVIsibility();
            hudIcons.setVisible(false);
            hudIcons.setTouchable(Touchable.disabled);
            guidedTaskGroup.hide();
        }

    }

    public void onVisitingLocation() {
        // Recomputes which quests the new location supports, rebuilds the quest queue and the
        // market, then re-optimizes both groups.
        User.updateQuestIsLocationSupported();
        QuestUI.populateQuestQueueUIStatic();
        initializeMarket();
        hudGroup.optimize();
        activeModeGroup.optimize();
    }

    public void onVisitingNeighbor() {
        UiAsset.initBlockingAssetsWhileVisiting();
        questQueueUI.deactivate();
        activeModeHud.onVisitingNeighbor();
        // Every registered HUD icon is deactivated; icons added later are deactivated in
        // addToHudIcons.
        for(Container btn :hudList){
            if(btn != null){
                btn.deactivate();
            }
        }
        // The banner is created on the first neighbor visit; after that it is reused, with the #
        // in the translated text replaced by the neighbor's name.
        if(neighborTownBanner== null)
            initializeNeighborTown();
        else {
            neighborTownBanner.activate();
            String bannerText = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText());
            bannerText = bannerText.replace("#", KiwiGame.getVisitingNeighborUserName());
            neighborTownBannerLabel.setText(bannerText);
        }
        // Runs after the banner exists, since addNeighborRibbon removes and adds actors on it.
        addNeighborRibbon();
        QuestTask.onVisitingNeighbor();
        hudGroup.optimize();
        activeModeGroup.optimize();
        RandomNeighbor.onVist();
    }
    
    private void addNeighborRibbon()
    {
        // The old ribbon is removed first. A rating-tier ribbon is shown only when the visited
        // user is not the default neighbor, using the current season or else the last ended one.
        neighborTownBanner.removeActor(neighborRibbon);
        if (User.getDefaultNeighborUserId() != null && User.getDefaultNeighborUserId().longValue() != KiwiGame.visitingNeighbor.userId)
        {
            Season season = Season.currentSeason();
            if(season == null)
            {
                season = Season.lastEndedSeason();    
            }
            
            if(season != null)
            {
                UserRatingTier ratingTier = AssetHelper.getUserRatingTierForRank(season.id, User.userDataWrapper.neighborRank);
                if (ratingTier != null)
                {
                    neighborRibbon = new TextureAssetImage(UserRatingTier.getRewardAsset(season.id, ratingTier.id));
                    neighborRibbon.setX(AssetConfig.scale(20f));
                    neighborRibbon.setY(AssetConfig.scale(-10f));
                    neighborTownBanner.addActor(neighborRibbon);
                }
            }
        }
    }

    public void onVisitingNeighborGUE() {
        // Passes the neighbor visit on to the guided task group.
        guidedTaskGroup.onVisitingNeighbor();
    }

    public void initializeNeighborTown(){

        neighborTownBanner = new Container(UiAsset.NEIGHBOR_TOWN_BANNER);
        String bannerText = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText());
        bannerText = bannerText.replace("#", KiwiGame.getVisitingNeighborUserName());
        neighborTownBannerLabel  = new Label(bannerText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        neighborTownBanner.add(neighborTownBannerLabel).padTop(10f).center().expand();
        // Centres the banner along the top edge; for example, a viewport 1024 wide and a banner
        // 400 wide give x = 312.
        neighborTownBanner.setX((Config.VIEWPORT_DEFAULT_WIDTH - neighborTownBanner.getWidth())/2);
        neighborTownBanner.setY(Config.VIEWPORT_DEFAULT_HEIGHT - neighborTownBanner.getHeight());

        // Starting ribbon; onVisitingNeighbor calls addNeighborRibbon right after this, which
        // removes it and may add a tier ribbon instead.
        neighborRibbon = new TextureAssetImage(UiAsset.REWARD_TIER_20); 
        neighborRibbon.setX(AssetConfig.scale(20f));
        neighborRibbon.setY(AssetConfig.scale(-10f));
        neighborTownBanner.addActor(neighborRibbon);
        hudGroup.addActor(neighborTownBanner);

        scoreBoard = new Container();
        scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();


        scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();


        scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
        scoreBoard.setX(AssetConfig.scale(740f));
        scoreBoard.setY(AssetConfig.scale(460f));
        hudGroup.addActor(scoreBoard);
        // The score board is added to hudGroup but starts hidden.
        scoreBoard.setVisible(false);
        neighborTownBanner.activate();
    }

    public void onReturningToDefaultLocation() {

        // Undoes beforeVisitingLocation: quest support is restored, HUD icons and guided tasks are
        // shown again, and the market is rebuilt.
        User.restoreQuestIsSupported();
        QuestUI.populateQuestQueueUIStatic();
        hudIcons.setVisible(true);
        hudIcons.setTouchable(Touchable.enabled);
        initializeMarket();
        guidedTaskGroup.show();
        hudGroup.optimize();
        activeModeGroup.optimize();
    }

    public void onReturningHome() {
        questQueueUI.activate();
        activeModeHud.onReturningHome();
        for(Container btn :hudList){
            if(btn != null){
                btn.activate();
            }
        }
        // neighborTownBanner is created on the first neighbor visit, so this expects one to have
        // happened.
        neighborTownBanner.deactivate();
        guidedTaskGroup.onReturningHome();
        QuestTask.onReturningHome();
        hudGroup.optimize();
        activeModeGroup.optimize();
        RandomNeighbor.onReturn();
    }

    public void onPopupDraw(BasePopUp popup) {
        // Full-screen popups hide the whole HUD group on lower-resolution devices;
        // onPopupDeactivate shows it again.
        if(popup.isFullScreen() && (AssetConfig.isHighResolution == false)) {
            hudGroup.setVisible(false);
        }
    }

    public void onPopupActivate(BasePopUp popup) {
        // Goes through KiwiGame.uiStage instead of this stage and slides the bottom HUD away while
        // a popup is active.
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.slideDown();
        }
    }

    public void onPopupDeactivate(BasePopUp popupone) {
        // The HUD group is always shown again. The bottom HUD slides back up only when no popup is
        // still visible and the game is not in edit mode.
        if (hudGroup != null) {
            hudGroup.setVisible(true);
            hudGroup.optimize();
        }
        if (PopupGroup.getInstance().hasVisiblePopup() == false
                && com.draviria.core.utility.Utility.getMainGame().isEditMode() == false) {
            if(activeModeHud != null)
                activeModeHud.slideUp();
        }
        if (activeModeGroup != null) {
            activeModeGroup.optimize();
        }
    }

    public static boolean isNeighborLocation() {
        // True in a neighbor village or while visiting a neighbor.
        return KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor;
    }

    public void updateAfterDiffCall()
    {
        // Registers the guided task group as a pan listener on the game stage, then refreshes
        // resources, the XP bar and the social count.
        KiwiGame.gameStage.addPanListener (KiwiGame.uiStage.getGuidedTaskGroup());
        activeModeHud.updateResources();
        activeModeHud.namePlate.reInitializeXPProgressBar();
        activeModeHud.namePlate.updateXPProgressBar();
        updateSocialNotificationCount();
    }

    public void onLevelUp(int level) {
        // Forwards the new level to the market, which must already exist.
        market.onLevelUp(level);
    }                        

    /**
     * Same name match as hasHudIcon, but it reads hudList without taking its lock.
     */
    public boolean IsHUDPresent(WidgetId widgetId) {
        for (Container container : hudList) {
            if (container.getName().equals(widgetId.getName()))
            {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns the first registered icon whose name matches, or null.
     */
    public Container getHUDIcon(WidgetId widgetId) {
        for (Container container : hudList) {
            if (container.getName().equals(widgetId.getName())) {
                return container;
            }
        }
        return null;
    }

    public void showToastMessage(String message,float duration) {
        // The toast is created once with a z-index of 10000 so it draws above the other root
        // children; each call then sets duration and text, re-lays it out and activates it.
        if(toastMessageContainer == null) {
            toastMessageContainer = new GameToastMessage(message,duration);
            toastMessageContainer.setZIndex(10000);
            addActor(toastMessageContainer);
        }
        toastMessageContainer.setDuation(duration);
        toastMessageContainer.setText(message);
        toastMessageContainer.invalidate();
        toastMessageContainer.activate();

    }
    
    private void creditAllDoobers() {
        // begin and end take a snapshot of the children, so trash can remove doobers from the
        // group during the loop. Each child is cast to Doober, so the group must hold only
        // Doobers.
        SnapshotArray<Actor> children = KiwiGame.uiStage.getDooberGroup().getChildren();
        Actor[] actors = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Doober doober = (Doober)actors[i];
            doober.trash();
        }
        children.end();
    }

    /**
     * hit returns null when the group itself is hit, so the transparent layers never take a touch;
     * only their children can, and touches on empty space reach whatever lies below.
     */
    public class FixedStageGroup extends Container {
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            if (hit == this)
                return null;
            else
                return hit;
        }
    }

    public void setFUEEventHandler(FUEEventHandler fueEventHandler){
        mFUEEventHandler = fueEventHandler;

    }

    public FUEEventHandler getFUEEventHandler() {
        return mFUEEventHandler;
    }

}
