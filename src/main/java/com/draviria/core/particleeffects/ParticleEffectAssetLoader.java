/*
 * Loads ParticleEffectData for particle effect files through the asset manager's asynchronous
 * loader steps. getDependencies has the manager load the effect's texture atlas first, naming it
 * from ParticleEffectAsset's pack file map. loadAsync then stores a new data object in the
 * instance field, and loadSync builds the effect on the loaded atlas and returns that object.
 * Because the two steps share the field, loadSync returns whatever loadAsync last stored. A static
 * map from effect file name to related files lets a failed effect mark those files with an unknown
 * status.
 */
package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.AssetLoadListener;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAssetLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *<p> {@link AsynchronousAssetLoader} that loads {@link ParticleEffectData} for a {@link ParticleEffectAsset} </p>
 */
public class ParticleEffectAssetLoader extends AsynchronousAssetLoader<ParticleEffectData, ParticleEffectAsset.ParticleEffectParameter>
{

   public static Map<String, Set<String>> particleEffectAssetMap = new HashMap<String, Set<String>>();
   protected ParticleEffectData particleEffectData;

   public ParticleEffectAssetLoader(FileHandleResolver resolver)
   {
      super(resolver);
   }

   @Override
   public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectAsset.ParticleEffectParameter parameter)
   {
      Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

      // The atlas path is the pack file registered for this effect name when its
      // ParticleEffectAsset was constructed.
      String atlas = ParticleEffectAsset.getPackFileName(fileName);
      atlas = AssetStorage.getRelativeAssetPath(atlas);
      PackedAssetLoader.PackedAssetParameter ap = new PackedAssetLoader.PackedAssetParameter();
      // The atlas takes the effect's texture filters, so its regions are sampled as the effect
      // parameter asks.
      ap.minFilter = parameter.minFilter;
      ap.magFilter = parameter.magFilter;
      AssetDescriptor ad = new AssetDescriptor(atlas, TextureAtlas.class, ap);
      dependencies.add(ad);

      return dependencies;
   }

   @Override
   public void loadAsync(AssetManager manager, String fileName, FileHandle file, ParticleEffectAsset.ParticleEffectParameter parameter)
   {
      particleEffectData = new ParticleEffectData(fileName, ParticleEffectAsset.getPackFileName(fileName));
   }

   @Override
   public ParticleEffectData loadSync(AssetManager manager, String fileName, FileHandle file, ParticleEffectAsset.ParticleEffectParameter parameter)
   {
      // A default loaded callback is filled in only when the caller left it unset, so a caller's
      // own callback is kept.
      if(parameter != null && parameter.loadedCallback == null)
      {
         parameter.loadedCallback = AssetLoadListener.getInstance();
      }
      // Building the ParticleEffect on the atlas loaded as its dependency happens here on the
      // sync step.
      particleEffectData.initialize(manager);
      return particleEffectData;
   }

   /**
    * Marks the files belonging to a particle effect that failed to load with an unknown status
    * */
   public static void notifyFailedAsset(String fileName)
   {
      // A file with no entry in the map is ignored.
      if(particleEffectAssetMap.containsKey(fileName))
         GameAssetManager.GameFileHandleResolver.updateFileInfoMap(particleEffectAssetMap.get(fileName), GameAssetManager.FileStatus.UNKNOWN);
   }

   public static void dispose()
   {
      // Empties the static map, which otherwise lives as long as the class.
      particleEffectAssetMap.clear();
   }

}
