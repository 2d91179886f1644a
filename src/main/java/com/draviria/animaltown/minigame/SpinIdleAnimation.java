/*
 * Announcer animation built from the spin/idle sprite at 15; its act override does nothing, so it
 * never asks the handler for another animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SpinIdleAnimation extends BaseAnnouncerAnimation {

    SpinIdleAnimation(AnnouncerAnimationHandler handler){
        SpriteAsset spin = SpriteAsset.get(Config.SLOT_FOLDER+"spin/idle.txt", null, 0, 0, 15, false, true);
        init(spin, handler);

    }

    @Override
    public void act(float delta) {
    }
}
