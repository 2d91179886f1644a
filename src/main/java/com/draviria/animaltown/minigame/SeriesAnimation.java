/*
 * Holds a fixed table of frame strings and walks one row of it with a cursor. Each string has one
 * character per image, and SeriesAnimator shows an image only where its character is '1'.
 */
package com.draviria.animaltown.minigame;

public class SeriesAnimation {
	public static int numAnim = 5;
	public static String animMat[][] = new String[numAnim][];

	static{
		animMat[0] = new String[]{"10000000","01000000","00100000","00010000","00001000","00000100","00000010","00000001","11111111"};
		animMat[1] = new String[]{"10000001","01000010","00100100","00011000","11111111"};
		animMat[2] = new String[]{"00000001","00000010","00000100","00001000","00010000","00100000","01000000","10000000","11111111"};
		animMat[3] = new String[]{"00011000","00100100","01000010","10000001","11111111"};
		animMat[4] = new String[]{"10000001","01000010","00100100","00011000","00100100","01000010","10000001","11111111"};
	}
	int index ;
	int currentIndex ;
	public SeriesAnimation(int index) {
		super();
     	this.index = index;
    	this.currentIndex = 0;
	}

	public static SeriesAnimation getAnimation(int lastCount){
		// Adding numAnim before the modulo keeps the index valid for counts down to -numAnim, e.g.
		// 7 gives 2 and -3 also gives 2.
		return new SeriesAnimation((lastCount+numAnim)%numAnim);
	}
	
	public boolean hasNext(){
		return (currentIndex<animMat[index].length);
	}
	
	public String getNext(){
		return animMat[index][currentIndex++];
	}
}
