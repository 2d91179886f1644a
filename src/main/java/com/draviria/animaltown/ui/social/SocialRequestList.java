/*
 * Builds the social inbox as a vertically scrolling column of sections: team invites, neighbor
 * requests, visitor messages, gifts received and gift requests. The team-invite section appears
 * only when the old team-challenge flow is on and the current challenge quest still allows
 * invites. Each section is a header image followed by one row per matching item, or by a
 * placeholder label when its source is empty. Everything is read from the shared pending
 * collections at build time. The whole list is rebuilt whenever a row is removed from the
 * container.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.PendingMessage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.visit.AggMsg;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;

import java.util.List;

public class SocialRequestList extends SocialWidget.SocialContent<SocialRequestWidget>
{
	@Override
	protected void initializeLayout()
	{
		final SocialRequestList thisList = this;
		// Removing a row rebuilds the whole list instead of detaching one actor, so the sections
		// and placeholders match the remaining data; it always reports success.
		VerticalContainer container = new VerticalContainer()
		{
			@Override
			public boolean removeActor(Actor actor)
			{
				thisList.refresh();
				return true;
			}
		};
		
		if(GameParameter.enableOldTeamChallengesFlow && SocialWidget.challengeQuest != null && UserTeamInvite.canInvite(SocialWidget.challengeQuest.id))
		{
			container.add(new TextureAssetImage(UiAsset.SOCIAL_TEAM_INVITES)).expand().padRight(-AssetConfig.scale(50)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
			
			List<UserTeamInvite> socialTeamInvites = UserTeamInvite.getPendingInvites();
			// The placeholder also appears while UserTeamInvite.fireSocialDiff is set, even when
			// invites exist.
			if(socialTeamInvites.isEmpty() || UserTeamInvite.fireSocialDiff)
			{
				container.add(new Label(UiText.NO_TEAM_REQUESTS.getText(), 
								KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
					
			}
			else
			{
				for (UserTeamInvite invite : socialTeamInvites) {
					addToContainer(new SocialRequestWidget(invite), container);
				}
			}
		}

		// The header cell is kept so that its top padding can be widened if the section turns out
		// empty.
		Cell cell = container.add(new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOUR_REQUESTS)).expand().padRight(-AssetConfig.scale(50)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
		if (PendingSocialNeighbor.all.isEmpty())
		{
			if(SocialWidget.challengeQuest != null)
			{
				cell.padTop(AssetConfig.scale(30));
			}
			container.add(new Label(UiText.NO_NEIGHBOR_REQUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
		} else
		{
			for (PendingSocialNeighbor p : PendingSocialNeighbor.all) {
				// Only requests whose status is not rejected get a row; the empty test above
				// counts all of them.
				if(p.status != AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value)
					addToContainer(new SocialRequestWidget(p) , container);
			}
		}
		
		List<AggMsg> msgs = AggMsg.getMsgs(UserValue.UserValueType.MESSAGE.getAll());
		if(!msgs.isEmpty())
		{
			container.add(new TextureAssetImage(UiAsset.VISITOR)).expand().padRight(-AssetConfig.scale(-15)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
			for (AggMsg msg : msgs) {
				addToContainer(new SocialRequestWidget(new PendingMessage(msg)), container);
			}
		}
	
		cell = container.add(new TextureAssetImage(UiAsset.SOCIAL_GIFTS_FOR_YOU)).expand().padRight(-AssetConfig.scale(50)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
		// The empty test covers every pending gift, requests included, while rows are added only
		// for gifts with one of the two sent statuses.
		if(PendingSocialGift.all.isEmpty())
		{
			
			cell.padTop(AssetConfig.scale(30));
			container.add(new Label(UiText.NO_GIFTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
		}
		else
		{
			for (PendingSocialGift p : PendingSocialGift.all) {
				if(p.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || p.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST)
					addToContainer(new SocialRequestWidget(p) , container);
			}
		}
		
		cell = container.add(new TextureAssetImage(UiAsset.SOCIAL_GIFT_REQUESTS)).expand().padRight(AssetConfig.scale(-50)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
		// Same test on the full gift list as the section above; here only GIFTREQUEST entries
		// become rows.
		if(PendingSocialGift.all.isEmpty())
		{
			
			cell.padTop(AssetConfig.scale(30));
			container.add(new Label(UiText.NO_GIFT_REQUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
		}
		else
		{
			for (PendingSocialGift p : PendingSocialGift.all) {
				if(p.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST)
					addToContainer(new SocialRequestWidget(p) , container);
			}
		}

		ScrollPane actorsPane = new ScrollPane(container);
		// Horizontal scrolling is turned off and vertical scrolling left on, so long lists move
		// only up and down.
		actorsPane.setScrollingDisabled(true, false);
		this.add(actorsPane).expand().fill().pad(AssetConfig.scale(20)).padBottom(AssetConfig.scale(12)).padTop(AssetConfig.scale(12));
	}

}
