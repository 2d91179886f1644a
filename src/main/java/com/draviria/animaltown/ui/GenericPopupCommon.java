/*
 * Base for popups driven by a PopupDefinition: initData stores the definition and then calls the
 * subclass's initializeLayout, so layouts can read popDef. Event parameters are tagged with the
 * definition's title.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Map;

public abstract class GenericPopupCommon extends PopUp {
	PopupDefinition popDef = null;
	
	public GenericPopupCommon(UiAsset backgroundAsset, WidgetId widgetId) {
		super(backgroundAsset, widgetId);
	}
	
	protected abstract void initializeLayout();
	
	public void initData(PopupDefinition popDef) {
		this.popDef = popDef;
		initializeLayout();
	}
	void open(String url) {
		GotoManager.getInstance().open(url);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	@Override
	public Map<String, String> getExtraParams(boolean reward) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sub_type", popDef.title);
		return map;
	}
	
}
