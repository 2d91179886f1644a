/*
 * Drives the raid fishing minigame each frame while the popup is in the FISHING state. Fish spawn
 * at a timed interval just off the left or right edge. The first free fish holding the hook's
 * centre point is caught. A catch notifies the fish, the hook and the popup in turn, then removes
 * every other fish from the popup. collided reads the registered hook, so registerHook must come
 * before any fish can be tested.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorldManager {

    private List<RaidFishActor> fishActors = new ArrayList<RaidFishActor>();
    private RaidHookActor hookActor;

    private float fishGenerationTime = 0;

    private RaidFishingPopup raidPopup;

    public WorldManager(RaidFishingPopup raidFishingPopup) {
        this.raidPopup = raidFishingPopup;
    }

    public void registerFishActor(RaidFishActor fishActor) {
        fishActors.add(fishActor);
    }

    public void registerHook(RaidHookActor hookActor) {
        this.hookActor = hookActor;
    }

    public void act(float delta) {
        if (raidPopup.getRaidState() == RaidState.FISHING) {
            // Collision runs before spawning, so a fish created this frame is first tested on the
            // next frame.
            detectCollision();
            generateFishes(delta);
        }
    }

    public void reset() {
        // Zero makes the next generateFishes call spawn a fish at once; fish already added to the
        // popup stay on it.
        fishGenerationTime = 0;
        fishActors.clear();
    }

    public boolean generateEvilFish() {
        int probabilitySelector = new Random().nextInt(100);
        // nextInt(100) gives 0 to 99 and the test is inclusive, so a parameter of 10 matches 11 of
        // the 100 values.
        if (probabilitySelector <= GameParameter.raidFailureProbability) {
            return true;
        }
        return false;
    }

    public String getRandomFishId() {
        if (generateEvilFish()) {
            return "evilfish1";
        }
        // nextInt(n)+1 gives 1 to n; with helperFishTypes 3 the id is fish1, fish2 or fish3.
        return "fish" + (new Random().nextInt(RaidConfig.helperFishTypes) + 1);
    }

    public void generateFishes(float delta) {
        // A fish spawns whenever the timer is exactly zero. With a wait of 2 and a delta of 0.5,
        // the timer runs 0.5, 1, 1.5, 2, then resets, and the next frame spawns, so one fish
        // appears every four frames.
        if (fishGenerationTime == 0) {
            RaidFishActor fishActor = new RaidFishActor(raidPopup, getRandomFishId());
            int randomHeightToPopup = new Random().nextInt(RaidConfig.fishGenerationYDeviation) + 25;
            float heightToPopup = randomHeightToPopup + 1f;
            if (fishActor.getDirection() == RaidFishActor.Direction.LEFT) {
                fishActor.setX(raidPopup.getWidth() + AssetConfig.scale(RaidConfig.fishGenerationXOffset));
                fishActor.setY(AssetConfig.scale(heightToPopup));
                raidPopup.addActor(fishActor);
            } else {
                fishActor.setX(-AssetConfig.scale(RaidConfig.fishGenerationXOffset));
                fishActor.setY(AssetConfig.scale(heightToPopup));
                raidPopup.addActor(fishActor);
            }
            registerFishActor(fishActor);
        }
        fishGenerationTime += delta;
        if (fishGenerationTime >= RaidConfig.fishGenerationWait) {
            fishGenerationTime = 0;
        }
    }

    public RaidFishActor detectCollision() {
        if (fishActors.size() < 0) {
            return null;
        }
        for (RaidFishActor actor : fishActors) {
            if (actor.getFishState() == RaidFishActor.FishState.FREE) {
                if (collided(actor, hookActor)) {
                    actor.onCaught();
                    hookActor.registerCaughtFishes(actor);
                    raidPopup.onFishCaught(actor);
                    removeOtherFishes(actor);
                    // Returning here matters because removeOtherFishes has cleared the list this
                    // loop walks; going on would change it mid-iteration. At most one fish is
                    // caught per frame.
                    return actor;
                }
            }
        }
        return null;
    }

    private void removeOtherFishes(RaidFishActor actor) {
        for (RaidFishActor fishActor : fishActors) {
            if (actor == fishActor) continue;
            raidPopup.removeActor(fishActor);
        }
        fishActors.clear();
    }

    private boolean collided(RaidFishActor fish, RaidHookActor hook) {
        // Tests the hook's centre point, not its box. The centre's x must lie between the fish's
        // left edge and width/fishCatchWidthRatio past it, which is the left half for a ratio of
        // 2. Its y must lie within the fish's full height.
        return hook.getX() + AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH) / 2 >= fish.getX()
                &&
                hook.getX() + AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH) / 2 <= (fish.getX() + (fish.getWidth() / (float)RaidConfig.fishCatchWidthRatio))
                &&
                hook.getY() + AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT) / 2 >= fish.getY()
                &&
                hook.getY() + AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT) / 2 <= (fish.getY() + fish.getHeight());
    }

}
