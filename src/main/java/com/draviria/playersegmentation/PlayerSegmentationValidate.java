/*
 * Builds the player's segment string in a runnable queued on the shared WorkerPool. It starts from
 * the stored PLAYER_SEGMENT preference, with "" as the default, and appends check() from each
 * registered segment class whose marker is not yet in the string. The result goes to setOutput,
 * and finish stores its output in PlayerSegment.playerGroup.
 */
package com.draviria.playersegmentation;

import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerListener;
import com.draviria.workers.WorkerPool;

public class PlayerSegmentationValidate implements WorkerListener {

    public void getSegmentString(){
        WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.PLAYER_SEGMENT,this) {
            @Override
            public void run() {
                String segmentString = IUserPrefs.PLAYER_SEGMENT.getPrefsValue("","");
                for (Class pClass : PlayerSegment.availableSegments) {
                    try{
                        PlayerSegment p = (PlayerSegment) pClass.newInstance();
                        // The marker test is a substring match, so a stored "G2" already contains
                        // "G" and that segment is not checked again; a class that fails to create,
                        // cast or check is printed and skipped.
                        if(!segmentString.contains(p.getSegmentString()))
                            segmentString += p.check();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                setOutput(segmentString);
            }
        });
    }
    @Override
    public void finish(Object output) {
        PlayerSegment.playerGroup =(String) output;
    }
}
