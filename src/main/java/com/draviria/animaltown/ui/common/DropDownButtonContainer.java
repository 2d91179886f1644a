/*
 * Builds a button that toggles a vertical drop-down list of map buttons under itself when clicked.
 * Each expand rebuilds the list from the button names and ids, dims locked maps and overlays a
 * lock icon on them, and records each button's cell by name. Collapse only detaches the list.
 * Clicks on the list buttons go to the parent popup.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownButtonContainer extends Container {
	/**
	 * Keyed by button name, not by id. Entries are replaced on each expand and are not cleared on
	 * collapse.
	 */
	Map<String, Cell<TransformableButton>> buttonsMap = new HashMap<String, Cell<TransformableButton>>();
	VerticalContainer innerContainer;
	TextureAsset lockAsset = null;
	UiAsset childUiAsset;
	PopUp parentPopUp;
	List<String> childbuttonName;
	List<String> idList;
	TextButton.TextButtonStyle buttonStyle;
	boolean isExpanded;
	
	public DropDownButtonContainer(List<String> buttonNameList, List<String> idList, UiAsset childUiAsset, TextButton.TextButtonStyle buttonStyle, PopUp parentPopUp) {
		this.childUiAsset = childUiAsset;
		this.parentPopUp = parentPopUp;
		this.childbuttonName = buttonNameList;
		this.idList = idList;
		this.buttonStyle = buttonStyle;
		this.setListener(parentPopUp);
		this.addListener(this.parentPopUp.getListener());
		isExpanded = false;
	}

	@Override
	public void click(IWidgetId widgetId) {
	    super.click(widgetId);
	    // idList must hold at least as many entries as childbuttonName, since ids are read at the
	    // same index.
	    if(!isExpanded) {
			innerContainer = new VerticalContainer();
			innerContainer.setListener(parentPopUp);
			innerContainer.addListener(innerContainer.getListener());
			for(int i=0;i<childbuttonName.size();i++) {
				WidgetId id = WidgetId.MAP_BUTTON.setSuffix(idList.get(i));
				Cell<TransformableButton> buttonCell = innerContainer.addTextButton(childUiAsset, id, childbuttonName.get(i), buttonStyle);
				if (TrailSweeper.getInstance().getTrailSweeperMap(idList.get(i)).getCurrentMapState() == TrailSweeperMap.MapState.LOCKED) {
					Color color = buttonCell.getWidget().getColor();
					buttonCell.getWidget().setColor(color.r, color.g, color.b, 0.8f);
					// The lock image goes in its own row with a negative top pad of a full button
					// height, so it overlaps the button just added.
					placeLockOnButton(innerContainer);
				}
				((CustomDisablingTextButton)buttonCell.getWidget().getButton()).getLabelCell().padTop(AssetConfig.scale(10));
				// The negative pad of a quarter button height pulls each button up so the list
				// stacks tightly.
				buttonCell.padTop(-UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getHeight()/4);
	            if (childbuttonName.get(i) != null) {
					buttonsMap.put(childbuttonName.get(i), buttonCell);
				}
			}
			this.row();
			add(innerContainer);		
			float xToAdd = (getX() - childUiAsset.getWidth()/2);
			// Places the list below this container by one and a half button heights per entry; for
			// example, 4 buttons of height 40 give 4 * 40 * 3 / 2 = 240.
			float yToAdd = getY() - (childUiAsset.getHeight() * (childbuttonName.size())*3/2);
			innerContainer.setPosition(xToAdd, yToAdd);
			this.isExpanded = true;
			layout();
			invalidateHierarchy();
		} else {
			if (null != innerContainer) {
				innerContainer.remove();
			}
			this.isExpanded = false;
		}
	}

	private void placeLockOnButton(Container indicatorsBox) {
		if(null==lockAsset){
			lockAsset = TextureAsset.get("ui/trailsweeper/misc/locked.png", false);
		}
		TextureAssetImage mapLocked = new TextureAssetImage(lockAsset);
		indicatorsBox.row();
		Cell<TextureAssetImage> cell = indicatorsBox.addImage(mapLocked);
		cell.padTop(-UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getHeight());
		cell.padLeft((float)(UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getWidth()/1.5));
	}
	
	public void setIdList(List<String> idList) {
		this.idList = idList;
	}
	
	/**
	 * Looks up by button name; a name never shown returns null.
	 */
	public Cell<TransformableButton> getButton(String mapId) {
		try {
			return buttonsMap.get(mapId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void setButtonNameList (List<String> buttonNameList) {
		childbuttonName = buttonNameList;
	}
	
	public void setIsExpanded (boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
	public boolean getIsExpanded(){
		return this.isExpanded;
	}
}
