/*
 * Shows a confirmation popup for moving an asset placed in the town into the inventory. The
 * constructor builds the dialog from the dragged actor's user asset and registers the popup as its
 * own click listener. Confirming stores the asset when a slot is free or the asset already has an
 * inventory entry. Otherwise it opens a gold purchase popup for more slots. The free-slot count
 * depends on the static occupiedSlotCount of InventoryCombinedPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener {
    /**
     * The actor being moved; its userAsset supplies the name, image, category, happiness and house
     * status used below.
     */
    DraggableActor moveActor;

    Label nameLabel, titleLabel, descLabel;
    CustomSkin skin;

    public InventoryItemPopup(DraggableActor moveActor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
        this.moveActor = moveActor;
        this.skin = skin;
        initializePopup();
        setListener(this);
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }
    protected void initializePopup() {
        initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(), (int) AssetConfig.scale(325), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SELL_ITEM_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(2));

        VerticalContainer descriptionPane = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        descriptionPane.setX((getWidth() - descriptionPane.getWidth()) / 2);
        descriptionPane.setY(AssetConfig.scale(82));
        addActor(descriptionPane);
        Table titleTable = new Container();
        // If building the name labels throws any exception, the catch builds a placeholder name
        // label with the question mark inside it and no separate question-mark label.
        try {
            descLabel = new Label(UiText.DO_YOU_WANT_TO_MOVE.getText(),
                    skin.<Label.LabelStyle>getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));

            nameLabel = new Label((moveActor.userAsset.getAsset().name).toUpperCase(),
                    skin.<Label.LabelStyle>get(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
            Label questionMarkLabel = new Label("?",
                    skin.<Label.LabelStyle>get(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));

            titleTable.add(nameLabel);
            titleTable.add(questionMarkLabel).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(4)); // Padded top is to adjust "?"

        } catch (Exception e) {
            descLabel = new Label(UiText.DO_YOU_WANT_TO_MOVE.getText(),
                    skin.<Label.LabelStyle>getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label("{Name}?", skin.<Label.LabelStyle>getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));

            titleTable.add(nameLabel);
        }

        descriptionPane.add(descLabel).top().center().expandX();
        descriptionPane.add(titleTable).padTop(AssetConfig.scale(-8)).center().expandX();

        // The item image is scaled to 80% and offset inside its background tile.
        Container itemBg = new Container(UiAsset.MOVE_ITEM_ITEMBG);
        Image itemImage = new MarketTextureAssetImage(moveActor.userAsset.getAsset().getMarketTextureAsset());
        itemImage.setScaleX(0.8f);
        itemImage.setScaleY(0.8f);
        itemImage.setX(AssetConfig.scale(12));
        itemImage.setY(AssetConfig.scale(10));
        itemBg.addActor(itemImage);
        descriptionPane.add(itemBg).bottom().padBottom(AssetConfig.scale(7)).center().expandX();

        // After the button is created, the label cell inside it is centered and padded at the
        // bottom.
        Cell moveButtonCell = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MOVE_MAIN_BUTTON, UiText.MOVE_ITEM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true);
        moveButtonCell.expand().bottom().padBottom(AssetConfig.scale(30));
        ((TextButton) ((TransformableButton) moveButtonCell.getWidget()).getButton()).getCells().get(0).center().expandX().padBottom(AssetConfig.scale(15));

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // Example: with 5 inventorycollectable slots and occupiedSlotCount 5 the difference is
            // 0, so the move goes ahead only if getInventoryUserAssetList returns non-null for
            // this asset.
            case MOVE_MAIN_BUTTON:
                // Proceed if a free slot exists or the asset already has an inventory entry
                if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount > 0
                        || UserAsset.getInventoryUserAssetList(moveActor.userAsset.getAsset()) != null) {
                    // Starts from User's resource difference map. For decorations, happiness is
                    // set to the negative of the asset's happiness count, so storing it takes that
                    // happiness away.
                    Map<DbResource.Resource, Integer> resourceHashMap = User.getNewResourceDifferenceMap();
                    if (moveActor.userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
                        resourceHashMap.put(DbResource.Resource.HAPPINESS, -moveActor.userAsset.getHappinessCount());
                    }
                    // Storing a countable house lowers the user's house count.
                    if (moveActor.userAsset.getAsset().isCountableHouse()) {
                        User.houseCount--;
                    }
                    // The inventory flag is set before the server action is sent, and the resource
                    // change is applied to the user after it. The asset is added to the inventory
                    // before the actor leaves the stage and the user asset is removed.
                    moveActor.userAsset.setInventoryItem(true);
                    syncMoveActor(resourceHashMap);
                    User.updateResourceCount(resourceHashMap);
                    moveActor.userAsset.addUserAssetToInventory();
                    KiwiGame.gameStage.removeActor(moveActor);
                    moveActor.userAsset.remove();
                    stash(false);
                } else {
                    // With no free slot and no existing entry, the gold purchase popup for the
                    // slot_refill_new plan opens instead.
                    InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                }
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
        }

    }

    /**
     * Sends the move to the server as one INVENTORY action carrying the actor and the resource
     * changes.
     */
    private void syncMoveActor(Map<DbResource.Resource, Integer> resourceHashMap) {
        ServerApi.takeAction(ServerAction.INVENTORY, moveActor, resourceHashMap, true);
    }
}
