package com.draviria.core.ui.view.selectbox;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.utils.Array;

/**
 * A select box over items of any type, shown by their toString; picking an item fires a
 * ChangeEvent as libGDX's SelectBox does.
 */
public class NewSelectBox<T> extends SelectBox {

	private Array<T> selectItems = new Array<T>();

	public NewSelectBox(NewSelectBoxStyle style) {
		super(new Object[0], style);
	}

	public void setItems(Array<T> newItems) {
		selectItems = newItems;
		super.setItems(newItems.toArray());
	}

	/** Selects the item; an item that is not in the box leaves the selection as it is. */
	public void setSelected(T item) {
		int index = selectItems.indexOf(item, false);
		if (index >= 0) {
			setSelection(index);
		}
	}

	public int getSelectedIndex() {
		return getSelectionIndex();
	}
}
