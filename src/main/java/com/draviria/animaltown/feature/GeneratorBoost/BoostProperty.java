/*
 * Reads one asset's generator boost settings from its "boost_properties" asset property and
 * decides whether that boost may be offered. getBoostProperty starts from the field defaults. It
 * overwrites settings only when the enabled field is exactly "true", fetching each setting through
 * getPropertyFromAssetProperties, which rescans the stored string on every call. isAvailable then
 * checks the resulting quest list against Quest.activeQuests.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BoostProperty {

    public static String BOOST_PROPERTIES  = "boost_properties";
    public boolean enabled = false;
    public int duration = 60;
    public float multiplier = 1.0f;

    public DbResource.Resource costResource = DbResource.Resource.AXE;
    public int costAmount = 2 ;
    /**
     * Quest ids from the dependson_quests field. Only getBoostProperty fills this list, and it is
     * empty by default, in which case isAvailable returns false.
     */
    public List<String> dependsOnQuests;

    public BoostProperty(){
        dependsOnQuests = new ArrayList<String>();
    }


    public static BoostProperty getBoostProperty(String assetName){
        BoostProperty boostProperty = new BoostProperty();
        String[] res = getPropertyFromAssetProperties(assetName, "enabled");
        if(res != null && res.length >=2 && res[1].equals("true")){
            boostProperty.enabled = true;
        }

        // All parsing shares one try block, so the first malformed value stops it. Fields already
        // parsed keep their new values, the rest keep their defaults, the error is logged, and the
        // partly filled object is still returned.
        try {
            if(boostProperty.enabled){
                res = getPropertyFromAssetProperties(assetName, "multiplier");
                if (res != null && res.length >= 2) {
                    boostProperty.multiplier = Float.parseFloat(res[1]);
                }

                res = getPropertyFromAssetProperties(assetName, "duration");
                if (res != null && res.length >= 2) {
                    boostProperty.duration = Integer.parseInt(res[1]);
                }

                // The cost field holds two values, as in cost:RESOURCE:amount, and is read twice.
                // The resource name goes through valueOf, which throws for an unknown name and
                // ends the parse. The amount is taken only when a third part exists.
                res = getPropertyFromAssetProperties(assetName, "cost");
                if (res != null && res.length >= 2) {
                    boostProperty.costResource = DbResource.Resource.valueOf(Utility.toUpperCase(res[1]));
                }

                res = getPropertyFromAssetProperties(assetName, "cost");
                if (res != null && res.length >= 3) {
                    boostProperty.costAmount = Integer.parseInt(res[2]);
                }

                // Every part after the field name is one quest id, so dependson_quests:a:b yields
                // [a, b].
                res = getPropertyFromAssetProperties(assetName, "dependson_quests");
                if (res != null && res.length >= 2) {
                    for (int i = 1; i < res.length; i++) {
                        boostProperty.dependsOnQuests.add(res[i]);
                    }
                }
            }
        }catch (Exception e){
            Log.e("BoostProperty:","exception while parsing");
            e.printStackTrace();
        }
        return boostProperty;
    }

    /**
     * True only when the boost is enabled and at least one active quest's id appears in
     * dependsOnQuests.
     */
    public boolean isAvailable(){
        if (enabled) {
            for (Quest quest : Quest.activeQuests) {
                if (dependsOnQuests.contains(quest.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses only the first AssetProperty returned. It splits that value on ';' into fields and each
     * field on ':', then returns the whole split array of the first field whose name at index 0
     * matches. For example, "enabled:true;cost:AXE:3" with field "cost" gives [cost, AXE, 3]. It
     * returns null when no field with a value part matches.
     */
    public static String[] getPropertyFromAssetProperties(String assetName, String field){
        List<AssetProperty> assetPropertyList= AssetProperty.getValue(assetName, 1, "boost_properties");
        if(assetPropertyList!=null && assetPropertyList.size()>0) {
            AssetProperty assetProperty = assetPropertyList.get(0);
            String[] fieldList = assetProperty.value.split(";");
            for(String fieldPairs: fieldList){
                String[] fieldPair = fieldPairs.split(":");
                if(fieldPair != null && fieldPair .length >= 2 && fieldPair[0].equals(field)){
                    return fieldPair;
                }
            }
        }
        return null;
    }
}
