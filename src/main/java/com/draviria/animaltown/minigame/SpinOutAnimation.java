/*
 * Announcer closing animation from the spin/out sprite; once the sprite's animation is over, every
 * later act asks the handler to play the after-spin animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SpinOutAnimation extends BaseAnnouncerAnimation{

    public SpinOutAnimation(AnnouncerAnimationHandler handler){
        SpriteAsset spin = SpriteAsset.get(Config.SLOT_FOLDER+"spin/out.txt", null, 0, 0, 30, false, false);
        init(spin, handler);

    }
    @Override
    public void act(float delta) {
        if(announcer.isAnimationOver()){
            handler.playAfterSpinAnimation();
        }
    }
}
