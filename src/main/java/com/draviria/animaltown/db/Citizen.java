/*
 * Maps a row of the citizens table and keeps one static registry of the citizen actors placed on
 * the map. initialize builds an actor for a citizen, adds it to the game stage and records it
 * under its citizen. remove drops an actor again and deletes the citizen's entry once its last
 * actor is gone. isUnlocked and count read that registry, so they only reflect actors created
 * through initialize and not yet removed. Asset links come from AssetHelper lookups in the game
 * database, and equality and hashing use the id alone, so separately loaded instances share one
 * registry entry.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

    @DatabaseField(columnName = "citizen_id", id = true)
    public String id;
    @DatabaseField
    int version;
    @DatabaseField
    private String name;
    @DatabaseField
    public String imageZipMd5;
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX = 1;
    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY = 1;

    private TextureAsset marketTextureAsset;
    /**
     * Cached after the first lookup in getProducerAsset that finds a match; while it stays null,
     * the lookup runs again on every call.
     */
    private Asset producerAsset;
    /**
     * Collection of all the citizens loaded on the map.
     * Add to it upon creation of citizens and decrease when citzens are released.
     */

    private static Map<Citizen, Set<CitizenActor>> allCitizens =  new HashMap<Citizen, Set<CitizenActor>>();

    /**
     * Resolves the citizen linked to an asset through the game database, and returns null when the
     * asset has no citizen link.
     */
    public static Citizen getCitizen(Asset assetCitizen) {
        AssetCitizen mappedAssetCitizen = AssetHelper.getAssetCitizen(GenericDbHelper.DbType.GAME_DB, assetCitizen);
        return (mappedAssetCitizen != null) ? mappedAssetCitizen.getCitizen() : null;
    }

    public Asset getProducerAsset(GenericDbHelper.DbType dbType){
        if ( producerAsset == null ){
            List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(GenericDbHelper.DbType.GAME_DB,this);
            for ( AssetCitizen assetCitizen : assetCitizens ){
                // The break leaves only the category loop, so the outer loop goes on and a later
                // link whose asset matches a producer category replaces an earlier one.
                for ( Config.AssetCategoryName category : Config.CITIZEN_PRODUCER_CATEGORY ) {
                    if ( assetCitizen.getAsset().getAssetCategory().equals(category, false) ) {
                        producerAsset = assetCitizen.getAsset();
                        break;
                    }
                }
            }
        }
        return producerAsset;
    }

    public String getName() {
        return name;
    }

    /**
     * Unites the actors of every asset linked to this citizen, and an actor shared between assets
     * appears once in the set; with no links the result is null, not an empty set.
     */
    public Set<PlaceableActor> getAllAssociatedActors() {
        List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(GenericDbHelper.DbType.GAME_DB,this);
        if ( assetCitizens != null && !assetCitizens.isEmpty()) {
            Set<PlaceableActor> allAssociatedActors = new HashSet<PlaceableActor>();
            Iterator assetCitizensIterator = assetCitizens.iterator();
            while( assetCitizensIterator.hasNext()) {
                AssetCitizen assetCitizen = (AssetCitizen) assetCitizensIterator.next();
                allAssociatedActors.addAll( UserAsset.getActors(assetCitizen.getAsset(),false) );
            }
            return allAssociatedActors;
        }else{
            return null;
        }
    }

    /**
     * Unknown citizens or actors are ignored; deleting the emptied set is what makes isUnlocked
     * turn false once the last actor of this citizen is gone.
     */
    public void remove(CitizenActor citizenActor) {
        if ( allCitizens.containsKey(this)){
            allCitizens.get(this).remove(citizenActor);
            if (allCitizens.get(this).isEmpty()){
                allCitizens.remove(this);
            }
        }
    }

    /**
     * Totals actors over all citizen types; for example, 3 actors of one citizen and 2 of another
     * give 5.
     */
    public static int count() {
        int count = 0;
        Iterator<Citizen> getKeysIterator = allCitizens.keySet().iterator();
        while (getKeysIterator.hasNext()){
            Citizen currentKey = getKeysIterator.next();
            count+=allCitizens.get(currentKey).size();
        }
        return count;
    }

    public boolean isUnlocked() {
        return allCitizens.containsKey(this);
    }

    public CitizenActor initialize( CitizenProducerActor  citizenProducerActor, TileActor tileActor,Class cName) {
        // Without a waving animation no actor is built, added to the stage or registered, and the
        // method returns null.
        SpriteAnimation citizenWave = SpriteAnimation.getAnimation(this, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
        if ( citizenWave != null ){

            // The requested actor class must expose this constructor; any failure in the lookup,
            // in construction or in the cast to CitizenActor falls back to a plain CitizenActor
            // with the same arguments.
            Class [] constructorArguments = new Class[] {Citizen.class,TextureAsset.class,SpriteAsset.class,TileActor.class, CitizenProducerActor.class,boolean.class};
            //TODO: test assumption that if the type of actor class is different from Citizen Actor,
            //it will have same constructor
            CitizenActor citizenActor = null;
            try{
                Constructor  constructor =  cName.getConstructor(constructorArguments);
                citizenActor = (CitizenActor) constructor.newInstance(this, citizenWave.getAsset(false), LoaderSpriteAsset.getLoadingAsset(),tileActor, citizenProducerActor , false);
            }
            catch(Exception e){
                citizenActor = new CitizenActor(this, citizenWave.getAsset(false), LoaderSpriteAsset.getLoadingAsset(),tileActor, citizenProducerActor , false);
            }

            citizenActor.setTilesX(numTilesX);
            citizenActor.setTilesY(numTilesY);
            KiwiGame.gameStage.addPlaceableActor(citizenActor);
            // The first actor of a citizen creates its set and later ones join it; adding an actor
            // already present leaves the set unchanged.
            if (!allCitizens.containsKey(this)){
                allCitizens.put(this, new HashSet<CitizenActor>());
            }
            allCitizens.get(this).add(citizenActor);
            return citizenActor;
        }else {
            return null;
        }
    }


    public TextureAsset getMarketTextureAsset() {
        if (marketTextureAsset == null) {
            // Built once from the id, so an id x gives citizens/x_market.png at the market item
            // dimensions, then reused on later calls.
            marketTextureAsset = TextureAsset.get("citizens/" + id + "_market.png", 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
        }
        return marketTextureAsset;
    }

    public TextureAsset getProducerAssetMarketTextureAsset(){
        return getProducerAsset(GenericDbHelper.DbType.GAME_DB).getMarketTextureAsset();
    }

    public String getImageMd5() {
        // A null stored hash reads as an empty string.
        return imageZipMd5 == null ? "" : imageZipMd5;
    }

    @Override
    public int hashCode() {
        // Derived from the id alone to match equals; a null id hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of instanceof, a subclass instance with the same id compares equal to a Citizen.
        if (!(obj instanceof Citizen))
            return false;
        Citizen other = (Citizen) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * Empties the registry, after which count returns 0 and isUnlocked is false for every citizen.
     */
    public static void disposeOnFinish(){
        allCitizens.clear();
    }

    public static Map getAllCitizens(){
        // Returns the registry itself, so changes made through it alter the shared state that
        // count and isUnlocked read.
        return allCitizens;
    }

}
