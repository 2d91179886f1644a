/*
 * Scrollable list of profile pictures for the social screen. initializeLayout loads the pictures
 * from AssetHelper, wraps each in a ProfilePicWidget, adds them to a table inside a GameScrollPane
 * and places that pane in a background container. The selected widget is held in a static field
 * shared by every list. ProfilePicWidget sets it on click, which also enables the confirm button
 * looked up on the UI stage.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.List;

public class ProfilePicList extends SocialWidget.SocialContent<ProfilePicWidget> implements IClickListener {

    private GameScrollPane profilePicsPane = null;
    public List<ProfilePic> profilePics = null;
    /**
     * Static, so a selection outlives any single list until it is replaced; it stays null until
     * the first picture is clicked.
     */
    private static ProfilePicWidget selectedPicWidget;
    public UiAsset background = null;
    public List<ProfilePicWidget> profilePicWidgets;

    @Override
    protected void initializeLayout() {
        // background must be set before the container is built and its width read from it.
        background = UiAsset.SHOP_SCROLL_WINDOW;
        // Widgets must exist before the table is filled; initializeItemsTable adds nothing if the
        // list is null.
        initProfilePicList();
        Container itemsContainer = new Container(background);
        itemsContainer.setWidth(background.getWidth() - AssetConfig.scale(40));
        Container itemTable1 = new Container();
        initializeItemsTable(itemTable1);
        // Passes the width of the shop item tile, the same tile each ProfilePicWidget is built on.
        profilePicsPane = new GameScrollPane(itemTable1, UiAsset.SHOP_ITEM_TILE.getWidth());
        itemsContainer.add(profilePicsPane).padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(0)).left();
        add(itemsContainer).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20));
    }

    public static void setSelectedPicWidget(ProfilePicWidget selectedPicWidget) {
        ProfilePicList.selectedPicWidget = selectedPicWidget;
        // Walks up from the confirm button to its TransformableButton parent and then to the
        // Container that enables it; the lookup and casts assume that button is already on the UI
        // stage.
        Button confirmButton = (Button)KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
        TransformableButton confirmButtonContainer = ((TransformableButton)confirmButton.getParent());
        ((Container)confirmButtonContainer.getParent()).enableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
    }

    public static ProfilePicWidget getSelectedPicWidget() {
        return selectedPicWidget;
    }

    public void initProfilePicList() {
        // Each call replaces profilePicWidgets with new widgets built from a fresh read of
        // getProfilePics.
        profilePics = AssetHelper.getProfilePics();
        initProfilePicWidgets();
    }

    private void initProfilePicWidgets() {
        profilePicWidgets = new ArrayList<ProfilePicWidget>();
        for(ProfilePic profilePic : profilePics) {
            profilePicWidgets.add(new ProfilePicWidget(profilePic));
        }
    }

    private void initializeItemsTable(Table itemsTable) {
        if(profilePicWidgets != null) {
            for(ProfilePicWidget profilePicWidget : profilePicWidgets) {
                addToContainer(profilePicWidget, itemsTable);
            }
        }
    }

    /**
     * Focus, unfocus and click do nothing here; selection is handled by each ProfilePicWidget's
     * own click.
     */
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void click(IWidgetId source) {
    }


}
