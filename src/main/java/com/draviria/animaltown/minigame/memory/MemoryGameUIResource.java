/*
 * Answers the memory game's style lookups for its popups. getLabelStyleName and
 * getTextButtonStyleName return the value carried by the given MemoryGameConfig entry, cast to the
 * matching style-name type, and null for any entry they do not list. The other IUiResource getters
 * return null for every entry. Callers such as the reward popup resolve a name here and then fetch
 * the style object from the skin themselves.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;

public class MemoryGameUIResource implements IUiResource<MemoryGameConfig> {
    HashMap<String,TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
    HashMap<String,Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String,TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    HashMap<String,LabelStyleName> labelStyleNameMap = new HashMap<String,LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap=new HashMap<String, UiAsset>();

    /**
     * Each case reads getValue of the very entry it matched, so that entry's value must be a
     * LabelStyleName or the cast throws ClassCastException; a button entry such as
     * MEMORY_CLAIM_BUTTON_STYLE is not listed and yields null.
     */
    @Override
    public LabelStyleName getLabelStyleName(MemoryGameConfig memoryGameConfig) {
        LabelStyleName key = null;
        switch (memoryGameConfig){
            case MEMORY_INTRO_TITLE_LABEL_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE.getValue();
                break;
            case MEMORY_INTRO_START_BUTTON_LABEL_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE.getValue();
                break;
            case MEMORY_INTRO_DESC_LABEL_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE.getValue();
                break;
            case MEMORY_INTRO_DESC_LABEL_STYLE_NEW:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW.getValue();
                break;
            case MEMORY_INTRO_DESC_SUB_LABEL_NAME:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_DESC_SUB_LABEL_NAME.getValue();
                break;
            case MEMORY_REWARD_DESC_LABEL_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE.getValue();
                break;
            case MEMORY_REWARD_RESOURCE_LABEL_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_REWARD_RESOURCE_LABEL_STYLE.getValue();
                break;
            case NEXT_GAME_TILE_TEXT_LABEL_NAME:
                key = (LabelStyleName) MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME.getValue();
                break;
            case MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE.getValue();
                break;
            case MEMORY_PIVOT_DESC_LABEL_NAME:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_PIVOT_DESC_LABEL_NAME.getValue();
                break;
            case MEMORY_PIVOT_DESC_1_LABEL_NAME:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME.getValue();
                break;
            case MEMORY_GAME_ROUND_LABEL_STYLE:
                key = (LabelStyleName) MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE.getValue();
                break;
        }
        return key;
    }

    /**
     * Returns null for every entry; the reward popup instead fetches label styles from the skin by
     * the name that getLabelStyleName returns.
     */
    @Override
    public Label.LabelStyle getLabelStyle(MemoryGameConfig config) {
        return null;
    }

    /**
     * Only the three button-style entries are mapped, each to its own value cast to
     * TextButtonStyleName; any other entry returns null.
     */
    @Override
    public TextButtonStyleName getTextButtonStyleName(MemoryGameConfig memoryGameConfig) {
        TextButtonStyleName key = null;
        switch (memoryGameConfig){
            case MEMORY_INTRO_START_BUTTON_STYLE:
                key = (TextButtonStyleName) MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE.getValue();
                break;
            case MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE:
                key = (TextButtonStyleName) MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE.getValue();
                break;
            case MEMORY_CLAIM_BUTTON_STYLE:
                key = (TextButtonStyleName) MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE.getValue();
                break;
        }
        return key;
    }

    /**
     * Returns null for every entry, like getLabelStyle.
     */
    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(MemoryGameConfig config) {
        return  null;
    }

    /**
     * Both texture getters return null for every entry and key.
     */
    @Override
    public TextureAsset getTextureAsset(MemoryGameConfig config) {
        return null;
    }

    /**
     * The switch has no cases, so this always returns null.
     */
    @Override
    public UiAsset getUiAsset(MemoryGameConfig config) {
        UiAsset asset = null;
        switch (config){

        }
        return asset;
    }

    @Override
    public TextureAsset getTextureAsset(MemoryGameConfig config, String key) {
        return null;
    }
}
