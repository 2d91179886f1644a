/*
 * Shows a full-screen popup for removing neighbours: a header with return and close buttons, a
 * title placed at a fixed height, a scroll window holding a SocialNeighborList in selectable mode
 * with a REMOVE button on each tile, and confirm and cancel buttons below. Every container
 * registers this popup as its listener, so all button presses arrive at click. There they clear
 * the selections, hand the selected tiles to a removal confirmation popup, or close the popup and
 * notify the parent SocialWidget.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class SocialManageNeighbourPopup extends PopUp {

    Container verticalContainer = null;
    Container bottomContainer = null;
    Container contentContainer = null;
    SocialNeighborList neighbourList;
    /**
     * Owning social widget: the return button reopens its friends tab, and the close button
     * forwards the click to it.
     */
    SocialWidget parentPopUp = null;

	public SocialManageNeighbourPopup(SocialWidget parentWidget) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MANAGE_NEIGHBOUR_POPUP);
        parentPopUp = parentWidget;
        initializeLayout();
        setListener(this);
	}	
	
	
    private void initializeLayout() {
        Container header = new Container();
        header.setListener(this);

        header.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(-AssetConfig.scale(2));

        // The title stack spans the popup width with zero height. It is added as a free actor
        // placed by setY at 418 scaled units, not as a table cell.
        GameStack stack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);

        Label title = new Label(UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_WHITE));

        title.setAlignment(Align.bottom, Align.center);
        stack.addActor(title);

        header.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).expand();

        stack.setY(AssetConfig.scale(418));
        addActor(stack);

        title.setText(UiText.SOCIAL_MANAGE_NEIGHBORS.getText());

        add(header).fillX().top().padTop(AssetConfig.scale(8));

        
        verticalContainer = new VerticalContainer();
        verticalContainer.setListener(this);
        
        // Selectable mode, so the list leaves out default neighbours and each tile carries a
        // REMOVE button with the REMOVE_NEIGHBOUR_BUTTON id.
        neighbourList = new SocialNeighborList("REMOVE", WidgetId.REMOVE_NEIGHBOUR_BUTTON, true);
        contentContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW);

        contentContainer.add(neighbourList).expand().padRight(AssetConfig.scale(20)).padLeft(AssetConfig.scale(5)).left();

        // Fixes the scroll window cell to the size of its background texture.
        contentContainer.size(UiAsset.SHOP_SCROLL_WINDOW.getWidth(), UiAsset.SHOP_SCROLL_WINDOW.getHeight());

        verticalContainer.add(contentContainer).expand().padRight(AssetConfig.scale(20)).padLeft(AssetConfig.scale(20));

        bottomContainer = new Container();
        bottomContainer.setListener(this);
        
        bottomContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.MANAGE_NEIGHBOUR_CONFIRM_BUTTON, "CONFIRM", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);

        bottomContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.MANAGE_NEIGHBOUR_CANCEL_BUTTON, "CANCEL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true)
                .padLeft(AssetConfig.scale(50));
        
        verticalContainer.add(bottomContainer).padTop(AssetConfig.scale(10));	
        
        add(verticalContainer).expand().top().padTop(AssetConfig.scale(15));

    }

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		// Cancel removes the select_button of every selected tile and clears its flag, then
		// returns before super.click, so the popup stays open.
		case MANAGE_NEIGHBOUR_CANCEL_BUTTON:
			id = WidgetId.CLOSE_BUTTON;
			for(SocialNeighborWidget w :neighbourList.neighbourWidgets){
				if(w.isSelected == true){
					w.select_button.remove();
					w.isSelected = false;
				}
				
			}
			return;
		// Closes this popup through the base CLOSE_BUTTON handling, then has the parent open its
		// friends tab.
		case RETURN_BUTTON:
			super.click(WidgetId.CLOSE_BUTTON);
			parentPopUp.activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
			return;
		// Collects the tiles flagged isSelected. With none selected nothing happens; otherwise a
		// SocialRemoveNeighborConfirmPopup is queued with them, so two selected tiles give it a
		// two-item list.
		case MANAGE_NEIGHBOUR_CONFIRM_BUTTON:
			List<SocialNeighborWidget> selectedList = new ArrayList<SocialNeighborWidget>();
			for(SocialNeighborWidget w :neighbourList.neighbourWidgets){
				if(w.isSelected == true){
					selectedList.add(w);
				}
			}
			if(selectedList.size() > 0)
				PopupGroup.getInstance().addPopUp(new SocialRemoveNeighborConfirmPopup(selectedList));
			return;
		// Closes this popup and passes the same close id on to the parent's click.
		case CLOSE_BUTTON:
			super.click(widgetId);
			parentPopUp.click(widgetId);
			return;
		}

		// Any other id goes to the base popup handling.
		super.click(widgetId);
	}
	
	@Override
    protected void pushRequiredTextureAssets() {
    }
	
	

}
