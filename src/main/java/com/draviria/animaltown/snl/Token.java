/*
 * Pairs a token image with the int the popup passes in, which is the player's index.
 */
package com.draviria.animaltown.snl;

import com.draviria.core.actors.TextureAssetImage;

public class Token {
    int pos;
    TextureAssetImage image;

    public Token(int pos, TextureAssetImage image) {
        this.pos = pos;
        this.image = image;
    }
}
