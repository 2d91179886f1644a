/*
 * Maps one trail_sweeper_obstacles row through ORMLite, holding the obstacle's id, name, level,
 * biome image and collectable info, and derives its image file name from the id.
 */
package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "trail_sweeper_obstacles")
public class TrailSweeperObstacle extends BaseDaoEnabled<TrailSweeperObstacle, String> {
    @DatabaseField(columnName="biome_image")
    private String biomeImage;
    @DatabaseField(columnName="collectable_info")
    private String collectableInfo;
    @DatabaseField(columnName = "trail_sweeper_obstacle_id", id = true)
    private String id;
    @DatabaseField
    private int level;
    @DatabaseField
    private String name;

    public String getObstacleId() {
        return id;
    }

    public void setObstacleId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCollectableInfo() {
        return collectableInfo;
    }

    public void setCollectableInfo(String collectableInfo) {
        this.collectableInfo = collectableInfo;
    }

    public String getBiomeImage() {
        return biomeImage;
    }

    /**
     * The id plus .png, e.g. id rock gives rock.png; a null id yields null.png through string
     * concatenation.
     */
    public String getFileName() {
        return getObstacleId() + ".png";
    }
}
