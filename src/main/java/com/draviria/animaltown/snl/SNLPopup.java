/*
 * Runs a four-player board race in a fullscreen popup: the user is player 0, and the three
 * computer players move in turn after each user roll. Pressing the roll button signals player 0's
 * subject. Dice results arrive as (player index, value) pairs, which move that player's token
 * through the board's step stream. When a player's move completes, the next player's subject is
 * signalled, until player 3 hands control back by re-enabling the button. A timer stream points at
 * the roll button if the user has not rolled four seconds after their turn starts. The first token
 * to reach the last square sets gameOver, which stops further moves and turn passing, logs the
 * result and either pays a reward or offers a restart.
 */
package com.draviria.animaltown.snl;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class SNLPopup extends PopUp implements IGenericConfirmationPopup {
    public static String SNL = "snl";
    TransformableButton button;
    /**
     * Number of players; every per-player array and list below is indexed 0..count-1, with index 0
     * being the user.
     */
    public static final int count = 4;
    public int quantity;
    public DbResource.Resource resource;
    PopupDefinition popDef = null;

    protected Container infoWindow;
    Container diceOutput;
    IntlLabel playerName;
    public TextureAssetImage lastImage = null;
    PublishSubject<Integer> userChance = PublishSubject.create();
    /**
     * Set once a token reaches the last square; every move and turn-passing callback checks it so
     * nothing happens after the game ends.
     */
    boolean gameOver = false;
    UiAsset colors[] = {UiAsset.RED, UiAsset.GREEN, UiAsset.YELLOW, UiAsset.BLUE};
    UiAsset active[] = {UiAsset.RED_POINT_ACTIVE, UiAsset.GREEN_POINT_ACTIVE, UiAsset.YELLOW_POINT_ACTIVE, UiAsset.BLUE_POINT_ACTIVE};
    UiAsset inactive[] = {UiAsset.RED_POINT_INACTIVE, UiAsset.GREEN_POINT_INACTIVE, UiAsset.YELLOW_POINT_INACTIVE, UiAsset.BLUE_POINT_INACTIVE};
    String namess[] = {" You ", "Com 1", "Com 2", "Com 3"};
    /**
     * Filled by PlayerContainer during initializeLayout; the token callbacks write each player's
     * square into these labels.
     */
    IntlLabel scores[] = new IntlLabel[4];
    Container scoreContainer[] = new Container[4];
    /**
     * Passed as the identifying value of the end-of-game event, so all events from one popup
     * instance share it.
     */
    long gameStartTime = Utility.getCurrentEpochTimeOnServer();

    public static SNLPopup instance;
    /**
     * Counts the user's roll-button presses; it is reported in the end event.
     */
    int rolls = 0;

    /**
     * One subject per player; emitting true on entry i starts player i's turn, and both the roll
     * button and the turn chain in updateToken use them.
     */
    List<PublishSubject<Boolean>> pubSub;
    Board board;
    List<Player> players;
    List<Token> tokens;
    List<SNLPosReward> rewards;
    List<Observable<Integer>> obsLst;

    public SNLPopup(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        instance = null;

        pubSub = new ArrayList<>();
        board = BoardCreator.getBoard();
        players = new ArrayList<Player>();
        tokens = new ArrayList<Token>();
        rewards = new ArrayList<SNLPosReward>();
        new Game(players, board);

        obsLst = new ArrayList<>();
        // The token, subject and player for index i are created together, so each list stays
        // aligned by player index.
        for (int i = 0; i < count; i++) {
            tokens.add(new Token(i, new TextureAssetImage(colors[i])));
            pubSub.add(PublishSubject.<Boolean>create());
            players.add(new Player(i, namess[i], pubSub.get(i), tokens.get(i)));
            obsLst.add(players.get(i).diceObservable);
        }

        initObservables();

        // On every dice result, pair.first is the player index and pair.second is the dice value,
        // which picks the sprite sheet "move" + value.
        Game.getOrderedDice(obsLst).subscribe(new Action1<RxUtils.Pair<Integer, Integer>>() {
            @Override
            public void call(final RxUtils.Pair<Integer, Integer> t) {
                // The actor changes are handed to KiwiGame.setRunnable rather than done inside the
                // Rx callback, which may run on an Rx scheduler thread.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SNLPopup pop = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
                        // The dice animation is swapped only while the popup is found and visible,
                        // but the name label and highlight below still update.
                        if (lastImage != null && pop != null && pop.isVisible()) {
                            lastImage.remove();
                            SpriteAsset currentDice = SpriteAsset.get("ui/snl/dice/move" + t.second + ".txt", null, 0, 0, 32, false, false);
                            currentDice.load();
                            lastImage = new TextureAssetImage(currentDice);
                            diceOutput.addActor(lastImage);
                            lastImage.playAnimation();
                        }
                        playerName.setText(players.get(t.first).name);
                        // (first + 4 - 1) % 4 is the previous player, wrapping around; for player
                        // 0 it is 3, so player 3's highlight is switched off when the user's turn
                        // is shown.
                        scoreContainer[(t.first + 4 - 1) % 4].setBackground(inactive[(t.first + 4 - 1) % 4]);
                        scoreContainer[t.first % 4].setBackground(active[t.first % 4]);
                    }
                });
            }
        });


        // These subscriptions write to scores and button, which initializeLayout creates on the
        // next step, so their callbacks rely on no result arriving before the layout exists.
        for (int i = 0; i < count; i++) updateToken(i);

        initializeLayout();
        // Each position the user lands on is checked for a reward on the board, and any gift image
        // on that square is hidden.
        board.getUserMoves().subscribe(new Observer<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer pos) {
                board.checkForReward(pos);
                removeReward(pos);
            }
        });

    }

    /**
     * Builds player i's dice stream by keeping only pairs whose player index is i and passing on
     * the dice value.
     */
    public Observable<Integer> getActualSteps(final int i) {
        return Game.getOrderedDice(obsLst).filter(new Func1<RxUtils.Pair<Integer, Integer>, Boolean>() {
            @Override
            public Boolean call(RxUtils.Pair<Integer, Integer> pair) {
                return pair.first.intValue() == i;
            }
        }).map(new Func1<RxUtils.Pair<Integer, Integer>, Integer>() {
            @Override
            public Integer call(RxUtils.Pair<Integer, Integer> pair) {
                return pair.second;
            }
        });
    }

    /**
     * Hides every gift image on the given square; squares without a reward match nothing, so
     * nothing changes.
     */
    void removeReward(int pos) {
        for (SNLPosReward reward : rewards) {
            if (pos == reward.pos) reward.image.setVisible(false);
        }
    }

    // moves the token of player i and passes the turn on once its move is done
    public void updateToken(final int i) {
        Observable<Integer> actualSteps = getActualSteps(i);
        board.getTokenSteps(actualSteps).subscribe(new Action1<Integer>() {
            @Override
            public void call(final Integer t) {
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!gameOver) {
                            tokens.get(i).image.setX(board.getX(t));
                            tokens.get(i).image.setY(board.getY(t));

                            scores[i].setText("" + (t + 1));
                            if (t + 1 == board.getSize()) {
                                gameOver = true;
                                SNLPopup pop = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
                                // Logs the winner as a one-based player number (user = 1) along
                                // with the user's roll count.
                                User.logGenericEvent("snl_end", "" + gameStartTime, null, null, null, null, i + 1, rolls);
                                // A user win shows the slot payout and closes the popup; a
                                // computer win opens a confirmation whose RESTART/EXIT choices
                                // come back through onConfirm and onCancel.
                                if (i == 0) {
                                    SlotPayout.showReward(SNL, SlotProbabilityModel.getReward(SNL), WidgetId.SNL_REWARD_RESOURCE, WidgetId.SNL_REWARD_ASSET, "snl", null, "snl_end");
                                    if (pop != null) pop.stash(true);
                                } else {
                                    PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(pop, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, "Game Over", "Com " + i + " has won!!", "RESTART", "EXIT"));
                                }
                            }
                        }
                    }
                });
            }
        });


        // Each move from board.getMoves carries an inner observable; only its completion matters,
        // because that is when the token has finished moving and the turn can pass.
        board.getMoves(actualSteps).map(new Func1<RxUtils.Pair<Integer, Observable<Integer>>, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(RxUtils.Pair<Integer, Observable<Integer>> pair) {
                return pair.second;
            }
        }).subscribe(new Action1<Observable<Integer>>() {
            @Override
            public void call(Observable<Integer> observable) {
                observable.subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        if (!gameOver) {

                            // Players 0 to 2 hand over to the next player's subject after a 100 ms
                            // pause, giving the chain 0 → 1 → 2 → 3.
                            if (i + 1 < count) {
                                Observable.interval(100, TimeUnit.MILLISECONDS).take(1).subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        pubSub.get(i + 1).onNext(true);
                                    }
                                });
                            }
                            // After player 3 finishes, the turn returns to the user: userChance
                            // restarts the idle timer, the roll button is re-enabled, and the
                            // highlight moves from player 3 back to player 0.
                            if (i == count - 1) {
                                KiwiGame.setRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        userChance.onNext(1);
                                        button.enable();
                                        scoreContainer[3].setBackground(inactive[3]);
                                        scoreContainer[0].setBackground(active[0]);
                                        playerName.setText(players.get(0).name);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                    }
                });

            }
        });

    }

    private void initObservables() {

        // Numbers each start of a user turn 0, 1, 2, …: the initial just(1) is turn 0, and each
        // userChance emission is the next turn. Each number is delayed by four seconds before it
        // is checked.
        Observable<Integer> userEvents = Observable.just(1).mergeWith(userChance).
                //              zip userEvents with SEQUENCE OF NUMBERS with Integer.Max value no of sequence numbs
                        zipWith(Observable.range(0, Integer.MAX_VALUE), new Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer, Integer sequenceNumber) {
                        return sequenceNumber;
                    }
                })
                        //              delay each event by 4 seconds
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer eventNumber) {
                        return Observable.just(eventNumber).delay(4, TimeUnit.SECONDS);
                    }
                });
        //        converts SEQUENCE Bool Bool Bool Bool -> Integer [1,2,3,...]
        Observable<Integer> robotEvents = pubSub.get(0).zipWith(Observable.range(1, Integer.MAX_VALUE), new Func2<Boolean, Integer, Integer>() {
            @Override
            public Integer call(Boolean aBoolean, Integer robotEventNumber) {
                return robotEventNumber;
            }
        });

        Observable<Integer> defaultZero = Observable.just(0);
        // The starting 0 gives withLatestFrom a value before any roll; without it, turn-start
        // events arriving before the first roll would be dropped.
        Observable<Integer> robotEventNumbers = defaultZero.mergeWith(robotEvents);

        // Turn n started after n rolls, so if the roll count still equals n four seconds later,
        // the user has not rolled yet. For example, at turn 1 with one roll so far, 1 == 1 and the
        // pointer is shown; after a second roll the count is 2 and nothing is shown.
        userEvents.withLatestFrom(robotEventNumbers, new Func2<Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer userEventNumber, Integer userTurn) {
                if (userTurn.equals(userEventNumber)) return 1; // means user's turn is next
                else return 0; //robot's turn
            }
        }).filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer userTurnNext) {
                return userTurnNext == 1;
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(!gameOver) {
                            SNLPopup snlPopup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
                            if (snlPopup != null)
                                snlPopup.addDirectedPointer("BUY_NOW", RelativePosition.LEFT);
                        }
                    }
                }, true);
            }
        });

    }

    protected void initializeLayout() {
        addActor(new TextureAssetImage(UiAsset.SNLGRID.getAsset()));
        // Places a gift-box image on each reward square of the board and records it so
        // removeReward can hide it later.
        for (final SNLReward reward : board.rewards) {
            TextureAssetImage img = new TextureAssetImage(UiAsset.MG_GIFTBOX);
            img.scale(-0.6f);
            rewards.add(new SNLPosReward(reward.pos, img));
            img.setX(board.getX(reward.pos));
            img.setY(board.getY(reward.pos));
            addActor(img);
        }

        // All tokens start on square 0.
        for (Player player : players) {
            player.token.image.setX(board.getX(0));
            player.token.image.setY(board.getY(0));
            addActor(player.token.image);
        }

        addActor(players.get(0).token.image);
        diceOutput = new Container();
        lastImage = new TextureAssetImage(UiAsset.DICE);
        diceOutput.addActor(lastImage);
        playerName = new IntlLabel(namess[0], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN, false), true);

        Container scores = new Container(AssetConfig.scale(150), AssetConfig.scale(260));

        // row() after the second container makes the four score boxes a 2×2 grid: the user and Com
        // 1 on top, Com 2 and Com 3 below.
        for (int i = 0; i < 4; i++) {
            scoreContainer[i] = new PlayerContainer(i);
            scores.add(scoreContainer[i]).padTop(AssetConfig.scale(5));
            if (i == 1) scores.row();
        }
        scores.setX(AssetConfig.scale(635));
        scores.setY(AssetConfig.scale(200));
        addActor(scores);
        diceOutput.setX(AssetConfig.scale(670));
        diceOutput.setY(AssetConfig.scale(99));
        addActor(diceOutput);
        playerName.setX(AssetConfig.scale(682));
        playerName.setY(AssetConfig.scale(190));
        addActor(playerName);
        addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.CLOSE_BUTTON).
                top().
                right().
                expand().
                padRight(AssetConfig.scale(5)).
                padTop(AssetConfig.scale(0));
        Cell btnCell = addTextButton(UiAsset.ROLL_ACTIVE, WidgetId.BUY_NOW, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).
                bottom().expandY().
                padBottom(AssetConfig.scale(31)).padLeft(AssetConfig.scale(615));

        ((TransformableButton) btnCell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        // Kept so the roll button can be disabled after each user roll and re-enabled when player
        // 3's move completes.
        button = (TransformableButton) btnCell.getWidget();


    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId id) {
        WidgetId buttonType = (WidgetId) id;
        switch (buttonType) {
            case CLOSE_BUTTON:
                // With a confirmation definition, closing goes through GenericConfirmationPopup,
                // whose answer arrives in onConfirm/onCancel; without one, the popup closes
                // immediately.
                PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, "SNL_POPUP_CONFIRMATION");
                if (popupDefinition != null) {
                    PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this,
                            UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, popupDefinition.title, popupDefinition.description));
                } else {
                    stash(true);
                }

                break;
            // Clears the idle pointer, counts the roll, starts player 0's turn and disables the
            // button so the user cannot roll again before the computer players finish.
            case BUY_NOW:
                removePointers();
                rolls++;
                pubSub.get(0).onNext(true);
                button.disable();
                break;
            default:
                break;
        }
    }

    public class PlayerContainer extends Container {
        public PlayerContainer(int i) {
            super(inactive[i]);
            init(i);
        }

        /**
         * Writes the label into the outer scores array at the player's index; it starts at "1"
         * because every token begins on square 0.
         */
        void init(int i) {
            scores[i] = new IntlLabel("1", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, false), true);
            add(scores[i]).padTop(AssetConfig.scale(48));
        }
    }

    /**
     * Returns early when the feature is off. Otherwise it ensures the HUD icon exists and
     * schedules the popup only when more than snlPopupFrequency has passed since the stored time.
     * A missing time counts as 0, so the first check uses the full current time as the gap.
     */
    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.snl_popup.isFeatureOn()) return;
        KiwiGame.uiStage.initializeHudInUIThread(SNLHudIcon.class);

        String aMarketPlaceModelStr = IUserPrefs.PREVIOUS_SNL_POPUP_TIME.getPrefsValue("", "");
        long lastModelTime = 0;
        if (!aMarketPlaceModelStr.equals("")) {
            lastModelTime = Long.parseLong(aMarketPlaceModelStr);
        }
        final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - lastModelTime) > GameParameter.snlPopupFrequency) {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    SNLPopup.showSNLPopup();
                    // The time is stored only when the scheduled popup is actually shown, not when
                    // it is scheduled.
                    IUserPrefs.PREVIOUS_SNL_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
                }
            });
        }
    }

    @Override
    public void onConfirm() {
        if (gameOver) {
            PopUp pop = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
            if (pop != null) pop.stash(true);
            showSNLPopup();
        } else {
            stash(true);
        }
    }

    @Override
    public void onCancel() {
        if (gameOver) {
            PopUp pop = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
            if (pop != null) pop.stash(true);
        }
    }

    /**
     * Every call builds a new game with fresh players, board and streams, and queues a
     * GenericPurchasePopup tied to it.
     */
    public static void showSNLPopup() {
        SNLPopup popup = new SNLPopup(WidgetId.SNL_POPUP);
        PopupGroup.getInstance().addPopUp(popup);
        PopupGroup.getInstance().addPopUp(new GenericPurchasePopup(WidgetId.SNL_BUY_POPUP, popup));
    }


    /**
     * Only when the popup is open: enables the HUD back button with SNLBackButtonHandler, marks
     * the close payload as "auto" and closes the popup.
     */
    public static void checkAndAddBackButton() {
        SNLPopup snlPopup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
        if (snlPopup != null) {
            KiwiGame.uiStage.activeModeHud.backButton.enable(new SNLBackButtonHandler());
            snlPopup.setEventPayloadOnClose("auto");
            snlPopup.stash(true);
        }
    }
}
