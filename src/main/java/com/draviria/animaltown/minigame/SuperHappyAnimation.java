/*
 * Celebration announcer animation from the superhappy sprite that replays itself several times
 * before handing control back to the handler's idle animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SuperHappyAnimation extends BaseAnnouncerAnimation {

    SuperHappyAnimation(AnnouncerAnimationHandler handler){
        SpriteAsset spin = SpriteAsset.get(Config.SLOT_FOLDER+"superhappy/pack.txt", null, 0, 0, 10, false, true);
        init(spin, handler);

    }
    @Override
    public void act(float delta) {
        if(announcer.isAnimationOver()){
            // If count starts at 0, the sprite plays three times: ends at counts 1 and 2 replay
            // it, and count 3 switches to idle.
            count++;
            if(count<3) {
                announcer.playAnimation();
            }else {
                handler.playIdleAnimation();
            }
        }
    }
}
