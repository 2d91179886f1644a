/*
 * Hands out one EventSoundName per string from a lazily built static map, so equal names give the
 * same instance. Each name maps to the file sounds/event/<name>.<soundType>.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * class {@link EventSoundName} names the event sounds, one cached instance per name
 */
public class EventSoundName extends SoundName {

    private EventSoundName(String title) {
        super(title);
    }

    private static ObjectMap<String, EventSoundName> eventSounds = null;

    /**
     * Built directly and not stored in the map, so get("no_sound") returns a separate instance.
     */
    public static final EventSoundName NO_SOUND = new EventSoundName("no_sound");

    public static EventSoundName get(String name) {
        if (eventSounds == null) {
            eventSounds = new ObjectMap<String, EventSoundName>();
        }
        if (!eventSounds.containsKey(name)) {
            eventSounds.put(name, new EventSoundName(name));
        }
        return eventSounds.get(name);
    }

    @Override
    public String getSoundFileName() {
        return "sounds/event/" + name + "." + SoundConfig.soundType;
    }
}
