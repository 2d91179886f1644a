/*
 * Shows one rating tier as a header widget above a vertically scrolling list of ranked players,
 * and loads more entries from the server as the list is dragged past either end. Entries live in a
 * sorted set per tier id, seeded from the shared around-me list for the player's own tier or else
 * from an initial server request. act() watches the scroll position and issues a paged request up
 * or down, and isLoading blocks a second one until a response or failure clears it. Each response
 * is merged into the set and the whole list is rebuilt, with scrolledUp telling the response which
 * end it extends. Every response path and the failure path call BaseSocialNetwork.onRequestFinish
 * to match the onRequestStart made with the request.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cedarsoftware.util.io.android.JsonReader;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.LeaderboardData;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class TierWrapperWidget extends Container implements GameServerNotifier, ActionCompleteListener {

	/**
	 * True when the pending request extends the list past its bottom, including the initial load,
	 * and false when it extends above the top; the response uses it to pick which index and end
	 * flag to update.
	 */
	boolean scrolledUp;
	
    ScrollPane leaderboardPane;
    VerticalContainer innerContainer;
    /**
     * Set only by paging requests from act(); the initial request in initLayout leaves it false.
     */
    private boolean isLoading = false;
    boolean isUserTier = false;
    /**
     * Each end flag is set once a response brings back a short page or no data, and act() then
     * stops requesting in that direction; the top flag is also set right after the initial
     * request.
     */
    boolean topUserInTierFetched = false;
	boolean bottomUserInTierFetched = false;
	/**
	 * Ranks of the first and last loaded entries, the anchors for the next upward (topIndex - 1)
	 * and downward (bottomIndex + 1) request.
	 */
	long topIndex = 0;
	long bottomIndex = 0;
	/**
	 * Position of the local player in the shared around-me list, later used to scroll that row
	 * into view.
	 */
	int beforeMe = 0;
	
	/**
	 * A TreeSet drops elements that compare equal, so overlapping pages add no duplicate rows; the
	 * code reads first() and last() ranks as the list's two ends.
	 */
	public Map<String, TreeSet<TeamPlayerRank>> tierMemberMap = new HashMap<String, TreeSet<TeamPlayerRank>>();
	LeaderboardBody parent;
	TierWidget widget;
	UserRatingTier tier;
	
    public TierWrapperWidget (UserRatingTier tier, LeaderboardBody parent) {
        
    	this.parent = parent;
    	// The header and this container both report to this object, so taps on the header reach
    	// click().
    	this.widget = new TierWidget(tier, WidgetId.TIER_WIDGET,parent,0);
        this.setListener(this);
        widget.setListener(this);
        widget.addListener(getListener());
        add(widget)
    	.width(AssetConfig.scale(593))
    	.height(AssetConfig.scale(61));
    	row();
    	this.tier = tier;
    	// The map is a fresh instance field, so this always creates the empty set that the rest of
    	// the class expects to exist.
    	if (tierMemberMap.get(tier.id) == null) {
    		tierMemberMap.put(tier.id, new TreeSet<TeamPlayerRank>());
    	}

    	UserRatingTier myTier = null;
    	// myTier stays null when there is no season record, which skips local seeding.
    	UserSeason season = UserSeason.getUserSeasonById(parent.currentSeason.id);
    	if (season != null) {
    		myTier  = AssetHelper.getUserRatingTierForRank(parent.currentSeason.id, season.rank);
    	}
    	// Entries are seeded locally only for the player's own tier when the shared list exists;
    	// otherwise initLayout finds the set empty and asks the server.
    	if (myTier != null && myTier.id.equals(tier.id) && tierMemberMap.get(tier.id).isEmpty() && LeaderboardPopup.aroundMeUsers != null) {
    		synchronized (LeaderboardPopup.lockObj) {
    			int i = 0;
        		for (TeamPlayerRank user : LeaderboardPopup.aroundMeUsers) {
        			// beforeMe counts positions in the shared list, not the sorted set; if the
        			// player is its fourth entry, beforeMe is 3, and a later match would overwrite
        			// an earlier one.
        			if (user.getNetworkUserName().equalsIgnoreCase(User.getNetworkUserName("kiwi"))) {
        				beforeMe = i;
        				isUserTier = true;
        			}
        			i++;
        			tierMemberMap.get(tier.id).add(user);
        		}
			}
    	}
    	initLayout(); 
    	if (isUserTier) {
    		// A zero-distance move is used only for its completion callback, which lets
    		// onActionCompleted scroll to the player's row after a short delay.
    		addAction(Actions.moveBy(0, 0, 0.1f),this);
    	}
    }
    
    private void initLayout() {
    	CoreNinePatchDrawable tierBGDrawable = new CoreNinePatchDrawable(UiAsset.LEADERBOARD_TIER_BACKGROUND.getAsset(),20,20,20,20);
    	innerContainer = new VerticalContainer();
    	innerContainer.setBackground(tierBGDrawable);
    	
    	leaderboardPane = new ScrollPane(innerContainer);
    	leaderboardPane.setScrollingDisabled(true,false);
    	innerContainer.top();
    	// Keeps the pane from cancelling its children's touch focus when a drag begins.
    	leaderboardPane.setCancelTouchFocus(false);
    	
    	int i=0;
    	TreeSet<TeamPlayerRank> usersInTier = tierMemberMap.get(tier.id);
    	// With an empty set both indexes stay 0.
    	if (usersInTier.size() > 0){
    		topIndex = usersInTier.first().rank;
    		bottomIndex = usersInTier.last().rank;
    	}
    	for(TeamPlayerRank rank : usersInTier ) {
    		// The first row gets a -1 top pad; later rows are pulled 8 scaled units up toward the
    		// rule above them.
    		if (i==0) {
    			innerContainer.add(new LeaderboardItem(rank,parent.currentSeason.id,tier.startRank - 1)).padTop(AssetConfig.scale(-1));
    		} else {
    			innerContainer.add(new LeaderboardItem(rank,parent.currentSeason.id,tier.startRank - 1)).padTop(AssetConfig.scale(-8));
    		}
    		innerContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(588));
    		i++;
    	}
    	
    	// Trailing spacer so the list can scroll past its last entry; act() subtracts the same 200
    	// in its bottom threshold.
    	innerContainer.add(new Container()).padBottom(AssetConfig.scale(200));
    	
    	Cell cell = add(leaderboardPane);
        cell.height(AssetConfig.scale(270));
        cell.center()
        .padTop(AssetConfig.scale(-3));  	

    	// With nothing seeded, asks the server for a first page from index 0; scrolledUp = true
    	// makes the reply update bottomIndex.
    	if (tierMemberMap.get(tier.id).isEmpty()) {
    		ServerApi.takeAction(ServerAction.PLAYER_RATING_AROUND_ME, this, tier.id,0, false, parent.currentSeason.id, true);
    		topUserInTierFetched = true;
    		scrolledUp = true;
    		BaseSocialNetwork.onRequestStart();
    	}
    }

    @Override
    public void click(IWidgetId widgetId){
    	// Any click reported to this listener collapses the tier.
    	parent.onCollapseTier();
    }
    
    @Override
    public void act(float delta) {
    	super.act(delta);
    	// Paging only runs with a pane, no outstanding request and at least one entry, so an empty
    	// tier never pages.
    	if (leaderboardPane != null && !isLoading && tierMemberMap.get(tier.id).size() > 0) {
    		// Rows are estimated at 42 scaled units; with 10 entries the bound is 420 - 200 = 220,
    		// so a downward request fires once scrollY passes 382 scaled units.
    		if (leaderboardPane.getScrollY() - AssetConfig.scale(162) > (tierMemberMap.get(tier.id).size()) * AssetConfig.scale(42) - AssetConfig.scale(200)) {
    			// Stops once the last loaded rank is already beyond the tier's end.
    			if (tierMemberMap.get(tier.id).last().rank > tier.endRank) {
    				return;
    			}
    			if(bottomUserInTierFetched)return;
    			ServerApi.takeAction(ServerAction.PLAYER_RATING_AROUND_ME, this, tier.id ,bottomIndex + 1, false, parent.currentSeason.id, true);
    			isLoading  = true;
    			scrolledUp = true;
    			BaseSocialNetwork.onRequestStart();
    		} else if (leaderboardPane.getScrollY() < AssetConfig.scale(-20)) {
    			if (tierMemberMap.get(tier.id).first().rank < tier.startRank) {
    				return;
    			}
    			if(topUserInTierFetched)return;
    			ServerApi.takeAction(ServerAction.PLAYER_RATING_AROUND_ME, this, tier.id ,topIndex - 1, true,  parent.currentSeason.id, true);
    			isLoading  = true;
    			scrolledUp = false;
    			BaseSocialNetwork.onRequestStart();
    		}
    	}
    }

	@Override
	public void onGameServerResponse(GameResponse response) {
		// Cleared first, so any response, even an empty or unrecognised one, lets paging resume.
		isLoading = false;
		String jsonResponse = response.itemId;
		if(jsonResponse.equals("")) {
			BaseSocialNetwork.onRequestFinish();
			return;
		}
		// The text before the first colon must be 'aroundMe' in single quotes for the data branch.
		String aroundMeKey = jsonResponse.split(":")[0];
		if(aroundMeKey.equals("'aroundMe'")) {
			jsonResponse = jsonResponse.replaceAll("'", "\"");
			// Single quotes become double quotes and the body is wrapped with an @type of
			// LeaderboardData, so 'aroundMe':[...] becomes
			// {"@type":"...LeaderboardData","aroundMe":[...]} and JsonReader builds that class
			// directly.
			jsonResponse = "{\"@type\":\"com.draviria.animaltown.playerrating.LeaderboardData\","+jsonResponse+"}";
			LeaderboardData leaderBoardData  = (LeaderboardData) JsonReader.toJava(jsonResponse, Config.DEBUG); 
			if (leaderBoardData == null || leaderBoardData.aroundMe == null)
			{
				bottomUserInTierFetched     = true ; 
				topUserInTierFetched     = true ; 
				
			} else {
				// A page shorter than the configured after-count (downward) or before-count
				// (upward) means the tier has no more entries that way.
				if(scrolledUp && leaderBoardData.aroundMe.length < Config.PRS_AFTER_COUNT)
					bottomUserInTierFetched     = true ; 
		    	if(!scrolledUp && leaderBoardData.aroundMe.length < Config.PRS_BEFORE_COUNT)
		    		topUserInTierFetched     = true ;	
				for(TeamPlayerRank aroundme :leaderBoardData.aroundMe) {
					tierMemberMap.get(tier.id).add(aroundme);
				}
				//u are scrolling down
				if (leaderBoardData != null && leaderBoardData.aroundMe.length > 0  && scrolledUp) {
					// Only a non-empty page moves an anchor, so an empty page leaves the indexes
					// as they were.
					bottomIndex = leaderBoardData.lastUserIndex;
				}
				if (leaderBoardData != null && leaderBoardData.aroundMe.length > 0  && !scrolledUp) {
					topIndex = leaderBoardData.firstUserIndex;
				}
			}
			
			// onRequestFinish runs at the end of this runnable, so the request counts as finished
			// only once the list has been rebuilt.
			CustomRunnable.setRunnable(new Runnable() {
				
				@Override
				public void run() {
					if (leaderboardPane != null) {
						Container leaderboardContainer = (Container)leaderboardPane.getWidget();
						// Every row is redrawn from the set rather than inserting new ones, so
						// rows stay in set order whichever end grew.
						leaderboardContainer.clear();
						int i = 0;
				    	for(TeamPlayerRank rank :tierMemberMap.get(tier.id)) {
				    		if (i==0) {
				    			leaderboardContainer.add(new LeaderboardItem(rank,parent.currentSeason.id,tier.startRank -1 )).padTop(AssetConfig.scale(-1));
				    		} else {
				    			leaderboardContainer.add(new LeaderboardItem(rank,parent.currentSeason.id,tier.startRank - 1)).padTop(AssetConfig.scale(-8));
				    		}
				    		leaderboardContainer.row();
				    		leaderboardContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(588));
				    		i++;
				    	}
				    	leaderboardContainer.add(new Container()).height(AssetConfig.scale(200));
				    	
				    	if (tierMemberMap.get(tier.id).size()==0) {
						   Label msgLabel = new  IntlLabel(UiText.NO_USERS_IN_TIER.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
						   // A "no_user_in_tier" popup row overrides the default text with its
						   // description, or blanks the label if that is empty; without the row
						   // the UiText default stays.
						   PopupDefinition popup =  GenericDbHelper.getInstance(PopupDefinition.class, "no_user_in_tier");
						   if (popup != null) {
							   if (popup.description != null && popup.description.length() != 0) {
								   msgLabel.setText(popup.description);
							   } else {
								   msgLabel.setText("");
							   }
						   }
						   leaderboardContainer.add(msgLabel).padTop(AssetConfig.scale(-150));
						}
				    	leaderboardPane.invalidate();
					}
					BaseSocialNetwork.onRequestFinish();
				}
			});
		} else {
			BaseSocialNetwork.onRequestFinish();
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		// End flags are left untouched, so scrolling again retries the same page.
		isLoading = false;
		BaseSocialNetwork.onRequestFinish();
	}
	
	@Override
	public String updateUserAssetIdInUrl(String itemId) {
		return itemId;
	}

	@Override
	public void onActionCompleted(Action action) {
		// Capped at 15 rows; a player at position 5 scrolls to scale(210) - scale(100), leaving
		// about 100 scaled units of rows above theirs visible.
		beforeMe = Math.min(beforeMe, 15);
		leaderboardPane.setScrollY(AssetConfig.scale(beforeMe*42) - AssetConfig.scale(100));
	}
}
