/*
 * A root SoundManager dispatches to one child manager per SoundName subclass. The children are
 * held in soundManagerMap and, in registration order, in soundManagers, and the group methods
 * resumeAll, pauseAll, updateAll and disposeAll loop over that list. Each manager has its own
 * soundsMap from names to assets, filled by initializeAsset, and a whetherPlay gate that pause and
 * stop clear and resume sets. The base playNextTrack and playTrack are empty; update calls
 * playNextTrack once the clock passes endTime. play and isPlaying by name look only in this
 * manager's map and return early when SoundConfig.isSoundOn is false.
 */
package com.draviria.core.assets.sound;

import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SoundManager {

    public boolean isGamePaused = false;
    public Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();
    /**
     * Wall-clock milliseconds after which update asks for the next track. It starts at 0, so the
     * first update made while playback is allowed triggers it.
     */
    protected long endTime;
    private Map<Class, SoundManager> soundManagerMap = new HashMap<Class, SoundManager>();
    private List<SoundManager> soundManagers = new ArrayList<SoundManager>();
    protected SoundAsset currentPlaying = null;
    /**
     * Playback gate read by canPlay; the constructor sets it to true.
     */
    protected boolean whetherPlay = false;
    protected List<SoundAsset> soundAssets = new ArrayList<SoundAsset>();
    protected Random randomNumber = new Random();

    /**
     * Every manager, root or child, calls initialize here; only the first call builds the shared
     * asset manager.
     */
    public SoundManager() {
        this.whetherPlay = true;
        SoundAsset.initialize(null);
    }

    /**
     * Returns the first key whose name contains every lowercased event name; for example, events
     * "door" and "open" match a name like "door_open_1". HashMap order decides among several
     * matches. An empty map gives null, and with no arguments the first key iterated is returned.
     */
    public SoundName resolveSound(String... eventNames) {
        Set<SoundName> set = soundsMap.keySet();

        for (SoundName soundName : set) {

            String name = soundName.name;
            int i;
            for (i = 0; i < eventNames.length; i++) {
                if (name.contains(StringUtils.toLowerCase(eventNames[i])) == false) {
                    break;
                }
            }

            if (i == eventNames.length) {
                return soundName;
            }
        }

        return null;
    }

    protected void initializeAsset(SoundName soundType) {
        // Builds a new SoundAsset on each call, which queues its load; a repeated name replaces
        // the earlier asset in the map.
        soundsMap.put(soundType, soundType.getSoundAsset());
    }

    /**
     * If a class is registered twice, the map keeps only the newer manager, but both stay in the
     * list, so group calls reach each of them.
     */
    public void setSoundManager(Class soundTypeClass, SoundManager soundManager) {
        soundManagerMap.put(soundTypeClass, soundManager);
        soundManagers.add(soundManager);
    }

    public void clear(Class soundTypeClass) {
        if (soundManagerMap.containsKey(soundTypeClass)) {
            soundManagerMap.get(soundTypeClass).clear();
        }
    }

    public void finishLoading() {
        SoundAsset.finishLoading();
    }

    protected void clear() {
        soundAssets.clear();
    }

    /**
     * A name whose class has no child manager is registered to this manager itself. The asset goes
     * into the soundsMap of the mapped manager, which need not be this one.
     */
    public void initialize(SoundName soundType) {
        if (!soundManagerMap.containsKey(soundType.getClass())) {
            setSoundManager(soundType.getClass(), this);
        }
        soundManagerMap.get(soundType.getClass()).initializeAsset(soundType);
    }

    /**
     * Creates the three standard child managers when they are missing, before registering the
     * names, so names of those classes land in their own managers.
     */
    public void initialize(List<SoundName> soundTypes) {
        if (!soundManagerMap.containsKey(BackgroundSoundName.class))
            setSoundManager(BackgroundSoundName.class, new BackgroundSoundManager());
        if (!soundManagerMap.containsKey(AmbientSoundName.class))
            setSoundManager(AmbientSoundName.class, new AmbientSoundManager());
        if (!soundManagerMap.containsKey(MiniGameSoundName.class))
            setSoundManager(MiniGameSoundName.class, new MiniGameSoundManager());
        for (SoundName soundType : soundTypes) {
            initialize(soundType);
        }
    }

    public boolean isAllLoaded() {
        return SoundAsset.isAllLoaded();
    }

    public <T extends SoundName> void resume(Class<T> soundType) {
        if (soundManagerMap.containsKey(soundType))
            soundManagerMap.get(soundType).resume();
    }

    public <T extends SoundName> void resume(Class<T> soundType, SoundName soundname) {
        if (soundManagerMap.containsKey(soundType))
            soundManagerMap.get(soundType).resume(soundname);
    }

    public <T extends SoundName> void pause(Class<T> soundType) {
        if (soundManagerMap.containsKey(soundType))
            soundManagerMap.get(soundType).pause();
    }

    public <T extends SoundName> void stop(Class<T> soundType) {
        if (soundManagerMap.containsKey(soundType))
            soundManagerMap.get(soundType).stop();
    }

    public void resumeAll() {
        resetBackgroundSounds();
        for (int i = 0; i < soundManagers.size(); i++) {
            // Background managers are resumed only when isMusicAlwaysOn is set; all other managers
            // are always resumed.
            if (SoundConfig.isMusicAlwaysOn || !(soundManagers.get(i) instanceof BackgroundSoundManager)) {
                soundManagers.get(i).resume();
            }
        }
    }

    private void resetBackgroundSounds() {
        if (soundManagerMap.containsKey(BackgroundSoundName.class))
            soundManagerMap.get(BackgroundSoundName.class).resetBackgroundSounds();
    }

    public void pauseAll() {
        for (int i = 0; i < soundManagers.size(); i++) {
            // Copies this manager's pause state into each child before pausing it.
            soundManagers.get(i).isGamePaused = isGamePaused;
            soundManagers.get(i).pause();
        }
    }

    public void updateAll() {
        for (int i = 0; i < soundManagers.size(); i++) {
            soundManagers.get(i).update();
        }
    }

    /**
     * Children are disposed before the shared asset manager is cleared. Afterwards the maps and
     * the list are empty, so initialize must run again before any sound can play.
     */
    public void disposeAll() {
        for (int i = 0; i < soundManagers.size(); i++) {
            soundManagers.get(i).dispose();
        }

        SoundAsset.disposeOnFinish();

        soundManagerMap.clear();
        soundsMap.clear();
        soundManagers.clear();
    }

    protected boolean canPlay() {
        return whetherPlay;
    }

    private void start() {
        if (canPlay()) {
            playNextTrack();
        }
    }

    protected void playNextTrack() {

    }

    public void update() {
        // With the empty base playNextTrack, nothing happens here unless a subclass overrides it.
        if (System.currentTimeMillis() > endTime && canPlay()) {
            playNextTrack();
        }
    }

    public void resume() {
        this.whetherPlay = true;
        start();
    }

    public void resume(SoundName soundName) {
        this.whetherPlay = true;
        // The gate is set first, so canPlay is true here unless a subclass's canPlay adds
        // conditions.
        if (soundName != null && canPlay()) {
            playTrack(soundName);
        }
    }

    public void pause() {
        this.whetherPlay = false;
        // Only the asset tracked in currentPlaying is paused; sounds started through
        // play(SoundName) are untouched.
        if (currentPlaying != null)
            currentPlaying.pause();
    }

    public void stop() {
        this.whetherPlay = false;
        if (currentPlaying != null)
            currentPlaying.stop();
    }

    protected void dispose() {
        this.whetherPlay = false;
        // A disposed manager is not meant for reuse; clear would then throw on the null list.
        this.randomNumber = null;
        this.soundAssets = null;
    }

    protected void playTrack(SoundName soundname) {

    }

    public void play(SoundName soundName) {
        // NO_SOUND is a sentinel and is ignored silently, as is null.
        if (soundName != null && (soundName != EventSoundName.NO_SOUND))
            play(soundName, false);
    }

    public void stop(SoundName soundName) {
        if (soundName != null && (soundName != EventSoundName.NO_SOUND)) {
            SoundAsset sound = soundsMap.get(soundName);
            if (sound != null)
                sound.stop();
        }
    }

    public boolean isPlaying(SoundName soundName) {
        if (!SoundConfig.isSoundOn) return false;
        SoundAsset sound = soundsMap.get(soundName);
        if (sound != null) {
            return soundsMap.get(soundName).isPlaying();
        }
        return false;
    }

    private void play(SoundName soundName, boolean playOnlyThis) {
        if (!SoundConfig.isSoundOn) return;
        SoundAsset sound = soundsMap.get(soundName);
        if (sound != null)
            sound.play();
    }

    /**
     * The static helpers act on an asset directly, bypassing every manager's map and gate. play
     * still checks isSoundOn; stop does not.
     */
    public static void play(SoundAsset sound) {
        if (!SoundConfig.isSoundOn) return;
        if (sound != null)
            sound.play();
    }

    public void stop(String eventName) {
        stop(eventName, true);
    }

    public static void stop(SoundAsset sound) {
        if (sound != null)
            sound.stop();
    }

    public void stop(String eventName, boolean stopAll) {
        // Resolves to the first matching name only. An unresolved name becomes null, which stop
        // ignores.
        stop(resolveSound(eventName));
    }

    public void resolveAndPlaySound(String... args) {
        play(resolveSound(args));
    }

    /**
     * Clears the sound-pool flag on the first matching entry, so later assets load as Music. Call
     * it before any SoundAsset is created, because the flag is read on every asset lookup.
     */
    public static void disableSoundPoolForUnsupportedDevices(String deviceName, String versionNumber) {

        for (SoundPoolUnsupportedDevices value : SoundPoolUnsupportedDevices.values()) {
            if (value.containsDevice(deviceName, versionNumber)) {
                AssetLogger.info("Sound pool unsupported on this device : " + deviceName + ", " + versionNumber);
                SoundConfig.isSoundPoolEnabled = false;
                return;
            }
        }
    }

    public void pauseMiniGameSound(boolean startBgMusic, boolean startAmbientMusic) {

        // Each step is skipped when its child manager is not registered.
        if (soundManagerMap.containsKey(MiniGameSoundName.class)) {
            soundManagerMap.get(MiniGameSoundName.class).pause();
        }

        if (startBgMusic && soundManagerMap.containsKey(BackgroundSoundName.class)) {
            soundManagerMap.get(BackgroundSoundName.class).resume();
        }

        if (startAmbientMusic && soundManagerMap.containsKey(AmbientSoundName.class)) {
            soundManagerMap.get(AmbientSoundName.class).resume();
        }
    }

    public void resumeMiniGameSound(String miniGameName, boolean stopBgMusic, boolean stopAmbientMusic) {

        if (soundManagerMap.containsKey(MiniGameSoundName.class)) {
            // The cast relies on the MiniGameSoundName slot holding a MiniGameSoundManager.
            // initialize(List) creates one there, but setSoundManager does not enforce that type.
            // Background and ambient music are paused only when this manager exists.
            MiniGameSoundManager miniGameSoundManager = (MiniGameSoundManager) soundManagerMap.get(MiniGameSoundName.class);
            miniGameSoundManager.setMiniGame(miniGameName);
            miniGameSoundManager.resume();

            if (stopBgMusic && soundManagerMap.containsKey(BackgroundSoundName.class)) {
                soundManagerMap.get(BackgroundSoundName.class).pause();
            }
            if (stopAmbientMusic && soundManagerMap.containsKey(AmbientSoundName.class)) {
                soundManagerMap.get(AmbientSoundName.class).pause();
            }
        }
    }

    /**
     * The part of each constant's name after VERSION_ encodes the highest affected version, and
     * its argument lists the affected device models.
     */
    public enum SoundPoolUnsupportedDevices {

        VERSION_2_3_4("GT-I9100,GT-I9103,GT-I9108,SPH-D710,SC-02C,SHW-M250K,SHW-M250L,SHW-M250S,GT-I9100T,GT-I9100G,GT-I9100M,GT-I9100P");

        private int versionInt = 0;
        private String deviceList = null;

        SoundPoolUnsupportedDevices(String deviceString) {
            // Normalized the same way as the device name in containsDevice: hyphens become
            // underscores, and the text is lowercased.
            this.deviceList = StringUtils.toLowerCase(deviceString.replace("-", "_"));
            // "VERSION_2_3_4" yields "2_3_4", so versionInt is 234.
            this.versionInt = getVersionInt(this.name().split("VERSION_")[1]);
        }

        /**
         * Pads missing parts with zeros before dropping the separators. "2.3.4" gives 234, "4.1"
         * becomes "4_10" and gives 410, and "5" gives 500. Input that cannot be parsed returns 0.
         */
        private static int getVersionInt(String version) {
            try {
                int length;
                version = version.replace(".", "_");
                String[] split = version.split("_");
                if ((length = split.length) == 1)
                    version += "00";
                if (length == 2)
                    version += "0";
                version = version.replace("_", "");
                return Integer.parseInt(version);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean containsDevice(String deviceName, String versionNumber) {
            if (deviceName == null) return false;
            deviceName = StringUtils.toLowerCase(deviceName.replace("-", "_"));
            // This is a plain substring test on the comma-separated list, so a fragment of a model
            // name also matches.
            if ((deviceList != null) && !deviceList.contains(deviceName)) return false;
            if (versionNumber == null) return false;
            int newVersionInt = getVersionInt(versionNumber);
            // A version of 0 means the input could not be parsed. For example, "2.3.3" gives 233,
            // which is within 234 and matches, while "4.0" gives 400 and does not.
            if ((newVersionInt == 0) || (newVersionInt > versionInt)) return false;
            return true;
        }
    }

}
