package com.draviria.animaltown.feature.Raid;

import java.util.ArrayList;
import java.util.List;

/**
 * The krakens of one server answer ("qualifiedKrakens" or "pendingRewards"), read with Gson.
 */
public class RaidDiffWrapper {
    public List<UserKraken> userKrakens = new ArrayList<UserKraken>();
}
