/*
 * Base for typed sound keys. Each subclass names a file through getSoundFileName and a class to
 * load it as, and getSoundAsset builds a SoundAsset from the two. Concurrency and duration default
 * to the INFINITE constants, and a concurrency of 0 matches SoundAsset's meaning of no limit.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.core.assets.ExtendibleEnum;

public abstract class SoundName extends ExtendibleEnum {

    public static final long INFINITE_DURATION = -1;
    public static final int INFINITE_CONCURRENCY = 0;

    protected SoundAsset soundAsset;

    public int concurrency = INFINITE_CONCURRENCY;
    public long duration = INFINITE_DURATION;

    protected Class soundClass = Sound.class;

    protected SoundName(String name, long duration) {
        super(name);
        this.duration = duration;
    }

    protected SoundName(String name) {
        this(name, INFINITE_DURATION);
    }

    protected SoundName(String name, int concurrency) {
        this(name);
        this.concurrency = concurrency;
    }

    public void setSoundClass(Class classType) {

        // Any class other than Sound or Music is ignored silently, and the previous class stays.
        if ((classType != Sound.class) && (classType != Music.class)) {
            return;
        }
        this.soundClass = classType;
    }

    public abstract String getSoundFileName();

    public SoundAsset getSoundAsset() {
        // Each call creates a new asset and queues it for loading. Concurrency and duration are
        // not passed on, so the asset starts with a concurrency of 1.
        return new SoundAsset(getSoundFileName(), soundClass);
    }
}
