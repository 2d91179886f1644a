package com.draviria.core.pools;

import com.badlogic.gdx.utils.Pool;
import com.draviria.core.actors.PooledSkeletonAnimation;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Segmented LRU cache of per-asset animation pools: new assets enter the probationary list, a
 * second hit promotes them to the protected list. Both lists keep the most recent entry at the
 * head, so the tail is the eviction candidate.
 */
public class SkeletonAnimationsCache {
  
  
  /**
   * Holds one pool per asset that is in either list; an entry is removed only when its asset is
   * evicted from probation or on disposeOnFinish.
   */
  protected static HashMap<SkeletalAsset, SkeletonAnimationsPool> cachedAnimations = new HashMap<>();
  
  protected static int ANIMATION_ASSET_POOL_SIZE = 5;
  
  
  /*
   * SLRU CACHE DATA -------------------------------------
   * 
   */
  public static int PROBATIONARY_CACHE_SIZE = 5;
  public static int PROTECTED_CACHE_SIZE = 10;
  protected static LinkedList<SkeletalAsset> probationaryCache = new LinkedList<>();
  protected static LinkedList<SkeletalAsset> protectedCache = new LinkedList<>();
  
  public static String getCacheSnapshot() {
    String snapShot = "\nPROBATIONARY=>"; 
    Iterator<SkeletalAsset> it = probationaryCache.iterator();
    while(it.hasNext()) {
      SkeletalAsset asset = it.next();
      snapShot += "\n\t"+asset.getFileName();
    }
    snapShot += "\nPROTECTED=>";
    it = protectedCache.iterator();
    while(it.hasNext()) {
      SkeletalAsset asset = it.next();
      snapShot += "\n\t"+asset.getFileName();
    }
    return snapShot;
  }
  
  /**
   * Returns an animation from the asset's pool and updates the list order first. Throws
   * IllegalStateException on a miss when probation is full and no entry there reports disposable.
   */
  public static PooledSkeletonAnimation obtain(SkeletalAsset actualAsset, SkeletalAsset fallbackAsset) {
    
    if(probationaryCache.contains(actualAsset)) {
      // CACHE HIT FOR PROBATIONARY CACHE ----------------------------------------- MRU ITEM
      Utility.getMainGame().logInfo("------------------> MRU CACHE HIT for "+actualAsset);
      
      // Promotion: a full protected list demotes its tail to the probationary head. Probation does
      // not overflow, because one entry was just taken out of it.
      probationaryCache.remove(actualAsset);
      if(protectedCache.size() == PROTECTED_CACHE_SIZE) {
        // drop the LRU item from the protected cache and add at the start of the probationary cache
        SkeletalAsset lruItem = protectedCache.removeLast();
        probationaryCache.addFirst(lruItem);
      }
      protectedCache.addFirst(actualAsset);
    }else if(protectedCache.contains(actualAsset)) {
      // CACHE HIT FOR PROTECTED CACHE --------------------------------------------- MFU ITEM
      Utility.getMainGame().logInfo("------------------> MFU CACHE HIT for "+actualAsset);
      
      protectedCache.remove(actualAsset);
      protectedCache.addFirst(actualAsset);
    }else {
      // CACHE MISS ---------------------------------------------------------------- CACHE MISS


      Utility.getMainGame().logInfo("------------------> CACHE MISS for "+actualAsset);
      
      // Eviction only happens on a miss with probation full, so its size never exceeds
      // PROBATIONARY_CACHE_SIZE. The protected list can only push entries back into it on a
      // promotion, which frees a slot first.
      if(probationaryCache.size() == PROBATIONARY_CACHE_SIZE) {
        // REMOVE THE LRU ITEM FROM PROBATIONARY CACHE -----------------------------AND DROP ITS SKEL ANIM OBJS FROM CACHE
        int removalIndex = -1;
        
        // iterate on the cache and drop the first disposable asset type
        for(int i=probationaryCache.size()-1; i>= 0; i--) {
          SkeletalAsset asset = probationaryCache.get(i);
          asset.setAsDisposableAsset();
          if(asset.isDisposable()) {
            removalIndex = i;
            break;  // ok a disposable asset found, break out
          }else {
            asset.setAsInDisposableAsset();
          }
        }
        if(removalIndex == -1) {
          throw new IllegalStateException("NO REMOVABLE CACHE ENTRIES - CACHE HAS FALLEN SHORT"
              +"\nCACHE SNAPSHOT------------------------------------>"+SkeletonAnimationsCache.getCacheSnapshot());
        }else {
          SkeletalAsset asset = probationaryCache.remove(removalIndex);
          // The evicted asset's pool is cleared and dropped together with it. Animations freed
          // later for that asset find no pool and are ignored by free().
          SkeletonAnimationsPool animationPool = cachedAnimations.remove(asset);
          animationPool.clear();
          Utility.getMainGame().logInfo("------------------> DROPPED CACHE ENTRY "+asset);
        }
      }
      probationaryCache.addFirst(actualAsset);
      // Marked in-disposable on insert, so that at eviction time only the asset's own
      // isDisposable() check decides.
      actualAsset.setAsInDisposableAsset();  // marked not disposable till its in cache
      // ---------------------------------------------------------------------------- INSERT INTO PROBATIONARY CACHE
      // this would mean cache miss and pool miss, create a new pooled obj now with appropriate values from asset
      SkeletonAnimationsPool animationPool = new SkeletonAnimationsPool(actualAsset, fallbackAsset, ANIMATION_ASSET_POOL_SIZE);
      
      cachedAnimations.put(actualAsset, animationPool);
    }
    
    // Every branch guarantees a pool exists here: hits keep theirs, and misses put a new one.
    return cachedAnimations.get(actualAsset).obtain();
  }
  
  public static void free(PooledSkeletonAnimation skelAni) {
    SkeletonAnimationsPool pool = cachedAnimations.get(skelAni.getAsset());
    if(pool != null)
      pool.free(skelAni);
  }
  
  /**
   * Clears every pool and both lists, leaving the cache empty and ready to be refilled from
   * misses.
   */
  public static void disposeOnFinish() {
    for(SkeletonAnimationsPool pool : cachedAnimations.values()) {
      pool.clear();
    }
    cachedAnimations.clear();
    probationaryCache.clear();
    protectedCache.clear();
  }
  
  
  static class SkeletonAnimationsPool extends Pool<PooledSkeletonAnimation> {

    protected SkeletalAsset actualAsset;
    protected SkeletalAsset fallbackAsset;
    
    public SkeletonAnimationsPool(SkeletalAsset asset, SkeletalAsset fallback, int initialCapacity) {
      super(initialCapacity);
      this.actualAsset = asset;
      this.fallbackAsset = fallback;
    }

    @Override
    protected PooledSkeletonAnimation newObject() {
      return new PooledSkeletonAnimation(actualAsset, fallbackAsset);
    }
  }
  
}
