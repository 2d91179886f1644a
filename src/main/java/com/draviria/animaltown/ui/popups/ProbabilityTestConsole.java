/*
 * Shows QA console output in a full-screen popup as a wrapped label inside a scroll pane over an
 * output background. The second constructor sets the text only after initialize has created the
 * label. A static check reads a number from an external file to turn the test console on and stop
 * sending actions to the server. getTestCount exposes the run count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.intl.KiwiSkin;

public class ProbabilityTestConsole extends PopUp implements IClickListener{
	/**
	 * The run count that getTestCount returns.
	 */
	private static int test_run_count = 10000;// default is 10000.
		
	private Label outputLabel;
	private String msg = "";

	public ProbabilityTestConsole() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
		initTitleAndCloseButton("CONSOLE OUTPUT", (int)AssetConfig.scale(390), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_BROWN, false);
		initialize();
	}
	public ProbabilityTestConsole(String outputMsg) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
		initTitleAndCloseButton("CONSOLE OUTPUT", (int)AssetConfig.scale(390), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_BROWN, false);
		initialize();
		// outputLabel exists only after initialize, so this must come after it.
		outputLabel.setText(outputMsg);
	}

	private void initialize (){
		Container outputContainer = new Container();
		outputContainer.setX(AssetConfig.scale(45));
		outputContainer.setY(AssetConfig.scale(27));
		addActor(outputContainer);
		
		Container outputBg = new Container(UiAsset.OUTPUT_BG);
		outputLabel = new Label(msg, KiwiGame.getSkin().getLabelStyle(18, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK));
		outputLabel.setAlignment(Align.bottom, Align.left);
		//Wrap the text
		outputLabel.setWrap(true);
		//Scroll pane for large strings
		ScrollPane scrollPane = new ScrollPane(outputLabel);
		// Scrolling is allowed on both axes.
		scrollPane.setScrollingDisabled(false, false);
		// The pane is 10 px smaller than the output art in each dimension and shifted 5 px,
		// leaving 5 px margins left and right.
		scrollPane.setWidth(UiAsset.OUTPUT_BG.getWidth()-10);
		scrollPane.setHeight(UiAsset.OUTPUT_BG.getHeight()-10);
		scrollPane.setX(5);
		outputBg.addActor(scrollPane);
		add(outputBg).padBottom(AssetConfig.scale(55));
	}
	
	public static void checkAndenableTest(){
		try {
			// Resolved in external storage.
			FileHandle fileHandle =Gdx.files.external("enableTest.txt");
			if( fileHandle != null && fileHandle.exists()){
				String fileValue= fileHandle.readString();
				// Only "\n" is removed, so "12\r\n" leaves "12\r"; parseInt then throws and the
				// catch disables the console.
				fileValue = fileValue.replace("\n", "");
				int id = Integer.parseInt(fileValue);
				// The console is enabled only when the number equals testConsoleVersion and that
				// version is not -1. A non-matching number leaves Config.isTestConsoleEnabled
				// unchanged.
				if( GameParameter.testConsoleVersion == id && GameParameter.testConsoleVersion != -1 ){
					Config.isTestConsoleEnabled = true;
					ServerConfig.SEND_ACTION_TO_SERVER = false;
				}
			}else {
				Config.isTestConsoleEnabled = false;
			}
		} catch (Exception e){
			Config.isTestConsoleEnabled = false;
		}
	}
	
	public static int getTestCount() {
		return test_run_count;
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			// Uses the no-argument stash, unlike the other popups' stash(true).
			stash();
			break;
		}
	}
}
