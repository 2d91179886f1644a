/*
 * Asks the player to confirm removing one neighbor widget or a list of them; each constructor
 * fills only its own field. resetDescription builds the prompt from whichever field is set. On
 * yes, neighbors are removed from local data, the server is told with no reply handler, their
 * pending gifts are dropped and the lists are refreshed. Each removed neighbor whose network
 * source does not contain "facebook" adds one to the "inviteslotcollectable" count. A neighbor
 * whose village is being visited is not removed.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialRemoveNeighborConfirmPopup extends SocialGenericSmallPopUp{
	
	VerticalContainer mainContainer = null;
	Container container = null;
	SocialNeighborWidget neighborWidget;
	List<SocialNeighborWidget> neighborWidgetList;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	
	public SocialRemoveNeighborConfirmPopup(SocialNeighborWidget target){
		super(WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM);
		neighborWidget = target;
		// Must run after the target field is assigned, because it picks the wording from that
		// field.
		resetDescription();
        this.setListener(this);
	}
	
	public SocialRemoveNeighborConfirmPopup(List<SocialNeighborWidget> target){
		super(WidgetId.REMOVE_NEIGHBOUR_CONFIRM_POPUP, "Remove Neighbor?", UiText.DEFAULT_MANAGE_NEIGHBOR_CONFIRM);
		neighborWidgetList = target;
		resetDescription();
        this.setListener(this);
	}

	public void resetDescription() {
		String removeNeighbor = "Are you sure you \nwant to remove";
		// A single widget, or a list of exactly one, names that neighbor. A null list or a list of
		// any other size, such as 3, gets the generic "selected neighbors" wording.
		if(neighborWidget == null && (neighborWidgetList == null || neighborWidgetList.size() != 1))
			removeNeighbor += " \nthe selected neighbors";
		else if(neighborWidget == null && neighborWidgetList != null && neighborWidgetList.size() == 1)
			removeNeighbor += "\n "+ neighborWidgetList.get(0).target.getNetworkUserName() + " ?";
		else if(neighborWidget != null)
			removeNeighbor += "\n" + " "+ neighborWidget.target.getNetworkUserName() + " ?";
		promptLabel.setText(removeNeighbor);
	}

	private void removeNeighborWidget(SocialNeighborWidget neighborWidgetToRemove){
		SocialNeighbor.removeNeighborItem(neighborWidgetToRemove.target);
		// Null handler: the server's reply is not handled here.
		ServerApi.SocialServerApi.removeNeighbor(neighborWidgetToRemove.target,null);
		List removeNeighbors = new ArrayList();
		removeNeighbors.add(neighborWidgetToRemove.target);
		// Gifts still pending for this neighbor are discarded with it.
		PendingSocialGift.remove(removeNeighbors);
		neighborWidgetToRemove.parentWidget.refresh();
		
	}
	
	private void removeNeighborWidgets(List<SocialNeighborWidget> neighborWidgetToRemoveList){
		List socialNeighborList = new ArrayList();
		for(SocialNeighborWidget neighborWidget: neighborWidgetToRemoveList){
			SocialNeighbor.removeNeighborItem(neighborWidget.target);
			socialNeighborList.add(neighborWidget.target);
		}
		// One server call covers the whole batch.
		ServerApi.SocialServerApi.removeNeighbors(socialNeighborList,null);
		PendingSocialGift.remove(socialNeighborList);
		// Only the first widget's parent is refreshed.
		if(neighborWidgetToRemoveList != null && neighborWidgetToRemoveList.size() > 0){
			neighborWidgetToRemoveList.get(0).parentWidget.refresh();
			
		}
	}
	
	
	
	@Override
	public void click(IWidgetId widgetId) {		
		
		switch((WidgetId) widgetId){
		
			case YES_BUTTON:
				int count = 0;
				// List path. In a neighbor village, the visited neighbor is removed from the
				// caller's list itself. For example, with [A, B] while visiting B, only A is
				// removed. If the list ends up empty, nothing else happens and the popup stays
				// open.
				if(neighborWidget == null){
					   if(KiwiGame.isNeighborVillage){
					        Iterator<SocialNeighborWidget> iterator = neighborWidgetList.iterator();
					        while(iterator.hasNext()){
					            if(iterator.next().target.equals(KiwiGame.visitingNeighbor)){
					                iterator.remove();
					            }
					        }
					       
					    }
					   if(neighborWidgetList.size() <= 0)
						   break;
					   removeNeighborWidgets(neighborWidgetList);
					   // Counts over the list after removal, so the visited neighbor that was
					   // dropped is not counted.
					   for(SocialNeighborWidget neighbor : neighborWidgetList){
					        if(!neighbor.target.networkSource.toLowerCase().contains("facebook"))
					            count++;
					    }
				}
				else{
				    // Single path. Removing the neighbor being visited is refused: an existing
				    // invalid-removal popup is shown again or a new one is made, and this popup is
				    // stashed.
				    if(KiwiGame.isNeighborVillage && neighborWidget.target.equals(KiwiGame.visitingNeighbor)){
				        PopUp invalidPopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.INVALID_REMOVAL_POPUP);
				        if(invalidPopup == null){
				            PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.INVALID_REMOVAL_POPUP, "UNABLE TO REMOVE", "Please exit from neighbor village before removing the neighbor"));
				        }else{
				            PopupGroup.getInstance().addPopUp(invalidPopup);
				        }
				        stash();
				        
				        break;
				    }
					removeNeighborWidget(neighborWidget);
					if(!neighborWidget.target.networkSource.toLowerCase().contains("facebook"))
		                count++;
				}
				
				// Runs after either path has removed something.
				User.initSocialNotificationCount();
				KiwiGame.uiStage.updateSocialNotificationCount();
				// For example, a stored count of 2 plus 1 non-facebook removal stores 3.
				int inviteCollectCount = User.getCollectableCount("inviteslotcollectable") + count;
				User.getCollectables().put("inviteslotcollectable", inviteCollectCount);
				if(SocialWidget.neighbourList != null)
					SocialWidget.neighbourList.refresh();
				if(SocialWidget.teamMemberList != null)
				    SocialWidget.teamMemberList.refresh();
				// Closes itself by passing CLOSE_BUTTON to the superclass.
				super.click(WidgetId.CLOSE_BUTTON);
				break;
			case CLOSE_BUTTON:
				super.click(widgetId);
				break;
				
			default:
				super.click(widgetId);
				break;

		}		
		
	}

    @Override
    protected void pushRequiredTextureAssets() {
         
    }
    
}
