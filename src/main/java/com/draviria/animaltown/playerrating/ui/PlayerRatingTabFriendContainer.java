/*
 * A leaderboard header tab whose image comes from the tab id. After the base click handling, a
 * click slides the tab to a scaled x of 45 over 0.2 s and then back to 30 over 0.1 s.
 * resetPosition returns it to the origin.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

public class PlayerRatingTabFriendContainer extends TabFriendContainer{
	public PlayerRatingTabFriendContainer(FriendContainer.ContainerStyle style, LeaderboardPopup popup, LeaderboardPopup.TeamChallengeHeaderTab id) {
		super(style, (WidgetId) id.getWidgetId(),null, null, new TextureAssetImage(id.getTabAsset()));
		
	}

	@Override
	public void click(IWidgetId widgetId){
		super.click(widgetId);
		// Both moves set y to 0, so any vertical offset is dropped on click.
		this.addAction(Actions.sequence(Actions.moveTo(AssetConfig.scale(45), 0 , 0.2f), Actions.moveTo(AssetConfig.scale(30), 0, 0.1f)));
	}
	
	public void resetPosition(){
		setX(0);
		setY(0);
	}
}
