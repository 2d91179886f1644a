/*
 * Draws one season's row in the history list: it finds the user's rank for that season, shows the
 * matching tier background and a "season: tier: #rank" label, and turns the arrow over when the
 * row is expanded. A click is ignored while the parent's scroll pane is flinging or panning;
 * otherwise it sets the parent's scroll position, runs a short no-op move action, and once that
 * completes asks the parent to expand this season.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

public class SeasonWidget extends Container implements ActionCompleteListener{
	
	private int tierIndex;
	private MyHistoryBody parent;
	private Season season;
	
	public SeasonWidget(Season season, MyHistoryBody myHistoryBody, int tierIndex, boolean expanded) {
		super(UiAsset.TIER_BG);
		setListener(this);
		this.parent = myHistoryBody;
		this.season = season;
		this.tierIndex = tierIndex;
		setName(WidgetId.SEASON_WIDGET.getName());
		setTouchable(Touchable.enabled);
		// Stays 0 when no stored UserSeason matches the season.
		long rank = 0;
		// The loop does not break, so the last matching record wins; for the parent's current
		// season the rank comes from getUserSeasonById instead.
		for (UserSeason userSeason : UserSeason.userSeasons) {
			if (userSeason.seasonId.equals(season.id)) {
				rank = userSeason.rank;
				if (parent.currentSeason != null && parent.currentSeason.id.equals(season.id)) {
					UserSeason newSeason = UserSeason.getUserSeasonById(parent.currentSeason.id);
					if (newSeason != null) {
						rank = newSeason.rank;
					}
				}
			}
		}
		UserRatingTier tier = AssetHelper.getUserRatingTierForRank(season.id, rank);
		if (tier != null) {
			TextureAssetImage bg = new TextureAssetImage(UserRatingTier.getRewardAsset(season.id, tier.id));
			bg.setScale(0.75F, 0.73f);
			bg.setX(AssetConfig.scale(-5));
			bg.setY(AssetConfig.scale(-2));
			addActor(bg);
		}
		String tierName = AssetHelper.getTierNameBasedOnRankAndSeason(season.id, rank);
		
		// A rank with no tier name still gets a label, shown with "N/A".
		if (tierName == null) {
			tierName = "N/A";
		}
		add(new IntlLabel(season.seasonName + ": " + tierName + ": #" + rank, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN))).width(AssetConfig.scale(295)).left().padRight(AssetConfig.scale(190)).padBottom(AssetConfig.scale(14));
		TextureAssetImage tick = new TextureAssetImage((UiAsset.SEASON_ITEM_DOWN_ARROW));
		if (expanded) {
			// The down arrow is turned 180 degrees for an expanded row and given different padding
			// to match.
			tick.addAction(Actions.rotateBy(180.0F));
			addImage(tick).padRight(AssetConfig.scale(-100)).padTop(AssetConfig.scale(-35));
		} else {
			addImage(tick).padRight(AssetConfig.scale(-70)).padBottom(AssetConfig.scale(5));
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		if(parent.itemsMenuScrollPane != null && (parent.itemsMenuScrollPane.isFlinging() || parent.itemsMenuScrollPane.isPanning())){
			return;
		}
		// Each earlier row is taken as 60 scaled units high: index 1 scrolls to 0, index 4 to
		// scale(180).
		parent.setSeasonScrollY(((tierIndex - 1)) * AssetConfig.scale(60));
		// The zero-distance 0.1-second move acts as a delay; passing this as listener makes
		// onActionCompleted run when it ends.
		addAction(Actions.moveBy(0, 0 , 0.1F), this);
	}

	@Override
	public void onActionCompleted(Action action) {
		// Auto-scroll is turned off before expanding so it does not override the position set in
		// click.
		parent.autoScroll = false;
		parent.onExpandSeason(season, tierIndex);
	}	
}
