/*
 * Runs a flick-and-win mini-game popup in which the player spends axes to unlock a 3x3 grid, and
 * finished moves light up four reward pieces one by one. The constructor builds the layout from a
 * fresh FlickNWinModel and stores the current server time. checkandActivate compares that stored
 * time against a cooldown before it schedules the popup. The Play button in click deducts the axe
 * cost, enables the grid and sets the moves label to 6/6. The grid container calls back into the
 * moves-label setters and into onActionCompleted as the game goes on, and resetPlay rebuilds the
 * model, grid, moves label and play button for another round.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlickNWinPopUp extends GenericMiniGamePopup implements TimerListener , IGenericConfirmationPopup, ActionCompleteListener
{
    /**
     * Preference key under which the constructor stores the server epoch time of the last display,
     * and which checkandActivate reads back as the start of the cooldown window.
     */
    static String FLICK_N_POPUP_PREFERENCE_KEY = "FLICK_N_POPUP_PREFERENCE_KEY";

    TextureAssetImage blackBG;
    GenericConfirmationPopup exitPopUp;

    /**
     * Current round's state; resetPlay replaces it, so any reward count or remaining-flick value
     * read later refers to the newest round.
     */
    FlickNWinModel model;

    Label remainingMovesLabel;
    Container remainingMovesContainer;

    /**
     * Grid dimensions passed to FlickNWinGridContainer; gridX also serves as the row split for
     * reward pieces and as the last index onActionCompleted will advance from.
     */
    int gridX = 3;
    int gridY = 3;
    FlickNWinGridContainer gridContainer = null;

    Container rewardImageContainer = null;
    /**
     * Insertion-ordered so iteration yields keys 1 to 4 in order, which the intro animation in act
     * relies on to pair each piece with its parity and row.
     */
    Map<Integer,TextureAssetImage> rewardImageMap = new LinkedHashMap<Integer, TextureAssetImage>();
    Label rewardQuantityLabel;

    VerticalContainer playButtonContainer = null;
    Container tapToPlayContainer;

    Image textImage;
    Container titleContainer;

    /**
     * Set only by a successful Play click and cleared by resetPlay; the close handler uses it to
     * tell an unfinished round from one not yet started.
     */
    boolean isPlayButttonClicked = false;

    public List<TextureAssetImage> rewardImageList = new ArrayList<TextureAssetImage>();
    /**
     * Count of reward pieces lit so far in this round; onActionCompleted pre-increments it to pick
     * the next piece, so after n completions pieces 1..n are fully opaque.
     */
    int currentListIteratorIndex = 0;

    /**
     * Together with isFirstTime these drive a one-shot intro animation that starts once more than
     * one second of act time has passed.
     */
    float timeElapsed = 0f;
    boolean isFirstTime = true;

    String miniGameSource = null;

    public FlickNWinPopUp(UiAsset uiAsset, WidgetId widgetId, String miniGameId, String source) {
        super(uiAsset, widgetId, miniGameId, source);
        miniGameSource = source;
        initializeLayout();

        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // Recording the display time here restarts the cooldown that checkandActivate enforces,
        // for auto-shown and manually opened popups alike.
        User.setPreference(FLICK_N_POPUP_PREFERENCE_KEY, Long.toString(currentEpochTime));
    }

    private void initializeLayout()
    {
        initTitleAndCloseButton(UiText.FLICK_N_WIN_POPUP_TITLE.getText(), (int) AssetConfig.scale(408), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false, new boolean[]{false});
        // Must be created before the subtitle and reward initializers, which read the reward count
        // from this model's rewards map.
        model  = new FlickNWinModel("flick_n_win_mini_game");

        initBackground();
        initSubtitle1();
        initSubtitle2();

        initHeaderImage();
        initRemainingMovesContainer();
        initGridLayout(model);
        initRewardContainer();

        initPlayButton();
        initTapToPlayText();
    }

    public String getPopupSource() {
        return miniGameSource;
    }

    private void initBackground()
    {
        TextureAssetImage backGround = new TextureAssetImage(UiAsset.FLICK_N_WIN_BACKGROUND);
        addActor(backGround);
        backGround.setPosition(AssetConfig.scale(25), AssetConfig.scale(25));
    }

    private void initHeaderImage()
    {
        TextureAssetImage header = new TextureAssetImage(UiAsset.FLICK_N_WIN_HEADER_IMAGE);
        addActor(header);
        header.setPosition(AssetConfig.scale(260), AssetConfig.scale(340));
    }

    public void addActionRemainingMoves(){
        // Pulses the container once: scale up to 1.2 over half a second, then back to 1 over half
        // a second, for a total of one second.
        SequenceAction seqAction = Actions.sequence(Actions.repeat(1, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo( 1, 1, 0.5f))));
        remainingMovesContainer.addAction(seqAction);
    }

    private void initSubtitle1()
    {
        if(remainingMovesContainer == null){
            remainingMovesContainer = new Container();
        }
        Label subtitle1 = new Label(UiText.FLICK_N_WIN_SUB_TITLE_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));

        remainingMovesContainer.setPosition(AssetConfig.scale(160), AssetConfig.scale(365));

        addActor(remainingMovesContainer);
        remainingMovesContainer.add(subtitle1);

        // Scene2d groups render their scale only when transform is enabled, so without this the
        // pulse from addActionRemainingMoves would have no visible effect.
        remainingMovesContainer.setTransform(true);
    }

    private void initSubtitle2()
    {
        if(titleContainer == null){
            titleContainer = new Container();
        }
        Label subtitle2 = new Label(UiText.FLICK_N_WIN_SUB_TITLE_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        subtitle2.setPosition(AssetConfig.scale(500), AssetConfig.scale(350));
        titleContainer.add(subtitle2);
        titleContainer.row();

        // Builds the reward sentence by placing the model's reward count between two translated
        // fragments, for example prefix + 5 + suffix when the count is 5.
        String spannedTextString = UiText.FLICK_N_WIN_SUB_TITLE_3.getText() + model.getRewardsMap().get(GameParameter.totalAxeBlockCount) + UiText.FLICK_N_WIN_SUB_TITLE_4.getText();
        Label subtitle3 = new Label(spannedTextString, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        subtitle3.setPosition(AssetConfig.scale(500), AssetConfig.scale(320));
        titleContainer.add(subtitle3);

        titleContainer.setPosition(AssetConfig.scale(590), AssetConfig.scale(350));
        addActor(titleContainer);
        titleContainer.setTransform(true);

        SequenceAction seqAction = Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo( 1, 1, 0.5f));
        // Waits two seconds after the popup opens, then pulses the subtitle block once in the same
        // one-second scale-up-and-back rhythm.
        SequenceAction finalSequence = Actions.sequence(Actions.delay(2), Actions.repeat(1, seqAction));
        titleContainer.addAction(finalSequence);
    }

    public void resetPlay()
    {
        // A new model starts the next round; it has to exist before the grid container below is
        // built with it.
        model  = new FlickNWinModel("flick_n_win_mini_game");

        // The old moves label is detached first because initRemainingMovesContainer creates and
        // adds a new one rather than reusing it.
        remainingMovesLabel.remove();
        // Dims all four reward pieces back to 0.3 alpha so none shows as won at the start of the
        // new round.
        changeAlphaOfRewardImages();
        playButtonContainer.clear();

        gridContainer.clear();
        gridContainer.clearActions();
        initRemainingMovesContainer();
        // Assigning a new grid here means the null check in initGridLayout does not apply, so that
        // call only positions, adds, disables and half-fades this fresh grid.
        gridContainer = new FlickNWinGridContainer(this, gridX, gridY, model);

        initGridLayout(model);
        resetPlayButton();
        initTapToPlayText();

        // Restarting at zero makes the next completed action light reward piece 1 again.
        currentListIteratorIndex = 0;

        if(rewardImageList.size() >0)
        {
            for(TextureAssetImage textureAssetImage : rewardImageList){
                if(textureAssetImage != null){
                    textureAssetImage.remove();
                }
            }
        }

        isPlayButttonClicked = false;
    }

    private void resetPlayButton()
    {
        playButtonContainer.remove();
        initPlayButton();
    }

    private void changeAlphaOfRewardImages()
    {
        Iterator<Map.Entry<Integer,TextureAssetImage>> iterator = rewardImageMap.entrySet().iterator();
        while(iterator.hasNext())
        {
            // getColor hands back the actor's own Color object, so changing its alpha fades the
            // image directly without a setColor call.
            Color color = iterator.next().getValue().getColor();
            color.a = 0.3f;
        }
    }

    private void initRemainingMovesContainer()
    {
        // Shows 0/6 until a Play click switches it to 6/6; the grid updates it later through
        // setTextRemaininMovesMovesContainer.
        remainingMovesLabel = new Label("0/6", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        remainingMovesLabel.setPosition(AssetConfig.scale(312), AssetConfig.scale(350));
        addActor(remainingMovesLabel);
    }

    public void setRemainingMovesLabelColor(Color color){
        // Switches to the bold style before tinting, so the highlighted state differs in both
        // weight and color.
        remainingMovesLabel.setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        remainingMovesLabel.setColor(color);
    }

    public void setTextRemaininMovesMovesContainer(String text){
        remainingMovesLabel.setText(text);
    }

    private void initGridLayout(FlickNWinModel model)
    {
        if(gridContainer == null){
            gridContainer = new FlickNWinGridContainer(this, gridX, gridY,model);
        }

        gridContainer.setPosition(AssetConfig.scale(235), AssetConfig.scale(200));
        // The grid ends up untouchable and at half alpha, so it stays inert and visibly dimmed
        // until a successful Play click enables it and restores full alpha.
        gridContainer.setTouchable(Touchable.enabled);
        addActor(gridContainer);
        gridContainer.setTouchable(Touchable.disabled);

        Color color = gridContainer.getColor();
        color.a = 0.5f;
        gridContainer.setColor(color);
    }

    private void  initRewardContainer()
    {
        if(rewardImageContainer == null){
            rewardImageContainer = new Container();
        }

        // Loads reward pieces 1 to 4 into a 2x2 layout: even indices go to the right column and
        // indices below gridX to the top row. Piece 1 is top-left, 2 top-right, 3 bottom-left and
        // 4 bottom-right.
        for(int index = 1; index < 5; ++index)
        {
            TextureAsset textureAsset = TextureAsset.get("ui/flick_n_win/" + index + ".png",false);
            TextureAssetImage rewardImageItem = new TextureAssetImage(textureAsset);
            float posx = index % 2 == 0 ? AssetConfig.scale(520) + UiAsset.FLICK_N_WIN_TILE_IMAGE.getWidth(): AssetConfig.scale(500);
            float posy = index < gridX ? AssetConfig.scale(140) + UiAsset.FLICK_N_WIN_TILE_IMAGE.getHeight() : AssetConfig.scale(124);
            rewardImageItem.setPosition(posx, posy);
            addActor(rewardImageItem);

            if(index == 2) {
                rewardImageContainer.row();
            }

            rewardImageMap.put(index,rewardImageItem);
        }

        // The "+N" label is anchored to the piece whose map key equals totalAxeBlockCount, so that
        // value has to be one of the keys 1 to 4 or the lookups below return null.
        String spannedTextString = "+"+model.getRewardsMap().get(GameParameter.totalAxeBlockCount);
        rewardQuantityLabel = new Label(spannedTextString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));

        float offsetX = AssetConfig.scale(10);
        float offsetY = AssetConfig.scale(8);

        // The offsetX subtraction and the 10-unit addition cancel, leaving x equal to the piece's
        // x; y ends up 28 scaled units above the piece. The intro animation later moves the label
        // by the same offsets.
        float posX = rewardImageMap.get(GameParameter.totalAxeBlockCount).getX() - offsetX + AssetConfig.scale(10);
        float posY = rewardImageMap.get(GameParameter.totalAxeBlockCount).getY() + AssetConfig.scale(20) + offsetY;

        rewardQuantityLabel.setPosition(posX, posY);
        Color blockAxeColor = new Color(1,0.52f,0,1);
        rewardQuantityLabel.setColor(blockAxeColor);
        addActor(rewardQuantityLabel);

        blackBG = new TextureAssetImage(UiAsset.FLICK_N_WIN_BLACK_BG);
        blackBG.setPosition(rewardQuantityLabel.getX(), rewardQuantityLabel.getY());
    }

    public Container getRewardImageContainer() {
        return rewardImageContainer;
    }

    public TextureAssetImage getRewardImagePart(Integer index) {
        return rewardImageMap.get(index);
    }

    private void initPlayButton()
    {
        if(playButtonContainer == null){
            // The container is created once and reused across rounds; resetPlay clears its
            // children and resetPlayButton removes it, so this method re-adds the cost label and
            // attaches it again.
            playButtonContainer = new VerticalContainer(UiAsset.FLICK_N_WIN_PLAY_BUTTON, WidgetId.FLICK_N_WIN_PLAY_BUTTON);
        }
        playButtonContainer.setListener(this);
        playButtonContainer.addListener(playButtonContainer.getListener());
        playButtonContainer.setTouchable(Touchable.enabled);

        // The label shows the axe cost as its raw string; click parses the same string as an
        // integer, so it has to hold digits.
        Label buyText = new Label(GameParameter.flickNwinBuyPlayAxeCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        playButtonContainer.add(buyText).padTop(AssetConfig.scale(-3)).padLeft(AssetConfig.scale(-122));

        Container playTextContainer = new Container();
        Label playText = new Label("Play", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        playTextContainer.add(playText).padTop(AssetConfig.scale(10));

        playButtonContainer.setPosition(AssetConfig.scale(470), AssetConfig.scale(67));
        addActor(playButtonContainer);
        playTextContainer.setPosition(AssetConfig.scale(640), AssetConfig.scale(100));
        addActor(playTextContainer);
        // The overlaid Play text ignores touches so taps pass through to the button container
        // beneath it.
        playTextContainer.setTouchable(Touchable.disabled);

        Color color = playButtonContainer.getColor();
        // Restores full opacity, undoing the 0.5 alpha applied when Play was clicked in the
        // previous round.
        color.a = 1f;
        playButtonContainer.setColor(color);
    }

    private void initTapToPlayText()
    {
        if(tapToPlayContainer == null){
            tapToPlayContainer = new Container();
        }

        if(textImage == null){
            textImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_TAP_TEXT);
        }

        tapToPlayContainer.add(textImage);
        tapToPlayContainer.setPosition(AssetConfig.scale(240), AssetConfig.scale(200));
        addActor(tapToPlayContainer);
    }

    private void setFontColor(Color color) {
        color.r = 0.7f;
        color.g = 1.0f;
        color.b = 0;
    }


    @Override
    public void click(IWidgetId widget_id)
    {
        WidgetId id = (WidgetId)widget_id;
        switch (id)
        {
            case FLICK_N_WIN_PLAY_BUTTON:
                // Play proceeds only when the user's axe count is at least the parsed cost; for
                // example, a cost of 5 with 3 axes opens the shortage popup for that resource and
                // amount instead.
                int buyPlayAxeCount = Integer.parseInt(GameParameter.flickNwinBuyPlayAxeCount);
                if (User.getResourceCount(DbResource.findById("axe").getResource()) >= buyPlayAxeCount)
                {
                    // After payment the button is dimmed and made untouchable so the same round
                    // cannot be bought twice, and the grid gets full alpha and accepts input.
                    Color color = playButtonContainer.getColor();
                    color.a = 0.5f;
                    playButtonContainer.setColor(color);

                    Color gridColor = gridContainer.getColor();
                    gridColor.a = 1f;

                    playButtonContainer.setTouchable(Touchable.disabled);

                    gridContainer.setColor(gridColor);
                    gridContainer.setTouchable(Touchable.enabled);

                    deductResourceCountOnPlay();

                    if(tapToPlayContainer != null){
                        tapToPlayContainer.clear();
                    }

                    String spannedTextString = "6/6";
                    setTextRemaininMovesMovesContainer(spannedTextString);

                    isPlayButttonClicked = true;

                } else {
                    JamPopup.show(null, DbResource.findById("axe").getResource(), buyPlayAxeCount, JamPopup.JamPopupSource.MG_FLICK_N_WIN, "", "");
                }
                break;

            case CLOSE_BUTTON:{
                String title = UiText.FLICK_N_WIN_CLOSE_POPUP_TITLE.getText();

                // The default close message states the reward count. If Play was clicked and the
                // model still has flicks left, it is replaced by the message for leaving a round
                // in progress.
                String closePopUpText= UiText.FLICK_N_WIN_CLOSE_POPUP_TEXT_1.getText() + model.getRewardsMap().get(GameParameter.totalAxeBlockCount) + UiText.FLICK_N_WIN_SUB_TITLE_4.getText();
                if(isPlayButttonClicked && model.getRemainingFlickCount() > 0){
                    closePopUpText= UiText.FLICK_N_WIN_CLOSE_POPUP_TEXT_2.getText();
                }

                // This popup is its own confirmation listener, so confirming the exit runs
                // onConfirm below, while cancelling does nothing.
                exitPopUp = new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, IntlTranslation.getTranslation(closePopUpText),true);
                exitPopUp.setWidgetId(WidgetId.MG_FLICK_N_WIN_EXIT_POPUP);
                PopupGroup.getInstance().addPopUp(exitPopUp);
            }
        }
    }

    @Override
    public void onActionCompleted(Action action) {
        // Once the index has passed gridX (3), all four pieces are lit and further completions are
        // ignored.
        if(currentListIteratorIndex > gridX){
            return;
        }

        if(rewardImageList.size() > 0)
        {
            // If earlier code has filled rewardImageList, the entry at the current index is
            // detached before the next piece is lit.
            TextureAssetImage image = rewardImageList.get(currentListIteratorIndex);
            image.remove();
        }

        // Pre-increment maps completions to pieces: index 0 lights piece 1, and index 3 lights
        // piece 4 and leaves the index at 4, which the guard above then blocks.
        TextureAssetImage rewardImage = getRewardImagePart(++currentListIteratorIndex);
        Color imageColor = rewardImage.getColor();
        imageColor.a = 1;
    }

    private void deductResourceCountOnPlay()
    {
        // Analytics extras sent with the server exchange that tag the spend as a mini-game
        // investment and carry the popup's source.
        Map<String, String> extras = new HashMap<>();
        extras.put("category", "minigame");
        extras.put("minigame_id", "flick_n_win_mini_game");
        extras.put("minigame_source", miniGameSource);
        extras.put("mode", "free");
        extras.put("activity_type" , "invest");

        // deduct "buyCount" number of axe first.
        DbResource dbResource = DbResource.findById("axe");
        Map<DbResource.Resource, Integer> diffRes = User.getNewResourceDifferenceMap();
        int buyCount = Integer.parseInt(GameParameter.flickNwinBuyPlayAxeCount);

        // The cost is applied as a negative difference, for example a cost of 5 becomes -5 axes.
        // It is sent to the server and then applied to the local count, so the displayed balance
        // drops without waiting for a reply.
        diffRes.put(dbResource.getResource(), -1 * buyCount);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, diffRes, "invest" ,extras, true);
        User.updateResourceCount(dbResource.getResource(), -1 * buyCount);
    }


    @Override
    public void act(float delta)
    {
        super.act(delta);

        timeElapsed += delta;

        if(isFirstTime) {
            // Runs the intro once, on the first frame after more than one second. The isFirstTime
            // flag keeps the bounce animations from being re-queued every frame.
            if (timeElapsed > 1) {
                int count = 1;
                for (Map.Entry<Integer, TextureAssetImage> entry : rewardImageMap.entrySet()) {

                    TextureAssetImage image = entry.getValue();
                    Action moveNAlphaAction = Actions.alpha(0.3f,0.5f);
                    // Odd count moves a piece right and even moves it left by 12 scaled units, and
                    // count below gridX moves it down and otherwise up by 11, so the four pieces
                    // bounce inward toward each other over 1.5 seconds before fading to 0.3 alpha.
                    Action moveAction = Actions.sequence(Actions.moveTo(count % 2 == 0 ? image.getX() - AssetConfig.scale(10) - AssetConfig.scale(2) : image.getX() + AssetConfig.scale(10) + AssetConfig.scale(2),
                            count < gridX ? image.getY() - AssetConfig.scale(8) - AssetConfig.scale(3) : image.getY() + AssetConfig.scale(8) + AssetConfig.scale(3), 1.5f, Interpolation.bounceOut), moveNAlphaAction);
                    image.addAction(moveAction);
                    count++;
                }

                Action moveNAlphaAction = Actions.alpha(0.7f, 0.5f);
                // The reward label shifts left by 10 and up by 8 scaled units with the same
                // bounce, then fades to 0.7 alpha.
                Action moveAction = Actions.sequence(Actions.moveTo(rewardQuantityLabel.getX() - AssetConfig.scale(10), rewardQuantityLabel.getY() + AssetConfig.scale(8), 1.5f, Interpolation.bounceOut), moveNAlphaAction);
                rewardQuantityLabel.addAction(moveAction);

                isFirstTime = false;
            }
        }
    }

    public static boolean checkandActivate() {
           // Time the popup may show again = last recorded display time + saleProgressiveTimer; a
           // missing preference defaults to 0, so the first check is never blocked by the
           // cooldown.
           long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

            String lastSessionEpochTime = User.getPreference(FLICK_N_POPUP_PREFERENCE_KEY, "0");
            long lastEpochTime = Long.parseLong(lastSessionEpochTime);

            // The HUD icon is initialized on every call, before the cooldown and feature checks,
            // so it is set up even when the popup itself is not scheduled.
            KiwiGame.uiStage.initializeHudInUIThread(FlickNWinHUDIcon.class);

            if (currentEpochTime < lastEpochTime + GameParameter.saleProgressiveTimer) {
                return false;
            }

            // The popup is scheduled rather than added directly, so PopupGroup decides when
            // showPopup runs; exceptions during scheduling or construction are printed and
            // swallowed.
            if (SaleSystem.FeatureClass.flick_n_win_mini_game.isFeatureOn()) {
                try {
                    PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                        @Override
                        public void showPopup() {
                            try {
                                PopupGroup.getInstance().addPopUp(new FlickNWinPopUp(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_FLICK_N_WIN_POPUP,"flick_n_win_mini_game", "auto"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        // The return value reflects only the feature flag. It is true during the cooldown's expiry
        // path even if scheduling failed, and false within the cooldown window regardless of the
        // flag.
        return SaleSystem.FeatureClass.flick_n_win_mini_game.isFeatureOn();
    }

    @Override
    public void onConfirm() {
        // Confirming the exit stashes the popup and then requests an ad for the mini-game
        // completion placement.
        stash(true);
        KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void endTimer() {

    }

    @Override
    public void notifyTimerUpdate() {

    }
}
