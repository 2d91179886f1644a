/*
 * Merges each player's dice stream into one stream of (player index, roll) pairs and enforces turn
 * order over it. getDiceObservablesList gathers the streams in player-list order, so a stream's
 * list position serves as the player index in makePairs. getOrderedDice then passes a roll only
 * when it comes from the player whose turn is next, starting at player 0 and cycling round.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.snl.RxUtils.Pair;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class Game {
    List<Player> players;
    Board board;

    public Game(List<Player> players, Board board) {
        this.players = players;
        this.board = board;
    }

    public List<Observable<Integer>> getDiceObservablesList() {
        List<Observable<Integer>> ret = new ArrayList<Observable<Integer>>();
        for (Player p : players) {
            ret.add(p.diceObservable);
        }
        return ret;
    }


    /**
     * reduce emits a single observable that merges every player's rolls, each tagged with its list
     * index; concat subscribes to that one observable, so the pairs flow out as they arrive. An
     * empty list yields a stream with no pairs.
     */
    public static Observable<Pair<Integer, Integer>> makePairs(final List<Observable<Integer>> obs) {
        return Observable.concat(Observable.range(0, obs.size()).reduce(Observable.<Pair<Integer, Integer>>empty(), new Func2<Observable<Pair<Integer, Integer>>, Integer, Observable<Pair<Integer, Integer>>>() {
            @Override
            public Observable<Pair<Integer, Integer>> call(Observable<Pair<Integer, Integer>> acc, final Integer playerIndex) {
                return acc.mergeWith(obs.get(playerIndex).map(new Func1<Integer, Pair<Integer, Integer>>() {
                    @Override
                    public Pair<Integer, Integer> call(Integer n) {
                        return new Pair<Integer, Integer>(playerIndex, n);
                    }
                }));
            }
        }));
    }

    public static Observable<Pair<Integer, Integer>> getOrderedDice(final List<Observable<Integer>> playerDice) {
        final Observable<Pair<Integer, Integer>> dice = makePairs(playerDice);
        final int len = playerDice.size();
        // The scan state is (index of the player who last moved, stream to emit), and it starts at
        // len - 1 so that player 0 is expected first. Example with three players: a roll from
        // player 1 arriving first is dropped and the state stays 2; then player 0 rolls, the roll
        // is emitted, and player 1 becomes expected.
        return dice.scan(new Pair<Integer, Observable<Pair<Integer, Integer>>>(len - 1, Observable.<Pair<Integer, Integer>>empty()), new Func2<Pair<Integer, Observable<Pair<Integer, Integer>>>, Pair<Integer, Integer>, Pair<Integer, Observable<Pair<Integer, Integer>>>>() {
            @Override
            public Pair<Integer, Observable<Pair<Integer, Integer>>> call(Pair<Integer, Observable<Pair<Integer, Integer>>> acc, Pair<Integer, Integer> nextPair) {
                int curTurn = (acc.first + 1) % len;
                if (curTurn == nextPair.first) {
                    return new Pair<Integer, Observable<Pair<Integer, Integer>>>(nextPair.first, Observable.just(nextPair));
                } else {
                    return new Pair<Integer, Observable<Pair<Integer, Integer>>>(acc.first, Observable.<Pair<Integer, Integer>>empty());
                }
            }
        }).flatMap(new Func1<Pair<Integer, Observable<Pair<Integer, Integer>>>, Observable<Pair<Integer, Integer>>>() {
            @Override
            public Observable<Pair<Integer, Integer>> call(Pair<Integer, Observable<Pair<Integer, Integer>>> ff) {
                return ff.second;
            }
        });
    }

}
