/*
 * Runs a timed dice betting minigame in a full-screen popup. The player stakes a configured
 * resource on character tiles, and three dice roll to show characters. The constructor builds a
 * betting arena with tiles, Repeat and Clear buttons, a rolling room with three dice and a Roll
 * button, and a countdown timer. A Roll click debits the total wager through the server, then
 * starts every die. Completion calls are counted against dices.size(); when the last arrives, the
 * winners, payout and result status are computed, the reward is credited and a message animates.
 * Doober completion calls are counted against animationOccurance, and the last one clears losing
 * bets and unlocks input.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.memory.MemoryGameUIResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Also acts as its own ActionCompleteListener, for the reward-message animation, and its own
 * TimerListener, for the sale countdown.
 */
public class DiceGamePopup extends GenericMiniGamePopup implements ActionCompleteListener, TimerListener {
    protected static Random random = new Random(System.currentTimeMillis());
    /**
     * Read by the close-button handling: when true and no roll with wagers is running, closing
     * always opens the exit popup with its first flag set.
     */
    public static boolean isDicePopupShownAuto = false;
    /**
     * Preference key holding the server epoch time at which checkandActivate last scheduled the
     * popup automatically.
     */
    static String DICE_POPUP_PREFERENCE_KEY = "DICE_POPUP_PREFERENCE_KEY";
    /**
     * characters and characterIds are filled in the same loop, so index i refers to the same
     * character in both lists, and the dice resolve their top face through characterIds.
     */
    List<DiceCharacterContainer> characters;
    List<String> characterIds;
    /**
     * Ids of characters that showed on at least one die in the latest roll; a character listed
     * here keeps its bet after the roll.
     */
    List<String> winnerCharacters;
    /**
     * Snapshot of every character's wager at the last roll that had a nonzero total, replayed by
     * the Repeat button.
     */
    Map<String, Integer> lastBetsMap;
    List<DiceContainer> dices;
    /**
     * Running sum of the current wagers, raised by incrementResourceBetCount, zeroed by the clear
     * methods and rebuilt from the winners by clearLooserBets.
     */
    public int totalWagerCount;
    /**
     * Starts at 1 and is overwritten by getBetStep whenever the bet-step game parameter exists.
     */
    public int gameBetStep;
    MemoryGameUIResource uiResource;
    /**
     * Set only by getDiceGameResourceName; every debit, credit and balance check uses it.
     */
    DbResource.Resource diceWagerRes;
    Container charactersContainer;
    Container charactersSubContainer1;
    Container charactersSubContainer2;
    Container charactersSubContainer3;
    Container diceContainer;
    Container rewardMessageContainer;
    TimerLabel counter;
    DiceContainer dice1;
    DiceContainer dice2;
    DiceContainer dice3;
    Cell<TransformableButton> rollButton;
    Cell<TransformableButton> clearBetButton;
    Cell<TransformableButton> repeatBetButton;
    Group diceContainerGroup;
    IntlLabel rollingArenaSubtitle;
    IntlLabel bettingArenaSubtitle;
    IntlLabel rollingButtonLabel;
    IntlLabel clearButtonLabel;
    public boolean notifiedOfRollingAnimationComplletion;
    public boolean notifiedOfDooberAnimationComplletion;
    /**
     * Number of doober animations started by getTotalReward in this roll;
     * notifyDooberAnimationCompletion waits for this many calls.
     */
    private int animationOccurance;
    /**
     * Counts die completions up to dices.size(), then goes back to 0 for the next roll.
     */
    private int rollingActionCallbackCount;
    private int dooberActionCallbackCount;
    /**
     * Set when getTotalReward starts any doober animation; decides whether losing bets are cleared
     * at once or after the doober callbacks.
     */
    private boolean isDooberAnimationShown;
    /**
     * Set by endTimer only while wagers exist, so the doober callback opens the exit popup instead
     * of unlocking the board.
     */
    private boolean endTimeHasReached;
    /**
     * True from beginRollingAnimation until onRollingAnimationFinish; endTimer and the close
     * button behave differently while it is set.
     */
    public boolean diceAnimationActive;
    /**
     * Becomes true after the first roll with a nonzero wager; only then can Repeat be enabled.
     */
    private boolean firstBetCompleted;
    /**
     * Outcome of the latest roll, written by getTotalReward through setResultStatus and read for
     * the reward message.
     */
    private ResultStatus status;
    private final String CHARACTER_WIDGET_PREFIX = "dice_game_character_";
    public final String DEFAULT_CHARACTER_LIST_STR = "bear:mermaid:monkey:panda:pig:portia";
    private final String DICE_GAME_POPUP_ID = "dice_game_popup";

    /**
     * Fields are initialised before layout because the layout methods fill characters,
     * characterIds and dices. initializeBackground must come first: it creates charactersContainer
     * and diceContainer, which the layout adds into, and it sets diceWagerRes.
     */
    public DiceGamePopup(WidgetId popupId, String id, String source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, popupId, id, source);

        characters = new ArrayList<>();
        characterIds = new ArrayList<>();
        winnerCharacters = new ArrayList<>();
        lastBetsMap = new HashMap<>();
        dices = new ArrayList<>();

        totalWagerCount = 0;
        gameBetStep = 1;
        animationOccurance = 0;
        rollingActionCallbackCount = 0;
        dooberActionCallbackCount = 0;
        isDooberAnimationShown = false;
        endTimeHasReached = false;
        diceAnimationActive = false;
        firstBetCompleted = false;

        // Sent as session_id with both the invest and the collect exchange, so all rolls in one
        // popup instance share one id.
        sessionId = Utility.getCurrentEpochTime();

        // Registers the popup as its own listener, so widget clicks reach the click method below.
        this.setListener(this);
        addListener(getListener());

        this.initializeBackground();
        this.initializeLayout();
    }

    public void initializeBackground() {
        // The sale feature's extra info overrides the title; a null or empty value falls back to
        // the localized default.
        String popupTitle = SaleSystem.FeatureClass.dice_game.getExtraInfo2();
        String titleStr = (popupTitle != null && !popupTitle.equals("")) ? popupTitle: UiText.DICE_GAME_TITLE.getText();
        Container title = initTitleAndCloseButton(titleStr, UiAsset.CLOSE_BUTTON, false).getWidget();
        title.getCells().get(0).padLeft(AssetConfig.scale(90));

        charactersContainer = new VerticalContainer(UiAsset.DICE_GAME_CANVAS);
        charactersContainer.setX(AssetConfig.scale(40));
        charactersContainer.setY(AssetConfig.scale(20));

        // Must run before any debit or balance check, because it is what assigns diceWagerRes.
        String resourceName = getDiceGameResourceName();
        int gameBetStep = getBetStep();
        // Every "Axe" becomes the resource name and every "1" becomes the bet step, since
        // String.replace swaps all matches; with Gold and step 5, "Bet 1 Axe" would read "Bet 5
        // Gold".
        String bettingArenaSubtitleText = UiText.DICE_GAME_BETTING_SUBTITLE.getText().replace("Axe", resourceName);
        bettingArenaSubtitleText = bettingArenaSubtitleText.replace("1", Integer.toString(gameBetStep));

        bettingArenaSubtitle = new IntlLabel(bettingArenaSubtitleText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        bettingArenaSubtitle.setAlignment(Align.center);
        charactersContainer.add(bettingArenaSubtitle).expand().top().padTop(AssetConfig.scale(12));

        charactersContainer.setListener(this);
        charactersContainer.addListener(getListener());

        this.addActor(charactersContainer);

        diceContainer = new VerticalContainer(UiAsset.DICE_GAME_ROLLING_ROOM);
        diceContainer.setX(AssetConfig.scale(446));
        diceContainer.setY(AssetConfig.scale(32));

        rollingArenaSubtitle = new IntlLabel(UiText.DICE_GAME_ROLLING_SUBTITLE.getText().replace("Axe", resourceName), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
        rollingArenaSubtitle.setAlignment(Align.center);
        diceContainer.add(rollingArenaSubtitle).expand().top().padTop(AssetConfig.scale(12));

        diceContainer.setListener(this);
        diceContainer.addListener(getListener());
        this.addActor(diceContainer);

        Container timerCtn = new Container(UiAsset.SALE_TIMER_MEDIUM);
        timerCtn.setScaleX(0.5f);
        // The popup is passed as the TimerListener, so expiry of the feature's end time arrives in
        // endTimer.
        TimerLabel timerLabel = new TimerLabel(SaleSystem.FeatureClass.dice_game.getEndTime(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, false), this);
        timerCtn.add(timerLabel).center().padTop(AssetConfig.scale(-2));
        counter = timerLabel;
        timerCtn.setX(AssetConfig.scale(41));
        timerCtn.setY(AssetConfig.scale(410));
        addActor(timerCtn);
    }

    /**
     * Order matters: the Repeat button creates charactersSubContainer3, which the Clear button
     * then fills and attaches, and the dice need characterIds filled by the tile step.
     */
    public void initializeLayout() {
        addCharacterTilesToBettingArena();
        addRepeatBetButtonToBettingArena();
        addClearButtonToBettingArena();
        addDicesToRollingRoom();
        addRollButtonToRollingRoom();
    }

    private void addCharacterTilesToBettingArena() {
        int index = 0;
        charactersSubContainer1 = new Container(this);
        charactersSubContainer2 = new Container(this);

        // The character list is a colon-separated id string from the game parameter, or the
        // built-in list of six when the parameter is absent.
        GameParameter gameParameter = AssetHelper.getGameParameter(Config.DICE_GAME_CHARACTERS);
        String characterListStr;
        if(gameParameter == null) {
            characterListStr = DEFAULT_CHARACTER_LIST_STR;
        }
        else {
            characterListStr  = String.valueOf(gameParameter.value);
        }

        String[] characterIdList = characterListStr.split(":");
        for( String id : characterIdList) {
            WidgetId characterWidgetId = WidgetId.getValue(CHARACTER_WIDGET_PREFIX + id);
            DiceCharacterContainer character = new DiceCharacterContainer(characterWidgetId,id,this);
            characters.add(character);
            characterIds.add(id);

            // The first three ids go to row one and the rest to row two; with the default list,
            // bear, mermaid and monkey fill row one, and a seventh id would also join row two.
            if(index < 3) {
                charactersSubContainer1.add(new TransformableContainer(character));

            } else {
                charactersSubContainer2.add(new TransformableContainer(character));
            }
            index++;
        }

        // Both rows take the arena's current width, so they are sized after the arena background
        // exists.
        charactersSubContainer1.setWidth( (int)charactersContainer.getWidth());
        charactersSubContainer2.setWidth( (int)charactersContainer.getWidth());

        charactersContainer.add(charactersSubContainer1).padBottom(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
        charactersContainer.add(charactersSubContainer2).padBottom(AssetConfig.scale(4)).padRight(AssetConfig.scale(10));
    }

    private void addRepeatBetButtonToBettingArena() {
        // Creates the bottom button row that the Clear button also joins; the row is attached to
        // the arena only in addClearButtonToBettingArena.
        charactersSubContainer3 = new Container(this);

        Cell<TransformableButton> cell = charactersSubContainer3.addTextButton(UiAsset.CLEAR_AND_ROLL_BUTTON, UiAsset.CLEAR_AND_ROLL_BUTTON, WidgetId.REPEAT_LAST_BET_BUTTON, UiText.DICE_GAME_REPEAT_BET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON));
        repeatBetButton = cell.bottom().expandY();
        repeatBetButton.padBottom(AssetConfig.scale(8));
        TransformableButton repeatBetButtonWidget = repeatBetButton.getWidget();

        // The TransformableButton's first child is cast to CustomDisablingTextButton, so its label
        // can be re-added in a bottom-left cell with custom padding.
        CustomDisablingTextButton repeatBetCustomButton = ((CustomDisablingTextButton)(repeatBetButtonWidget.getChildren().get(0)));
        Cell cell3 = repeatBetCustomButton.add(repeatBetCustomButton.getLabel()).bottom().left();
        cell3.padBottom(AssetConfig.scale(23));
        cell3.padLeft(AssetConfig.scale(17));

        // Starts disabled; it is enabled only after a roll once firstBetCompleted is set.
        disableRepeatBetButton();
    }

    private void addClearButtonToBettingArena() {
        Cell<TransformableButton> cell = charactersSubContainer3.addTextButton(UiAsset.CLEAR_AND_ROLL_BUTTON, UiAsset.CLEAR_AND_ROLL_BUTTON, WidgetId.CLEAR_ALL_BET_BUTTON, UiText.DICE_GAME_CLEAR_BETS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON));
        clearBetButton = cell.bottom().expandY();
        clearBetButton.padBottom(AssetConfig.scale(8));
        TransformableButton clearBetButtonWidget = clearBetButton.getWidget();

        CustomDisablingTextButton clearButtonCustomButton = ((CustomDisablingTextButton)(clearBetButtonWidget.getChildren().get(0)));
        Cell cell3 = clearButtonCustomButton.add(clearButtonCustomButton.getLabel()).bottom().left();
        cell3.padBottom(AssetConfig.scale(23));
        cell3.padLeft(AssetConfig.scale(20));

        // Attached after both buttons exist, below the two character rows.
        charactersContainer.add(charactersSubContainer3);

        // Starts disabled; incrementResourceBetCount enables it when the total first rises above
        // zero.
        disableClearBetButton();
    }

    private void addDicesToRollingRoom() {
        // Every die receives the same characterIds list, so its topFaceCharacterIndex can be
        // looked up in characterIds in getWinnerCharacterIds.
        dice1 = new DiceContainer(UiAsset.THREE_DICE_1, this, characterIds);
        dice2 = new DiceContainer(UiAsset.THREE_DICE_2, this, characterIds);
        dice3 = new DiceContainer(UiAsset.THREE_DICE_3, this, characterIds);

        diceContainerGroup = new Group();
        diceContainerGroup.addActor(dice1);
        diceContainerGroup.addActor(dice2);
        diceContainerGroup.addActor(dice3);

        // The offsets are relative to diceContainerGroup's origin, which the rolling room centres;
        // the reward message is later added to the same group.
        dice1.setX(AssetConfig.scale(10));
        dice1.setY(AssetConfig.scale(-40));
        dice2.setX(AssetConfig.scale(-85));
        dice2.setY(AssetConfig.scale(20));
        dice3.setX(AssetConfig.scale(-85));
        dice3.setY(AssetConfig.scale(-110));

        diceContainer.add(diceContainerGroup).expand().center();
        // List order fixes the animation index passed to startAnimation: dice1 gets 1, dice2 2 and
        // dice3 3.
        dices.add(dice1);
        dices.add(dice2);
        dices.add(dice3);
    }

    private void addRollButtonToRollingRoom() {
        Cell<TransformableButton> cell = diceContainer.addTextButton(UiAsset.CLEAR_AND_ROLL_BUTTON, UiAsset.CLEAR_AND_ROLL_BUTTON, WidgetId.DICE_ROLL_BUTTON, UiText.DICE_GAME_ROLL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SHOPRESOURCEBUYBUTTON));
        rollButton = cell.bottom().expandY();
        rollButton.padBottom(AssetConfig.scale(8));
        TransformableButton rollButtonWidget = rollButton.getWidget();

        // Same label re-layout as the betting buttons, with a wider left pad; unlike them, Roll
        // starts enabled.
        CustomDisablingTextButton rollButtonCustomButton = ((CustomDisablingTextButton)(rollButtonWidget.getChildren().get(0)));
        Cell cell2 = rollButtonCustomButton.add(rollButtonCustomButton.getLabel()).bottom().left();
        cell2.padBottom(AssetConfig.scale(23));
        cell2.padLeft(AssetConfig.scale(50));
    }

    /**
     * Maps the configured name "axe", "gold", "cheer" or "silver", compared after lower-casing and
     * with "gold" as the default, to a resource, then returns its camel name with only the first
     * letter upper case, so "goldBars" would become "Goldbars".
     */
    private String getDiceGameResourceName() {
        String resourceNameStr;
        GameParameter gameParameter = AssetHelper.getGameParameter(Config.DICE_GAME_RESOURCE);
        if(gameParameter == null) {
            resourceNameStr = "gold";
        }
        else {
            resourceNameStr = String.valueOf(gameParameter.value).toLowerCase();
        }

        if(resourceNameStr.equals("axe")) {
            diceWagerRes = DbResource.Resource.AXE;
        }

        if(resourceNameStr.equals("gold")) {
            diceWagerRes = DbResource.Resource.GOLD;
        }

        if(resourceNameStr.equals("cheer")) {
            diceWagerRes = DbResource.Resource.CHEER;
        }

        if(resourceNameStr.equals("silver")) {
            diceWagerRes = DbResource.Resource.SILVER;
        }

        String caseString = diceWagerRes.getCamelName();
        String firstLetter  = caseString.substring(0,1);
        caseString = caseString.substring(1).toLowerCase();
        return firstLetter.toUpperCase() + caseString;
    }

    /**
     * Side effect: stores the parsed step in the gameBetStep field, even though
     * initializeBackground reads the return value into a local.
     */
    public int getBetStep() {
        GameParameter gameParameter = AssetHelper.getGameParameter(Config.DICE_GAME_BET_STEP);
        if(gameParameter != null) {
            gameBetStep = Integer.valueOf(gameParameter.value);
        }
        return gameBetStep;
    }

    /**
     * Does nothing while the dice feature is off; otherwise it always installs the HUD icon, but
     * schedules the popup only once per saleProgressiveTimer. With a stored time of 1000 and a
     * timer of 3600, it schedules nothing before server time 4600.
     */
    public static void checkandActivate() {
        boolean isOn = SaleSystem.FeatureClass.dice_game.isFeatureOn();
        if (!isOn) {
            return;
        }

        KiwiGame.uiStage.initializeHudInUIThread(DiceGameHudIcon.class);

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        long salePopUpShowTime = Long.parseLong(User.getPreference(DICE_POPUP_PREFERENCE_KEY, "0"));
        if(currentTime < salePopUpShowTime + GameParameter.saleProgressiveTimer) {
            return;
        }

        PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
            @Override
            public void showPopup() {
                // A failure while building the popup is printed and swallowed, so scheduling never
                // throws.
                try {
                    PopupGroup.getInstance().addPopUp(new DiceGamePopup(WidgetId.MG_DICE_GAME_POPUP, "Dice_game", "auto"));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The show time is stored when the popup is scheduled, not when it appears.
        User.setPreference(DICE_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
    }

    /**
     * The delta is added whatever its sign; only a move from a zero total with a positive delta
     * enables the Clear button.
     */
    public void incrementResourceBetCount(int betCount) {
        if(this.totalWagerCount == 0 && betCount > 0) {
            enableClearBetButton();
        }
        this.totalWagerCount += betCount;
    }

    public DbResource.Resource getDiceWagerResource() {
        return diceWagerRes;
    }

    public int getTotalWagerCount() {
        return totalWagerCount;
    }

    /**
     * Current balance of the wager resource, used by setLastBets to check that a repeated bet is
     * affordable.
     */
    public int getUserWagerResCount() {
        return User.getResourceCount(diceWagerRes) ;
    }

    /**
     * Each finished doober calls in; on the call that matches animationOccurance, losing bets are
     * cleared, both counters reset and input unlocks. With two winning characters the second call
     * does this. After the timer's end is flagged, every call opens the exit popup instead.
     */
    public void notifyDooberAnimationCompletion() {
        if(!endTimeHasReached) {
            dooberActionCallbackCount++;
            if (dooberActionCallbackCount == animationOccurance) {
                clearLooserBets();
                dooberActionCallbackCount = 0;
                animationOccurance = 0;
                enableChractersAfterRolling();
            }
        }
        else {
            PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, true, false));
        }

    }

    /**
     * The counter resets only after onRollingAnimationFinish returns, so that method runs once per
     * roll, on the third call with three dice.
     */
    public void notifyRollingAnimationCompletion() {
        rollingActionCallbackCount++;
        if(rollingActionCallbackCount == dices.size()) {
            onRollingAnimationFinish();
            rollingActionCallbackCount = 0;
        }
    }

    /**
     * Zeroes the total and clears every tile, then disables Clear until the next wager.
     */
    public void clearAllBets() {
        totalWagerCount = 0;
        for(DiceCharacterContainer character : characters) {
            character.onClear();
        }
        disableClearBetButton();
    }

    /**
     * Recomputes the total from the winners' remaining wagers: with 3 on bear and 2 on pig, a roll
     * showing bear leaves a total of 3.
     */
    public void clearLooserBets() {
        totalWagerCount = 0;
        for(DiceCharacterContainer character : characters) {
            if(!winnerCharacters.contains(character.characterId)) {
                character.onClear();

            }
            else {
                totalWagerCount += character.getWagerCount();
            }
        }

        isDooberAnimationShown = false;
    }

    /**
     * The snapshot is taken before the dice reset, so Repeat replays the wagers exactly as they
     * stood when Roll was pressed.
     */
    public void beginRollingAnimation() {

        saveBetsInLastBetsMap();

        diceAnimationActive = true;

        int index = 0;
        for(DiceContainer dice : dices) {
            dice.cleanAndResetDiceContainer();
            dice.addMainContainer();
            // Incremented before the call, so the first die gets index 1.
            index++;
            dice.startAnimation(index);
        }

        disableChractersWhileRolling();
    }

    public void saveBetsInLastBetsMap() {
        // A roll with no wager keeps the previous snapshot; otherwise every character is recorded,
        // including those at zero.
        if(totalWagerCount > 0) {
            if(lastBetsMap.size() > 0) {
                lastBetsMap.clear();
            }
            for(DiceCharacterContainer character : characters) {
                lastBetsMap.put(character.characterId, character.getWagerCount());
            }
        }
    }

    /**
     * Sums the saved wagers; if the sum exceeds the balance, the JamPopup gets the full sum and
     * nothing changes. Otherwise the total is zeroed and every saved character, winner or not,
     * gets its wager restored.
     */
    public void setLastBets() {
        int betSum = 0;

        for(Integer value : lastBetsMap.values()) {
            betSum += value.intValue();
        }

        if(betSum > getUserWagerResCount()) {
            Asset asset = new Asset();
            asset.id = this.DICE_GAME_POPUP_ID;
            JamPopup.show(asset, getDiceWagerResource(), betSum, JamPopup.JamPopupSource.MG_DICE_GAME, "", "");

        }
        else {
            totalWagerCount = 0;
            for(String winnerCharacterId : lastBetsMap.keySet()) {
                for(DiceCharacterContainer characterContainer : characters) {
                    if(characterContainer.characterId.equals(winnerCharacterId)) {
                        characterContainer.setWagerCountFromLastBet(lastBetsMap.get(winnerCharacterId));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every child of both rows is cast to TransformableContainer, so only tiles may be added to
     * those rows. The three buttons are also disabled for the whole roll.
     */
    public void disableChractersWhileRolling() {
        for(Actor actor : charactersSubContainer1.getChildren()) {
            TransformableContainer tempContainer = (TransformableContainer)actor;
            tempContainer.getContainer().setTouchable(Touchable.disabled);
        }

        for(Actor actor : charactersSubContainer2.getChildren()) {
            TransformableContainer tempContainer = (TransformableContainer)actor;
            tempContainer.getContainer().setTouchable(Touchable.disabled);
        }

        disableRepeatBetButton();
        disableClearBetButton();
        disableRollButton();
    }

    /**
     * Roll always comes back; Repeat returns only after a first roll with wagers, and Clear only
     * while some wager remains.
     */
    public void enableChractersAfterRolling() {
        for(Actor actor : charactersSubContainer1.getChildren()) {
            TransformableContainer tempContainer = (TransformableContainer)actor;
            tempContainer.getContainer().setTouchable(Touchable.enabled);
        }

        for(Actor actor : charactersSubContainer2.getChildren()) {
            TransformableContainer tempContainer = (TransformableContainer)actor;
            tempContainer.getContainer().setTouchable(Touchable.enabled);
        }

        enableRollButton();

        if(firstBetCompleted) {
            enableRepeatBetButton();
        }

        if(totalWagerCount > 0) {
            enableClearBetButton();
        }
    }

    public void disableRepeatBetButton() {
        charactersSubContainer3.disableButton(WidgetId.REPEAT_LAST_BET_BUTTON);
    }

    public void enableRepeatBetButton() {
        charactersSubContainer3.enableButton(WidgetId.REPEAT_LAST_BET_BUTTON);
    }

    public void disableClearBetButton() {
        charactersSubContainer3.disableButton(WidgetId.CLEAR_ALL_BET_BUTTON);
    }

    public void enableClearBetButton() {
        charactersSubContainer3.enableButton(WidgetId.CLEAR_ALL_BET_BUTTON);
    }

    public void disableRollButton() {
        diceContainer.disableButton(WidgetId.DICE_ROLL_BUTTON);
    }

    public void enableRollButton() {
        diceContainer.enableButton(WidgetId.DICE_ROLL_BUTTON);
    }

    /**
     * A visible exit popup is stashed once the dice stop, so the roll result replaces any pending
     * exit prompt.
     */
    public void onRollingAnimationFinish() {

        if(PopupGroup.getInstance().isPopupVisible(WidgetId.getValue("MG_DICE_GAME_EXIT_POPUP".toLowerCase())) ) {
            ((PopUp)(PopupGroup.getInstance().getVisiblePopup(WidgetId.getValue("MG_DICE_GAME_EXIT_POPUP".toLowerCase())))).stash(true);
        }

        if(totalWagerCount > 0 && !firstBetCompleted) {
            firstBetCompleted = true;
        }

        // Runs on every roll, even with no wager, because it sets status and winnerCharacters and
        // starts the doober animations.
        int totalRewardCount = getTotalReward();
        if(totalWagerCount > 0) {

            // Only with a wager: losers' reward counts are reset, the reward is credited and, when
            // no doober started, losing bets clear here instead of in
            // notifyDooberAnimationCompletion.
            clearLooserRewards();
            updateUserResourcesWithReward(totalRewardCount);

            //Clear the looser bets only if the reward animation is not triggered
            if(!isDooberAnimationShown) {
                clearLooserBets();
            }
        }
        addAndShowRewardMsgAnimation(status, totalRewardCount);

        diceAnimationActive = false;

    }

    /**
     * Uses the plain resource name rather than the camel name, with the first letter upper case
     * and the rest lower case.
     */
    public String getResourceName() {
        String resourceName = diceWagerRes.getName();
        return resourceName.substring(0,1).toUpperCase() + resourceName.substring(1).toLowerCase();
    }

    /**
     * Picks the headline and style for the status; the three winning statuses include the reward
     * count and resource name, so 8 Gold reads "You Won 8 Gold!". A null status shows nothing.
     */
    private void addAndShowRewardMsgAnimation(ResultStatus status, int rewardCount) {
        if(status == null) {
            return;
        }

        // Created here because addRewardAnimationCaseWise adds its label group to this container.
        rewardMessageContainer = new Container();
        String msg = "";
        LabelStyleName labelStyleName = LabelStyleName.BOLD_28_WHITE;
        boolean rewardCountRequired = true;
        boolean largeFont = false;
        String resourceName = getResourceName();

        switch (status) {
            case EMPTY_BETS:
                msg = "Bet To Win";
                rewardCountRequired = false;
                break;
            case LOST_ALL_BETS:
                msg = "Try Again";
                rewardCountRequired = false;
                break;
            case EACH_DICE_DIFFERENT:
                msg = "You Won " + rewardCount + " " + resourceName + "!";
                labelStyleName = LabelStyleName.BOLD_16_WHITE;
                rewardCountRequired = false;
                break;
            case TWO_DICE_SAME:
                msg = "You Won " + rewardCount + " " + resourceName +"!";
                labelStyleName = LabelStyleName.BOLD_18_ORANGE_RED;
                rewardCountRequired = true;
                break;
            case THREE_DICE_SAME:
                msg = "You Won " + rewardCount + " " + resourceName +"!";
                labelStyleName = LabelStyleName.BOLD_16_WHITE;
                rewardCountRequired = true;
                largeFont = true;
                break;
        }
        addRewardAnimationCaseWise(msg, rewardCountRequired, largeFont, labelStyleName);
    }

    /**
     * Clears the per-tile reward count of every character that did not come up, so
     * getRewardsString reports rewards only for winners.
     */
    public void clearLooserRewards() {
        for(DiceCharacterContainer character : characters) {
            if(!winnerCharacters.contains(character.characterId)) {
                character.resetRewardCOunt();
            }
        }
    }
    /**
     * Each winning character pays bet times (matches + 1), and the bets were already debited at
     * roll time. Dice showing bear, bear, pig with 2 on bear, 1 on pig and 4 on panda pay 2×3 +
     * 1×2 = 8, and panda's 4 is lost. errorIndex keeps the highest match count among winners that
     * carry a bet, 2 here, which becomes TWO_DICE_SAME.
     */
    private int getTotalReward() {
        status = ResultStatus.LOST_ALL_BETS;
        winnerCharacters.clear();
        Map<String, Integer> winnerCharacterMap = getWinnerCharacterIds();
        int errorIndex = 0;
        int finalRewardCount = 0;

        for(String winnerCharacterId : winnerCharacterMap.keySet()) {
            int matchCount = winnerCharacterMap.get(winnerCharacterId);
            winnerCharacters.add(winnerCharacterId);

            for(DiceCharacterContainer characterContainer : characters) {
                if(characterContainer.characterId.equals(winnerCharacterId)) {
                    int betCount = characterContainer.getWagerCount();
                    finalRewardCount = finalRewardCount + (betCount * (matchCount + 1));
                    // Started for every character that came up, with or without a bet; each start
                    // adds to animationOccurance.
                    characterContainer.showDooberAnimation(matchCount);
                    animationOccurance++;
                    if(!isDooberAnimationShown) {
                        isDooberAnimationShown = true;
                    }
                    if(matchCount > errorIndex && betCount > 0) {
                        errorIndex = matchCount;
                    }
                    break;
                }
            }

        }
        setResultStatus(errorIndex);
        return finalRewardCount;
    }

    /**
     * A zero total always gives EMPTY_BETS; otherwise a highest match count of 1, 2 or 3 picks a
     * winning status and 0 means no bet was on a face that came up.
     */
    private void setResultStatus(int errIndex) {
        if(totalWagerCount == 0) {
            status = ResultStatus.EMPTY_BETS;
        }
        else {
            switch (errIndex) {
                case 1:
                    status = ResultStatus.EACH_DICE_DIFFERENT;
                    break;
                case 2:
                    status = ResultStatus.TWO_DICE_SAME;
                    break;
                case 3:
                    status = ResultStatus.THREE_DICE_SAME;
                    break;
                default:
                    status = ResultStatus.LOST_ALL_BETS;
                    break;
            }
        }
    }

    /**
     * Counts how many dice show each character; the counts always add up to dices.size(). With
     * top-face indices 0, 0 and 4 on the default list, the result is bear 2 and pig 1.
     */
    private Map<String, Integer> getWinnerCharacterIds() {
        if(winnerCharacters.size() > 0) {
            while (winnerCharacters.size() > 0) {
                winnerCharacters.remove(0);
            }
        }

        Map<String, Integer> mapCharaterId = new HashMap<>();
        for (int i = 0; i < dices.size(); i++) {
            DiceContainer dice = dices.get(i);
            int characterIndex = dice.topFaceCharacterIndex;
            String characterId = characterIds.get(characterIndex);
            if(mapCharaterId.containsKey(characterId)) {
                mapCharaterId.put(characterId, mapCharaterId.get(characterId) + 1);
            }
            else {
                mapCharaterId.put(characterId,1);
                winnerCharacters.add(characterId);
            }
        }
        return mapCharaterId;
    }

    /**
     * Sends the whole wager as a negative delta of the wager resource in an "invest" exchange;
     * with no wager the delta is 0. The character ids and the bets go as parallel colon-joined
     * strings, and the local balance is updated right after.
     */
    private void updateUserResourcesWithBets() {
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        resourceMap.put(diceWagerRes, 0 - totalWagerCount);

        if (resourceMap.size() > 0) {
            String characterIdListStr = getCharactersString();
            String betListStr = getsBetsString();

            Map<String, String> param = new HashMap();
            param.put("session_id", "" + sessionId);
            param.put("category", "minigame");
            param.put("minigame_id", mini_game_id);
            param.put("probability_table_id", characterIdListStr);
            param.put("position", betListStr);
            param.put("minigame_source", mini_game_source);
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "invest", param, true);
            User.updateResourceCount(resourceMap);
        }

    }

    /**
     * The parameter holds the payout, not the stake; it is credited in a "collect" exchange that
     * also reports each character's reward in tile order.
     */
    private void updateUserResourcesWithReward(int wager) {
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        resourceMap.put(diceWagerRes, wager);

        if (resourceMap.size() > 0) {
            String characterIdListStr = getCharactersString();
            String betListStr = getsBetsString();
            String rewardListStr = getRewardsString();

            Map<String, String> param = new HashMap();
            param.put("session_id", "" + sessionId);
            param.put("category", "minigame");
            param.put("minigame_id", mini_game_id);
            param.put("minigame_source", mini_game_source);
            param.put("probability_table_id", characterIdListStr);
            param.put("position", betListStr);
            param.put("item_type_6", rewardListStr);

            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "collect", param, true);
            User.updateResourceCount(resourceMap);
        }
    }

    /**
     * Joins the ids in tile order, giving "bear:mermaid:monkey:panda:pig:portia" for the default
     * list and an empty string when there are none.
     */
    private String getCharactersString() {
        String result = "";
        if(characterIds.size() > 0) {
            result = characterIds.get(0);
            for(int i = 1; i < characterIds.size(); i++) {
                result = result + ":" + characterIds.get(i);
            }
        }
        return result;
    }

    /**
     * Joins the wagers in the same order as getCharactersString, such as "2:0:0:0:1:0", so the
     * server can pair each value with its id by position.
     */
    private String getsBetsString() {
        String result = "";
        if(characters.size() > 0) {
            result = Integer.toString(characters.get(0).getWagerCount());
            for(int i = 1; i < characters.size(); i++) {
                result = result + ":" + Integer.toString(characters.get(i).getWagerCount());
            }
        }
        return result;
    }

    /**
     * Same layout as the bet string, built from each tile's current reward count.
     */
    private String getRewardsString() {
        String result = "";
        if(characters.size() > 0) {
            result = Integer.toString(characters.get(0).getRewardCount());
            for(int i = 1; i < characters.size(); i++) {
                result = result + ":" + Integer.toString(characters.get(i).getRewardCount());
            }
        }
        return result;
    }

    /**
     * Picks a fixed headline and style for each status, with no reward amount in the text.
     */
    private void addAndShowRewardMsgAnimation(ResultStatus status) {
        if(status == null) {
            return;
        }

        rewardMessageContainer = new Container();
        String msg = "";
        LabelStyleName labelStyleName = LabelStyleName.BOLD_28_WHITE;
        boolean rewardCountRequired = true;
        boolean largeFont = false;

        switch (status) {
            case EMPTY_BETS:
                msg = "Bet To Win";
                rewardCountRequired = false;
                break;
            case LOST_ALL_BETS:
                msg = "Try Again";
                rewardCountRequired = false;
                break;
            case EACH_DICE_DIFFERENT:
                msg = "You Won!";
                rewardCountRequired = false;
                break;
            case TWO_DICE_SAME:
                msg = "Amazing!";
                labelStyleName = LabelStyleName.BOLD_28_ORANGE_RED;
                rewardCountRequired = true;
                break;
            case THREE_DICE_SAME:
                msg = "Legendary!";
                labelStyleName = LabelStyleName.BOLD_28_CUSTOM_GREEN;
                rewardCountRequired = true;
                largeFont = true;
                break;
        }
        addRewardAnimationCaseWise(msg, rewardCountRequired, largeFont, labelStyleName);
    }

    /**
     * Centres the label on the group origin, using half its width plus 12, and draws it at twice
     * its size. The container grows to 1.3 over one second, waits half a second, fades out over
     * one second, then shows the subtitle again. The popup is passed along with the action, and
     * onActionCompleted removes the container afterwards.
     */
    private void addRewardAnimationCaseWise(String msg, boolean rewardCountRequired, boolean largeFont, LabelStyleName labelStyleName) {
        String rewardMessage = msg;
        Group rowGroup = new Group();

        IntlLabel label = new IntlLabel(rewardMessage, KiwiGame.getSkin().getStyle(labelStyleName));

        label.setX(-label.getWidth()/2 + 12);
        label.setY(8);
        label.setScaleX(2);
        label.setScaleY(2);

        // Hidden while the reward message plays, shown again when the animation ends
        rollingArenaSubtitle.setVisible(false);

        rowGroup.addActor(label);

        rewardMessageContainer.addActor(rowGroup);

        rewardMessageContainer.setPosition(AssetConfig.scale(-14), AssetConfig.scale(120));
        // Added to the dice group, so the message sits over the dice and moves with the rolling
        // room.
        diceContainerGroup.addActor(rewardMessageContainer);
        rewardMessageContainer.setScale(1.0f);
        rewardMessageContainer.setTransform(true);
        rewardMessageContainer.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 1f), Actions.delay(0.5f, Actions.alpha(0f, 1f)),new RunnableAction(){
            @Override
            public void run() {
                rollingArenaSubtitle.setVisible(true);
            }
        }), this);
    }

    @Override
    public void stash(boolean closeHud) {
        super.stash(closeHud);
    }

    @Override
    public void click(IWidgetId widget) {
        WidgetId widgetId = (WidgetId) widget;
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Wagers on a roll still running get the exit popup with the third flag. Otherwise
                // an auto-shown popup always gets the exit popup with the first flag. Failing
                // both, outstanding wagers get the plain exit popup. Only with no wager does the
                // popup close directly and request a minigame-complete ad.
                if(diceAnimationActive && totalWagerCount > 0) {
                    PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, false, true));
                }
                else {
                    if(isDicePopupShownAuto) {
                        PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, true, false, false));
                    } else {
                        if(totalWagerCount > 0) {
                            PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, false, false));
                        }
                        else {
                            stash(true);
                            KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                        }
                    }
                }

                break;
            case REPEAT_LAST_BET_BUTTON:
                setLastBets();
                break;
            case CLEAR_ALL_BET_BUTTON:
                clearAllBets();
                break;
            case DICE_ROLL_BUTTON:
                // The debit is sent before the dice start, so the stake is already gone when the
                // payout is credited in onRollingAnimationFinish.
                updateUserResourcesWithBets();
                beginRollingAnimation();
                break;
        }
    }

    @Override
    public void endTimer() {
        // Flagged only while wagers exist, so that the remaining doober callback can route to the
        // exit popup.
        if(totalWagerCount > 0) {
            endTimeHasReached = true;
        }

        // With no roll running, the exit popup opens at once; during a roll with wagers it waits
        // for notifyDooberAnimationCompletion.
        if(!diceAnimationActive) {
            PopupGroup.getInstance().addPopUp(new DiceGameExitPopup(this, false, true, false));
        }
    }

    /**
     * Required by TimerListener; per-tick updates need no handling here.
     */
    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * setResultStatus maps a highest match count of 1, 2 and 3 to the last three values in order.
     */
    enum ResultStatus {
        EMPTY_BETS,
        LOST_ALL_BETS,
        EACH_DICE_DIFFERENT,
        TWO_DICE_SAME,
        THREE_DICE_SAME
    }

    /**
     * Removes the finished message from the dice group, detaches its children and drops the
     * reference, so the next roll builds a fresh container.
     */
    @Override
    public void onActionCompleted(Action action) {
        diceContainerGroup.removeActor(rewardMessageContainer);
        for(Actor actor : rewardMessageContainer.getChildren()) {
            rewardMessageContainer.removeActor(actor);
        }
        rewardMessageContainer = null;
    }
}
