/*
 * Announcer intro animation from the spin/in sprite; once the sprite reports its animation over,
 * every later act asks the handler to play the spinning animation.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.SpriteAsset;

public class SpinInAnimation  extends BaseAnnouncerAnimation{
    public SpinInAnimation(AnnouncerAnimationHandler handler){
        SpriteAsset spin = SpriteAsset.get(Config.SLOT_FOLDER+"spin/in.txt", null, 0, 0, 30, false, false);
        init(spin, handler);

    }
    @Override
    public void act(float delta) {
        if(announcer.isAnimationOver()){
            handler.playSpinningAnimation();
        }
    }

}
