/*
 * Reuses the image popup's layout and click handling and differs only in scheduling. It reads its
 * own feature flag, feature record, widget id and last-shown preference, so it is throttled
 * separately from the first image popup while sharing the same frequency parameter.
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

public class GenericPopupImage2 extends GenericPopupImage {

    public GenericPopupImage2(WidgetId widgetId) {
        super(widgetId);
    }

    /**
     * Being static, this hides the parent's method rather than overriding it, so
     * GenericPopupImage2.checkandActivate has to be called explicitly for this variant to be
     * scheduled.
     */
    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_image2.isFeatureOn()){
            return;
        }

        String previousTimeString = IUserPrefs.PREVIOUS_GENERIC_POPUP_IMAGE_TIME2.getPrefsValue("", "");
        long previousTime = !previousTimeString.equals("") ? Long.parseLong(previousTimeString) : 0;

        final long currentTime = Utility.getCurrentEpochTimeOnServer();
        final FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_image2");
        if (FeatureAssetsDownloader.checkAndDownloadAssets(feature.extraInfo2+"/", "", feature.extraInfo2 + "/" + "images.zip")) {
            if (currentTime - previousTime > GameParameter.genericPopupFrequency) {
                PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                    @Override
                    public void showPopup() {
                        GenericPopupImage2 genericPopupImage2 = new GenericPopupImage2(WidgetId.GENERIC_POPUP_IMAGE2);
                        PopupDefinition popupDef = PopupDefinition.queryByName(feature.extraInfo);
                        genericPopupImage2.initData(popupDef);
                        PopupGroup.getInstance().addPopUp(genericPopupImage2);
                        // Writes the TIME2 key and leaves the first image popup's stored time
                        // untouched.
                        IUserPrefs.PREVIOUS_GENERIC_POPUP_IMAGE_TIME2.setPrefsValue("", "" + currentTime);
                    }
                });
            }
        }
    }

}
