/*
 * Builds the data for the grotto intro overlay: a dialog box with three instruction lines and an
 * announcer area. The three lines default to fixed text, but they are replaced by the popup
 * definition's description when that description splits on ':' into more than two parts. For
 * example, "A:B:C" uses A, B and C, while "A:B" keeps all three defaults. After `apply`, a tap
 * anywhere on the overlay removes its widget from the parent data's widget.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoIntroData extends UICreatorContainerData{
	private UICreatorContainerListener listener;
	private UICreatorContainerData parentData;
	
	/**
	 * The parent data is kept so that `click` can detach this overlay from the parent's widget.
	 */
	public GrottoIntroData(UICreatorContainerData parentData) {
		listener = new UICreatorContainerListener(this);
		this.parentData = parentData;
		init();
	}
	
	protected void init(){
		UICreatorContainerData container = new UICreatorContainerData();
		container.put("shells", new UICreatorContainerData());
		container.put("pearls", new UICreatorContainerData());
		PopupDefinition effect = PopupDefinition.queryByName(WidgetId.GROTTO_INTRO.getName());
		String string1 = "Tap shells to find pearls";
		String string2 = "Each color pearl has a unique pattern", string3 = "Try to find all the patterns!";
		if( effect != null && effect.description != null ) {
			String string[]  = effect.description.split(":");
			if( string.length > 2) {
				string1 = string[0];
				string2 = string[1];
				string3 = string[2];
			}
		} 
		UICreatorLabelData label = new UICreatorLabelData();
		label.text = string1;
		container.put("shellLabel", label);
		label = new UICreatorLabelData();
		label.text = string2;
		container.put("pearlLabel", label);
		container.put("patterns", new UICreatorContainerData());
		label = new UICreatorLabelData();
		label.text = string3;
		container.put("patternLabel", label);		
		this.put("DialogBox", container);
		this.put("Announcer", new UICreatorContainerData());
	}

	@Override
	public void click(IWidgetId id) {
		// Any widget id closes the overlay. It assumes `parentData` has already been applied and
		// owns this widget.
		parentData.getWidget().removeActor(this.getWidget());
	}
	
	@Override
	public void apply(Container container) {
		super.apply(container);
		this.getWidget().setTouchable(Touchable.enabled);
		// The listener must be set before `addListener` reads it back. The touchable flag lets
		// taps on the whole overlay reach `click`.
		this.getWidget().setListener(this);
		this.getWidget().addListener(this.getWidget().getListener());
	}

	protected void addScrollPaneData(String name, UICreatorScrollPaneData data) {}

}
