/*
 * Shows one ticket as a two-sided card inside the mystery-box popup: the front carries name,
 * image, price button and a flip button, and the back carries the ticket's two description texts.
 * A flip runs in two halves: animate squeezes the card to a sliver while shifting it right,
 * onActionCompleted swaps which side is visible and then plays the reverse motion. Clicks are
 * routed by widget id, so the front side starts a purchase and any flip-id widget starts the flip.
 * Purchases either spend an in-game resource through the server and local user state, or go to the
 * platform billing flow.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both sides are stacked at the same position and size; only the visible flag decides which one
 * shows, and flipped records that the back is currently showing.
 */
class MysteryBoxTile extends VerticalContainer implements ActionCompleteListener {

	Container front;
	Container back;
	Label descLabel;
	boolean flipped = false;
	float tileWidth = 0;
	float tileHeight = 0;
	Action moveAction;
	MysteryBoxTicket mysteryBoxTicket = null;
	
	private MysteryBoxPopup parentWidget;
	private Button sendButton;

	public MysteryBoxTile(MysteryBoxPopup parentWidget, MysteryBoxTicket mysteryBoxTicket) {
		super(WidgetId.MYSTERY_BOX_TILE);
		
		this.parentWidget = parentWidget;
		this.mysteryBoxTicket = mysteryBoxTicket;
		initializeLayout();

	}

	/**
	 * Front must be built before the back view, since initializeBackView sizes its labels from
	 * front's width. Transform is enabled because scene2d applies a group's scale only when
	 * transform is on, and the flip animation relies on scaling.
	 */
	public void initializeLayout() {

		front = new Container(WidgetId.MYSTERY_BOX_TILE, AssetConfig.scale(210), AssetConfig.scale(293));
		front.setTouchable(Touchable.enabled);
		front.addListener(getListener());
		front.setBackground(UiAsset.SPECIAL_ITEM_TILE);

		back = new Container(WidgetId.MYSTERY_BOX_FLIP, AssetConfig.scale(210), AssetConfig.scale(293));
		back.setTouchable(Touchable.enabled);
		back.addListener(getListener());
		back.setBackground(UiAsset.SPECIAL_ITEM_TILE);
		back.setVisible(false);
		
		initializeFrontView(front);
		initializeBackView(back);

		addActor(front);
		addActor(back);

		setTransform(true);
		setSize(front.getWidth(), front.getHeight());

		tileWidth = front.getWidth();
		tileHeight = front.getHeight();
	}	
	
	/**
	 * Checks run in a fixed priority: a non-empty product id wins over axe, then gold, then silver
	 * cost. A plan with none of these, or no plan at all, gets the buy-button icon.
	 */
	private UiAsset getCostIcon (){
		
		if(mysteryBoxTicket.getPlan() != null){
			Plan plan = mysteryBoxTicket.getPlan();
			if (plan.productIdentificationNumber != null && plan.productIdentificationNumber.length() > 0){
				return UiAsset.RESOURCE_BUY_BUTTON;
			} else if (plan.getCostAxe() > 0){
				return UiAsset.SHOP_AXE_COST;
			} else if (plan.getCostGold() > 0){
				return UiAsset.SHOP_GOLD_COST;
			} else if (plan.getCostSilver() > 0){
				return UiAsset.SHOP_COIN_COST;
			}	
		}
		return UiAsset.RESOURCE_BUY_BUTTON;
	}
	
	/**
	 * A plan with a product id shows its actual price with a dollar sign; otherwise the bare cost
	 * number, such as "50". With no matching plan the text falls back to "$1.99".
	 */
	private String getCostText (){
		
		List<Plan> plans = AssetHelper.getPlanByID(mysteryBoxTicket.featureMedaData.featureSubType, GenericDbHelper.DbType.GAME_DB);
		if (plans.size() != 0) {
			Plan plan = plans.get(0);
			if (plan.productIdentificationNumber != null && plan.productIdentificationNumber.length() > 0){
				return "$"+plan.getActualCost();
			} else {
				return plan.getCost()+"";
			}	
		}
		return "$1.99";
	}
	
	private void initializeFrontView(Container front) {
		
		String name = mysteryBoxTicket.getName();
		Label nameLabel = new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
		nameLabel.setWrap(true);
		nameLabel.setAlignment(Align.center);
		front.add(nameLabel).expand().top().width(front.getWidth() - AssetConfig.scale(20)).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));
		front.row();
		
		// The image is placed manually at the card centre, on top of the table layout rows added
		// to front.
		TextureAssetImage image = new TextureAssetImage(TextureAsset.get(MysteryBoxConfig.assetSubfolder+mysteryBoxTicket.getImageName(), true));
		front.addActor(image);
		image.setPosition(front.getWidth()/2 - image.getWidth()/2, front.getHeight()/2 - image.getHeight()/2);
		
		// purchase container
		Container purchaseContainer = new Container();
		purchaseContainer.addTextButton(getCostIcon(), WidgetId.SHOP_BUY_BUTTON, ""+getCostText(), UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false);
		front.add(purchaseContainer).padBottom(AssetConfig.scale(20));
		front.row();
		
		// This container uses the flip id, so clicking it starts the flip animation rather than a
		// purchase.
		Container flipButtonContainer = new Container(WidgetId.MYSTERY_BOX_FLIP);
		flipButtonContainer.addListener(getListener());
		flipButtonContainer.addButton(UiAsset.FLIP_BUTTON, UiAsset.FLIP_BUTTON, WidgetId.MYSTERY_BOX_FLIP);
		front.addActor(flipButtonContainer);
		flipButtonContainer.setPosition(front.getWidth() - AssetConfig.scale(40), AssetConfig.scale(80));
		
	} 

	private void initializeBackView(Container back) {

		String description = mysteryBoxTicket.getBackDescription2();
		Label descLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.center);
		// The label is a local variable; the descLabel field stays unset.
		back.add(descLabel).padTop(AssetConfig.scale(35)).width(front.getWidth() - AssetConfig.scale(30)).padRight(AssetConfig.scale(10));
		back.row();
		
		description = mysteryBoxTicket.getBackDescription3();
		Label descLabel2 = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		descLabel2.setWrap(true);
		descLabel2.setAlignment(Align.center);
		back.add(descLabel2).padTop(AssetConfig.scale(40)).width(front.getWidth() - AssetConfig.scale(25)).padRight(AssetConfig.scale(10));
		back.row();
		back.top();
		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * Over 0.15 s the card shifts right by half its width while its horizontal scale drops to
	 * 0.01, so it appears to turn edge-on about its centre; this tile is the completion listener.
	 */
	public void animate() {
		addAction(moveAction = Actions.parallel(Actions.moveBy(tileWidth / 2, 0, 0.15f), Actions.scaleTo(0.01f, 1f, 0.15f)), this);
	}

	/**
	 * Runs at the edge-on midpoint, swaps the visible side, then reverses the shift and scale. The
	 * null listener here keeps the second half from triggering another flip.
	 */
	@Override
	public void onActionCompleted(Action action) {
		flip();
		addAction(moveAction = Actions.parallel(Actions.moveBy(-tileWidth / 2, 0, 0.15f), Actions.scaleTo(1f, 1f, 0.15f)), null);
	}

	public void flip() {
		if (flipped) {
			front.setVisible(true);
			back.setVisible(false);
		} else {
			front.setVisible(false);
			back.setVisible(true);
		}
		flipped = !flipped;
	}

	/**
	 * We need to check if user has sufficient funds to buy. In case sufficient cash is not available 
	 * jampopup needs to be shown
	 */
	private void checkAndPurchaseTicket() {
		// Resource-priced plans go through the funds check; a plan without a cost resource but
		// with a product id takes the billing route instead, and anything else does nothing.
		if(mysteryBoxTicket.getPlan() != null && mysteryBoxTicket.getPlan().getCostResource() != null){
			DbResource.Resource currency = mysteryBoxTicket.getPlan().getCostResource();
			int Cost = mysteryBoxTicket.getPlan().getCost();
			// A true return means the insufficient-funds popup was shown, so nothing is spent.
			boolean isInsufficientFundPopupShown = JamPopup.show(null, currency, Cost, JamPopup.JamPopupSource.MYSTERY_BOX_TICKET, "", "", false);
			if(!isInsufficientFundPopupShown){
				
				// The cost is stored negated as a change, e.g. a cost of 50 gold becomes gold
				// mapped to -50, and the same map goes to both the server call and the local
				// resource update.
				Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
				resourceDifference.put(currency, Cost * -1);
				
				Map<String,String > analyticsMap=new HashMap<String, String>();
				
				// Current epoch time serves as the session id value.
				analyticsMap.put("session_id", Utility.getCurrentEpochTime()+"");
				
				analyticsMap.put("minigame_source", parentWidget.getMinigameSource()); 
				analyticsMap.put("minigame_id",MysteryBoxConfig.minigame_id);
				analyticsMap.put("category",MysteryBoxConfig.category);
				analyticsMap.put("mode","purchased");
				analyticsMap.put("activity_type","invest");		
				analyticsMap.put("item_type_1", 1+"");	

				
				ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, mysteryBoxTicket.getTicketId(), 1, 1, resourceDifference, true,analyticsMap);
				
				// The local balance is changed after the server action is queued, then the
				// controller is told of the purchase and the popup is stashed.
				User.updateResourceCount(resourceDifference);
				MysteryBoxController.checkOnPlanPurchaseSuccess(mysteryBoxTicket.getPlan());
				parentWidget.stash(false);
			}
			
		} else if (mysteryBoxTicket.getPlan() != null && mysteryBoxTicket.getPlan().productIdentificationNumber != null) {
			purchasePlan();
		}
	}
	
	/**
	 * With billing available and market purchases enabled, the product id is sent to the store.
	 * With market purchases disabled, the plan's success handler runs directly. With billing
	 * missing but purchases enabled, nothing happens.
	 */
	public void purchasePlan() {
		Plan plan = mysteryBoxTicket.getPlan();
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.MYSTERY_BOX_TICKET.getName()+",,,");
		}
		
		if (!Config.MARKET_PURCHASE_ENABLED) {
			plan.onPlanPurchaseSuccess(false, null, null, null, null,null);
		}
	}
	

	/**
	 * The id is cast to WidgetId, so every id routed here must be of that type. The front
	 * container shares the tile's own id and buys; the back container and flip button share the
	 * flip id and animate.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		
		WidgetId actorId = (WidgetId) widgetId;
		switch (actorId) {
		case MYSTERY_BOX_TILE: {
			checkAndPurchaseTicket();
			break;
		}
		case MYSTERY_BOX_FLIP: {
			animate();
			break;
		}
		default:break;
		}
	}

}
