/*
 * Builds the season history tab. The constructor collects the finished seasons from the user's
 * challenges and lists them as rows in a vertical scroll pane, or shows a text-only message when
 * there are none. Expanding a row swaps the list for a wrapper widget of that season at the same
 * position, and collapsing puts the same list back. Once setSeasonScrollY has been called, act
 * reapplies that scroll offset on every frame.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MyHistoryBody extends Container {

	ScrollPane itemsMenuScrollPane;
	private float scrollY = 0f;
	/**
	 * Set by setSeasonScrollY and never cleared in this class, so the pinned offset stays in force
	 * from then on.
	 */
	public boolean autoScroll = false;
	public Season currentSeason = Season.currentSeason();
	private VerticalContainer itemsTable = new VerticalContainer();
	/**
	 * scrollContainer and itemsMenuScrollPane are created only when at least one season exists.
	 */
	private Container scrollContainer;
	private Container expandedContainer;

	public MyHistoryBody() {

		Map<String, Season> seasonMap = getSeasonsToDisplay();
		if (seasonMap.size() == 0) {
			// Returning here leaves the scroll fields unset.
			initContentForNoHistory();
			return;
		}

		fillInSeasonTierTable(itemsTable, seasonMap);

		scrollContainer = new Container();
		itemsMenuScrollPane = new ScrollPane(itemsTable);
		// Horizontal scrolling is off and vertical is on. Not cancelling touch focus lets the
		// season rows keep receiving their touches while the pane scrolls.
		itemsMenuScrollPane.setScrollingDisabled(true, false);
		itemsMenuScrollPane.setCancelTouchFocus(false);
		// Keeps the rows at the top when they are shorter than the pane.
		itemsTable.top();

		Cell<ScrollPane> itemsMenuCell = scrollContainer.add(itemsMenuScrollPane);
		itemsMenuCell.width(AssetConfig.scale(600));
		itemsMenuCell.height(AssetConfig.scale(322));
		scrollContainer.setX(AssetConfig.scale(235));
		scrollContainer.setY(AssetConfig.scale(20));
		this.addActor(scrollContainer);

		// The edge images are added after the scroll container, so they draw on top of it.
		UiAsset asset = UiAsset.LEADERBOARD_SCROLL_TOP_EDGE;
		TextureAssetImage edge = new TextureAssetImage(asset.getAsset());
		edge.setX(AssetConfig.scale(-80));
		edge.setY(AssetConfig.scale(180));
		this.addActor(edge);

		asset = UiAsset.LEADERBOARD_SCROLL_BOTTOM_EDGE;
		edge = new TextureAssetImage(asset.getAsset());
		edge.setY(AssetConfig.scale(-155));
		edge.setX(AssetConfig.scale(-80));
		this.addActor(edge);

	}

	private void initContentForNoHistory() {
		Label emptyLabel = new IntlLabel(UiText.SEASON_HISTORY_BLANK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
		// A non-empty description in the "history_tab" definition replaces the default
		// blank-history text.
		PopupDefinition def= GenericDbHelper.getInstance(PopupDefinition.class, "history_tab");
		if (def!=null && def.description!=null && def.description.length()>0)
			emptyLabel.setText(def.description);
		emptyLabel.setAlignment(Align.center, Align.center);
		emptyLabel.setWrap(true);
		add(emptyLabel).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(450)).padTop(AssetConfig.scale(-80));
	}

	public void setSeasonScrollY(float y) {
		this.scrollY = y;
		autoScroll = true;
	}

	public void onExpandSeason(Season season, int position) {
		// The list is detached rather than discarded, so onCollapseSeason can re-add the same
		// container with its rows and scroll state intact.
		this.removeActor(scrollContainer);
		expandedContainer = new SeasonWrapperWidget(season, this);
		expandedContainer.setX(AssetConfig.scale(235));
		expandedContainer.setY(AssetConfig.scale(20));
		this.addActor(expandedContainer);
	}

	public void onCollapseSeason() {
		if (expandedContainer != null) {
			this.removeActor(expandedContainer);
		}
		// Re-adds the list whether or not an expanded view was present.
		this.addActor(scrollContainer);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (autoScroll) {
			// Runs after super.act, so the stored offset overrides any scrolling done during this
			// frame.
			itemsMenuScrollPane.setScrollY(scrollY);
		}
	}

	private void fillInSeasonTierTable(VerticalContainer table, Map<String, Season> seasonMap) {
		SeasonWidget tableItemWidget;
		// Positions are 1-based in map iteration order, which runs from the earliest-ending
		// season to the latest.
		int position = 1;
		Iterator<Entry<String, Season>> it = seasonMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Season> pair = it.next();
			tableItemWidget = new SeasonWidget(pair.getValue(), this, position, false);
			// Each row is its own listener, so taps on a row are handled by that row.
			tableItemWidget.setListener(tableItemWidget);
			tableItemWidget.addListener(tableItemWidget.getListener());
			table.add(tableItemWidget).height(AssetConfig.scale(60));
			position++;
		}
	}

	/**
	 * For each user challenge, the challenge must be known, its quest's userEndTime must be in the
	 * past, and its season id must be non-empty. Each season keeps the latest end time among its
	 * challenges. A challenge without a quest counts as Long.MIN_VALUE. Example: season A has
	 * challenges ending at 100 and 300, and B has one ending at 200. A keeps 300 and B keeps 200,
	 * so the result lists B and then A.
	 */
	public static Map<String, Season> getSeasonsToDisplay() {

		Map<String, Season> seasonMap = new HashMap<String, Season>();
		final Map<String, Long> seasonEnd = new HashMap<String, Long>();

		for (UserChallenge uc : UserChallenge.all) {
			Challenge challenge = AssetHelper.getChallengeById(uc.challengeId);
			if (challenge == null)
				continue;
			Quest quest = AssetHelper.getQuest(challenge.id);
			// skip challenges that are still running
			if (quest != null && quest.getSpecialTime("userEndTime") >= Utility.getCurrentEpochTimeOnServer())
				continue;
			if (challenge.season == null || challenge.season.equals("")) {
				continue;
			}
			long end = quest != null ? quest.getSpecialTime("userEndTime") : Long.MIN_VALUE;
			Long known = seasonEnd.get(challenge.season);
			if (known == null || end > known)
				seasonEnd.put(challenge.season, end);
			Season season = AssetHelper.getSeasonById(challenge.season);
			if (seasonMap.get(challenge.season) == null)
				seasonMap.put(challenge.season, season);

		}
		List<String> ids = new ArrayList<String>(seasonMap.keySet());
		// Sorts ascending by each season's latest end time, which is always present for every key
		// put into seasonMap.
		Collections.sort(ids, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.compare(seasonEnd.get(a), seasonEnd.get(b));
			}
		});
		// The LinkedHashMap preserves the sorted order, and fillInSeasonTierTable numbers its rows
		// from that order.
		Map<String, Season> ordered = new LinkedHashMap<String, Season>();
		for (String id : ids)
			ordered.put(id, seasonMap.get(id));
		return ordered;
	}
}
