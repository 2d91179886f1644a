package com.draviria.core.assets;

/**
 * Base of the open "enums" of the core (sound names, cached asset types): each constant is an
 * instance carrying its name, and the game can add its own constants by creating more instances.
 */
public abstract class ExtendibleEnum {

    public final String name;

    protected ExtendibleEnum(String name) {
        this.name = name;
    }
}
