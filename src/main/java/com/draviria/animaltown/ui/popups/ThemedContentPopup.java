/*
 * Shows a full-screen popup for one content bundle. Its title is the bundle name in upper case
 * followed by "!", and its body is a background picture chosen by the bundle id. Close is the only
 * handled button.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;

public class ThemedContentPopup extends PopUp {

    /**
     * Supplies the name for the title and the id used to build the image paths.
     */
    private ContentBundle bundle;

    public ThemedContentPopup(ContentBundle bundle) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.THEMED_CONTENT_POPUP);
        this.bundle = bundle;
        // Example: a bundle named "spring" gets the title "SPRING!", placed at a scaled height of
        // 410.
        initTitleAndCloseButton(Utility.toUpperCase(this.bundle.name) + "!", (int) AssetConfig.scale(410), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);


        // The static ContentBundle.lastFewDays flag picks the "_hurry_popupbg.png" image over
        // "_popupbg.png". In both cases the path starts with "ui/themed_content/" plus the bundle
        // id, and default_popupbg.png is passed as the second texture.
        add(ContentBundle.lastFewDays ? new TextureAssetImage(TextureAsset.get(
                "ui/themed_content/" + bundle.id + "_hurry_popupbg.png", 0, 0, 758, 385, false),
                TextureAsset.get("ui/themed_content/default_popupbg.png", 0, 0, 753, 385, false), true) :
                new TextureAssetImage(TextureAsset.get("ui/themed_content/" + bundle.id + "_popupbg.png", 0, 0, 758,
                        385, false), TextureAsset.get("ui/themed_content/default_popupbg.png", 0, 0, 753, 385, false),
                        true)).padBottom(AssetConfig.scale(15)).center().expand();


    }


    @Override
    public void click(IWidgetId widgetId) {
        // Only CLOSE_BUTTON is handled; it stashes the popup.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
