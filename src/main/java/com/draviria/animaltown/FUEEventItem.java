/*
 * Holds one recorded tap: stage coordinates, a normalized clicked-item name, a quest id, a stage
 * name, and the tile group used to turn the coordinates into iso tile coordinates on demand.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.groups.TileGroup;

public class FUEEventItem {
    private int x;
    private int y;
    /**
     * Default recorded when a tap hit no named actor or texture.
     */
    private String mClickedItem = "nothing";
    private String mFueQuestId, mStageName;
    /**
     * Reused by getIsoCoords, so each call returns this same vector and overwrites its previous
     * value.
     */
    private Vector2 tmpVector = new Vector2();
    private TileGroup mBaseTileGroup;

    public FUEEventItem() {
        super();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setCoords(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String getClickedItem() {
        return mClickedItem;
    }

    public void setClickedItem(String clickedItem) {
        // Strips a trailing numeric suffix after the last underscore: button_12 becomes button,
        // shop_icon stays as is, and item_ stays because an empty suffix fails to parse.
        int underscoreIndex = clickedItem.lastIndexOf('_');
        if (underscoreIndex != -1) {
            String afterIntStr = clickedItem.substring(underscoreIndex + 1);
            boolean isNumber = false;
            try {
                Integer.parseInt(afterIntStr);
                isNumber = true;
            } catch (NumberFormatException e) {
            }
            if (isNumber) {
                mClickedItem = clickedItem.substring(0, underscoreIndex);
            } else {
                mClickedItem = clickedItem;
            }
        } else {
            mClickedItem = clickedItem;
        }
    }

    public String getFueQuestId() {
        return mFueQuestId;
    }

    public void setFueQuestId(String fueQuestID) {
        mFueQuestId = fueQuestID;
    }

    public String getStageName() {
        return mStageName;
    }

    public void setStageName(String stageName) {
        mStageName = stageName;
    }

    public void setTileGroup(TileGroup baseTileGroup) {
        mBaseTileGroup = baseTileGroup;
    }

    public Vector2 getIsoCoords() {
        // Requires setTileGroup first; when no tile is hit, it falls back to the fluid default
        // pair.
        CoreTileActor tileActor = mBaseTileGroup.hitOld(getX(), getY(), true);
        if (tileActor != null) {
            return tmpVector.set(tileActor.isoX, tileActor.isoY);
        }
        return tmpVector.set(FUEEventHandler.DEFALUT_FLUID_STAGE_ISO_X, FUEEventHandler.DEFALUT_FLUID_STAGE_ISO_Y);
    }

    /**
     * Quest id and tile group are left untouched so they carry over to the next tap.
     */
    public void reset() {
        x = 0;
        y = 0;
        mClickedItem = "nothing";
        mStageName = "";
    }

    @Override
    public FUEEventItem clone() {
        // The tile group is shared, not copied; the copy gets its own scratch vector.
        FUEEventItem eventItem = new FUEEventItem();
        eventItem.setClickedItem(getClickedItem());
        eventItem.setCoords(getX(), getY());
        eventItem.setFueQuestId(getFueQuestId());
        eventItem.setStageName(getStageName());
        eventItem.setTileGroup(mBaseTileGroup);
        return eventItem;
    }

    @Override
    public String toString() {
        String string = "";
        string += getStageName() + " at ";
        string += (getX() + "," + getY());
        String isoCoordsStr = "";
        // Stage name must be set, as reset does; fluid items resolve tiles here, while fixed ones
        // print the fixed default.
        if (getStageName().contains("Fluid")) {
            Vector2 isoCoords = getIsoCoords();
            isoCoordsStr += ((int) isoCoords.x + "," + (int) isoCoords.y);
        } else {
            isoCoordsStr += (FUEEventHandler.DEFALUT_FIXED_STAGE_ISO_X + "," + FUEEventHandler.DEFALUT_FIXED_STAGE_ISO_Y);
        }
        string += " and isoCoords as " + isoCoordsStr;
        string += ("; fue quest id being " + getFueQuestId());
        string += (", clicked on " + getClickedItem());
        string += "\n";
        return string;
    }
}
