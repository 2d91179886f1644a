/*
 * A decoration actor that behaves like its AnimationActor parent, except that its tap is
 * overridden with an empty body, so taps on it do nothing.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

@SuppressWarnings("unused")
public class FinalDecorationActor extends AnimationActor
{
    public FinalDecorationActor(String name, TextureAsset asset, TextureAsset placeholderAsset, UserAsset userAsset, TileActor baseTile, boolean valid)
    {
        super(name, asset, placeholderAsset, userAsset, baseTile, valid);
    }

    @Override
    public void tap(float x, float y, int pointer)
    {
    }
}
