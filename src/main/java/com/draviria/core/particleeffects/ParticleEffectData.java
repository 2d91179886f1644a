/*
 * Holds a particle effect file name and its atlas name, and builds the ParticleEffect from them
 * once the atlas has loaded. The loader creates it with both names and then calls initialize with
 * the asset manager that holds the atlas. getParticleEffect returns null until initialize has run.
 */
package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;

public class ParticleEffectData
{
   private ParticleEffect particleEffect;
   private boolean initialized = false;
   private String effectFileName;
   private String packFileName;

   public ParticleEffectData(String effectFileName, String atlasFileName)
   {
      this.effectFileName = effectFileName;
      this.packFileName = atlasFileName;
   }

   public void initialize(AssetManager manager)
   {
      // The flag makes repeat calls do nothing, so the effect is built once and later calls keep
      // the same instance.
      if(!initialized)
      {
         //if packFileName not given look it up in the pack file map
         if(packFileName == null)
            packFileName = ParticleEffectAsset.getPackFileName(effectFileName);
         GameAssetManager.GameFileHandleResolver resolver = GameAssetManager.assetResolver;
         FileHandle effectFileHandle = resolver.resolve(effectFileName, false);
         particleEffect = new ParticleEffect();
         // The atlas is the loader's dependency, held and released by the asset manager with this
         // data.
         particleEffect.load(effectFileHandle, manager.get(AssetStorage.getRelativeAssetPath(packFileName), TextureAtlas.class));
         // The flag is set only after load returns, so a call that throws leaves the data
         // uninitialized and a later call tries again.
         initialized = true;
      }
   }

   public String getEffectFileName()
   {
      return effectFileName;
   }

   public ParticleEffect getParticleEffect()
   {
      return particleEffect;
   }

}
