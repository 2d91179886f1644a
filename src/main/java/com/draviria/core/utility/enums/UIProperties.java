package com.draviria.core.utility.enums;

/**
 * Fixed sizes used by the UI tool's layouts.
 */
public enum UIProperties {
    TEN(10f);

    private final float value;

    UIProperties(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
