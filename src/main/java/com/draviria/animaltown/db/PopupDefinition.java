/*
 * Maps a row of popup_definitions and reads announcerImage as a resource:quantity pair.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(tableName = "popup_definitions")
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition, String> {

    @DatabaseField(columnName = "popup_id", id = true)
    public String id;

    @DatabaseField
    public String announcerImage;

    @DatabaseField
    public String description;

    @DatabaseField
    public String title;

    /**
     * popupName is passed as the key, matching popup_id as the primary key.
     */
    public static PopupDefinition queryByName(String popupName) {
        return AssetHelper.getInstance(PopupDefinition.class, popupName);
    }

    /**
     * Uppercases the part before the first colon and resolves it with valueOf, which throws
     * IllegalArgumentException when no Resource matches; for name:25, getResourceQuantity returns
     * 25, and a non-integer second part throws NumberFormatException.
     */
    public DbResource.Resource getResource(){
        return DbResource.Resource.valueOf(StringUtils.toUpperCase((announcerImage.split(":")[0])));
    }

    public int getResourceQuantity(){
        return Integer.parseInt(announcerImage.split(":")[1]);
    }
}
