/*
 * Builds the welcome popup of the first-use flow. It contains a characters image, a title, and a
 * right-hand panel with three entries: explore, discover and build, each pairing a title label
 * with a description. An OK button stashes the popup. The default constructor adds these in that
 * order, so later widgets draw above the background image. Fonts and paddings depend on the
 * locale: English gets its own styles, TTF-font locales get extra space under each entry, and
 * Japanese shifts the title right.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class FUEIntroPopUp extends PopUp{
	public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";
	/**
	 * Builds only the base popup at the given position; no background, title, content or button is
	 * added.
	 */
	public FUEIntroPopUp(int left, int top, WidgetId widgetId) {
		super(left, top, widgetId);
		// Each constructor resets the shared static prefix, so icon paths built afterwards use
		// this folder even if other code changed it.
		TASK_ICON_PREFIX = "ui/fue_intro_outro/";
	}

	public FUEIntroPopUp() {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.WELCOME_SCREEN_POP_UP);
		TASK_ICON_PREFIX = "ui/fue_intro_outro/";
		initializeBackGround();
		initTitle();

		initializeContents();

	}

	private void initializeContents() {
		VerticalContainer contentVCont = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6);
		// Right-aligns the panel with a 28-unit margin: at unit scale, an 800-wide popup and a
		// 500-wide panel give x = 272.
		contentVCont.setX(getWidth() - contentVCont.getWidth() - AssetConfig.scale(28));
		contentVCont.setY(AssetConfig.scale(88));
		addActor(contentVCont);
		contentVCont.setListener(this);

		// Non-English locales use smaller white styles for both the entry titles and the
		// descriptions.
		Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? LabelStyleName.BOLD_32_GREEN : LabelStyleName.BOLD_24_WHITE);
		Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? LabelStyleName.NORMAL_24_CUSTOM_BROWN : LabelStyleName.NORMAL_22_WHITE);
	
		FUEContentEntry exploreEntry = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.EXPLORE.getText(), titleStyle),
				new Label(UiText.LOST_ISLAND.getText(), descStyle));
		// Cells 0 and 1 of an entry are its title and content; the third entry uses 12 units below
		// them instead of 15.
		exploreEntry.getCells().get(0).padBottom(AssetConfig.scale(15));
		exploreEntry.getCells().get(1).padBottom(AssetConfig.scale(15));
		FUEContentEntry discoverEntry = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.DISCOVER.getText(), titleStyle),
				new Label(UiText.MAGICAL_SECRETS.getText(), descStyle));
		discoverEntry.getCells().get(0).padBottom(AssetConfig.scale(15));
		discoverEntry.getCells().get(1).padBottom(AssetConfig.scale(15));
		FUEContentEntry constructEntry = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.BUILD.getText(), titleStyle), new Label(
				UiText.EPIC_CIVILIZATION.getText(), descStyle));
		constructEntry.getCells().get(0).padBottom(AssetConfig.scale(12));
		constructEntry.getCells().get(1).padBottom(AssetConfig.scale(12));

		// Gaps between entries are 7, 11 and 8 scaled units plus the TTF padding, which is 10
		// scaled units for TTF-font locales and 0 otherwise.
		contentVCont.add(exploreEntry).left().padBottom(AssetConfig.scale(7) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(20));
		contentVCont.add(discoverEntry).left().padBottom(AssetConfig.scale(11) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20));
		contentVCont.add(constructEntry).left().padBottom(AssetConfig.scale(8) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20));

		// addTextButton returns a cell whose widget is the TransformableButton wrapping a
		// TextButton. That button's first cell, which in scene2d holds its label, is expanded and
		// gets 10 units of bottom padding.
		TextButton okButton = (TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_SMALL, WidgetId.FUE_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).center().expand().bottom().padBottom(AssetConfig.scale(30))
				.padLeft(AssetConfig.scale(200)).getWidget()).getButton();
		okButton.getCells().get(0).expand().padBottom(AssetConfig.scale(10));
	}

	private void initTitle() {
		Label welcomeTitle = new Label(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE, false));
		welcomeTitle.setX(AssetConfig.scale(113));
		welcomeTitle.setY(AssetConfig.scale(367));
		// Japanese moves the title 400 scaled units right, for example from 113 to 513 at unit
		// scale.
		if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
			welcomeTitle.setX(welcomeTitle.getX() + AssetConfig.scale(400));
		}
		addActor(welcomeTitle);
	}

	private void initializeBackGround() {
		TextureAssetImage backGroundImage = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
		backGroundImage.setX(AssetConfig.scale(18));
		backGroundImage.setY(AssetConfig.scale(30));
		addActor(backGroundImage);
	}

	@Override
	public void click(IWidgetId widgetId) {

		// The cast throws for an id that is not a WidgetId; any id other than the OK button is
		// ignored.
		switch ((WidgetId) widgetId) {
		case FUE_OKAY_BUTTON:
			this.stash(false);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Declares the brown panel and small button textures as required by this popup.
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.BUTTON_SMALL.getAsset());
	}

	/**
	 * Lays out a title and its description side by side in one row.
	 */
	private class FUEContentEntry extends Container {

		public FUEContentEntry(TextureAsset icon, Label title, Label content) {
			// The title's negative padding pulls it 70 units left.
			title.setAlignment(Align.center, Align.left);
			// Both labels centre their text block within their bounds and left-align each line.
			content.setAlignment(Align.center, Align.left);
			add(title).padLeft(AssetConfig.scale(-70));
			add(content).padLeft(AssetConfig.scale(8));
		}
	}
	private static int getIntroTTFFontSpecialPadding()
	{
		if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
			return (int) AssetConfig.scale(10);
		}else{
			return 0;
		}
	}
}
