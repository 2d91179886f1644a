/*
 * Maps a row of profile_pics to the image path and background asset used to show it.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;

@DatabaseTable(tableName = "profile_pics")
public class ProfilePic extends BaseDaoEnabled<ProfilePic, String> {
    @DatabaseField(columnName = "profile_pic_id", id = true)
    public String id;
    
    @DatabaseField
    public String name;
    
    @DatabaseField
    public String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name column becomes the file name under ui/social, with .png appended.
     */
    public String getImagePath() {
        return "ui/social/" + name + ".png";
    }
    
    public UiAsset getBackgroundAsset() {
        // Only the exact value m selects the male background; any other gender string gets the
        // female one.
        if (gender.equals("m")) {
            return  UiAsset.PROFILE_PIC_BACKGROUND_M;
        }
        return UiAsset.PROFILE_PIC_BACKGROUND_F;
    }
}
