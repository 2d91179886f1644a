/*
 * Links a board square to its gift-box image so that reaching that square can hide it.
 */
package com.draviria.animaltown.snl;

import com.draviria.core.actors.TextureAssetImage;

public class SNLPosReward {
    int pos;
    TextureAssetImage image;

    public SNLPosReward(int pos, TextureAssetImage image) {
        this.pos = pos;
        this.image = image;
    }
}
