/*
 * A slot on a posed skeleton, holding the attachment it shows now and its colour. setToSetupPose
 * resets both from the slot's SlotData. The renderer reads the slot's bone, skeleton and colour
 * through the getters.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.draviria.core.assets.skeleton.attachments.Attachment;

/**
 * A slot of a posed skeleton: the attachment it shows now and its colour.
 */
public class Slot {

    final SlotData data;
    final Bone bone;
    private final Skeleton skeleton;
    /**
     * Each slot has its own Color instance, so tinting one slot leaves the others and the setup
     * colour unchanged.
     */
    final Color color = new Color();
    Attachment attachment;

    Slot(SlotData data, Skeleton skeleton, Bone bone) {
        this.data = data;
        this.skeleton = skeleton;
        this.bone = bone;
    }

    public SlotData getData() {
        return data;
    }

    public Bone getBone() {
        return bone;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public Color getColor() {
        return color;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    void setToSetupPose(int slotIndex) {
        color.set(data.color);
        // A null setup name leaves the slot empty without a lookup. Otherwise slotIndex must be
        // this slot's index, because the lookup uses it.
        attachment = data.attachmentName == null ? null : skeleton.getAttachment(slotIndex, data.attachmentName);
    }

    @Override
    public String toString() {
        return data.name;
    }
}
