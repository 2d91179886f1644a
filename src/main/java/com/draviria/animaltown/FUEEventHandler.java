/*
 * Records taps made while KiwiGame.isFueActive() holds and sends them in batches as JSON to the
 * events batch server. Touch callbacks arrive per stage: one reusable event item is filled on
 * touch down, copied into the batch on a touch up that was not dragged, and discarded otherwise.
 * The capture flags make a tap on a named actor of a FixedStage get logged once, by that stage,
 * and not also by the FluidStage. The batch is flushed when it reaches the batch size or when the
 * game pauses.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FUEEventHandler {
    private static final int DEFAULT_FUE_BI_EVENT_BATCH_SIZE = 10;
    /**
     * Iso coordinates reported for every FixedStage event; the fluid pair is used when no tile
     * lies under a FluidStage tap.
     */
    protected static final int DEFALUT_FIXED_STAGE_ISO_X = -50;
    protected static final int DEFALUT_FIXED_STAGE_ISO_Y = -50;
    protected static final int DEFALUT_FLUID_STAGE_ISO_X = 50;
    protected static final int DEFALUT_FLUID_STAGE_ISO_Y = 50;
    private ArrayList<FUEEventItem> mEventsToLog;
    private boolean mWasDragged;
    /**
     * Zero until setBatchSize runs, in which case every logged event triggers an immediate flush.
     */
    private int mBatchSize;
    /**
     * Set when touch down hit a named actor or texture image on a FixedStage; cleared only by
     * reset.
     */
    private boolean mTouchDownEventCapturedInFixedStage;
    /**
     * Set once a FixedStage touch up, or a dragged fixed touch, has been handled, so FluidStage
     * skips logging the same touch.
     */
    private boolean mTouchUpEventCapturedInFixedStage;
    private Vector2 mTmpScreenCoords;
    private FUEEventItem mEventItem;

    public FUEEventHandler() {
        mEventsToLog = new ArrayList<FUEEventItem>(DEFAULT_FUE_BI_EVENT_BATCH_SIZE);
        mTmpScreenCoords = new Vector2();
        mEventItem = new FUEEventItem();
    }

    public void onTouchDown(Stage stage, int screenX, int screenY) {
        if (!KiwiGame.isFueActive()) {
            return;
        }
        // A new touch clears the up flag, while the down-capture flag persists until reset.
        mTouchUpEventCapturedInFixedStage = false;
        // Converts in place into the reused vector; the item keeps stage coordinates, which are
        // mapped to tiles later for FluidStage events.
        stage.screenToStageCoordinates(mTmpScreenCoords.set(screenX, screenY));
        // reset keeps the quest id and tile group, which persist across taps.
        mEventItem.reset();
        mEventItem.setCoords((int) mTmpScreenCoords.x, (int) mTmpScreenCoords.y);
        // Read by reflection from the stage; only the first touch focus is inspected.
        SnapshotArray touchFocusArr = ReflectionUtils.getTouchFocusArr(stage);
        if (touchFocusArr == null) {
            return;
        }
        if (touchFocusArr.size == 0) {
            return;
        }
        // begin and end bracket the read of the snapshot array.
        touchFocusArr.begin();
        Stage.TouchFocus focus = (Stage.TouchFocus) touchFocusArr.get(0);
        touchFocusArr.end();
        Actor touchedActor = (Actor) ReflectionUtils.getFocusField(focus, ReflectionUtils.LISTENER_ACTOR);
        String clickedObjectName = touchedActor.getName();
        // An actor name wins over a texture file name; with neither, the item keeps its default
        // clicked name.
        if (clickedObjectName != null && !clickedObjectName.equals("")) {
            mEventItem.setClickedItem(clickedObjectName);
            if (stage instanceof FixedStage) {
                mTouchDownEventCapturedInFixedStage = true;
            }
        } else if (touchedActor instanceof TextureAssetImage) {
            String textureAssetFileName;
            TextureAsset textureAsset = ((TextureAssetImage) touchedActor).getAsset();
            if (textureAsset != null && textureAsset.getFileName() != null && !textureAsset.getFileName().equals("")) {
                textureAssetFileName = textureAsset.getFileName();
                mEventItem.setClickedItem(textureAssetFileName);
                if (stage instanceof FixedStage) {
                    mTouchDownEventCapturedInFixedStage = true;
                }
            }
        }
    }


    public void onTouchDrag(Stage stage, int screenX, int screenY) {
        if (!KiwiGame.isFueActive()) {
            return;
        }
        mWasDragged = true;
    }

    public void onTouchUp(Stage stage, int screenX, int screenY) {
        if (!KiwiGame.isFueActive()) {
            return;
        }
        // A drag cancels logging; a fixed capture also marks the touch as handled so FluidStage
        // does not log it.
        if (mWasDragged) {
            if (mTouchDownEventCapturedInFixedStage) {
                reset();
                mTouchUpEventCapturedInFixedStage = true;
            }
            if (stage instanceof FluidStage) {
                reset();
            }
            return;
        }
        if (mTouchDownEventCapturedInFixedStage) {
            if (stage instanceof FixedStage) {
                mEventItem.setStageName(stage.getClass().getSimpleName());
                log();
                reset();
                mTouchUpEventCapturedInFixedStage = true;
            }
        } else if (!mTouchUpEventCapturedInFixedStage) {
            if (stage instanceof FluidStage) {
                mEventItem.setStageName(stage.getClass().getSimpleName());
                log();
                reset();
            }
        }
    }

    public void onGamePause() {
        flush();
    }

    public void setFUEQuestID(String fueQuestID) {
        mEventItem.setFueQuestId(fueQuestID);
    }

    public void setTileGroup(TileGroup baseTileGroup) {
        mEventItem.setTileGroup(baseTileGroup);
    }

    public void setBatchSize() {
        mBatchSize = GameParameter.GameParam.FUE_BI_EVENT_BATCH_SIZE.getIntValue(DEFAULT_FUE_BI_EVENT_BATCH_SIZE);
    }

    private void reset() {
        mWasDragged = false;
        mTouchDownEventCapturedInFixedStage = false;
        mTouchUpEventCapturedInFixedStage = false;
    }

    private void log() {
        if (Config.DEBUG) {
            Gdx.app.log(this.getClass().getSimpleName(), mEventItem.toString());
        }
        // Clones because the working item is overwritten by the next touch down.
        mEventsToLog.add(mEventItem.clone());
        if (mEventsToLog.size() >= mBatchSize) {
            flush();
        }
    }

    private void flush() {
        if (mEventsToLog.size() == 0) {
            return;
        }
        // Start value for FixedStage events; for FluidStage events it is replaced by the item's
        // own vector.
        Vector2 isoCoords = new Vector2(DEFALUT_FIXED_STAGE_ISO_X, DEFALUT_FIXED_STAGE_ISO_Y);
        JSONObject eventObject = new JSONObject();
        JSONObject eventObjectInternal;
        JSONArray eventObjArray = new JSONArray();
        try {
            // Payload shape: creation_time plus an events array of objects holding item_id,
            // fue_quest_id, isoX and isoY.
            eventObject.put("creation_time", User.getUserPreferences().getString("kiwi_creation_time_007"));
            eventObject.put("events", eventObjArray);
            for (FUEEventItem event : mEventsToLog) {
                eventObjectInternal = new JSONObject();
                eventObjArray.put(eventObjectInternal);
                eventObjectInternal.put("item_id", event.getClickedItem());
                eventObjectInternal.put("fue_quest_id", event.getFueQuestId());
                if (event.getStageName().contains("Fluid")) {
                    isoCoords = event.getIsoCoords();
                } else {
                    isoCoords.set(DEFALUT_FIXED_STAGE_ISO_X, DEFALUT_FIXED_STAGE_ISO_Y);
                }
                eventObjectInternal.put("isoX", (int) isoCoords.x);
                eventObjectInternal.put("isoY", (int) isoCoords.y);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("user_id", User.getUserPreferences().getString("kiwi_user_id_007"));
        entityMap.put("json", eventObject.toString());
        EventManager.logEvent(ServerConfig.EVENTS_BATCH_SERVER_URL, User.getUserPreferences(), "fue_interact_touch", entityMap);
        mEventsToLog.clear();
    }
}
