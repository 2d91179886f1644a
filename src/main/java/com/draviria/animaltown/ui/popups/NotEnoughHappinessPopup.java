/*
 * Builds the popup shown when there is not enough happiness. It has a title, a brown panel showing
 * the player's house count against the current maximum, an announcer, and a shop button. The title
 * layout depends on the locale. The shop button's container has this popup as its listener, so
 * click receives both close and shop clicks. The shop button stashes the popup and opens the
 * market on its decorations category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class NotEnoughHappinessPopup extends PopUp implements IClickListener {
	public NotEnoughHappinessPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);

		// For every locale except Japanese, the "not enough" text and the upper-cased courage text
		// are joined into one title with an empty description, and the close button is given a
		// negative right padding.
		if (!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
		{
			initTitleDescAndCloseButton(UiText.NOT_ENOUGH.getText() + UiText.COURAGE.getText().toUpperCase(), "", LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE,(int)(UiAsset.BACKGROUND_MEDIUM.getHeight() - AssetConfig.scale(35)),
					(int)-AssetConfig.scale(28), UiAsset.BACKGROUND_MEDIUM.getWidth(),	UiAsset.CLOSE_BUTTON_SMALL, true, false);
			getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(-12));
		}
		else
		{
			// For Japanese, the upper-cased courage text becomes the title and the "not enough"
			// text becomes the description; the title sits 50 scaled units below the top instead
			// of 35.
			initTitleDescAndCloseButton(UiText.COURAGE.getText().toUpperCase(), UiText.NOT_ENOUGH.getText(), LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, (int)(UiAsset.BACKGROUND_MEDIUM.getHeight() - AssetConfig.scale(50)),
					(int)-AssetConfig.scale(28), UiAsset.BACKGROUND_MEDIUM.getWidth(),	UiAsset.CLOSE_BUTTON_SMALL, true, false);
		}

		Container descContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
		descContainer.setX(AssetConfig.scale(40));
		descContainer.setY(AssetConfig.scale(30));
		addActor(descContainer);

		// Built once, at construction time. For example, with houseCount 4 and a current maximum
		// of 5 the label begins "4/5 ", and it does not change if those values change while the
		// popup is open.
		String messageString = User.houseCount + "/" + User.getCurrentMaxHouseCount() + " " + UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText();
		Label messageLabel = new Label(messageString, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_DESC));
		messageLabel.setAlignment(Align.center);
		descContainer.add(messageLabel).padTop(AssetConfig.scale(5));

		Image announcer = new TextureAssetImage(UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER);
		announcer.setX(AssetConfig.scale(50));
		announcer.setY(AssetConfig.scale(33));
		addActor(announcer);

		Container viewAllButtonContainer = new Container();
		// The listener is set on this inner container so that clicks on the shop button reach this
		// popup's click method.
		viewAllButtonContainer.setListener(this);

		viewAllButtonContainer.addButton(UiAsset.GO_TO_RESOURCES_SHOP_BUTTON, WidgetId.GO_TO_SHOP_BUTTON).expand();
		
		Container adDescContainer = new VerticalContainer();
		String buttonTextString = UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText();

		Label buttonText = new Label(buttonTextString, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT));
		buttonText.setAlignment(Align.center, Align.center);

		adDescContainer.add(buttonText).top().expand();
		// The button caption is placed at a fixed offset inside the button container, on top of
		// the button graphic, rather than through table layout.
		adDescContainer.setX(AssetConfig.scale(120));
		adDescContainer.setY(AssetConfig.scale(186));
		viewAllButtonContainer.addActor(adDescContainer);


		// The button is wrapped in a TransformableContainer and pinned to the bottom-right corner
		// of the description panel.
		descContainer.add(new TransformableContainer(viewAllButtonContainer)).expand().right().bottom().padRight(AssetConfig.scale(6)).padBottom(AssetConfig.scale(2));
	}

	@Override
	public void click(IWidgetId id)
	{
		switch ((WidgetId) id)
		{
			case CLOSE_BUTTON:
			{
				this.stash(true);
				break;
			}
			case GO_TO_SHOP_BUTTON:
			{
				// The popup is stashed first, and the market is then added to the popup group and
				// switched to the category button id suffixed with "decorations".
				stash(false);
				PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
				KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("decorations"));
				break;
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
