/*
 * Builds the game's sound catalogue as enums whose constants each create a sound-name object from
 * their own lower-cased constant name, and collects those objects into one shared list. Event
 * sounds can play, stop and report whether they are playing through AssetConfig.soundManager, and
 * a popup's type chooses which event sound plays when it opens. getAllSoundNames adds event sounds
 * to the shared list once, then on every call clears background and mini-game entries from the
 * sound manager and from the list before appending the background, mini-game and ambient names
 * again.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.HappinessPopUpAsync;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.XpPopUpAsync;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.MiniGameSoundName;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundList {
	/**
	 * Shared by every call to getAllSoundNames, which fills it on first use and returns this same
	 * list object.
	 */
	private static List<SoundName> soundTypes = new ArrayList<SoundName>(); 
	
	/**
	 * Each constant looks up its EventSoundName by its lower-cased name, so BUTTON_TAP resolves to
	 * "button_tap".
	 */
	public enum EventSoundList {
		BUTTON_TAP,
		CRYSTAL_BALL_MINI_GAME, 
		DOOBER_COLLECT,
		DOOBER_DROP,
		DEBRIS_CLEAR, 
		POPUP_WINDOW_CLOSE,
		POPUP_WINDOW_OPEN,
		BGS_EXPAND,
		POPUP_JAM_APPEARS,
		POPUP_QUEST_COMPLETE,
		CROPS_TREES_PLANT,
		CROPS_TREES_WATER,
		CROPS_TREES_HARVEST, 
		HOUSES_TOWNBLDGS_CONSTRUCT, 
		HOUSES_TOWNBLDGS_FRAME,
		HOUSES_TOWNBLDGS_HARVEST,
		POPUP_LEVELUP_HAPPINESS,
		POPUP_LEVELUP_XP,
		EDIT_MODE_PLACE_ITEM,
		EDIT_MODE_SELL_ITEM,
		BUTTON_USE_CHEER,
		HUD,
		NO_SOUND,
		SLOTS_PRIZE_AWARD,
		SLOTS_SPIN,
		SWAP_PIECE,
		LARGE_BOMB,
		MATCH_FAIL,
		LIGHTNING_POWER_UP,
		;
		
		public EventSoundName soundType ; 
		/**
		 * Every constant here is declared without arguments, so this stays false and each
		 * looked-up sound is given the Sound class.
		 */
		private boolean isMusic = false ;
		
		private EventSoundList() {
			this(false);
		}
		
		private EventSoundList(boolean isMusic) {
			this(null, isMusic);
		}
		
		/**
		 * A null file name falls back to the constant name. "no_sound" is matched ignoring case,
		 * so NO_SOUND takes EventSoundName.NO_SOUND without a lookup or a sound class.
		 */
		private EventSoundList(String fileName, boolean isMusic) {
			this.isMusic = isMusic ;
			if (fileName == null) {
				fileName = this.name();
			}
			if (fileName.equalsIgnoreCase("no_sound")) {
				this.soundType = EventSoundName.NO_SOUND;
			} else {
				this.soundType = EventSoundName.get(StringUtils.toLowerCase(fileName));
				if (isMusic) {
					this.soundType.setSoundClass(Music.class);
				} else {
					this.soundType.setSoundClass(Sound.class);
				}				
			}
		}
		
		public void play() {
			AssetConfig.soundManager.play(soundType);
		}
		
		public void stop() {
			AssetConfig.soundManager.stop(soundType);
		}
		
		public boolean isPlaying() {
			return AssetConfig.soundManager.isPlaying(soundType);
		}
		
		/**
		 * Starts from POPUP_WINDOW_OPEN and takes the first matching type check, so a
		 * FUEOutroPopUp plays POPUP_LEVELUP_XP and a null popup fails every instanceof and plays
		 * the default.
		 */
		public static void play(PopUp popUp) {
			EventSoundList soundList = POPUP_WINDOW_OPEN;
			if (popUp instanceof JamPopup) {
				soundList = POPUP_JAM_APPEARS;
			} else if (popUp instanceof HappinessPopUpAsync) {
				soundList = POPUP_LEVELUP_HAPPINESS;
			} else if (popUp instanceof XpPopUpAsync || popUp instanceof FUEOutroPopUp || popUp instanceof NewAnimalHelperPopup) {
				soundList = POPUP_LEVELUP_XP;
			} else if (popUp instanceof QuestComplete) {
				soundList = POPUP_QUEST_COMPLETE;
			}
			soundList.play();
		}
	}
	
	/**
	 * The number on each constant is passed as the duration of a BackgroundSoundName named after
	 * the constant, so BG1 becomes "bg1".
	 */
	public enum BackgroundSoundList {
		BG1(85000), 
		;
		
		public BackgroundSoundName soundType;
		
		private BackgroundSoundList(long duration) {
			this.soundType = new BackgroundSoundName(StringUtils.toLowerCase(this.name()), duration);
		}
	}
	public enum EnemyBackgroundSoundList {
		BG2(47000), 
		; 
		
		public BackgroundSoundName soundType;
		
		private EnemyBackgroundSoundList(long duration) {
			this.soundType = new BackgroundSoundName(StringUtils.toLowerCase(this.name()), duration);
		}
	}
	
	public enum MiniGameSoundList {
		TREASURE_HUNT_MINI_GAME(32000),
		;
		
		public MiniGameSoundName soundType;
		
		private MiniGameSoundList(long duration) {
			this.soundType = new MiniGameSoundName(StringUtils.toLowerCase(this.name()), duration);
		}
	}
	/**
	 * Ambient names are built from the constant name alone, with no duration, so SHORE becomes
	 * "shore".
	 */
	public enum AmbientSoundList {
		SHORE;
		
		public AmbientSoundName soundType;
		
		private AmbientSoundList() {
			this.soundType = new AmbientSoundName(StringUtils.toLowerCase(this.name()));
		}
	}
	
	public static List<SoundName> getAllSoundNames() {
		// Event sounds are added only while the list is empty, and NO_SOUND is skipped.
		if (soundTypes.isEmpty()) {
			for (EventSoundList sound : EventSoundList.values()) {
				if (sound != EventSoundList.NO_SOUND)
					soundTypes.add(sound.soundType);
			}
		}
		
		// The manager's background and mini-game entries are cleared before those names are
		// appended to the list again.
		AssetConfig.soundManager.clear(BackgroundSoundName.class);
		AssetConfig.soundManager.clear(MiniGameSoundName.class);
		
		// Removal goes through the iterator so the list can change during the walk, and the
		// classes are compared exactly. A name cannot match both classes, so remove runs at most
		// once per element.
		for (Iterator<SoundName> iterator = soundTypes.iterator(); iterator.hasNext();) {
		    SoundName name = iterator.next();
			 if (name.getClass().equals(BackgroundSoundName.class)) {
				 iterator.remove();
			 }
			 if (name.getClass().equals(MiniGameSoundName.class)) {
				 iterator.remove();
			 }
		}
		
		for (BackgroundSoundList list : BackgroundSoundList.values()) {
			soundTypes.add(list.soundType);
		}
		
		for (MiniGameSoundList list : MiniGameSoundList.values()) {
			soundTypes.add(list.soundType);
		}
		
		// Ambient names are appended without first being removed from the list.
		for (AmbientSoundList list : AmbientSoundList.values()) {
			soundTypes.add(list.soundType);
		}		
		return soundTypes;
	}
	
	
}
