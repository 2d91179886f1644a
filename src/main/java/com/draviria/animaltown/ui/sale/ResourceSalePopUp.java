/*
 * Popup that advertises the resource with the best current discount. It shows a small and a larger
 * pile of that resource, with an arrow between them and a percentage badge. The static entry point
 * first fills the popup definition's placeholders with the resource name and percentage. It then
 * schedules the popup, but only when both the definition and a discounted plan item exist. The
 * constructor builds the content at once and looks the best item up again.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

public class ResourceSalePopUp extends BaseResourceSalePopUp {
  public static String RESOURCE_SALE_POPUP_ID = "resource_sale";
  public static String SALE_ASSETS_PATH = "ui/sale/";

  public ResourceSalePopUp(PopupDefinition popupDefinition) {
    super(WidgetId.RESOURCE_SALE_POPUP, popupDefinition);
    initializeContent();
  }

  @Override
  protected void initializeContent() {
    // The same best-discounted item sets the art, the badge percentage and backedRes, so all three
    // agree.
    PlanItem bestDiscountedPlanItem = PlanItem.getBestDiscountedItem();
    backedRes = bestDiscountedPlanItem.getDBResource().getResource();
    String resName = bestDiscountedPlanItem.getDBResource().getResource().getAbsoluteName();
    TextureAssetImage origAxeImage = null, moreAxeImage = null;
    // The checks on the absolute name run in this order, so a name containing both axe and gold
    // gets the axe art. Any name matching none of the three gets the spirit art.
    if(resName.contains("axe")) {
      origAxeImage = new TextureAssetImage(UiAsset.AXE_2_ITEMS);
      moreAxeImage = new TextureAssetImage(UiAsset.AXE_5_ITEMS);
    } else if(resName.contains("gold")) {
      origAxeImage = new TextureAssetImage(UiAsset.GOLD_2_ITEMS);
      moreAxeImage = new TextureAssetImage(UiAsset.GOLD_5_ITEMS);
    } else if(resName.contains("silver")) {
      origAxeImage = new TextureAssetImage(UiAsset.SILVER_2_ITEMS);
      moreAxeImage = new TextureAssetImage(UiAsset.SILVER_5_ITEMS);
    } else {
      origAxeImage = new TextureAssetImage(UiAsset.SPIRIT_2_ITEMS);
      moreAxeImage = new TextureAssetImage(UiAsset.SPIRIT_5_ITEMS);
    }
    setRequiredImage(origAxeImage);
    setRequiredImage(moreAxeImage);
    origAxeImage.setX(AssetConfig.scale(30));
    origAxeImage.setY(AssetConfig.scale(50));

    moreAxeImage.setX(AssetConfig.scale(275));
    // The larger pile's Y is the smaller pile's Y minus 20 scaled units, so moving the small pile
    // moves both.
    moreAxeImage.setY(origAxeImage.getY() - AssetConfig.scale(20));
    TextureAssetImage rightArrow = new TextureAssetImage(UiAsset.RED_ARROW);
    rightArrow.setX(AssetConfig.scale(163));
    rightArrow.setY(AssetConfig.scale(115));
    Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(bestDiscountedPlanItem.getSalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
    // The badge is placed from the larger pile's position and height and the sale icon's size, so
    // it follows that pile.
    iconSaleGroup.setX(moreAxeImage.getX() + UiAsset.SALE_ICON.getWidth() / 2 - AssetConfig.scale(30));
    iconSaleGroup.setY(moreAxeImage.getY() + moreAxeImage.getHeight() - UiAsset.SALE_ICON.getHeight() / 2 - AssetConfig.scale(15));
    infoTile.addActor(origAxeImage);
    infoTile.addActor(rightArrow);
    infoTile.addActor(moreAxeImage);
    infoTile.addActor(iconSaleGroup);
  }

  /**
   * Schedules rather than shows at once, and only when the popup definition and a discounted plan item exist.
   */
  public static void addResourceSalePopUp() {
    PopupDefinition popupDefinition = getPopupDefinition();
    if(popupDefinition != null && PlanItem.getBestDiscountedItem() != null) {
      PopupGroup.getInstance().schedulePopup(new ResourceSalePopUp(popupDefinition));
    }
  }

  private static PopupDefinition getPopupDefinition() {
    PopupDefinition pd = AssetHelper.getInstance(PopupDefinition.class, RESOURCE_SALE_POPUP_ID);
    PlanItem pi = PlanItem.getBestDiscountedItem();
    if(pi != null && pd != null){
    // In the title and description, YY becomes the upper-cased resource name. In the description,
    // XX becomes the sale percentage. replaceAll reads these as regular expressions, and plain
    // letters like these match literally.
    String resourceName = Utility.toUpperCase(pi.getDBResource().getResource().getName());
    pd.title = pd.title.replaceAll("YY", resourceName);
    pd.description = pd.description.replaceAll("YY", "" + resourceName);
    pd.description = pd.description.replaceAll("XX", ""+ pi.getSalePercentage());
    }
    return pd;
  }

}
