/*
 * Announcer waiting animation from the wait sprite that replays itself and then asks the handler
 * for idle. If count starts at 0, it plays three times.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class WaitAnimation extends BaseAnnouncerAnimation {

    WaitAnimation(AnnouncerAnimationHandler handler) {
        SpriteAsset spin = SpriteAsset.get(Config.SLOT_FOLDER + "wait/pack.txt", null, 0, 0, 30, false, true);
        init(spin, handler);
    }

    @Override
    public void act(float delta) {
        if(announcer.isAnimationOver()){
            count++;
            if(count<3) {
                announcer.playAnimation();
            }else {
                handler.playIdleAnimation();
            }
        }
    }
}
