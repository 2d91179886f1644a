/*
 * Shows the daily bonus window: a character with a speech bubble, today's reward in a highlighted
 * box, and a horizontally scrolling strip of the ten daily rewards with check marks up to today.
 * The constructor builds the background first because addWindowBackGround computes todayIndex,
 * which initializeContents and updateUserDailyBonus then use to read today's entry in
 * User.userDailyBonus.rewards. Building the popup also grants the reward: it stamps the bonus
 * times, reports the resource change to the server and adds it to the local resource counts.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Map;

public class BonusPopUp extends PopUp {

	/**
	 * Shop scroll-window image, centred horizontally behind the reward strip and squashed to 65%
	 * of its height.
	 */
	Image windowBg;
	/**
	 * 1-based day of today's reward. It stays 0 until addWindowBackGround sets it, and every
	 * reader subtracts 1 to index rewards, so it must be set before any of them run.
	 */
	int todayIndex = 0;

	public BonusPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
		initializeBackground();
		initializeContents();
		// Runs after the UI is built, so the reward is granted as soon as the popup is
		// constructed, not when it is closed.
		updateUserDailyBonus();
	}

	/**
	 * Records the reward for todayIndex. Both timestamps take the server's current epoch time, and
	 * a fresh difference map gets one entry: today's resource mapped to its quantity. For example,
	 * day 3 reads rewards.get(2).
	 */
	private void updateUserDailyBonus() {
		User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
		User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
		Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
		resourceDiff.put(DbResource.findByResourceId(Utility.toLowerCase(User.userDailyBonus.rewards.get(todayIndex - 1).resource)), User.userDailyBonus.rewards.get(todayIndex - 1).quantity);
		// The same map is sent with the DAILY_BONUS_UPDATE action and then applied locally, so the
		// server and client counts move by the same amount.
		ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, resourceDiff, true);
		User.updateResourceCount(resourceDiff);
	}

	private void initializeBackground() {
		addWindowBackGround();
		initTitleAndCloseButton(UiText.DAILY_BONUS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_WHITE), UiAsset.CLOSE_BUTTON, true);
	}

	private void addWindowBackGround() {
		// Uses getMiniGameOdd() as the day when it is positive and otherwise falls back to day 1.
		// For example, 0 gives todayIndex 1 and rewards index 0, while 7 gives index 6.
		todayIndex = User.userDailyBonus.getMiniGameOdd() > 0 ? User.userDailyBonus.getMiniGameOdd() : 1;
		Image speechLady = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
		speechLady.setX(AssetConfig.scale(Config.BONUS_PLACE_HOLDER_X + 40));
		// Anchors the character from the popup's top edge, offset down by the placeholder Y, so
		// its top sits a fixed distance below the top.
		speechLady.setY(getHeight() - speechLady.getHeight() - AssetConfig.scale(Config.BONUS_PLACE_HOLDER_Y));
		addActor(speechLady);

		Container speechBubble = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
		speechBubble.setWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth());
		// The bubble is made 100 scaled units taller than its texture to leave room for the
		// wrapped speech text.
		speechBubble.setHeight((UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight() + AssetConfig.scale(100)));
		Label speechText = new Label(UiText.BONUS_SPEECH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		speechText.setAlignment(Align.center, Align.center);
		speechText.setWrap(true);
		// Negative top padding lifts the wrapped text into the upper part of the enlarged bubble.
		speechBubble.add(speechText).width(AssetConfig.scale(240)).padTop(AssetConfig.scale(-33)).padLeft(AssetConfig.scale(30));
		// Places the bubble five-sixths of the way across the character plus 35 scaled units, so
		// it overlaps the character's right side.
		speechBubble.setX(speechLady.getX() + ((speechLady.getWidth() * 5) / 6) + AssetConfig.scale(35));
		speechBubble.setY(AssetConfig.scale(225));

		windowBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setX((getWidth() - windowBg.getWidth()) / 2);
		windowBg.setY(18);
		// Scales only vertically, to 65%, so the window keeps its full width while becoming
		// shorter.
		windowBg.setScale(1, 0.65f);

		addActor(windowBg);

		// Added after windowBg so the bubble draws on top of it.
		addActor(speechBubble);
	}

	private void initializeContents() {
		// Looks up the DbResource for today's reward to get the display name used in the label
		// below.
		DbResource todayResource = DbResource.findById(User.userDailyBonus.rewards.get(todayIndex - 1).resource);
		TextureAssetImage b = new TextureAssetImage(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		b.setScale(0.61f, 0.68f);
		b.setX(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_X - 30));
		b.setY(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_Y - 70));
		addActor(b);
		// Reward art is named by day number; for example, day 3 loads dailybonus_day3.png from the
		// bonus asset folder.
		String imagePath = Config.ASSET_FOLDER_BONUS + "/dailybonus_" + "day" + todayIndex + ".png";
		Image prizeImage = new TextureAssetImage(TextureAsset.get(imagePath, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT, false));
		prizeImage.setScaleX(1.2f);
		prizeImage.setScaleY(1.2f);
		prizeImage.setX(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_X + 20));
		prizeImage.setY(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_Y - 80));
		// The prize image ignores touches so it does not take input meant for widgets beneath it.
		prizeImage.setTouchable(Touchable.disabled);
		addActor(prizeImage);
		// Label text is the name followed by the quantity; for example, a resource named Coins
		// with quantity 50 reads "Coins 50".
		Label todayPrize = new IntlLabel(todayResource.getResource().getCamelName() + " " + User.userDailyBonus.rewards.get(todayIndex - 1).quantity, skin.getStyle(LabelStyleName.NORMAL_20_WHITE.getName(), Label.LabelStyle.class));
		addActor(todayPrize);
		todayPrize.setX(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_X + 20));
		todayPrize.setY(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_Y - 60));

		addActor(todayPrize);
		Container scrollContainer = new Container();
		Container scrollTable = new Container();
		ScrollPane scrollPane = new ScrollPane(scrollContainer);
		// Horizontal scrolling stays enabled and vertical scrolling is disabled. This lets the ten
		// 145-wide cells, 1450 scaled units in total, scroll sideways inside the 742-wide
		// viewport.
		scrollPane.setScrollingDisabled(false, true);
		scrollContainer.setWidth(AssetConfig.scale(400));

		scrollTable.add(scrollPane).width(AssetConfig.scale(742)).height(AssetConfig.scale(190));
		// Only scrollTable joins the popup's table layout; every other actor in this method is
		// positioned absolutely with addActor.
		add(scrollTable).width(AssetConfig.scale(300)).padTop(AssetConfig.scale(-30)).padBottom(AssetConfig.scale(30));


		// Builds one cell for each day from 1 to 10, so rewards needs at least ten entries. Days
		// up to and including todayIndex are checked; for example, todayIndex 3 checks days 1 to
		// 3.
		for (int i = 1; i <= 10; i++) {

			DbResource resource = DbResource.findById(User.userDailyBonus.rewards.get(i - 1).resource);
			String imagePath1 = Config.ASSET_FOLDER_BONUS + "/dailybonus_" + "day" + i + ".png";
			BonusElement element;
			// Days 1 to 9 use the regular prize background and the resource's camel name. Day 10
			// uses the day-10 background and takes its text from UiText, keyed by the resource id.
			if (i != 10) {
				// In the Japanese locale the name comes before the quantity; otherwise the
				// quantity comes first, as in "50 Coins".
				if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
					element = new BonusElement(i, UiAsset.BONUS_PRIZE_BG, new TextureAssetImage(TextureAsset.get(imagePath1, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT, false)), User.userDailyBonus.rewards.get(i - 1).quantity + " " + resource.getResource().getCamelName(), i <= todayIndex);
				else
					element = new BonusElement(i, UiAsset.BONUS_PRIZE_BG, new TextureAssetImage(TextureAsset.get(imagePath1, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT, false)), resource.getResource().getCamelName() + " " + User.userDailyBonus.rewards.get(i - 1).quantity, i <= todayIndex);
			} else {
				if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
					element = new BonusElement(i, UiAsset.BONUS_DAY10_PRIZE_BG, new TextureAssetImage(TextureAsset.get(imagePath1, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT, false)), User.userDailyBonus.rewards.get(i - 1).quantity + " " + UiText.getUiText(User.userDailyBonus.rewards.get(i - 1).resource).getText(), i <= todayIndex);
				else
					element = new BonusElement(i, UiAsset.BONUS_DAY10_PRIZE_BG, new TextureAssetImage(TextureAsset.get(imagePath1, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT, false)), UiText.getUiText(User.userDailyBonus.rewards.get(i - 1).resource).getText()+ " " + User.userDailyBonus.rewards.get(i - 1).quantity, i <= todayIndex);
			}
			scrollContainer.add(element).width(AssetConfig.scale(145)).height(AssetConfig.scale(190));
		}

	}

	/**
	 * One column of the strip: a day label on top and, below it, a background holding the prize
	 * image, the reward text and, when isChecked is set, a centred check mark.
	 */
	private class BonusElement extends VerticalContainer {

		public BonusElement(int day, UiAsset backGroundAsset, TextureAssetImage asset, String associatedText, boolean isChecked) {

			// The passed background is replaced, so every element is drawn on BACKGROUND_REWARD,
			// and the check mark is centred against that asset's size.
			backGroundAsset = UiAsset.BACKGROUND_REWARD;

			Cell textCell;
			// Only the element whose day equals getMiniGameOdd() gets the TODAY text. When
			// getMiniGameOdd() is 0, no element matches, even though todayIndex falls back to 1.
			if (day != User.userDailyBonus.getMiniGameOdd()) {
				// Japanese puts the number before the DAY text; other locales put it after.
				if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
					textCell =  addLabel(UiText.DAY.getText() + " " + day, BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
				else
					textCell =  addLabel(day + " "+ UiText.DAY.getText() , BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
			} else {
				textCell = addLabel(UiText.TODAY.getText(), BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
			}
			if (day !=10) {
				textCell.padBottom(AssetConfig.scale(-3));
			} else {
				textCell.padBottom(AssetConfig.scale(-3));
			}

			// The prize image and check mark are placed with addActor at fixed offsets; only the
			// text label goes through the container's layout.
			Container imageContainer = new Container(backGroundAsset);
			if (day == 10) {
				asset.setX(AssetConfig.scale(15));
				asset.setY(AssetConfig.scale(5));
			} else {
				asset.setX(AssetConfig.scale(15));
				asset.setY(AssetConfig.scale(5));
			}
			imageContainer.addActor(asset);
			Label associatedTextLabel = new Label(associatedText, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_VALUE));
			if (day == 10) {
				// The label sits at the bottom of the expanded cell; day 10 sits 3 scaled units
				// higher than the other days.
				imageContainer.add(associatedTextLabel).bottom().expand().padBottom(AssetConfig.scale(18)).padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(30));
			} else {
				imageContainer.add(associatedTextLabel).bottom().expand().padBottom(AssetConfig.scale(15)).padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(30));
			}
			if (isChecked) {
				Image checkMark = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
				if (day == 10) {
					// Centres the mark on the background; for example, a 100-wide background and a
					// 40-wide mark give x = 30.
					checkMark.setX((backGroundAsset.getWidth() - checkMark.getWidth()) / 2);
					checkMark.setY((backGroundAsset.getHeight() - checkMark.getHeight()) / 2);
				} else {
					checkMark.setX((backGroundAsset.getWidth() - checkMark.getWidth()) / 2);
					checkMark.setY((backGroundAsset.getHeight() - checkMark.getHeight()) / 2);
				}
				imageContainer.addActor(checkMark);
			}
			add(imageContainer);
		}

	}

	/**
	 * Closing stashes the popup and then asks the device app to fetch an ad for the
	 * MINIGAME_COMPLETE placement; other widget ids are ignored.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				stash(false);
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
				break;
		}
	}

	/**
	 * Ignores fromDevice and always passes false to the base stash.
	 */
	@Override
	public void stash(boolean fromDevice) {
		super.stash(false);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(), UiAsset.BONUS_CHECK_MARK.getAsset(), UiAsset.BONUS_PRIZE_BG.getAsset(), UiAsset.BONUS_DAY10_PRIZE_BG.getAsset(), UiAsset.BONUS_POPUP_CHARACTER.getAsset());

	}

	@Override
	public void focus() {
		// nothing to do

	}

	@Override
	public void unfocus() {
		// nothing to do

	}
}
