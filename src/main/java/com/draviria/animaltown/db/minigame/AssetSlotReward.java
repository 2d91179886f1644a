/*
 * A slot-machine reward that pays out an asset in some quantity, optionally tied to the SlotPayout
 * row that produced it. update fires two quest game events and forwards the machine, spin, this
 * reward, the quantity, the resource changes and the payout to the server action. It changes no
 * local resource counts.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class AssetSlotReward implements SlotReward {
    public Asset asset;
    SlotPayout payout;
    TextureAsset image;
    public int quantity;

    public AssetSlotReward(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
    }

    /**
     * With the two-argument constructor, payout stays null and is passed to the server call as
     * null.
     */
    public AssetSlotReward(SlotPayout payout, Asset asset, int quantity) {
        this(asset, quantity);
        this.payout = payout;
    }

    @Override
    public TextureAsset getImage() {
        // Fetches the market texture and scales it to 180 units wide only once, then caches it, so
        // getImage2 returns the same object.
        if (image == null) {
            image = asset.getMarketTextureAsset();
            image.setWidth((int) AssetConfig.scale(180.0F));
        }

        return image;
    }

    @Override
    public int getQuanity() {
        return quantity;
    }

    @Override
    public String getName() {
        return asset.name;
    }

    @Override
    public void update(int spin, Map<DbResource.Resource, Integer> resourceChangeMap, SlotMachine slotMachine) {
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin");
        // The second event name appends the machine's wager resource in lower case after
        // "mg_slots_spin_".
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin_" + Utility.toLowerCase(slotMachine.getResource().name()));
        ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, slotMachine, spin, this, quantity, resourceChangeMap, payout);
    }

    @Override
    public float getX() {
        return AssetConfig.scale(-50.0F);
    }

    @Override
    public TextureAsset getImage2() {
        return getImage();
    }
}
