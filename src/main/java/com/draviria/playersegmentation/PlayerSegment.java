package com.draviria.playersegmentation;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerSegment {

    //will contain the string containing all segments for the user
    public static String playerGroup;
    /**
     * Classes listed here are instantiated reflectively and need a public no-argument constructor.
     */
    protected static List<Class> availableSegments ;
    static {
        availableSegments = new ArrayList<Class>() ;
        availableSegments.add(GoogleFOPSegment.class);
    }
    /**
     * Returns this segment's tag, which is appended to the player's stored segment string.
     */
    public abstract String check();
    /**
     * This marker is searched for in the stored segment string to skip segments already assigned.
     */
    public abstract String getSegmentString();

}
