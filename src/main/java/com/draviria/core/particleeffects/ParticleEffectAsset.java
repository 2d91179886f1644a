package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.Map;

/*************************************************************
 *
 * ParticleEffectAsset extends TextureAsset
 *
 * This class holds the ParticleEffect and its relevant data,
 * instances are obtained through the different overloads of get().
 *
 **************************************************************/
public class ParticleEffectAsset extends TextureAsset
{
   /**
    * Load options for a particle effect; filters are copied into the atlas dependency by the
    * loader, while format and genMipMaps are not read by the shown loading code.
    */
   public static class ParticleEffectParameter extends AssetLoaderParameters<ParticleEffectData>
   {
      public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
      public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
      public Pixmap.Format format = Pixmap.Format.RGBA8888;
      public boolean genMipMaps = false;
   }

   public static int ASSET_PACKFILE_MAP_SIZE = 3;
   public static final String PACKFILE_EXTENSION = ".atlas";
   /**
    * Static map from effect file name to atlas path, shared by all assets and read again by the
    * loader and by ParticleEffectData when no atlas is passed.
    */
   public static Map<String, String> assetPackFileMap = new HashMap<String, String>(ASSET_PACKFILE_MAP_SIZE);

   protected ParticleEffect particleEffect;
   public static final String ATLAS_KEY = "atlaskey";
   protected ParticleEffectData particleEffectData;

   private ParticleEffectAsset(String effectFileName)
   {
      super(effectFileName, false);
      // A pack name registered earlier through the static addToPackFileMap takes priority over the
      // name derived from the effect file.
      String packName = getPackFileName(effectFileName);
      addToPackFileMap(packName);
   }

   private void addToPackFileMap(String packName)
   {
      // With no registered pack name, the atlas is assumed to sit beside the effect with the same
      // base name, e.g. "fx/spark.p" becomes "fx/spark.atlas".
      if(packName == null)
      {
         packName = AssetStorage.getParentPath(this.fileName) + AssetStorage.getFileName(this.fileName) + PACKFILE_EXTENSION;
      }
      addToPackFileMap(this.fileName, packName);
   }

   public static void addToPackFileMap(String particleFileName, String packName)
   {
      assetPackFileMap.put(particleFileName, packName);
   }

   /**
    * Maps the effect to the given atlas; a null atlas falls back to the derived name.
    */
   private ParticleEffectAsset(String effectFileName, String atlas)
   {
      super(effectFileName, false);
      addToPackFileMap(atlas);
   }

   /**
    * Gets ParticleEffectAsset from AssetStorage by effect file name,
    * Returns ParticleEffectAsset if found otherwise creates a new one.
    */
   public static ParticleEffectAsset get(String effectFile)
   {
      ParticleEffectAsset asset = getExistingAsset(effectFile,
         effectFile, ParticleEffectAsset.class);

      if (asset == null)
      {
         asset = new ParticleEffectAsset(effectFile);
         asset.imageKey = effectFile;
      }

      return asset;
   }

   /**
    * Gets ParticleEffectAsset from AssetStorage by effect file name and atlas name,
    * Returns ParticleEffectAsset if found otherwise creates a new one.
    */
   public static ParticleEffectAsset get(String effectFile, String atlas)
   {
      // The atlas base name is part of the key, so one effect file used with two atlases gives two
      // cached assets.
      String key = effectFile + ATLAS_KEY + AssetStorage.getFileName(atlas);

      ParticleEffectAsset asset = getExistingAsset(effectFile,
         key, ParticleEffectAsset.class);
      if (asset == null)
      {
         // This constructor overwrites the map entry for effectFile, so the last atlas requested
         // wins for later loads of that file.
         asset = new ParticleEffectAsset(effectFile, atlas);
         asset.imageKey = key;
      }
      return asset;
   }


   /**
    *  Particle effect assets are drawn with the particle effect drawable
    */
   @Override
   public BaseAssetDrawableType getDrawableType()
   {
      return BaseAssetDrawableType.PARTICLE_EFFECT_DRAWABLE;
   }

   /**
    * Returns the atlas pack file path derived from the asset's folder and base name
    */
   protected String getPackNameForAsset(String asset)
   {
      // Backslashes are normalized first so lastIndexOf("/") finds the folder; a path with no "/"
      // or no "." makes substring throw.
      String packAsset = asset.replaceAll("\\\\", "/");
      packAsset = packAsset.substring(0, packAsset.lastIndexOf("/")) + "/" +
         packAsset.substring(packAsset.lastIndexOf("/") + 1, packAsset.lastIndexOf("."))+PACKFILE_EXTENSION;
      packAsset = AssetStorage.getRelativeAssetPath(packAsset);
      return packAsset;
   }

   public static String getPackFileName(String asset)
   {
      if(asset == null)
      {
         return null;
      }
      return assetPackFileMap.get(asset);
   }

   /**
    * Returns particleEffect from this asset
    */
   public ParticleEffect getParticleEffect()
   {
      return particleEffect;
   }

   @Override
   public Texture getTexture() {
      return null;
   }

   /**
    * Queues ParticleEffectAsset for loading in the AssetManager
    */
   @Override
   protected void addToAssetManager()
   {
      // Only the filters are passed on; the loader copies them into the atlas dependency.
      ParticleEffectParameter ap = new ParticleEffectParameter();
      ap.minFilter = this.minFilter;
      ap.magFilter = this.magFilter;

      assetManager.load(fileName, ParticleEffectData.class, ap);
      AssetLogger.debug("Loading File  to Asset Manager : ",this);
   }

   /**
    * Fetches the loaded ParticleEffectData and its effect from the AssetManager.
    */
   @Override
   protected void setTextureRegions()
   {
      // Fetched on every reset, so after an unload and reload the effect is the newly loaded one.
      particleEffectData = ((ParticleEffectData)assetManager.get(fileName, getAssetType()));
      particleEffect = particleEffectData.getParticleEffect();
   }

   @Override
   protected Class getAssetType() {
      return ParticleEffectData.class;
   }

   @Override
   public void setRegion(int regionWidth, int regionHeight) {

   }

   @Override
   public void resetRegion() {

   }

   @Override
   protected boolean isTextureDataInvalid() {
      return false;
   }

   @Override
   protected boolean hasTransparencyData() {
      return false;
   }

   @Override
   public boolean isTransparent(int x, int y, boolean applyScale) {
      return false;
   }

   @Override
   protected void setTextureRegion(TextureRegion region) {

   }
}
