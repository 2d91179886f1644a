/*
 * Maps one row of the features_and_sales table to an ORMLite entity describing a timed feature or
 * sale: its time window, cost, quest, reward, level and install gates, and notification settings.
 * The constructor builds a StringToEpochMap, and getSpecialTime reads the string time columns back
 * through it as long values. The two fractional durations are scaled by
 * GameParameter.preProgramFeatureAndSaleDurationTimeUnit into longs. The static lookup fills the
 * shared SaleSystem.featureAndSaleList from AssetHelper when needed and scans it by feature name,
 * so every caller works on that one list.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.util.StringToEpochMap;

@DatabaseTable(tableName = "features_and_sales")
public class FeaturesAndSale extends BaseDaoEnabled<FeaturesAndSale, Integer> {
    @DatabaseField(columnName = "features_and_sale_id", id = true)
    public int id;
    /**
     * These four keys equal the Java field names startTime, endTime, installBeforeTime and
     * installAfterTime, not the column names.
     */
    public static final String START_DATE = "startTime";
    public final static String END_DATE = "endTime";
    public final static String INSTALL_BEFORE = "installBeforeTime";
    public final static String INSTALL_AFTER = "installAfterTime";

    @DatabaseField(columnName = "start_time")
    public String startTime = null;
    @DatabaseField(columnName = "end_time")
    public String endTime = null;

    @DatabaseField(columnName = "delta_duration")
    public float deltaDuration = 0f;

    @DatabaseField(columnName = "level_trigger_offset_duration")
    public float levelTriggerOffsetDuration = 0f;

    @DatabaseField
    public String cost = null;
    @DatabaseField(columnName = "feature_name")
    public String featureName;
    @DatabaseField
    public String quest = null;
    @DatabaseField
    public String reward = null;
    @DatabaseField(columnName = "min_level")
    public int minLevel = 0;
    @DatabaseField(columnName = "trigger_level")
    public String triggerLevel = null;
    @DatabaseField(columnName = "app_version")
    public String appVersion = null;
    @DatabaseField(columnName = "install_before_time")
    public String installBeforeTime = null;
    @DatabaseField(columnName = "install_after_time")
    public String installAfterTime = null;
    @DatabaseField(columnName = "extra_info")
    public String extraInfo = null;
    @DatabaseField(columnName = "extra_info_2")
    public String extraInfo2 = null;
    @DatabaseField(columnName = "notification_enabled")
    public String notificationEnabled = null;
    @DatabaseField(columnName = "notification_delay")
    public int notificationDelay = 0;
    @DatabaseField(columnName = "notification_title")
    public String notificationTitle = null;
    @DatabaseField(columnName = "notification_string")
    public String notificationString = null;
    @DatabaseField(columnName = "priority")
    public int priority;
    @DatabaseField(columnName = "is_payer")
    public int isPayer = 1;
    @DatabaseField(columnName = "activate_for_both")
    public int activateForBoth = 0;
    @DatabaseField(columnName = "supported_location")
    public String supportedLocation = null;

    private StringToEpochMap timesMap;

    /**
     * The map is given this entity and the four time keys, and getSpecialTime takes one of those
     * keys.
     */
    public FeaturesAndSale() {
        timesMap = new StringToEpochMap(this, START_DATE, END_DATE, INSTALL_BEFORE, INSTALL_AFTER);
    }

    public long getSpecialTime(String timeColumn) {
        return timesMap.getValue(timeColumn);
    }

    /**
     * Multiplies deltaDuration by the time unit and truncates toward zero; for example 1.5 with a
     * unit of 1000 gives 1500, and a duration of 0 returns 0 without touching the unit.
     */
    public long getDeltaTime() {
        if(deltaDuration!=0){
            return (long) (deltaDuration * GameParameter.preProgramFeatureAndSaleDurationTimeUnit);
        }
        else{
            return 0;
        }
    }

    /**
     * Same scaling as getDeltaTime, applied to levelTriggerOffsetDuration.
     */
    public long getLeveltriggerOffsetTime() {
        if(levelTriggerOffsetDuration!=0){
            return (long) (levelTriggerOffsetDuration * GameParameter.preProgramFeatureAndSaleDurationTimeUnit);
        }
        else{
            return 0;
        }
    }

    /**
     * Returns the first list entry whose featureName equals the argument, or null when none
     * matches.
     */
    public static FeaturesAndSale getFeaturesAndSale(String featureName){

		// The list is reloaded whenever it is null or empty, so if AssetHelper returns an empty
		// list each later call queries it again.
		if (SaleSystem.featureAndSaleList== null || SaleSystem.featureAndSaleList.size() == 0) {//Check only for 1st Time.. do not Check everytime
            SaleSystem.featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		}

		for(FeaturesAndSale featureAndSale : SaleSystem.featureAndSaleList){
			// The match is case-sensitive, and a null argument matches no entry.
			if(featureAndSale.featureName.equals(featureName) ){
				return featureAndSale;
			}
		}
		return null;
	}
}
