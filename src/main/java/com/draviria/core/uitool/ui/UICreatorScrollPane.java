/*
 * Scroll pane that records which scroll axes are disabled and can show a centered loader image in
 * place of its content. validate forces the child widget to lay out again whenever the pane itself
 * needs layout.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.draviria.core.actors.TextureAssetImage;

public class UICreatorScrollPane extends ScrollPane {

	public boolean isScrollXDisabled = false;
	public boolean isScrollYDisabled = false;

	public UICreatorScrollPane(Actor widget) {
		super(widget);
	}

	@Override
	public void setScrollingDisabled(boolean x, boolean y) {
		super.setScrollingDisabled(x, y);
		this.isScrollXDisabled = x;
		this.isScrollYDisabled = y;
	}

	/**
	 * Invalidating the child first makes it redo its layout in the same pass as the pane.
	 */
	@Override
	public void validate() {
		if (getWidget() instanceof Layout) {
			if (needsLayout()) {
				((Layout) getWidget()).invalidate();
			}
		}
		super.validate();
	}

	protected boolean showLoaderImage = false;
	private TextureAssetImage loaderImage;

	/**
	 * Reads the pane size now, so set the size before enabling. A 200x200 loader in a 100x50 pane
	 * gives scaleX 0.5 and scaleY 0.25, and the smaller, 0.25, keeps it fitting; a loader that
	 * already fits is not scaled.
	 */
	public void setShowLoaderImage(boolean isShowLoaderImage) {
		showLoaderImage = isShowLoaderImage;
		if (isShowLoaderImage) {
			loaderImage = UICreatorContainer.getLoaderImage();
			float scaleX = getWidth() / loaderImage.getWidth();
			float scaleY = getHeight() / loaderImage.getHeight();
			if (scaleX < 1 || scaleY < 1) {
				if (scaleX < scaleY) {
					loaderImage.setScale(scaleX);
				} else {
					loaderImage.setScale(scaleY);
				}
			}
		} else {
			loaderImage = null;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (showLoaderImage) {
			loaderImage.act(delta);
		}
	}

	/**
	 * While the loader is shown, the pane's own content is not drawn; the loader is centered using
	 * its scaled size.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (showLoaderImage) {
			loaderImage.setPosition(this.getX() + (this.getWidth() - loaderImage.getWidth() * loaderImage.getScaleX()) / 2,
					this.getY() + (this.getHeight() - loaderImage.getHeight() * loaderImage.getScaleY()) / 2);
			loaderImage.draw(batch, parentAlpha);
		} else {
			super.draw(batch, parentAlpha);
		}
	}

}
