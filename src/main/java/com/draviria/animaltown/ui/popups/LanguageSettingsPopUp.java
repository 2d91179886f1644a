/*
 * Scrollable list of the active supported languages, one clickable row per language, inside a
 * window background. The constructor adds the background first, because the scroll pane cell takes
 * its preferred size from windowBg. Each row shows a flag image or a text label. The row whose
 * locale matches IntlUtils.LOCALE gets a check stamp and records its code in the shared static
 * currentLocaleCode. Clicking any other row opens a LanguageConfirmationPopUp carrying that row's
 * locale.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class LanguageSettingsPopUp extends PopUp implements IClickListener {

    /**
     * Created in addWindowBackGround; initializeContent reads its size, so it must exist first.
     */
    protected Image windowBg;
    /**
     * Static and incremented by every row constructor, then set back to 0 once the list is filled.
     */
    private static int languageCount;
    /**
     * Static, so it is shared by all rows; rows compare their own code against it on click to
     * decide whether a switch is needed.
     */
    private static String currentLocaleCode;

    public LanguageSettingsPopUp(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        // Added before the title and list so it is drawn beneath them, since scene2d draws
        // children in the order they are added.
        addWindowBackGround();
        initTitleAndCloseButton(
                UiText.LANGUAGE_POPUP_TITLE.getText(),
                (int) (getHeight() - AssetConfig.scale(63)),
                (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.SPEEDUP_POPUP_TITLE,
                false);
        initializeContent();
    }

    private void addWindowBackGround() {
        windowBg = new TextureAssetImage(UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG);
        // Centered horizontally, then nudged 2 scaled units right.
        windowBg.setX((getWidth() - windowBg.getWidth()) / 2f + AssetConfig.scale(2));
        windowBg.setY(Config.SETTINGS_WINDOW_BG_Y);
        addActor(windowBg);
    }

    private void initializeContent() {
        // Sets the shared static row image before fillInItemMenuTable builds the rows that read
        // it.
        UiAsset.LANGUAGE_ROW_IMAGE = UiAsset.BACKGROUND_TILE_ITEM_SMALL;
        VerticalContainer itemContainer = new VerticalContainer();
        ScrollPane sp = new ScrollPane(itemContainer);
        fillInItemMenuTable(sp);
        // Only vertical scrolling stays enabled, so a long language list scrolls up and down.
        sp.setScrollingDisabled(true, false);
        Cell cell = add(sp);
        // The cell's preferred size matches the window background image, so the list fills that
        // window.
        cell.prefHeight((int) windowBg.getHeight());
        cell.prefWidth((int) windowBg.getWidth());
        cell.padBottom(Config.SETTINGS_SCROLL_PANE_BOTTOM_PADDING).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(33));
        itemContainer.setListener(this);
    }


    private void fillInItemMenuTable(ScrollPane sp) {
        VerticalContainer itemContainer = (VerticalContainer)sp.getWidget();

        // Rows appear in enum declaration order. Every supported language's locale code must have
        // an entry in the intl map, or the isActive call throws; inactive languages are skipped.
        for (IntlTranslation.SupportedLanguages lang : IntlTranslation.SupportedLanguages.values()) {

            IntlFontGenerator.IntlLanguages intlLang = IntlFontGenerator.IntlLanguages.getIntlMap().get(lang.getLocaleCode());

            if (intlLang.isActive()) {
                LanguageContainer itemContainerRow = new LanguageContainer(
                        UiAsset.LANGUAGE_ROW_IMAGE,
                        WidgetId.LANGUAGE_SETTINGS_ROW,
                        intlLang);

                itemContainer.add(itemContainerRow).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);
            }
        }

        languageCount = 0;

    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the close button is handled here; row taps go to each LanguageContainer's own
        // click.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * One language row; it keeps its locale code so a tap can tell whether the language differs
     * from the current one.
     */
    private class LanguageContainer extends Container implements IClickListener {

        private String localeCode;

        LanguageContainer(UiAsset uiAsset, WidgetId widgetId, IntlFontGenerator.IntlLanguages language) {
            super(uiAsset, widgetId);

            // Registering the listener and enabling touch is what makes a tap on the row reach
            // click.
            addListener(getListener());
            setTouchable(Touchable.enabled);
            KiwiGame.getSkin().useOrigFont = true;
            // Korean, Japanese, French and Portuguese are drawn as an image at x = 10; every other
            // language gets a wrapped text label from getLanguageText.
            if (isImageNeeded(language)) {
                TextureAssetImage myFlag = new TextureAssetImage(getUIAsset(language));
                myFlag.setX(AssetConfig.scale(10));
                myFlag.setY(AssetConfig.scale(0));
                addActor(myFlag);
            } else {
                Label itemNameLabel = new Label(IntlFontGenerator.IntlLanguages.getLanguageText(language), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN));
                itemNameLabel.setWrap(true);
                add(itemNameLabel).expandX().left().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-6));
            }
            languageCount++;
            // The match is case-insensitive, so the code "FR" would still match the code "fr". The
            // matching row gets the stamp and becomes currentLocaleCode.
            if (IntlUtils.LOCALE.equalsIgnoreCase(language.getLocaleCode())) {
                addCheckMark(this);
                currentLocaleCode = language.getLocaleCode();
            }
            localeCode = language.getLocaleCode();
        }

        /**
         * Called only when isImageNeeded is true, so the French fallback after the switch is not
         * reached from the constructor.
         */
        private UiAsset getUIAsset(IntlFontGenerator.IntlLanguages intlLang) {
            switch (intlLang) {
                case KOREAN:
                    return UiAsset.LANGUAGE_KOREAN;
                case JAPANESE:
                    return UiAsset.LANGUAGE_JAPANESE;
                case FRENCH:
                    return UiAsset.LANGUAGE_FRENCH;
                case PORTUGUESE:
                    return UiAsset.LANGUAGE_PORTUGUESE;
            }

            return UiAsset.LANGUAGE_FRENCH;
        }

        // Languages shown as a pre-rendered image instead of a text label
        private boolean isImageNeeded(IntlFontGenerator.IntlLanguages intlLang) {
            switch (intlLang) {
                case KOREAN:
                case JAPANESE:
                case FRENCH:
                case PORTUGUESE:
                    return true;
                default:
                    return false;
            }

        }

        private void addCheckMark(LanguageContainer rowContainer) {
            // Sets the shared static check image to the complete stamp, then places it at (330,
            // 10) on the row.
            UiAsset.LANGUAGE_ROW_CHECK_IMAGE = UiAsset.COMPLETE_STAMP;
            TextureAssetImage checkMark = new TextureAssetImage(UiAsset.LANGUAGE_ROW_CHECK_IMAGE);
            checkMark.setX(AssetConfig.scale(330));
            checkMark.setY(AssetConfig.scale(10));
            rowContainer.addActor(checkMark);
        }

        @Override
        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
                case LANGUAGE_SETTINGS_ROW:
                    // Tapping the already active language does nothing. Tapping any other row
                    // opens the confirmation dialog.
                    if (!localeCode.equals(currentLocaleCode)) {
                        LanguageConfirmationPopUp confPopUp = new LanguageConfirmationPopUp(
                                UiAsset.BACKGROUND_MEDIUM, WidgetId.LANGUAGE_CONFIRMATION_POPUP);
                        // The map is keyed by localeCode, so this yields the entry's own locale
                        // code for the dialog.
                        confPopUp.setLocaleCode(IntlFontGenerator.IntlLanguages.getIntlMap().get(localeCode).getLocaleCode());
                        PopupGroup.getInstance().addPopUp(confPopUp);
                    }
            }
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }
}
