/*
 * Full-screen popup whose constructor only records the current epoch time under the helper-outfit
 * intro preference; it adds no content and pushes no textures.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public class BogoIntroPopUp extends PopUp {

    public BogoIntroPopUp(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        // The time is recorded when the popup is constructed, not when it is displayed.
        IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", String.valueOf(Utility.getCurrentEpochTime()));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
