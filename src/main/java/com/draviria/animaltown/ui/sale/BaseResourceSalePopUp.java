/*
 * Abstract base for the resource-sale popups: it builds a shared layout and leaves the rest of the
 * content to subclasses. The constructor runs initializeLayout and then the subclass's
 * initializeContent. Both run inside the super constructor, before any subclass field
 * initializers, so subclass overrides cannot rely on their own initialized fields. The layout
 * holds a title from the popup definition, a centered scroll window, an announcer image, a tile
 * with the description, an optional countdown and a go-to-market button. The static check decides,
 * from a stored timestamp and a cooldown, whether to show the popup again, and adds the HUD icon
 * whenever the sale is on.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public abstract class BaseResourceSalePopUp extends PopUp implements TimerListener {
    public static String BASE_RESOURCE_SALE_POPUP_ID = "base_resource_sale";
    protected PopupDefinition myDef;
    protected IntlLabel titleLabel;
    protected Container infoWindow;
    protected Container infoTile;
    private boolean showTimer = true;
    /**
     * Not assigned in this class; a subclass must set it before a go-to-shop click, because
     * click() dereferences it.
     */
    protected DbResource.Resource backedRes;

    public BaseResourceSalePopUp(WidgetId type, PopupDefinition definition, boolean showTimer) {
        super(UiAsset.BACKGROUND_FULLSCREEN, type);
        this.showTimer = showTimer;
        this.myDef = definition;
        // Layout must come first: it creates infoWindow and infoTile, which subclass content can
        // fill.
        initializeLayout();
        initializeContent();
    }
    
    public BaseResourceSalePopUp(WidgetId type, PopupDefinition definition) {
        this(type, definition, true);
    }
   
    protected void initializeLayout() {
        // The title is created empty, then found by the POPUP_TITLE name and cast to IntlLabel so
        // its text can be set from the definition.
        titleLabel = (IntlLabel) initTitleAndCloseButton("", (int) AssetConfig.scale(410), (int) (getWidth()), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false, false).findActor(POPUP_TITLE);
        titleLabel.setText(myDef.title);
        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);
        
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.RESOURCE_SALE_ANNOUNCER);
        announcer.setX(infoWindow.getX() - 1);
        announcer.setY(AssetConfig.scale(-126));
        addActor(announcer);

        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth(), (int) infoWindow.getHeight());
        IntlLabel tileTitle = new IntlLabel(this.myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // label bottom, line center
        tileTitle.setAlignment(Align.bottom, Align.center);
        verticalContainer.add(tileTitle).top().padTop(4f).expandY();
        // The info tile carries the GO_TO_SHOP_BUTTON id and uses this popup as its listener, so
        // tapping the tile acts like the market button.
        infoTile = new Container(UiAsset.RESOURCE_INFO_TILE, WidgetId.GO_TO_SHOP_BUTTON);
        infoTile.setListener(this);
        verticalContainer.add(infoTile).center().expand();
        
        infoWindow.add(verticalContainer).right().expand().padRight(AssetConfig.scale(22)).bottom().prefHeight((int)infoWindow.getHeight());
        
        // Without the timer, endTimer is never triggered from here, so the popup only closes
        // through a click.
        if (showTimer){
            TextureAssetImage timerIconImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIconImage.setX(AssetConfig.scale(410));
            timerIconImage.setY(AssetConfig.scale(190));
            infoWindow.addActor(timerIconImage);
            // Counts down to the same resourceSaleEndTime as the HUD icon, so both expire
            // together.
            TimerLabel timerLlabel = new TimerLabel(GameParameter.resourceSaleEndTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW),this);
            timerLlabel.setX(timerIconImage.getX()+timerIconImage.getWidth()+AssetConfig.scale(7));
            timerLlabel.setY(AssetConfig.scale(212));
            infoWindow.addActor(timerLlabel);
        }

        addMainTextButton();

    }
    
    
    protected void addMainTextButton() {
        TransformableButton followUsButton = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP) , true).bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget();
        // Pads the first cell inside the button so its label sits a scaled 5 units higher.
        followUsButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
    }

    protected abstract void initializeContent();

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                this.stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                // The shop tab id is built from the resource's absolute name plus "_button"; a
                // resource named "gold" would select the widget id "gold_button".
                KiwiGame.uiStage.market.initResourceShop(WidgetId.getValue(backedRes.getAbsoluteName()+"_button"));
                // This popup is stashed before the market is added, so the market replaces it
                // rather than stacking over it.
                stash(false);
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void endTimer() {
        this.stash(false);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    public static void check (){
        // Uses server time, matching the timestamp stored below.
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        boolean resourceSaleOn = SaleSystem.isResourceSaleOn();

        if(!resourceSaleOn) {
            return;
        }

        String prevResourceSalePopupTimeString = IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.getPrefsValue("", "");
        long prevResourceSalePopupTime = 0;
        // An empty preference leaves the previous time at 0, so the first check shows the popup
        // unless saleProgressiveTimer is larger than the current epoch time.
        if (!prevResourceSalePopupTimeString.equals("")) {
            prevResourceSalePopupTime = Long.parseLong(prevResourceSalePopupTimeString);
        }
        // The HUD icon is added on every check while the sale is on, whether or not the cooldown
        // allows the popup.
        KiwiGame.uiStage.initializeHudInUIThread(BaseResourceSaleHUDIcon.class);
        // Shows the popup only after the cooldown: last shown at 1000 with a cooldown of 3600, a
        // check at 4000 gives 3000 and is skipped, while one at 4700 gives 3700 and shows.
        if (currentEpochTime - prevResourceSalePopupTime > GameParameter.saleProgressiveTimer) {
            ResourceSalePopUp.addResourceSalePopUp();
            // The timestamp is stored only when the popup is actually shown, so skipped checks do
            // not restart the cooldown.
            IUserPrefs.PREVIOUS_RESOURCE_SALE_POPUP_TIME.setPrefsValue("", currentEpochTime + "");
        }
        
    }
}
