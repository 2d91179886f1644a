/*
 * Market-style tile for one discounted asset in a sale popup. It shows the asset's art, a buy
 * button priced in gold or coins and a discount badge. When needed it also adds a locked ribbon
 * with the required level and a ribbon for animated assets. A tile whose asset needs a higher XP
 * level than the player has gets no click listener, so only unlocked tiles can start a purchase. A
 * click runs the happiness and jam checks first. Only if neither stops it does the click buy the
 * asset, close the sale popup and refresh the asset's shop category.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class SaleItem extends Container implements IClickListener {
  private VerticalContainer itemContainer;
  private Asset backedAsset;
  String TAG = "SALE-ITEM";
  Label levelLabel;

  public SaleItem(Asset backedAsset){
    // The widget id carries the asset id as a suffix, so each tile's id differs per asset.
    super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(backedAsset.id));
    this.backedAsset = backedAsset;
    this.itemContainer = new VerticalContainer();
    this.add(itemContainer).expand().fill().center();
    initContents();
  }

  @Override
  public void focus() {

  }

  @Override
  public boolean isLocked() {
    // A tile is locked only when the minimum level is strictly above the player's XP level. With
    // minLevel 10, level 9 is locked and level 10 is not.
    return this.backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
  }

  @Override
  public void unfocus() {

  }

  private void initContents(){
    TextureAssetImage assetImage = new MarketTextureAssetImage(this.backedAsset.getMarketTextureAsset());
    assetImage.setScaleX(0.6f);
    assetImage.setScaleY(0.6f);
    assetImage.setX(AssetConfig.scale(9));
    assetImage.setY(AssetConfig.scale(25));
    itemContainer.addActor(assetImage);
    unsetRequiredAsset(assetImage.getAsset());
    // The currency is chosen from the undiscounted cost, while the button text shows the cost
    // after any discount.
    AssetCost cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
    UiAsset currencyAsset;
    // A missing cost falls back to the coin button with a cost of 0, as in the market.
    if(cost==null){
      currencyAsset = UiAsset.SALE_COIN_BUY_BUTTON;
    }else{
      int costValue = cost.quantity;
      // Only a gold cost gets the gold button; every other resource uses the coin button.
      if(cost.getResource().equals(DbResource.Resource.GOLD)){
        currencyAsset = UiAsset.SALE_GOLD_BUY_BUTTON;
      } else {
        currencyAsset = UiAsset.SALE_COIN_BUY_BUTTON;
      }
    }
    // A NullPointerException while building the button turns the whole sale off. It then logs the
    // market version, the asset id and the cost that failed, and rethrows, so the constructor
    // fails rather than returning a tile without a button.
    try {
      TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class);
      textButtonStyle = UiUtility.cloneTextButtonStyle(textButtonStyle);
      itemContainer.addTextButton(currencyAsset, WidgetId.SALE_BUY_BUTTON, cost == null ? "0" : "" + cost.getCostAfterAnyDiscount(), textButtonStyle, false).bottom().padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(5)).expandY();
    }catch (NullPointerException e){
      SaleSystem.disableSale();
      String assetDetails = "Current Market Version is " + AssetHelper.getMarketVersion().version + "\n";
      assetDetails += "Asset : "+backedAsset.id +"\n";
      if(cost!=null){
        if(cost.getResource()!=null){
          assetDetails += "Cost is "+ cost.getResource().getAbsoluteName() + ":" + cost.quantity;
        }else{
          assetDetails += "Cost is undefined as resource is null";
        }
      }else{
        assetDetails += "Cost is null";
      }
      assetDetails = assetDetails +"\n";
      Log.e(TAG,assetDetails);
      throw e;
    }
    // A locked tile gets a ribbon and a label with the level it needs, added to the tile itself
    // rather than to the inner container.
    if(this.isLocked()){
      TextureAssetImage ribbonImage = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
      ribbonImage.setScaleX(0.65f);
      ribbonImage.setScaleY(0.48f);
      ribbonImage.setX(AssetConfig.scale(2));
      ribbonImage.setY(AssetConfig.scale(-4));
      Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
      levelLabel =  new Label(UiText.LEVEL.getText() + " "+ backedAsset.minLevel,  style);
      levelLabel.setX(AssetConfig.scale(35));
      levelLabel.setY(AssetConfig.scale(60));
      addActor(ribbonImage);
      addActor(levelLabel);
    }
    // The badge shows the asset's own sale discount with a percent-off caption. Its Y is the tile
    // height minus 3/8 of the sale icon's height, plus 7 scaled units.
    Group iconSaleGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_WHITE, 30);
    iconSaleGroup.setX(AssetConfig.scale(13));
    iconSaleGroup.setY(getHeight() - UiAsset.SALE_ICON.getHeight() * 3 / 8 + AssetConfig.scale(7));
    addActor(iconSaleGroup);
    // Listeners go on both the container and the tile, and only for unlocked tiles, so a locked
    // tile ignores taps.
    if(!isLocked()){
      this.itemContainer.setListener(this);
      setListener(this);
      addListener(getListener());
    }
    if(backedAsset.hasAnimations()){
      TextureAssetImage ribbon = new TextureAssetImage(UiAsset.ANIM_RIBBON);
      ribbon.setX(AssetConfig.scale(97));
      ribbon.setY(AssetConfig.scale(78));
      addActor(ribbon);
    }
  }

  @Override
  public void click(IWidgetId widgetId) {
    // If either check returns true, the click ends before any purchase.
    if(ShopItem.checkAndShowEnoughHappiness(this.backedAsset))
    {
      return;
    } else
    if(JamPopup.show(this.backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", ""))
    {
      return;
    }
    // The purchase starts before the sale popup is removed and the category is refilled.
    backedAsset.startPurchase();
    BaseSalePopUp.removeSalePopUp();
    backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
  }

}
