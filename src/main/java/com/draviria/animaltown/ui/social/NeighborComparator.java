/*
 * Orders neighbors with default neighbors first and the rest by network user name in natural
 * String order. n1 is checked first, so when both are default the result is -1.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.social.data.SocialNeighbor;

import java.util.Comparator;

public class NeighborComparator implements Comparator<SocialNeighbor> {

    @Override
    public int compare(SocialNeighbor n1, SocialNeighbor n2) {
        int compare = -1;

        if(n1 != null && n1.isDefaultNeighbor) {
            return -1;
        }

        if(n2 != null && n2.isDefaultNeighbor) {
            return 1;
        }

        compare = n1.getNetworkUserName().compareTo((n2.getNetworkUserName()));
        return compare;
    }
}
