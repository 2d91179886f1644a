/*
 * A slot-machine reward that pays out a game resource and applies the win locally before reporting
 * it. update writes the quantity into the user's new difference map and into the caller's
 * resourceChangeMap, and updates the user's counts. It then fires two quest events and sends the
 * spin to the server. Both images come from LobbyPopup by resource.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class ResourceSlotReward implements SlotReward {
    public DbResource.Resource resource;
    SlotPayout payout;
    public int quantity;

    public ResourceSlotReward(DbResource.Resource resource, int quantity) {
        this.resource = resource;
        this.quantity = quantity;
        // Loads the texture during construction, so resource must already be set, as it is on the
        // line above.
        getImage().load();
    }

    public ResourceSlotReward(SlotPayout payout, DbResource.Resource resource, int quantity) {
        this(resource, quantity);
        this.payout = payout;
    }

    @Override
    public TextureAsset getImage() {
        return LobbyPopup.getSlotPaddedImage(resource).getAsset();
    }

    @Override
    public int getQuanity() {
        return quantity;
    }

    @Override
    public String getName() {
        return resource.getName();
    }

    @Override
    public void update(int spin, Map<DbResource.Resource, Integer> resourceChangeMap, SlotMachine slotMachine) {
        Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
        newResourceDifferenceMap.put(resource, quantity);
        // An existing entry is replaced, not added to. For example, with quantity 50 and spin 10
        // it becomes 40. A resource with no entry is set to the full quantity.
        if(resourceChangeMap.containsKey(resource)){
            resourceChangeMap.put(resource,quantity-spin);
        }  else {
            resourceChangeMap.put(resource,quantity);
        }
        // Local counts change before the quest events and the server call.
        User.updateResourceCount(newResourceDifferenceMap);
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin");
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin_" + Utility.toLowerCase(slotMachine.getResource().name()));
        ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, slotMachine, spin, this, quantity, resourceChangeMap, payout);
    }

    @Override
    public float getX() {
        return AssetConfig.scale(-50.0F);
    }

    @Override
    public TextureAsset getImage2() {
        return LobbyPopup.getImage2(resource).getAsset();
    }
}
