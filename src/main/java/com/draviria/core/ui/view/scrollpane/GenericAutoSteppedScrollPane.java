/*
 * A horizontal scroll pane that shows equally sized items side by side in a Container and moves
 * one item width at a time. Each frame, act checks how long it has been since the last step; after
 * autoScrollWait milliseconds with auto-scroll on, it steps forward, or jumps back to the start
 * once the right edge is reached. Fling gestures step forward or back and restart that timer, and
 * setAutoScroll restarts it too. Items are made non-touchable so that touches reach the pane's own
 * gesture handler.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.ui.basic.Container;

@SuppressWarnings("deprecation")
public class GenericAutoSteppedScrollPane extends ScrollPane {

   /**
    * A value of -1 means no fixed size; addGenericScrollItem then takes the size from the first
    * item it measures.
    */
   protected float  itemWidth = -1, itemHeight = -1;
   protected int    itemCount = 0;
   protected Container container;
   protected boolean   autoScroll                 = true;
   /**
    * Idle time in milliseconds before act performs an automatic step.
    */
   protected int autoScrollWait = 5000;
   protected long lastScrollTimestamp = System.currentTimeMillis();
   
   public GenericAutoSteppedScrollPane(float itemWidth, float itemHeight) {
      super(new Container());
      this.container = (Container)this.getWidget();
      
      this.itemHeight = itemHeight;
      this.itemWidth = itemWidth;
      
      this.setOverscroll(false, false);
      
      // Replaces the pane's default input listeners with a handler that steps whole items, so a
      // fling never stops between two items.
      reinitializeGestureListener();
      
      resetScrollTime();
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      
      // lastScrollTimestamp is restarted by each step, so auto-scroll waits the full interval
      // after any manual step.
      if (System.currentTimeMillis() - lastScrollTimestamp > autoScrollWait) {
         if (autoScroll) {
            if (this.getScrollX() >= this.getMaxX()) {
               rewind();
            } else {
               stepScrollLeft();
            }
         }
      }
   }

   protected void resetScrollTime() {
      lastScrollTimestamp = System.currentTimeMillis();
   }
   
   protected void reinitializeGestureListener() {
      // Iterates over a copy, because removing listeners while iterating the live listener array
      // would skip entries.
      Array<EventListener> listeners = new Array<EventListener>(this.getListeners());

      for (EventListener listener : listeners) {
         this.removeListener(listener);
      }
      
      ActorGestureListener flickScrollListener = new ActorGestureListener() {
         @Override
         public void fling (InputEvent event, float velocityX, float velocityY, int button) {
            // Any velocity under 150, including every negative one, steps forward, and anything
            // above 150 steps back; a velocity of exactly 150 does neither.
            if (velocityX < 150) {
               stepScrollLeft();
      
            } else if (velocityX > 150) {
               stepScrollRight();
            }
         }
      };
      this.addListener(flickScrollListener);
   }
   
   public void setAutoScroll(boolean autoScroll) {
      this.autoScroll = autoScroll;
      resetScrollTime();
   }
   
   protected Container getContainer() {
      return container;
   }

   public void addGenericScrollItem(GenericSteppedScrollItem item) {
      Cell itemCell = container.add(item).center();
      
      // Example: if the pane was built with width -1 and the first item measures 240 wide,
      // itemWidth becomes 240, every later cell is forced to 240, and each step moves by 240.
      if (this.itemWidth != -1) {
         itemCell.width(itemWidth);
      } else {
         item.layout();
         itemWidth = item.getWidth();
      }

      if (this.itemHeight != -1) {
         itemCell.height(itemHeight);
      } else {
         item.layout();
         itemHeight = item.getHeight();
      }
      
      // With the item disabled for touch, hits fall through to the pane, and the fling listener
      // receives them.
      item.setTouchable(Touchable.disabled);
      
      itemCount++;
   }
   
   public void stepScrollLeft() {
      // Steps are ignored while the user is dragging, and in that case the timer is not restarted.
      if (!this.isPanning()) {
         // Adds one item width to the scroll offset; ScrollPane clamps the offset to the range 0
         // to maxX.
         this.setScrollX(this.getScrollX() + itemWidth);
         resetScrollTime();
      }
   }

   public void stepScrollRight() {
      if (!this.isPanning()) {
         this.setScrollX(this.getScrollX() - itemWidth);
         resetScrollTime();
      }
   }
   
   /**
    * Unlike the step methods, this leaves the auto-scroll timer unchanged.
    */
   public void rewind() {
      this.setScrollX(0);
   }
}
