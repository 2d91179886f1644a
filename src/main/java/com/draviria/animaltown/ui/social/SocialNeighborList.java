/*
 * Builds a scrollable row of neighbour tiles from SocialNeighbor.getAllNeighbors() after sorting
 * that list with NeighborComparator. In selectable mode only non-default neighbours get a tile;
 * otherwise every neighbour gets one, followed by add-neighbour placeholder tiles. Each tile is
 * kept in neighbourWidgets, which owning popups scan for selections, and the list's width is set
 * to the sum of the tile widths.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialNeighborList extends SocialWidget.SocialContent<SocialNeighborWidget>{
    
    /**
     * Filled by initializeLayout; it is null until then and replaced with a new list on each
     * layout pass.
     */
    public List<SocialNeighborWidget> neighbourWidgets = null;    
    private WidgetId buttonWidgetId;
	private String buttonTitle;
	/**
	 * Chooses the branch taken in initializeItemsTable and is passed to each tile.
	 */
	private boolean selectAble = false;
	
	/**
	 * Default mode: VISIT buttons with the SOCIAL_VISIT_BUTTON id and no selection.
	 */
	public SocialNeighborList() {
	    this.buttonTitle = UiText.VISIT.getText();
	    this.buttonWidgetId = WidgetId.SOCIAL_VISIT_BUTTON;
	    this.selectAble = false;
	    initializeLayout();
	}
	
	public SocialNeighborList(String buttonTitle,WidgetId widgetId, boolean select) {
        this.buttonTitle = buttonTitle;
	    this.buttonWidgetId = widgetId;
	    this.selectAble = select;
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        Container itemsContainer = new Container();
        neighbourWidgets = new ArrayList<>();
        initializeItemsTable(itemsContainer);
        GameScrollPane pane = new GameScrollPane(itemsContainer,UiAsset.SHOP_ITEM_TILE.getWidth());
        add(pane);
        // Width becomes the sum of the tile widths; for example, three tiles 200 wide give 600.
        setWidth(0);
        for (SocialNeighborWidget widget: neighbourWidgets){
        	setWidth(getWidth() + widget.getWidth());
        }
    }
    
    private void initializeItemsTable(Table container) {
		Collections.sort(SocialNeighbor.getAllNeighbors(), new NeighborComparator());
		// The number of invite-slot collectables the user holds decides how many placeholder tiles
		// follow the real neighbours.
		int inviteCollectables = User.getCollectableCount("inviteslotcollectable");
    	if (selectAble) 
    	    for (SocialNeighbor neighbour: SocialNeighbor.getAllNeighbors()){
    	        if(!neighbour.isDefaultNeighbor) {
        	    	SocialNeighborWidget neighborWidget = new SocialNeighborWidget(neighbour, buttonTitle, buttonWidgetId, selectAble, false);
        	    	neighbourWidgets.add(neighborWidget);
        	    	addToContainer(neighborWidget, container);
    	        }
        }
    	else {
		    for (SocialNeighbor neighbour: SocialNeighbor.getAllNeighbors()){
		        SocialNeighborWidget neighborWidget = new SocialNeighborWidget(neighbour, buttonTitle, buttonWidgetId, selectAble, false);
    	    	neighbourWidgets.add(neighborWidget);
    	    	addToContainer(neighborWidget, container);

		    }
		    // Adds one placeholder tile per collectable, each using a neighbour with id -1 and the
		    // ADD_NEIGHBORS id in place of the list's own button id; for example, 3 collectables
		    // give 3 tiles.
		    for (int i = 0; i <inviteCollectables;i++ ){
    	        SocialNeighborWidget neighborWidget = new SocialNeighborWidget(new SocialNeighbor(-1,"KIWI","",""), buttonTitle, WidgetId.ADD_NEIGHBORS, selectAble, false);
    	    	neighbourWidgets.add(neighborWidget);
    	    	addToContainer(neighborWidget, container);
		    }
		    // With a count of zero or less, two placeholder tiles are added instead; they keep the
		    // list's button id and pass true as the tile's last flag.
		    if(inviteCollectables <=0) {
    	    for (int i = 0; i <2;i++ ){
    	        SocialNeighborWidget neighborWidget = new SocialNeighborWidget(new SocialNeighbor(-1,"KIWI","",""), buttonTitle, buttonWidgetId, selectAble,true);
    	    	neighbourWidgets.add(neighborWidget);
    	    	addToContainer(neighborWidget, container);
		    }
	    }
    }
    }
   
    @Override
    public void addContentToBottomContainer(Container container) {
        return;
    }
    
    @Override
    protected void click(WidgetId widgetId, SocialNeighborWidget socialWidget) {
        
    }
    
	
}
