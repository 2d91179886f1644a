/*
 * Picks the frame of a sprite animation for a given elapsed time, either clamped at the last frame
 * or wrapping around. Each frame keeps its original U and U2 texture coordinates. The picked
 * region is set from these each time, so it can be drawn mirrored by swapping them.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class GameAnimation {
	  public float frameDuration;
	  final TextureRegion[] keyFrames;
	  /**
	   * Holds one entry per key frame: x is the frame's U and y is its U2.
	   */
	  final Vector2[] uvCoords;

	  public GameAnimation (float frameDuration, TextureRegion[] keyFrames, Vector2[] uvCoords)
	  {
	    this.frameDuration = frameDuration;
	    this.keyFrames = keyFrames;
	    this.uvCoords = uvCoords;
	  }
	
	 public boolean hasFinished(float stateTime, boolean isLooping){
		    // Example: stateTime 0.5 with frameDuration 1/6 gives frame 3. The animation counts as
		    // finished only when it does not loop and the frame index has passed the last frame.
		    int frameNumber = (int)(stateTime / frameDuration);
		    return !isLooping && frameNumber > keyFrames.length - 1;
		  }
	 
	  public TextureRegion getKeyFrame (float stateTime, boolean loop, boolean shouldFlip)
	  {	    
	    int frameNumber = (int)(stateTime / frameDuration);
	    if (!loop)
	    {
	        /* set the frame number so it stays on the last frame */
	        frameNumber = Math.min(keyFrames.length - 1, frameNumber);
	    }
	    else
	    {
	        // The index wraps. With 10 frames, a computed index of 13 becomes 3.
	        frameNumber = frameNumber % keyFrames.length;
	    }
	    // Flipping swaps U and U2 on the shared region itself, so every holder of that region sees
	    // the change. The stored coordinates restore the unflipped state on the next unflipped
	    // call.
	    if (!shouldFlip) {
	    	keyFrames[frameNumber].setU(uvCoords[frameNumber].x);
	    	keyFrames[frameNumber].setU2(uvCoords[frameNumber].y);
	    } else {
	    	keyFrames[frameNumber].setU(uvCoords[frameNumber].y);
	    	keyFrames[frameNumber].setU2(uvCoords[frameNumber].x);
	    }
	    return keyFrames[frameNumber];
	  }
	  
	  /**
	   * The index is not clamped; it must lie within the key frame range.
	   */
	  public TextureRegion getKeyFrame (int keyFrame)
	  {
	    return keyFrames[keyFrame];
	  }
	  

}
