/*
 * Resource sale popup that points the player to Tapjoy. It shows the sale resource in an original
 * and a larger amount, with an arrow and a percentage badge. Its main button is VISIT TAPJOY,
 * which stashes the popup. Both the resource and the percentage come from game parameters. check
 * schedules the popup only while the Tapjoy sale is on, after putting the percentage into the
 * definition's title.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class TapjoySalePopup extends BaseResourceSalePopUp {
  public static String TAPJOY_SALE_POPUP_ID = "tapjoy_sale";

  private static final String origin = "tapjoy_sale";
  private int salePercentage = 30;

  public static String SALE_ASSETS_PATH = "ui/sale/";

  public TapjoySalePopup(PopupDefinition popupDefinition) {
    super(WidgetId.TAPJOY_SALE_POPUP, popupDefinition,false);
    initializeContent();
  }

  @Override
  protected void initializeContent() {
    backedRes = getTapjoySaleResource();
    // Image paths come from the resource's absolute name. For a resource named gold they are
    // ui/sale/sale_gold_original.png and ui/sale/sale_gold_more.png, so each sale resource needs
    // both images.
    String resOrigImagePath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_original.png";
    String resMoreImagePath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_more.png";
    // The original image is a 128 by 128 region and the larger one is 256 by 128. Positions here
    // are raw values, not passed through AssetConfig.scale.
    TextureAssetImage origAxeImage = new TextureAssetImage(TextureAsset.get(resOrigImagePath, 0, 0, 128, 128, false));
    origAxeImage.setX(33);
    origAxeImage.setY(-9);

    TextureAssetImage moreAxeImage = new TextureAssetImage(TextureAsset.get(resMoreImagePath, 0, 0, 256, 128, false));

    moreAxeImage.setX(235);
    // The larger image sits 29 units above the original: with the original at Y -9, it lands at
    // 20.
    moreAxeImage.setY(origAxeImage.getY() + 29);
    TextureAssetImage rightArrow = new TextureAssetImage(UiAsset.RED_ARROW);
    rightArrow.setX(143);
    rightArrow.setY(115);
    Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(getTapjoySalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15f);
    iconSaleGroup.setX(moreAxeImage.getX() + UiAsset.SALE_ICON.getWidth() / 2 - 3);
    iconSaleGroup.setY(moreAxeImage.getY() + moreAxeImage.getHeight() - UiAsset.SALE_ICON.getHeight() / 2 + 10);
    infoTile.addActor(origAxeImage);
    infoTile.addActor(rightArrow);
    infoTile.addActor(moreAxeImage);
    infoTile.addActor(iconSaleGroup);
  }

  @Override
  protected void addMainTextButton() {
    TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP);
    // Replaces the base class's main button with a single VISIT TAPJOY button. It also adds 5
    // scaled units of bottom padding to the button's first inner cell.
    TransformableButton visitTapJoyButton = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.VISIT_TAPJOY, "VISIT TAPJOY", style, true).bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget();
    visitTapJoyButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
  }

  @Override
  public void click(IWidgetId widgetId) {
    // The base class handles the widget id first; then VISIT_TAPJOY stashes this popup.
    super.click(widgetId);
    WidgetId id = (WidgetId) widgetId;
    switch (id) {
      case VISIT_TAPJOY:
        stash(false);
        break;
    }
  }

  public static void addTapoySalePopUp() {
    PopupDefinition pd = AssetHelper.getInstance(PopupDefinition.class, TAPJOY_SALE_POPUP_ID);
    if (pd != null) {
      // XX in the title becomes the percentage from game parameters, or 40 when none is set.
      pd.title = pd.title.replaceAll("XX", ""+getTapjoySalePercentage());
      PopupGroup.getInstance().schedulePopup(new TapjoySalePopup(pd));
    }
  }

  @Override
  public void endTimer() {

  }

  public static void check() {
    if (!SaleSystem.isTapjoySaleOn()) {
      return;
    }
    addTapoySalePopUp();
  }


  private static DbResource.Resource getTapjoySaleResource() {
    GameParameter gp = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getKey());
    if (gp != null) {
      return DbResource.findByResourceId(gp.value);
    }
    // Without the parameter, no resource is returned.
    return null;
  }

  private static int getTapjoySalePercentage() {
    GameParameter gp = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getKey());
    if (gp != null) {
      // The value must be a plain integer; anything else makes Integer.parseInt throw
      // NumberFormatException.
      return Integer.parseInt(gp.value);
    }
    // 40 is used when the parameter is absent.
    return 40;
  }
}
