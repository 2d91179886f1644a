/*
 * Builds a two-sided gift tile for the social screen. The front shows the gift banner, the item
 * picture, an optional remaining-count label and a send button, and the back shows a longer
 * description and an OK button. The widget loads the user's gift record during layout and then
 * creates one inner group, which builds both faces from that record but attaches only the front.
 * Calling animate squeezes the group; when that action completes the group swaps faces and expands
 * again. An available value of -1 hides the count label and the blocked-send state.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

public class SocialGiftWidget extends SocialWidget.SocialContentWidget<SocialGift> {

	/**
	 * The user's record for this gift. Its available and currentCount fields decide the count
	 * label, the back text and whether sending is blocked. It is assigned in initializeLayout
	 * before the inner group exists, because the group reads it while building and in every draw.
	 */
	public UserSocialGift userSocialGift;

	public SocialGIFTWidgetGroup giftGroup;

	public SocialGiftWidget(SocialGift gift) {
		super(UiAsset.SHOP_ITEM_TILE, gift, WidgetId.SOCIAL_GIFT_TILE);
	}

	@Override
	protected void initializeLayout() {
		// The record is refetched on every layout call, but the group below is built only once, so
		// the faces keep the values read the first time.
		userSocialGift = UserSocialGift.getuserSocialGift(target.name, target.type);
		// This guard stops repeated layout calls from adding a second group on top of the first.
		if(giftGroup == null) {
			giftGroup = new SocialGIFTWidgetGroup(this);
			addActor(giftGroup);
		}
	}

	/**
	 * Holds both faces but keeps only one attached at a time; flipped is false while the front is
	 * showing.
	 */
	class SocialGIFTWidgetGroup extends ActionGroup implements ActionCompleteListener {
		private SocialGiftWidget parentWidget;
		Container back;
		Container front;
		Action moveAction;
		boolean flipped = false;
		private Button sendButton;
		Label descLabel;

		public SocialGIFTWidgetGroup(SocialGiftWidget parentWidget) {
			super();
			this.parentWidget = parentWidget;
			// This resolves to the group's own initializeLayout, not the outer widget's, so the
			// faces are built as soon as the group is constructed.
			initializeLayout();
		}

		public void initializeLayout(){
			front = new Container(UiAsset.SPECIAL_ITEM_BG);
			front.setX(AssetConfig.scale(23));
			front.setY(AssetConfig.scale(80));
			// The back gets a fixed 170 by 170 scaled size and sits 10 scaled units further left
			// than the front, whose size comes from the SPECIAL_ITEM_BG asset.
			back = new Container(AssetConfig.scale(170), AssetConfig.scale(170));
			back.setX(AssetConfig.scale(13));
			back.setY(AssetConfig.scale(80));
			initializeFrontView(front);
			initializeBackView(back);
			back.setListener(parentWidget);
			front.setListener(parentWidget);
			// Only the front is attached here; the back stays detached until flip swaps it in.
			addActor(front);
		}

		private void initializeFrontView(Container view) {

			TransformableButton button = (TransformableButton)view.addTextButton(UiAsset.SOCIAL_GIFT_BANNER,
					WidgetId.RESOURCE_BUY_BUTTON, parentWidget.target.getDescription(), KiwiGame.getSkin().getStyle("dailybonuscoins", TextButton.TextButtonStyle.class), true).padTop(AssetConfig.scale(-40)).top().expandX().getWidget();
			TextButton textButton = (TextButton) button.getButton();
			textButton.getLabelCell().padBottom(AssetConfig.scale(10));

			IGameItem asset = AssetHelper.getIGameItem(Utility.toLowerCase(parentWidget.target.name));
			TextureAssetImage image = new TextureAssetImage(asset.getInventoryTextureAsset(), asset.getDefaultInventoryTextureAsset(), true);
			// Gift types other than RESOURCE and COLLECTABLE add no picture at all.
			switch(this.parentWidget.target.getSocialGiftType()) {
			case RESOURCE:
				// Centres the picture on the background. For example, a background 200 wide and an
				// image 100 wide give x = 50.
				image.setX((UiAsset.SPECIAL_ITEM_BG.getWidth() - image.getWidth())/2);
				image.setY(AssetConfig.scale(20));
				view.addActor(image);
				break;
			case COLLECTABLE:
				// With a background 300 wide at scale 1, x = (300 - 256) / 2 + 40 = 62, so the
				// picture is shifted right of centre.
				image.setX((UiAsset.SPECIAL_ITEM_BG.getWidth() - AssetConfig.scale(256))/2 + AssetConfig.scale(40));
				//256 is the image width; the vertical offset depends on whether an available count is shown
				if(parentWidget.userSocialGift.available != -1){
					image.setY(AssetConfig.scale(-100));
				}
				else{
					image.setY(AssetConfig.scale(-110));
				}
				view.addActor(image);
			}
			view.row();
			view.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.FLIP_BUTTON, "",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false)
			        .top().padTop(AssetConfig.scale(2)).right().padRight(AssetConfig.scale(5));

			view.row();
			// For example, available 5 and currentCount 3 give 2, so the label reads the
			// translated "available" text followed by 2. When available is -1 the result is only
			// used behind that same guard.
			int remainingUsers = parentWidget.userSocialGift.available - parentWidget.userSocialGift.currentCount;
			if(parentWidget.userSocialGift.available != -1){
				this.descLabel = new IntlLabel(IntlTranslation.getTranslation(UiText.AVAILABLE.getText()) + remainingUsers, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				descLabel.setAlignment(Align.bottom, Align.bottom);
				view.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().bottom().padBottom(AssetConfig.scale(-50));
				view.row();
			}
			// With nothing left (for example, available 3 and currentCount 3), the send button
			// uses the greyed-out skin but keeps the same widget id; draw later makes it
			// untouchable.
			if(remainingUsers <= 0 && parentWidget.userSocialGift.available != -1) {
				view.addTextButton(UiAsset.BUTTON_GREYED_OUT, UiAsset.BUTTON_GREYED_OUT, WidgetId.SOCIAL_SEND_GIFT_BUTTON, UiText.SEND.getText(),
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().padBottom(AssetConfig.scale(-55)).expand().padLeft(0);	
			}
			else {
				view.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_SEND_GIFT_BUTTON, UiText.SEND.getText(),
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().padBottom(AssetConfig.scale(-50)).expand().padLeft(0);
			}
			view.setListener(parentWidget);
			addActor(view);
		}

		/**
		 * Shows the old-collectable text with the translated gift description when available is
		 * -1. Otherwise it shows the new-collectable text with the available number and the
		 * upper-cased translated gift name.
		 */
		private void initializeBackView(Container view) {
			view.setListener(parentWidget);
			TextButton textButton = (TextButton) ((TransformableButton) view.addTextButton(UiAsset.SOCIAL_GIFT_BANNER, WidgetId.RESOURCE_BUY_BUTTON, parentWidget.target.getDescription(), KiwiGame.getSkin().getStyle("dailybonuscoins", TextButton.TextButtonStyle.class), true).padTop(AssetConfig.scale(-30)).top().getWidget()).getButton();
			textButton.getLabelCell().padBottom(10);
			view.row();
			if(parentWidget.userSocialGift.available == -1){
				this.descLabel = new Label(IntlTranslation.getTranslation(UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER.getText())
						+ " " + IntlTranslation.getTranslation(parentWidget.target.getDescription())
						+ " " + IntlTranslation.getTranslation(UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER.getText()),
						KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				descLabel.setAlignment(Align.center, Align.center);
				descLabel.setWrap(true);
				view.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth() - AssetConfig.scale(15)).expand().center();
			}
			else {
				this.descLabel = new Label(IntlTranslation.getTranslation(UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER.getText())
						+ " " + parentWidget.userSocialGift.available
						+ " " + Utility.toUpperCase(IntlTranslation.getTranslation(parentWidget.target.getName()))
						+ IntlTranslation.getTranslation(UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER.getText()),
						KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				descLabel.setAlignment(Align.center, Align.center);
				descLabel.setWrap(true);
				view.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth() - AssetConfig.scale(15)).expand().center();
			}
			view.row();
			// The OK button carries the same FLIP_BUTTON id as the front's flip button, so the
			// listener receives the same id from either face.
			view.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.FLIP_BUTTON, UiText.OK.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().expand().padBottom(AssetConfig.scale(-45));
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// The count is recomputed on every frame, so if the counts show none left after
			// layout, the send button found by its widget id in the front is disabled on the next
			// draw.
			int remainingUsers = parentWidget.userSocialGift.available - parentWidget.userSocialGift.currentCount;

			super.draw(batch, parentAlpha);
			if(remainingUsers <= 0 && parentWidget.userSocialGift.available != -1) {
				sendButton = (TextButton)((front.getCell(WidgetId.SOCIAL_SEND_GIFT_BUTTON)).getWidget());
				sendButton.setTouchable(Touchable.disabled);	
			}
		}


		public void animate() {
			// First half of the flip: over 0.15 seconds the group moves 55 units right while its X
			// scale drops to 0.01. Passing this as the listener makes onActionCompleted run when
			// the action finishes.
			moveAction = Actions.parallel(Actions.moveBy(55, 0, .15f), Actions.scaleTo(0.01f, 1f, .15f));
			addAction(moveAction, this);
		}

		@Override
		public void onActionCompleted(Action action) {
			flip();
			// Second half: moves back 55 and restores full scale, so the net position is
			// unchanged. The null listener keeps the end of this action from starting another
			// flip.
			moveAction = Actions.parallel(Actions.moveBy(-55, 0, .15f), Actions.scaleTo(1f, 1f, .15f));
			addAction(moveAction, null);
		}

		/**
		 * Toggles which face is attached, so two calls bring the front back.
		 */
		public void flip() {
			if(flipped) {
				removeActor(back);
				addActor(front);
			}
			else {
				removeActor(front);
				addActor(back);
			}
			flipped = !flipped;
		}
	}
}
