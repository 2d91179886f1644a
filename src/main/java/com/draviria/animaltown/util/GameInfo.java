/*
 * Resolves high-resolution asset paths for the shared util interface by delegating to AssetConfig.
 */
package com.draviria.animaltown.util;

import com.draviria.core.assets.AssetConfig;
import com.draviria.util.IGameInfo;

public class GameInfo implements IGameInfo {
    @Override
    public String getHighResFilePath(String filePath) {
        return AssetConfig.getHighResFilePath(filePath);
    }
}
