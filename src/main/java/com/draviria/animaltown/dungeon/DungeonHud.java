/*
 * HUD icon for the dungeon feature, built with the feature's end time. It removes itself from the
 * HUD when its timer ends and opens the dungeon through DungeonActor.openPopup when clicked.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class DungeonHud extends SaleHUDIcon {

    public DungeonHud() {
        super(WidgetId.DUNGEON_HUD, WidgetId.DUNGON_POPUP, UiAsset.PUNCH_HUD_ICON, SaleSystem.FeatureClass.dungeon_feature.getEndTime());
    }

    @Override
    public void endTimer() {
        // Removal is by widget id, the same DUNGEON_HUD id passed to the constructor.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.DUNGEON_HUD);
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case DUNGEON_HUD:
                // Uses the same entry path as tapping the map object, so the feature, edit-mode
                // and neighbor checks apply here too.
                DungeonActor.openPopup();
                break;
            default:
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }


}
