/*
 * A market tile for one asset in the axe sale popup, showing the asset's name, image, price and a
 * level lock overlay. The constructor looks up the asset's alternate cost and applies the lock. It
 * builds the layout either at once or later through lazyInitialize, which treats a null itemName
 * as "not yet built". A click on an unlocked tile goes first to JamPopup.showHelperAxeSale; if
 * that returns false, the tile starts the alternate purchase and stashes the parent popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.ui.basic.LazyLoader;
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
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class AssetAxeSaleItem extends Container implements IClickListener, LazyLoader
{
    private TextureAssetImage itemImg = null;
    private Label itemName;
    /**
     * Created together with the overlay and retitled on each lock check with the asset's minimum
     * level.
     */
    Label levelLabel;
    public Asset backedAsset;
    private Container overlayContainer;
    public String loadedAssetId;
    Group saleGroup = null;
    Label.LabelStyle statsStyle;
    Container bundleExpiryBanner = null; 
    String TAG = "ASSET-AXE-SALE-ITEM";
    
    private VerticalContainer itemContainer = new VerticalContainer( UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight() );
    private Container parentContainer;
    /**
     * Price shown on the buy button; -1 selects the coin cost icon instead of the axe icon.
     */
    int alternateCost;

    public AssetAxeSaleItem( Container parent, Asset asset, boolean lazyInitialize, Map<String, Integer> alternateCosts)
    {
        super( UiAsset.SHOP_ITEM_TILE, WidgetId.ASSET_AXE_SALE_ITEM.setSuffix( asset.id ) );
        add(itemContainer).expand().fill().center();
        parentContainer = parent;
        // The alternateCosts map must hold an entry for this asset id, because calling intValue on
        // a missing entry throws NullPointerException.
        alternateCost = alternateCosts.get( asset.id ).intValue();
        setBackedAsset( asset );
        // Locking runs before any layout, so even a tile built lazily carries the overlay from
        // construction.
        checkAndLockItem();
        if( lazyInitialize )
            lazyInitialize();
        // Limited edition assets get an extra label placed at fixed scaled coordinates on top of
        // the tile.
        if ( GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains( asset.id ) )
        {
            IntlLabel limitedEditionLabel = new IntlLabel( UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_18_ORANGE_RED  ), true );
            limitedEditionLabel.setX( AssetConfig.scale( 10 ) );
            limitedEditionLabel.setY( AssetConfig.scale( 240 ) );
            addActor( limitedEditionLabel );
        }
    }
    
    private void setBackedAsset( Asset asset )
    {
        backedAsset = asset;
     }
    
    @Override
    public void lazyInitialize()
    {
        // Only initializeLayout sets itemName, so every call after the first does nothing.
        if (itemName == null )
        {
            initializeLayout();
            // The lock check is repeated after layout because the player's level may have changed
            // since construction.
            checkAndLockItem();
            super.lazyInitialize();
        }
    }

    private void checkAndLockItem()
    {
        // The overlay is created only once, with placeholder text LEVEL 1 that the next block
        // replaces.
        if( overlayContainer == null && isLocked() )
        {
            this.overlayContainer = new Container( UiAsset.SHOP_ITEM_TILE_LOCKED );
            this.overlayContainer.setX( -AssetConfig.scale( 2 ) );
            this.overlayContainer.setY( AssetConfig.scale( 6 ) );
            
            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle( LabelStyleName.MARKET_LEVEL_TITLE );
            String levelLabelTitle = IntlTranslation.getTranslation( UiText.LEVEL.getText() ).toUpperCase();
            levelLabel = new Label( levelLabelTitle + " 1", labelStyle );
            overlayContainer.add( levelLabel ).center().expand().padTop( AssetConfig.scale( 75 ) );
        }
        if ( isLocked() )
        {
            String levelLabelTitle = IntlTranslation.getTranslation( UiText.LEVEL.getText() ).toUpperCase();
            // For an asset with minLevel 12 the label reads the translated LEVEL title in upper
            // case followed by " 12".
            this.levelLabel.setText( levelLabelTitle + " " + backedAsset.minLevel );
            addActor( overlayContainer );
        }
        else
        {
           for ( Actor actor : itemContainer.getChildren() )
           {
               if ( actor.equals( overlayContainer ) )
               {
                   this.removeActor( overlayContainer );
                   overlayContainer = null;
               }
           }
        }
    }

    private void initializeLayout()
    {
        itemName  = new IntlLabel( IntlTranslation.getTranslation( backedAsset.name ).toUpperCase(), 
                KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class ) );
        itemContainer.add( itemName ).top().expand().padTop( AssetConfig.scale( 15 ) ).padRight( AssetConfig.scale( 4 ) );
        
        itemImg = new MarketTextureAssetImage( backedAsset.getMarketTextureAsset() );
        itemImg.setX( AssetConfig.scale( 15 ) );
        // The image is centred vertically in the tile using the market image height, then raised
        // by 25 scaled units.
        itemImg.setY( ( itemContainer.getHeight() - AssetConfig.scale( Config.MARKET_ITEM_IMAGE_HEIGHT ) ) / 2 + AssetConfig.scale( 25 ) );
        itemContainer.addActor( itemImg );
        itemContainer.unsetRequiredAsset( itemImg.getAsset() );
        
        // Any value other than -1 shows the axe icon, and the cost number itself becomes the
        // button text.
        UiAsset actualPriceIcon = alternateCost == -1 ? UiAsset.SHOP_COIN_COST : UiAsset.SHOP_AXE_COST;
        itemContainer.addTextButton( actualPriceIcon, WidgetId.SHOP_BUY_BUTTON
            , alternateCost + "" , UiUtility.cloneTextButtonStyle( KiwiGame.getSkin().getStyle( Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class ) ), false )
            .padBottom( AssetConfig.scale(25) )
            .padRight( AssetConfig.scale(3) );
        
        
        // The tile acts as its own click listener, so button clicks arrive at click below.
        this.setListener( this );
        this.addListener( getListener() );
    }

    public void unlockAtNewLevel()
    {
        // The overlay is removed from its parent here, but the reference is kept.
        if( !isLocked() && overlayContainer != null)
        {
            overlayContainer.remove();
        }
    }
    
    @Override
    public boolean isLocked()
    {
        // Locked while minLevel exceeds the XP level: an asset with minLevel 8 is unlocked at
        // level 8 and locked at level 7.
        return backedAsset.minLevel > User.getLevel( DbResource.Resource.XP );
    }

    @Override
    public void focus()
    {
    }

    @Override
    public void unfocus()
    {
    }

    @Override
    public void click( IWidgetId source )
    {
        // Clicks on locked tiles are ignored.
        if( !isLocked() )
        {
            if( Config.DEBUG )
                Gdx.app.debug( getClass().getName(), "Purchasing asset : " + backedAsset );
            // When the helper returns true the tile stops here and leaves the parent popup open.
            if ( JamPopup.showHelperAxeSale( backedAsset,
                    DbResource.Resource.AXE, alternateCost, JamPopup.JamPopupSource.MARKET, "", "" ) )
            {
                return;
            }
            // The cast requires the parent passed to the constructor to be an AssetAxeSalePopup;
            // any other container type throws ClassCastException.
            backedAsset.startAlternatePurchase();
            ((AssetAxeSalePopup)parentContainer).stash(true);
        }
    }
}
