/*
 * Shows a confirmation pop-up with a title, a wrapped description and Yes/No buttons. The
 * constructor stores the invite and an optional invite container, then builds the layout at once.
 * Yes accepts and completes the stored invite, notifies and removes the invite container when
 * there is one, and stashes the pop-up. No only stashes it.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class LeaveTeamPopup extends PopUp {
	
	UserTeamInvite userTeamInvite = null;
	/**
	 * May be null, so click checks it before use.
	 */
	InviteContainer inviteContainer = null;

	public LeaveTeamPopup(UserTeamInvite userTeamInvite, InviteContainer inviteContainer) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LEAVE_TEAM_POPUP);
		this.userTeamInvite = userTeamInvite;
		this.inviteContainer = inviteContainer;
		initializeLayout();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public void initializeLayout() {

		IntlLabel titleLable = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true);

		add(titleLable).top().expand().padTop(15);

		Container containerTeamTitle = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2);
		IntlLabel tittleLabel = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
		tittleLabel.setAlignment(Align.center);
		// The minimum width follows the pop-up's width as it stands when the layout is built, less
		// a scaled 140-pixel margin.
		containerTeamTitle.add(tittleLabel).minWidth((int) getWidth() - AssetConfig.scale(140));
		
		tittleLabel.setWrap(true);
		// Both containers are added with addActor and placed at absolute scaled coordinates, so
		// table layout does not move them.
		containerTeamTitle.setX(AssetConfig.scale(90));
		containerTeamTitle.setY(AssetConfig.scale(80));

		addActor(containerTeamTitle);
		// The button container is built with this pop-up, and the YES_BUTTON and NO_BUTTON ids
		// given to its buttons are the ones handled in click.
		Container containerTeamJoin = new Container(this);
		
		// The large right padding on Yes and left padding on No push the two buttons apart within
		// one row.
		containerTeamJoin.addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padRight(AssetConfig.scale(220)).padLeft(40);
		containerTeamJoin.addTextButton(UiAsset.BUTTON_MID, WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padLeft(AssetConfig.scale(230));

		containerTeamJoin.setX(AssetConfig.scale(270));
		containerTeamJoin.setY(AssetConfig.scale(22));
		addActor(containerTeamJoin);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case YES_BUTTON:
			
			// The invite is accepted and completed before the container is notified and removed.
			// The pop-up is stashed only after that.
			userTeamInvite.inviteAccepted();
			userTeamInvite.complete(true);
			if (inviteContainer != null) {
				inviteContainer.onInviteAccepted();
				inviteContainer.remove();
			}
			stash(true);
			break;
		case NO_BUTTON:
			stash(true);
			break;
		default:
			break;
		}

	}
}
