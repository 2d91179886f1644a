/*
 * Runs the Punch Out mini-game popup: a 6x6 punch board on the left, and on the right the punch
 * and play counters plus three buttons that buy play tickets from the model's first three play
 * plans. The constructor builds a PunchModel and lays out the UI only when the model's plan data
 * is valid; otherwise it logs the inconsistency and closes itself. Board and exit popups report
 * back through the notifier callbacks, which update the labels, consume plays and move the shared
 * static game state between NEW and IN_PROGRESS. When punches run out, an off-screen TimerLabel is
 * armed, and its end offers the more-punch popup once per board before the board is reset with a
 * play consumed. The static entry points decide when to show the popup and clear tickets that fall
 * outside the feature's sale window.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.HashMap;
import java.util.Map;

public class PunchPopup extends GenericMiniGamePopup implements PunchOutWidget.PunchWidgetNotifier,MorePunchPopUp
        .MorePunchNotifier,TimerListener {



    /**
     * Shows the punch count as "punches/ratio"; refreshUI, refreshPunchCount and onPunchPurchase
     * rewrite it.
     */
    Label labelPunch;
    Label labelPlay;
    /**
     * Hidden timer whose end fires endTimer; only refreshPunchCount arms it with a near end time.
     */
    TimerLabel counter;
    PunchOutWidget punchWidget;
    Container welcomeTextContainer;
    /**
     * Time added to the current server time when punches reach zero, before the more-punch popup
     * is offered.
     */
    long morePunchDelay = 5;  // grace delay


    /**
     * Preference key storing the server time at which the popup was last shown; checkandActivate
     * throttles on it.
     */
    static String PUNCH_POPUP_PREFERENCE_KEY  = "PUNCH_POPUP_PREFERENCE_KEY";
    PunchModel model;
    /**
     * Number of times the more-punch popup has been offered for the current board; a second
     * zero-punch event resets the board instead.
     */
    int morePunchShowCount = 0;
    boolean moreGamePopUpActive = false;

    /**
     * Static, so the state is shared by every PunchPopup instance; setMiniGameState writes it and
     * exit handling reads it.
     */
    public static MGState gameState;

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public PunchPopup(UiAsset uiAsset, String title, String popupSource) {
        super(uiAsset, WidgetId.MG_PUNCH_POPUP, title, popupSource);

        // Publishes the session, source and id to PunchOutConfig statics, which
        // clearRemainingPunches later reads back as event parameters.
        PunchOutConfig.setBiParam(sessionId+"",mini_game_source,mini_game_id,"minigame");
        // The string ids name the mini-game and the play and punch ticket collectables the model
        // tracks; clearAllTickets uses the same two collectable ids directly.
        model=new PunchModel("punch_out_mini_game","punchplayticketcollectable","punchticketcollectable","punch_play_ticket","punch_ticket");
        boolean plansValid = model.isDataValid();
        setListener(this);
        addListener(getListener());
        // Every new popup starts a fresh board, overwriting any state left by an earlier instance.
        gameState=MGState.NEW;
        // Configuration is not correct.
        if(!plansValid) {
            AndroidCustomLogger.getInstance().handleException(
                    new Exception("Unreachable Code: plans for Punch are not" +
                            "addded in : " + Config.LOCALE_CODE),
                    LogEventType.INCONSISTENT_DATA_ERROR);
            // Close the popup directly.
            stash(true);
        } else {
            initializeLayout();
        }
    }

    public void initializeLayout(){
        initTitleAndCloseButton(UiText.PUNCH_OUT_TITLE.getText(),(int)AssetConfig.scale(420),(int)(getWidth()-(AssetConfig.scale(-40))),UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_WHITE,false,false);
        Container mainContainer = new Container();

        initLeftContainer(mainContainer);
        initRightContainer(mainContainer);

        add(mainContainer).expand().center();

        // Off-screen timer label that triggers the more-punch popup when it ends.
        long currentTime = Utility.getCurrentEpochTimeOnServer() ;
        // The end time is twice the current epoch value (for example 1000 gives 2000), far ahead,
        // so the timer does not end until refreshPunchCount resets it.
        counter = new TimerLabel(currentTime+currentTime,"",true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        // Moved far off-screen; the label exists only for its end callback, not for display.
        counter.setX(-20000);
        addActor(counter);
    }

    void initLeftContainer(Container mainContainer){
        // The 6 and 6 are passed to the board widget, which receives this popup as its notifier so
        // board events return to the callbacks below.
        punchWidget = new PunchOutWidget(this,model,6,6);
        mainContainer.align(Align.center);
        mainContainer.add(punchWidget).expand().padBottom(AssetConfig.scale(25)).left().padLeft(AssetConfig.scale(15)).padRight(AssetConfig.scale(10));

    }

    void initRightContainer(Container mainContainer){
        InsetSize welcomeTextInset = new InsetSize((int) AssetConfig.scale(300), (int) AssetConfig.scale(365));
        VerticalContainer rightContainer = new VerticalContainer(welcomeTextInset,UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);

        Label welcomeText = new Label(UiText.PUNCH_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        welcomeText.setAlignment(Align.center,Align.center);
        welcomeText.setWrap(true);

        rightContainer.align(Align.top);
        rightContainer.add(welcomeText).padTop(AssetConfig.scale(10));

        Container textContainer = new Container();
        Container punchContainer = new Container(UiAsset.PUNCH_PLAY);
        // Text takes the form "current/ratio", for example "3/6" when three of six punches remain.
        labelPunch = new Label(model.getPunchCount()+"/"+model.getPunchToPlayRatio(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        punchContainer.add(labelPunch).center().padBottom(AssetConfig.scale(2)).padLeft(AssetConfig.scale(20));
        textContainer.add(punchContainer).expand().pad(AssetConfig.scale(6));
        Container playContainer = new Container(UiAsset.PUNCH_DISPLAY);
        labelPlay = new Label(""+model.getPlayCount(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        playContainer.add(labelPlay).center().padBottom(AssetConfig.scale(2)).padLeft(AssetConfig.scale(20));
        textContainer.add(playContainer).expand().pad(AssetConfig.scale(6));


        rightContainer.add(textContainer).padTop(AssetConfig.scale(0));

        VerticalContainer buyTicketsContainer = new VerticalContainer();
        addPurchaseTicketsWindow(buyTicketsContainer);

        rightContainer.add(buyTicketsContainer).expand().center().padLeft(AssetConfig.scale(20));

        mainContainer.align(Align.center);
        mainContainer.add(rightContainer).maxHeight(AssetConfig.scale(365)).padBottom(AssetConfig.scale(25)).right().padRight(AssetConfig.scale(15));
    }

    public PunchOutWidget getGameBoardWidget(){
        return punchWidget;
    }

    public PunchModel getModel(){
        return model;
    }

    public void addPurchaseTicketsWindow(VerticalContainer ticketsContainer){
        UiAsset purchaseText = UiAsset.BUY_BUTTON_TEXTURE_ASSET;
        purchaseText.getAsset().autoCalculateDimensions= true;
        DbResource.Resource res= DbResource.Resource.AXE;
        // Maps the model's resource to the currency shown on the buy buttons; any resource other
        // than AXE, GOLD or SILVER keeps the AXE default.
        switch(model.getResource()){

            case AXE:
                res= DbResource.Resource.AXE;
                break;
            case GOLD:
                res= DbResource.Resource.GOLD;
                break;
            case SILVER:
                res = DbResource.Resource.SILVER;
                break;
            default:
                break;

        }
        // Assumes the model has at least three play plans, each with at least one item; buttons 1
        // to 3 read plans 0 to 2.
        int quantity = model.getPlayPlans().get(0).getPlanItems().get(0).getQuantity();
        int offset = (int) AssetConfig.scale(0);
        Label.LabelStyle style = skin.getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
        TextButton.TextButtonStyle buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);

        // The currency button asset is looked up by the upper-cased resource name plus
        // "_BUY_BUTTON". The label replaces "#" in the ticket text with the plan's quantity, so a
        // quantity of 5 shows "5" in its place. Clicks return to click() with
        // PURCHASE_PUNCH_TICKET1.
        CompositeButton button = new CompositeButton(null,purchaseText, style, UiAsset.getAssetByName(Utility.toUpperCase(res.getAbsoluteName())+"_BUY_BUTTON"), buttonStyle,  WidgetId.PURCHASE_PUNCH_TICKET1, WidgetId.LABEL_NAME,
                WidgetId.PURCHASE_PUNCH_TICKET1,(model.getPlayPlans().get(0).getCost())+"",UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#",quantity+""),this,false);

        // A play icon is drawn on top of the button at a fixed scaled offset; the same overlay is
        // repeated for each of the three buttons.
        TextureAssetImage playButton = new TextureAssetImage(UiAsset.PLAY_BTN);
        playButton.setScale(0.8f);
        playButton.setX(AssetConfig.scale(110));
        playButton.setY(AssetConfig.scale(23));
        button.addActor(playButton);

        // Wrapping the button in a TransformableContainer is what gets added to the layout, while
        // padding is tuned afterwards through the button's own cells.
        ticketsContainer.add(new TransformableContainer(button)).pad(offset);
        button.getMainLabelCell().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        button.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        TextButton textButton = button.getSubButtonCell().getWidget();
        // Pads the first cell inside the sub-button to position its content within the 100x45
        // sub-button.
        textButton.getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));
        quantity = model.getPlayPlans().get(1).getPlanItems().get(0).getQuantity();
        CompositeButton button2 = new CompositeButton(null,purchaseText, style, UiAsset.getAssetByName(Utility.toUpperCase(res.getAbsoluteName())+"_BUY_BUTTON"), buttonStyle,  WidgetId.PURCHASE_PUNCH_TICKET2, WidgetId.LABEL_NAME,
                WidgetId.PURCHASE_PUNCH_TICKET2,(model.getPlayPlans().get(1).getCost())+"", UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#",quantity+""), this,false);

        TextureAssetImage playButton2 = new TextureAssetImage(UiAsset.PLAY_BTN);
        playButton2.setScale(0.8f);
        playButton2.setX(AssetConfig.scale(110));
        playButton2.setY(AssetConfig.scale(23));
        button2.addActor(playButton2);

        ticketsContainer.add(new TransformableContainer(button2)).pad(offset);
        button2.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        button2.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        textButton = button2.getSubButtonCell().getWidget();
        textButton.getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));

        quantity = model.getPlayPlans().get(2).getPlanItems().get(0).getQuantity();
        CompositeButton button3 = new CompositeButton(null,purchaseText, style, UiAsset.getAssetByName(Utility.toUpperCase(res.getAbsoluteName())+"_BUY_BUTTON"), buttonStyle,  WidgetId.PURCHASE_PUNCH_TICKET3, WidgetId.LABEL_NAME,
                WidgetId.PURCHASE_PUNCH_TICKET3,(model.getPlayPlans().get(2).getCost())+"", UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#",quantity+""), this,false);
        TextureAssetImage playButton3 = new TextureAssetImage(UiAsset.PLAY_BTN);
        playButton3.setScale(0.8f);
        playButton3.setX(AssetConfig.scale(110));
        playButton3.setY(AssetConfig.scale(23));
        button3.addActor(playButton3);

        ticketsContainer.add(new TransformableContainer(button3)).pad(offset);
        button3.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        button3.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        textButton = button3.getSubButtonCell().getWidget();
        textButton.getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));
    }

    /**
     * Records the show time before the popup is built, so the throttle in checkandActivate counts
     * from this call even if construction fails.
     */
    public static void showPunchPopup(final String mini_game_source, boolean shouldShowImmediately){
        long currentTime = Utility.getCurrentEpochTimeOnServer() ;

        User.setPreference(PUNCH_POPUP_PREFERENCE_KEY, Long.toString(currentTime));

        // Immediate display adds the popup now; otherwise it is queued with PopupGroup and built
        // only when the scheduler calls showPopup.
        if(shouldShowImmediately){
            try{
                PunchPopup punchPopup=new PunchPopup(UiAsset.BACKGROUND_FULLSCREEN, UiText.PUNCH_OUT_ID.getText(),mini_game_source);
                PopupGroup.getInstance().addPopUp(punchPopup);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }else{
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

                @Override
                public void showPopup() {
                    try{
                        PunchPopup punchPopup=new PunchPopup(UiAsset.BACKGROUND_FULLSCREEN, UiText.PUNCH_OUT_ID.getText(),mini_game_source);
                        PopupGroup.getInstance().addPopUp(punchPopup);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void click(IWidgetId widget) {
        // Assumes every id sent to this listener is a WidgetId; ids without a case below are
        // ignored.
        WidgetId id = (WidgetId)widget;
        switch (id) {
            case CLOSE_BUTTON:
                
                // No plays and no punches left
                if(model.getPunchCount()==0 && model.getPlayCount()==0) {
                    stash(true);
                    KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                }else if (model.getPunchCount() != model.getPunchToPlayRatio()) {
                    PunchOutExitPopUp punchOutExitPopUp = new PunchOutExitPopUp(this, UiText.PUNCH_OUT_CONFIRMATION_TEXT_1.getText());
                    PopupGroup.getInstance().addPopUp(punchOutExitPopUp);
                } else {
                    PunchOutExitPopUp punchOutExitPopUp = new PunchOutExitPopUp(this, UiText.PUNCH_OUT_CONFIRMATION_TEXT_2.getText());
                    PopupGroup.getInstance().addPopUp(punchOutExitPopUp);
                }

                break;

            case PURCHASE_PUNCH_TICKET1:
                // The purchase goes through the model with the session data for event reporting;
                // refreshUI then shows the new play and punch counts.
                model.checkAndPurchasePlay((Plan)model.getPlayPlans().get(0),sessionId,mini_game_source, mini_game_id);
                refreshUI();
                break;
            case PURCHASE_PUNCH_TICKET2:
                model.checkAndPurchasePlay((Plan)model.getPlayPlans().get(1),sessionId,mini_game_source, mini_game_id);
                refreshUI();
                break;
            case PURCHASE_PUNCH_TICKET3:
                model.checkAndPurchasePlay((Plan)model.getPlayPlans().get(2),sessionId,mini_game_source, mini_game_id);
                refreshUI();
                break;
        }
    }



    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // Reached when the armed timer ends after punches hit zero; the guards in
        // showMorePunchPopUp decide what happens.
        showMorePunchPopUp();
    }

    /*
        Decrement the number of plays left.
     */


    public void reducePlayCount(boolean forceReduce){
        // Event parameters attached to the collectable reduction.
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", sessionId+"");
        params.put("minigame_source", mini_game_source);
        params.put("minigame_id",mini_game_id);

        try {
            // The stored play ticket is reduced only when at least one remains, so a zero count
            // skips the call rather than going negative.
            int playUsed = User.getCollectableCount(model.getPlayCollectable().id);
            if(playUsed>0)
            User.reduceCollectableCountFromMinigame(model.getPlayCollectable(),1,null,true,params);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }

        // With forceReduce the popup is closing, so only the stored ticket is consumed and the
        // model count and punches stay as they are.
        if(!forceReduce) {
            model.setPlayCount(model.getPlayCount() - 1);
            // Reset the punches.
            if (model.getPlayCount() > 0) {
                setPunchCountAndfillExtraparm(model.getPunchToPlayRatio());
            }
        }

    }

    /**
     * Sets the model's punch count and reports it as received; here the minigame_id parameter
     * carries PunchOutConfig.play_collectable.
     */
    void setPunchCountAndfillExtraparm(int number){
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", sessionId+"");
        params.put("minigame_source", mini_game_source);
        params.put("minigame_id",PunchOutConfig.play_collectable);
        params.put("category", PunchOutConfig.minigame);
        params.put("mode", PunchOutConfig.recieved);
        model.setPunchCount(number,params,null);
    }

    /**
     * Requires initializeLayout to have run, since it writes to the labels and the board widget.
     */
    public void refreshUI(){
        labelPlay.setText(""+model.getPlayCount());
        labelPunch.setText(model.getPunchCount()+"/"+model.getPunchToPlayRatio());
        punchWidget.refreshWidget();
    }

    public static void clearAllTickets(){
        // Reduce the count
        try {
            // Each ticket collectable is reduced by its full current count, which takes both to
            // zero.
            User.reduceCollectableCount(AssetHelper.getCollectableById("punchplayticketcollectable"),User.getCollectableCount("punchplayticketcollectable"),null,true,null);
            User.reduceCollectableCount(AssetHelper.getCollectableById("punchticketcollectable"),User.getCollectableCount("punchticketcollectable"),null,true,null);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears tickets when the last app-play time falls outside the punch feature's start and end
     * window, installs the HUD icon, then auto-shows the popup if the throttle interval has
     * passed.
     */
    public static void checkandActivate(){
        long currentTime = Utility.getCurrentEpochTimeOnServer() ;

        long lastAppCheckTimeOnServer = UserDailyBonus.lastAppPlayedTimeOnServer;
        SaleSystem.FeatureClass featureClass = SaleSystem.FeatureClass.punch_mini_game;

        if((featureClass.getStartTime()>lastAppCheckTimeOnServer) || (featureClass.getEndTime()<lastAppCheckTimeOnServer)){
            clearAllTickets();
        }


        KiwiGame.uiStage.initializeHudInUIThread(PunchGameHUDIcon.class);

        // A missing preference defaults to "0", so the first check always passes the throttle.
        long dossierShowTime = Long.parseLong(User.getPreference(PUNCH_POPUP_PREFERENCE_KEY,"0"));

        // For example, a last show at 1000 with saleProgressiveTimer 3600 suppresses the popup
        // until the current time reaches 4600.
        if(currentTime < dossierShowTime+GameParameter.saleProgressiveTimer) {
            return;
        }
        showPunchPopup("auto", false);
        // showPunchPopup already stored the time; this writes the same current time again after
        // scheduling.
        User.setPreference(PUNCH_POPUP_PREFERENCE_KEY,Long.toString(currentTime));
    }

    @Override
    public void refreshPunchCount(){
        labelPunch.setText(model.getPunchCount()+"/"+model.getPunchToPlayRatio());
        // The positive branch does nothing, so the timer is armed only when punches reach zero.
        if(model.getPunchCount()>0){

        } else {
            // Arms the off-screen timer to end shortly, which leads through endTimer to
            // showMorePunchPopUp.
            counter.setEndTime(Utility.getCurrentEpochTimeOnServer()+morePunchDelay);
        }
    }

    @Override
    public void onPunchPurchase() {
        labelPunch.setText(model.getPunchCount()+"/"+model.getPunchToPlayRatio());
    }

    @Override
    public void forceCloseExitPopUp() {
        forceClosePunchExitPopUp();
    }

    @Override
    public void resetGameBoard() {
        gameState = MGState.NEW;
        morePunchShowCount = 0;
        // Reduce the playCount by 1.
        reducePlayCount(false);
        refreshUI();
        punchWidget.resetGameBoard();
    }


    /**
     * A declined exit does nothing and leaves the popup open.
     */
    public void onExitConfirmation(boolean exitConfirmed){
        if(exitConfirmed){
            // Reduce a count if the game is in progress.
            if(gameState.name().equalsIgnoreCase(MGState.IN_PROGRESS.name())){
                reducePlayCount(true);
            }
            // Clear the remaining punches.
           clearRemainingPunches();
            // Close popup.
           stash(true);

        }
    }

    /**
     * Sets punches to zero and reports the leftovers with mode "lost" when a game is running and
     * punches remain, or "unused" otherwise.
     */
    public void clearRemainingPunches(){

        // Punches left in a running game are reported as lost, otherwise as unused.
        String mode = "unused";
        if(model.getPunchCount()>0 &&  gameState.name().equalsIgnoreCase(MGState.IN_PROGRESS.name())) {
            mode = "lost";
        }
        Map<String, String> params = new HashMap<String, String>();

        // These values come from the PunchOutConfig statics set by setBiParam in the constructor,
        // not from this instance's own fields.
        params.put("session_id", PunchOutConfig.session_id);
        params.put("minigame_source", PunchOutConfig.minigame_source);
        params.put("minigame_id",PunchOutConfig.minigame_id);
        params.put("category","minigame");
        params.put("mode", mode);

        model.setPunchCount(0, params, null);
    }

    public void forceClosePunchExitPopUp(){
        // Assumes the popup found under this id is a PunchOutExitPopUp; when none is open, nothing
        // happens.
        PunchOutExitPopUp popUp = (PunchOutExitPopUp)PopupGroup.getInstance().findPopUp(WidgetId.MG_PUNCH_OUT_EXIT_POPUP);
        if(null != popUp){
            popUp.stash(true);
        }
    }

    @Override
    public void setMorePopupshowCount() {
        // Called when the more-punch popup is shown; a non-zero count makes the next zero-punch
        // event reset the board.
        morePunchShowCount++;
    }

    int getMorePopUpCount(){
        return morePunchShowCount;
    }

    @Override
    public void setMorePunchPopUpActive(boolean isActive) {
        // Set while the more-punch popup is open so showMorePunchPopUp does not stack a second
        // one.
        this.moreGamePopUpActive = isActive;
    }

    public boolean isMorePunchPopUpActive(){
        return  moreGamePopUpActive;
    }

    /**
     * Writes the static state, so the change is seen by every instance and by later exit handling.
     */
    @Override
    public void setMiniGameState(MGState state) {
        PunchPopup.gameState = state;

    }

    @Override
    public void showMorePunchPopUp() {
        // The guards run in order: punches left, an offer already open, an offer already made for
        // this board, then plays remaining.
        int punchCount = model.getPunchCount();

        if(punchCount >0){
            return;
        }

        if(isMorePunchPopUpActive()){
            return;
        }

        // The second time punches run out, no offer is made: the board resets and consumes a play.
        if(getMorePopUpCount()>0){
            // The user has already seen Morepunch popup once. don't show again.
            resetGameBoard();
            morePunchShowCount = 0;
            return;
        }

        // punch == 0 && play > 0
        if(punchCount == 0 && model.getPlayCount()>0){
            MorePunchPopUp morePunchPopUp = new MorePunchPopUp(model,this);
            PopupGroup.getInstance().addPopUp(morePunchPopUp);
        }


    }

    /**
     * NEW until setMiniGameState reports play; only IN_PROGRESS makes exit cost a play and marks
     * leftover punches as lost.
     */
    enum MGState {
        NEW,
        IN_PROGRESS
    }

}
