package com.draviria.core.assets.jsonmaps;

/**
 * A decoration or foreground element of a JSON map.
 */
public class JSONDecoration extends BaseJSONAsset {
}
