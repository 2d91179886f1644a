/*
 * A basic message popup: a title, a centred and wrapped description in a box 400 scaled units
 * wide, and an OK button that stashes the popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericInfoPopup extends PopUp {
	public String title;
	public String desc;
	
	public GenericInfoPopup(WidgetId widgetId, String title, String text) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		this.title = title;
		this.desc = text;
		// initializeLayout reads title and desc, so both must be assigned before it runs.
		initializeLayout();
	}

	public void initializeLayout() {
		IntlLabel label = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true);
		add(label).padTop(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(10));
		row();
		
		Container mainContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2);
		IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
		descLabel.setAlignment(Align.center);
		mainContainer.add(descLabel).width(AssetConfig.scale(400));
		descLabel.setWrap(true);
		
		add(mainContainer);
		row();
		addTextButton(UiAsset.BUTTON_MID,WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padTop(AssetConfig.scale(7));
		// The popup listens to its own OK button.
		setListener(this);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case YES_BUTTON:
			// Only YES_BUTTON is handled and super.click is never called, so other ids do nothing
			// here.
			stash();
			break;
		}
	}
}
