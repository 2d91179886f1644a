package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * A named animation: timelines of keys over its duration, each setting one property of a bone or
 * a slot, or firing events.
 */
public class Animation {

    private final String name;
    private final Array<Timeline> timelines;
    private final float duration;

    public Animation(String name, Array<Timeline> timelines, float duration) {
        this.name = name;
        this.timelines = timelines;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public Array<Timeline> getTimelines() {
        return timelines;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Poses the skeleton at the given time; a looping animation wraps both times into its
     * duration. Events keyed after lastTime and up to time are added to events.
     */
    void apply(Skeleton skeleton, float lastTime, float time, boolean loop, Array<Event> events) {
        if (loop && duration != 0) {
            time %= duration;
            lastTime %= duration;
        }
        for (int i = 0; i < timelines.size; i++) {
            timelines.get(i).apply(skeleton, lastTime, time, events);
        }
    }

    /** Index of the first key whose time is after the given time, or the key count. */
    static int keyAfter(float[] times, float time) {
        int i = 0;
        while (i < times.length && times[i] <= time) {
            i++;
        }
        return i;
    }

    public interface Timeline {
        void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events);
    }

    /**
     * Timeline whose values between two keys follow a curve: linear, stepped (the earlier key's
     * value) or a cubic Bezier from (0,0) to (1,1) through two control points.
     */
    abstract static class CurveTimeline implements Timeline {
        static final int LINEAR = 0, STEPPED = 1, BEZIER = 2;

        final float[] times;
        private final int[] curveTypes;
        private final float[] controls;

        CurveTimeline(int keyCount) {
            times = new float[keyCount];
            curveTypes = new int[keyCount];
            controls = new float[keyCount * 4];
        }

        void setStepped(int keyIndex) {
            curveTypes[keyIndex] = STEPPED;
        }

        void setCurve(int keyIndex, float cx1, float cy1, float cx2, float cy2) {
            curveTypes[keyIndex] = BEZIER;
            controls[keyIndex * 4] = cx1;
            controls[keyIndex * 4 + 1] = cy1;
            controls[keyIndex * 4 + 2] = cx2;
            controls[keyIndex * 4 + 3] = cy2;
        }

        /**
         * How far (0..1) the value has gone from key keyIndex to the next at the given time.
         */
        float getPercent(int keyIndex, float time) {
            float span = times[keyIndex + 1] - times[keyIndex];
            float linear = span <= 0 ? 1 : Math.max(0, Math.min(1, (time - times[keyIndex]) / span));
            switch (curveTypes[keyIndex]) {
                case STEPPED:
                    return 0;
                case BEZIER:
                    return bezier(linear, controls[keyIndex * 4], controls[keyIndex * 4 + 1],
                            controls[keyIndex * 4 + 2], controls[keyIndex * 4 + 3]);
                default:
                    return linear;
            }
        }

        /** The curve's y where its x is the given value, found by halving the parameter range. */
        private static float bezier(float x, float cx1, float cy1, float cx2, float cy2) {
            float low = 0, high = 1, t = x;
            for (int i = 0; i < 20; i++) {
                t = (low + high) / 2;
                if (cubic(t, cx1, cx2) < x) {
                    low = t;
                } else {
                    high = t;
                }
            }
            return cubic(t, cy1, cy2);
        }

        private static float cubic(float t, float c1, float c2) {
            float u = 1 - t;
            return 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t;
        }

        /**
         * Value of the given column at the given time; before the first key it is not defined
         * (callers return first), after the last key it is the last key's value.
         */
        float valueAt(float[] values, int columns, int column, float time) {
            int next = keyAfter(times, time);
            if (next >= times.length) {
                return values[(times.length - 1) * columns + column];
            }
            int key = next - 1;
            float from = values[key * columns + column];
            float to = values[next * columns + column];
            return from + (to - from) * getPercent(key, time);
        }
    }

    /** Bone rotation, in degrees added to the setup rotation; turns the short way between keys. */
    public static class RotateTimeline extends CurveTimeline {
        final int boneIndex;
        final float[] angles;

        RotateTimeline(int keyCount, int boneIndex) {
            super(keyCount);
            this.boneIndex = boneIndex;
            angles = new float[keyCount];
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            if (time < times[0]) {
                return;
            }
            Bone bone = skeleton.bones.get(boneIndex);
            int next = keyAfter(times, time);
            float angle;
            if (next >= times.length) {
                angle = angles[times.length - 1];
            } else {
                float from = angles[next - 1];
                float delta = angles[next] - from;
                while (delta > 180) {
                    delta -= 360;
                }
                while (delta < -180) {
                    delta += 360;
                }
                angle = from + delta * getPercent(next - 1, time);
            }
            bone.rotation = bone.data.rotation + angle;
        }
    }

    /** Bone position, added to the setup position. */
    public static class TranslateTimeline extends CurveTimeline {
        final int boneIndex;
        final float[] values;

        TranslateTimeline(int keyCount, int boneIndex) {
            super(keyCount);
            this.boneIndex = boneIndex;
            values = new float[keyCount * 2];
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            if (time < times[0]) {
                return;
            }
            Bone bone = skeleton.bones.get(boneIndex);
            bone.x = bone.data.x + valueAt(values, 2, 0, time);
            bone.y = bone.data.y + valueAt(values, 2, 1, time);
        }
    }

    /** Bone scale, multiplying the setup scale. */
    public static class ScaleTimeline extends TranslateTimeline {
        ScaleTimeline(int keyCount, int boneIndex) {
            super(keyCount, boneIndex);
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            if (time < times[0]) {
                return;
            }
            Bone bone = skeleton.bones.get(boneIndex);
            bone.scaleX = bone.data.scaleX * valueAt(values, 2, 0, time);
            bone.scaleY = bone.data.scaleY * valueAt(values, 2, 1, time);
        }
    }

    /** Slot colour. */
    public static class ColorTimeline extends CurveTimeline {
        final int slotIndex;
        final float[] values;

        ColorTimeline(int keyCount, int slotIndex) {
            super(keyCount);
            this.slotIndex = slotIndex;
            values = new float[keyCount * 4];
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            if (time < times[0]) {
                return;
            }
            Color color = skeleton.slots.get(slotIndex).color;
            color.set(valueAt(values, 4, 0, time), valueAt(values, 4, 1, time), valueAt(values, 4, 2, time),
                    valueAt(values, 4, 3, time));
        }
    }

    /** Which attachment a slot shows; a null name empties the slot. */
    public static class AttachmentTimeline implements Timeline {
        final int slotIndex;
        final float[] times;
        final String[] attachmentNames;

        AttachmentTimeline(int keyCount, int slotIndex) {
            this.slotIndex = slotIndex;
            times = new float[keyCount];
            attachmentNames = new String[keyCount];
        }

        public String[] getAttachmentNames() {
            return attachmentNames;
        }

        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
            if (time < times[0]) {
                return;
            }
            String name = attachmentNames[keyAfter(times, time) - 1];
            skeleton.slots.get(slotIndex).attachment = name == null ? null : skeleton.getAttachment(slotIndex, name);
        }
    }

    /** Events fired as time passes their keys. */
    public static class EventTimeline implements Timeline {
        final float[] times;
        final Event[] events;

        EventTimeline(int keyCount) {
            times = new float[keyCount];
            events = new Event[keyCount];
        }

        public Event[] getEvents() {
            return events;
        }

        /**
         * Adds the events keyed after lastTime and up to time; when time has wrapped around below
         * lastTime (a loop), those up to the end and then those from the start.
         */
        @Override
        public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> firedEvents) {
            if (firedEvents == null) {
                return;
            }
            if (lastTime > time) {
                fire(lastTime, Float.MAX_VALUE, firedEvents);
                lastTime = -1f;
            }
            fire(lastTime, time, firedEvents);
        }

        private void fire(float after, float upTo, Array<Event> firedEvents) {
            for (int i = 0; i < times.length; i++) {
                if (times[i] > after && times[i] <= upTo) {
                    firedEvents.add(events[i]);
                }
            }
        }
    }
}
