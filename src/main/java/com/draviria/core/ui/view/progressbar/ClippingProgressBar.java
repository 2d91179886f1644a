/*
 * Draws a progress bar as an optional base image with a progress image on top, centered inside it.
 * updateProgress turns a value into a fraction of the min..max range. It swaps the progress
 * texture between empty, half and full by that fraction and scales the progress image's width by
 * it. Position and scale setters forward to both images so they stay aligned. initialize must set
 * the range before updates are meaningful.
 */
package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.enums.Direction;

public class ClippingProgressBar extends Actor implements IProgressBar {
    private TextureAsset progressAsset, halfProgressAsset, emptyProgressAsset;

    private float currentProgress = 0f;
    private float minValue = 0f, maxValue = 0f;

    private float scaleX = 1f, scaleY = 1f;

    private TextureAssetImage baseImage;
    private TextureAssetImage progressImage;

    /**
     * The base is optional, but the three progress textures are all dereferenced and must be
     * non-null.
     */
    public ClippingProgressBar(TextureAsset baseAsset, TextureAsset progressAsset, TextureAsset halfProgressAsset,
            TextureAsset emptyProgressAsset) {
        if (baseAsset != null) {
            baseImage = new TextureAssetImage(baseAsset);
            baseImage.setTouchable(Touchable.disabled);
            baseAsset.setAsInDisposableAsset();
        }
        progressImage = new TextureAssetImage(progressAsset);
        progressImage.setTouchable(Touchable.disabled);
        this.progressAsset = progressAsset;
        this.halfProgressAsset = halfProgressAsset;
        this.emptyProgressAsset = emptyProgressAsset;
        progressAsset.setAsInDisposableAsset();
        halfProgressAsset.setAsInDisposableAsset();
        emptyProgressAsset.setAsInDisposableAsset();
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        if (baseImage != null) {
            baseImage.setX(x);
            // Centers the progress image horizontally: a base 100 wide and a progress image 80
            // wide at scale 1 give an offset of 10.
            progressImage.setX(x + (baseImage.getWidth() - progressImage.getWidth()) * (baseImage.getScaleX()) / 2f);
        } else {
            progressImage.setX(x);
        }
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        if (baseImage != null) {
            baseImage.setY(y);
            // Vertical centering uses each image's own scaled height.
            progressImage.setY(
                    (y) + (baseImage.getHeight() * baseImage.getScaleY()) / 2f - ((progressImage.getHeight() * progressImage.getScaleY()) / 2f));
        } else {
            progressImage.setY(y);
        }
    }

    @Override
    public float getWidth() {
        return baseImage != null ? (baseImage.getWidth() * baseImage.getScaleX())
                : (progressImage.getWidth() * progressImage.getScaleX());
    }

    @Override
    public float getHeight() {
        // Height comes from the progress image alone, even when a base is present.
        return progressImage.getHeight() * progressImage.getScaleY();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        if (baseImage != null)
            baseImage.setScaleX(scaleX);
        progressImage.setScaleX(scaleX);
        // Kept for the no-base case, where updateProgress multiplies it by the fraction.
        this.scaleX = scaleX;
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        if (baseImage != null)
            baseImage.setScaleY(scaleY);
        progressImage.setScaleY(scaleY);
        this.scaleY = scaleY;
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (baseImage != null) {
            // The base is drawn first so the progress image renders over it.
            baseImage.draw(batch, parentAlpha);
        }
        progressImage.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
    }

    @Override
    public void updateProgress(float progressValue) {
        // Only the upper bound is clamped; a value below minValue is kept as is.
        currentProgress = progressValue > maxValue ? maxValue : progressValue;
        // The fraction is measured from minValue across the range. For
        // example, with 0..10 and a value of 5 it is 0.5, which picks the half texture. If min
        // equals max, the division by zero gives infinity or NaN; NaN fails both comparisons and
        // shows the full texture.
        float scaleValue = (currentProgress - minValue) / (maxValue - minValue);
        // Thresholds: a fraction in [0.33, 0.66) shows half, below 0.33 shows empty, and anything
        // else shows full. With range 0..10, a value of 8 gives 0.8 and the full texture.
        if ((scaleValue < .66) && (scaleValue >= (.33))) {
            progressImage.setAsset(halfProgressAsset);
        } else if (scaleValue < .33) {
            progressImage.setAsset(emptyProgressAsset);
        } else {
            progressImage.setAsset(progressAsset);
        }
        // Width follows the fraction: with the base at scale 1, a fraction of 0.8 sets the
        // progress scaleX to 0.8.
        if (baseImage != null)
            progressImage.setScaleX((scaleValue) * baseImage.getScaleX());
        else
            progressImage.setScaleX(scaleX * scaleValue);
    }

    @Override
    public float getCurrentProgressValue() {
        return currentProgress;
    }

    @Override
    public void updateProgressBy(float deltaValue) {
        updateProgress(currentProgress + (deltaValue));
    }

    @Override
    public void initialize(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Starts at minValue, so the fraction is 0, the empty texture is shown and the progress
        // width scale is 0.
        this.updateProgress(this.minValue);
    }

    @Override
    public Direction getBeginDirection() {
        return Direction.LEFT;
    }

}
