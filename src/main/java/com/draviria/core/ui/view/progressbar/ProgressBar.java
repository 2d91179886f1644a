/*
 * Draws a horizontal, non-touchable bar inside a Container. An inner table holds a left curve, one
 * or two fill images and an optional right curve. At construction the usable fill width,
 * totalChunks, is fixed from the background width or an explicit width. updateProgress maps values
 * in [minimumValue, maximumValue] onto that width. It resizes the fill cells, stacks the second
 * fill after the first, toggles visibility and refreshes an optional value label. Most
 * constructors funnel into two base ones: one sizes from a background asset, the other from a
 * given width. The base constructors call initialize(0, 100), after which the longer constructors
 * overwrite the range and draw their initial values.
 */
package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

public class ProgressBar extends Container {

    /**
     * Value range mapped onto totalChunks. Equal bounds make the mapping divide by zero in float
     * arithmetic.
     */
    private long minimumValue = 0;
    private long maximumValue = 100;
    private Label valueLabel;
    /**
     * Pixel width available to the fills, in unscaled asset units: background or given width minus
     * the left curve, the left shadow and the right curve.
     */
    private long totalChunks = 0;
    /**
     * offset, prefix and showDenominator are kept so every later updateProgress can rebuild the
     * label text the same way addValueLabel first built it.
     */
    private int offset = 0;
    private String prefix = "";
    private boolean showDenominator = false;
    /**
     * Holds only value1, the first fill's value; updateProgressBy and the label read it.
     */
    private float lastValue = 0;
    private int lastProgress = 0;

    /**
     * The cell wrapping the inner table; the pad methods act on it, shifting the whole fill past
     * the background's shadow.
     */
    private Cell<Table> progressTableCell;
    private Container progressTable = new Container();

    private TextureAssetImage leftCurve;
    private TextureAssetImage firstMidLevel;
    private TextureAssetImage secondMidLevel;
    private TextureAssetImage rightCurve;

    /**
     * updateProgress rewrites the widths of these cells on every call; their widgets keep their
     * initial sizes.
     */
    private Cell<Image> firstFillCell;
    private Cell<Image> secondFillCell;

    private float scaleHeight;

    /**
     * Base constructor sized from the background asset. The second fill asset and the right curve
     * asset may be null.
     */
    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarFirstFillAsset, BaseUiAsset progressBarSecondFillAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, float leftShadowWidth, float topShadowWidth, float scale, final boolean tileable) {
        super(backgroundAsset);

        progressTable.left();
        progressTableCell = add(progressTable);
        progressTableCell.expand().left().top().padLeft(leftShadowWidth * scale).padTop(topShadowWidth * scale);

        leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);

        // The anonymous subclass applies the captured tileable flag inside loadAsset, just before
        // the texture loads, so tiling takes effect whenever the asset is loaded.
        firstMidLevel = new TextureAssetImage(progressBarFirstFillAsset){
            @Override
            public void loadAsset() {
                setTileable(tileable);
                super.loadAsset();
            }
        };
        
        
        if(progressBarSecondFillAsset != null){
        	secondMidLevel = new TextureAssetImage(progressBarSecondFillAsset){
                @Override
                public void loadAsset() {
                    setTileable(tileable);
                    super.loadAsset();
                }
            };
        }

        // Example: a 300-wide background, a 10-wide left curve and a shadow of 4 give 286. A
        // 10-wide right curve later brings it to 276. The shadow is subtracted unscaled, though it
        // is padded scaled.
        totalChunks = (long) (backgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth() - leftShadowWidth);

        progressTable.add(leftCurve).size(leftCurve.getWidth() * scale, leftCurve.getHeight() * scale);

        this.scaleHeight = firstMidLevel.getHeight() * scale;
        // The initial cell size uses the fill asset's own width; the first updateProgress then
        // replaces it with a value-based width.
        firstFillCell = progressTable.addImage(firstMidLevel).size(firstMidLevel.getWidth() * scale, scaleHeight).fill();
        
        if(secondMidLevel != null){
        	// The second fill starts at the first fill's width and height, so both strips line up
        	// in height.
        	secondFillCell = progressTable.addImage(secondMidLevel).size(firstMidLevel.getWidth() * scale, scaleHeight).fill();
        }
        
        if(progressBarRightCurveAsset != null){
        	rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
        	totalChunks -= progressBarRightCurveAsset.getWidth();
        	progressTable.addImage(rightCurve).size(rightCurve.getWidth() * scale, rightCurve.getHeight() * scale);	
        }
        
        // Starts every bar at range 0 to 100 with an empty fill. The delegating constructors
        // overwrite the range afterwards.
        initialize(0, 100);
        setTouchable(Touchable.disabled);
    }

    /**
     * Same layout as the background-based constructor, but with no background asset. The usable
     * width comes from the width argument.
     */
    public ProgressBar(int width, BaseUiAsset progressBarFirstFillAsset, BaseUiAsset progressBarSecondFillAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, float leftShadowWidth, float topShadowWidth, float scale, final boolean tileable) {
        super();

        progressTable.left();
        progressTableCell = add(progressTable);
        progressTableCell.expand().left().top().padLeft(leftShadowWidth * scale).padTop(topShadowWidth * scale);

        leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);

        firstMidLevel = new TextureAssetImage(progressBarFirstFillAsset){
            @Override
            public void loadAsset() {
                setTileable(tileable);
                super.loadAsset();
            }
        };

        if(progressBarSecondFillAsset != null){
            secondMidLevel = new TextureAssetImage(progressBarSecondFillAsset){
                @Override
                public void loadAsset() {
                    setTileable(tileable);
                    super.loadAsset();
                }
            };
        }

        totalChunks = (long) (width - progressBarLeftCurveAsset.getWidth() - leftShadowWidth);

        progressTable.add(leftCurve).size(leftCurve.getWidth() * scale, leftCurve.getHeight() * scale);

        this.scaleHeight = firstMidLevel.getHeight() * scale;
        firstFillCell = progressTable.addImage(firstMidLevel).size(firstMidLevel.getWidth() * scale, scaleHeight).fill();

        if(secondMidLevel != null){
            secondFillCell = progressTable.addImage(secondMidLevel).size(firstMidLevel.getWidth() * scale, scaleHeight).fill();
        }

        if(progressBarRightCurveAsset != null){
            rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
            totalChunks -= progressBarRightCurveAsset.getWidth();
            progressTable.addImage(rightCurve).size(rightCurve.getWidth() * scale, rightCurve.getHeight() * scale);
        }

        initialize(0, 100);
        setTouchable(Touchable.disabled);
    }

    /**
     * The range fields are set directly rather than through initialize, so lastValue is taken from
     * initialValue1 by updateProgress.
     */
    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarFirstFillAsset, BaseUiAsset progressBarSecondFillAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, long minValue, long maxValue, long initialValue1, long initialValue2, float leftShadowWidth, float topShadowWidth, float scale, boolean tileable) {
        this(backgroundAsset, progressBarFirstFillAsset, progressBarSecondFillAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset, leftShadowWidth, topShadowWidth, scale, tileable);
        this.minimumValue = minValue;
        this.maximumValue = maxValue;
        updateProgress(initialValue1, initialValue2);
        setTouchable(Touchable.disabled);
    }

    public ProgressBar(int width, BaseUiAsset progressBarFirstFillAsset, BaseUiAsset progressBarSecondFillAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, long minValue, long maxValue, long initialValue1, long initialValue2, float leftShadowWidth, float topShadowWidth, float scale, boolean tileable) {
        this(width, progressBarFirstFillAsset, progressBarSecondFillAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset, leftShadowWidth, topShadowWidth, scale, tileable);
        this.minimumValue = minValue;
        this.maximumValue = maxValue;
        updateProgress(initialValue1, initialValue2);
        setTouchable(Touchable.disabled);
    }

    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarValueAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, boolean tileable) {
        // These defaults pass min = max = 0. With value 0 the float division 0f / 0 gives NaN,
        // which casts to a width of 0, so the bar starts empty and hidden until initialize sets a
        // real range.
        this(backgroundAsset, progressBarValueAsset, null, progressBarLeftCurveAsset, progressBarRightCurveAsset, 0l, 0l, 0l, 0l, 0, 0, 1f, tileable);
    }

    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarValueAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset) {
        this(backgroundAsset, progressBarValueAsset, null, progressBarLeftCurveAsset, progressBarRightCurveAsset, 0l, 0l, 0l, 0l, 0, 0, 1f, true);
    }

    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarValueAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, long minValue, long maxValue, long initialValue, boolean tileable) {
        this(backgroundAsset, progressBarValueAsset, null, progressBarLeftCurveAsset, progressBarRightCurveAsset, minValue, maxValue, initialValue, 0l, 0, 0, 1f, tileable);
    }

    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarValueAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, long minValue, long maxValue, long initialValue) {
        this(backgroundAsset, progressBarValueAsset, null, progressBarLeftCurveAsset, progressBarRightCurveAsset, minValue, maxValue, initialValue, 0l, 0, 0, 1f, true);
    }

    public ProgressBar(int width, BaseUiAsset progressBarValueAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, long minValue, long maxValue, long initialValue) {
        this(width, progressBarValueAsset, null, progressBarLeftCurveAsset, progressBarRightCurveAsset, minValue, maxValue, initialValue, 0l, 0, 0, 1f, true);
    }

    public ProgressBar(BaseUiAsset backgroundAsset, BaseUiAsset progressBarValueAsset, BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, long minValue, long maxValue, long initialValue, float leftShadowWidth, float topShadowWidth, boolean tileable) {
        this(backgroundAsset, progressBarValueAsset, null, progressBarLeftCurveAsset, progressBarRightCurveAsset, minValue, maxValue, initialValue, 0l, leftShadowWidth, topShadowWidth, 1f, tileable);
    }

    public ProgressBar(
            BaseUiAsset progressBarBackgroundAsset, BaseUiAsset progressBarFirstFillAsset, 
            BaseUiAsset progressBarSecondFillAsset, BaseUiAsset progressBarLeftCurveAsset, 
            BaseUiAsset progressBarRightCurveAsset) {
        this(progressBarBackgroundAsset, progressBarFirstFillAsset, progressBarSecondFillAsset, 
                progressBarLeftCurveAsset, progressBarRightCurveAsset, 0f, 0f, 1f, true);
    }
    
    public ProgressBar(
            BaseUiAsset progressBarBackgroundAsset, BaseUiAsset progressBarFirstFillAsset, BaseUiAsset progressBarSecondFillAsset, 
            BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, 
            long minValue, long maxValue, long initialValue1, long initialValue2) {
    	this(progressBarBackgroundAsset, progressBarFirstFillAsset, progressBarSecondFillAsset, 
                progressBarLeftCurveAsset, progressBarRightCurveAsset, 
                minValue, maxValue, initialValue1, initialValue2, 0f, 0f);
    }

    public ProgressBar(
            BaseUiAsset progressBarBackgroundAsset, BaseUiAsset progressBarFirstFillAsset, BaseUiAsset progressBarSecondFillAsset, 
            BaseUiAsset progressBarLeftCurveAsset, BaseUiAsset progressBarRightCurveAsset, 
            long minValue, long maxValue, long initialValue1, long initialValue2, float leftShadowWidth, float topShadowWidth) {
        this(progressBarBackgroundAsset, progressBarFirstFillAsset, progressBarSecondFillAsset, 
                progressBarLeftCurveAsset, progressBarRightCurveAsset, 
                minValue, maxValue, initialValue1, initialValue2, leftShadowWidth, topShadowWidth, 1f, true);
    }

    public float getCurrentProgressValue(){
    	return lastValue;
    }

    public void updateProgress(float value) {
        updateProgress(value, 0);
    }

    public void updateProgress(float value1, float value2) {
        // The division is done in float because value1 is a float. Example: range 0 to 100, 276
        // chunks, value1 = 25 gives 69. Only the upper end is clamped, so values below the minimum
        // produce negative widths.
        long newWidth1 = (long)(((value1 - minimumValue) / (maximumValue - minimumValue)) * totalChunks);
        newWidth1 = newWidth1 <= totalChunks ? newWidth1 : totalChunks;

        firstFillCell.width(newWidth1);

        if (secondMidLevel != null) {
            // value2 is mapped the same way, then reduced by the first width, so the second fill
            // covers only the span from value1 to value2. Example: value1 = 25 and value2 = 60
            // with 276 chunks give 165 - 69 = 96.
            long newWidth2 = (long) (((value2 - minimumValue) / (maximumValue - minimumValue)) * totalChunks);

            newWidth2 = newWidth2 <= totalChunks ? newWidth2 : totalChunks;
            newWidth2 -= newWidth1;

            secondFillCell.width(newWidth2);

            if(newWidth2 <= 0){
                // A zero or negative second width hides the second fill image.
                secondMidLevel.setVisible(false);
            } else {
                secondMidLevel.setVisible(true);
                // The widget is set back into the cell each time the second span becomes positive.
                secondFillCell.setWidget(secondMidLevel);
            }
        }

        // Invalidating the hierarchy makes the table lay out again, so the new cell widths are
        // applied.
        progressTable.invalidateHierarchy();

        // The whole bar is hidden only when value1 is below the minimum and value2 is not
        // positive. value2 is compared with 0, not with the minimum.
        if (value1 - minimumValue < 0 && value2 <= 0) {
            progressTable.setVisible(false);
        }else {
            progressTable.setVisible(true);
        }

        lastValue = value1;
        if(valueLabel != null){
        	// Example: prefix empty, offset 1, value 4 and maximum 10 give "5/11" with the
        	// denominator, or "5" without it. The value is truncated to an int first.
        	String text = prefix + ((int)getCurrentProgressValue() + offset);
        	if(showDenominator){
        		text += "/" + (getMaximumValue() + offset);
        	}
        	valueLabel.setText(text);
        }
    }

    public void updateProgressBy(float value) {
        // Adds to value1 only; the second value falls back to 0 through the single-argument
        // overload.
        updateProgress(lastValue + value);
    }

    /**
     * Resets lastValue and redraws at the minimum, which leaves the first fill at width 0 and the
     * second fill hidden.
     */
    public void initialize(long minValue, long maxValue) {
        minimumValue = minValue;
        maximumValue = maxValue;
        lastValue = 0;
        updateProgress(minValue);
    }

    public void addTopPad(float _val){
        progressTableCell.padTop(_val);
    }

    public void addLeftPad(float _val){
        progressTableCell.padLeft(_val);
    }


    public void addPad(int top, int left, int bottom, int right){
        progressTableCell.pad(top, left, bottom, right);
    }

    public long getMaximumValue(){
        return maximumValue;
    }

    public void setSecondMidLevelAplha(float _val){
        // Only valid on bars built with a second fill asset; otherwise secondMidLevel is null. The
        // right curve fades with the second fill.
        secondMidLevel.getColor().a = _val;
        if(rightCurve != null){
            rightCurve.getColor().a = _val;
        }
    }

    public void decreaseTotalChunks(long _decVal){
        // Shrinks the width used by later updates; nothing is redrawn until updateProgress runs
        // again.
        totalChunks = totalChunks - _decVal;
    }

    public void addValueLabel(Label.LabelStyle levelLabelStyle, int offset, int addToXOffset, int addToYOffset) {
    	// Shows the denominator with an empty prefix.
    	this.addValueLabel(levelLabelStyle, offset, addToXOffset, addToYOffset, true, "");
    }
    
    public void addValueLabel(Label.LabelStyle levelLabelStyle, int offset, int addToXOffset, int addToYOffset, 
    		boolean showDenominator, String prefix) {
        this.offset = offset;
        // A null prefix is stored as empty so later updates never concatenate "null".
        if(prefix == null){
        	prefix = "";
        }
        this.prefix = prefix;
        this.showDenominator = showDenominator;
    	
        // Built the same way as in updateProgress, from the current lastValue, so the label is
        // correct before the next update.
        String text = prefix + ((int)getCurrentProgressValue() + offset);
    	if(showDenominator){
    		text += "/" + (getMaximumValue() + offset);
    	}
    	
        // Any previous label is removed before a new one is added, so repeated calls keep a single
        // label.
        if(valueLabel!= null){
            removeActor(valueLabel);
        }

        valueLabel = new Label(text, levelLabelStyle);
        addActor(valueLabel);

        // The label is a free actor, not a table cell, so it is placed by hand: centred on the
        // bar's current width plus the x offset. The bar must already have its final width when
        // this runs.
        valueLabel.setX((getWidth() - valueLabel.getWidth()) / 2f + addToXOffset);
        valueLabel.setY(addToYOffset);
    }
}
