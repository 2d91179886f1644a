/*
 * Builds a left-to-right progress bar over a background by deriving the fill region from the
 * background size and offset. It pads an inner progressTable onto that region and scales the tiled
 * fill's width by the value's fraction of the range. The two asset constructors only resolve
 * drawables and sizes before chaining to the full constructor. That constructor lays out the
 * cells, then sets the range and the first value. Unlike DirectionalProgressBar it has no curves
 * or listener, and updateProgress both clamps and resizes.
 */
package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.enums.Direction;

/**
 * TiledFillTypeProgressBar
 * <p/>
 * 1. Fills from left to right,
 * using a tiled drawable as its fillArea.
 */

@Deprecated
public class TiledFillTypeProgressBar extends Container implements IProgressBar {

    private float minimumValue = 0;
    private float maximumValue = 100;

    /**
     * Kept within [minimumValue, maximumValue] by updateProgress.
     */
    private float currentValue;

    private float fillAreaWidth;
    private float fillAreaHeight;

    private float fillStartX;
    private float fillStartY;

    private Container progressTable;

    private CoreTiledDrawable fillAreaDrawable;

    private Container fillTable;
    private Cell<Container> fillTableCell;

    public TiledFillTypeProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarValueAsset,
                                    float fillStartX, float fillStartY, float fillWidth, float minValue,
                                    float maxValue, float currentValue) {

        this(backgroundAsset.getDrawable(), progressBarValueAsset, fillStartX, fillStartY,
                fillWidth, minValue, maxValue, currentValue);

    }

    public TiledFillTypeProgressBar(CoreDrawable bgDrawable, BaseUiAsset progressBarValueAsset,
                                    float fillStartX, float fillStartY, float fillWidth, float minValue,
                                    float maxValue, float currentValue) {

        // The fill height comes from the value asset's height, while the width is fillWidth or
        // derived from the background.
        this(bgDrawable, progressBarValueAsset.getDrawable(CoreTiledDrawable.class), fillStartX,
                fillStartY, fillWidth, progressBarValueAsset.getHeight(), minValue, maxValue,
                currentValue);

    }

    /**
     * Only exactly -1 for fillWidth or fillHeight means extend to the background's far edge; other
     * values are used as given, and fillStartX and fillStartY are stored unchanged.
     */
    public TiledFillTypeProgressBar(CoreDrawable bgDrawable, CoreTiledDrawable fillDrawable,
                                    float fillStartX, float fillStartY, float fillWidth,
                                    float fillHeight, float minValue, float maxValue,
                                    float currentValue) {
        super(bgDrawable);

        // Example: background 300 wide, fillStartX 20, fillWidth -1 gives an area 280 wide.
        float areaWidth = fillWidth == -1 ? bgDrawable.getTotalWidth() - fillStartX : fillWidth;
        float areaHeight = fillHeight == -1 ? bgDrawable.getTotalHeight() - fillStartY : fillHeight;

        fillAreaWidth = areaWidth;
        fillAreaHeight = areaHeight;

        this.fillStartX = fillStartX;
        this.fillStartY = fillStartY;

        progressTable = new Container(fillAreaWidth, fillAreaHeight);

        fillAreaDrawable = fillDrawable;
        fillAreaDrawable.setTotalWidth(areaWidth);
        fillAreaDrawable.setTotalHeight(areaHeight);
        fillTable = new Container(fillAreaDrawable);
        fillTable.setWidth(areaWidth);
        fillTable.setHeight(areaHeight);

        // adjust padding
        progressTable.left().bottom();
        // Padding places progressTable over the fill region; example: background 300x40, start
        // (20,5), area 260x30 gives pads of left 20, bottom 5, right 20 and top 5.
        add(progressTable).expand().left().bottom()
                .padLeft(this.fillStartX)
                .padBottom(this.fillStartY)
                .padRight(bgDrawable.getTotalWidth() - this.fillStartX - fillAreaWidth)
                .padTop(bgDrawable.getTotalHeight() - this.fillStartY - fillAreaHeight);
        fillTableCell = progressTable.add(fillTable).left();
        // The empty expanding cell keeps the fill pinned left as it shrinks.
        progressTable.add().expandX();

        // The range is set first so the initial value is clamped against it, not against the
        // defaults 0 and 100.
        initialize(minValue, maxValue);
        updateProgress(currentValue);

        // Hit detection skips this bar and its children, so it never takes touch events.
        this.setTouchable(Touchable.disabled);
    }

    public float getCurrentProgressValue() {
        return currentValue;
    }

    /**
     * Replaces the bounds without resizing the fill; updateProgress applies them.
     */
    public void initialize(int minValue, int maxValue) {
        minimumValue = minValue;
        maximumValue = maxValue;
    }

    public void initialize(float minValue, float maxValue) {
        minimumValue = minValue;
        maximumValue = maxValue;
    }

    /**
     * Clamps the value, then scales the fill width by its fraction of the range, with a zero-width
     * range counting as full. Example: range 0..200, value 50, area 280 wide gives a fill 70 wide.
     */
    public void updateProgress(float value) {

        if (value < minimumValue) {
            value = minimumValue;
        }

        currentValue = value >= maximumValue ? maximumValue : value;

        float ratio;
        if (minimumValue == maximumValue) {
            ratio = 1;
        } else {
            ratio = (currentValue - minimumValue) / (maximumValue - minimumValue);
        }

        fillAreaDrawable.setTotalWidth(fillAreaWidth * ratio);
        fillTable.setWidth(fillAreaWidth * ratio);
        fillTableCell.width(fillAreaWidth * ratio);

        // The whole bar is invalidated here, not only progressTable.
        invalidate();
    }

    /**
     * The delta applies to the clamped current value, so overshooting the maximum stops at the
     * maximum.
     */
    public void updateProgressBy(float deltaValue) {
        updateProgress(currentValue + deltaValue);
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Fixed at LEFT because the layout above only fills from left to right.
     */
    public Direction getBeginDirection() {
        return Direction.LEFT;
    }

    public float getMinimumValue() {
        return minimumValue;
    }

    public float getMaximumValue() {
        return maximumValue;
    }

    public float getFillAreaWidth() {
        return fillAreaWidth;
    }

    public float getFillAreaHeight() {
        return fillAreaHeight;
    }

    public CoreTiledDrawable getFillAreaDrawable() {
        return fillAreaDrawable;
    }

    public float getFillStartX() {
        return fillStartX;
    }

    public float getFillStartY() {
        return fillStartY;
    }

    public Container getFillTable() {
        return fillTable;
    }
}
