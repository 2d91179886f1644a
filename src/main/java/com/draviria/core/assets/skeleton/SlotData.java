package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;

/**
 * Setup pose of a slot: the bone it hangs on, its colour and the attachment it shows.
 */
public class SlotData {

    final String name;
    final BoneData boneData;
    final Color color = new Color(1, 1, 1, 1);
    String attachmentName;

    public SlotData(String name, BoneData boneData) {
        this.name = name;
        this.boneData = boneData;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
