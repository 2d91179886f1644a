/*
 * Builds a single reward tile for a bundle, showing either a market asset or a resource amount
 * with a picture and a two-line caption of quantity and name. The constructors only store data,
 * and init must be called to build the tile's actors. The background switches to a Christmas tile
 * when GameParameter.useChristmasUI is set.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.VerticalContainer;

public class BundleItem extends VerticalContainer{

    /**
     * Exactly one of asset or resource is set, depending on which constructor was used, and
     * getImage and initVerticalContainer branch on it.
     */
    private Asset asset = null;
    private DbResource resource;
    private int quantity;
    private int extraWidth = 0;
    private String title;

    public BundleItem(DbResource resource, int quantity){
        super();
        this.resource = resource;
        this.quantity = quantity;
        extraWidth = 0;
    }

    /**
     * extraWidth widens the tile by scale(extraWidth) and cuts the label's left padding by the
     * same amount, so the label stays where it was relative to the wider tile.
     */
    public BundleItem(DbResource resource, int quantity, int extraWidth){
        this(resource, quantity);
        this.extraWidth = extraWidth;
    }

    public BundleItem(Asset asset, int quantity){
        super();
        this.asset = asset;
        this.quantity = quantity;
        extraWidth = 0;
    }

	/**
	 * Nothing is drawn until this is called, because the constructors add no actors.
	 */
	public void init() {
		initVerticalContainer();
	}

    /**
     * Resources take their picture from the nearest floor plan for the quantity. For example, plan
     * id 5 gives the names "plan-5" and "plan-4" in the resources_shop2 pack.
     */
    private TextureAssetImage getImage(){
        TextureAssetImage image = null;
        if (asset != null){
            image = new TextureAssetImage(asset.getMarketTextureAsset());
            image.setScaleX(0.9f);
            image.setScaleY(0.9f);
        }else if(resource !=null){
            Plan plan = Plan.getNearestFloorPlan(resource, quantity);
            String name = "plan-"+plan.id;
            String regionName = "plan-"+(plan.id-1);
            PackedAsset packedAsset = PackedAsset.get("resources_shop2", name, regionName);
            image = new TextureAssetImage(packedAsset);
            image.setScaleX(0.7f);
            image.setScaleY(0.7f);
        }
        return image;
    }

    private void initVerticalContainer(){
        UiAsset bundleItemBackground;
		if(GameParameter.useChristmasUI){
			bundleItemBackground = UiAsset.SALE_ITEM_TILE_LARGE_CHRISTMAS;
		}else{
			bundleItemBackground = UiAsset.BACKGROUND_REWARD;
		}

        // The tile is 40 scaled units taller than its background, which leaves room for the
        // caption.
        this.setWidth(bundleItemBackground.getWidth() + AssetConfig.scale(extraWidth));
        this.setHeight(bundleItemBackground.getHeight() + AssetConfig.scale(40));
        if (asset != null){
            // For names longer than 7 characters, the first 8 are kept, so "Strawberry" with
            // quantity 3 becomes "3\nStrawber..". No plural s is added in this branch.
            if (asset.name.length() > 7){
                title = quantity +"\n"+ asset.name.substring(0, 8) + "..";
            } else if (quantity > 1) {
                // A short name is pluralised by adding s, so "Cow" with quantity 2 reads
                // "2\nCows".
                title = quantity + "\n" + asset.name + "s";
            } else {
                title = quantity + "\n" + asset.name;
            }

            // Overrides the caption above when the asset is named like the energy resource, giving
            // for example "1\nRefill".
            if(asset.name.equalsIgnoreCase(DbResource.Resource.ENERGY.name())){
                title = getTitleForEnergyResource(quantity);
            }
        }else if(resource !=null){
            title = quantity +"\n"+ IntlTranslation.getTranslation(resource.getName());

            if(resource.getName().equalsIgnoreCase(DbResource.Resource.ENERGY.name())){
                title = getTitleForEnergyResource(quantity);
            }

            // The machete check runs last, so it wins over the generic and energy captions. It
            // compares the resource name with the localised machete text.
            if(resource.getName().equalsIgnoreCase(UiText.MACHETE.getText())){
                title = getTitleForMacheteResource(quantity);
            }
        }

        TextureAssetImage bgImage = new TextureAssetImage(bundleItemBackground);
        // The background is drawn at 1.3 scale.
        bgImage.setScaleY(1.3f);
        bgImage.setScaleX(1.3f);
        addActor(bgImage);
        TextureAssetImage image = getImage();
        image.setPosition(AssetConfig.scale(40), AssetConfig.scale(95));
        addActor(image);

        Label label = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        label.setAlignment(Align.center, Align.center);
        // The left padding is 40 - extraWidth, so an extraWidth of 10 gives scale(30).
        add(label).expandY().bottom().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(40-extraWidth));
    }

    private String getTitleForEnergyResource(int quantity){
        String title ;
        if(quantity > 1){
            title = quantity +"\nRefills";
        }else{
            title = quantity +"\nRefill";
        }
        return title;
    }

    private String getTitleForMacheteResource(int quantity){
        String title ;
        if(quantity > 1){
            title = quantity +"\n"+ UiText.MACHETE.getText() + "s";
        }else{
            title = quantity +"\n"+ UiText.MACHETE.getText();
        }
        return title;
    }

}
