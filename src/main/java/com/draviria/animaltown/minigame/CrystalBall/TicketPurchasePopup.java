/*
 * Shows the ticket-purchase panel in a small brown popup with a close button. It creates a
 * TicketPurchaseContainer with itself as the IOnPurchase source. The ticket buttons report clicks
 * to that container, so this popup handles only the close button, which stashes it.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.List;

public class TicketPurchasePopup extends PopUp implements IOnPurchase {

	List<Plan> plans;
	TicketPurchaseContainer mainContainer;
	CrystalBallPopup parentPopup;

	public TicketPurchasePopup(CrystalBallPopup parentPopup, CrystalBallModel model) {
		super(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL,WidgetId.CRYSTAL_BALL_TICKET_PURCHASE_POPUP);
		// The container receives parentPopup from the argument, not the field, so creating it
		// before the field is set still works.
		mainContainer = new TicketPurchaseContainer(parentPopup, model, this);
		this.parentPopup = parentPopup;
		initializelayout();
	}

	private void initializelayout() {
		initTitleAndCloseButton("",(int) AssetConfig.scale(390), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_52_CUSTOM_BROWN,false);
		add(mainContainer);
	}

	@Override
	public void click(IWidgetId idx) {
		WidgetId id = (WidgetId) idx;
		switch (id) {
		case CLOSE_BUTTON:
		{
			stash(true);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPurchase() {
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
	}
}
