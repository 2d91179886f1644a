/*
 * Reuses the text popup's layout, reward and click handling and adds only a second scheduling
 * entry point. It has its own feature flag, feature record, widget id and last-shown preference,
 * but shares the frequency parameter.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

public class GenericPopupText2 extends GenericPopupText {

    public GenericPopupText2(WidgetId widgetId) {
        super(widgetId);
    }

    /**
     * Being static, this hides GenericPopupText.checkandActivate, so calling one never schedules
     * the other.
     */
    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_text2.isFeatureOn()){
            return;
        }

        String previousTimeString = IUserPrefs.PREVIOUS_GENERIC_POPUP_TEXT_TIME2.getPrefsValue("", "");
        long previousTime = !previousTimeString.equals("") ? Long.parseLong(previousTimeString) : 0;

        final long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (currentTime - previousTime > GameParameter.genericPopupFrequency) {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    GenericPopupText2 genericPopupText2 = new GenericPopupText2(WidgetId.GENERIC_POPUP_TEXT2);
                    // Reads the generic_popup_text2 record when the popup shows; resource and
                    // quantity stay unset, as in the parent.
                    FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_text2");
                    PopupDefinition popupDef = PopupDefinition.queryByName(feature.extraInfo);
                    genericPopupText2.initData(popupDef);
                    PopupGroup.getInstance().addPopUp(genericPopupText2);
                    // Uses TIME2, so this popup is throttled independently of the first text
                    // popup.
                    IUserPrefs.PREVIOUS_GENERIC_POPUP_TEXT_TIME2.setPrefsValue("", "" + currentTime);
                }
            });
        }
    }

}
