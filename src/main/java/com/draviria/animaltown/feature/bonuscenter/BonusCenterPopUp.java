/*
 * Builds and runs a full-screen bonus-center popup that lists quest tasks from a BonusCenterModel
 * under a to-do tab and a done tab, with a separate help view, and decides when that popup opens
 * by itself. The constructor calls initLayout. It adds the title and close button, then the left
 * column with the tab buttons, countdown and progress bar, then the inset panel with its ribbon,
 * and last the scroll pane of task rows. Each tab switch and each move into or out of help clears
 * the popup and rebuilds it, so visibleTab is the only view state that carries across a rebuild.
 * The static checkandActivate and check methods install the HUD icon and, when throttling and
 * asset checks pass, open the popup through showBonusCenterPopup.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * Listens to clicks on its own buttons, serves as the callback target of every BonusCenterTakUI
 * row it creates, and is the TimerListener of both countdown labels, whose timer callbacks are
 * empty here.
 */
public class BonusCenterPopUp extends PopUp implements IClickListener, BonusCenterTakUI.IBonusCeter, TimerListener {

    /**
     * Vertical list inside the scroll pane, created again each time the contents or help contents
     * are built.
     */
    VerticalContainer items;
    /**
     * Inset panel that holds the ribbon and then the scroll pane. The content builders read its
     * width and add to it, so initScrollPane must create it before they run.
     */
    Container paneBg;
    ProgressBar progressBar;
    enum Tabs {
        TO_DO,
        DONE
    }
    private ScrollPane itemScrollPane;
    BonusCenterModel model;
    /**
     * Starts on TO_DO. It is a field so that it keeps its value when clear() and initLayout
     * rebuild the popup. The tab buttons, the ribbon title and the task filter all read it.
     */
    private Tabs visibleTab = Tabs.TO_DO;
    /**
     * Preference key that stores, as a decimal string, the server epoch time when the popup was
     * last shown. It is used to throttle automatic display.
     */
    static String BONUS_POPUP_PREFERENCE_KEY = "BONUS_POPUP_PREFERENCE_KEY";

    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;
    /**
     * Despite the names, inventoryButton holds the TO_DO tab button and collectableButton holds
     * the DONE tab button. Every initOptionButtons call reassigns both.
     */
    Cell<TransformableButton> inventoryButton = null;
    Cell<TransformableButton> collectableButton = null;
    Cell<Container> title = null;


    int inventorySlotsCount = 10;

    public BonusCenterPopUp(BonusCenterModel model) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP);
        this.model = model;
        initLayout();
    }

    /**
     * The order of steps is required. initScrollPane adds optionButtons to the layout, so the
     * option buttons must exist first, and initializeContents needs paneBg from initScrollPane.
     * Cells 0 and 1 of the title container are padded as the title text and the close button.
     */
    public void initLayout() {
       Cell<Container> cell = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(), UiAsset.CLOSE_BUTTON, true);
       cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(-5f)).padLeft(AssetConfig.scale(150f));
       cell.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
       // For locales that use a TTF font, this replaces the top pad of -5 set above with 25 scaled
       // units.
       if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)){
           cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(25f));
       }
       initOptionButtons(false);
       initButtonAndScrollPane(false);
       initializeContents();
   }

   /**
    * Runs the same build sequence as initLayout in help mode. The title sits 50 scaled units from
    * the left instead of 150, and it is raised by 10 instead of 5.
    */
   public void initHelpLayout() {
       Cell<Container> cell = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(), UiAsset.CLOSE_BUTTON, true);
       cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(-10f)).padLeft(AssetConfig.scale(50f));
       cell.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
       if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)){
           cell.getWidget().getCells().get(0).padTop(AssetConfig.scale(25f));
       }

       initOptionButtons(true);
       initButtonAndScrollPane(true);
       initializeHelpContents();
   }

    /**
     * Builds the left column from top to bottom: the timer, the two tab buttons, and a layer
     * holding the progress bar. Help or back buttons and any help image are placed at absolute
     * positions inside the column.
     */
    public void initOptionButtons(boolean isHelp) {
        optionButtons = new VerticalContainer();

       optionButtons.setListener(this);
       optionButtons.addListener(optionButtons.getListener());

       addTimer(optionButtons, isHelp);

       // The tab that is showing uses the _H image and is made untouchable, so clicking it again
       // does nothing. The other tab uses the _D image and stays clickable.
       if(visibleTab == Tabs.DONE){
           inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D, WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20f));
            collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20f));
           collectableButton.getWidget().setTouchable((Touchable.disabled));
       }
       else if(visibleTab == Tabs.TO_DO){
            inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H, WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20f));
            collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(),
                   KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20f));
           inventoryButton.getWidget().setTouchable((Touchable.disabled));
        }

        VerticalContainer timerLayer = new VerticalContainer();
        // ProgressBar reads the model progress as a percentage from 0 to 100.
        progressBar = new ProgressBar(model.getProgress());
       timerLayer.add(progressBar).padTop(AssetConfig.scale(4f));

        optionButtons.add(timerLayer).padTop(AssetConfig.scale(10f)).padRight(AssetConfig.scale(-20f));
       // Help mode still builds the progress layer and the tab buttons, so the column keeps its
       // shape, but hides them. It adds a character image at a fixed offset, and that image is
       // untouchable so it does not take clicks.
       if(isHelp){
           timerLayer.setVisible(false);
           inventoryButton.getWidget().setVisible(false);
           collectableButton.getWidget().setVisible(false);

           TextureAssetImage gus = new TextureAssetImage(UiAsset.BONUS_CENTER_GUS);
           gus.setScale(0.7f);
           gus.setX(AssetConfig.scale(-160f));
           gus.setY(AssetConfig.scale(-190f));
           gus.setTouchable(Touchable.disabled);
           optionButtons.addActor(gus);
       }

        // Holds a single icon button: help in the normal view, back in the help view. It is placed
        // with absolute coordinates, at y 120 scaled for back and -280 scaled for help.
        Container ccButtons = new Container();

       ccButtons.setListener(this);
       ccButtons.addListener(ccButtons.getListener());


       if(isHelp){
           ccButtons.addTextButton(UiAsset.BONUS_CENTER_BACK, WidgetId.BONUS_CENTER_BACK , "",
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).left().padLeft(AssetConfig.scale(10f));
            ccButtons.setX(AssetConfig.scale(-45f));
            ccButtons.setY(AssetConfig.scale(120f));
            optionButtons.addActor(ccButtons);
        }
        else {
            ccButtons.addTextButton(UiAsset.BONUS_CENTER_HELP, WidgetId.BONUS_CENTER_HELP, "",
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).left().padLeft(AssetConfig.scale(10f));
            ccButtons.setX(AssetConfig.scale(-45f));
            ccButtons.setY(AssetConfig.scale(-280f));
            optionButtons.addActor(ccButtons);
        }
        optionButtons.setListener(this);

        // Positions the whole left column within buttonAndScroll.
        optionButtons.setX(AssetConfig.scale(90f));
        optionButtons.setY(AssetConfig.scale(320f));

    }


    /**
     * Adds a countdown to the bonus_center end time above the buttons. The layer is hidden when
     * the feature is force-activated, which is when the popup lists claimable rewards outside a
     * running sale, and also when hideTimer is set, as in help mode.
     */
    public void addTimer( VerticalContainer buttonsLayer, boolean hideTimer){
        Container timerLayer = new Container();
        TextureAssetImage timerBg = new TextureAssetImage(UiAsset.BONUS_CENTER_TIMER);
        timerLayer.add(timerBg).padLeft(AssetConfig.scale(-10f));
        // The label reports its ticks and its end back to this popup through TimerListener.
        TimerLabel timerLabel = new TimerLabel(SaleSystem.FeatureClass.bonus_center.getEndTime(), "", true,
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), this);

        timerLabel.setX(AssetConfig.scale(30f));
        timerLabel.setY(AssetConfig.scale(15f));
        timerLayer.addActor(timerLabel);

        buttonsLayer.add(timerLayer).padBottom(AssetConfig.scale(40f));
        if(BonusCenterModel.isForceActvated || hideTimer)
            timerLayer.setVisible(false);

    }

    /**
     * Expects buttonAndScroll and optionButtons to exist already. The panel is centred on the
     * popup width and then moved 78 scaled units right to leave space for the left column.
     */
    public void initScrollPane(boolean isHelp) {
        paneBg = new Container(InsetSize.BONUS_CENTER_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
        paneBg.setX((getWidth() - paneBg.getWidth()) / 2 + AssetConfig.scale(78f));
        float pass_padding = 33f;
        paneBg.setY(AssetConfig.scale(pass_padding));
        // top alignment
        paneBg.align(Align.top);

        Container ribbon = new Container(UiAsset.BONUS_CENTER_RIBBON);
        // The ribbon title follows visibleTab. Help mode replaces it with the help title in a
        // smaller 14-point style.
        String text_title = visibleTab == Tabs.TO_DO? UiText.TODO_LIST.getText() : UiText.DONE_LIST.getText();
        LabelStyleName name = LabelStyleName.NORMAL_22_WHITE;

        if(isHelp) {
            text_title = UiText.BONUS_HELP_TITLE.getText();
            name = LabelStyleName.NORMAL_14_WHITE;
        }

        ribbon.addLabel(text_title, KiwiGame.getSkin().getStyle(name)).padTop(AssetConfig.scale(-23f));
        float padTop = 10f;

        paneBg.add(ribbon).padTop(AssetConfig.scale(padTop));

        // Starts a new table row so the scroll pane added later sits below the ribbon.
        paneBg.row();

        buttonAndScroll.addActor(paneBg);


        addInventoryScrollEdge();

        // optionButtons is added after paneBg, so it is drawn on top of the panel.
        buttonAndScroll.addActor(optionButtons);

        add(buttonAndScroll).left();
    }

    /**
     * Creates the container that holds the panel and the column, gives it the popup's width, and
     * then builds the panel inside it.
     */
    public void initButtonAndScrollPane(boolean isHelp) {
        buttonAndScroll = new Container();
        buttonAndScroll.setWidth(this.getWidth());
        initScrollPane(isHelp);
    }

    /**
     * Declares the textures this popup needs loaded. SHOP_TAB_RESOURES is the drawable that
     * click() applies to the selected tab.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset(), UiAsset.FLIP_BUTTON.getAsset());
    }

    /**
     * Unless force-activated, the first row is a hurry label next to a second countdown to the
     * same end time. The filtered task rows follow, and the list is wrapped in a scroll pane that
     * scrolls only vertically.
     */
    public void initializeContents(){
        items = new VerticalContainer();
        //Add timer
        if(!BonusCenterModel.isForceActvated) {
            Container labelLayer = new Container();
            IntlLabel hurryText = new IntlLabel(UiText.HURRY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE), true);
            TimerLabel timerLabel = new TimerLabel(SaleSystem.FeatureClass.bonus_center.getEndTime(), "", true,
                    KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), this);

            labelLayer.add(hurryText);
            labelLayer.add(timerLabel);
            items.add(labelLayer);
        }
        initializeItemsTable(items);

        itemScrollPane = new ScrollPane(items);
        // Makes the scroll pane 10 scaled units narrower than the panel so it stays inside the
        // inset border.
        itemScrollPane.setWidth((paneBg.getWidth() - AssetConfig.scale(10f)));
        Cell cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95f)).padLeft(AssetConfig.scale(4f));

        // The first argument turns off horizontal scrolling and the second leaves vertical
        // scrolling on.
        itemScrollPane.setScrollingDisabled(true,false);
        // The visible height is the shop scroll window height minus 40 scaled units. The help view
        // subtracts 70.
        cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(40f));
        cell.prefWidth((int) itemScrollPane.getWidth());

        items.align(Align.top);
    }

    /**
     * Help version of initializeContents. It has no timer row, shows help paragraphs instead of
     * tasks, and uses a 30 scaled units shorter viewport.
     */
    public void initializeHelpContents(){
        items = new VerticalContainer();
        initializeHelpTable(items);
        itemScrollPane = new ScrollPane(items);
        itemScrollPane.setWidth((paneBg.getWidth() - AssetConfig.scale(10f)));
        Cell cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95f)).padLeft(AssetConfig.scale(4f));

        itemScrollPane.setScrollingDisabled(true,false);
        cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(70f));
        cell.prefWidth((int) itemScrollPane.getWidth());

        items.align(Align.top);

    }

    /**
     * Stacks four wrapped help paragraphs. Each has a minimum width of 560 scaled units, so
     * wrapping has a width to break against.
     */
    private void initializeHelpTable(VerticalContainer parent){
        VerticalContainer helpPager = new VerticalContainer();
        Label desc = new Label(UiText.BONUS_HELP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.left);
        helpPager.add(desc).minWidth(AssetConfig.scale(560f));

        Label desc1 = new Label(UiText.BONUS_HELP_DESC_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        desc1.setWrap(true);
        desc1.setAlignment(Align.center, Align.left);
        helpPager.add(desc1).minWidth(AssetConfig.scale(560f));

        Label desc2 = new Label(UiText.BONUS_HELP_DESC_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        desc2.setWrap(true);
        desc2.setAlignment(Align.center, Align.left);
        helpPager.add(desc2).minWidth(AssetConfig.scale(560f));

        Label desc3 = new Label(UiText.BONUS_HELP_DESC_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        desc3.setWrap(true);
        desc3.setAlignment(Align.center, Align.left);
        helpPager.add(desc3).minWidth(AssetConfig.scale(560f));

        parent.add(helpPager);
    }

    /**
     * Walks the model's quests in order and adds the rows for each quest's tasks to parent.
     */
    private void initializeItemsTable(VerticalContainer parent){
        for(Quest quest : model.mBonusCenterQuests){
            initializeQuestTasks(parent, quest, visibleTab);
        }
    }

    /**
     * Here the completed flag means the task belongs on the given tab. TO_DO takes tasks that are
     * neither claimed nor expired, and DONE takes tasks that are claimed and not expired. For
     * example, a claimed task that has not expired gives true for DONE and false for TO_DO.
     */
    private void initializeQuestTasks(VerticalContainer parent, Quest quest, Tabs tab){

        for(QuestTask task : quest.getQuestTasks()){
            if( tab.equals(Tabs.TO_DO)){
                addBonusCenterTakUI(quest, task, (!model.isClaimed(task) && !model.isExpired(task)), parent, tab);
            }
            if(tab.equals(Tabs.DONE)){
                addBonusCenterTakUI(quest, task, (model.isClaimed(task) && !model.isExpired(task)), parent, tab);
            }
        }

    }

    /**
     * In force-activated mode the TO_DO tab shows a task only if isToBeclaimed returns true for
     * it. A row is added only when frontDescription is non-null and non-empty, the tab flag is
     * true, and the task has not expired.
     */
    public void addBonusCenterTakUI(Quest quest, QuestTask task, boolean completed, VerticalContainer parent, Tabs tab){
        if(BonusCenterModel.isForceActvated) {
            if(!model.isToBeclaimed(task) && tab.equals(Tabs.TO_DO))
                return;
        }
        if(task.frontDescription != null && !task.frontDescription.equals("") && completed && !model.isExpired(task)){
            BonusCenterTakUI bonusCenterTakUI = new BonusCenterTakUI(this, task, model, tab);
            // Leaves a 5 scaled unit gap above each task row.
            parent.add(bonusCenterTakUI).padTop(AssetConfig.scale(5f));
            refreshBunusCenterData(quest, task, tab);
        }
    }

    private void refreshBunusCenterData(Quest quest, QuestTask task, Tabs tab){
    }


    /**
     * A tab switch is ignored when that tab is already showing. Otherwise the whole popup is
     * cleared and rebuilt with the new visibleTab, and then the selected button in the fresh
     * layout gets the selected-tab image.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                // stash(false) closes the popup.
                stash(false);
                break;

            case INVENTORY_SPECIAL_ITEMS_BUTTON: {
                if (visibleTab != Tabs.DONE) {
                    clear();
                    visibleTab = Tabs.DONE;
                    initLayout();
                    // After initLayout runs, collectableButton refers to the newly built DONE
                    // button, not the one that was clicked.
                    Button inventorySpecialitemsButton = collectableButton.getWidget().getButton();
                    inventorySpecialitemsButton.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    inventorySpecialitemsButton.setTouchable((Touchable.disabled));
                }
            }
                break;

            case INVENTORY_STORAGE_BUTTON: {
                if (visibleTab != Tabs.TO_DO) {
                    clear();
                    visibleTab = Tabs.TO_DO;
                    initLayout();
                    Button inventoryShowBtn = inventoryButton.getWidget().getButton();
                    inventoryShowBtn.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    inventoryShowBtn.setTouchable((Touchable.disabled));
                }
            }
                break;

                // visibleTab is not changed by help or back, so back rebuilds the tab that was
                // showing before help opened.
                case BONUS_CENTER_HELP:
                    this.clear();
                    initHelpLayout();
                    break;
                case BONUS_CENTER_BACK:
                    this.clear();
                    initLayout();
                    break;
                default:
                    break;

            }

    }

    @Override
    public void markAsTaskCompleted(QuestTask task) {

    }

    /**
     * Only a successful claim updates the model. The model is updated before the HUD icon
     * recounts, so the count includes this claim. The icon lookup can return null, so it is
     * checked first.
     */
    @Override
    public void rewardClaimed(boolean isClaimed, QuestTask questTask) {
        if(isClaimed) {
            model.onClaimReward(questTask);
            BonusCenterHudIcon hudIcon = (BonusCenterHudIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.BONUS_CENTER_HUD_ICON);
            if(hudIcon != null){
                hudIcon.updateCount(model);
            }
        }
    }

    /**
     * Used while the feature is active. It builds a fresh model and force-claims rewards for the
     * task keys listed in the feature's extra info. It then installs the HUD icon with flag false,
     * clears force mode, and opens the popup if the throttle allows.
     */
    public static void checkandActivate(){
        long curTime = Utility.getCurrentEpochTimeOnServer();

        BonusCenterModel model = new BonusCenterModel();
        String extraInfo = SaleSystem.FeatureClass.bonus_center.getExtraInfo();
        if(extraInfo != null && !extraInfo.isEmpty()){
            //Comma Separated list of task keys
            model.forceClaimRewardForOldTasks(extraInfo.split(","));
        }
        KiwiGame.uiStage.initializeHudInUIThread(BonusCenterHudIcon.class,
                new Class[]{BonusCenterModel.class, boolean.class},
                new Object[]{model, false});
        BonusCenterModel.isForceActvated = false;

        // Throttle check, with example values. If the stored time is 1000 and saleProgressiveTimer
        // is 3600, nothing opens until the server time reaches 4600. With no stored value the
        // default is "0", so the first check passes once the server time reaches the timer value.
        if( curTime < Long.parseLong(User.getPreference(BONUS_POPUP_PREFERENCE_KEY, "0")) + GameParameter.saleProgressiveTimer)
            return;

        // The popup opens only when its assets are downloaded, and the last-shown time is then set
        // to now.
        if(BonusCenterAssetsDownloader.assetsDownloaded()){
            BonusCenterPopUp.showBonusCenterPopup("auto", false, model);
            User.setPreference(BONUS_POPUP_PREFERENCE_KEY, Long.toString(curTime));
        }
    }

    /**
     * Used when the feature is off. It enters force mode, and it stops if the model has no
     * claimable rewards. Otherwise it sets the feature end time one hour ahead, installs the HUD
     * icon with flag true, and opens the popup under the same throttle as checkandActivate.
     */
    public static void check(){
        if(SaleSystem.FeatureClass.bonus_center.isFeatureOn())
            return;
        long curTime = Utility.getCurrentEpochTimeOnServer();
        BonusCenterModel model = new BonusCenterModel();
        // The static flag is set before the reward count check, so it stays true even when the
        // method returns there.
        BonusCenterModel.isForceActvated = true;
        if(model.getClaimRewardCount() <= 0 || SaleSystem.FeatureClass.bonus_center.isFeatureOn())
            return;

        // 60 * 60 is 3600 seconds, which puts the end time one hour after the current epoch time.
        SaleSystem.FeatureClass.bonus_center.setEndTime(Utility.getCurrentEpochTime() + 60 * 60);
        KiwiGame.uiStage.initializeHudInUIThread(BonusCenterHudIcon.class,
                new Class[]{BonusCenterModel.class, boolean.class},
                new Object[]{model, true});

        if( curTime < Long.parseLong(User.getPreference(BONUS_POPUP_PREFERENCE_KEY, "0")) + GameParameter.saleProgressiveTimer)
            return;

        if(BonusCenterAssetsDownloader.assetsDownloaded()){
            BonusCenterPopUp.showBonusCenterPopup("auto", false, model);
            User.setPreference(BONUS_POPUP_PREFERENCE_KEY, Long.toString(curTime));
        }
    }


    /**
     * Stores the current server time as the last-shown time on every call. A requested popup is
     * added at once. Otherwise a ScheduledPopup is queued and the popup is only built when the
     * group calls showPopup. If construction throws, the stack trace is printed and no popup is
     * added.
     */
    public static void showBonusCenterPopup(final String triggerMsg, boolean requested, final BonusCenterModel model) {
        long curTime = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(BONUS_POPUP_PREFERENCE_KEY, Long.toString(curTime));

        if(requested) {
            try {
                BonusCenterPopUp bonusCenterPopUp = new BonusCenterPopUp(model);
                PopupGroup.getInstance().addPopUp(bonusCenterPopUp);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
            @Override
            public void showPopup() {
                try {
                    BonusCenterPopUp bonusCenterPopUp = new BonusCenterPopUp(model);
                    PopupGroup.getInstance().addPopUp(bonusCenterPopUp);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exposes the static force-mode flag that check sets and checkandActivate clears.
     */
    public static boolean isForceActivated(){
        return BonusCenterModel.isForceActvated;
    }

    private void addInventoryScrollEdge() {

    }

    public void refreshInventoryView() {

    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {

    }

    /**
     * A meter made of a left cap, a tiling middle piece and a right cap over a background, in a
     * 158 by 36 scaled area. Only the width of the middle cell changes with progress, and a
     * percentage label on top changes position and colour by range.
     */
    private class ProgressBar extends Container{
        float leftMeterWidth;
        Cell midCell;
        float midMeterWidth;
        float rightMeterWidth;
        TextureAssetImage greenMeterRight;
        TextureAssetImage greenMeterMid;
        TextureAssetImage greenMeterLeft;
        /**
         * Full meter width in pixels. The cap widths are subtracted from it to get the largest
         * width the middle piece can take.
         */
        int progressBarMaxWidth =(int)AssetConfig.scale(158f);
        Label label;

        public ProgressBar(float percentage){
            super(AssetConfig.scale(158f), AssetConfig.scale(36f));
            initilizeLayout(percentage);
        }

        private void initilizeLayout(float percentage){
            TextureAssetImage greenMeterBG = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_BGS);
            greenMeterBG.setX(-5);
            greenMeterBG.setY(-AssetConfig.scale(4f));
            addActor(greenMeterBG);

            Container greenBar = new Container();

            greenMeterLeft = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_LEFT);
            // The middle image is made tileable before its texture loads, so widening the cell
            // repeats the texture instead of stretching it.
            greenMeterMid = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_MIDDLE) {
                @Override
                public void loadAsset() {
                    setTileable(true);
                    super.loadAsset();
                }
            };
            greenMeterRight = new TextureAssetImage(UiAsset.BONUS_CENTER_PROGRESS_BAR_RIGHT);

            greenBar.add(greenMeterLeft).padLeft(AssetConfig.scale(2f));
            midCell = greenBar.add(greenMeterMid);
            greenBar.add(greenMeterRight).padLeft(-AssetConfig.scale(4f));

            add(greenBar).padLeft(AssetConfig.scale(-5f)).bottom().padTop(AssetConfig.scale(35f));
            // left alignment
            align(Align.left);

            // The natural cap widths are read once here and reused by every updatePercentage call.
            leftMeterWidth = greenMeterLeft.getWidth() ;
            midMeterWidth = greenMeterMid.getWidth();
            rightMeterWidth = greenMeterRight.getWidth();

            label = new Label(UiText.NONE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));

            // Initial label position. updatePrgressBar replaces the X value for every percentage.
            float labelX = ((progressBarMaxWidth -(int)label.getWidth())/2 - AssetConfig.scale(50f));
            label.setX(labelX);
            label.setY(AssetConfig.scale(-4f));

            addActor(label);

            updatePercentage(percentage);
        }

        private void updateColor(Color color){
            greenMeterLeft.setColor(color);
            greenMeterMid.setColor(color);
            greenMeterRight.setColor(color);
        }

        private void setProgressBarVisibility(boolean visibility){
            greenMeterLeft.setVisible(visibility);
            greenMeterMid.setVisible(visibility);
            greenMeterRight.setVisible(visibility);
        }


        /**
         * At 100 or more, the middle fills the full width minus the caps and the label shows 100.
         * Between 0 and 100, the width scales with the percentage. At 0 or below, the label is
         * updated and the meter pieces are hidden. For example, a width of 158 with 10-pixel caps
         * leaves 138, so 50 percent gives a middle width of 69.
         */
        private void updatePercentage(float percentage){
            setProgressBarVisibility(true);

            if(percentage >= 100){
                midCell.width(progressBarMaxWidth-leftMeterWidth-rightMeterWidth);
                updatePrgressBar(100);
            }
            else if(percentage < 100 && percentage > 0){

                int prg = (int)((percentage/100)*(progressBarMaxWidth-leftMeterWidth-rightMeterWidth));

                midCell.width(prg);
                updatePrgressBar(percentage);
            }
            else{
                updatePrgressBar(percentage);
                setProgressBarVisibility(false);
            }

            // Cell widths are only applied in layout, so the container is invalidated to trigger a
            // new layout.
            invalidateHierarchy();
        }

        /**
         * The text is the integer part plus " %", so 42.9 shows as "42 %". Colours by range: 0
         * gives a red meter and white text; above 0 up to 30 gives red and white; above 30 up to
         * 60 gives a yellow meter and red text; above 60 gives green and white. A negative value
         * matches no range, so the label keeps its earlier position and colour.
         */
        private void updatePrgressBar(float percentage){

            String p_string = String.valueOf((int)percentage);
            label.setText(p_string + " %");

            if(percentage == 0){
                label.setX(AssetConfig.scale(50f));
                label.setColor(Color.WHITE);
                updateColor(Color.RED);
            }
            else if(percentage > 0 && percentage <= 30){
                label.setX(AssetConfig.scale(55f));
                updateColor(Color.RED);
                label.setColor(Color.WHITE);
            }
            else if(percentage > 30 && percentage<= 60){
                label.setX(AssetConfig.scale(45f));
                updateColor(Color.YELLOW);
                label.setColor(Color.RED);
            }
            else if(percentage > 60 ){
                label.setX(AssetConfig.scale(45f));
                updateColor(Color.GREEN);
                label.setColor(Color.WHITE);
            }
        }
    }

}
