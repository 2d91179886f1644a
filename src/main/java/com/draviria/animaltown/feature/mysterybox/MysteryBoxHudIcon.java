/*
 * Puts the mystery box on the HUD as a sale icon linked to the intro popup widget and the
 * feature's end time. Clicking it opens the intro popup, marked as opened from the HUD, and when
 * the test console is on it also logs a reward probability simulation; the other hooks do nothing
 * beyond the base class.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MysteryBoxHudIcon extends SaleHUDIcon
{
    private long endEpochTime = 0;

    public MysteryBoxHudIcon()
    {
        // The end time is read once, at construction, and handed to the base icon.
        super( WidgetId.MYSTERY_BOX_HUD_ICON, WidgetId.MYSTERY_BOX_INTRO_POPUP, UiAsset.MYSTERY_BOX_HUD_ICON, SaleSystem.FeatureClass.mystery_box.getEndTime());
    }

    @Override
    public void endTimer() {
        super.endTimer();
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void click(IWidgetId actorId)
    {
        WidgetId id = (WidgetId) (actorId);

        switch (id)
        {
            case MYSTERY_BOX_HUD_ICON:
                MysteryBoxIntroPopup popup = new MysteryBoxIntroPopup(SaleSystem.FeatureClass.mystery_box.getEndTime());
                // The flag tells the intro popup it was opened from this icon rather than by the
                // scheduled check.
                popup.setIsHudClicked(true);
                PopupGroup.getInstance().addPopUp(popup);
                if(Config.isTestConsoleEnabled)
                    MysteryBoxController.printProbabilitySimulation();
                break;
            default:
                break;
        }
    }

    @Override
    public void focus()
    {
    }

    @Override
    public void unfocus()
    {
    }
}
