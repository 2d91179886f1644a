/*
 * Builds a SettingsMiscPopUp titled MORE GAMES over the shipped game database that the class
 * inherits, with Gdx.files switched to the Robolectric app's Android assets. It then walks the
 * popup's actor tree depth-first, collects every label's text, and compares the list in order with
 * the expected one. setUp registers the button style the popup asks for and saves the file system
 * UiTestSkin installed. tearDown restores that file system before uninstalling the skin.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.skullislandexplorers.ShippedGameDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, MORE GAMES over the shipped database and the app's assets: the shipped games are listed. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesListTest extends ShippedGameDatabase {

	/**
	 * Holds the file system installed by UiTestSkin so that tearDown can put it back and later
	 * tests do not keep the Android files.
	 */
	private Files noNativeFiles;

	@Before
	public void setUp() throws Exception {
		CustomSkin skin = UiTestSkin.install();
		// Registers the existing style object under the name the popup looks it up by.
		skin.add(Config.SETTINGS_MISC_BUTTON, skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), TextButtonStyle.class);
		// the icons are found as the game finds them: in the app's assets, through the bundled assetList
		noNativeFiles = Gdx.files;
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		// Replaces the resolver that install set up with one built with a null handler; uninstall
		// clears it again.
		GameAssetManager.assetResolver = new GameFileHandleResolver(null);
	}

	@After
	public void tearDown() throws Exception {
		Gdx.files = noNativeFiles;
		UiTestSkin.uninstall();
	}

	@Test
	public void moreGamesListsTheShippedGames() {
		List<String> texts = new ArrayList<String>();
		labels(new SettingsMiscPopUp("MORE GAMES", WidgetId.MORE_GAMES_POPUP), texts);
		// the title, then each shipped game with its icon found: its name, description and INSTALL
		assertEquals(Arrays.asList("MORE GAMES", "SKY FARM", "Grow crops on floating islands.", "INSTALL",
				"PEBBLE BAY", "Build a fishing village by the sea.", "INSTALL"), texts);
	}

	/**
	 * Depth-first in child order, so any change to the popup's layout order breaks the assertion;
	 * actors that are neither a Label nor a Group, such as images, add nothing.
	 */
	private static void labels(Actor actor, List<String> texts) {
		if (actor instanceof Label) {
			texts.add(((Label) actor).getText().toString());
		} else if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				labels(child, texts);
			}
		}
	}
}
