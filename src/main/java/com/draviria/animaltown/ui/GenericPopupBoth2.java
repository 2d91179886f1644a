/*
 * Variant of GenericPopupBoth with its own feature flag, feature record and stored last-shown
 * time, so it is scheduled independently while reusing the parent's layout, click handling and
 * reward granting. It uses the same genericPopupFrequency as the wait between showings.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

public class GenericPopupBoth2 extends GenericPopupBoth{

    public GenericPopupBoth2(WidgetId widgetId) {
		super(widgetId);
	}

    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_both2.isFeatureOn())
            return;
        // A separate preference key keeps this popup's timer apart from GenericPopupBoth's; an
        // empty value counts as time 0.
        String value = IUserPrefs.PREVIOUS_GENERIC_POPUP_BOTH_TIME2.getPrefsValue("", "");
        final long time = !value.equals("") ? Long.parseLong(value) : 0;
        final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        final FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_both2");
        final String assetPath = feature.extraInfo2 + "/";
        final String file = assetPath + "images.zip";
        // The popup is scheduled only when the image bundle check returns true and the interval
        // has also passed.
        if (FeatureAssetsDownloader.checkAndDownloadAssets(assetPath, "", file)) {
        	if (currentEpochTime - time > GameParameter.genericPopupFrequency) {
        		PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
        			@Override
        			public void showPopup() {
        				GenericPopupBoth2 h = new GenericPopupBoth2(WidgetId.GENERIC_POPUP_BOTH2);
        				String title = feature.extraInfo;
        				// The layout is built in initData, so the definition has to be applied
        				// before the popup is added to the group.
        				PopupDefinition popDef = PopupDefinition.queryByName(title);
        				h.initData(popDef);
        				PopupGroup.getInstance().addPopUp(h);
        				IUserPrefs.PREVIOUS_GENERIC_POPUP_BOTH_TIME2.setPrefsValue("", currentEpochTime+"");
        			}
        		});
        	}
        }
    }
}
