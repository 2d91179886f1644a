/*
 * Tile for one ProfilePic that shows the matching asset image over the pic's background, plus its
 * name label. A select marker is added only when the tile is clicked. A click removes the marker
 * from the previously selected widget, records this widget as selected in ProfilePicList and then
 * adds its own marker, so the marker follows the latest clicked tile.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class ProfilePicWidget extends SocialWidget.SocialContentWidget<ProfilePic> {

    public Container container = null;
    public Container con = null;
    Asset asset = null;
    TextureAssetImage image = null;

    TextureAssetImage select_button;

    public ProfilePicWidget(ProfilePic target) {
        super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.PROFILE_PIC);
    }

    @Override
    protected void initializeLayout() {
        // Reuses the existing container if layout runs again.
        if (container == null) {
            container = new Container();
        }
        container.setBackground(target.getBackgroundAsset());
        // Falls back to the default market asset when no Asset matches the pic's id, so the tile
        // always gets an image.
        asset = AssetHelper.getAsset(target.getId()); //create market widget for asset images
        if(asset != null) {
            image = new MarketTextureAssetImage(asset.getMarketTextureAsset());
        } else {
            image = new MarketTextureAssetImage(Asset.getDefaultMarketAsset());
        }
        image.setSize(AssetConfig.scale(144),AssetConfig.scale(144));
        image.setX(AssetConfig.scale(9));
        image.setY(AssetConfig.scale(9));
        container.addActor(image);
        
        // The marker is created here but not added; its y of height minus marker height puts it in
        // the tile's top-left corner.
        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        select_button.setX(0);
        select_button.setY(getHeight() - select_button.getHeight());

        add(container).expand().padRight(AssetConfig.scale(3));
        IntlLabel itemName = new IntlLabel(target.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true);
        add(itemName).expandX().padBottom(AssetConfig.scale(60));
        
    }

    @Override
    public void click(IWidgetId source) {
        switch ((WidgetId)source) {
            case PROFILE_PIC: {
                ProfilePicWidget selectedPicWidget = ProfilePicList.getSelectedPicWidget();
                // Null only before the first selection.
                if(selectedPicWidget != null) {
                    selectedPicWidget.select_button.remove();
                }
                    
                
                // Recording the selection also enables the confirm button before this tile's
                // marker is shown.
                ProfilePicList.setSelectedPicWidget(this);
                
                addActor(select_button);
            }
        }
    }
}
