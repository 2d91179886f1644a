package com.draviria.core.assets.skeleton;

import com.draviria.core.assets.skeleton.attachments.Attachment;

import java.util.HashMap;
import java.util.Map;

/**
 * A named set of attachments, each stored under its slot and name.
 */
public class Skin {

    private final String name;
    private final Map<String, Attachment> attachments = new HashMap<String, Attachment>();

    public Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void addAttachment(int slotIndex, String name, Attachment attachment) {
        attachments.put(key(slotIndex, name), attachment);
    }

    Attachment getAttachment(int slotIndex, String name) {
        return attachments.get(key(slotIndex, name));
    }

    private static String key(int slotIndex, String name) {
        return slotIndex + ":" + name;
    }

    /**
     * Where the skeleton shows an attachment of the old skin, shows this skin's attachment of the
     * same name, if it has one.
     */
    void attachAll(Skeleton skeleton, Skin oldSkin) {
        for (Map.Entry<String, Attachment> entry : oldSkin.attachments.entrySet()) {
            String key = entry.getKey();
            int separator = key.indexOf(':');
            int slotIndex = Integer.parseInt(key.substring(0, separator));
            Slot slot = skeleton.slots.get(slotIndex);
            if (slot.attachment == entry.getValue()) {
                Attachment attachment = getAttachment(slotIndex, key.substring(separator + 1));
                if (attachment != null) {
                    slot.attachment = attachment;
                }
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
