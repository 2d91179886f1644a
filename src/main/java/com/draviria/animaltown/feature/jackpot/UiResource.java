/*
 * Resolves JackpotConfig keys into the skin styles, style names and UI assets that the jackpot HUD
 * icon and popups ask for; JackpotNotifier makes a new instance for each of them. Each getter
 * switches on the key, reads that same constant's getValue() and casts it to the getter's return
 * type. Any key a getter has no case for yields null, and a null key throws NullPointerException
 * at the switch.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;

public class UiResource implements IUiResource<JackpotConfig> {

	HashMap<String, TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
	HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
	HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
	HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
	HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
	HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

	@Override
	public TextureAsset getTextureAsset(JackpotConfig modelPopupConfig, String scale) {
		TextureAsset tex = null;
		switch (modelPopupConfig) {

		}
		return tex;
	}

	@Override
	public TextureAsset getTextureAsset(JackpotConfig id) {
		TextureAsset tex = null;
		switch (id) {

		}
		return tex;
	}

	@Override
	public Label.LabelStyle getLabelStyle(JackpotConfig labelConfig) {
		// Each value is cast to LabelStyleName and looked up in the game skin, so a constant whose
		// value has another type throws ClassCastException. TITLE_LABEL_STYLE has no case here and
		// gives null, though getLabelStyleName resolves it.
		Label.LabelStyle style = null;
		switch (labelConfig) {
			case BUY_BUTTON_LABEL_STYLE:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue());
				break;
			case INFO_LABEL:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.INFO_LABEL.getValue());
				break;
			case TICKET_REMAINING_LABEL_STYLE:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
				break;
			case TICKET_COUNT_LABEL_STYLE:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.TICKET_COUNT_LABEL_STYLE.getValue());
				break;
			case TICKET_DESC:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.TICKET_DESC.getValue());
				break;
			case EXPIRE_LSN:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.EXPIRE_LSN.getValue());
				break;
			case REWARD_LABEL:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.REWARD_LABEL.getValue());
				break;
			case REWARD_DESC:
				style = KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.REWARD_DESC.getValue());
				break;
		}
		return style;
	}

	@Override
	public TextButton.TextButtonStyle getTextButtonStyle(JackpotConfig labelConfig) {
		TextButton.TextButtonStyle style = null;
		switch (labelConfig) {

		}
		return style;
	}

	@Override
	public LabelStyleName getLabelStyleName(JackpotConfig labelConfig) {
		// Only BUY_BUTTON_LABEL_STYLE and TITLE_LABEL_STYLE give a name; getLabelStyle also
		// resolves the first of these to a full style.
		LabelStyleName style = null;
		switch (labelConfig) {
			case BUY_BUTTON_LABEL_STYLE:
				style = (LabelStyleName) JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue();
			    break;
			case TITLE_LABEL_STYLE:
				style = (LabelStyleName) JackpotConfig.TITLE_LABEL_STYLE.getValue();
				break;
		}
		return style;
	}

	@Override
	public TextButtonStyleName getTextButtonStyleName(JackpotConfig labelConfig) {
		// Only BUY_BUTTON_INNER_LABEL_STYLE is handled, and its value must be a
		// TextButtonStyleName or the cast throws.
		TextButtonStyleName style = null;
		switch (labelConfig) {
			case BUY_BUTTON_INNER_LABEL_STYLE:
				style = (TextButtonStyleName) JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue();
				break;
		}
		return style;
	}

	@Override
	public UiAsset getUiAsset(JackpotConfig uiAssetConfig) {
		UiAsset asset = null;
		// Six keys map to UiAsset values; the default case leaves every other key, label-style
		// keys included, at null.
		switch (uiAssetConfig) {
			case CLOSE_BUTTON:
				asset = (UiAsset) JackpotConfig.CLOSE_BUTTON.getValue();
				break;
			case TICKETS_BG:
				asset = (UiAsset) JackpotConfig.TICKETS_BG.getValue();
				break;
			case TICKET_BACKGROUND:
				asset = (UiAsset) JackpotConfig.TICKET_BACKGROUND.getValue();
				break;
			case TICKET_COVER:
				asset = (UiAsset) JackpotConfig.TICKET_COVER.getValue();
				break;
			case JACKPOT_HUD_ICON:
				asset = (UiAsset) JackpotConfig.JACKPOT_HUD_ICON.getValue();
				break;
			case JACKPOT_HUD_TIMER:
				asset = (UiAsset) JackpotConfig.JACKPOT_HUD_TIMER.getValue();
				break;
			default:
				break;
		}
		return asset;
	}

}
