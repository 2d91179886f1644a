/*
 * Holds one player's name, index and token and turns that player's click stream into a stream of
 * dice rolls from 1 to 6.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.util.Utility;

import java.util.Random;

import rx.Observable;
import rx.functions.Func1;

public class Player {
    String name;

    Random random;

    int index;

    Token token;

    Observable<Integer> diceObservable;
    Observable<Boolean> clicks;

    public Player(int playerIndex, String name, Observable<Boolean> clicks, Token token) {
        this.index = playerIndex;
        this.name = name;
        this.clicks = clicks;

        // Seeding with server time plus the index gives players created at the same moment
        // different sequences.
        random = new Random(Utility.getCurrentEpochTimeOnServer() + playerIndex);

        this.token = token;

        // share lets several subscribers, such as Game's merged dice stream, see the same roll for
        // a click instead of each drawing its own.
        diceObservable = clicks.map(new Func1<Boolean, Integer>() {
            @Override
            public Integer call(Boolean aBoolean) {
                return random.nextInt(6) + 1;
            }
        }).share();
    }
}
