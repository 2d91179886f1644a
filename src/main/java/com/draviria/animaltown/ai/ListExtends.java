/*
 * Offers two static list helpers: joining integers into a comma-separated string, and shuffling a
 * list in place with a seed built from the given numbers.
 */
package com.draviria.animaltown.ai;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ListExtends {

    /**
     * Shared by every call but reseeded each time. The order therefore depends only on the
     * arguments and the list size.
     */
    private static Random rand = new Random();

    /**
     * Adds no trailing comma, so [3, 7, 9] gives "3,7,9" and an empty list gives "".
     */
    public static String getCsv(List<Integer> list){
        int length=list.size();
        String csv="";
        for(int i=0;i<length;i++){
           if(i!=length-1){
               csv+=String.valueOf(list.get(i))+",";
           }
           else{
               csv+=String.valueOf(list.get(i));
           }
        }
        return csv;
    }

    public static <T> List<T> shuffleOrderlyRandom(List<T> list, long... args){
        long seed = ((long) Integer.MAX_VALUE);
        int weight = 1;
        for(long arg : args) {
            // Each argument is weighted by its position. For args (5, 2) the seed grows by 1*5+1,
            // then by 2*2+4, so by 14 in all. With no arguments it stays Integer.MAX_VALUE.
            seed += (weight * arg) + (weight * weight);
            weight++;
        }
        rand.setSeed(seed);
        Collections.shuffle(list, rand);

        return list;
    }
}
