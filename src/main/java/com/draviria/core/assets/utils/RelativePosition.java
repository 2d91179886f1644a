package com.draviria.core.assets.utils;

/**
 * Where something sits relative to an actor or container: a corner, an edge centre or the centre.
 */
public enum RelativePosition {
    NONE,
    CENTER,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    TOPLEFT,
    TOPRIGHT,
    TOPCENTER,
    BOTTOMLEFT,
    BOTTOMRIGHT,
    BOTTOMCENTER,
    LEFTCENTER,
    RIGHTCENTER
}
