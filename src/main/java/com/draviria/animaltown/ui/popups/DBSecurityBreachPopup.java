/*
 * Shows a medium popup that reports a database security problem, with a title, a message on a
 * brown window, an announcer image and a single Exit button. Any click that reaches the popup
 * clears the application database and then starts the game's exit thread. Both back actions are
 * overridden to do nothing, so the only way out of the popup is Exit.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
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
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class DBSecurityBreachPopup extends PopUp implements IClickListener {

	public DBSecurityBreachPopup() {
		// The popup uses the connection-error widget id instead of an id of its own.
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
		initializeContent();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public void initializeContent() {
		// The title sits a scaled 53 below the popup's top edge and spans its full width.
		initTitle(UiText.DB_SECURITY_POPUP_TITLE.getText(), (int) (( (int) getHeight() - AssetConfig.scale(53))), (int) getWidth(), LabelStyleName.CONNECTION_ERROR_POPUP_TITLE, false);
		Container content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		content.setX(AssetConfig.scale(193));
		content.setY(AssetConfig.scale(80));
		addActor(content);

		Label label = new Label(UiText.DB_SECURITY_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// The message wraps within the content window's width minus a scaled 50.
		Cell cellH = content.add(label).minWidth((int) content.getWidth() - AssetConfig.scale(50));
		cellH.center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));

		Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		announcer.setScaleX(0.9f);
		announcer.setScaleY(0.9f);
		announcer.setX(-AssetConfig.scale(25));
		announcer.setY(AssetConfig.scale(45));
		addActor(announcer);

		Container buttonContainer = new Container();
		buttonContainer.setListener(this);
		Cell exit = buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.EXIT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON),
				true);
		exit.center();
		Cell cell = add(buttonContainer);
		// The left padding moves the button row right of the announcer image, by the announcer
		// width minus a scaled 90.
		cell.bottom().expand().padBottom(AssetConfig.scale(22)).padLeft(UiAsset.ABANDON_TASK_ANNOUNCER.getWidth() - AssetConfig.scale(90));

	}

	@Override
	public void click(IWidgetId child) {
		super.click(child);
		KiwiGame.deviceApp.clearApplicationDataBase();
		KiwiGame.startExitThread();
	}
	
	@Override
	public void onBackPressed() {	}
	
	@Override
	public void onBackSpacePressed() {
	}

}
