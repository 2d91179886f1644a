package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.Attachment;

/**
 * A posable instance of skeleton data: its bones and slots, the skin it shows, a tint, a position
 * and flips. Bones come in the data's order, parents before children.
 */
public class Skeleton {

    final SkeletonData data;
    final Array<Bone> bones;
    final Array<Slot> slots;
    final Array<Slot> drawOrder;
    Skin skin;
    final Color color = new Color(1, 1, 1, 1);
    float x, y;
    boolean flipX, flipY;

    public Skeleton(SkeletonData data) {
        this.data = data;
        bones = new Array<Bone>(data.bones.size);
        for (BoneData boneData : data.bones) {
            Bone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
            bones.add(new Bone(boneData, parent));
        }
        slots = new Array<Slot>(data.slots.size);
        drawOrder = new Array<Slot>(data.slots.size);
        for (SlotData slotData : data.slots) {
            Slot slot = new Slot(slotData, this, bones.get(data.bones.indexOf(slotData.boneData, true)));
            slots.add(slot);
            drawOrder.add(slot);
        }
        setSlotsToSetupPose();
    }

    public void updateWorldTransform() {
        for (int i = 0; i < bones.size; i++) {
            bones.get(i).updateWorldTransform(flipX, flipY);
        }
    }

    public void setToSetupPose() {
        for (int i = 0; i < bones.size; i++) {
            bones.get(i).setToSetupPose();
        }
        setSlotsToSetupPose();
    }

    private void setSlotsToSetupPose() {
        drawOrder.clear();
        drawOrder.addAll(slots);
        for (int i = 0; i < slots.size; i++) {
            slots.get(i).setToSetupPose(i);
        }
    }

    public Bone getRootBone() {
        return bones.size == 0 ? null : bones.first();
    }

    public Bone findBone(String boneName) {
        for (int i = 0; i < bones.size; i++) {
            if (bones.get(i).data.name.equals(boneName)) {
                return bones.get(i);
            }
        }
        return null;
    }

    public Array<Bone> getBones() {
        return bones;
    }

    public Array<Slot> getSlots() {
        return slots;
    }

    Array<Slot> getDrawOrder() {
        return drawOrder;
    }

    /**
     * Shows the named skin. From no skin, each slot gets its setup attachment from the new skin;
     * from another skin, attachments of the old one are swapped for the new one's of the same name.
     *
     * @throws IllegalArgumentException when the data has no skin of that name
     */
    public void setSkin(String skinName) {
        Skin newSkin = data.findSkin(skinName);
        if (newSkin == null) {
            throw new IllegalArgumentException("Skin not found: " + skinName);
        }
        if (skin == null) {
            for (int i = 0; i < slots.size; i++) {
                Slot slot = slots.get(i);
                String name = slot.data.attachmentName;
                if (name != null) {
                    Attachment attachment = newSkin.getAttachment(i, name);
                    if (attachment != null) {
                        slot.attachment = attachment;
                    }
                }
            }
        } else {
            newSkin.attachAll(this, skin);
        }
        skin = newSkin;
    }

    /**
     * The attachment of that name for the slot, from the current skin, else from the default skin.
     */
    Attachment getAttachment(int slotIndex, String attachmentName) {
        if (skin != null) {
            Attachment attachment = skin.getAttachment(slotIndex, attachmentName);
            if (attachment != null) {
                return attachment;
            }
        }
        return data.defaultSkin == null ? null : data.defaultSkin.getAttachment(slotIndex, attachmentName);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean getFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean getFlipY() {
        return flipY;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }
}
