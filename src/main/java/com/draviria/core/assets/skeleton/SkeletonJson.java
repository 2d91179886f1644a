/*
 * Builds SkeletonData from parsed JSON in a fixed order: bones, slots, skins, events, then
 * animations. Each section resolves names against sections read before it: a slot finds its bone,
 * a skin its slot index, and an animation its bones, slots and events. A name that cannot be found
 * throws IllegalStateException. The scale applies only to lengths (bone positions, attachment
 * placement and size, bounding box vertices, translate keys), never to rotations, scale factors or
 * colors.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * Reads a skeleton file (JSON) into SkeletonData, taking the attachments' regions from an atlas.
 * <p>
 * The file holds "bones" (name, parent, x, y, rotation, scaleX, scaleY; parents first),
 * "slots" (name, bone, color as rrggbbaa, attachment), "skins" (skin name, then slot name, then
 * attachment name: type region or boundingbox, name of the region if not the attachment's, x, y,
 * rotation, scaleX, scaleY, width, height, or vertices), "events" (name: int, float, string) and
 * "animations" (name: "bones" with rotate/translate/scale keys, "slots" with color/attachment keys,
 * "events" keys; every key has a time, a curve is "stepped" or four Bezier control values).
 * Lengths and positions are multiplied by the scale. A region cut into tiles (several regions of
 * the name) becomes a CompositeRegionAttachment. Other attachment types and timelines are left out.
 */
public class SkeletonJson {

    private final TextureAtlas atlas;
    /**
     * Read only while a file is being read, so it has to be set before readSkeletonData to take
     * effect.
     */
    private float scale = 1;

    public SkeletonJson(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * @throws RuntimeException when the file names a bone, slot, skin, event or region that does
     *         not exist
     */
    public SkeletonData readSkeletonData(FileHandle file) {
        return readSkeletonData(new JsonReader().parse(file));
    }

    SkeletonData readSkeletonData(JsonValue root) {
        SkeletonData skeletonData = new SkeletonData();

        // A parent listed after its child is not found yet and throws. This keeps the
        // parents-first order that Skeleton relies on.
        for (JsonValue boneMap = child(root, "bones"); boneMap != null; boneMap = boneMap.next()) {
            BoneData parent = null;
            String parentName = boneMap.getString("parent", null);
            if (parentName != null) {
                parent = skeletonData.findBone(parentName);
                if (parent == null) {
                    throw new IllegalStateException("Parent bone not found: " + parentName);
                }
            }
            BoneData boneData = new BoneData(boneMap.getString("name"), parent);
            boneData.x = boneMap.getFloat("x", 0) * scale;
            boneData.y = boneMap.getFloat("y", 0) * scale;
            boneData.rotation = boneMap.getFloat("rotation", 0);
            boneData.scaleX = boneMap.getFloat("scaleX", 1);
            boneData.scaleY = boneMap.getFloat("scaleY", 1);
            skeletonData.bones.add(boneData);
        }

        for (JsonValue slotMap = child(root, "slots"); slotMap != null; slotMap = slotMap.next()) {
            String boneName = slotMap.getString("bone");
            BoneData boneData = skeletonData.findBone(boneName);
            if (boneData == null) {
                throw new IllegalStateException("Slot bone not found: " + boneName);
            }
            SlotData slotData = new SlotData(slotMap.getString("name"), boneData);
            String color = slotMap.getString("color", null);
            if (color != null) {
                // Only a given color overwrites the slot's.
                slotData.color.set(toColor(color));
            }
            // A null attachment name means the slot starts empty; Skeleton.setSkin skips such
            // slots.
            slotData.attachmentName = slotMap.getString("attachment", null);
            skeletonData.slots.add(slotData);
        }

        for (JsonValue skinMap = child(root, "skins"); skinMap != null; skinMap = skinMap.next()) {
            // The skin's name is its key. Each child is a slot name, holding attachments keyed by
            // attachment name.
            Skin skin = new Skin(skinMap.name());
            for (JsonValue slotEntry = skinMap.child(); slotEntry != null; slotEntry = slotEntry.next()) {
                int slotIndex = slotIndex(skeletonData, slotEntry.name());
                for (JsonValue entry = slotEntry.child(); entry != null; entry = entry.next()) {
                    Attachment attachment = readAttachment(entry.name(), entry);
                    // readAttachment gives null for types other than region and boundingbox; those
                    // are dropped without error.
                    if (attachment != null) {
                        skin.addAttachment(slotIndex, entry.name(), attachment);
                    }
                }
            }
            skeletonData.skins.add(skin);
            // If two skins are named "default", the later one wins.
            if (skin.getName().equals("default")) {
                skeletonData.defaultSkin = skin;
            }
        }

        for (JsonValue eventMap = child(root, "events"); eventMap != null; eventMap = eventMap.next()) {
            EventData eventData = new EventData(eventMap.name());
            // These defaults apply wherever an event key in an animation leaves a value out.
            eventData.intValue = eventMap.getInt("int", 0);
            eventData.floatValue = eventMap.getFloat("float", 0);
            eventData.stringValue = eventMap.getString("string", null);
            skeletonData.events.add(eventData);
        }

        // Animations come last because their timelines look up bones, slots and events by name.
        for (JsonValue animationMap = child(root, "animations"); animationMap != null; animationMap = animationMap.next()) {
            skeletonData.animations.add(readAnimation(animationMap.name(), animationMap, skeletonData));
        }
        return skeletonData;
    }

    /**
     * Returns the first child of the named section, so loops walk the entries with next(). A
     * missing or empty section gives null, and the loop body never runs.
     */
    private static JsonValue child(JsonValue map, String name) {
        JsonValue value = map.get(name);
        return value == null ? null : value.child();
    }

    /**
     * Turns findSlotIndex's -1 into an exception, so callers always get a valid index.
     */
    private static int slotIndex(SkeletonData skeletonData, String slotName) {
        int slotIndex = skeletonData.findSlotIndex(slotName);
        if (slotIndex == -1) {
            throw new IllegalStateException("Slot not found: " + slotName);
        }
        return slotIndex;
    }

    private Attachment readAttachment(String name, JsonValue map) {
        // An attachment without a type is read as a region.
        String type = map.getString("type", "region");
        if (type.equals("boundingbox")) {
            BoundingBoxAttachment box = new BoundingBoxAttachment(name);
            // require fails when vertices are missing. The values are flat x,y pairs, and each one
            // is scaled.
            JsonValue verticesMap = map.require("vertices");
            float[] vertices = new float[verticesMap.size];
            int i = 0;
            for (JsonValue value = verticesMap.child(); value != null; value = value.next()) {
                vertices[i++] = value.asFloat() * scale;
            }
            box.setVertices(vertices);
            return box;
        }
        if (!type.equals("region")) {
            return null;
        }
        String regionName = map.getString("name", name);
        // When several regions share the name, they are treated as tiles of one image and become a
        // composite, given the tiles and the first of them.
        Array<AtlasRegion> tiles = atlas.findRegions(regionName);
        RegionAttachment region;
        if (tiles.size > 1) {
            CompositeRegionAttachment composite = new CompositeRegionAttachment(name);
            composite.setRegions(tiles, tiles.first());
            region = composite;
        } else {
            // With one region or none, a single lookup decides, and a missing region throws.
            AtlasRegion atlasRegion = atlas.findRegion(regionName);
            if (atlasRegion == null) {
                throw new IllegalStateException("Region not found in atlas: " + regionName);
            }
            region = new RegionAttachment(name);
            region.setRegion(atlasRegion);
        }
        // A missing width or height defaults to 32 before scaling; with scale 0.5 that gives 16.
        // Rotation and scale factors are not scaled.
        region.setPlacement(map.getFloat("x", 0) * scale, map.getFloat("y", 0) * scale, map.getFloat("rotation", 0),
                map.getFloat("scaleX", 1), map.getFloat("scaleY", 1), map.getFloat("width", 32) * scale,
                map.getFloat("height", 32) * scale);
        region.updateOffset();
        return region;
    }

    private Animation readAnimation(String name, JsonValue map, SkeletonData skeletonData) {
        Array<Animation.Timeline> timelines = new Array<Animation.Timeline>();
        // Ends as the largest last-key time of all timelines read; it stays 0 when the animation
        // has none.
        float duration = 0;

        for (JsonValue boneMap = child(map, "bones"); boneMap != null; boneMap = boneMap.next()) {
            int boneIndex = skeletonData.findBoneIndex(boneMap.name());
            if (boneIndex == -1) {
                throw new IllegalStateException("Bone not found: " + boneMap.name());
            }
            for (JsonValue timelineMap = boneMap.child(); timelineMap != null; timelineMap = timelineMap.next()) {
                String timelineName = timelineMap.name();
                // The key count from the JSON array sizes the timeline's arrays, and k fills them
                // in file order.
                int keyCount = timelineMap.size;
                if (timelineName.equals("rotate")) {
                    Animation.RotateTimeline timeline = new Animation.RotateTimeline(keyCount, boneIndex);
                    int k = 0;
                    for (JsonValue key = timelineMap.child(); key != null; key = key.next(), k++) {
                        timeline.times[k] = key.getFloat("time");
                        timeline.angles[k] = key.getFloat("angle", 0);
                        readCurve(timeline, k, key);
                    }
                    timelines.add(timeline);
                    // The last listed key is taken as the timeline's end. For example, rotate keys
                    // at 0, 0.5 and 1.2 with an event at 2.0 give a duration of 2.0.
                    duration = Math.max(duration, timeline.times[keyCount - 1]);
                } else if (timelineName.equals("translate") || timelineName.equals("scale")) {
                    boolean isScale = timelineName.equals("scale");
                    // Both kinds share one layout of times plus interleaved x,y values, so one
                    // loop fills either.
                    Animation.TranslateTimeline timeline = isScale ? new Animation.ScaleTimeline(keyCount, boneIndex)
                            : new Animation.TranslateTimeline(keyCount, boneIndex);
                    // Scale keys are factors, so they default to 1 and are not scaled. Translate
                    // keys are offsets: with scale 2, x 5 becomes 10 for translate but stays 5 for
                    // scale.
                    float valueScale = isScale ? 1 : scale;
                    float defaultValue = isScale ? 1 : 0;
                    int k = 0;
                    for (JsonValue key = timelineMap.child(); key != null; key = key.next(), k++) {
                        timeline.times[k] = key.getFloat("time");
                        // Key k stores x at 2k and y at 2k+1.
                        timeline.values[k * 2] = key.getFloat("x", defaultValue) * valueScale;
                        timeline.values[k * 2 + 1] = key.getFloat("y", defaultValue) * valueScale;
                        readCurve(timeline, k, key);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.times[keyCount - 1]);
                }
            }
        }

        for (JsonValue slotMap = child(map, "slots"); slotMap != null; slotMap = slotMap.next()) {
            int slotIndex = slotIndex(skeletonData, slotMap.name());
            for (JsonValue timelineMap = slotMap.child(); timelineMap != null; timelineMap = timelineMap.next()) {
                String timelineName = timelineMap.name();
                int keyCount = timelineMap.size;
                if (timelineName.equals("color")) {
                    Animation.ColorTimeline timeline = new Animation.ColorTimeline(keyCount, slotIndex);
                    int k = 0;
                    for (JsonValue key = timelineMap.child(); key != null; key = key.next(), k++) {
                        timeline.times[k] = key.getFloat("time");
                        // Here color has no default, so a key without one fails to read.
                        Color color = toColor(key.getString("color"));
                        // Four values per key: r, g, b, a starting at index 4k.
                        timeline.values[k * 4] = color.r;
                        timeline.values[k * 4 + 1] = color.g;
                        timeline.values[k * 4 + 2] = color.b;
                        timeline.values[k * 4 + 3] = color.a;
                        readCurve(timeline, k, key);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.times[keyCount - 1]);
                } else if (timelineName.equals("attachment")) {
                    Animation.AttachmentTimeline timeline = new Animation.AttachmentTimeline(keyCount, slotIndex);
                    int k = 0;
                    for (JsonValue key = timelineMap.child(); key != null; key = key.next(), k++) {
                        // Attachment keys read no curve, because readCurve is only given curve
                        // timelines.
                        timeline.times[k] = key.getFloat("time");
                        JsonValue nameValue = key.get("name");
                        // A missing name and a JSON null both store null.
                        timeline.attachmentNames[k] = nameValue == null || nameValue.isNull() ? null : nameValue.asString();
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.times[keyCount - 1]);
                }
            }
        }

        // Events form one flat array of keys for the whole animation, which becomes a single
        // timeline. An empty array adds none.
        JsonValue eventsMap = map.get("events");
        if (eventsMap != null && eventsMap.size > 0) {
            Animation.EventTimeline timeline = new Animation.EventTimeline(eventsMap.size);
            int k = 0;
            for (JsonValue key = eventsMap.child(); key != null; key = key.next(), k++) {
                String eventName = key.getString("name");
                EventData eventData = skeletonData.findEvent(eventName);
                if (eventData == null) {
                    throw new IllegalStateException("Event not found: " + eventName);
                }
                Event event = new Event(eventData);
                // Values given in a key override the EventData defaults; any left out fall back to
                // them.
                event.intValue = key.getInt("int", eventData.intValue);
                event.floatValue = key.getFloat("float", eventData.floatValue);
                event.stringValue = key.getString("string", eventData.stringValue);
                timeline.times[k] = key.getFloat("time");
                timeline.events[k] = event;
            }
            timelines.add(timeline);
            duration = Math.max(duration, timeline.times[eventsMap.size - 1]);
        }

        return new Animation(name, timelines, duration);
    }

    /**
     * A key without a curve is left unchanged. "stepped" marks the key stepped, and an array
     * passes its first four numbers as the Bezier values. Anything else is ignored.
     */
    private static void readCurve(Animation.CurveTimeline timeline, int keyIndex, JsonValue key) {
        JsonValue curve = key.get("curve");
        if (curve == null) {
            return;
        }
        if (curve.isString() && curve.asString().equals("stepped")) {
            timeline.setStepped(keyIndex);
        } else if (curve.isArray()) {
            timeline.setCurve(keyIndex, curve.getFloat(0), curve.getFloat(1), curve.getFloat(2), curve.getFloat(3));
        }
    }

    /** "rrggbbaa" in hex; six digits mean opaque. */
    static Color toColor(String hex) {
        // For example, "ff800080" gives r=1, g=128/255≈0.502, b=0 and a≈0.502, while "ff8000"
        // gives a=1. Fewer than six characters, or non-hex digits, throw from substring or
        // parseInt.
        float a = hex.length() >= 8 ? Integer.parseInt(hex.substring(6, 8), 16) / 255f : 1f;
        return new Color(Integer.parseInt(hex.substring(0, 2), 16) / 255f, Integer.parseInt(hex.substring(2, 4), 16) / 255f,
                Integer.parseInt(hex.substring(4, 6), 16) / 255f, a);
    }
}
