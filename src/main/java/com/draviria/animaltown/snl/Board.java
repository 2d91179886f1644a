/*
 * Models a snakes-and-ladders board of width by height tiles, numbered from zero in rows that
 * alternate direction, and turns dice rolls into token movement. getMoves folds each roll into a
 * running position, applies one snake and then one ladder, and builds a timed stream of the tiles
 * the token passes; getTokenSteps plays those streams one after another. When a move's own timed
 * subscription completes, the final tile is pushed into userMoves, which getUserMoves thins to
 * every eighth move. Rewards sit in a list, and checkForReward removes each one the first time it
 * finds it.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.snl.RxUtils.Pair;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class Board {
    /**
     * Snake, ladder and reward positions are zero-based tile indices; the rewards list shrinks as
     * checkForReward consumes entries.
     */
    List<Snake> snakes;
    List<Ladder> ladders;
    List<SNLReward> rewards;

    int width;
    int height;

    public int getSize() {
        return width * height;
    }

    /**
     * Receives each move's final tile once that move's internal step subscription in getMoves
     * completes; it is read only through getUserMoves.
     */
    PublishSubject<Integer> userMoves;


    /**
     * Validation runs on the given lists before anything else, so a bad snake or ladder throws a
     * RuntimeException and no board is built.
     */
    public Board(List<Ladder> ladders, List<Snake> snakes, List<SNLReward> rewards, int width, int height) {
        this.snakes = snakes;
        this.ladders = ladders;
        this.rewards = rewards;
        this.width = width;
        this.height = height;
        checkConstraints();
        userMoves = PublishSubject.create();
    }

    /**
     * Only the first reward on pos is handled. Its popup is handed to KiwiGame.setRunnable rather
     * than shown here, and the reward is then dropped, so landing on the same tile again gives
     * nothing.
     */
    public void checkForReward(final int pos) {
        SNLReward notNullReward = null;
        for (final SNLReward snlReward : rewards) {
            if (snlReward.pos == pos) {
                notNullReward = snlReward;
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SNLPopup snlPopup = (SNLPopup) PopupGroup.getInstance().findPopUp(WidgetId.SNL_POPUP);
                        String trackingTitle = SNLPopup.SNL;
                        SlotPayout rewardType = SlotProbabilityModel.getReward(snlReward.payoutType);
                        WidgetId rewardIconId = WidgetId.SNL_REWARD_RESOURCE;
                        WidgetId rewardLabelId = WidgetId.SNL_REWARD_ASSET;
                        String freeId = "snl";
                        PopUp parent = snlPopup;
                        // Tracking names tiles one-based, so index 4 becomes tile_5.
                        String srcPos = "tile_" + (pos + 1);
                        SlotPayout.showReward(trackingTitle, rewardType, rewardIconId, rewardLabelId, freeId, parent, srcPos);
                    }
                });
                break;
            }
        }
        // Removal waits until the loop has ended, because removing from a standard list during a
        // for-each over it fails with ConcurrentModificationException.
        if (notNullReward != null) {
            rewards.remove(notNullReward);
        }
    }

    /**
     * A snake's end may not be above its start, and a ladder's end may not be below its start;
     * both ends of each must also pass bounded.
     */
    private void checkConstraints() {
        for (Snake snake : snakes) {
            if (snake.end > snake.start || !bounded(snake.end) || !bounded(snake.start)) {
                throw new RuntimeException("snakes config is problematic");
            }
        }

        for (Ladder ladder : ladders) {
            if (ladder.end < ladder.start || !bounded(ladder.end) || !bounded(ladder.start)) {
                throw new RuntimeException("ladder config is problematic");
            }
        }

    }

    /**
     * Accepts i when its row and its column are each no larger than both width and height.
     */
    private boolean bounded(int i) {
        return getRow(i) <= width && getCol(i) <= width && getRow(i) <= height && getCol(i) <= height;
    }


    // Every other row runs in the opposite direction.
    public int getCol(int i) {
        // Example with width 10: i = 13 gives row1 = 3, and 13 % 20 = 13 falls in the second row
        // of a two-row band, so the column is mirrored to 10 - 3 - 1 = 6. i = 3 stays at column 3.
        int row1 = i % width;
        if (i % (width * 2) >= width) {
            return ((width - row1 - 1) % width);
        } else {
            return row1;
        }
    }

    public int getRow(int i) {
        return i / width;
    }

    /**
     * Columns are 60.6 units apart with a 27-unit offset before AssetConfig scaling, so column 3
     * maps to 208.8 unscaled.
     */
    public float getX(int i) {

        return AssetConfig.scale(60.6f * getCol(i) + 27);
    }

    /**
     * Rows are 46 units apart from a 16-unit offset, so row 2 gives 108 before scaling.
     */
    public float getY(int i) {
        return AssetConfig.scale(46f * getRow(i) + 16);
    }

    /**
     * Maps each raw position to its tile after the snake and ladder checks, with no bounds check
     * or timing.
     */
    public Observable<Integer> withSankeOrLadder(Observable<Integer> src) {
        return src.map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer pos) {
                return checkForLadderOrSnake(pos);
            }
        });
    }

    /**
     * Every step from getTokenSteps is re-emitted once, five seconds after it arrives, through a
     * single-tick interval.
     */
    public Observable<Integer> getTokenStepsWithDelay(Observable<Integer> src) {
        final Observable<Integer> tokenSteps = getTokenSteps(src);
        return tokenSteps.flatMap(new Func1<Integer, Observable<? extends Integer>>() {
            @Override
            public Observable<? extends Integer> call(final Integer val) {
                return Observable.interval(5, TimeUnit.SECONDS).take(1).map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return val;
                    }
                });
            }
        });
    }

    /**
     * scan folds the rolls into (position, steps) pairs starting from tile 0; skip(1) drops the
     * seed pair, so only real moves are emitted.
     */
    public Observable<Pair<Integer, Observable<Integer>>> getMoves(Observable<Integer> src) {
        return src.scan(new Pair<Integer, Observable<Integer>>(0, Observable.<Integer>empty()), new Func2<Pair<Integer, Observable<Integer>>, Integer, Pair<Integer, Observable<Integer>>>() {
            @Override
            public Pair<Integer, Observable<Integer>> call(Pair<Integer, Observable<Integer>> cur, Integer diceRollAppliedOnCurPos) {
                int pos = cur.first;
                pos += diceRollAppliedOnCurPos;
                final int posWithSanke = checkForLadderOrSnake(pos);
                // Overshoot rule: on a 10 by 10 board (size 100), standing on 97 and rolling 4
                // reaches 101, so the position stays 97 and the steps stream only re-emits 97
                // after two seconds. The check uses the tile reached after snakes and ladders.
                if (posWithSanke >= getSize()){
                    return new Pair<Integer, Observable<Integer>>(cur.first, Observable.just(cur.first).delay(2, TimeUnit.SECONDS));
                }
                // The walk covers tiles cur + 1 up to cur + roll; for example, from 4 with a roll
                // of 3 it gives 5, 6 and 7.
                Observable<Integer> inBetweenSteps = Observable.range(cur.first + 1, diceRollAppliedOnCurPos);
                // A snake or ladder appends its jump target after the walk; range and just both
                // emit synchronously, so the target comes last.
                if (posWithSanke != pos) {
                    inBetweenSteps = inBetweenSteps.mergeWith(Observable.just(posWithSanke));
                }

                // Timing: the first tile waits two seconds, then ticks arrive every 100 ms, giving
                // roll + 1 ticks in all. zip pairs ticks with tiles and ends with the shorter
                // source, so a plain walk of 3 tiles emits 3 steps and a walk ending on a snake or
                // ladder emits 4, the last being the jump target.
                Observable<Integer> tokenSteps = Observable.just(1L).delay(2, TimeUnit.SECONDS).concatWith(Observable.interval(100, TimeUnit.MILLISECONDS).take(diceRollAppliedOnCurPos)).zipWith(inBetweenSteps, new Func2<Long, Integer, Integer>() {
                    @Override
                    public Integer call(Long aLong, Integer i) {
                        return i;
                    }
                });

                // This subscription runs the timeline on its own, apart from whoever later
                // subscribes to the returned stream. On completion it publishes the final tile to
                // userMoves, and errors are ignored.
                tokenSteps.subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        userMoves.onNext(posWithSanke);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }
                });


                // The returned steps stream is cold, so each subscriber, such as getTokenSteps,
                // starts its own copy of the timing.
                return new Pair<Integer, Observable<Integer>>(posWithSanke, tokenSteps);
            }
        }).skip(1);
    }

    /**
     * concatMap waits for one move's steps to finish before subscribing to the next, so token
     * animations never overlap.
     */
    public Observable<Integer> getTokenSteps(Observable<Integer> src) {
        return getMoves(src).concatMap(new Func1<Pair<Integer, Observable<Integer>>, Observable<? extends Integer>>() {
            @Override
            public Observable<? extends Integer> call(Pair<Integer, Observable<Integer>> moveTuple) {
                return moveTuple.second;
            }
        });
    }

    /**
     * Snake first, then ladder: a snake ending on a ladder's foot climbs that ladder in the same
     * move, but a ladder ending on a snake's head does not slide.
     */
    private int checkForLadderOrSnake(int pos) {
        return checkForLadder(checkForSnake(pos));
    }

    /**
     * Only the first snake whose start matches is applied; checkForLadder follows the same rule
     * for ladders.
     */
    private int checkForSnake(int pos) {
        for (Snake snake : snakes) {
            if (snake.start == pos) {
                pos = snake.end;
                break;
            }
        }
        return pos;
    }

    private int checkForLadder(int pos) {
        for (Ladder ladder : ladders) {
            if (ladder.start == pos) {
                pos = ladder.end;
                break;
            }
        }
        return pos;
    }

    /**
     * Pairs each userMoves value with a running index and keeps indices 0, 8, 16 and so on, so the
     * first move and every eighth one after it pass through. The index range holds a million
     * values; once it runs out, zip completes and no further moves are emitted.
     */
    public Observable<Integer> getUserMoves() {
        return Observable.range(0, 1000000).
                zipWith(userMoves, new Func2<Integer, Integer, Pair<Integer, Integer>>() {
                            @Override
                            public Pair<Integer, Integer> call(Integer i, Integer j) {
                                return new Pair<Integer, Integer>(i, j);
                            }
                        }
        ).
                filter(new Func1<Pair<Integer, Integer>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Integer, Integer> integerIntegerPair) {
                        return integerIntegerPair.first % 8 == 0;
                    }
                }).map(new Func1<Pair<Integer, Integer>, Integer>() {
                    @Override
                    public Integer call(Pair<Integer, Integer> p) {
                        return p.second;
                    }
                });
    }

}
