/*
 * Builds and drives a popup that sells extra punches in three fixed plans. The constructor tells
 * the MorePunchNotifier that the popup is showing, then lays out a title, a brown panel, an
 * announcer image and a column of three buy buttons, and finally asks the notifier to close its
 * exit popup. Each buy button reports back through click, which buys the matching plan from the
 * PunchModel and notifies the listener, while the close button resets the board instead. Both
 * stash overloads tell the notifier the popup is no longer active.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;

/**
 * Popup offering extra punches for purchase.
 *
 */
public class MorePunchPopUp extends GenericMiniGamePopup implements IClickListener{

    /**
     * Used in the constructor before anything else, so it must be non-null when the popup is
     * created.
     */
    MorePunchNotifier listener;
    
    PunchModel model;

    /**
     * Callbacks supplied by the owner: setMorePopupshowCount and setMorePunchPopUpActive(true) on
     * construction, forceCloseExitPopUp after layout, resetGameBoard on close, onPunchPurchase
     * after each buy click, and setMorePunchPopUpActive(false) on every stash.
     */
    public interface MorePunchNotifier{
        void forceCloseExitPopUp();
        void setMorePunchPopUpActive(boolean val);
        void setMorePopupshowCount();
        void resetGameBoard();
        void onPunchPurchase();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


    public MorePunchPopUp(PunchModel model, MorePunchNotifier listener) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MORE_PUNCH_POPUP, PunchOutConfig.punch_out_more, PunchOutConfig.punch_popup);
        this.listener = listener;
        this.listener.setMorePopupshowCount();
        this.listener.setMorePunchPopUpActive(true);        
        // The model must be assigned before initializeLayout, which reads its resource and plans
        // to build the buy buttons.
        this.model = model;
        initializeLayout();
    }


    public void initializeLayout(){
        initTitleDescAndCloseButton(UiText.KEEP_PUNCHING.getText().toUpperCase(), UiText.KEEP_PUNCHING_SUB_TITLE.getText().toUpperCase(), 
          		  LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, 
          		  LabelStyleName.NORMAL_14_WHITE, (int)(getHeight() - AssetConfig.scale(55)), (int)AssetConfig.scale(10), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, false);

        InsetSize insetSize = new InsetSize((int)AssetConfig.scale(300),(int)AssetConfig.scale(235));
        final Container textBg = new Container(insetSize, UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        textBg.setX(AssetConfig.scale(194));
        textBg.setY(AssetConfig.scale(41));
        addActor(textBg);
        
        Image pig = new TextureAssetImage(UiAsset.PUNCH_MORE_ANNOUNCER);
        
        // The announcer image is shrunk to 78 percent and given a negative y, so part of it
        // extends below the popup's bottom edge.
        pig.setScale(.78f, .78f);
        pig.setX(AssetConfig.scale(38));
        pig.setY(AssetConfig.scale(-110));
        addActor(pig);
        
        
        VerticalContainer contentContainer = new VerticalContainer();
        addPurchaseTicketsWindow(model, contentContainer);
        add(contentContainer).expand().right().padRight(AssetConfig.scale(55)).padBottom(AssetConfig.scale(25));
        if(listener != null)
            listener.forceCloseExitPopUp();
    }
    
    
    /**
     * Adds one buy button each for plans 0, 1 and 2, so the model must hold at least three plans,
     * each with at least one plan item, or get throws IndexOutOfBoundsException. Each button's
     * text shows its plan's first item quantity and its price shows the plan cost.
     */
    public void addPurchaseTicketsWindow(PunchModel model, VerticalContainer container){
        UiAsset buyButtonBg = UiAsset.BUY_BUTTON_TEXTURE_ASSET;
        buyButtonBg.getAsset().autoCalculateDimensions = true;
        DbResource.Resource resource = DbResource.Resource.AXE;
        // Maps the model's resource onto the DbResource enum; any other value keeps AXE. The
        // result picks the currency art used on all three buttons.
        switch (model.getResource()) {
        case AXE:
        	resource = DbResource.Resource.AXE;
        	break;
        case GOLD:
        	resource = DbResource.Resource.GOLD;
        	break;
        case SILVER:
        	resource = DbResource.Resource.SILVER;
        	break;
        default:
        	break;
        }
        
        int quantity1 = model.getPunchPlans().get(0).getPlanItems().get(0).getQuantity();
        
        float padRight = (int) AssetConfig.scale(0);
        Label.LabelStyle labelStyle2 = skin.getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
        // The widget ids must match the cases in click, where PURCHASE_PUNCH_TICKET3 buys plan 0.
        // The text replaces each # in the template with the quantity, so a quantity of 5 puts 5
        // wherever # appears. The sub-button asset name is the resource's upper-cased absolute
        // name with _BUY_BUTTON appended.
        CompositeButton buyTicketButton = new CompositeButton(null, buyButtonBg,
                labelStyle2,
                UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
                WidgetId.PURCHASE_PUNCH_TICKET3, WidgetId.LABEL_NAME,WidgetId.PURCHASE_PUNCH_TICKET3,(model.getPunchPlans().get(0).getCost()+""),UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", ""+quantity1),
                this,false);
        // A punch icon is drawn over the button at scaled (130, 23) and 80 percent size.
        TextureAssetImage buyIcon = new TextureAssetImage(UiAsset.PUNCH_ICON);
        buyIcon.setScale(.8f);
        buyIcon.setX(AssetConfig.scale(130)); 
        buyIcon.setY(AssetConfig.scale(23));
        buyTicketButton.addActor(buyIcon);
        container.add(new TransformableContainer(buyTicketButton)).pad(padRight);
        buyTicketButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        //Buy button look
        buyTicketButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        // Pads the first cell inside the sub-button widget; this relies on that widget being a
        // table with at least one cell.
        buyTicketButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));
        
        // The second button repeats the same layout for plan 1 under PURCHASE_PUNCH_TICKET4.
        int quantity2 = model.getPunchPlans().get(1).getPlanItems().get(0).getQuantity();
        CompositeButton buyTicketButton1 = new CompositeButton(null, buyButtonBg,
                labelStyle2,
                UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
                WidgetId.PURCHASE_PUNCH_TICKET4, WidgetId.LABEL_NAME,WidgetId.PURCHASE_PUNCH_TICKET4,(model.getPunchPlans().get(1).getCost()+""),UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", ""+quantity2),
                this,false);
        
        TextureAssetImage buyIcon2 = new TextureAssetImage(UiAsset.PUNCH_ICON);
        buyIcon2.setScale(.8f);
        buyIcon2.setX(AssetConfig.scale(130)); 
        buyIcon2.setY(AssetConfig.scale(23));
        buyTicketButton1.addActor(buyIcon2);
        container.add(new TransformableContainer(buyTicketButton1)).pad(padRight);
        buyTicketButton1.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        //Buy button look
        buyTicketButton1.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        buyTicketButton1.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));
        
        
        // The third button repeats it for plan 2 under PURCHASE_PUNCH_TICKET5.
        int quantity3 = model.getPunchPlans().get(2).getPlanItems().get(0).getQuantity();
        CompositeButton buyTicketButton2 = new CompositeButton(null, buyButtonBg,
                labelStyle2,
                UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
                WidgetId.PURCHASE_PUNCH_TICKET5, WidgetId.LABEL_NAME,WidgetId.PURCHASE_PUNCH_TICKET5,(model.getPunchPlans().get(2).getCost()+""),UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", ""+quantity3),
                this,false);
        TextureAssetImage buyIcon3 = new TextureAssetImage(UiAsset.PUNCH_ICON);
        buyIcon3.setScale(.8f);
        buyIcon3.setX(AssetConfig.scale(130)); 
        buyIcon3.setY(AssetConfig.scale(23));
        buyTicketButton2.addActor(buyIcon3);
        container.add(new TransformableContainer(buyTicketButton2)).pad(padRight);
        buyTicketButton2.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        //Buy button look
        buyTicketButton2.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        buyTicketButton2.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));
    }
    
  
    /**
     * The close button resets the board and always dismisses the popup. A buy dismisses it only
     * when checkAndPurchasePunch returns true, so the popup stays open if a purchase returns
     * false. onPunchPurchase runs after every buy click whatever the result, and ids other than
     * these four do nothing.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId)widgetId;
        boolean isStash = false;
        switch (id) {
        case CLOSE_BUTTON:
            listener.resetGameBoard();
            isStash = true;
            break;
        case PURCHASE_PUNCH_TICKET3:
        	isStash = model.checkAndPurchasePunch(model.getPunchPlans().get(0)); 
        	listener.onPunchPurchase();
        	break;
        case PURCHASE_PUNCH_TICKET4:
        	isStash = model.checkAndPurchasePunch(model.getPunchPlans().get(1));
        	listener.onPunchPurchase();
        	break;
        case PURCHASE_PUNCH_TICKET5:
        	isStash = model.checkAndPurchasePunch(model.getPunchPlans().get(2));
        	listener.onPunchPurchase();
        	break;
        }
        
        // stash(true) animates the dismissal and, through the override below, also clears the
        // active flag.
        if(isStash) {
        	stash(true);
        }
    }


    /**
     * Both stash overloads clear the active flag, so the notifier never keeps a stale true after
     * any kind of dismissal.
     */
    @Override
    public void stash() {
        super.stash();
        listener.setMorePunchPopUpActive(false);
    }

    
    
    @Override
    public void stash(boolean animate) {
        super.stash(animate);
        listener.setMorePunchPopUpActive(false);
    }


}
