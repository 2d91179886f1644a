package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;

/**
 * Plays animations on numbered tracks: advances their time, poses a skeleton with them and tells
 * listeners when a track starts, fires an event, completes a loop (or its end) and ends.
 */
public class AnimationState {

    private final AnimationStateData data;
    private final Array<TrackEntry> tracks = new Array<TrackEntry>();
    private final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();
    private final Array<Event> events = new Array<Event>();
    private float timeScale = 1;

    public AnimationState(AnimationStateData data) {
        this.data = data;
    }

    public void addListener(AnimationStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Replaces what plays on the track (the old entry ends) and starts the animation from time 0.
     */
    public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        while (tracks.size <= trackIndex) {
            tracks.add(null);
        }
        if (tracks.get(trackIndex) != null) {
            for (AnimationStateListener listener : listeners) {
                listener.end(trackIndex);
            }
        }
        TrackEntry entry = new TrackEntry(animation, loop);
        tracks.set(trackIndex, entry);
        for (AnimationStateListener listener : listeners) {
            listener.start(trackIndex);
        }
        return entry;
    }

    /** Advances every track by delta scaled by the time scale. */
    public void update(float delta) {
        delta *= timeScale;
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry != null) {
                entry.time += delta;
            }
        }
    }

    /**
     * Poses the skeleton with each track at its time. Events keyed since the last apply are sent
     * to the listeners; then complete, when a loop wrapped or a non-looping animation reached its
     * end since the last apply.
     */
    public void apply(Skeleton skeleton) {
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null) {
                continue;
            }
            float time = entry.time;
            float lastTime = entry.lastTime;
            float endTime = entry.endTime;
            if (!entry.loop && time > endTime) {
                time = endTime;
            }
            events.clear();
            entry.animation.apply(skeleton, lastTime, time, entry.loop, events);
            for (int e = 0; e < events.size; e++) {
                for (AnimationStateListener listener : listeners) {
                    listener.event(i, events.get(e));
                }
            }
            boolean complete;
            if (entry.loop) {
                complete = endTime > 0 && lastTime >= 0 && (int) (lastTime / endTime) < (int) (time / endTime);
            } else {
                complete = lastTime < endTime && time >= endTime;
            }
            if (complete) {
                int count = endTime > 0 ? (int) (time / endTime) : 1;
                for (AnimationStateListener listener : listeners) {
                    listener.complete(i, count);
                }
            }
            entry.lastTime = time;
        }
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    /** An animation playing on a track, and how far it has played. */
    public static class TrackEntry {
        final Animation animation;
        final boolean loop;
        float time;
        float lastTime = -1;
        final float endTime;

        TrackEntry(Animation animation, boolean loop) {
            this.animation = animation;
            this.loop = loop;
            this.endTime = animation.getDuration();
        }

        public float getTime() {
            return time;
        }

        public float getEndTime() {
            return endTime;
        }
    }

    public interface AnimationStateListener {
        void start(int trackIndex);

        void event(int trackIndex, Event event);

        /** A loop of the animation finished; loopCount is how many have finished so far. */
        void complete(int trackIndex, int loopCount);

        void end(int trackIndex);
    }
}
