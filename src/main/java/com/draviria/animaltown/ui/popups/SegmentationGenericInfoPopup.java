/*
 * Shows a timed bonus notice: a fixed headline, a brown panel holding the title, a countdown to
 * endTime, the multiplier and the description, and an OKAY button. The constructor stores its
 * arguments before calling initializeContent, which reads them. The popup is the TimerLabel's
 * listener, so the countdown reaching its end stashes it through endTimer. The OKAY click stashes
 * it with true instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class SegmentationGenericInfoPopup extends PopUp implements TimerListener {
	
	String title = null;
	String desc = null;
	int endTime;
	float mfactor;
	
	public SegmentationGenericInfoPopup(String title, String type, String desc , int endTime, float mfactor) {
		// The type string goes to the widget id's setSuffix, and the result becomes this popup's
		// id.
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEGMENTATION_GENERIC_INFO_POPUP.setSuffix(type));
		this.title = title;
		this.desc = desc;
		this.endTime = endTime;
		this.mfactor = mfactor;
		// Must come after the assignments above, because initializeContent reads title, desc,
		// endTime and mfactor.
		initializeContent();
	}

	public void initializeContent() {
		add(new Label("Play More, Get More!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_34_CUSTOM_BROWN))).padTop(AssetConfig.scale(5));
		TimerLabel timerLabel = new TimerLabel(endTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), this);
		
		VerticalContainer infoMessage = new VerticalContainer(
				UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);

		infoMessage.setX(AssetConfig.scale(197f));
		infoMessage.setY(AssetConfig.scale(90f));
		addActor(infoMessage);

		TextureAssetImage announce = new TextureAssetImage(
				UiAsset.RATE_APP_ANNOUNCER);
		announce.setX(AssetConfig.scale(-2f));
		announce.setY(AssetConfig.scale(-20f));
		addActor(announce);
		String factor = "";
		// Drops a trailing ".0" for whole multipliers: 2.0f gives value 2 and the text "2", while
		// 1.5f fails the comparison and prints "1.5".
		int value = (int) mfactor;
		if(value == mfactor)
			factor = factor + value;
		else
			factor = factor + mfactor;
		Label desc1 = new Label(UiText.LIMITED_TIME.getText()+title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		desc1.setWrap(true);
		desc1.setAlignment(Align.center);
		infoMessage.add(desc1).width(AssetConfig.scale(300)).spaceBottom(25);
		
		// This local shadows the desc field, so the description text is read through this.desc
		// below.
		Container desc = new Container();
		desc.addLabel(UiText.FOR_NEXT.getText()+" ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		desc.add(timerLabel);
		desc.row();
		// The second row spans both columns of the first row (the label and the timer) and is
		// centered. The embedded newline puts the description on its own line.
		desc.addLabel(" get "+factor+" times \n"+this.desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)).colspan(2).align(Align.center);
		infoMessage.add(desc).width(AssetConfig.scale(275));
		
		
		addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "OKAY",
				KiwiGame.getSkin().getStyle(
						TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand()
				.bottom()
				.padBottom(AssetConfig.scale(23))
						.right()
								.padRight(AssetConfig.scale(120));
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		// Only OKAY is handled. Any other id falls through with no effect. An id that is not a
		// WidgetId fails the cast.
		switch (id) {
		case OKAY_BUTTON:
			stash(true);
			break;
		}
	}

	@Override
	public void endTimer() {
		stash();
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
