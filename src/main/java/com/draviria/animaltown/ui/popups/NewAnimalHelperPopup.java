/*
 * Shows a medium popup announcing a new animal helper, with a title, a small close button and a
 * brown window holding a rotating image behind the helper's picture. The picture is loaded from
 * the quest-task folder by helper id, with a large loading image in its place until it is ready.
 * Closing stashes the popup without animation.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

    public NewAnimalHelperPopup(Helper helper) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
        String title =  UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText();
        initTitleAndCloseButton(title, (int)(getHeight() - AssetConfig.scale(50)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_26_WHITE, false);

        // Nudges the close button in from the corner.
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(5));

        initAnnouncementWindow(helper);
    }

    private void initAnnouncementWindow(Helper helper) {
        Container cont = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        add(cont).expand().center().bottom().padBottom(AssetConfig.scale(30));
        // Centres the rotating image a little left of the window's middle, at 0.75 scale.
        addRotatingImage(cont, 0.75f, cont.getWidth()/2 - AssetConfig.scale(10), cont.getHeight()/2);
        // Takes a 256 by 512 region from the image whose file name is the helper id.
        TextureAsset imageAsset = TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png", 0, 0, 256, 512, false);
        TextureAsset loadingTexture = TextureAsset.get(Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, 256, 512, false);
        TextureAssetImage tai = new TextureAssetImage(imageAsset, loadingTexture, true);
        // Scales the 256 by 512 picture to about 164 by 328 before scaled positioning.
        tai.setScaleX(.64f);
        tai.setScaleY(.64f);
        tai.setX(AssetConfig.scale(160));
        tai.setY(AssetConfig.scale(-62));
        cont.addActor(tai);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId)widgetId;
        switch(id) {
            // The close button is the only widget handled; other ids do nothing.
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
