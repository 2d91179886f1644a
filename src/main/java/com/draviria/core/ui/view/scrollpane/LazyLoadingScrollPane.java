/*
 * A scroll pane over a Table of items laid out in rows, or in columns when scrolling horizontally,
 * each holding itemsPerUnit items, that loads only the items near the visible area. Only one axis
 * scrolls, chosen by the direction given at construction. Each frame, act compares the scroll
 * offset with the last frame's offset. Movement, or a call to tableChanged, marks the view dirty.
 * Once no fling or pan is in progress, the rows in view plus one extra row on each side have
 * lazyInitialize called on their LazyLoader cells.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.LazyLoader;

import java.util.List;

public class LazyLoadingScrollPane extends ScrollPane {

   /**
    * Starts out true so that the first settled frame loads the rows that are visible at the start.
    */
   protected boolean     refreshAssets  = true;
   protected boolean     tableChanged   = false;
   protected float       scrollAmountX, scrollAmountY;
   protected float       lastScrollAmountX, lastScrollAmountY;
   protected ScrollDirection scrollDirection;
   
   protected Table      itemTable;
   protected int        itemWidth, itemHeight;
   /**
    * parentDimension is the viewport length along the scroll axis and unitDimension is the length
    * of one row along it, both used in whole pixels.
    */
   protected int        parentDimension, unitDimension;
   protected int        itemsPerUnit;

   public LazyLoadingScrollPane(Table table, float width, float height,
                                ScrollDirection globalScrollDirection,
                                int itemWidth, int itemHeight,
                                CoreDrawable scrollBackground,
                                CoreDrawable xScrollRail, CoreDrawable xScrollHandle,
                                CoreDrawable yScrollRail, CoreDrawable yScrollHandle) {
      super(table, new ScrollPaneStyle(scrollBackground, xScrollRail, xScrollHandle, yScrollRail, yScrollHandle));
      this.scrollDirection = globalScrollDirection;
      // The size must be set before the branch below, which reads it back through getHeight and
      // getWidth.
      setHeight(height);
      setWidth(width);
      
      this.itemTable = table;
      this.itemWidth = itemWidth;
      this.itemHeight = itemHeight;

      if (scrollDirection == ScrollDirection.VERTICAL) {
         // align top
         table.align(Align.top);
         setScrollingDisabled(true, false);
         parentDimension = (int) getHeight();
         unitDimension = this.itemHeight;
         // The division truncates, so a width of 250 with 100-wide items gives 2 per row. The item
         // must fit across the pane so that this is at least 1, because the row arithmetic divides
         // by it.
         itemsPerUnit = (int) (width / this.itemWidth);
      }
      else {
         // align left
         table.align(Align.left);
         setScrollingDisabled(false, true);
         parentDimension = (int) getWidth();
         unitDimension = this.itemWidth;
         itemsPerUnit = (int) (height / this.itemHeight);
      }
      
      setScrollbarsOnTop(true);
   }
   
   @Override
   public void act(float delta) {
      super.act(delta);
      
      if (scrollDirection == ScrollDirection.VERTICAL) {
         scrollAmountY = getScrollY();
         // The last offset is stored only after the check, so the next frame compares against this
         // one.
         checkAndRefreshAssets(scrollAmountY, lastScrollAmountY);
         lastScrollAmountY = scrollAmountY;
      } else {
         scrollAmountX = getScrollX();
         checkAndRefreshAssets(scrollAmountX, lastScrollAmountX);
         lastScrollAmountX = scrollAmountX;
      }
   }
   
   protected void checkAndRefreshAssets(float currentScrollAmount, float lastScrollAmount) {
      // The dirty flag stays set across frames of movement, so loading waits until scrolling has
      // settled.
      if (currentScrollAmount - lastScrollAmount != 0 || tableChanged) {
         refreshAssets = true;
      }
      if (!isFlinging() && !isPanning() && refreshAssets) {
         refreshActiveAssets(currentScrollAmount);
         refreshAssets = false;
      }
      // The table-changed signal lasts only one frame, but by then it has already set
      // refreshAssets, which persists.
      tableChanged = false;
   }

   public void refreshActiveAssets(float pos) {
      // Example: pos 250, unitDimension 100 and parentDimension 400 give first = 2 - 1 = 1 and
      // last = 650 / 100 + 1 = 7.
      int firstVisibleRowIndex = (int) (pos / unitDimension) - 1;
      int lastVisibleRowIndex = (int) ((parentDimension + pos) / unitDimension) + 1;

      int cellCount = itemTable.getCells().size();
      int rowCount;
      // Rounds up, so a partly filled last row still counts: 10 cells with 3 per row give 4 rows.
      if (cellCount % itemsPerUnit == 0) {
         rowCount = cellCount / itemsPerUnit;
      } else {
         rowCount = cellCount / itemsPerUnit + 1;
      }
      // If the first row is past the end of the content, nothing is loaded.
      if (firstVisibleRowIndex < rowCount) {
         if (firstVisibleRowIndex < 0) {
            firstVisibleRowIndex = 0;
            // Near the start the window is measured from the top: 400 / 100 + 1 = 5, clamped to
            // the last row. With 4 rows, that gives rows 0 to 3.
            lastVisibleRowIndex = parentDimension / unitDimension + 1;
            if (lastVisibleRowIndex >= rowCount) {
               lastVisibleRowIndex = rowCount - 1;
            }
         } else if(lastVisibleRowIndex >= rowCount) {
            // Continuing the example with 4 rows, last becomes 3 and rows 1 to 3 are reloaded.
            lastVisibleRowIndex = rowCount - 1;
         }

         if (firstVisibleRowIndex >= 0 && lastVisibleRowIndex >= 0) {
            reLoadItems(firstVisibleRowIndex, lastVisibleRowIndex);
         } else {
            if (getWidget().getHeight() <= getHeight() || getWidget().getWidth() <= getWidth()) {
               reLoadItems(0, rowCount - 1);
            }
         }
      }
   }
   
   private void reLoadItems(int startIndex, int endIndex) {
      List<Cell> cells = ((Table)getWidget()).getCells();

      // Converts the row range to cell indices; with 3 per row, rows 1 to 3 are cells 3 to 11, and
      // the size check stops at 9 when there are 10 cells. lazyInitialize is called again on later
      // refreshes for rows still in range.
      for (int i = startIndex * itemsPerUnit; i < (endIndex + 1) * itemsPerUnit && i < cells.size(); i++) {
         if (cells.get(i).getWidget() instanceof LazyLoader) {
            ((LazyLoader)cells.get(i).getWidget()).lazyInitialize();
         }
      }
   }

   /**
    * Setting this to true loads the visible rows on the next frame in which no fling or pan is in
    * progress, even without movement.
    */
   public void setRefreshAssets(boolean flag) {
      this.refreshAssets = flag;
   }

   /**
    * Call this after adding or replacing cells so that the newly visible items get loaded.
    */
   public void tableChanged() {
      this.tableChanged = true;
   }

   public enum ScrollDirection {
      HORIZONTAL, VERTICAL;
   }

}
