/*
 * Builds a panel with a two-line heading and three stacked ticket-pack buttons, one for each of
 * the first three plans from the model, each showing the plan's cost in the model's resource and
 * the quantity of its first plan item. Each button is given this container as its click listener,
 * so a press arrives in click with the pack's widget id, which picks the matching plan for the
 * parent popup's checkAndPurchase and then notifies the IOnPurchase source. Both constructors
 * store the model and the plans before initializelayout runs, because the layout reads them. The
 * model must supply at least three plans, each with at least one plan item, or construction fails
 * with an index error.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.List;

public class TicketPurchaseContainer extends Container{

	/**
	 * Starts as GOLD but initializelayout overwrites it with the model's resource; the layout is
	 * built once, in the constructor, so the costs and button art keep the resource read at that
	 * moment.
	 */
	private DbResource.Resource resource = DbResource.Resource.GOLD;
	private CrystalBallPopup parentPopup;
	private CrystalBallModel model;
	private IOnPurchase source;
	/**
	 * Read once from the model; button i is labelled from plans.get(i), and click purchases the
	 * same plans.get(i), so labels and purchases stay matched as long as this list is not
	 * reordered.
	 */
	List<Plan> plans;
	
	/**
	 * Passes the UiAsset to the superclass; the other constructor passes only the widget id. Both
	 * give the panel the size of the medium background.
	 */
	public TicketPurchaseContainer(UiAsset uiAsset, CrystalBallPopup parentPopup, CrystalBallModel model, IOnPurchase source) {
		super(uiAsset,WidgetId.CRYSTAL_BALL_TICKET_PURCHASE_CONTAINER);
		this.setSize(UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.BACKGROUND_MEDIUM.getHeight());
		this.parentPopup = parentPopup;
		this.model = model;
		this.source = source; 
		plans = this.model.getPlans();
		initializelayout();
	}
	
	public TicketPurchaseContainer(CrystalBallPopup parentPopup, CrystalBallModel model, IOnPurchase source) {
		super(WidgetId.CRYSTAL_BALL_TICKET_PURCHASE_CONTAINER);
		this.setSize(UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.BACKGROUND_MEDIUM.getHeight());
		this.parentPopup = parentPopup;
		this.model = model;
		this.source = source;
		plans = this.model.getPlans();
		initializelayout();
	}

	/**
	 * Ticket icons overlaid on each pack button; they are added as children of the buttons, so
	 * they move and draw with them.
	 */
	TextureAssetImage cbButton1, cbButton2, cbButton3;

	private void initializelayout() {


		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(
				LabelStyleName.BOLD_20_CUSTOM_BROWN);
		TextButton.TextButtonStyle textButtonStyle = KiwiGame
				.getSkin()
				.getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		// The embedded newline splits the heading over two lines.
		addLabel("Buy Fortunes to \nReveal Prizes!",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_BLACK));
		row();
		// Ticket pack 1
		resource = model.getResource();
		// Only the first plan item's quantity is shown; with a quantity of 5 the button's
		// sub-label reads "+5".
		int quantity = plans.get(0).getPlanItems().get(0).getQuantity();
		// The buy-button art is looked up by name: the resource's absolute name in upper case plus
		// "_BUY_BUTTON", so if that name is "gold" the lookup key is "GOLD_BUY_BUTTON". The cost
		// is turned into text by string concatenation, and this container is passed as the
		// listener, so presses reach click.
		CompositeButton complete = new CompositeButton(null,UiAsset.CRYSTALBALL_TICKET_BG,labelStyle,UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName())+"_BUY_BUTTON"),textButtonStyle, WidgetId.CRYSTAL_BALL_TICKET1,WidgetId.LABEL_NAME,WidgetId.CRYSTAL_BALL_TICKET1, ""+ model.getCost(plans.get(0), resource),"+"+quantity,this,false);
		// Every offset goes through AssetConfig.scale so the spacing tracks the scaled asset size;
		// the negative left pad on the sub-button pulls it back toward the label.
		complete.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(30));
		complete.getSubButtonCell().padLeft(AssetConfig.scale(-20)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(17));
		// Pads the first cell inside the sub-button widget; this indexes that widget's cells
		// directly, so it relies on the sub-button having at least one cell.
		complete.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(17));
		cbButton1 = new TextureAssetImage(UiAsset.CRYSTALBALL_TICKET_IMAGE);
		// Fixed scaled position inside the button, the same for all three packs.
		cbButton1.setX(AssetConfig.scale(120));
		cbButton1.setY(AssetConfig.scale(23));
		complete.addActor(cbButton1);
		// The first row gets a top pad of 20; the later rows use -7 so the packs sit closer
		// together.
		add(new TransformableContainer(complete)).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(10));

		row();
		
		// Ticket pack 2
		int quantity2 = plans.get(1).getPlanItems().get(0).getQuantity();
		CompositeButton speedUp = new CompositeButton(null,UiAsset.CRYSTALBALL_TICKET_BG,labelStyle,UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName())+"_BUY_BUTTON"),textButtonStyle, WidgetId.CRYSTAL_BALL_TICKET2,WidgetId.LABEL_NAME,WidgetId.CRYSTAL_BALL_TICKET2, ""+ model.getCost(plans.get(1), resource),"+"+quantity2,this,false);
		speedUp.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(30));
		speedUp.getSubButtonCell().padLeft(AssetConfig.scale(-20)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(17));
		speedUp.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(19));
		cbButton2 = new TextureAssetImage(UiAsset.CRYSTALBALL_TICKET_IMAGE);
		cbButton2.setX(AssetConfig.scale(120));
		cbButton2.setY(AssetConfig.scale(23));
		speedUp.addActor(cbButton2);
		add(new TransformableContainer(speedUp)).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-7));

		row();
		
		// Ticket pack 3
		int quantity3 = plans.get(2).getPlanItems().get(0).getQuantity();
		CompositeButton prizeMachine = new CompositeButton(null,UiAsset.CRYSTALBALL_TICKET_BG,labelStyle,UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName())+"_BUY_BUTTON"),textButtonStyle, WidgetId.CRYSTAL_BALL_TICKET3,WidgetId.LABEL_NAME,WidgetId.CRYSTAL_BALL_TICKET3, ""+ model.getCost(plans.get(2), resource),"+"+quantity3,this,false);
		prizeMachine.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(30));
		prizeMachine.getSubButtonCell().padLeft(AssetConfig.scale(-20)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(40)).padBottom(AssetConfig.scale(17));
		prizeMachine.getSubButtonCell().getWidget().getCells().get(0).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(19));
		cbButton3 = new TextureAssetImage(UiAsset.CRYSTALBALL_TICKET_IMAGE);
		cbButton3.setX(AssetConfig.scale(120));
		cbButton3.setY(AssetConfig.scale(23));
		prizeMachine.addActor(cbButton3);
		add(new TransformableContainer(prizeMachine)).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-7));
	}

	@Override
	public void click(IWidgetId idx) {
		// Casts to WidgetId without a type check, so a listener passing some other IWidgetId type
		// would throw ClassCastException here.
		WidgetId id = (WidgetId) idx;
		switch (id) {
		case CRYSTAL_BALL_TICKET1:
			// afterPurchase runs as soon as checkAndPurchase returns; nothing in this method
			// checks whether a purchase actually went through.
			parentPopup.checkAndPurchase(plans.get(0));
			afterPurchase();
			break;
		case CRYSTAL_BALL_TICKET2:
			parentPopup.checkAndPurchase(plans.get(1));
			afterPurchase();
			break;
		case CRYSTAL_BALL_TICKET3:
			parentPopup.checkAndPurchase(plans.get(2));
			afterPurchase();
			break;
		// Any other widget id is ignored.
		default:
			break;
		}
	}

	/**
	 * Forwards to the source given at construction; for TicketPurchasePopup that is the popup
	 * itself, whose onPurchase is empty.
	 */
	private void afterPurchase() {
		source.onPurchase();
	}
}
