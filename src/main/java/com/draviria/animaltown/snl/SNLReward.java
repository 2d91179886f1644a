/*
 * Holds a reward square's index and its payout type string.
 */
package com.draviria.animaltown.snl;

public class SNLReward {
    int pos;
    String payoutType;

    public SNLReward(int pos, String payoutType) {
        this.pos = pos;
        this.payoutType = payoutType;
    }
}
