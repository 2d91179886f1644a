/*
 * Announces a sale asset and offers a button that opens the combined inventory. Title and
 * description come either from the caller or from a popup definition looked up by plan name; a
 * found definition overrides both. canDisplay reports false while the guided task group has a
 * forced task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class SaleAssetBuyPopup extends PopUp implements IClickListener {
    /**
     * Prefix for popup definition names; the plan constructor appends "_" and the plan name.
     */
    public static String SALE_ASSET_ID = "sale_asset";
    private PopupDefinition popupDef;

    public SaleAssetBuyPopup(String title,String description) {
        this(WidgetId.SALE_ASSET_BUY_POPUP, null,title,description);
    }

    public SaleAssetBuyPopup(Plan purchasedPlan) {
        // For a plan named "spring" the definition looked up is "sale_asset_spring"; if none is
        // found the popup gets a null title and description.
        this(WidgetId.SALE_ASSET_BUY_POPUP, PopupDefinition.queryByName(SALE_ASSET_ID+"_"+purchasedPlan.name),null,null);
    }

    public SaleAssetBuyPopup(WidgetId widgetId, PopupDefinition popupDef,String strTitle,String strDescription){
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.popupDef = popupDef;
        String title = strTitle;
        String description = strDescription;
        // The definition's title is translated and upper-cased, while its description is handed as
        // is to IntlLabel.
        if (popupDef != null) {
            title = IntlTranslation.getTranslation(popupDef.title).toUpperCase();
            description = popupDef.description;
        }
        initTitleAndCloseButton(title,
                (int)(getHeight() - AssetConfig.scale(62)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.BOLD_24_CUSTOM_BROWN, false, false);

        // Brown panel offset 50 and 81 scaled units; the description label fills it, pushed right
        // with 30 units of padding so it sits beside the announcer image placed at x 17.
        Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        container.setX(AssetConfig.scale(50));
        container.setY(AssetConfig.scale(81));
        addActor(container);

        IntlLabel label = new IntlLabel(description,
                KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
        label.setAlignment(Align.center, Align.center);
        container.add(label).expand().right().padRight(AssetConfig.scale(30));


        final Image cubImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        cubImage.setX(AssetConfig.scale(17));
        cubImage.setY(AssetConfig.scale(88));
        addActor(cubImage);

        ((TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.GO_TO_INVENTORY_BUTTON,
                UiText.GO_TO_INVENTORY.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).
                expand().bottom().padBottom(AssetConfig.scale(22)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(10));
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // Close stashes with true; the inventory button stashes with false before opening the
            // combined inventory.
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_INVENTORY_BUTTON:
                stash(false);
                KiwiGame.uiStage.initializeInventoryCombined(false);
                break;
        }
    }

    @Override
    public boolean canDisplay() {
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

}
