/*
 * Shows a fullscreen popup with a centered window holding an image banner, whose texture path is
 * the definition's description, and an optional button whose label and target come from
 * announcerImage. The static checkandActivate checks the feature flag, asks the downloader about
 * the feature's image folder and compares server time with the stored last-shown time. Only then
 * does it schedule a callback. The callback builds the popup, calls initData with the definition
 * named by extraInfo, adds the popup to the group and saves the time. initializeLayout and click
 * both read popDef, so it must be non-null when they run.
 */
package com.draviria.animaltown.ui;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

public class GenericPopupImage extends GenericPopupCommon{

    public static String GENERIC_POPUP_ID = "generic_popup_image";
    public static String baseFolder = "ui/generic/";
    protected Container infoWindow;
    private VerticalContainer contentContainer;

    public GenericPopupImage(final WidgetId widgetId) {
    	super(UiAsset.BACKGROUND_FULLSCREEN,widgetId);
    }

    @Override
    protected void initializeLayout() {
    	
        initTitleAndCloseButton(popDef.title, (int)AssetConfig.scale(420), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, new boolean[]{false});

        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        // Centers the window: a popup width of 1000 and a window width of 800 give x = (1000 -
        // 800) / 2 = 100, and y works the same way.
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);

        String imagePath = popDef.description;
        TextureAssetImage imageBanner = new TextureAssetImage(TextureAsset.get(imagePath,false));
        infoWindow.add(imageBanner).padLeft((infoWindow.getWidth()-imageBanner.getWidth())/2);
        String buttonText = getButtonText(popDef);
        // No button is added when the label part of announcerImage is missing or blank.
        if(buttonText != null) {
            Cell buttonCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
            buttonCell.bottom().expandY().padBottom(AssetConfig.scale(17));
            TransformableButton button = (TransformableButton) buttonCell.getWidget();
            button.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        }

        contentContainer = new VerticalContainer((int)( UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50) ), (int)(infoWindow.getHeight()));
        infoWindow.add(contentContainer).right();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast throws ClassCastException for an id that is not a WidgetId, and any id other
        // than the two cases does nothing.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                break;
            case BUY_NOW:
                // The URL is opened after stashing, and a missing or blank URL part just closes
                // the popup.
                setEventPayloadOnClose("link");
                stash(true);
                String buttonUrl = getButtonUrl(popDef);
                if (buttonUrl != null) {
                    open(buttonUrl);
                }
                break;
        }
    }

    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_image.isFeatureOn()){
            return;
        }

        String previousTimeString = IUserPrefs.PREVIOUS_GENERIC_POPUP_IMAGE_TIME.getPrefsValue("", "");
        // A missing or empty preference counts as 0, so the first check only needs the current
        // time to exceed the frequency; a non-numeric stored value makes parseLong throw
        // NumberFormatException.
        long previousTime = !previousTimeString.equals("") ? Long.parseLong(previousTimeString) : 0;

        final long currentTime = Utility.getCurrentEpochTimeOnServer();
        final FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_image");
        // Scheduling goes ahead only when the downloader returns true for the folder named by
        // extraInfo2 and its images.zip.
        if (FeatureAssetsDownloader.checkAndDownloadAssets(feature.extraInfo2+"/", "", feature.extraInfo2 + "/" + "images.zip")) {
            // The comparison is strict: with a stored 1000 and a frequency of 3600, a current time
            // of 4600 is skipped and 4700 schedules.
            if (currentTime - previousTime > GameParameter.genericPopupFrequency) {
                PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                    @Override
                    public void showPopup() {
                        GenericPopupImage genericPopupImage = new GenericPopupImage(WidgetId.GENERIC_POPUP_IMAGE);
                        PopupDefinition popupDef = PopupDefinition.queryByName(feature.extraInfo);
                        genericPopupImage.initData(popupDef);
                        PopupGroup.getInstance().addPopUp(genericPopupImage);
                        // Stores the currentTime captured when the check ran, not the moment the
                        // popup actually appears.
                        IUserPrefs.PREVIOUS_GENERIC_POPUP_IMAGE_TIME.setPrefsValue("", "" + currentTime);
                    }
                });
            }
        }
    }

    // announcerImage holds "buttonText;buttonUrl"
    public static String getButtonText(PopupDefinition popupDef) {
        String BUTTON_DELIMITER = ";";
        // Returns the part before the first semicolon without trimming it, or null when that part
        // is blank. "Play;target" gives "Play", while ";target" and an empty field give null.
        String[] parts = popupDef.announcerImage.split(BUTTON_DELIMITER);
        if(parts.length > 0) {
            if(parts[0].trim().isEmpty()) return null;
            return parts[0];
        }
        return null;
    }

    /**
     * Returns the second part: "Play;target" gives "target", "a;b;c" gives "b", and "Play" or
     * "Play;" give null because split drops trailing empty strings.
     */
    public static String getButtonUrl(PopupDefinition popupDef) {
        String BUTTON_DELIMITER = ";";
        String[] parts = popupDef.announcerImage.split(BUTTON_DELIMITER);
        if(parts.length > 1) {
            if(parts[1].trim().isEmpty()) return null;
            return parts[1];
        }
        return null;
    }

}
