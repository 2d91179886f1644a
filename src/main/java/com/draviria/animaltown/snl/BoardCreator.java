/*
 * Builds a Board from the semicolon-separated GameParameter.snl setting, where each entry holds
 * two colon-separated fields. An entry whose second field starts with snl_ becomes a reward; the
 * first numeric entry gives the board size, and the rest become snakes or ladders, all converted
 * from one-based to zero-based tiles.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.db.GameParameter;

import java.util.ArrayList;
import java.util.List;

public class BoardCreator {

    public static Board getBoard() {
        String[] snlArr= GameParameter.snl.split(";");
        List<Snake> snakes = new ArrayList<Snake>();
        List<Ladder> ladders = new ArrayList<Ladder>();
        List<SNLReward> snlRewards = new ArrayList<SNLReward>();
        // Used when no numeric entry is present.
        int w = 10;
        int h = 10;
        // Counts numeric entries, so only the first one is read as width:height.
        int c = 0;
        for (String snl : snlArr) {
            String[] arr = snl.split(":");
            int s = Integer.parseInt(arr[0]);
            if (arr[1].startsWith("snl_")) {
                snlRewards.add(new SNLReward(s - 1, arr[1]));
            } else {
                int e = Integer.parseInt(arr[1]);
                // For 10:10;17:7;4:14;5:snl_x the board is 10 wide and 10 high; 17:7 falls, so it
                // is a snake from 16 to 6; 4:14 rises, so it is a ladder from 3 to 13; and the
                // reward sits on tile 4.
                if (c == 0) {
                    h = e;
                    w = s;
                } else if(s>e){
                    snakes.add(new Snake(s-1, e-1));
                }else {
                    ladders.add(new Ladder(s - 1, e - 1));
                }
                c++;
            }
        }
        return new Board(ladders, snakes, snlRewards, w, h);
    }
}
