/*
 * Shows one expanded season: its SeasonWidget header on top and, below it, a vertically scrolling
 * list of that season's finished challenges with the user's result in each. The header's clicks
 * are routed to this wrapper, so clicking it tells the parent to collapse the season instead of
 * expanding it. The constructor must store the season before initLayout, since
 * populateUserChallengeHistory reads season.id.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ChallengeComparator;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.Collections;
import java.util.List;

public class SeasonWrapperWidget extends Container{
	
	private SeasonWidget widget;
	private MyHistoryBody parent;
	private ScrollPane challengesPane;
	private VerticalContainer innerContainer; 
	private Season season;
	
	public SeasonWrapperWidget(Season season, MyHistoryBody parent) {
		this.parent = parent;
		// The header is built expanded, with index 0, so its arrow points up.
		widget = new SeasonWidget(season, parent, 0, true);
		setListener(this);
		// The header's click goes to this wrapper's click, which collapses the season.
		widget.setListener(this);
		widget.addListener(getListener());
		add(widget).width(AssetConfig.scale(593)).height(AssetConfig.scale(61));
		row();
		this.season = season;
		initLayout();
	}
	
	private void initLayout() {
		CoreNinePatchDrawable coreNinePatchDrawable = new CoreNinePatchDrawable(UiAsset.LEADERBOARD_TIER_BACKGROUND.getAsset(), 20, 20, 20, 20);
		innerContainer = new VerticalContainer();
		innerContainer.setBackground(coreNinePatchDrawable);
		challengesPane = new ScrollPane(innerContainer);
		// Only vertical scrolling is allowed; the list never scrolls sideways.
		challengesPane.setScrollingDisabled(true, false);
		innerContainer.top();
		populateUserChallengeHistory();
		// The pane has a fixed height of scale(270); longer histories scroll inside it.
		Cell c = add(challengesPane);
		c.height(AssetConfig.scale(270));
		c.center().padTop(AssetConfig.scale(-3));
	}

	@Override
	public void click(IWidgetId widgetId) {
		parent.onCollapseSeason();
	}
	
	public void populateUserChallengeHistory() {
		Container table = new Container();
		List<Challenge> teamChallengesList = AssetHelper.getChallengesBySeasonId(season.id);
		// ChallengeComparator sets the row order, and the sort changes the returned list in place.
		Collections.sort(teamChallengesList, new ChallengeComparator());
		for (Challenge teamChallenge : teamChallengesList) {
			if (teamChallenge == null) {
				continue;
			}
			Quest question = AssetHelper.getQuest(teamChallenge.id);
			long endTime = question.getSpecialTime("userEndTime");
			// Only challenges that have already ended are listed
			if (endTime >= Utility.getCurrentEpochTimeOnServer()) {
				continue;
			}
			UserChallenge userTeamChallenge = UserChallenge.getUserChallengebyId(teamChallenge.id);
			// Ended challenges the user has no record for are not listed.
			if (userTeamChallenge == null) {
				continue;
			}
			ChallengeReward reward = AssetHelper.getChallegneRewardForRank(teamChallenge.id, userTeamChallenge.rank);
			Container currentTable = new Container();
			// Three row kinds: a team challenge with a reward for the user's rank shows a graded
			// reward item, an individual challenge with a non-empty reward string shows its
			// rewards, and all others show a text result.
			if(teamChallenge.isTeamChallenge && reward != null){
				currentTable.add(new IntlLabel(question.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).width(AssetConfig.scale(300)).left();
			currentTable.add(new ChallengeHistoryItem(reward, reward.getGrade())).width(AssetConfig.scale(250)).height(AssetConfig.scale(40)).right();
			table.add(currentTable).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(8));
			table.row();
			table.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(588)).padTop(AssetConfig.scale(5));
			}else if(!teamChallenge.isTeamChallenge && userTeamChallenge.rewards.length() > 0){
				IntlLabel challengeName = new IntlLabel(question.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
				Container container = new Container();
				container.add(challengeName).padLeft(AssetConfig.scale(0));
				container.align(Align.left);
				container.setWidth(AssetConfig.scale(270));
				currentTable.add(container);
				container = new Container();
				container.add( new IndividualChallengeHistoryItem(1, userTeamChallenge.rewards));
				container.align(Align.right);
				container.setWidth(AssetConfig.scale(280));
				currentTable.add(container);
				table.add(currentTable).left().width(AssetConfig.scale(600)).padTop(AssetConfig.scale(8));
				table.row();
			table.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(588)).padTop(AssetConfig.scale(5));
			}else {
				currentTable.add(new IntlLabel(question.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).width(AssetConfig.scale(300)).left();
				Container tempContainer = new Container();
				// userTeamChallenge was already checked for null, so the text depends only on
				// rank: above 0 shows "Did not Place", otherwise "Did Not Play".
				Label labelInfo = CustomSkin.getOptimizedLabel(null, (userTeamChallenge !=null && userTeamChallenge.rank > 0) ? "Did not Place" : "Did Not Play", (int)AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, (int)AssetConfig.scale(150));
				labelInfo.setAlignment(Align.center);
				tempContainer.add(labelInfo);
				currentTable.add(tempContainer).width(AssetConfig.scale(250)).height(AssetConfig.scale(40)).right();
				table.add(currentTable).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(8));
				table.row();
				table.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(588)).padTop(AssetConfig.scale(5));
			}
			// Each challenge's block, a row and its rule, ends in a new row so the next one starts
			// below it.
			table.row();
 		}
		// The table is attached once after the loop; calling this public method again adds a
		// second table under the first.
		innerContainer.add(table);
	}	
	
}
