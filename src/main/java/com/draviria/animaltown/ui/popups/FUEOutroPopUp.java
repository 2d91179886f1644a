/*
 * Builds the full-screen outro popup for the first-user experience: a title row on top, then a
 * body window that mixes table cells (a sample town image and an OK button) with actors placed at
 * fixed scaled coordinates (an announcer, three icon and text pairs, and a heading). Both
 * containers register this popup as their click listener, so the OK button's id reaches click,
 * which stashes the popup. pushRequiredTextureAssets names the textures the body draws.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class FUEOutroPopUp extends PopUp implements IClickListener{
	public FUEOutroPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
		// The title must be added before row() so it fills the first table row and the body window
		// lands in the second.
		initTitleContainer(UiText.YOU_ARE_READY.getText(),LabelStyleName.FUE_OUTTRO_TITLE);
		row();
		initializeView();
	}
	private void initializeView(){
		Container firstContainer = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		add(firstContainer).center().padBottom(AssetConfig.scale(20));	
		// Registering this popup as listener routes the id of the OK button, which is created
		// inside this container, to click.
		firstContainer.setListener(this);
		Label label = new Label(UiText.REMEMBER_TO.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		Label buildVillageText = new Label(UiText.BUILD_VILLAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		Label completeQuestText = new Label(UiText.COMPLETE_QUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		Label gainCourageText = new Label(UiText.GAIN_COURAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		
		
		firstContainer.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(15));
		firstContainer.row();
		// The cell's widget is cast to TransformableButton, so addTextButton must produce one
		// here. The negative right and top padding shift the button right of and above its centred
		// spot.
		TransformableButton transformableButton = (TransformableButton) firstContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.FUE_OUTRO_POPUP_OK, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().center().padRight(AssetConfig.scale(-220)).padBottom(AssetConfig.scale(10)).padTop(AssetConfig.scale(-5)).getWidget();
		TextButton button= (TextButton) transformableButton.getButton();
		// Cell 0 of the inner TextButton's own table gets extra bottom padding, which raises the
		// button's content inside the button art.
		button.getCells().get(0).expand().padBottom(AssetConfig.scale(10));
		TextureAssetImage image1 =new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
		// From here on actors are placed by absolute scaled coordinates instead of table cells. In
		// scene2d y grows upward, so the stack runs heading (336), village (276), quests (219),
		// courage (166) from top to bottom.
		image1.setX(AssetConfig.scale(30));
		image1.setY(AssetConfig.scale(-85));
		firstContainer.addActor(image1);
		
		TextureAssetImage image2 = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
		// Icons are scaled one by one (0.75 here, 0.35 for the market icon) so that different
		// source sizes fit one left column at x 18, with the text column at x 78.
		image2.setScaleX(.75f);
		image2.setScaleY(.75f);
		image2.setX(AssetConfig.scale(18));
		image2.setY(AssetConfig.scale(122));
		firstContainer.addActor(image2);
		
		gainCourageText.setX(AssetConfig.scale(78));
		gainCourageText.setY(AssetConfig.scale(166));
		firstContainer.addActor(gainCourageText);
		TextureAssetImage image3 = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
		image3.setScaleX(.35f);
		image3.setScaleY(.35f);
		image3.setX(AssetConfig.scale(18));
		image3.setY(AssetConfig.scale(192));
		firstContainer.addActor(image3);
		
		completeQuestText.setX(AssetConfig.scale(78));
		completeQuestText.setY(AssetConfig.scale(219));
		firstContainer.addActor(completeQuestText);
		
		TextureAssetImage image4 = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
		image4.setScaleX(.75f);
		image4.setScaleY(.75f);
		image4.setX(AssetConfig.scale(18));
		image4.setY(AssetConfig.scale(236));
		firstContainer.addActor(image4);
		
		buildVillageText.setX(AssetConfig.scale(78));
		buildVillageText.setY(AssetConfig.scale(276));
		firstContainer.addActor(buildVillageText);
		
		label.setX(AssetConfig.scale(53));
		label.setY(AssetConfig.scale(336));
		firstContainer.addActor(label);
	}
	
	private void initTitleContainer(String title,LabelStyleName labelStyleName){
		Container container = new Container();
		container.setListener(this);
		container.addLabel(title, KiwiGame.getSkin().getStyle(labelStyleName),true).expand().center();
		add(container).expand().fillX().top().padTop(AssetConfig.scale(13));
	}
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
			case FUE_OUTRO_POPUP_OK:
				// stash(false) dismisses the popup; any other id is ignored.
				stash(false);
				break;
			default:
				break;
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {
		// The textures the body draws are listed so they are available before the popup is shown.
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(), UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(),UiAsset.BUTTON_SMALL.getAsset(),UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(),UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(),UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(),UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
	}
}
