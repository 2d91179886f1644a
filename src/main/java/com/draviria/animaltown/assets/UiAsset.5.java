package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class UiAsset extends BaseUiAsset {

    public static UiAsset MENU_SWITCH_LOCATION;

    //neighbour Hud
    public static UiAsset NEIGHBOR_TOWN_BANNER;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset SHOP_GREAT_VALUE_ICON;
    public static UiAsset SOCIAL_KIWI_ICON;

    // Harvest Timer for Neighbours
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;
    public static UiAsset WOODLAND_LOGO;



    /**
     * Replaces the default icon and logo only for the Japanese locale, so it must run after those
     * fields get their defaults or it will be overwritten.
     */
    public static void loadLangSpecificAssets(){
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            SHOP_GREAT_VALUE_ICON = new UiAsset("ui/shop/shop-icongreatvalue-ja.png", 0, 0, 62, 52);
            WOODLAND_LOGO = new UiAsset("ui/common/brightwoodlogo_ja.png", 0, 0, 385, 128);
        }
    }


    public UiAsset(TextureAsset asset) {
        super(asset);
    }

    public UiAsset(String name, String key, int height, int width) {
        super(name, key, height, width);
    }

    public UiAsset(String file, int width, int height, int centerX, int centerY) {
        super(file, width, height, centerX, centerY, false);
    }

    /**
     * Only b and a reach the asset; r and g are ignored and isBackground is always passed as
     * false. Falls back to defaultFile when file does not exist.
     */
    public static UiAsset getUiAsset(String file, String defaultFile, int r, int g, int b, int a, boolean isBackground){
        if(TextureAsset.exists(file)){
            return new UiAsset(file, 0, 0, b, a, false);
        } else {
            return new UiAsset(defaultFile, 0, 0, b, a, false);
        }
    }

    public UiAsset(String file, int r, int g, int b, int a, boolean isBackground) {
        super(file, r, g, b, a, isBackground);
    }

    @Override
    public boolean isLoaded(){
        // Also false while no asset has been attached, which keeps callers from dereferencing
        // null.
        return asset != null && asset.isLoaded();
    }

    @Override
    public int getWidth(){
        return asset.getWidth();
    }

    @Override
    public int getHeight(){
        return asset.getHeight();
    }

    @Override
    public TextureRegion getTextureRegion(){
        // Loads lazily on first access, so this call can block while the texture loads.
        if(asset.getTextureRegion() == null){
            asset.load();
        }
        return asset.getTextureRegion();
    }

    public static UiAsset getSocialIconAsset(String networkName) {
        // The Kiwi network reuses the shared static icon; any other name builds a new asset from
        // the "icon-" prefix on each call.
        if (networkName.equals(SocialNetworkName.KIWI.getName())) {
            return SOCIAL_KIWI_ICON;
        } else {
            return new UiAsset("social", "icon-" + networkName, 0, 0);
        }
    }

    // Looks up one of the static asset fields by its field name
    public static UiAsset getAssetByName(String uiAssetName) {
        try {
            // Reflection on a static field, so null is the receiver; any name that is missing, not
            // static or not a UiAsset ends here as an exception and null is returned.
            return (UiAsset) UiAsset.class.getDeclaredField(uiAssetName).get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears previously registered blocking assets first, so only the visiting HUD assets below
     * block; loading starts only after all are registered.
     */
    public static void initBlockingAssetsWhileVisiting() {
        TextureAsset.clearBlockingAssets();
        NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
        MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();


        // Harvest Timer for Neighbours
        NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();

        TextureAsset.initBlockingAssetsLoading();
    }

    /**
     * Each isLoaded() call is made for its side effect of triggering the load; the results are
     * discarded.
     */
    public static void initializeAssetOnDiffCall() {

        PackedAsset.getTiledAsset(Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, "name", 1, 1).isLoaded();
        BaseTile.initializeAssets();

        GuidedTaskNarrationContainer.getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME).isLoaded();

        LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GREEN).isLoaded();


        PackedAsset.get("packs/a-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }

    public enum UiAssetType {
        HIGHLIGHTED, DEACTIVATED, ACTIVATED;

        /**
         * ACTIVATED uses the bare name; for example "btn" gives "btn-h" when highlighted and
         * "btn-d" when deactivated.
         */
        public String getFileName(String name) {
            switch (this) {
                case HIGHLIGHTED:
                    return name + "-h";
                case DEACTIVATED:
                    return name + "-d";
                default:
                    return name;
            }
        }
    }

}
