/*
 * Pairs a game item with an amount, as parsed from kraken reward strings.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.crafting.IGameItem;

public class RaidReward {
	IGameItem igameItem;
	int quantity;
	public RaidReward(IGameItem igameItem, int quantity) {
		this.igameItem = igameItem;
		this.quantity = quantity;
	}
}
