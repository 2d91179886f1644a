/*
 * Holds weighted reward options per feature type and picks one at random through a cached
 * probability model. For each reward id, getFeatureReward builds the probability list once and
 * stores the model and the reward list in two static maps that later calls reuse. A picked row
 * resolves to a collectable or a resource item through getReward.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends VerifiableDaoEnabled<FeatureReward, Integer> {
  
  @DatabaseField(columnName = "feature_reward_id", id = true)
  public int id;
  
  @DatabaseField(columnName = "feature_type")
  public String featureType;
  
  @DatabaseField(columnName = "reward_type")
  public String rewardType;
  
  @DatabaseField
  public String reward;
  
  @DatabaseField
  public int quantity;
  
  @DatabaseField
  public float probability;
  
  @DatabaseField
  public int minLevel;

  @DatabaseField
  public String imagename;
  
  /**
   * Models and reward lists keyed by the id passed to getFeatureReward; list positions line up
   * with model indices.
   */
  private static HashMap<String, DistributedProbabilityModel> dpmList = new HashMap<String, DistributedProbabilityModel>(4);
  private static HashMap<String, List<FeatureReward>> rewardsListById = new HashMap<String, List<FeatureReward>>(4);

  /**
   * Clears only the models; the next call for an id rebuilds its model and replaces its cached
   * list.
   */
  public static void disposeOnFinish() {
      dpmList.clear();
  }

  @Override
  public String getMD5HashString() {
      // Concatenates the content fields without separators; id, minLevel and imagename are not
      // part of the hash string.
      return featureType + rewardType + reward +quantity + probability;
  }

  public boolean isCollectable() {
     // A reward is collectable when its name ends with the collectable suffix or its type contains
     // it.
     return reward.endsWith(Config.COLLECTABLE_SUFFIX) || rewardType.contains(Config.COLLECTABLE_SUFFIX);
  }

  public IGameItem getReward() {
      if (isCollectable()) {
          return Collectable.findById(reward);
      }
      return DbResource.findById(reward);
  }
  
  public static List<FeatureReward> getRewards(String selectionType) {
      return AssetHelper.getFeaturedRewards(selectionType);
  }
  
  /**
   * The given list is used only on the first call for an id and is fetched when null or empty;
   * later calls ignore it. Each row adds one probability, so with probabilities 0.5, 0.3 and 0.2
   * the model's index selects among three rows in list order.
   */
  public static FeatureReward getFeatureReward(List<FeatureReward> rewardsList, String rewardId) {
      
      if(dpmList == null)
          dpmList = new HashMap<String, DistributedProbabilityModel>(4);
      if(rewardsListById == null)
          rewardsListById = new HashMap<String, List<FeatureReward>>(4);
      
      if(dpmList.get(rewardId) == null) {
          List<Float> probList = new ArrayList<Float>();
          
          if(rewardsList == null || rewardsList.isEmpty())
              rewardsList = getRewards(rewardId);
          
          for (FeatureReward fr: rewardsList) {
              probList.add(fr.probability);
          }
          rewardsListById.put(rewardId, rewardsList);
          DistributedProbabilityModel dpm = new DistributedProbabilityModel(probList, true);
          dpmList.put(rewardId, dpm);
      }
          return rewardsListById.get(rewardId).get(dpmList.get(rewardId).getNextIndex());
  }
}
