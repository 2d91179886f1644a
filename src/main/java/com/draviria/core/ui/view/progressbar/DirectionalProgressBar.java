/*
 * Builds a progress bar that grows from one edge of a background toward the opposite edge, with
 * optional curve drawables capping both ends of the fill. Every constructor ends in
 * initializeProgressBar, which works per Direction. It sizes the fill region and pads an inner
 * progressTable over it. It lays out the fill cell, and the curve cells if any, beside an empty
 * expanding cell. Then it sets the range and the first value. refreshProgress clamps a value and
 * resizes the tiled drawable, its Container and its table cell along the bar's axis;
 * updateProgress also reports the clamped value to an optional listener.
 */
package com.draviria.core.ui.view.progressbar;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.IProgressUpdateListener;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.enums.Direction;

/**
 * refreshProgress and the size getters rely on beginDirection, fillTable, fillTableCell and
 * progressTable, which are only assigned in initializeProgressBar.
 */
public class DirectionalProgressBar extends Container implements IProgressBar {

	private float minimumValue = 0;
	private float maximumValue = 100;
	/**
	 * Holds the value clamped by the last refreshProgress call; changing the range with initialize
	 * does not re-clamp it.
	 */
	private float currentValue;

	/**
	 * Full size of the fill region including any curves; getRectangularFillArea* subtract the
	 * curve sizes along the bar's axis to get the tiled middle part.
	 */
	private float fillAreaWidth;
	private float fillAreaHeight;

	/**
	 * Offset of the fill region inside the bar, from its bottom-left; for RIGHT fillStartX is the
	 * region's right edge and for UP fillStartY is its top edge.
	 */
	private float fillStartX;
	private float fillStartY;

	/**
	 * Inner table padded onto the fill region; it holds the curve cells, the fill cell and one
	 * empty expanding cell that pushes them toward the begin edge.
	 */
	private Container progressTable;

	private Direction beginDirection;

	private CoreTiledDrawable fillAreaDrawable;

	private Container fillTable;
	private Cell<Container> fillTableCell;

	private Container beginCurveTable;
	private Container endCurveTable;

	private IProgressUpdateListener progressUpdateListener = null;

	private CoreDrawable beginCurveDrawable;
	private CoreDrawable endCurveDrawable;
	/**
	 * Read once in the constructor from the curve drawables; the curve setters below do not
	 * refresh them.
	 */
	private float beginCurveWidth;
	private float beginCurveHeight;
	private float endCurveWidth;
	private float endCurveHeight;

	public DirectionalProgressBar(Direction barBeginDirection, CoreDrawable bgDrawable,
	                              CoreTiledDrawable fillDrawable, float fillStartX, float fillStartY, float fillWidth, float fillHeight,
	                              float minValue, float maxValue, float currentValue) {
		// Passes null curves, so hasCurves() is false and the fill uses the whole fill region.
		this(barBeginDirection, bgDrawable, fillDrawable, null, null, fillStartX,
				fillStartY, fillWidth, fillHeight, minValue, maxValue, currentValue);
	}

	public DirectionalProgressBar(Direction barBeginDirection, CoreDrawable bgDrawable,
	                              CoreTiledDrawable fillDrawable, CoreDrawable beginCurveDrawable, CoreDrawable endCurveDrawable,
	                              float fillStartX, float fillStartY, float fillWidth, float fillHeight, float minValue,
	                              float maxValue, float currentValue) {
		super(bgDrawable);
		this.beginCurveDrawable = beginCurveDrawable;
		this.endCurveDrawable = endCurveDrawable;
		// Curve sizes are read only when both curves exist; a single curve counts as none.
		if (hasCurves()) {
			this.beginCurveWidth = this.beginCurveDrawable.getTotalWidth();
			this.beginCurveHeight = this.beginCurveDrawable.getTotalHeight();
			this.endCurveWidth = this.endCurveDrawable.getTotalWidth();
			this.endCurveHeight = this.endCurveDrawable.getTotalHeight();
		}
		// Runs after the curve fields are set because hasCurves() and the curve sizes decide the
		// cell layout and the rectangular fill size.
		initializeProgressBar(barBeginDirection, fillDrawable, fillStartX, fillStartY, fillWidth, fillHeight, minValue, maxValue, currentValue);
	}

	public boolean hasCurves() {
		return (beginCurveDrawable != null && endCurveDrawable != null);
	}

	/**
	 * The bar takes the fill size here, so with non-negative fillWidth and fillHeight the -1
	 * starts make the fill region cover the whole bar in every direction.
	 */
	public DirectionalProgressBar(Direction barBeginDirection, CoreTiledDrawable fillDrawable, float fillWidth,
	                              float fillHeight, float minValue, float maxValue, float currentValue) {
		super(fillWidth, fillHeight);

		initializeProgressBar(barBeginDirection, fillDrawable, -1, -1, fillWidth, fillHeight, minValue, maxValue, currentValue);
	}

	public void initializeProgressBar(Direction barBeginDirection, CoreTiledDrawable fillDrawable,
	                                  float fillStartX, float fillStartY, float fillWidth, float fillHeight,
	                                  float minValue, float maxValue, float currentValue) {
		// Set before any size work because getRectangularFillArea* branch on beginDirection.
		beginDirection = barBeginDirection;

		// All padding below is computed against this size, which comes from the background
		// drawable or the size given to super.
		float totalWidth = getWidth();
		float totalHeight = getHeight();

		switch (beginDirection) {
			case LEFT:
				// A negative fillWidth or fillHeight extends to the far edge; example: bar 300
				// wide, fillStartX 20, fillWidth -1 gives a width of 280.
				fillAreaWidth = fillWidth < 0 ? totalWidth - fillStartX : fillWidth;
				fillAreaHeight = fillHeight < 0 ? totalHeight - fillStartY : fillHeight;

				this.fillStartX = fillStartX < 0 ? 0 : fillStartX;
				this.fillStartY = fillStartY < 0 ? 0 : fillStartY;

				progressTable = new Container(fillAreaWidth, fillAreaHeight);

				fillAreaDrawable = fillDrawable;
				fillAreaDrawable.setTotalWidth(getRectangularFillAreaWidth());
				fillAreaDrawable.setTotalHeight(getRectangularFillAreaHeight());
				fillTable = new Container(fillAreaDrawable);
				fillTable.setWidth(getRectangularFillAreaWidth());
				fillTable.setHeight(getRectangularFillAreaHeight());

				// adjust padding
				progressTable.left().bottom();
				// Padding puts progressTable exactly over the fill region; example: bar 300x40,
				// start (20,5), fill 260x30 gives pads of left 20, bottom 5, right 20 and top 5.
				add(progressTable).expand().left().bottom().
						padLeft(this.fillStartX).padBottom(this.fillStartY).
						padRight(totalWidth - this.fillStartX - fillAreaWidth).
						padTop(totalHeight - this.fillStartY - fillAreaHeight);
				// Cells run left to right as begin curve, fill and end curve, so the fill grows
				// rightward between its caps.
				if (hasCurves()) {
					beginCurveTable = new Container(beginCurveDrawable);
					progressTable.add(beginCurveTable).left();
					fillTableCell = progressTable.add(fillTable).left();
					endCurveTable = new Container(endCurveDrawable);
					progressTable.add(endCurveTable).left();
				} else {
					fillTableCell = progressTable.add(fillTable).left();
				}
				// The empty cell takes the leftover width, keeping the shrinking fill pinned to
				// the left.
				progressTable.add().expandX();
				break;
			case RIGHT:
				// With a negative fillWidth the region spans from x = 0 up to the right edge
				// fillStartX.
				fillAreaWidth = fillWidth < 0 ? fillStartX : fillWidth;
				fillAreaHeight = fillHeight < 0 ? totalHeight - fillStartY : fillHeight;

				// fillStartX is treated as the right edge of the fill area
				this.fillStartX = fillStartX < 0 ? fillWidth : fillStartX;
				this.fillStartY = fillStartY < 0 ? 0 : fillStartY;

				progressTable = new Container(fillAreaWidth, fillAreaHeight);

				fillAreaDrawable = fillDrawable;
				fillAreaDrawable.setTotalWidth(getRectangularFillAreaWidth());
				fillAreaDrawable.setTotalHeight(getRectangularFillAreaHeight());
				fillTable = new Container(fillAreaDrawable);
				fillTable.setWidth(getRectangularFillAreaWidth());
				fillTable.setHeight(getRectangularFillAreaHeight());
				// adjust padding
				progressTable.right().bottom();
				// Example: bar 300 wide, right edge 280, fill 260 wide gives padRight 20 and
				// padLeft 20.
				add(progressTable).expand().right().bottom().
						padRight(totalWidth - this.fillStartX).padBottom(this.fillStartY).
						padLeft(this.fillStartX - fillAreaWidth).
						padTop(totalHeight - this.fillStartY - fillAreaHeight);

				// The expanding cell comes first so later cells sit against the right edge, with
				// the begin curve outermost.
				progressTable.add().expandX();
				if (hasCurves()) {
					endCurveTable = new Container(endCurveDrawable);
					progressTable.add(endCurveTable).right();
					fillTableCell = progressTable.add(fillTable).right();
					beginCurveTable = new Container(beginCurveDrawable);
					progressTable.add(beginCurveTable).right();
				} else {
					fillTableCell = progressTable.add(fillTable).right();
				}

				break;
			case DOWN:
				fillAreaWidth = fillWidth < 0 ? totalWidth - fillStartX : fillWidth;
				fillAreaHeight = fillHeight < 0 ? totalHeight - fillStartY : fillHeight;
				this.fillStartX = fillStartX < 0 ? 0 : fillStartX;
				this.fillStartY = fillStartY < 0 ? 0 : fillStartY;

				progressTable = new Container(fillAreaWidth, fillAreaHeight);

				fillAreaDrawable = fillDrawable;
				fillAreaDrawable.setTotalWidth(getRectangularFillAreaWidth());
				fillAreaDrawable.setTotalHeight(getRectangularFillAreaHeight());
				fillTable = new Container(fillAreaDrawable);
				fillTable.setWidth(getRectangularFillAreaWidth());
				fillTable.setHeight(getRectangularFillAreaHeight());
				// adjust padding
				progressTable.left().bottom();
				add(progressTable).expand().left().bottom().
						padLeft(this.fillStartX).padBottom(this.fillStartY).
						padRight(totalWidth - this.fillStartX - fillAreaWidth).
						padTop(totalHeight - this.fillStartY - fillAreaHeight);

				// The expanding cell takes the top row; the rows below hold the end curve, the
				// fill and the begin curve, so the begin curve rests on the bottom.
				progressTable.add().expandY();
				progressTable.row();
				if (hasCurves()) {
					endCurveTable = new Container(endCurveDrawable);
					progressTable.add(endCurveTable).bottom();
					progressTable.row();
					fillTableCell = progressTable.add(fillTable).bottom();
					progressTable.row();
					beginCurveTable = new Container(beginCurveDrawable);
					progressTable.add(beginCurveTable).bottom();
				} else {
					fillTableCell = progressTable.add(fillTable).bottom();
				}
				break;
			case UP:
				fillAreaWidth = fillWidth < 0 ? totalWidth - fillStartX : fillWidth;
				// Here fillStartY is the region's top edge, so a negative fillHeight spans from y
				// = 0 up to it.
				fillAreaHeight = fillHeight < 0 ? fillStartY : fillHeight;

				this.fillStartX = fillStartX < 0 ? 0 : fillStartX;
				this.fillStartY = fillStartY < 0 ? fillHeight : fillStartY;

				progressTable = new Container(fillAreaWidth, fillAreaHeight);

				fillAreaDrawable = fillDrawable;
				fillAreaDrawable.setTotalWidth(getRectangularFillAreaWidth());
				fillAreaDrawable.setTotalHeight(getRectangularFillAreaHeight());
				fillTable = new Container(fillAreaDrawable);
				fillTable.setWidth(getRectangularFillAreaWidth());
				fillTable.setHeight(getRectangularFillAreaHeight());
				// adjust padding
				progressTable.left().top();
				add(progressTable).expand().left().top().
						padLeft(this.fillStartX).padBottom(this.fillStartY - fillAreaHeight).
						padRight(totalWidth - this.fillStartX - fillAreaWidth).
						padTop(totalHeight - this.fillStartY);

				// Rows run begin curve, fill and end curve from the top, and the expanding row
				// added after them keeps the fill hanging from the top edge.
				if (hasCurves()) {
					beginCurveTable = new Container(beginCurveDrawable);
					progressTable.add(beginCurveTable).top();
					progressTable.row();
					fillTableCell = progressTable.add(fillTable).top();
					progressTable.row();
					endCurveTable = new Container(endCurveDrawable);
					progressTable.add(endCurveTable).top();
				} else {
					fillTableCell = progressTable.add(fillTable).top();
				}
				progressTable.row();
				progressTable.add().expandY();
				break;
			default:
		}
		// The range is set before the first value so that value is clamped against it, not against
		// the defaults 0 and 100.
		initialize(minValue, maxValue);
		updateProgress(currentValue);
	}

	public float getCurrentProgressValue() {
		return currentValue;
	}

	/**
	 * Only replaces the bounds; the fill keeps its size until the next refreshProgress or
	 * updateProgress.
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
	 * Scales the fill length by the value's fraction of the range, with a zero-width range
	 * counting as full; example: range 0..100, value 25, rectangular width 200 gives a fill 50
	 * long. It does not notify the listener.
	 */
	public void refreshProgress(float value) {

		if (value < minimumValue) {
			value = minimumValue;
		}

		if (value >= maximumValue) {
			value = maximumValue;
		}

		currentValue = value;

		float ratio;
		if (minimumValue == maximumValue) {
			ratio = 1;
		} else {
			ratio = (currentValue - minimumValue) / (maximumValue - minimumValue);
		}

		if (value != 0 && ratio < 0) {
			ratio = 0;
		}

		switch (beginDirection) {
			case LEFT:
			case RIGHT:
				float newWidth = getRectangularFillAreaWidth() * ratio;
				// The caps are hidden at zero progress so an empty bar shows no curve ends.
				if (hasCurves()) {
					beginCurveTable.setVisible(ratio != 0);
					endCurveTable.setVisible(ratio != 0);
				}

				// The cell size is set along with the drawable and actor so progressTable's next
				// layout gives fillTable the new length.
				fillAreaDrawable.setTotalWidth(newWidth);
				fillTable.setWidth(newWidth);
				fillTableCell.width(newWidth);
				break;
			case DOWN:
			case UP:
				float newHeight = getRectangularFillAreaHeight() * ratio;
				if (hasCurves()) {
					beginCurveTable.setVisible(ratio != 0);
					endCurveTable.setVisible(ratio != 0);
				}

				fillAreaDrawable.setTotalHeight(newHeight);
				fillTable.setHeight(newHeight);
				fillTableCell.height(newHeight);
				break;
			default:
		}

		// Marks progressTable for layout so the resized cell takes effect.
		progressTable.invalidate();
	}


	/**
	 * The listener receives currentValue after clamping, not the raw argument.
	 */
	public void updateProgress(float value) {
		refreshProgress(value);
		if (progressUpdateListener != null) {
			progressUpdateListener.updateProgress(this, currentValue);
		}
	}

	/**
	 * The delta applies to the clamped current value; example: at 90 with max 100, adding 20 ends
	 * at 100.
	 */
	public void updateProgressBy(float deltaValue) {
		updateProgress(currentValue + deltaValue);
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

	public void setBeginCurveDrawable(CoreDrawable beginCurveDrawable) {
		this.beginCurveDrawable = beginCurveDrawable;
	}

	public void setEndCurveDrawable(CoreDrawable endCurveDrawable) {
		this.endCurveDrawable = endCurveDrawable;
	}

	public CoreDrawable getBeginCurveDrawable() {
		return beginCurveDrawable;
	}

	public CoreDrawable getEndCurveDrawable() {
		return endCurveDrawable;
	}

	public float getFillStartX() {
		return fillStartX;
	}

	public float getFillStartY() {
		return fillStartY;
	}

	public Direction getBeginDirection() {
		return beginDirection;
	}

	public Container getFillTable() {
		return fillTable;
	}

	public float getMinWidth() {
		return getWidth();
	}

	public float getMinHeight() {
		return getHeight();
	}

	/**
	 * Curve widths are subtracted only for LEFT and RIGHT bars with both curves; example: a region
	 * 220 wide with two 10-wide curves leaves 200 for the tiled middle.
	 */
	public float getRectangularFillAreaWidth() {
		return (hasCurves() && (beginDirection != Direction.UP && beginDirection != Direction.DOWN)) ?
				getFillAreaWidth() - (beginCurveWidth + endCurveWidth) :
				getFillAreaWidth();
	}

	/**
	 * Curve heights are subtracted only for UP and DOWN bars with both curves.
	 */
	public float getRectangularFillAreaHeight() {
		return (hasCurves() && (beginDirection != Direction.LEFT && beginDirection != Direction.RIGHT)) ?
				getFillAreaHeight() - (beginCurveHeight + endCurveHeight) :
				getFillAreaHeight();
	}

	/**
	 * updateProgress calls the listener after each change; null turns notifications off.
	 */
	public void setProgressUpdateListener(IProgressUpdateListener progressUpdateListener) {
		this.progressUpdateListener = progressUpdateListener;
	}
}
