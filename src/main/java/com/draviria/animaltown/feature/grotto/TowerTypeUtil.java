package com.draviria.animaltown.feature.grotto;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class TowerTypeUtil {

	/**
	 * Checks possibility of resource cost for given resource and reduces that amount from user inventory
	 * @param resource Resource for which checking cost and preform action
	 * @param cost Value to deduct from user.
	 * @param clickListener notified after energy is deducted, and passed to the refill popup
	 * @param x Row position
	 * @param y column position
	 * @return Return true if cost deducted, else false if not enough resource
	 */
	public static boolean checkAndDeductCost(DbResource.Resource resource , int cost, IClickListener clickListener, int x, int y) {
		// A zero cost always succeeds without touching the inventory, the server or any popup.
		if (cost == 0) {
			return true;
		}

		if (resource.equals(DbResource.Resource.ENERGY)){
			// When energy is short, the refill popup is shown with the listener and the "x_y" cell
			// so the tap can be retried, and nothing is deducted.
			if (cost > User.getCollectableCount("energy_collectable")){
				PopupGroup.getInstance().addPopUp(
						new EnergyRefillPopUp(
								"tower_type_mini_game",
								EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()
								, clickListener,x+"_"+y));
				return false;
			}

			try {
				int count = cost;
				Collectable collectable = Collectable.findById("energy_collectable");
				Map<String, String> trackingFields = new HashMap<>(1);
				trackingFields.put("field_3", x+"");
				trackingFields.put("field_3", y+"");
				// The deduction is local and sent with tracking fields. A NegativeCountException
				// is only printed, and the method still returns true.
				User.reduceCollectableCount(collectable, count, null, true, trackingFields);
			} catch (User.NegativeCountException e) {
				e.printStackTrace();
			}
			// The listener is told the energy was spent, using the refill widget id as its signal.
			clickListener.click(WidgetId.PIE_BAKER_USE_REFILL);

		}  else {
			// A true result means a popup was shown because the resource is short, so the tap is
			// refused and nothing is spent.
			if(JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.PEARL_DIVING,"","",false))
			{
				return false;
			}

			Map<DbResource.Resource, Integer> cvmap = User.getNewResourceDifferenceMap();
			cvmap.put(resource, -cost);
			// The spend is sent to the server as a negative difference, then the local count is
			// lowered by the same amount.
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, cvmap, "spend", new HashMap(),true);
			User.updateResourceCount(resource, -cost);
		}
		return true;
	}
}
