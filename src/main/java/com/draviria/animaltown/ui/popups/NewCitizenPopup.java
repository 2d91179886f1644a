/*
 * Shows the announcement for a new citizen on a large background, with a rotating image, a
 * particle emitter, a title and close button, an OK button, and an announcer figure. A panel holds
 * the citizen's translated name text, the citizen's market image and its producer's market image.
 * The popup is its own click listener, and both OK and close stash it. draw repositions the two
 * market images every frame, depending on whether each is currently showing its fallback texture.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class NewCitizenPopup extends PopUp implements IClickListener {
	/**
	 * Shows the citizen's market texture, falling back to the default market asset; draw chooses
	 * its offset from which of the two is showing.
	 */
	private TextureAssetImage animalCitizenImage;
	/**
	 * Shows the producer's market texture, with the same fallback and the same per-frame
	 * repositioning in draw as the citizen image.
	 */
	private TextureAssetImage house;
	private Asset citizenProducer;
	private Citizen backedCitizen;


	public NewCitizenPopup(Citizen citizen, Asset producer) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
		// Must be assigned before initAnnouncementWindow runs, because that method reads
		// citizenProducer to build the house image; assigning it later would dereference null
		// there.
		citizenProducer = producer;
		// Centres the rotating image horizontally and places it 90 scaled units below the popup's
		// top edge.
		PopUp.addRotatingImage(this, 1, getWidth() / 2, getHeight() - AssetConfig.scale(90));

		// The emitter is created here but added only after the announcement window, so in
		// scene2d's child order it draws above the panel and the announcer.
		particleEmitter emitter = new particleEmitter((int)AssetConfig.scale(400), (int)AssetConfig.scale(400), (int)AssetConfig.scale(50) , 0, (int)AssetConfig.scale(3));
		backedCitizen = citizen;

		initAnnouncementWindow(citizen);

		addActor(emitter);
		initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), (int)AssetConfig.scale(380), (int)getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_TITLE, false);
		// Adjusts the close button cell that initTitleAndCloseButton placed, nudging it in from
		// the right and down from the top.
		getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(8));

		addOkButton();
	}

	private void initAnnouncementWindow (Citizen citizen) {
		Container announcementContainer = new VerticalContainer(UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG);
		announcementContainer.setX(AssetConfig.scale(242));
		announcementContainer.setY(AssetConfig.scale(78));
		addActor(announcementContainer);

		// Every '#' in the information template is replaced by the citizen's translated name
		// before the label is built.
		Label announcementText = new Label(UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText().replaceAll("#",
				IntlTranslation.getTranslation(citizen.getName())), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_DESC));
		// Wrapping is on, so long names flow onto more lines inside the panel instead of widening
		// the label.
		announcementText.setWrap(true);
		announcementText.setAlignment(Align.top, Align.center);
		announcementText.setX(AssetConfig.scale(90));
		announcementText.setY(AssetConfig.scale(213));
		announcementContainer.addActor(announcementText);

		Container citizenContainer = new Container(UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE);
		SpriteAsset defaultMarketAsset = Asset.getDefaultMarketAsset();
		animalCitizenImage = new TextureAssetImage(citizen.getMarketTextureAsset(), defaultMarketAsset, true);
		animalCitizenImage.setScaleX(0.95f);
		animalCitizenImage.setScaleY(0.95f);
		citizenContainer.addActor(animalCitizenImage);
		citizenContainer.setX(AssetConfig.scale(45));
		citizenContainer.setY(AssetConfig.scale(35));
		announcementContainer.addActor(citizenContainer);
		
		Container houseContainer = new Container(UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE);
		house = new TextureAssetImage(citizenProducer.getMarketTextureAsset(), defaultMarketAsset, true);
		house.setScaleX(0.8f);
		house.setScaleY(0.8f);
		houseContainer.addActor(house);
		// The house tile sits 198 scaled units to the right of the citizen tile, on the same
		// baseline, so the two tiles appear side by side.
		houseContainer.setX(citizenContainer.getX() + AssetConfig.scale(198));
		houseContainer.setY(citizenContainer.getY());
		announcementContainer.addActor(houseContainer);

		Image announcer = new TextureAssetImage(UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset());
		announcer.setX(AssetConfig.scale(0));
		// Centres the announcer vertically on the popup, then raises it by 3 scaled units.
		announcer.setY((getHeight() - announcer.getHeight()) / 2 + AssetConfig.scale(3));
		addActor(announcer);
	}

	private void addOkButton() {
		TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		// Anchors the OK button at the bottom-right of the popup's table, pulled 200 scaled units
		// in from the right edge.
		Cell buttonCell = addTextButton(UiAsset.BUTTON_MID, WidgetId.SUMMARY_OK_BUTTON, UiText.OKAY.getText(), style, true)
				.expand().bottom().right().padBottom(AssetConfig.scale(20)).padRight(AssetConfig.scale(200));
		// The casts rely on addTextButton having put a TransformableButton that wraps a TextButton
		// into the cell.
		TransformableButton button = (TransformableButton) buttonCell.getWidget();
		TextButton textButton = (TextButton) button.getButton();
		// Adjusts the first cell inside the text button, removing its bottom padding and adding a
		// small right padding.
		textButton.getCells().get(0).padBottom(0).padRight(AssetConfig.scale(2));

		// Registers this popup as the listener, so clicks on the OK and close buttons arrive in
		// click.
		setListener(this);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Both the OK and close ids fall through to the same stash call; any other id does
		// nothing.
		switch ((WidgetId)widgetId) {
			case SUMMARY_OK_BUTTON:
			case CLOSE_BUTTON: {
				stash(false);
				break;
			}
		}
	}

	/**
	 * Focus changes need no handling here, so focus and unfocus are empty.
	 */
	@Override
	public void focus () {
	}

	@Override
	public void unfocus () {
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Declares the flare, panel background, tile and announcer textures as required; the
		// market images are not in this list.
		setRequiredAsset(UiAsset.FLARE.getAsset(), UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG.getAsset(), UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE.getAsset(), UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The offsets are recomputed on every frame. For example, while the fallback is active the
		// citizen image sits at (20, 30) scaled units, and once it is no longer active it moves
		// back to (0, 0).
		if (animalCitizenImage.isFallBackAssetActive()) {
			animalCitizenImage.setX(AssetConfig.scale(20));
			animalCitizenImage.setY(AssetConfig.scale(30));
		} else {
			animalCitizenImage.setX(0);
			animalCitizenImage.setY(0);
		}

		// The house uses its own pair of offsets: (30, 45) scaled units while the fallback is
		// active, otherwise (10, 25).
		if (house.isFallBackAssetActive()) {
			house.setX(AssetConfig.scale(30));
			house.setY(AssetConfig.scale(45));
		} else {
			house.setX(AssetConfig.scale(10));
			house.setY(AssetConfig.scale(25));
		}
		super.draw(batch, parentAlpha);
	}
}
