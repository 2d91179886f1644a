/*
 * Keeps the player's generator boosts in memory and writes changes back to the server.
 * populatDataFromUserFeatureMetaData rebuilds two static maps from User.userFeatureMetaDatas: one
 * of raw metadata records and one of boosts parsed from them. The other methods read those maps,
 * which are null until it has run, so it must be called first. addBoostForUserAsset and
 * updateUserBoostForLastActivity change a boost, serialize it back into its metadata record and
 * send that record through ServerApi.GeneratorBoostServerApi.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class GeneratorBoostModel {

    public static String feature_type = "generator_boost";
    /**
     * After loading, this map is keyed by feature sub type. Records added by addBoostForUserAsset
     * are keyed by the plain asset id, even when their sub type is "t" plus the id.
     */
    public static HashMap<String, UserFeatureMetaData> userBoostFeatureMetaDataMap;
    /**
     * After loading, this map is keyed by the boost's asset id, which parseFromUserFeatureMetadata
     * takes from the record's sub type.
     */
    public static HashMap<String, UserGeneratorBoost> userGeneratorBoostMap;

    /**
     * Each call replaces both maps, so earlier in-memory entries are dropped, and the maps stay
     * empty when no metadata is loaded. A record for which parseFromUserFeatureMetadata returns
     * null stays in the metadata map but gets no boost entry.
     */
    public static HashMap<String, UserFeatureMetaData> populatDataFromUserFeatureMetaData(){
        userBoostFeatureMetaDataMap = new HashMap<String, UserFeatureMetaData>();
        userGeneratorBoostMap= new HashMap<String, UserGeneratorBoost>();
        if(User.userFeatureMetaDatas == null)return userBoostFeatureMetaDataMap;
        for(UserFeatureMetaData userFeatureMetaData:User.userFeatureMetaDatas){
            if(userFeatureMetaData.getFeatureType().contentEquals(feature_type)){
                userBoostFeatureMetaDataMap.put(userFeatureMetaData.getFeatureSubType(), userFeatureMetaData);
                UserGeneratorBoost userGeneratorBoost = UserGeneratorBoost.parseFromUserFeatureMetadata(userFeatureMetaData);
                if(userGeneratorBoost != null){
                    userGeneratorBoostMap.put(userGeneratorBoost.getAssetId(), userGeneratorBoost);
                }
            }
        }
        return userBoostFeatureMetaDataMap;
    }

    /**
     * Expiry is checked lazily here. An expired boost is removed from the boost map while its
     * metadata record stays, and null is returned, the same as for an asset with no boost.
     */
    public static UserGeneratorBoost getUserBoostForAsset(String assetId){
        UserGeneratorBoost userGeneratorBoost = userGeneratorBoostMap.get(assetId);
        if(userGeneratorBoost!=null && userGeneratorBoost.isExpired()){
            userGeneratorBoostMap.remove(assetId);
            userGeneratorBoost = null;
        }
        return userGeneratorBoost;
    }

    /**
     * Reuses the asset's existing boost or creates one, then overwrites its end time and
     * multiplier. isTemporary matters only when the metadata record is new, where it picks the sub
     * type "t"+id instead of the plain id. duration is only sent to the server, not stored
     * locally.
     */
    public static void addBoostForUserAsset(UserAsset asset, float multiplier, int duration, long endTime, Map<DbResource.Resource, Integer> costMap,boolean isTemporary){
        UserGeneratorBoost userGeneratorBoost = userGeneratorBoostMap.get(""+asset.id);
        if(userGeneratorBoost==null){
            userGeneratorBoost = new UserGeneratorBoost();
            userGeneratorBoost.setAssetId("" + asset.id);
            userGeneratorBoostMap.put(""+asset.id, userGeneratorBoost);
        }
        userGeneratorBoost.setEndTime(endTime);
        userGeneratorBoost.setMultiplier(multiplier);

        UserFeatureMetaData userFeatureMetaData = userBoostFeatureMetaDataMap.get("" + asset.id);
        if(userFeatureMetaData == null){
            userFeatureMetaData = new UserFeatureMetaData();
            userFeatureMetaData.setFeatureType(feature_type);
            if(isTemporary){
                userFeatureMetaData.setFeatureSubType("t" + asset.id);
            }else{
                userFeatureMetaData.setFeatureSubType("" + asset.id);
            }
            userBoostFeatureMetaDataMap.put("" + asset.id, userFeatureMetaData);
        }

        // The record's value is always rebuilt from the boost, so it carries the current
        // lastActivityBoosted flag as well.
        userFeatureMetaData.setValue(userGeneratorBoost.getUserFeatureMetaDataValue());

        Map<String,String> extraParam = Utility.getExtraParamMap();
        extraParam.put("feature_sub_type", ""+userFeatureMetaData.getFeatureSubType());
        extraParam.put("value", userFeatureMetaData.getValue());
        extraParam.put("asset_id", ""+asset.getAsset().id);
        extraParam.put("boost_duration", ""+duration);
        extraParam.put("boost_multiplier", ""+multiplier);
        extraParam.put("asset_name", ""+asset.getAsset().name);
        // quest_type is sent only for a positive multiplier: "team" when any challenge quest
        // exists, otherwise "individual".
        if(multiplier>0f) extraParam.put("quest_type",""+(Quest.getChallengeQuests().size() > 0 ? "team" : "individual"));

        ServerApi.GeneratorBoostServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParam, costMap,true);
    }
    
    /**
     * Does nothing when the asset has no boost or the flag already has the requested value, so
     * repeated calls send no request. The local flag is set before the metadata lookup, so it is
     * kept even when no record exists and nothing is sent.
     */
    public static void updateUserBoostForLastActivity(UserAsset asset, boolean lastActivityBoost ){

        UserGeneratorBoost userGeneratorBoost = userGeneratorBoostMap.get("" + asset.id);

        if(userGeneratorBoost==null || userGeneratorBoost.getLastActivityBoosted() == lastActivityBoost){
            return;
        }
        userGeneratorBoost.setLastActivityBoosted(lastActivityBoost);

        UserFeatureMetaData userFeatureMetaData = userBoostFeatureMetaDataMap.get("" + asset.id);
        if(userFeatureMetaData == null){
            return;
        }

        userFeatureMetaData.setValue(userGeneratorBoost.getUserFeatureMetaDataValue());

        Map<String,String> extraParam = Utility.getExtraParamMap();
        extraParam.put("feature_sub_type", ""+userFeatureMetaData.getFeatureSubType());
        extraParam.put("value", userFeatureMetaData.getValue());
        extraParam.put("asset_id", ""+asset.getAsset().id);
        // Unlike addBoostForUserAsset, this sends no cost map and no boost duration or multiplier,
        // only the new value.
        ServerApi.GeneratorBoostServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParam, null,true);
    }
}
