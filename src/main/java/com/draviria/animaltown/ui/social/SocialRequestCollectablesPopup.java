/*
 * Shows a full-screen popup where the player picks neighbors to ask for one collectable, then
 * sends them a gift request. The constructor builds the title row, the content window and the
 * button bar once. Each call to activate() refills the window with neighbor rows, two per column.
 * Rows record selection changes in the shared selectedNeighbors set, and its size decides whether
 * the request button is enabled. The request button sends that set and then empties it.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialRequestCollectablesPopup extends PopUp {
	/**
	 * Replaced by a new container each time initNeighbors runs; toggleSelectAll walks the children
	 * of the current one.
	 */
	private Container neighborsContainer;
	private Container contentContainer;
	/**
	 * Neighbors whose rows are currently selected; the rows' setSelected adds and removes entries,
	 * and the request click empties the set after sending.
	 */
	private Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	/**
	 * Flipped by every select-all click regardless of rows toggled by hand, so it holds the
	 * direction of the last select-all click, not the rows' actual state.
	 */
	private boolean allSelected = false;
	/**
	 * Shared with the row class, which enables and disables the request button through it as the
	 * selection changes.
	 */
	Container buttonsContainer = new Container();
	private Collectable collectable;

	public SocialRequestCollectablesPopup(Collectable collectable)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN , WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
		this.collectable = collectable;
		initializeLayout();

	}

	/**
	 * The first click selects every requestable row and the next deselects them; rows for
	 * neighbors that cannot be requested keep the locked state they were built with.
	 */
	private void toggleSelectAll()
	{
		allSelected = !allSelected;
		Group pane;
		for (Actor actor : neighborsContainer.getChildren()) {
			// A row placed directly in neighborsContainer is the placeholder and is skipped; every
			// other child is a column built by initNeighbors, whose children are all request rows.
			if (actor instanceof SelectRequestNeighborContainer)
				continue;
			pane = (Group) actor;
			for (Actor listActor : pane.getChildren()) {
				SelectRequestNeighborContainer neighbor = (SelectRequestNeighborContainer)listActor;
				if(SocialNetwork.canRequest(neighbor.socialNeighbor))
					neighbor.setSelected(allSelected);
			}
		}
	}

	/**
	 * One selectable neighbor cell: with isDefault it shows only a placeholder picture, otherwise
	 * the superclass layout, plus a gift icon and a locked selection when the neighbor cannot be
	 * requested.
	 */
	private class SelectRequestNeighborContainer  extends SelectNeighborContainer
	{
		private boolean isDefault;
		private SocialNeighbor socialNeighbor;

		public SelectRequestNeighborContainer(SocialNeighbor socialNeighbor, boolean isDefault) {
			super(socialNeighbor, WidgetId.SOCIAL_INVITE_BUTTON);
			this.socialNeighbor = socialNeighbor;
			this.isDefault = isDefault;
			// The fields are set before initializeLayout runs, because the layout reads both
			// isDefault and socialNeighbor.
			initializeLayout();
		}

		@Override
		public void initializeLayout() {

			if(isDefault)
			{
				TextureAssetImage img = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2);
				// Both sides are scaled by the same factor and truncated to int, so a
				// 100-pixel-wide image ends up 45 pixels wide.
				add(img).size((int)(img.getWidth() * 0.45454544F), 
								  (int)(img.getHeight() * 0.45454544F)).expand().padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(10));
				row();
			}
			else
			{
				super.initializeLayout();

				if(!SocialNetwork.canRequest(socialNeighbor))
				{
					lockedImg = new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS);
					lockedImg.setX(AssetConfig.scale(40));
					lockedImg.setY(AssetConfig.scale(50));
					addActor(lockedImg);
					// Calls the superclass directly and skips the override below, so the row shows
					// as selected without the already-requested popup and without entering
					// selectedNeighbors.
					super.setSelected(true);
				}
			}
		}

		@Override
		public boolean setSelected(boolean select)
		{

			// When canTakeRequestAction refuses, the row is left unchanged and false is returned.
			if (!canTakeRequestAction(select))
			{
				return false;
			}
			
			// toggleSelectAll checks canRequest before calling here, so it never raises this
			// popup; taps on locked rows do.
			if(!SocialNetwork.canRequest(socialNeighbor))
			{
				SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_GIFT_ALREADY_REQUESTED, "Gift Requested", UiText.SOCIAL_GIFT_ALREADY_REQUESTED_TEXT , null);
				return false;
			}
			
			super.setSelected(select);

			// Branches on the state after the superclass call rather than on the requested value.
			if(this.isSelected())
			{
				selectedNeighbors.add(socialNeighbor);
				// The tick image is created once per row and reused on later toggles.
				if(selectTick == null)
				{
					selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
					// Centres the tick vertically and moves it right of centre by a third of the
					// cell width: for a 90-wide cell and a 30-wide tick, x = 30 + 30 = 60.
					selectTick.setX((getWidth() - selectTick.getWidth()) / 2 + (getWidth() / 3));
					selectTick.setY((getHeight() - selectTick.getHeight()) / 2);
				}
				addActor(selectTick);
				
				buttonsContainer.enableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			}
			else
			{
				selectedNeighbors.remove(socialNeighbor);
				if (selectTick != null){
					selectTick.remove();
				}
				// The request button stays enabled while any other neighbor remains selected.
				if (selectedNeighbors.size() == 0)
					buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			}
			return true;
		}
	}

	/**
	 * Throws away the previous grid and builds a new one from the neighbors eligible right now,
	 * wrapped in a scroll pane sized to the content window.
	 */
	private void initNeighbors()
	{
		contentContainer.clear();

		neighborsContainer = new Container();
		ScrollPane actorsPane = new ScrollPane(neighborsContainer);

		List<SocialNeighbor> neighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);

		// A null or empty list gives one placeholder row built on a dummy neighbor, and the grid
		// ignores touches.
		if(neighbors == null || neighbors.size() <= 0)
		{
			neighborsContainer.add(new SelectRequestNeighborContainer(new SocialNeighbor(-1L, "KIWI", "", "", ""), true));
			neighborsContainer.setTouchable(Touchable.disabled);
		}
		else
		{
			// Steps by two so that each column holds neighbors i and i+1; five neighbors give
			// columns (0,1), (2,3) and (4).
			for (int i = 0 ; i < neighbors.size(); i+=2) {
				VerticalContainer verticalContainer = new VerticalContainer();
				SelectRequestNeighborContainer container1 = new SelectRequestNeighborContainer(neighbors.get(i), false);
				verticalContainer.add(container1).expand().top();
				if(i+1 < neighbors.size()) {
					SelectRequestNeighborContainer container2 = new SelectRequestNeighborContainer(neighbors.get(i+1), false);
					verticalContainer.add(container2).padTop(AssetConfig.scale(10)).expand().top();
				}
				neighborsContainer.add(verticalContainer).expandY().top().padLeft(AssetConfig.scale(10));
			}
			neighborsContainer.setTouchable(Touchable.enabled);
		}

		// The pane is 20 scaled pixels smaller than the content window on each axis, leaving room
		// for the padding set around it.
		contentContainer.add(actorsPane).expand().size((int)contentContainer.getWidth() - AssetConfig.scale(20), (int)contentContainer.getHeight() - AssetConfig.scale(20)).pad(AssetConfig.scale(10)).padTop(AssetConfig.scale(20));
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		switch((WidgetId)widgetId)
		{
		case SOCIAL_SELECT_ALL_BUTTON:
			toggleSelectAll();
			break;

		case SOCIAL_REQUEST_COLLECTABLES_BUTTON:
			//request the gift from all selected neighbors
			SocialNetwork.giftNeighbors(selectedNeighbors, collectable.getSocialReceivableGift(), null, PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue());
			// The set is cleared only after it has been passed to giftNeighbors. The grid is then
			// rebuilt, so every row reflects the eligible list and canRequest as they stand after
			// the request.
			selectedNeighbors.clear();
			initNeighbors();
			PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup("Requests Sent!"));
			// After the rebuild no row is selected, so the button is disabled to match the emptied
			// set.
			buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			break;

		case SOCIAL_ADD_NEIGHBOR:
		{
			// Hides this popup and any open building-completion popup before switching the social
			// widget to its invites tab.
			this.stash();
			PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.COMPLETE_BUILDING_POPUP);
			if(popup != null)
			{
				popup.stash();					
			}
			KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
		}
		default:
			super.click(widgetId);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets(){}

	private void initializeLayout()
	{

		Container titleContainer = new Container();
		titleContainer.setListener(this);
		titleContainer.add(new TextureAssetImage(collectable.getDooberTextureAsset(), collectable.getDefaultDooberTextureAsset(), true)).left().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
		titleContainer.add(new Label(UiText.ASK_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN))).expand();
		titleContainer.addButton(UiAsset.CLOSE_BUTTON , WidgetId.CLOSE_BUTTON).right().padRight(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING).padTop(Config.POPUP_CLOSE_BUTTON_TOP_PADDING);

		this.add(titleContainer).expandX().fillX().top().padBottom(AssetConfig.scale(10));
		contentContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		this.add(contentContainer).expand().top();

		buttonsContainer.setListener(this);

		List<SocialNeighbor> neighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);

		// An empty list gets only an Add Neighbors button; a null list falls to the other branch
		// and gets the select-all and request buttons.
		if(neighbors != null && neighbors.size() == 0) //add neighbor
		{
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_ADD_NEIGHBOR, "Add Neighbors", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().center().padLeft(AssetConfig.scale(10));
		}
		else
		{
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().left().padLeft(AssetConfig.scale(10));
			buttonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON, "REQUEST ITEM", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().right().padRight(AssetConfig.scale(10));
			// The request button starts disabled and is enabled by the first row that becomes
			// selected.
			buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
			
		}

		this.add(buttonsContainer).fill().pad(AssetConfig.scale(10));
	}
	
	@Override
	public boolean activate() {
		// Neighbor rows are rebuilt before the base activation, so each showing reflects current
		// eligibility.
		initNeighbors();
		return super.activate();
	}
}
