/*
 * Abstract small popup with a title and close button, a brown announcement panel placed at a fixed
 * scaled position, a character image near the lower-left corner and a single yes button. Both the
 * close and yes buttons close the popup. A static get helper returns the popup registered for a
 * widget id, or builds one through its public no-argument constructor, and adds it to the
 * PopupGroup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public abstract  class GenericSmallPopUp extends PopUp {
    /**
     * Empty panel that subclasses fill with their message.
     */
    protected VerticalContainer announcement;
    protected TextureAssetImage character;

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public abstract void initializeContent();
    public GenericSmallPopUp(UiAsset background, WidgetId widgetId) {
        super(background,widgetId);
    }
    /**
     * Same as the full constructor, passing true for hasButton1.
     */
    public GenericSmallPopUp(final WidgetId widgetId, String titleStr, final UiAsset character_asset, final String positiveButtonText) {
            this(widgetId, titleStr, character_asset, positiveButtonText, true);
    }

    /**
     * The flag is only forwarded to initTitleAndCloseButton; the yes button below is added whether
     * or not it is true.
     */
    public GenericSmallPopUp(final WidgetId widgetId, String titleStr, final UiAsset character_asset, final String button1Text, boolean hasButton1) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        int titleY = (int)(this.getHeight()-AssetConfig.scale(52));
        initTitleAndCloseButton(titleStr, titleY, (int) this.getWidth(),UiAsset.CLOSE_BUTTON_SMALL, hasButton1, LabelStyleName.RATE_APP_POPUP_TITLE, false);


        // Adjusts the close button's cell, so it must run after the title setup above.
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(4));

        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.setX(AssetConfig.scale(197));
        announcement.setY(AssetConfig.scale(80));
        addActor(announcement);


        character = new TextureAssetImage(character_asset);
        // Negative scaled offsets put the character slightly past the popup's left and bottom
        // edges.
        character.setX(AssetConfig.scale(-2));
        character.setY(AssetConfig.scale(-20));
        addActor(character);

        // Anchors the yes button at the bottom right, 120 scaled units in from the right edge.
        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, button1Text, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON),true).expand().bottom().padBottom(AssetConfig.scale(23)).right().padRight(AssetConfig.scale(120));
    }


    @Override
    public void click(IWidgetId iWidgetId) {
        // Any id that is not a WidgetId throws ClassCastException here; ids other than the two
        // cases are ignored.
        WidgetId id = (WidgetId) iWidgetId;
        switch (id) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                break;
        }
    }
    /**
     * Returns null if there is no registered popup and reflective construction fails, for example
     * when type has no public no-argument constructor. The cast to T is unchecked.
     */
    public static <T>T get(Class<T> type,WidgetId widgetId) {
        PopUp tab = (PopUp) PopupGroup.getInstance().findPopUp(widgetId);
        if (tab == null) {
            try {
                tab = (PopUp) type.getConstructor().newInstance();
                PopupGroup.getInstance().addPopUp(tab);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        PopupGroup.getInstance().addPopUp(tab);
        return (T)tab;
    }
}
