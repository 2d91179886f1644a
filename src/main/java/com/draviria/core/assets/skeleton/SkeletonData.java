/*
 * Holds what a skeleton file was read into. SkeletonJson fills the lists, and the find methods
 * resolve names by linear search to the first match, giving null or -1 when there is none.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;

/**
 * What a skeleton file holds: bones, slots, skins, events and animations. Shared by every
 * Skeleton made from it.
 */
public class SkeletonData {

    /**
     * Parents come before children, because SkeletonJson resolves a parent only among bones
     * already added.
     */
    final Array<BoneData> bones = new Array<BoneData>();
    final Array<SlotData> slots = new Array<SlotData>();
    final Array<Skin> skins = new Array<Skin>();
    /**
     * The skin named "default", if any; Skeleton.getAttachment falls back to it. It is also kept
     * in skins.
     */
    Skin defaultSkin;
    final Array<EventData> events = new Array<EventData>();
    final Array<Animation> animations = new Array<Animation>();

    public BoneData findBone(String boneName) {
        for (int i = 0; i < bones.size; i++) {
            if (bones.get(i).name.equals(boneName)) {
                return bones.get(i);
            }
        }
        return null;
    }

    /**
     * These indexes match Skeleton's bones array, which is built in this same order.
     */
    int findBoneIndex(String boneName) {
        for (int i = 0; i < bones.size; i++) {
            if (bones.get(i).name.equals(boneName)) {
                return i;
            }
        }
        return -1;
    }

    int findSlotIndex(String slotName) {
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).name.equals(slotName)) {
                return i;
            }
        }
        return -1;
    }

    Skin findSkin(String skinName) {
        for (Skin skin : skins) {
            if (skin.getName().equals(skinName)) {
                return skin;
            }
        }
        return null;
    }

    EventData findEvent(String eventName) {
        for (EventData event : events) {
            if (event.name.equals(eventName)) {
                return event;
            }
        }
        return null;
    }

    public Array<Skin> getSkins() {
        return skins;
    }

    public Array<EventData> getEvents() {
        return events;
    }

    public Array<Animation> getAnimations() {
        return animations;
    }
}
