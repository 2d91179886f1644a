/*
 * Loads pie baker collectable textures for rows of the "collectables" table. The path is the pie
 * baker directory macro, then the lower-cased id, then "_inventory.png". Ids containing "double"
 * use the macro's current value, and all other ids use its default value. The fallback texture is
 * default_collectable.png under the default value.
 */
package com.draviria.animaltown.feature.piebaker;

import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;

@DatabaseTable(tableName = "collectables")
public class PieBakerCollectable extends Collectable{

    @Override
    public TextureAsset getTextureAsset() {
        if(!id.contains("double"))
            return TextureAsset.get(UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue() + Utility.toLowerCase(id) + "_inventory.png", true);
        return TextureAsset.get(UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue() + Utility.toLowerCase(id) + "_inventory.png", true);
    }
    
    @Override
    public TextureAsset getDefaultInventoryTextureAsset() {
        return TextureAsset.get(UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue() + "default_collectable.png", true);
    }

}
