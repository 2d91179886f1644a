/*
 * Builds a clickable button with a currency panel on its left, chosen by one of the four type
 * constants and showing a value label, and a text label in the remaining space. Both constructors
 * fetch the shared skin and hand off to init, which registers the click listener, builds both
 * parts and keeps their labels and cells in fields. The update methods later change the two label
 * texts, and hideCurrencyContainer takes the panel out of the layout.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;

public class HorizontalButtonViewNew extends Container{
	Cell<Container>currencyContainerCell;
	public static final int GOLD = 0;
	public static final int SILVER = 1;
	public static final int CHEER = 2;
	public static final int AXE = 3;
	Label totalValueLabel;
	Cell<Label> mainButtonLabelCell;
	Label mainButtonLabel;
	Container currencyContainer = null;
	UiAsset bgAsset;
	CustomSkin skin;
	
	public HorizontalButtonViewNew(UiAsset asset, WidgetId widgetId, String totalValue,Label.LabelStyle valueStyle, String text,Label.LabelStyle textStyle, IClickListener listener, int currencyType) {
		// This constructor always uses the extra-large button background; its asset argument only
		// reaches bgAsset through init.
		super(UiAsset.BUTTON_XLARGE, widgetId);
		skin = KiwiGame.getSkin();
		init(asset, widgetId, totalValue,valueStyle, text, textStyle, listener, currencyType);
	}
	
	public HorizontalButtonViewNew(UiAsset asset, WidgetId widgetId, String totalValue, String text, IClickListener listener, int currencyType) {
		super(asset, widgetId);
		skin = KiwiGame.getSkin();
		// Both label styles are looked up in the skin by name, so they must be registered there
		// before this button is built.
		Label.LabelStyle valueStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(),Label.LabelStyle.class);
		Label.LabelStyle textStyle = skin.get(LabelStyleName.BUTTON_VIEW_TEXT.getName(),Label.LabelStyle.class);
		init(asset, widgetId, totalValue, valueStyle, text, textStyle, listener, currencyType);
	}
	
	public void init(UiAsset bgAsset, WidgetId widgetId, String totalValue, Label.LabelStyle valueStyle, String text, Label.LabelStyle textStyle, IClickListener listener, int currencyType) {
		setTouchable(Touchable.enabled);
		setListener(listener);
		addListener(getListener());
		this.bgAsset = bgAsset;
		skin = KiwiGame.getSkin();
		// currencyType must be GOLD, SILVER, CHEER or AXE; any other value leaves
		// currencyContainer null and the add below throws a NullPointerException.
		if (currencyType == GOLD) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD);
		}
		else if (currencyType == SILVER) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_SILVER);
		}
		else if (currencyType == CHEER) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_CHEER);
		}
		else if (currencyType == AXE) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_AXE);
		}
		skin.useOrigFont = true;
		totalValueLabel = new Label(totalValue, valueStyle);
		currencyContainer.add(totalValueLabel).center().top().padTop(AssetConfig.scale(9.0f)).expand().padLeft(30);
		// The negative bottom padding lets the panel reach 14 units below its cell.
		currencyContainerCell = add(currencyContainer).left().padLeft(6).padBottom(-14);

		mainButtonLabel = new Label(text, textStyle);
		mainButtonLabel.setName(WidgetId.LABEL_NAME.getName());
		mainButtonLabelCell = add(mainButtonLabel).expand().padBottom(8).padRight(10);
	}
	
	public void updateTotalValueLabel (String totalValue) {
		totalValueLabel.setText(totalValue);		
	}
	
	public void updateMainButtonLabel (String text) {
		mainButtonLabel.setText(text);
	}
	
	public void hideCurrencyContainer(){
		// Ignoring the cell makes the table skip it during layout, and removing the panel detaches
		// it from the button.
		currencyContainerCell.ignore();
		currencyContainer.remove();
	}
}
