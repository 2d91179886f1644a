/*
 * Holds one asset's boost and converts it to and from the colon-separated value stored in a
 * feature metadata record. The asset id is not part of that value; it comes from the record's sub
 * type.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;

public class UserGeneratorBoost {
    private  String asset_id;
    private long endTime;
    private float  multiplier;
    private boolean lastActivityBoosted = false;

    public void setAssetId(String asset_id){
        this.asset_id = asset_id;
    }
    public String getAssetId(){
        return asset_id;
    }

    public void setEndTime(long endTime){
        this.endTime = endTime;
    }

    public long getEndTime(){
        return endTime;
    }
    
    public void setMultiplier(float multiplier){
        this.multiplier = multiplier;
    }

    public float getMultiplier(){
        return  multiplier;
    }

    /**
     * Only an end time strictly earlier than the server time counts as expired, so a boost ending
     * exactly now is still active. A boost parsed from a short value keeps endTime 0.
     */
    public boolean isExpired(){
        return endTime < Utility.getCurrentEpochTimeOnServer();
    }
    public boolean getLastActivityBoosted(){
        return lastActivityBoosted;
    }
    public void setLastActivityBoosted(boolean lastActivityBoosted){
        this.lastActivityBoosted = lastActivityBoosted;
    }
    /**
     * For example, "2.0:5000:true" gives multiplier 2.0, endTime 5000 and lastActivityBoosted
     * true. With fewer than three parts the boost is still returned, with default fields. A
     * non-numeric number part or a null value makes it return null. Boolean.parseBoolean treats
     * anything but "true", ignoring case, as false.
     */
    public static UserGeneratorBoost parseFromUserFeatureMetadata(UserFeatureMetaData userFeatureMetaData) {
        try {
            UserGeneratorBoost userGeneratorBoost = new UserGeneratorBoost();
            userGeneratorBoost.setAssetId(userFeatureMetaData.getFeatureSubType());

            String[] parts = userFeatureMetaData.getValue().split(":");
            if (parts.length >= 3) {
                userGeneratorBoost.setMultiplier(Float.parseFloat(parts[0]));
                userGeneratorBoost.setEndTime(Long.parseLong(parts[1]));
                userGeneratorBoost.setLastActivityBoosted(Boolean.parseBoolean(parts[2]));
            }
            return userGeneratorBoost;
        }catch (Exception e){}
        return null;
    }

    public String getUserFeatureMetaDataValue(){
        //multiplier:endTime:lastActivityBoosted
        return multiplier+":"+endTime+":"+lastActivityBoosted;
    }

}
