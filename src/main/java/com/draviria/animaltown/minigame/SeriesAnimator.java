/*
 * Drives a row of images through a randomly chosen SeriesAnimation. Each frame string sets which
 * images are visible and animating. onAct moves to the next frame once the first lit image
 * finishes, and a finished series is replaced with a new random one. images needs at least as many
 * entries as each frame string has characters.
 */
package com.draviria.animaltown.minigame;

import com.draviria.core.actors.TextureAssetImage;

import java.util.Random;

public class SeriesAnimator {
	TextureAssetImage images[];
	SeriesAnimation seriesAnimation ;
	String currentStr;
	Random r ;
	int currentAnimIndex ;
	
	/**
	 * Returns the first lit position, or 0 when the frame has no '1'.
	 */
	public int getPlayingIndex(){
		for(int i=0 ; i<this.currentStr.length() ; i++)
			if(currentStr.charAt(i)=='1')
				return i;
		return 0;
	}
	
	public SeriesAnimator(TextureAssetImage[] images) {
		r = new Random();
		currentAnimIndex = r.nextInt(SeriesAnimation.numAnim);
		this.images = images ;
		seriesAnimation = SeriesAnimation.getAnimation(currentAnimIndex);
		currentStr = seriesAnimation.getNext();
		for(int i=0 ; i<currentStr.length() ; i++){
			if(currentStr.charAt(i)=='1'){
				images[i].setAnimating(true);
				images[i].setVisible(true);
			}
			else {
				images[i].setAnimating(false);
				images[i].setVisible(false);
			}
		}
		playAnimation();
	}

	void stopAnimation(){
		for(TextureAssetImage img:images){
			img.setVisible(false);
		}
	}
	void playAnimation(){
		for(int i=0 ; i<currentStr.length() ; i++){
			if(currentStr.charAt(i)=='1'){
				images[i].setAnimating(true);
				images[i].setVisible(true);
				images[i].playAnimation();
			}
			else {
				images[i].setAnimating(false);
				images[i].setVisible(false);
			}
		}
		
		
	}
	void onAct(){
		if(images[getPlayingIndex()].isAnimationOver()){
			if(seriesAnimation.hasNext()){
				currentStr = seriesAnimation.getNext();
				playAnimation();
			}
			else{
				// The new series is not played here; its first frame is read on a later onAct,
				// once the current image again reports its animation over.
				seriesAnimation = SeriesAnimation.getAnimation(currentAnimIndex = r.nextInt(SeriesAnimation.numAnim));
			}
		}
	}
}
