/*
 * Describes a sprite-sheet region laid out as a grid of equal frames, and builds a GameAnimation
 * from it whenever the texture is reset. The frame size comes from dividing the region by the
 * column and row counts. Frames are read row by row until numberOfFrames are taken, and each
 * frame's U and U2 are kept for flipping.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.core.assets.TextureAsset;

public class UiAnimationAsset extends TextureAsset {
	public static String animeName = "ui/animation/iconparticlespritesheet.png";
	public GameAnimation animation =  null;

	private int frameRows;
	private int frameCols;
	
	public int frameHeight;
	public int frameWidth;
	public float fps;
	public int numberOfFrames;
	
	public UiAnimationAsset(String atlasFileName, int x, int y, int w, int h, int frameCols, int frameRows, int numberOfFrames,
			float fps) {
		super(atlasFileName,  x,  y,  w,  h,  false);
		// Integer division: for DOOBER_ANIME, 218/2 gives width 109 and 357/5 gives height 71.
		frameHeight = h /frameRows ;
		frameWidth = w / frameCols;
		this.frameRows=frameRows;
		this.frameCols=frameCols;
		this.numberOfFrames = numberOfFrames;
		this.fps = fps; 
	}

	
	@Override
	protected void reset() {
		super.reset();
		TextureRegion[][] tmp = getTextureRegion().split(frameWidth, frameHeight);
		TextureRegion[] frames = new TextureRegion[numberOfFrames];
		Vector2[] uvCoords = new Vector2[numberOfFrames];
		int index = 0;
		for (int i = 0; i < frameRows; i++) {
			// Frames are taken in row-major order, and the index check stops early when
			// numberOfFrames is less than rows times columns.
			for (int j = 0; j < frameCols && index!=numberOfFrames; j++) {
				uvCoords[index] = new Vector2(tmp[i][j].getU(), tmp[i][j].getU2());
				frames[index++] = tmp[i][j];
			}
		}
		// The frame duration is 1/fps, so 6 fps gives about 0.167 seconds per frame.
		animation = new GameAnimation(1 / fps, frames, uvCoords);		
	}
	
	/**
	 * Ten frames fill a 2-column by 5-row grid, played at 6 fps.
	 */
	public static UiAnimationAsset DOOBER_ANIME = new  UiAnimationAsset(animeName, 0, 0, 218, 357, 2, 5, 10, 6);
	

	/**
	 * Without explicit values, every grid cell is a frame and playback is 12 fps.
	 */
	public UiAnimationAsset(String atlasFileName, int x, int y, int w, int h, int frameCols, int frameRows) {
		this(atlasFileName, x, y, w, h,frameCols, frameRows,  frameCols * frameRows, 12);
	}

	
}
