/*
 * Confirmation dialog that restarts the game in a new language once the user confirms. The target
 * locale is set through setLocaleCode after construction and before the dialog is shown. Cancel or
 * close just stashes the dialog. Restart saves the locale as the language preference, then
 * rebuilds language state in a fixed order. It then closes the settings and language popups if
 * they are open and starts the exit thread.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;

public class LanguageConfirmationPopUp extends PopUp implements IClickListener{

    /**
     * Stays null until setLocaleCode is called; LanguageSettingsPopUp sets it right after building
     * the dialog, before adding it to the popup group.
     */
    private String localeCode = null;

    public LanguageConfirmationPopUp(UiAsset uiAsset, WidgetId widget) {

        super(uiAsset, widget);

        // Runs after super because getHeight and getWidth come from the background asset passed to
        // it; the title sits 63 scaled units below the top and spans the full width.
        initTitleAndCloseButton(
                UiText.RESTART_GAME.getText(),
                (int) (getHeight() - AssetConfig.scale(63)),
                (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.SPEEDUP_POPUP_TITLE,
                false);
        initializeContent();
    }

    public void initializeContent() {
        final VerticalContainer content = new VerticalContainer(437, 233);
        final VerticalContainer windowBg = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        windowBg.setX(AssetConfig.scale(193));
        windowBg.setY(AssetConfig.scale(80));
        addActor(windowBg);

        // Centered and wrapped inside the brown window; the negative top pad pulls it up toward
        // the window's top edge.
        Label desc = new Label(UiText.RESTART_GAME_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        desc.setAlignment(Align.center, Align.center);
        desc.setWrap(true);
        windowBg.add(desc).padTop(AssetConfig.scale(-20));

        TextureAssetImage paisleyBG = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        paisleyBG.setX(AssetConfig.scale(4));
        paisleyBG.setY(AssetConfig.scale(84));
        addActor(paisleyBG);

        // Both buttons are bottom cells; their opposite horizontal and vertical pads spread them
        // apart so they do not overlap.
        addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText() ,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .bottom().padLeft(AssetConfig.scale(-180)).padBottom(AssetConfig.scale(-54)) ;

        // The confirm button is labelled with the exit text because confirming ends in
        // startExitThread.
        addTextButton(UiAsset.BUTTON_MID, WidgetId.RESTART_BUTTON, UiText.EXIT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .bottom().padLeft(AssetConfig.scale(275)).padBottom(AssetConfig.scale(21)) ;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id routed here is a WidgetId.
        switch ((WidgetId) widgetId) {
            case CANCEL_BUTTON:
            case CLOSE_BUTTON:
                stash(true);
                break;
            case RESTART_BUTTON:
                // Order matters: the preference is saved first, then the generated intl fonts are
                // dropped, translations are told of the switch and language-specific config is
                // reapplied, all before any popup is closed.
                KiwiGame.deviceApp.setLanguagePreferences(localeCode, "true");
                IntlFontGenerator.cleanIntlFonts();
                IntlTranslation.onLanguageSwitch();
                Config.setLangSpecificValues();
                stash(true);
                // Either popup may already be gone, so each lookup is null-checked before it is
                // stashed.
                PopUp settingsPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
                if (settingsPopUp != null) {
                    settingsPopUp.stash();
                }
                PopUp languageSettingsPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP);
                if (languageSettingsPopUp != null) {
                    languageSettingsPopUp.stash();
                }
                // Called after all popups are stashed and just before the exit thread starts.
                PopupGroup.disposeOnFinish(false);
                KiwiGame.startExitThread();
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

}
