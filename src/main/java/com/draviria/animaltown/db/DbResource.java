/*
 * Maps rows of the resources table to a Resource enum constant and exposes each one as a game
 * item, while the nested enum resolves names, localized labels and texture assets for each
 * resource kind. A DbResource turns its id into a constant lazily via getResource, and most of its
 * item methods delegate to that constant. The enum caches assets and its location or base
 * counterpart on first use, reading Config.CURRENT_LOCATION at that moment, so the static
 * disposeOnFinish must run before those caches can follow a different location. Adding a quantity
 * either edits a caller-supplied change map or updates the user's count directly.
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
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.Size;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem {

    /**
     * Column name matching the id field's columnName, for use when building queries.
     */
    public static String RESOURCEID_COLUMN_NAME = "resource_id";

    @DatabaseField(columnName = "resource_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    private String description;//camel case plural

    @DatabaseField
    public transient int version;

    /**
     * Enum constant for id, filled on the first getResource call and reused after that.
     */
    private Resource resource;

    public static enum Resource {

        /**
         * The first string is the key for the singular localized name and the second the key for
         * the plural; they can differ from the constant name, e.g. CHEER uses "spirit" while
         * getAbsoluteName still yields "cheer".
         */
        SILVER("silver" , "Silver"), GOLD("gold" , "Gold"),
        CHEER("spirit" , "Spirit"), AXE("machete" , "Machete"), XP("xp" , "Xp"),
        HAPPINESS("courage" , "Courage"), ENERGY("energy" , "Energy");

        private Size dimensions = null;
        private TextureAsset marketRewardIcon = null;
        private TextureAsset largeResourceIcon = null;
        /**
         * Market icons cached per requested quantity, filled by getMarketAsset and emptied by
         * disposeOnFinish.
         */
        private Map<Integer, TextureAsset> resourceLimitAssets = new HashMap<Integer, TextureAsset>();
        /**
         * Exclusive shop plans for this resource, loaded once on the first cache miss in
         * getMarketAsset.
         */
        private List<Plan> plans;

        private String defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS+"/loading_collectable_market.png";
        private String defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
        private UiAsset shopHeaderAsset;


        private transient String name ;
        private transient String description;

        private Resource() {
            name = getAbsoluteName();
            description = name;
        }

        private Resource(String name , String description) {
            this.name = name;
            this.description = description;


        }
        /**
         * Location-specific and base counterparts, resolved lazily from the current location;
         * disposeOnFinish resets them on every constant.
         */
        private Resource locationResource;
        private Resource baseResource;

        public Resource getLocationResource() {
            if (locationResource == null) {
                locationResource = Config.CURRENT_LOCATION.getLocationResource(this);
            }
            return locationResource;
        }
        
        public Resource getBaseResource() {
            if (baseResource == null) {
                baseResource = Config.CURRENT_LOCATION.getBaseResource(this);
            }
            return baseResource;
        }
        
        public String getPlanName() {
            return "exclusive_" + getAbsoluteName();
        }
        
        /**
         * Picks the market icon tier for a quantity: the index counts leading plans whose quantity
         * of this resource is below resourceCount and stops at the first plan that covers it. With
         * plan quantities 100, 500 and 1200 and a count of 600 the index is 2, giving region
         * "2-silver" for SILVER when it is its own base resource. Each count's asset is cached
         * after the first lookup.
         */
        public TextureAsset getMarketAsset(int resourceCount) {
            if (!resourceLimitAssets.containsKey(resourceCount)) {
                if (plans == null) {
                    plans = Shop.getExclusivePlanList(getPlanName());
                }
                
                int index = 0;
                for (Plan plan : plans) {
                    if (plan.getResourceQuantity(this) < resourceCount) {
                        index++;
                    } else {
                        break;
                    }
                }
                
                //the asset index is capped at 4
                if (index > 4) {
                    index = 4;
                }
                
                // Base resources use the shared "resource" pack; others come from the current
                // location's pack under the same region pattern.
                if (isBaseResource()) {
                    resourceLimitAssets.put(resourceCount, PackedAsset.get("resource", index + "-" + getAbsoluteName()));
                } else {
                    resourceLimitAssets.put(resourceCount, PackedAsset.get(Config.CURRENT_LOCATION.getPackFileName(), index + "-" + getAbsoluteName()));
                }
            }
            return resourceLimitAssets.get(resourceCount);
        }

        /**
         * Lowercased enum constant name, independent of the name and description strings; used to
         * build asset and parameter keys.
         */
        public String getAbsoluteName() {
            return Utility.toLowerCase(name());
        }

        public String getName() {
            // Looks up localized text keyed by the uppercased name string, e.g. CHEER looks up
            // "SPIRIT", then lowercases it.
            if (description != null)  return Utility.toLowerCase(UiText.getUiText(name.toUpperCase(Locale.ENGLISH)).getText());
            return getAbsoluteName();
        }

        public String getCamelName() {
            if (name != null) {
                String localName = UiText.getUiText(name.toUpperCase(Locale.ENGLISH)).getText();
                // Capitalizes the first character of the localized text and lowercases the rest,
                // so "MACHETE" becomes "Machete".
                return Utility.toUpperCase(localName.substring(0, 1)) + Utility.toLowerCase(localName.substring(1));
            }
            return getAbsoluteName();
        }

        public String getCamelNamePlural() {
            // Uses the description string as the text key, so the plural label comes from a
            // different key than getName.
            if (description != null)  return UiText.getUiText(description.toUpperCase(Locale.ENGLISH)).getText();
            return getAbsoluteName();
        }

        public String getDisplayCamelPlural() {
            switch (this) {
                // Only AXE gets an extra "s"; every other constant returns the plural label
                // unchanged.
                case AXE:
                    return getCamelNamePlural() + "s";
            }
            return getCamelNamePlural();
        }

        private boolean isBaseResource() {
            // True when the current location maps this constant to itself as its base resource.
            return this == getBaseResource();
        }

        public UiAsset getShopHeaderAsset() {
            if (shopHeaderAsset == null) {
                if (isBaseResource()) {
                    // Built once; base resources read from the shared shop category pack, others
                    // from the current location's pack.
                    shopHeaderAsset = new UiAsset("category_shop2", "shop-" + getAbsoluteName() + "display", 0, 0);
                } else {
                    shopHeaderAsset = new UiAsset(Config.CURRENT_LOCATION.getPackFileName(), "shop-" + getAbsoluteName() + "display", 0, 0);
                }
            }
            return shopHeaderAsset;
        }

        public UiAsset getHudAsset(UiAsset.UiAssetType type) {
            // Not cached: a new asset is built on each call, with the region name shaped by the
            // given type.
            String packName = isBaseResource() ? "hud" : Config.CURRENT_LOCATION.getPackFileName();
            return new UiAsset(packName, type.getFileName("a-" + getAbsoluteName() + "Data"), 0, 0);
        }

        public PackedAsset getMarketTabAsset(UiAsset.UiAssetType uiType) {
            String packName = isBaseResource() ? "resources_shop2" : Config.CURRENT_LOCATION.getPackFileName();
            // Also built on each call; base resources use the shared shop resources pack at the
            // configured icon size.
            return PackedAsset.get(packName, uiType.getFileName(getAbsoluteName() + "-button-large"), Config.RESOURCE_ICON_WIDTH, Config.RESOURCE_ICON_HEIGHT);
        }
        
        public TextureAsset getDooberTextureAsset() {
            // Path comes from the lowercased constant name, e.g. GOLD resolves to gold_last.png in
            // the doobers folder, drawn at 64 by 64.
            return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(name()) + "_last.png", 0, 0, 64, 64, true); 
        }
        
        public TextureAsset getDefaultDooberTextureAsset() {
            
                return TextureAsset.get(defaultimagePathDoobers, 0, 0, 64, 64, true);
             
        }
        
        public TextureAsset getInventoryTextureAsset() {
            // Always the tier-0 region from the shared resource pack, whatever the current
            // location is.
            return PackedAsset.get("resource", "0-" + getAbsoluteName()); 
        }
        
        public TextureAsset getDefaultInventoryTextureAsset() {
            
            return TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, false);
         
        }
        
        public TextureAsset getLargeResourceIcon() {
            if (largeResourceIcon == null) {
                // Size comes from the per-resource icon dimensions table; created once and reused
                // until disposeOnFinish.
                largeResourceIcon = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/"+ Utility.toLowerCase(name()) + "_button_large.png", 0, 0,  getIconDimensions().getWidth(), getIconDimensions().getHeight(), false);
            }
            return largeResourceIcon;
        }

        public Size getIconDimensions() {
            if (dimensions == null) {
                dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
            }
            return dimensions;
        }

        public TextureAsset getMarketRewardIcon() {
            if (marketRewardIcon == null) {
                // Small shop icon named from the lowercased constant name, cached after the first
                // call.
                marketRewardIcon = PackedAsset.get("category_shop2", "shop-" + Utility.toLowerCase(name()) + "-small");
            }
            return marketRewardIcon;
        }

        /**
         * Drops this constant's cached assets and plans, and also the location and base caches of
         * every constant, so the next lookups reread the current location.
         */
        public void disposeOnFinish() {
            dimensions = null;
            largeResourceIcon = null;
            marketRewardIcon = null;
            shopHeaderAsset = null;
            resourceLimitAssets.clear();
            if (plans != null) {
                plans.clear();
                plans = null;
            }
            for (Resource resource : Resource.values()) {
                resource.locationResource = null;
                resource.baseResource = null;
            }
        }
        
        /**
         * Divides the gold parameter by this resource's parameter, both parsed as floats; with
         * gold 10 and resource 2 the rate is 5. A resource value of zero returns 0 instead of
         * dividing.
         */
        public float getGoldExchangeRate() {
            float goldXValue = Float.parseFloat(AssetHelper.getGameParameter("tapjoy_gold").value);
            float resourceExchangeRate = Float.parseFloat(AssetHelper.getGameParameter("tapjoy_" + Utility.toLowerCase(getAbsoluteName())).value);
            if (resourceExchangeRate == 0) return 0f;
            return goldXValue  / resourceExchangeRate;
        }

        public int getUserCurrentQuantity() {
            return User.getResourceCount(this);
        }

        public UiAsset getResourceRewardIcon() {
            UiAsset asset;
            // XP, HAPPINESS and CHEER all get the cheer icon through the default branch.
            switch (this) {
                case AXE:
                    asset = UiAsset.AXE_REWARD_ICON;
                    break;

                case GOLD:
                    asset = UiAsset.GOLD_REWARD_ICON;
                    break;

                case SILVER:
                    asset = UiAsset.SILVER_REWARD_ICON;
                    break;

                case ENERGY:
                    asset = UiAsset.ENERGY_REWARD_ICON;
                    break;

                default:
                    asset = UiAsset.CHEER_REWARD_ICON;
                    break;
            }
            
            return asset;
        }

    }

    /**
     * Case-insensitive match against constant names, so "cheer" matches but the name string
     * "spirit" does not.
     */
    public static boolean isResource(String key) {
        for (Resource resource : Resource.values()) {
            if ((resource).name().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    DbResource(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * No-argument constructor for OrmLite to build rows read from the table.
     */
    public DbResource() {

    }

    /**
     * Resolves the id once; valueOf throws IllegalArgumentException when the uppercased id matches
     * no constant.
     */
    public Resource getResource() {
        if (resource == null) {
            resource = Resource.valueOf(Utility.toUpperCase(id));
        }
        return resource;
    }

    /**
     * XP and HAPPINESS have no HUD button here and return null.
     */
    public static WidgetId getWidgetId(DbResource.Resource resource) {
        switch (resource) {
            case AXE:
                return WidgetId.AXE_BUTTON;
            case GOLD:
                return WidgetId.GOLD_BUTTON;
            case SILVER:
                return WidgetId.SILVER_BUTTON;
            case ENERGY:
                return WidgetId.ENERGY_BUTTON;
            case CHEER:
                return WidgetId.CHEER_BUTTON;
            default:
                return null;
        }
    }

    public static DbResource findById(String id) {
        return AssetHelper.getDbResource(id);
    }
    /**
     * Unlike findById this skips the database and maps the id straight to a constant, throwing for
     * unknown ids.
     */
    public static Resource findByResourceId(String id) {
        return Resource.valueOf(Utility.toUpperCase(id));
    }

    /**
     * Resets the caches of every enum constant, including the shared location and base lookups.
     */
    public static void disposeOnFinish() {
        for(Resource resource : Resource.values()) {
            resource.disposeOnFinish();
        }
    }

    @Override
    public int getAdjustedTimeCost() {
        return 0;
    }

    @Override
    public Map<Resource, Integer> addToUserGameItem(int quantity, Map<Resource, Integer> resourcesChange, JamPopup.JamPopupSource source, String locationId) {
        Resource gameItemId = getResource();
        resourcesChange.put(gameItemId, quantity);
        return resourcesChange;
    }

    @Override
    public void addToUserGameItem(int quantity) {
        // Applies the quantity to the user's stored count at once.
        User.updateResourceCount(getResource(), quantity);
    }

    @Override
    public Map<Resource, Integer> reduceFromUserGameItem(int quantity, Map<Resource, Integer> resourcesChange, boolean sendLog) {
        Resource gameItemId = getResource();
        resourcesChange.put(gameItemId, -quantity);
        return resourcesChange;
    }

    @Override
    public Vector2 getDooberTerminationPoint() {
        ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
        Cell cell = hud.getCellByWidgetId(ActiveModeHud.getResourceButton(getResource()));
        return new Vector2(cell.getWidgetX()-cell.getPadLeft(), AssetConfig.scale(20.0F));
    }

    @Override
    public Label.LabelStyle getFloatingTextLabelStyle() {
        // The style name ends in the base resource's lowercased name, so location variants share
        // their base resource's floating text style.
        String locationString = Config.CURRENT_LOCATION.getBaseResource(getResource()).getAbsoluteName();
        return KiwiGame.getSkin().get(Config.SKIN_FLOATING_TEXT_LABEL + "_" + locationString, Label.LabelStyle.class);
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getPurchaseCost() {
        return 1;
    }

    @Override
    public TextureAsset getTextureAsset() {
        return getInventoryTextureAsset();
    }

    @Override
    public TextureAsset getDooberTextureAsset() {
        return getResource().getDooberTextureAsset();
    }

    @Override
    public TextureAsset getDefaultDooberTextureAsset() {
        return getResource().getDefaultDooberTextureAsset();
    }

    @Override
    public TextureAsset getInventoryTextureAsset() {
        return getResource().getInventoryTextureAsset();
    }

    @Override
    public TextureAsset getDefaultInventoryTextureAsset() {
        return getResource().getDefaultInventoryTextureAsset();
    }

    @Override
    public GameItemType getGameItemType() {
        return GameItemType.RESOURCE;
    }

    @Override
    public int getUserCurrentQuantity() {
        return User.getResourceCount(getResource());
    }

    @Override
    public boolean isLimitReached(int quantity) {
        return false;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Same case-insensitive check on constant names as isResource.
     */
    public static boolean contains(String idString) {
        for (Resource resource: Resource.values()) {
            if (resource.name().equalsIgnoreCase(idString))
                return true;
        }
        return false;
    }
    @Override
    public Doober throwDooberAroundTileActor(TileActor source, int dooberCount) {
        return null;
    }

    /**
     * XP and HAPPINESS fall back to the silver slot image.
     */
    public static UiAsset getImage3(DbResource.Resource resource) {
        switch (resource){
            case SILVER:
                return UiAsset.SLOT_SILVER3;
            case GOLD:
                return UiAsset.SLOT_GOLD3;
            case CHEER:
                return UiAsset.SLOT_CHEER3;
            case AXE:
                return UiAsset.SLOT_AXE3;
            case ENERGY:
                return UiAsset.SLOT_ENERGY3;
            default:
                return UiAsset.SLOT_SILVER3;

        }

    }

    /**
     * XP and HAPPINESS fall back to SLOT_SILVER3 rather than a button asset.
     */
    public static UiAsset getButtonImage(DbResource.Resource resource) {
        switch (resource){
            case SILVER:
                return UiAsset.SILVER_BUTTON;
            case GOLD:
                return UiAsset.GOLD_BUTTON;
            case CHEER:
                return UiAsset.CHEER_BUTTON;
            case AXE:
                return UiAsset.AXE_BUY_BUTTON;
            case ENERGY:
                return UiAsset.ENERGY_BUY_BUTTON;
            default:
                return UiAsset.SLOT_SILVER3;

        }
    }
}
