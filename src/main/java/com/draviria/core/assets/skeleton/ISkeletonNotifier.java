package com.draviria.core.assets.skeleton;

/**
 * Told when the skeleton data behind a drawable was loaded again.
 */
public interface ISkeletonNotifier {
    void onSkeletalAssetReload();
}
