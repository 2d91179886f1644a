/*
 * Maps scratch-off ticket configuration keys to the UI resources they name, behind the IUiResource
 * lookup interface. Each getter switches on the requested ScratchFeatureConfig constant and reads
 * that constant's configured value. It casts the value to the expected type. Texture keys then
 * become a TextureAsset, and label style keys become a style from the game's shared skin. Keys a
 * getter does not handle fall through to a null result, so callers must ask each getter only for
 * the keys it maps. The four ticket background textures also depend on ticketImages, which must be
 * filled before they are requested.
 */
package com.draviria.animaltown.feature.scratchoffticket;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;

public class UiResource implements IUiResource<ScratchFeatureConfig> {

    HashMap<String, TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();
    /**
     * File names for the four ticket backgrounds, appended to the features asset folder: index 0
     * feeds FBO_TEXTURE_BG and indices 1 to 3 feed FBO_TEXTURE_BG1 to FBO_TEXTURE_BG3. Entries
     * must be set before those keys are requested, because each entry is read at lookup time.
     */
    public String ticketImages[] = new String[4];

    /**
     * Resolves texture keys through TextureAsset.get, with the config value cast to String; a
     * value of another type throws ClassCastException. A null featureConfig throws
     * NullPointerException at the enum switch, as in every getter here.
     */
    @Override
    public TextureAsset getTextureAsset(ScratchFeatureConfig featureConfig) {
        TextureAsset textureAsset = null;
        switch (featureConfig) {
            case BUY_BUTTON_TEXTURE_ASSET:
                textureAsset = TextureAsset.get((String) ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET.getValue(), false);
                break;
            case BUY_BUTTON_TEXTURE_ASSET_H:
                textureAsset = TextureAsset.get((String) ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_H.getValue(), false);
                break;
            case BUY_BUTTON_TEXTURE_ASSET_D:
                textureAsset = TextureAsset.get((String) ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_D.getValue(), false);
                break;
            case TICKET_COUNT_BACKGROUND:
                textureAsset = TextureAsset.get((String) ScratchFeatureConfig.TICKET_COUNT_BACKGROUND.getValue(), false);
                break;
            case TICKET_ICON:
                textureAsset = TextureAsset.get((String) ScratchFeatureConfig.TICKET_ICON.getValue(), false);
                break;
            case FBO_TEXTURE_BG:
                // The ticket background keys use the overload that also takes a path, built as
                // Config.ASSET_FOLDER_FEATURES followed by the matching ticketImages entry. The
                // other texture keys pass only the configured value.
                textureAsset = TextureAsset.get(Config.ASSET_FOLDER_FEATURES +ticketImages[0],(String) ScratchFeatureConfig.FBO_TEXTURE_BG.getValue(), false);
                break;
            case FBO_TEXTURE_BG1:
                textureAsset = TextureAsset.get(Config.ASSET_FOLDER_FEATURES +ticketImages[1],(String) ScratchFeatureConfig.FBO_TEXTURE_BG1.getValue(), false);
                break;
            case FBO_TEXTURE_BG2:
                textureAsset = TextureAsset.get(Config.ASSET_FOLDER_FEATURES+ticketImages[2],(String) ScratchFeatureConfig.FBO_TEXTURE_BG2.getValue(), false);
                break;
            case FBO_TEXTURE_BG3:
                textureAsset = TextureAsset.get(Config.ASSET_FOLDER_FEATURES+ticketImages[3],(String) ScratchFeatureConfig.FBO_TEXTURE_BG3.getValue(), false);
                break;
            case FBO_PATTERN:
                textureAsset = TextureAsset.get((String) ScratchFeatureConfig.FBO_PATTERN.getValue(), false);
                break;
        }
        return textureAsset;
    }

    /**
     * Looks up the configured LabelStyleName in KiwiGame's skin, so the returned style is whatever
     * that skin holds under that name. Only these eight keys are handled; any other key yields
     * null.
     */
    @Override
    public Label.LabelStyle getLabelStyle(ScratchFeatureConfig featureConfig) {
        Label.LabelStyle labelStyle = null;
        switch (featureConfig) {
            case BUY_BUTTON_LABEL_STYLE:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue());
                break;
            case INFO_LABEL:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.INFO_LABEL.getValue());
                break;
            case TICKET_REMAINING_LABEL_STYLE:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
                break;
            case TICKET_COUNT_LABEL_STYLE:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE.getValue());
                break;
            case TICKET_DESC:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_DESC.getValue());
                break;
            case EXPIRE_LSN:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.EXPIRE_LSN.getValue());
                break;
            case REWARD_LABEL:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.REWARD_LABEL.getValue());
                break;
            case REWARD_DESC:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.REWARD_DESC.getValue());
                break;
        }
        return labelStyle;
    }

        /**
         * Returns the configured style name itself rather than a resolved style. TITLE_LABEL_STYLE
         * is handled here but not by getLabelStyle, while INFO_LABEL and the ticket label keys are
         * handled only there.
         */
        @Override
        public LabelStyleName getLabelStyleName(ScratchFeatureConfig featureConfig) {
            LabelStyleName labelStyle = null;
            switch (featureConfig) {
                case BUY_BUTTON_LABEL_STYLE:
                    labelStyle = (LabelStyleName) ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue();
                    break;
                case TITLE_LABEL_STYLE:
                    labelStyle = (LabelStyleName) ScratchFeatureConfig.TITLE_LABEL_STYLE.getValue();
                    break;
            }
            return labelStyle;
        }

        @Override
        public TextButton.TextButtonStyle getTextButtonStyle(ScratchFeatureConfig featureConfig) {
            TextButton.TextButtonStyle textButtonStyle = null;
        return textButtonStyle;
    }

        /**
         * Only BUY_BUTTON_INNER_LABEL_STYLE is mapped, and its value is read as a
         * TextButtonStyleName, so the config must hold that type for this key.
         */
        @Override
        public TextButtonStyleName getTextButtonStyleName(ScratchFeatureConfig featureConfig) {
            TextButtonStyleName textButtonStyle = null;
            switch (featureConfig) {
                case BUY_BUTTON_INNER_LABEL_STYLE:
                    textButtonStyle = (TextButtonStyleName) ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue();
                    break;
            }
            return textButtonStyle;
        }

        /**
         * CLOSE_BUTTON and BACKGROUND_FULL_SCREEN take their UiAsset from the config value. The
         * other four keys map to fixed UiAsset constants of the same name, so changing their
         * config values has no effect on what this method returns.
         */
        @Override
        public UiAsset getUiAsset(ScratchFeatureConfig featureConfig) {
            UiAsset uiAsset = null;
            switch (featureConfig) {
                case CLOSE_BUTTON:
                    uiAsset = (UiAsset) ScratchFeatureConfig.CLOSE_BUTTON.getValue();
                    break;
                case BACKGROUND_FULL_SCREEN:
                    uiAsset = (UiAsset) ScratchFeatureConfig.BACKGROUND_FULL_SCREEN.getValue();
                    break;
                case TICKETS_BG:
                    uiAsset = UiAsset.TICKETS_BG;
                    break;
                case TICKET_BACKGROUND:
                    uiAsset = UiAsset.TICKET_BACKGROUND;
                    break;
                case FBO_BLACK_TEXTURE:
                    uiAsset = UiAsset.FBO_BLACK_TEXTURE;
                    break;
                case TICKET_COVER:
                    uiAsset = UiAsset.TICKET_COVER;
                    break;
            }
            return uiAsset;
        }


    @Override
    public TextureAsset getTextureAsset(ScratchFeatureConfig resourceConfig, String key) {
        return null;
    }
}
