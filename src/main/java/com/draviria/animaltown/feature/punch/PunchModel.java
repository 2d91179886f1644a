/*
 * Holds the state of the punch-out minigame: how many plays and punches the user holds, the plans
 * that sell them, and the weighted rewards a punch can yield. The constructor loads both plan
 * lists and picks gold or axes as the currency. It reads the user's counts, calls clearOldPunches
 * and, if a play remains, grants punchToPlayRatio punches. Every punch change with BI parameters
 * goes through setPunchCount, which reports the delta to the server and mirrors the new count into
 * the user's collectables. The purchase methods deduct the cost locally before reporting, and show
 * a shortfall popup when funds are short.
 */
package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunchModel {
    /**
     * Last reward drawn; while it is null, getFeatureReward also takes that as the signal to build
     * dpm.
     */
    private FeatureReward featureReward = null;
    private DistributedProbabilityModel dpm;
    private List<Plan> playPlans = null;
    private List<Plan> punchPlans = null;
    private List<FeatureReward> featuredRewards;
    private DbResource.Resource resource;
    private int playCount = 0;
    private int punchCount;
    private String playCollectableId;
    private String punchCollectableId;
    private String playPlanId;
    private String punchPlanId;
    private String punchOutFeatureType;
    private int punchToPlayRatio = 3;

    public PunchModel(String punchOutFeatureType, String playCollectableId, String punchCollectableId, String playPlanId, String punchPlanId) {
        this.playCollectableId = playCollectableId;
        this.punchCollectableId = punchCollectableId;
        this.playPlanId = playPlanId;
        this.punchPlanId = punchPlanId;
        this.punchOutFeatureType = punchOutFeatureType;
        // The game parameter is truncated to int, so a value of 3.9 yields 3 punches per play.
        this.punchToPlayRatio = (int) GameParameter.punchToPlayRatio;

        punchPlans = AssetHelper.getPlansWithName(this.punchPlanId);
        // Returning here leaves playPlans, resource and featuredRewards null and both counts at
        // their defaults, so isDataValid reports false.
        if(punchPlans == null || punchPlans.size() == 0) {
            return;
        }

        playPlans = AssetHelper.getPlansWithName(this.playPlanId);
        if(playPlans == null || playPlans.size() == 0) {
            return;
        }

        if(playPlans != null && playPlans.size() > 0) {
            // The currency comes from the first play plan only: any gold cost means gold,
            // otherwise axes.
            if(playPlans.get(0).getCostGold() > 0) {
            	resource = DbResource.Resource.GOLD;
            } else {
            	resource = DbResource.Resource.AXE;
            }
        }

        this.featuredRewards = getRewards();
        this.playCount = User.getCollectableCount(playCollectableId);
        this.punchCount = User.getCollectableCount(punchCollectableId);
        // clearOldPunches may spend a play first, so the check below sees the reduced count. With
        // 2 stale punches and 1 play, the play is spent and no new punches are granted; with 3
        // plays, 2 remain and a new batch is granted.
        clearOldPunches();
        if(playCount > 0) {
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("session_id", PunchOutConfig.session_id);
	        map.put("minigame_source", PunchOutConfig.minigame_source);
	        map.put("minigame_id", PunchOutConfig.play_collectable);
	        map.put("category", PunchOutConfig.minigame);
            map.put("mode", PunchOutConfig.recieved);
	        // By now the punch count is 0, so the delta sent to the server equals the full ratio.
	        setPunchCount(punchToPlayRatio, map, null);
        }
    }

    /**
     * Does nothing when no punches remain. Otherwise it spends one play, on the server and in the
     * local playCount, only if the user still holds one.
     */
    public void clearOldPunches() {
    	// Drops leftover punches and uses up one play.
    	if(getPunchCount() == 0)
    		return;
    	
    	Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", PunchOutConfig.session_id);
        map.put("minigame_source", PunchOutConfig.minigame_source);
        map.put("minigame_id", PunchOutConfig.minigame_id);
        try {
			// Uses the user's live count rather than playCount, so a play is only spent when the
			// user actually holds one.
			if(User.getCollectableCount(getPlayCollectable().id) > 0) {
				User.reduceCollectableCountFromMinigame(getPlayCollectable(), 1, null, true, map);
				setPlayCount(getPlayCount()-1);
			}
		} catch (User.NegativeCountException e) {
			// The failure is only printed, and the leftover punches below are still cleared.
			e.printStackTrace();
		}
		
		Map<String, String> map1 = new HashMap<String, String>();
        map1.put("session_id", PunchOutConfig.session_id);
        map1.put("minigame_source", PunchOutConfig.minigame_source);
        map1.put("minigame_id", PunchOutConfig.minigame_id);
        map1.put("category", PunchOutConfig.minigame);
        map1.put("mode", "unused");
		// Reached whenever punches remained, whether or not a play was spent; reported with mode
		// "unused".
		setPunchCount(0, map1, null);
	}

	/**
	 * Requires featuredRewards, which is only loaded when the constructor found both plan lists.
	 */
	public FeatureReward getFeatureReward() {
        // The probability model is built once, from the rewards' probabilities in list order. Each
        // later call draws a fresh index, so with weights 0.5, 0.3 and 0.2, consecutive calls can
        // return different rewards.
        if(featureReward == null) {
            List<Float> list = new ArrayList<Float>();
            for (FeatureReward frs : featuredRewards) {
                list.add(frs.probability);
            }
            dpm = new DistributedProbabilityModel(list, true);
        }
        featureReward = featuredRewards.get(dpm.getNextIndex());
        return featureReward;
    }

    public boolean isDataValid() {
        // Only the play plans are checked; an empty punch plan list also leaves playPlans null, so
        // that case reports false too.
        return (playPlans != null && playPlans.size() != 0);
    }

    public List<Plan> getPlayPlans() {
        return playPlans;
    }

    public List<Plan> getPunchPlans() {
        return punchPlans;
    }

    public List<FeatureReward> getRewards() {
        return AssetHelper.getFeaturedRewards(punchOutFeatureType);
    }

    public DbResource.Resource getResource() {
        return resource;
    }

    public int getPunchCount() {
		return punchCount;
	}

	/**
	 * Without a BI map, only the local field changes and nothing is sent. With one, a missing
	 * resource map is replaced by a fresh difference map from User, so the server call always
	 * carries one.
	 */
	public void setPunchCount(int punchCount, Map<String, String> biMap, Map<DbResource.Resource, Integer> resourceDiffMap) {
        if(biMap != null) {
            if(resourceDiffMap == null) {
            	resourceDiffMap = User.getNewResourceDifferenceMap();
            }
            // Must be computed before the field is overwritten below. Going from 3 punches to 2
            // sends -1 along with the new total of 2.
            int qtyUpdated = punchCount - this.punchCount;
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, punchCollectableId, qtyUpdated, punchCount, resourceDiffMap, true, biMap);
            User.getCollectables().put(punchCollectableId, punchCount);
        }
		this.punchCount = punchCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	public int getPunchToPlayRatio() {
		return punchToPlayRatio;
	}

    public Collectable getPlayCollectable() {
        return AssetHelper.getCollectableById(playCollectableId);
    }

    public Collectable getPunchCollectable() {
        return AssetHelper.getCollectableById(punchCollectableId);
    }

    /**
     * Deducts the cost from the user's resources, adds the plan's quantity of plays locally and on
     * the server, and may grant a first batch of punches. Only plan is read; the other parameters
     * do not affect the result.
     */
    public void checkAndPurchasePlay(Plan plan, Long fruitCount, String biEvent, String biEventType) {
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        int cost = plan.getCost();
        // The quantity comes from the plan's first item, so the plan must have at least one.
        int qtyUpdated = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();

        if(User.getResourceCount(getResource()) >= cost) {
            // The cost is stored as a negative difference, e.g. a cost of 10 becomes -10, and the
            // same map is then sent to the server.
            resourceDifferenceMap.put(getResource(), 0-cost);
	        User.updateResourceCount(resourceDifferenceMap);

	        // Built from the user's stored count, not playCount, so the server gets the
	        // collectable's true new total.
	        int newCount = User.getCollectableCount(playCollectableId) + qtyUpdated;

	        Map<String, String> map = new HashMap<String, String>();
	        map.put("session_id", PunchOutConfig.session_id);
	        map.put("minigame_source", PunchOutConfig.play);
	        map.put("minigame_id", PunchOutConfig.minigame_id);
	        map.put("category", PunchOutConfig.minigame);
            map.put("mode", PunchOutConfig.purchased);
	        map.put("activity_type", PunchOutConfig.invest);
	        ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, playCollectableId, qtyUpdated, newCount, resourceDifferenceMap, true, map);
	        User.getCollectables().put(playCollectableId, newCount);
	        setPlayCount(getPlayCount() + qtyUpdated);
            // Punches are granted only when none are left and the popup is still in its NEW state,
            // so buying plays mid-game doesn't refill punches.
            if(getPunchCount() == 0 && PunchPopup.gameState.name().equalsIgnoreCase(PunchPopup.MGState.NEW.name())) {
                Map<String, String> punchMap = new HashMap<String, String>();
                punchMap.put("session_id", PunchOutConfig.session_id);
                punchMap.put("minigame_source", PunchOutConfig.punch);
                punchMap.put("minigame_id", PunchOutConfig.play_collectable);
                punchMap.put("category", PunchOutConfig.minigame);
                punchMap.put("mode", PunchOutConfig.recieved);
                setPunchCount(getPunchToPlayRatio(), punchMap, null);
            }
        } else {
        	// On a shortfall nothing is deducted; the popup receives the resource and the full
        	// cost.
        	JamPopup.show(null, getResource(), cost, JamPopup.JamPopupSource.PUNCH_TICKETS, "", "");
        }
    }

    /**
     * Returns true after a purchase, and false when the user can't afford it and the shortfall
     * popup is shown instead.
     */
    public boolean checkAndPurchasePunch(Plan plan) {
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        int cost = plan.getCost();
        int qtyUpdated = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();

        if(User.getResourceCount(getResource()) >= cost) {
            resourceDifferenceMap.put(getResource(), 0-cost);
	        User.updateResourceCount(resourceDifferenceMap);
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("session_id", PunchOutConfig.session_id);
	        map.put("minigame_source", PunchOutConfig.punch);
	        map.put("minigame_id", PunchOutConfig.minigame_id);
	        map.put("category", PunchOutConfig.minigame);
            map.put("mode", PunchOutConfig.purchased);
	    	// Sets the count to the plan's quantity rather than adding to it. With 2 punches left
	    	// and a plan of 5, the count becomes 5 and a delta of +3 is reported along with the
	    	// cost.
	    	setPunchCount(qtyUpdated, map, resourceDifferenceMap);
            return true;
        } else {
        	JamPopup.show(null, getResource(), cost, JamPopup.JamPopupSource.PUNCH_TICKETS, "", "");
            return false;
        }
    }
}
