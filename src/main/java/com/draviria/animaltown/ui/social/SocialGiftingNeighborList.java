/*
 * Shows the neighbors eligible for one gift as a scrolling row of columns, each holding up to two
 * selectable tiles. The gift name and type live in static fields set by the three-argument
 * constructor; the layout and every tile read them, so the other constructor uses whatever values
 * were set last. Tiles add and remove themselves in selectedNeighbors, and they enable or disable
 * the send-selected button on the owning SocialGiftList. A neighbor who cannot currently receive a
 * gift gets a gift icon and is marked through the base class, without entering selectedNeighbors.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialGiftingNeighborList extends Container {
	private List<SocialNeighbor> neighbors;
	private SocialGiftList socialGiftList;
	private Container neighborContainer;
	/**
	 * Filled and emptied only by the setSelected override below; the owner reads it to know whom
	 * to send to.
	 */
	public Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	private boolean allSelected = false;
	/**
	 * Static, so every instance and every tile share the last gift name and type given.
	 */
	public static String giftname;
	public static String gifttype;

	public SocialGiftingNeighborList(SocialGiftList socialGiftList, String giftName, String giftType) {
		super();
		this.socialGiftList = socialGiftList;
		SocialGiftingNeighborList.giftname = giftName;
		SocialGiftingNeighborList.gifttype = giftType;
		initializeLayout();
	}

	/**
	 * Takes the gift name and type from the static fields as they were last set.
	 */
	public SocialGiftingNeighborList(SocialNetworkName nwName, SocialGiftList socialGiftList) {
		super();
		this.socialGiftList = socialGiftList;
		initializeLayout();
	}

	public List<SocialNeighbor> getNeighbors() {
		return neighbors;
	}

	/**
	 * One shared flag is flipped and pushed to every tile that can receive a gift, so two calls
	 * select and then deselect. A tile whose setSelected refuses, for example at the limit, keeps
	 * its state. This assumes each column holds only gift tiles.
	 */
	public void toggleSelectAll() {
		allSelected = !allSelected;

		for(Actor vert:neighborContainer.getChildren()){
			for(Actor hort : ((Group)vert).getChildren()){
				SelectGiftNeighborContainer giftNeighbor =  ((SelectGiftNeighborContainer) hort);
				if(SocialNetwork.canGift(giftNeighbor.socialNeighbor)){
					giftNeighbor.setSelected(allSelected);
				}
			}
		}
	}

	private void initializeLayout() {
		// The eligible list depends only on the static gift name.
		neighbors = SocialNetwork.getEligibleNeighborsForGift(giftname);
		neighborContainer = new Container();
		ScrollPane scrollPane = new ScrollPane(neighborContainer);

		int size = neighbors.size();
		// The step of 2 pairs neighbors into columns. For example, 5 neighbors give the pairs
		// (0,1) and (2,3) and then 4 alone, which makes three columns.
		for(int i = 0; i < size; i = i + 2) {
			VerticalContainer verticalContainer = new VerticalContainer();
			// This local variable shadows the field, which is why the column is added through
			// this.neighborContainer.
			SelectGiftNeighborContainer neighborContainer = new SelectGiftNeighborContainer(neighbors.get(i),giftname,gifttype);
			verticalContainer.add(neighborContainer).expand().top();
			if(i + 1 < size) {
				neighborContainer = new SelectGiftNeighborContainer(neighbors.get(i + 1),giftname,gifttype);
				verticalContainer.add(neighborContainer).padTop(AssetConfig.scale(10)).expand().top();
			}
			this.neighborContainer.add(verticalContainer).expandY().top().padLeft(AssetConfig.scale(10));
		}
		add(scrollPane).expand();
	}



	/**
	 * Rebuilds from a fresh eligible list after clearing all children; selectedNeighbors is left
	 * as it was.
	 */
	public void refresh() {
		clear();
		initializeLayout();
	}

	private class SelectGiftNeighborContainer extends SelectNeighborContainer{

		private SocialNeighbor socialNeighbor;
		private String giftName;
		private String giftType;

		public SelectGiftNeighborContainer(SocialNeighbor socialNeighbor, String giftName, String giftType) {
			super(socialNeighbor,WidgetId.SOCIAL_SELECT_NEIGHBOR_BUTTON);			
			// Assigned before initializeLayout because the canGift check there needs it; the gift
			// name and type are only read later, in setSelected.
			this.socialNeighbor = socialNeighbor;
			initializeLayout();
			this.giftName = giftName;
			this.giftType = giftType;
		}

		@Override
		public void initializeLayout() {
			super.initializeLayout();
			if(!SocialNetwork.canGift(socialNeighbor)) {
				lockedImg = new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS);
				lockedImg.setX(AssetConfig.scale(40));
				lockedImg.setY(AssetConfig.scale(50));
				addActor(lockedImg);
				// Calls the base setSelected directly, so the override's popups, limit check and
				// selectedNeighbors are not involved.
				super.setSelected(true);				
			}			
		}

		@Override
		public boolean setSelected(boolean selected) {
			if(!canTakeGiftsAction(selected)) {
				return false;
			}
			else if(!SocialNetwork.canGift(socialNeighbor)) {
				PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
				return false;
			}
			else {
				super.setSelected(selected);
				if(selectedNeighbors.size() >= UserSocialGift.getRemainingCount(giftName,giftType) && isSelected() && UserSocialGift.getRemainingCount(giftName,giftType) != -1) {
					String giftname = null;
					// The stored type string is upper-cased to match the enum constant; valueOf
					// throws if it matches none.
					SocialGift.SocialGiftType giftType = SocialGift.SocialGiftType.valueOf(Utility.toUpperCase(this.giftType));
					switch (giftType) {
					case COLLECTABLE:
						giftname = Utility.toLowerCase(Collectable.findById(Utility.toLowerCase(this.giftName)).getName());
						break;
					case RESOURCE:
						giftname = Utility.toLowerCase(DbResource.findByResourceId(Utility.toLowerCase(this.giftName)).getName());
						break;
					}
					PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gifts Sent", UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText() + " " + Utility.toUpperCase(giftname) + " " + UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
					return false;
				}
				if(isSelected()) {
					selectedNeighbors.add(socialNeighbor);
					// The tick image is created once per tile and reused on later selections.
					if(selectTick == null) {
						selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
						selectTick.setX((getWidth() - selectTick.getWidth())/2 + getWidth()/3);
						selectTick.setY((getHeight() - selectTick.getHeight())/2);
					}
					addActor(selectTick);
					socialGiftList.enableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);			
				}
				else {
					selectedNeighbors.remove(socialNeighbor);
					if(selectTick != null) {
						selectTick.remove();
					}
					// The send-selected button is disabled only when the last selected neighbor is
					// removed.
					if(selectedNeighbors.size() == 0)
						socialGiftList.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
				}
				return true;	
			}
		}
	}
}
