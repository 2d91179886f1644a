/*
 * A select box that shows keys of type T and pairs each one with a value of type F. itemKeys and
 * itemValues are kept in step by index, with a placeholder key first that has a null value. When
 * the selection changes, the inner listener looks up the key and value at the selected index and
 * passes them, with the widget id, to the registered ISelectBoxListener. Disabling blocks touch
 * and draws the box at half opacity.
 */
package com.draviria.core.ui.view.selectbox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ISelectBoxListener;

public class KiwiSelectBox<T, F> extends NewSelectBox<T> {

   protected IWidgetId widgetId;
   /**
    * The key at index i pairs with the value at index i; index 0 holds the placeholder.
    */
   protected Array<T> itemKeys = new Array<T>();
   protected Array<F> itemValues = new Array<F>();
   
   protected ISelectBoxListener selectBoxListener;
   
   protected BaseChangeEventListener eventListener;
   
   public KiwiSelectBox(NewSelectBoxStyle style, IWidgetId widgetId) {
      super(style);
      this.widgetId = widgetId;
      // getDefaultEventListener creates the listener only once, so repeated calls return the same
      // instance.
      this.addListener(getDefaultEventListener());
   }

   protected BaseChangeEventListener getDefaultEventListener() {
      if (eventListener == null) {
         eventListener = new BaseChangeEventListener();
      }
      return eventListener;
   }

   public void setSelectBoxListener(ISelectBoxListener selectBoxListener) {
      this.selectBoxListener = selectBoxListener;
   }
   
   @Override
   public void setItems(Array<T> newItems) {
      // Every item must come with a value, so only the map overload is accepted; a bare key list
      // would leave the two arrays misaligned.
      throw new RuntimeException("Use setItems(ObjectMap<T, F> newItems) instead of setItems(Array<T> newItems)");
   }
   
   @SuppressWarnings("unchecked")
   public void setItems(ObjectMap<T,F> newItems) {
      itemKeys.clear();
      itemValues.clear();
      
      // placeholder entry without a value
      itemKeys.add((T) "Select . . .");
      itemValues.add(null);
      
      // ObjectMap does not keep insertion order, so the displayed order follows the map's
      // iteration order.
      for(T key : newItems.keys()) {
         itemKeys.add(key);
         itemValues.add(newItems.get(key));
      }

      // The displayed list is itemKeys itself, which keeps selected indexes valid for both arrays.
      super.setItems(itemKeys);
      
      if (itemKeys.size == 0) {
    	  disable();
      } else {
    	  enable();
      }
   }
   
   @Override
   public void setSelected(T item) {
	   // A null selection disables the box and leaves the current selection unchanged.
	   if (item != null) {
		   enable();
		   super.setSelected(item);
	   } else {
		   disable();
	   }
   }
   
   protected void enable() {
	   this.setTouchable(Touchable.enabled);
	   this.setColor(1f, 1f, 1f, 1f);
   }
   
   protected void disable() {
	   this.setTouchable(Touchable.disabled);
	   this.setColor(1f, 1f, 1f, 0.5f);
   }

public class BaseChangeEventListener extends ChangeListener {
      
      public BaseChangeEventListener() {
      }
      
      @Override
      public void changed(ChangeEvent event, Actor actor) {
         String name = event.getListenerActor().getName();
         // Nothing is forwarded unless this box has been given a name and a listener has been set.
         if (name != null && selectBoxListener != null) {
            T id = itemKeys.get(getSelectedIndex());
            F value = itemValues.get(getSelectedIndex());
            // Choosing the placeholder, or a key whose map value was null, sends no change.
            if (value != null) {
               selectBoxListener.change(KiwiSelectBox.this, widgetId, id, value);
            }
         }
      }
      
   }
}
