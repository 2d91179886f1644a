/*
 * Wraps a TextureAsset as a scene2d drawable tied to one TextureAssetImage actor, and is the base
 * type of every drawable getDefaultDrawable returns. The region exists only once the asset is
 * loaded; reset binds actor and asset and pushes that region, relaying out the actor when the
 * region object changes. onLoadAsset and layout size the actor, and draw renders the region with
 * or without the actor's transform.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.particleeffects.ParticleEffectAsset;
import com.draviria.crashreport.AndroidCustomLogger;

public class BaseAssetDrawable extends TextureRegionDrawable implements CoreDrawable {
    /**
     * Named anchor points, created lazily on the first setPoint, so getAllPoints returns null
     * until then.
     */
    private ObjectMap<String, Point> pointMap;
    protected TextureAsset textureAsset;
    protected TextureAsset tAssets[];
    protected TextureAssetImage associatedActor;

    public BaseAssetDrawable() {
    }

    public BaseAssetDrawable(TextureAsset textureAsset) {
        this.textureAsset = textureAsset;
    }

    public Point getPoint(String pointName) {
        if (pointMap == null)
            return null;
        return pointMap.get(pointName);
    }

    public ObjectMap<String, Point> getAllPoints() {
        return pointMap;
    }

    public void setPoint(String pointName, Point point) {
        if (pointMap == null) {
            pointMap = new ObjectMap<String, Point>(1);
        }
        pointMap.put(pointName, point);
    }

    public void onLoadAsset() {
        associatedActor.setWidth(textureAsset.getWidth());
        associatedActor.setHeight(textureAsset.getHeight());
    }

    public boolean updateDeltaTime(float deltaTime) {
        return false;
    }

    public void layout() {
        // Only sprite assets with a loaded region are resized; the actor gets fit scaling and the
        // region size scaled for low- or normal-resolution assets.
        if (textureAsset != null && (textureAsset instanceof SpriteAsset)) {
            if (this.getRegion() != null) {
                float width = this.getRegion().getRegionWidth();
                float height = this.getRegion().getRegionHeight();
                associatedActor.setScaling(Scaling.fit);
                associatedActor.setHeight(AssetConfig.scale(height, textureAsset.isLowResAsset()));
                associatedActor.setWidth(AssetConfig.scale(width, textureAsset.isLowResAsset()));
            }
        }
    }

    public TextureRegion getRegion() {
        // Null until the asset is loaded; the asset's own region object is returned, so flip
        // alters that object itself.
        if (textureAsset != null && textureAsset.isLoaded())
            return textureAsset.region;
        return null;
    }

    public void flip(boolean flipX, boolean flipY) {
        TextureRegion region = this.getRegion();
        if(region != null){
            region.flip(flipX, flipY);
        }
    }

    public void onFlip() {
    }

    public void reset(TextureAssetImage actor, TextureAsset asset) {
        this.textureAsset = asset;
        this.associatedActor = actor;
        // With an unloaded asset getRegion is null and setRegion ignores it, so the actor is not
        // relaid out until a real region is set.
        this.setRegion(getRegion());
    }

    @Override
    public void setRegion(TextureRegion region){
        if(region == null)
            return;
        TextureRegion prevRegion = super.getRegion();
        super.setRegion(region);
        // Relayout happens only for a non-null actor and a region object different from the
        // current one, so setting the same region again does no work.
        if(associatedActor != null && region != prevRegion) {
            associatedActor.setDrawableAndLayout(this);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public static BaseAssetDrawable getDefaultDrawable(TextureAsset asset) {
        // Each drawable type maps to one subclass and the asset is cast to the type that subclass
        // needs; unmatched types return null, and a null drawable type throws NullPointerException
        // at the switch.
        switch (asset.getDrawableType()) {
            case TEXTURE_ASSET_DRAWABLE:
                return new BaseAssetDrawable(asset);
            case SPRITE_OFFSET_DRAWABLE:
                return new SpriteOffsetDrawable((SpriteAsset) asset);
            case PARTICLE_EFFECT_DRAWABLE:
                return new ParticleEffectDrawable((ParticleEffectAsset) asset);
            case SKELETAL_ASSET_DRAWABLE:
                return new SkeletalDrawable((SkeletalAsset) asset);
            case SPRITE_ASSET_DRAWABLE:
                return new SpriteDrawable((SpriteAsset) asset);
            case IMAGE_OFFSET_DRAWABLE:
                return new ImageOffsetDrawable(asset);
            case SPRITE_SINGLE_FRAME_DRAWABLE:
                return new SpriteSingleFrameDrawable((SpriteAsset) asset);
            default:
                return null;
        }
    }

    public boolean isAnimation() {
        return false;
    }

    public boolean isAnimationOver() {
        return true;
    }

    public boolean isTransparent(int x, int y, boolean flipVertical) {
        if (textureAsset != null) {
            return textureAsset.isTransparent(x, y, flipVertical);
        }
        return false;
    }

    /**
     * hit uses this overload, which returns false here, so for this class only the bounds test
     * decides a hit.
     */
    public boolean isTransparent(int x, int y) {
        return false;
    }

    public void draw(SpriteBatch spriteBatch, float x, float y, float width, float height) {
        TextureRegion region = this.getRegion();
        // A missing region, such as an asset not yet loaded, is logged to both loggers and nothing
        // is drawn.
        if(region == null){
            AssetLogger.error("Region null for : " + textureAsset.getFileName() + " ,\n");
            AndroidCustomLogger.getInstance().log("Region null for : " + textureAsset.getFileName() + " ,\n");
            return;
        }
        // Untransformed actors get the region stretched to the given size; otherwise the origin is
        // taken relative to the image position and the actor's image size, scale and rotation
        // replace width and height.
        if (!associatedActor.isTransform) {
            spriteBatch.draw(region, x, y, width, height);
        } else {
            spriteBatch.draw(
                    region,
                    x,
                    y,
                    associatedActor.getOriginX() - associatedActor.getImageX(),
                    associatedActor.getOriginY() - associatedActor.getImageY(),
                    associatedActor.getImageWidth(),
                    associatedActor.getImageHeight(),
                    associatedActor.getScaleX(),
                    associatedActor.getScaleY(),
                    associatedActor.getRotation()
            );
        }
    }

    @Override
    public float getTotalHeight() {
        // Total size equals the scaled region size; the setters below ignore their argument.
        return this.getMinHeight();
    }

    @Override
    public void setTotalHeight(float totalHeight) {

    }

    @Override
    public float getTotalWidth() {
        return this.getMinWidth();
    }

    @Override
    public void setTotalWidth(float totalWidth) {

    }

    public TextureAsset[] getAssets() {
        // The same array is returned each call, with slot 0 refreshed when the asset has changed.
        if (tAssets == null)
            tAssets = new TextureAsset[]{textureAsset};
        else if (tAssets[0] != textureAsset) {
            tAssets[0] = textureAsset;
        }
        return tAssets;
    }

    @Override
    public void reset() {

    }

    @Override
    public float getMinWidth() {
        // Falls back to TextureRegionDrawable's stored minimum while no region is available.
        if (this.getRegion() != null) {
            return AssetConfig.scale(this.getRegion().getRegionWidth(), textureAsset.isLowResAsset());
        } else {
            return super.getMinWidth();
        }
    }

    @Override
    public float getMinHeight() {
        if (this.getRegion() != null) {
            return AssetConfig.scale(this.getRegion().getRegionHeight(), textureAsset.isLowResAsset());
        } else {
            return super.getMinHeight();
        }
    }

    @Override
    public boolean hit(float x, float y) {
        // Coordinates are local to the drawable; the range is half-open, so x equal to the total
        // width misses.
        return x >= 0 && x < getTotalWidth() && y >= 0 && y < getTotalHeight() && !isTransparent((int) x, (int) y);
    }

    public Rectangle getBoundingRectangle() {
        // Fills and returns the shared Rectangle.tmp, which any later use overwrites; copy it to
        // keep the value.
        Rectangle.tmp.set(associatedActor.getX() + associatedActor.getOffsetX(), associatedActor.getY() + associatedActor.getOffsetY(),
                associatedActor.getWidth(), associatedActor.getHeight());
        return Rectangle.tmp;
    }

    public TextureAsset.BaseAssetDrawableType getBaseAssetDrawableType() {
        if (textureAsset != null) {
            return textureAsset.getDrawableType();
        }
        return null;
    }
}
