/*
 * Runs a simulated reward draw and formats a text report. testFeatureRewardPopUps applies optional
 * overrides to static fields, draws rewards (test count times ticket count draws) and tallies how
 * often each reward id comes up. calculatePayout, using effectiveCostIncurred, then turns the
 * tallies and the plans' costs into an axe-equivalent payout ratio. The static fields carry state
 * between these calls and across runs.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureRewardsTestHelper {
	/**
	 * Supplies the rewards under test: the list forms give the table rows, and the single-reward
	 * forms are the draw made once per simulated ticket.
	 */
	public interface IReward {
		/**
		 * returns list of rewards
		 */
		public List<FeatureReward> getRewards();
		/**
		 * returns list of rewards for the given round
		 */
		public List<FeatureReward> getRewards(String round);

		
		/**
		 * returns single reward 
		 */
		public FeatureReward getFeatureReward();

		/**
		 * returns single reward for the given round
		 */
		public FeatureReward getFeatureReward(String round);
		
	}

	public static float quantity_required ;
	public static DbResource.Resource resourceType = DbResource.Resource.AXE;
	public static String round="";
	/**
	 * The match is case-sensitive: any reward id containing "collectable" counts as a collectable,
	 * and everything else as a resource.
	 */
	public static IGameItem.GameItemType getGameItemType(String reward){
		if(reward.contains("collectable"))
			return IGameItem.GameItemType.COLLECTABLE;
		else 
			return IGameItem.GameItemType.RESOURCE;
	}
	public static String[] effectiveCostIncurred(List<Plan> plans, String oufid){
		float resourceEquivalent = 0;
		if(plans!=null){
			float costIncurredInResource = 0;
			float quantityOfOufGot = 0;
			for(Plan plan : plans){
				costIncurredInResource += plan.getCost();
				List<PlanItem> items = plan.getPlanItems();
				// Each plan overwrites the static resourceType, so the last plan's cost resource
				// decides the conversion below.
				resourceType= plan.getCostResource();
				for(PlanItem item : items){
					if(item.getCollectable()!=null && item.getCollectable().id.equalsIgnoreCase(oufid)){
						quantityOfOufGot += item.getQuantity();
					}
				}
			}
			// Gives the cost per unit of the target collectable across all plans; for example, a
			// total cost of 200 for 4 units gives 50. With no matching items the float division
			// gives infinity, or NaN if the cost is also zero.
			quantity_required = costIncurredInResource / quantityOfOufGot;
		}

		// When plans is null, the static quantity_required and resourceType left by earlier runs
		// or overrides are used as they are. Gold converts at 0.625 per axe, and any other type
		// except axe leaves the equivalent at 0.
		switch (resourceType) {
			case GOLD:
				resourceEquivalent = 0.625f * quantity_required; 
				break;
			case AXE:
				resourceEquivalent = quantity_required;
				break;
			default:
				break;
		}
		// Gives the truncated axe cost for the whole run; for example, gold 80 per play gives 50
		// axe, and 100 tests give 5000. It is returned as the second string and parsed back by
		// calculatePayout.
		int eqResource = (int) (resourceEquivalent * ProbabilityTestConsole.getTestCount()); 
		String effectiveCost = "Cost for single Game Play : " + resourceType.name() + ":  " + (quantity_required) +"\n";
		effectiveCost+="Cost for Total test Game Play : " + resourceType.name() + ":  " + (quantity_required * ProbabilityTestConsole.getTestCount()) +"\n";
		return new String[]{effectiveCost, ""+eqResource};
	}
	public static String calculatePayout(List<FeatureReward> rewards,  HashMap<Integer,Integer> out,List<Plan> plans, String oufid){
		String payout ="";
		payout+="Test Run Count :" + ProbabilityTestConsole.getTestCount() + "\n";
		String[] costIncurred = effectiveCostIncurred(plans,oufid);
		int costToCreate = Integer.parseInt(costIncurred[1]);
		payout += costIncurred[0]; 
		int effective_axe=0;
		HashMap<String,Integer> rewardToQuantity = new HashMap<String, Integer>();
		for(FeatureReward r : rewards){
			// Multiplies the draw count by the reward's quantity, and rows sharing a reward string
			// are summed; for example, two rows drawn 10 and 5 times with quantity 2 give 30.
			int quantityReceived = (out.get(r.id)==null ? 0 : out.get(r.id)) * r.quantity;
			if(rewardToQuantity.get(r.reward) == null){
				rewardToQuantity.put(r.reward, quantityReceived);
			}else{
				int q = rewardToQuantity.get(r.reward);
				rewardToQuantity.put(r.reward, q+quantityReceived);
			}
		}
		payout += "Rewards Recieved in test Run :- \n";
		Set<String> resources = rewardToQuantity.keySet();
		for(String resourceStr : resources){
			// This local shadows the static resourceType, so the loop leaves alone the value
			// effectiveCostIncurred used.
			DbResource resourceType = null;
			int quantity = rewardToQuantity.get(resourceStr);
			switch (getGameItemType(resourceStr)) {
			case RESOURCE:
				resourceType = DbResource.findById(resourceStr);
				break;
			case COLLECTABLE:
				Collectable.findById(resourceStr); 
				break;
			default:
				break;
			}
			payout+=resourceStr +"   "+quantity+"\n";
			if(resourceType!=null){
				switch (resourceType.getResource()) {
					case GOLD:
						// Only resources add to the axe total, and the cast truncates after every
						// gold entry.
						effective_axe = (int)(effective_axe + quantity * 0.625f);
						break;
					case AXE:
						effective_axe+=quantity;
						break;
					default:
						break;
					}				
				}

		}
		payout+="Total Effective Axe rewarded :- " + effective_axe +"\n";
		// Divides axe rewarded by axe cost as floats; for example, 2500 over 5000 gives 0.5, and a
		// cost of zero gives infinity or NaN.
		float payOut = ((float)effective_axe*1) / costToCreate;
		payout+="Expected Payout :-  " + payOut +"\n";
		return payout;
	}
	/**
	 * Keys match case-insensitively. Integer values that fail to parse throw
	 * NumberFormatException, and parsed values stay in the static fields for later calls.
	 */
	static void processExtraParams(Map<String, String> params){
		if(params!=null && params.size() != 0){
			for(String s : params.keySet()){
				String value = params.get(s);
				if(s.equalsIgnoreCase("quantity_required")){
					quantity_required = Integer.parseInt(value);
				}
				if(s.equalsIgnoreCase("resourceType")){
					resourceType = DbResource.findByResourceId(value);
				}
				if(s.equalsIgnoreCase("round")){
					round = value;
				}
				if(s.equalsIgnoreCase("no_of_tickets")){
					 no_of_tickets = Integer.parseInt(value);
				}
			}
		}		
	}
	
	public static int no_of_tickets =1;
	public static String testFeatureRewardPopUps(IReward rewardObj, DistributedProbabilityModel dist, List<Plan> plans, String oufid ,Map <String , String> extraParams) {

		// The overrides must be applied first, because round selects which rewards are loaded and
		// drawn.
		processExtraParams(extraParams);
		List<FeatureReward> rewards = rewardObj.getRewards(round);
		
		if (dist == null) {
			List<Float> prob = new ArrayList<Float>();

			for (FeatureReward r : rewards) {
				prob.add(r.probability);
			}

			dist = new DistributedProbabilityModel(prob,true);
		}
		List<Float> probs = dist.getProbabilityDist();
		
		int netProbabilitySum=0;
		for(float p : probs){
			// The compound assignment narrows the sum to int after each addition, so fractional
			// parts of the probabilities are dropped.
			netProbabilitySum += p;
		}

		
		// run the probability test and count how often each reward id is drawn
		HashMap<Integer,Integer> out = new HashMap<Integer,Integer> ();
		for (int i = 0; i < ProbabilityTestConsole.getTestCount(); i++) {
			// The total number of draws is test count times no_of_tickets, so with several tickets
			// a reward's count can exceed the test count.
			for(int j=0;j<no_of_tickets; j++){
				int index = rewardObj.getFeatureReward(round).id;
				if(out.get(index)==null)
					out.put(index, 1);
				else{
					int cnt = out.get(index);
					out.put(index, cnt+1);
				}
			}
		}

		// print the output
		String str = Utility.getFixedString("id") + "    " + Utility.getFixedString("reward.") + "    " + Utility.getFixedString("prob.") + "    " + Utility.getFixedString("quantity") + " \n";
		for (FeatureReward r : rewards) {
			int cnt = (out.get(r.id)==null ? 0 : out.get(r.id));
			
			// This uses integer arithmetic: 250 draws with a sum of 100 over 1000 tests gives 25.
			int calculated_expected_percen =  cnt * netProbabilitySum / ProbabilityTestConsole.getTestCount();
			
			str += Utility.getFixedString("" + r.id) + "    " + Utility.getFixedString("" + r.reward) + "    " + Utility.getFixedString("" + calculated_expected_percen) + "    " + Utility.getFixedString("" + r.quantity) + " \n";
		}
		String payout = calculatePayout(rewards,out,plans,oufid);
		str=payout+str;
		return str;
	}
}
