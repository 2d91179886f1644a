/*
 * Maps a row of the collectables table and serves it as a game item. Texture paths are built from
 * the lowercased id, user quantities are read and changed through User, and trade values are kept
 * on the instance. Bundle expiry changes two getters: a collectable whose bundle is set but not
 * live shows an expiry text and, if its exchange count is zero, a configured fallback count.
 * computeNormalizedProbabilities turns the trade weights of a list into percentages held in an
 * unpersisted field. The last two helpers pick an asset that yields the collectable and either pan
 * the game view to an owned copy or open the market on it.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * collectable item definition loaded from the collectables table
 */
@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {

	@DatabaseField(columnName = "collectable_id", id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    private String description;
    @DatabaseField(columnName = "exchange_count")
    private int exchangeCount;
    @DatabaseField
    public String imageZipMd5 = null;
    /**
     * Ceiling used by isLimitReached against the user's stored count.
     */
    @DatabaseField(columnName = "max_count")
    public int maxCount = 99;
    @DatabaseField(columnName = "grade")
    public int grade = 0;
    @DatabaseField(columnName = "bundle_id")
    public String bundleid;
    @DatabaseField(columnName = "adjusted_minute_cost")
    public int adjustedMinuteCost = 0;
    @DatabaseField(columnName = "display_order")
    public int displayOrder;
    @DatabaseField(columnName = "trade_unlock_level")
    public int tradeUnlockLevel = 0;
    @DatabaseField(columnName = "trade_probability")
    public int tradeProbability = 0;
    /**
     * Has no DatabaseField, so it is never stored; only computeNormalizedProbabilities sets it.
     */
    public int normalizedProbability = 0;
    /**
     * Comma-separated asset ids; getSourceAssetIdFromSourceList uses only the first entry.
     */
    @DatabaseField(columnName = "source_asset")
    public String sourceAsset;

    /**
     * Fallback images returned by the two default texture getters.
     */
    private String defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/loading_collectable_market.png";
    private String defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
    public static DbResource.Resource exchangeResource = DbResource.Resource.GOLD;

    public static int INVISIBLE_COLLECTABLE_GRADE = 1000;
    public static int TEAM_CHALLENGE_COLLECTABLE_GRADE =1002;
    public static int INDIVIDUAL_CHALLENGE_COLLECTABLE_GRADE =1001;
    /**
     * Cache filled by getSocialReceivableGift.
     */
    private SocialGift receivableSocialGift = null;

    public Collectable() {
    }

    /**
     * Builds an instance outside the database load; fields not passed keep their defaults, such as
     * maxCount 99 and grade 0.
     */
    Collectable(String id, String name, String description, int exchangeCount) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.exchangeCount = exchangeCount;
    }

    public static Collectable findById(String collectableId) {
        return AssetHelper.getCollectableById(collectableId);
    }

    @Override
    public TextureAsset getInventoryTextureAsset() {
        // Same file as getTextureAsset, but requested with the bounds 0, 0, 256, 256.
        return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png", 0, 0, 256, 256, true);
    }

    @Override
    public TextureAsset getTextureAsset() {
        return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png", true);

    }

    @Override
    public TextureAsset getDefaultInventoryTextureAsset() {
        return TextureAsset.get(this.defaultimagePathInventory, 0, 0, 256, 256, true);
    }

    @Override
    public TextureAsset getDooberTextureAsset() {
        return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_doober.png", true);
    }

    @Override
    public TextureAsset getDefaultDooberTextureAsset() {
        return TextureAsset.get(this.defaultimagePathDoobers, true);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public boolean isSocialReceivable() {
        return getSocialReceivableGift() != null;
    }

    public SocialGift getSocialReceivableGift() {
        // Only a gift that qualifies is cached; when none qualifies, the lookup is repeated on
        // every call.
        if (receivableSocialGift == null) {
            SocialGift gift = AssetHelper.SocialHelper.getSocialGift(this);
            // A gift qualifies when it is visible on demand and its quantity is not -1; the cached
            // copy carries the on-demand quantity and a fresh request expiry time.
            if (gift != null && gift.isVisible(SocialGift.GiftVisibility.ON_DEMAND) && gift.quantity != -1)
                receivableSocialGift = new SocialGift(id, gift.onDemandQuantity, SocialGift.SocialGiftType.COLLECTABLE, AssetHelper.SocialHelper.getGiftRequestExpiryTime());
        }
        return receivableSocialGift;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass is used here, so a subclass instance never equals a plain Collectable even with
        // the same id.
        if (getClass() != obj.getClass())
            return false;
        Collectable other = (Collectable) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getImageMd5() {
        return imageZipMd5 == null ? "" : imageZipMd5;
    }

    @Override
    public String getName() {
        // The stored name is passed through translation, while getDescription returns its text
        // untranslated.
        return IntlTranslation.getTranslation(name);
    }

    @Override
    public GameItemType getGameItemType() {
        return GameItemType.COLLECTABLE;
    }

    @Override
    public String getDescription() {
        // No bundle, an empty bundle id or a live bundle keep the stored text; a set bundle that
        // is not live gives the expired text.
        if ( bundleid == null || bundleid.equals("")  || ContentBundle.isLiveBundle(bundleid)) {
            return description;
        }
        return UiText.COLLECTABLE_EXPIRED_TEXT.getText();
    }

    public int getExchangeCount() {
        if (bundleid == null || bundleid.equals("") || ContentBundle.isLiveBundle(bundleid)) {
            return exchangeCount;
        }else {
            // Only a zero count of an expired collectable is replaced; for example, 0 becomes the
            // expired fallback while 5 stays 5.
            if(exchangeCount == 0){
                return Config.EXPIRED_COLLECTABLE_EXCHANGE_COUNT;
            }else{
                return exchangeCount;
            }
        }
    }

    @Override
    public int getUserCurrentQuantity() {
        return User.getCollectableCount(id);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getPurchaseCost() {
        // Returns the raw stored count, without the expiry fallback that getExchangeCount applies.
        return exchangeCount;
    }

    @Override
    public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> levelUpResourceMap,JamPopup.JamPopupSource jampopupsource, String assetid) {
        // The sink category is recorded only when a source is given, while asset_id is put even
        // when null; the returned map is the one passed in.
        Map<String,String>extraAttribs=new HashMap<String, String>();
        if(jampopupsource!=null)
        extraAttribs.put("collectable_sink_category",jampopupsource.getName());
        extraAttribs.put("asset_id",assetid);

        User.addCollectableCount(this, quantity,levelUpResourceMap,extraAttribs);
        return levelUpResourceMap;
    }

    public static boolean isCollectable(String assetId) {
        // Decided by suffix alone, so any id ending in collectable, such as x_collectable, returns
        // true.
        if (assetId.endsWith("collectable")) {
            return true;
        }
        return false;
    }

    @Override
    public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> deductedResourcesMap, boolean markNew) {
        // A NegativeCountException is printed and swallowed, so the caller gets its map back
        // either way.
        try {
            User.reduceCollectableCount(this, quantity, markNew);
        } catch (  User.NegativeCountException e) {
            e.printStackTrace();
        }
        return deductedResourcesMap;
    }

    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getExchangeCount(boolean useDefaultExchangeCount) {
        // The game default applies only when the flag is set and the stored count is zero, and it
        // takes effect before any bundle check. For example, a stored 0 with the flag set gives
        // the parameter value, read with 10 passed as its default; otherwise the bundle-aware
        // getExchangeCount() decides.
        if (useDefaultExchangeCount && this.exchangeCount == 0) {
            return GameParameter.GameParam.DEFAULT_TRADE_EXCHANGE_COUNT.getIntValue(10);
        }
        return this.getExchangeCount();
    }

    /**
     * Integer percentages that round down, so the total can fall short of 100. For example,
     * weights 1, 1 and 1 give 33 each, 99 in all. A list with zero total weight gives every
     * item 0.
     */
    public static void computeNormalizedProbabilities(List<Collectable> availableCollectables) {
        int sum = 0;

        for (Collectable c : availableCollectables) {
            sum += c.tradeProbability;
        }

        for (Collectable c : availableCollectables) {
            // Multiplying before dividing keeps precision: weights 3 and 1 give 75 and 25, whereas
            // dividing first would give 0 for both.
            c.normalizedProbability = sum == 0 ? 0 : c.tradeProbability * 100 / sum;
        }
    }

    @Override
    public int getAdjustedTimeCost() {
        return adjustedMinuteCost;
    }

    @Override
    public Vector2 getDooberTerminationPoint(){
        Cell dto = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
        // x is the cell's widget x minus its left padding, and y is the widget y minus its top
        // padding plus a third of the widget height; both paddings are truncated to int first.
        return new Vector2(dto.getWidgetX() - (int)dto.getPadLeft(), dto.getWidgetY() - (int)dto.getPadTop() + (dto.getWidgetHeight()/3f));
    }

    @Override
    public Label.LabelStyle getFloatingTextLabelStyle() {
        return KiwiGame.getSkin().get(Config.SKIN_FLOATING_TEXT_LABEL + "_specialitems", Label.LabelStyle.class);
    }

    @Override
    public Doober throwDooberAroundTileActor(TileActor tileActor, int x) {
        // No doober is created for a collectable; the result is always null.
        return null;
    }

    @Override
    public void addToUserGameItem(int x) {
        // Adds the quantity with no level-up map and no tracking attributes.
        User.addCollectableCount(this, x, null, null);
    }

    @Override
    public boolean isLimitReached(int count) {
        // Decided by the stored count alone; the count argument does not enter the check.
        return User.getCollectableCount(id) >= maxCount;
    }

    public String getCollectableSourceList(){
        return sourceAsset;
    }
    // get first single asset source for collectable
    public String getSourceAssetIdFromSourceList(){
        if(sourceAsset == null || sourceAsset == ""){
            return null;
        }else {
            // A value of a,b looks up a only, so the result is null when a is unknown even if b is
            // a known asset.
            String sourceAssetArray[] = sourceAsset.split(",");
            if(sourceAssetArray.length > 0){
                Asset asset = AssetHelper.getAsset(sourceAssetArray[0]);
                if(asset != null) return sourceAssetArray[0];
            }
            return null;
        }
    }
    // pan to asset for single source or pan to market item
    public void checkAndPanToAssetOrMarket(String assetIdFromCollectableSource, PopUp pPopUp) {
        // The same reference comparison applies here. Both the pan and the market fallback use
        // the id passed in.
        if(sourceAsset !=null && sourceAsset !=""){
            UserAsset userAsset = null;
            List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(assetIdFromCollectableSource);
            // Only the first owned copy of the asset is considered.
            if(userAssets.size()>0){
                userAsset = userAssets.get(0);
            }
            if( userAsset != null && userAsset.associatedActor != null){
                // The popup is stashed only when a pan or a market jump actually happens.
                if (pPopUp != null) {
                    pPopUp.stash(true);
                }
                PlaceableActor placeableActor = userAsset.getAssociatedActor();
                KiwiGame.gameStage.zoomTo(placeableActor, 0, 1);
                KiwiGame.gameStage.panToActor(placeableActor, 1);
            }else {
                Asset asset = AssetHelper.getAsset(assetIdFromCollectableSource);
                // The market jump needs positive display orders on both the asset and its market
                // category; otherwise nothing happens.
                if (asset != null && asset.getMarketDisplayCategory().displayOrder > 0 && asset.displayOrder > 0) {
                    if (pPopUp != null) {
                        pPopUp.stash(true);
                    }
                    Shop.goToMarket(asset);
                }
            }
        }
    }
}
