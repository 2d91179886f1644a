/*
 * Renders a scrolling help page for the leaderboard pop-up from the popup definitions with a fixed
 * title, turning each definition into heading and/or body labels inside a brown background. A back
 * button sends the parent pop-up back to the tab whose id was passed in at construction.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class PrsInfoBody extends Container {

	/**
	 * Holds the widget id of the tab to return to, not the pop-up itself.
	 */
	WidgetId parent;
	private LeaderboardPopup parentPopup;

	public PrsInfoBody(WidgetId widgetId, LeaderboardPopup parent) {
		this.parent = widgetId;
		parentPopup = parent;
		initContents();

	}

	private void initContents() {
		Container bgContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);

		VerticalContainer scrollTable = new VerticalContainer();
		ScrollPane scrollPane = new ScrollPane(scrollTable);
		scrollTable.top();
		// Horizontal scrolling is off and vertical is on, so long text wraps and scrolls down.
		scrollPane.setScrollingDisabled(true, false);
		bgContainer.add(scrollPane).width(AssetConfig.scale(700)).height(AssetConfig.scale(320));

		// The lookup is by this exact title text, and a null or empty result leaves the page
		// without text.
		List<PopupDefinition> defList = AssetHelper.getPopupDefinitionByTitle("Team Challenge Player Rating System");
		if (defList != null && defList.size() > 0) {
			for (PopupDefinition def : defList) {
				// A "::Question" marker makes the rest a bold yellow heading: "How are points
				// given?::Question" shows "How are points given?".
				if (def.description.contains("::Question")) {
					String quest = def.description.replace("::Question", "");
					Label questionLabel = new IntlLabel(quest, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_YELLOW), true);
					questionLabel.setAlignment(Align.left, Align.left);
					questionLabel.setWrap(true);
					scrollTable.add(questionLabel).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));
				} else if (def.description.contains(":\n")) {
					// Splits on colon plus newline. Only the first two pieces are shown: "Why
					// rate?:\nTo rank teams." gives the yellow question "Why rate?" and the white
					// answer "To rank teams.".
					String ques[] = def.description.split(":\n");
					Label questionLabel = new IntlLabel(ques[0], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_YELLOW), true);
					questionLabel.setAlignment(Align.left, Align.left);
					questionLabel.setWrap(true);
					scrollTable.add(questionLabel).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));

					Label ansLabel = new IntlLabel(ques[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), true);
					ansLabel.setAlignment(Align.left, Align.left);
					ansLabel.setWrap(true);
					scrollTable.add(ansLabel).width(AssetConfig.scale(600)).padLeft(AssetConfig.scale(30));
				} else {
					// Any other description becomes a plain white paragraph.
					Label questionLabel = new IntlLabel(def.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), true);
					questionLabel.setAlignment(Align.left, Align.left);
					questionLabel.setWrap(true);
					scrollTable.add(questionLabel).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));
				}
			}
		}

		// The background cell is 650 by 330 scaled pixels, while the pane inside asks for 700 by
		// 320.
		add(bgContainer).width(AssetConfig.scale(650)).height(AssetConfig.scale(330));
		addBackButton();

	}

	private void addBackButton() {
		Container backButton = new Container(WidgetId.RETURN_BUTTON);
		TextureAssetImage image = new TextureAssetImage(UiAsset.SHOP_RETURN_BUTTON);
		image.setScale(.8f);
		backButton.addImage(image);
		// Wrapped in a TransformableContainer, which is the actor positioned at scaled (-340, 217)
		// and added here.
		TransformableContainer tc = new TransformableContainer(backButton);
		tc.setX(AssetConfig.scale(-340));
		tc.setY(AssetConfig.scale(217));
		// This body is the listener, so the button's RETURN_BUTTON id arrives in click below.
		backButton.setListener(this);
		backButton.addListener(backButton.getListener());
		addActor(tc);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case RETURN_BUTTON:
			// Passes false together with the stored tab id, sending the parent pop-up back to that
			// tab.
			parentPopup.initTab(parent, false);
			break;
		default:
			break;

		}

	}

}
