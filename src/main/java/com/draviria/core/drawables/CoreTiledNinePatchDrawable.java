/*
 * Draws a nine-patch whose edges and center are tiled at a fixed tile size instead of stretched.
 * The four corners are drawn once at the border sizes. The top and bottom centers repeat
 * horizontally, the left and right edges repeat vertically, and the center fills a grid of tiles.
 * The batch color and blending are changed for the duration of the call and put back at the end.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CoreTiledNinePatchDrawable extends CoreNinePatchDrawable
{

	public CoreTiledNinePatchDrawable(TextureAsset tAsset, int left, int right, int top, int bottom)
	{
		super(tAsset, left, right, top, bottom);
	}

	public CoreTiledNinePatchDrawable(TextureAsset... asset)
	{
		super(asset);
	}

	@Override
	protected void drawFromTextureRegions(SpriteBatch batch, float x, float y, float width, float height)
	{
		float leftWidth = getLeftWidth();
		float rightWidth = getRightWidth();
		float topHeight = getTopHeight();
		float bottomHeight = getBottomHeight();
		// x2/x3 and y2/y3 are the inner boundaries between the border columns or rows and the
		// middle area.
		float x2 = x + leftWidth;
		float x3 = x + width - rightWidth;
		float y2 = y + bottomHeight;
		float y3 = y + height - topHeight;

		if (color != null)
		{
			// batchColor keeps the batch's color so it can be restored at the end, and the tint's
			// alpha is multiplied by the batch's alpha.
			Color old = batchColor.set(batch.getColor());
			batch.setColor(color.r, color.g, color.b, old.a * color.a);
		}
		if (!blending && batch.getColor().a == 1f && color != null && color.a == 1.0f) batch.disableBlending();

		float middleWidth = x3 - x2;
		float middleHeight = y3 - y2;

		// Size of a single tile of the middle patches
		float rightBorder = AssetConfig.scale(this.middleWidth, isLowResPatch);
		float topBorder = AssetConfig.scale(this.middleHeight, isLowResPatch);

		// c and r count the whole tiles that fit in the middle area; for a middle width of 100 and
		// a tile width of 32, c is 3.
		int c = (int) (middleWidth / rightBorder);
		int r = (int) (middleHeight / topBorder);

		// The leftover strip gets one extra, narrower tile; in the example above, remainderX is 4,
		// so a 4-wide tile goes at x2 + 96. That whole region is drawn into the smaller size.
		float remainderX = middleWidth - (c * rightBorder);
		float remainderY = middleHeight - (r * topBorder);

		// Corners and edges are moved inward by padding on each side.
		if (patches[TOP_LEFT] != null) batch.draw(patches[TOP_LEFT], x + padding, y3 - padding, x2 - x, y + height - y3);
		if (patches[TOP_CENTER] != null)
		{
			for (int i = 0; i < c; i++)
				batch.draw(patches[TOP_CENTER], x2 + (i * rightBorder), y3 - padding, rightBorder, topHeight);

			if (remainderX != 0) batch.draw(patches[TOP_CENTER], x2 + (rightBorder * c), y3 - padding, remainderX, topHeight);
		}

		if (patches[TOP_RIGHT] != null) batch.draw(patches[TOP_RIGHT], x3 - padding, y3 - padding, x + width - x3, y + height - y3);
		if (patches[MIDDLE_LEFT] != null)
		{
			for (int i = 0; i < r; i++)
				batch.draw(patches[MIDDLE_LEFT], x + padding, y2 + (i * topBorder), leftWidth, topBorder);

			if (remainderY != 0) batch.draw(patches[MIDDLE_LEFT], x + padding, y2 + (topBorder * r), leftWidth, remainderY);
		}

		// Each full row gets c tiles plus a partial tile on the right, and then a shorter final
		// row is drawn when remainderY is nonzero.
		if (patches[MIDDLE_CENTER] != null)
		{
			for (int i = 0; i < r; i++)
			{
				for (int j = 0; j < c; j++)
					batch.draw(patches[MIDDLE_CENTER], x2 + (j * rightBorder), y2 + (i * topBorder), rightBorder, topBorder);

				if (remainderX != 0)
					batch.draw(patches[MIDDLE_CENTER], x2 + (rightBorder * c), y2 + (i * topBorder), remainderX, topBorder);
			}

			if (remainderY != 0)
			{
				for (int i = 0; i < c; i++)
					batch.draw(patches[MIDDLE_CENTER], x2 + (i * rightBorder), y2 + (topBorder * r), rightBorder, remainderY);

				if (remainderX != 0)
					batch.draw(patches[MIDDLE_CENTER], x2 + (rightBorder * c), y2 + (topBorder * r), remainderX, remainderY);
			}
		}

		if (patches[MIDDLE_RIGHT] != null)
		{
			for (int i = 0; i < r; i++)
				batch.draw(patches[MIDDLE_RIGHT], x3 - padding, y2 + (i * topBorder), rightWidth, topBorder);

			if (remainderY != 0) batch.draw(patches[MIDDLE_RIGHT], x3 - padding, y2 + (topBorder * r), rightWidth, remainderY);
		}

		if (patches[BOTTOM_LEFT] != null) batch.draw(patches[BOTTOM_LEFT], x + padding, y + padding, x2 - x, y2 - y);
		if (patches[BOTTOM_CENTER] != null)
		{
			for (int i = 0; i < c; i++)
				batch.draw(patches[BOTTOM_CENTER], x2 + (i * rightBorder), y + padding, rightBorder, bottomHeight);

			if (remainderX != 0) batch.draw(patches[BOTTOM_CENTER], x2 + (rightBorder * c), y + padding, remainderX, bottomHeight);
		}

		if (patches[BOTTOM_RIGHT] != null)
		{
			batch.draw(patches[BOTTOM_RIGHT], x3 - padding, y + padding, x + width - x3, y2 - y);
		}

		// When blending is off for this drawable, it is switched back on here, and the saved batch
		// color is restored.
		if (!blending) batch.enableBlending();
		if (color != null) batch.setColor(batchColor);
	}
}
