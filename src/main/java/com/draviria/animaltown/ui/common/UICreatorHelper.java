/*
 * Supplies the UI tool with popups, UI assets, fonts and label and button styles for this game.
 * Callers reach it through the single shared instance from getInstance, which caches one popup per
 * container and one UiAsset per asset name. The style methods build a fresh style on each call and
 * take the font from the game skin through getFont, which adjusts the font name for high
 * resolution first. The two-argument style methods take an explicit color, while the ByName
 * variants use the skin color named custombrown.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.IUICreatorHelper;
import com.draviria.core.uitool.ui.UICreatorContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UICreatorHelper implements IUICreatorHelper {
    private static UICreatorHelper instance;
    /**
     * Holds one generated popup per container; it is static, and the private constructor replaces
     * it with an empty map.
     */
    private static Map<UICreatorContainer, PopUp.ToolGeneratedPopup> containerPopupMap;
    static final String FONT_FOLDER = "ui-layouts/fonts/";

    /**
     * Creates the instance lazily on the first call; later calls return the same object, so every
     * caller shares the caches below.
     */
    public static UICreatorHelper getInstance() {
        if (instance == null) {
            instance = new UICreatorHelper();
        }
        return instance;
    }

    private UICreatorHelper() {
        containerPopupMap = new HashMap<UICreatorContainer, PopUp.ToolGeneratedPopup>();
    }

    @Override
    public BasePopUp getPopup(UICreatorContainer uiCreatorContainer) {
        PopUp.ToolGeneratedPopup toolGeneratedPopup = containerPopupMap.get(uiCreatorContainer);
        // On the first request for a container, the new popup is linked back to that container and
        // cached, so later calls return that same popup.
        if(toolGeneratedPopup == null) {
            PopUp.ToolGeneratedPopup tempPopup = new PopUp.ToolGeneratedPopup(uiCreatorContainer);
            uiCreatorContainer.setPopup(tempPopup);
            containerPopupMap.put(uiCreatorContainer, tempPopup);
        }
        return containerPopupMap.get(uiCreatorContainer);
    }

    /**
     * Keyed by asset name only, so the resolution flag of the first request decides which texture
     * later requests for that name get.
     */
    private ObjectMap<String, UiAsset> uiAssetCache = new ObjectMap<String, UiAsset>();


    @Override
    public BaseUiAsset getUiAsset(String assetName, boolean isHighResolution) {
        if (uiAssetCache.get(assetName) == null) {
            uiAssetCache.put(assetName, new UiAsset(TextureAsset.get(assetName, isHighResolution)));
        }
        return uiAssetCache.get(assetName);
    }

    @Override
    public IWidgetId getDefaultButtonWidgetId(String name) {
        return WidgetId.OKAY_BUTTON.setSuffix(name);
    }

    private static Map<String,Label.LabelStyle> labelStyleMap= new HashMap<String, Label.LabelStyle>();
    private static Map<String,TextButton.TextButtonStyle> textButtonStyleMap= new HashMap<String, TextButton.TextButtonStyle>();

    /**
     * Returns a copy of the map's contents, so callers may change the list without touching the
     * map.
     */
    public List<Label.LabelStyle> getAvailableLabelStyles() {
        return new ArrayList<Label.LabelStyle>(labelStyleMap.values());
    }

    public List<String> getAvailableLabelStyleNames() {
        return new ArrayList<String>(labelStyleMap.keySet());
    }
    @Override
    public Label.LabelStyle getLabelStyleByName(String name) {
        return getLabelStyle(name,KiwiGame.getSkin().getColor("custombrown"));
    }


    public Label.LabelStyle getLabelStyle(String fontName, Color color) {
        // Strips a .fnt suffix by cutting at the first dot, so name.fnt becomes name, before the
        // name is checked.
        if(fontName.endsWith(".fnt")){
            fontName=fontName.substring(0,fontName.indexOf('.'));
        }
        // throws for names that are not a known label style
        LabelStyleName.valueOf(fontName);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = this.getFont(fontName);
        labelStyle.fontColor = color;
        return labelStyle;
    }



    public List<TextButton.TextButtonStyle> getAvailableTextButtonStyles() {
        return new ArrayList<TextButton.TextButtonStyle>(textButtonStyleMap.values());
    }

    public List<String> getAvailableTextButtonStyleNames() {
        return new ArrayList<String>(textButtonStyleMap.keySet());
    }
    @Override
    public TextButton.TextButtonStyle getTextButtonStyleByName(String name) {
        return getTextButtonStyle(name,KiwiGame.getSkin().getColor("custombrown"));
    }

    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(String fontName, Color color) {
        if(fontName.endsWith(".fnt")){
            fontName=fontName.substring(0,fontName.indexOf('.'));
        }

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = getFont(fontName);
        textButtonStyle.fontColor = color;
        return textButtonStyle;
    }

    @Override
    public BitmapFont getFont(String fontName) {
        // Removes .fnt wherever it occurs in the name, not only at the end.
        fontName = fontName.replace(".fnt", "");
        if (AssetConfig.isHighResolution) {
            // high resolution fonts are stored at double the size
            String[] splitName = fontName.split(Config.U_SEPERATOR);
            // A name made of a prefix, the separator and 24 becomes the prefix, the separator and
            // 48. Any part after a second separator is dropped, and a missing or non-numeric
            // second part throws.
            fontName = splitName[0] + Config.U_SEPERATOR + ((Integer.parseInt(splitName[1])) * 2);
        }
        return KiwiGame.getSkin().getFont(fontName);
    }

    @Override
    public TextureAsset getTextureAsset(String textureName, boolean isHighResolution) {
        return TextureAsset.get(textureName, isHighResolution);
    }

    @Override
    public Array<String> getAvailableFonts() {
        return null;
    }

    @Override
    public TextureAssetImage getLoaderImage() {
        return null;
    }
}
