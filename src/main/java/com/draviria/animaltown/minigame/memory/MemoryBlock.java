/*
 * A memory-game tile button that stores its grid index and whether it is the answer tile. It also
 * keeps public revealed and removed flags. The two-argument constructor uses the reward image as
 * the checked drawable, so a checked tile shows its reward.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.assets.UiAsset;

public class MemoryBlock extends Button {

   /**
    * Stays at -1 until setIndex is called.
    */
   private int index = -1;
   private boolean isAnswerSquare = false;
   /**
    * Static, so one value controls reward visibility for every block.
    */
   public static boolean showReward = false;
   public boolean isRevealed = false;
   public boolean isRemoved = false;

   public MemoryBlock(UiAsset background) {
      super(background.getDrawable(), background.getDrawable(), background.getDrawable());
   }

   public MemoryBlock(UiAsset background, UiAsset reward) {
      super(background.getDrawable(), background.getDrawable(), reward.getDrawable());
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public int getIndex() {
      return index;
   }

   public void setAnswerSquare(boolean flag) {
      this.isAnswerSquare = flag;
   }

   public boolean isAnswerSquare() {
      return isAnswerSquare;
   }

   /**
    * Sets the first child's visibility from the shared showReward flag, so the block must have at
    * least one child when this runs.
    */
   public void onActionCompleted(Action action) {
      getChildren().get(0).setVisible(showReward);
   }
}
