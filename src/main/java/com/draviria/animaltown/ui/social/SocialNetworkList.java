/*
 * Lists one SocialNetworkWidget for each SocialNetworkName inside a scroll pane, skipping Facebook
 * unless Config.FACEBOOK_ENABLED is set. Each widget gets the list's auth flag and social widget.
 * The fields are assigned before refresh runs, and the one-argument constructor leaves
 * socialWidget null.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

public class SocialNetworkList extends SocialWidget.SocialContent<SocialNetworkWidget> {
	private Table itemsContainer;
	private boolean showAuthWidget = true;
	public SocialWidget socialWidget;
	public SocialNetworkList(boolean showAuthContainer) {
		showAuthWidget = showAuthContainer;
		refresh();
	}
	
	public SocialNetworkList(boolean showAuthContainer, SocialWidget widget) {
		showAuthWidget = showAuthContainer;
		socialWidget = widget;
		refresh();
	}

	/**
	 * Swaps the list's contents for the given options container.
	 */
	public void showOptions(VerticalContainer optionsWidget) {
		clear();
		add(optionsWidget);	
	}

	@Override
	protected void initializeLayout() {
		itemsContainer = new Container();
		initializeItemsTable(itemsContainer);
		// The scroll pane is as wide as one shop item tile.
		GameScrollPane scrollPane = new GameScrollPane(itemsContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
		add(scrollPane);
	}

	public void initializeItemsTable(Table itemsContainer) {
		for(SocialNetworkName networkName : SocialNetworkName.values()) {
			// Every network except Facebook is always added; Facebook depends on the config flag.
			if(!networkName.equals(SocialNetworkName.FACEBOOK) || Config.FACEBOOK_ENABLED)
				addToContainer(new SocialNetworkWidget(networkName, showAuthWidget, socialWidget), itemsContainer);
		}
	}
}
