/*
 * Critter is an ORMLite-mapped row of the "critters" table whose equality and hash depend on its
 * id alone, which lets instances serve as keys of a static registry mapping each unlocked critter
 * to its live CritterActor set. remove, count and isUnlocked read and shrink that registry, and
 * disposeOnFinish empties it. Links to game assets are looked up through AssetHelper's
 * AssetCritter records. Two of those lookups are cached in unpersisted fields: the producer asset
 * is found by matching link categories against Config.CRITTER_PRODUCER_CATEGORY, and the market
 * texture is loaded by id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.CritterActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "critters")
public class Critter extends BaseDaoEnabled<Critter, String> {
    /**
     * Primary key and the only input to equals and hashCode.
     */
    @DatabaseField(columnName = "critter_id", id = true)
    public String id;
    @DatabaseField
    private String name;
    /**
     * Footprint in tiles; both dimensions default to 1 when the column is absent.
     */
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX = 1;
    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY = 1;
    @DatabaseField
    public String imageZipMd5;
    @DatabaseField
    int version;

    /**
     * Not a database column; filled on first getMarketTextureAsset call and reused afterwards.
     */
    private TextureAsset marketTextureAsset;
    /**
     * Not a database column; filled by getProducerAsset once a link in a producer category is
     * found.
     */
    private Asset producerAsset;

    /**
     * Maintains mapping between unlocked(i.e. previously unlocked and currently present) Critters
     * and it's associated actors.
     */
    private static Map<Critter, Set<CritterActor>> allCritters = new HashMap<Critter, Set<CritterActor>>();

    /**
     * Returns Critters associated with a given Asset.
     */
    public static List<Critter> getCritters(Asset productAsset) {
        // Looks up links by asset here, whereas the instance methods look them up by critter.
        List<AssetCritter> assetCritters = AssetHelper.getAssetCritter(productAsset);

        List<Critter> critters = new ArrayList<Critter>();
        for (AssetCritter assetCritter : assetCritters) {
            // Null links are skipped, so the result can be shorter than the link list and is
            // empty, never null, when nothing matches.
            if (assetCritter != null) {
                critters.add(assetCritter.getCritter());
            }
        }

        return critters;
    }

    /**
     * Return Asset associated with this Critter which is a Producer.
     */
    public Asset getProducerAsset() {
        // The cache only sticks once a producer is found; with no matching link the full scan
        // repeats on every call.
        if (producerAsset == null) {
            List<AssetCritter> assetCritters = AssetHelper.getAssetCritters(this);
            for (AssetCritter assetCritter : assetCritters) {
                for (Config.AssetCategoryName cn : Config.CRITTER_PRODUCER_CATEGORY) {
                    if (assetCritter.getAsset().getAssetCategory().equals(cn, false)) {
                        producerAsset = assetCritter.getAsset();
                        break;
                    }
                }
            }
        }
        return producerAsset;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Return Set of Actors of all the Assets associated with this Critter.
     */
    public Set<PlaceableActor> getAllAssociatedActors() {
        List<AssetCritter> assetCritters = AssetHelper.getAssetCritters(this);
        // Returns null rather than an empty set when the critter has no asset links, so callers
        // must check.
        if (assetCritters == null || assetCritters.isEmpty())
            return null;
        // A set, so an actor reachable through two linked assets appears once.
        Set<PlaceableActor> placeableActors = new HashSet<PlaceableActor>();
        for (AssetCritter assetCritter : assetCritters) {
            placeableActors.addAll(UserAsset.getActors(assetCritter.getAsset(), false));
        }
        return placeableActors;
    }
/*
 * Remove the critter actor from allCritters map
 */
    public void remove(CritterActor actor) {
        // Dropping the key when its last actor goes makes isUnlocked false and removes the critter
        // from count.
        if (allCritters.containsKey(this)) {
            allCritters.get(this).remove(actor);
            if(allCritters.get(this).isEmpty()){
            	allCritters.remove(this);
            }
        }
    }
/*
 * Return the number of critter actors over all unlocked critters
 */
    public static int count() {
        int count = 0;
        // Sums actor set sizes, e.g. one critter with 3 actors and another with 1 gives 4.
        for (Critter critter : allCritters.keySet()) {
            count += allCritters.get(critter).size();
        }
        return count;
    }
/*
 * Check whether the critter is unlocked 
 */
    public boolean isUnlocked() {
        // Works for any instance with the same id, because lookup goes through equals and
        // hashCode.
        return allCritters.containsKey(this);
    }
/*
 * Return the market texture asset.
 */
    public TextureAsset getMarketTextureAsset() {
    	if(marketTextureAsset==null){
    		// The image path is built from the id, with a default image and fixed size as the
    		// fallback; the result is kept for later calls.
    		marketTextureAsset = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "critters/" + this.id + "_market.png",
                    Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
    	}
        return marketTextureAsset;
    }
/*
 * return the producer asset market image resource
 */
    public TextureAsset getProducerAssetMarketTextureAsset() {
        // Delegates to the producer asset found by getProducerAsset.
        return this.getProducerAsset().getMarketTextureAsset();
    }

    public String getImageMd5() {
        // A missing checksum is reported as an empty string instead of null.
        if (this.imageZipMd5 == null) {
            return "";
        }

        return this.imageZipMd5;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends on id alone; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Critter))
            return false;
        Critter other = (Critter) obj;
        // Two critters that both have null ids count as equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public static void disposeOnFinish() {
        // After this every critter reads as locked and count returns 0.
        allCritters.clear();
    }
    
    /**
     * return all unlocked past and present critters.
     */
	public static Map getAllCritters() {
		// Hands out the live registry itself, so changes by callers affect isUnlocked and count.
		return allCritters;
	}
}
