package com.draviria.core.actors;

/**
 * Told by an animated TextureAssetImage as each frame completes and when the animation ends.
 */
public interface IAnimationListener {

	void onAnimationFrameComplete(long frame);

	void onAnimationComplete();
}
