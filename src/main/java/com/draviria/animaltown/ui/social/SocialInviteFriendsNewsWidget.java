/*
 * Pop-up inviting friends, with a title, a close button, a message naming the game, and the game
 * icon. A SOCIAL_SHARE_BUTTON click publishes an invite message on the chosen network, with this
 * pop-up as the listener. Each network callback posts a Runnable through KiwiGame.setRunnable that
 * calls BaseSocialNetwork.onRequestFinish. On success the pop-up is also stashed; on a
 * DifferentUserException that network is logged out and the wrong-account pop-up is shown.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class SocialInviteFriendsNewsWidget extends PopUp implements SocialNetworkEmptyResponseListener {
	private SocialNetworkName socialNetwork;
	
	public SocialInviteFriendsNewsWidget(SocialNetworkName socialNetwork) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
		this.socialNetwork = socialNetwork;
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(UiText.INVITE_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10))
				.padRight(AssetConfig.scale(8));
		
		VerticalContainer container = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Every '#' in the translated text is replaced with the upper-cased game name.
		IntlLabel tell_friends = new IntlLabel(IntlTranslation.getTranslation(UiText.TELL_FRIENDS.getText()).replaceAll("#", Utility.toUpperCase(Config.GAME_NAME)), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		tell_friends.setAlignment(Align.center, Align.center);
		container.add(tell_friends).expandX().padTop(AssetConfig.scale(10));
		container.add(new TextureAssetImage(UiAsset.GAME_ICON)).expand();
		add(container).expand().top();
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The id is cast to WidgetId; every id except the share button is handled by PopUp.
		switch ((WidgetId) widgetId) {
		case SOCIAL_SHARE_BUTTON:
			PublishData data = new PublishData();
			data.messsage = UiText.NEWS_FEED_MESSAGE_INVITE_FRIENDS.getText();
			// Publishing reports back through onSuccess, onError and onComplete below.
			SocialNetwork.publish(socialNetwork, this, data);
			break;

		default:
			super.click(widgetId);
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	
	@Override
	public void onSuccess(Object obj) {
		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				stash(false);
				
			}
		});
	}

	@Override
	public void onError(final Exception e) {
		if(e instanceof FacebookLoginHandler.DifferentUserException){
			// The network to log out comes from the exception's source name, not from this
			// pop-up's socialNetwork field, and no listener is passed.
			SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) e).networkSource.getName()), null);
			KiwiGame.setRunnable(new Runnable() {

				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();
				}
			});
		}
		else{
			KiwiGame.setRunnable(new Runnable() {

				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			});
		}
	}

	@Override
	public void onComplete() {
		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
			}
		});		
	}

	@Override
	public void onError(SocialErrors error) {
		
	}
}
