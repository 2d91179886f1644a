/*
 * Maps asset kinds to the libGDX pixmap formats they load with. Each constant holds a mutable
 * format, so changeDefaultFormats lowers the depth of DEFAULT and JPG for every later reader.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Pixmap;

public enum AssetType {
    DEFAULT(Pixmap.Format.RGBA8888),
    LOW_RES_JPG(Pixmap.Format.RGB565),
    JPG(Pixmap.Format.RGB888);

    public static AssetType[] assetTypes = new AssetType[]{LOW_RES_JPG, JPG};

    public Pixmap.Format format;

    AssetType(Pixmap.Format format) {
        this.format = format;
    }

    public Pixmap.Format getFormat() {
        return format;
    }

    public void setFormat(Pixmap.Format format) {
        this.format = format;
    }

    public static void changeDefaultFormats(Pixmap.Format pixmapFormat) {
        DEFAULT.setFormat(Pixmap.Format.RGBA4444);
        JPG.setFormat(Pixmap.Format.RGB565);
    }

    public static AssetType getTypeByName(String name){
        AssetType assetType = AssetType.DEFAULT;
        // The match is case-sensitive and can be anywhere in the name. "photo.jpeg" gives JPG,
        // while "PHOTO.JPG" or any .png gives DEFAULT, and LOW_RES_JPG is never returned here.
        if(name.contains("jpg") || name.contains("jpeg")){
            assetType = AssetType.JPG;
        }
        return assetType;
    }
}
