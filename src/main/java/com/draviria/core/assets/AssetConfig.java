/*
 * Holds process-wide asset settings in static fields and converts asset paths between their low-
 * and high-resolution forms. The path helpers all depend on isHighResPathSuffixed: when it is
 * true, the first path segment gets a "_highres" suffix; when it is false, a "highres/" prefix is
 * added. getHighResFilePath, getLowResFilePath and isHighresFilePresentOnCDN must therefore see
 * the same setting. scale and deScale multiply or divide by uiScaleFactor only while
 * isHighResolution is set. getFileHandle and getForcedExternalHandleForFilePath resolve paths
 * through the shared assetStorage, which the latter dereferences without a null check, so it must
 * be assigned first.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.ArrayList;
import java.util.Arrays;

public class AssetConfig {

    /**
     * Read by scale, deScale and getHDFlagExt; uiScaleFactor has no effect while this is false.
     */
    public static boolean isHighResolution = false;
    public static float uiScaleFactor = 1.0f;
    public static AssetStorage assetStorage;
    public static SoundManager soundManager;
    public static final String PARTICLE_ASSET_EXT = "particle";
    /**
     * Entries are compared against a root folder name plus "/", so they must be added with the
     * trailing slash, e.g. "bgs/". An empty list makes every high-res file count as present.
     */
    private static ArrayList<String> hDAssetsOnCDNFolderList = new ArrayList<String>();
    public static boolean isDesktopJar = false;
    public static boolean isHighResPathSuffixed = true;
    public static boolean downloadHDAssetsFromCDN = true;
    public static final String HD_FLAG = "hd_flag";
    public static boolean isDebug = false;
    public static boolean isCIMEnabled = true;
    public static final String internalAssetList = "assetList";
    public static String externalAssetList = "info/assetList_v4";
    public static Pixmap.Format textureFormat = null;
    public static final String[] IMAGE_EXTS = {"png", "jpg"};
    public static final String[] NON_TRANSPARENT_IMAGE_EXTS = {"jpg"};
    public static final String[] CIM_IMAGE_EXTS = {"png"};
    public static final String[] SKELETON_ASSET_EXTS = {"skel"};
    public final static Texture.TextureFilter DEFAULT_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
    public final static Texture.TextureFilter DEFAULT_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
    public static Texture.TextureFilter defaultUIMinTextureFilter = Texture.TextureFilter.Linear;
    public static Texture.TextureFilter defaultUIMagTextureFilter = Texture.TextureFilter.Linear;
    public static Texture.TextureFilter defaultUIBgMinTextureFilter = Texture.TextureFilter.Linear;
    public static Texture.TextureFilter defaultUIBgMagTextureFilter = Texture.TextureFilter.Linear;
    public final static Texture.TextureFilter DEFAULT_OPTIMIZATED_FILTER = Texture.TextureFilter.Nearest;
    
    public final static int MIN_HIGH_RES_DPI = 250;
    public static boolean VERIFY_SKEL = false;

    public static String assetFolderBgs = "bgs";
    public static String assetFolderMisc = "misc";
    public static boolean shouldDeleteTransparencyData = false;
    public static boolean transparencyForTiledAsset = true;
    public static boolean shouldEnforcePotImages = false;
    public static RelativePosition packedAssetYOffSetPosition=RelativePosition.BOTTOM;
    public static RelativePosition assetImageAlignment=RelativePosition.TOP;
    public static boolean DEBUG = true;
    /**
     * A plain substring test, so it matches both the "_highres" suffix form and the "highres/"
     * prefix form, and also any other path that contains the word.
     */
    public static boolean isHighResPath(String filePath) {
        return filePath.contains("highres");
    }

    /**
     * Example: with the suffix form, "bgs/sky.png" has root "bgs" and becomes
     * "bgs_highres/sky.png"; with the prefix form it becomes "highres/bgs/sky.png". A path with no
     * slash is its own root, so "sky.png" becomes "sky.png_highres".
     */
    public static String getHighResFilePath(String lowResFilePath) {
        if (isHighResPathSuffixed) {
            String rootFolder = lowResFilePath.split("/")[0];
            String newRootFolder = rootFolder + "_highres";
            return newRootFolder + lowResFilePath.substring(rootFolder.length());
        } else {
            return "highres/" + lowResFilePath;
        }
    }

    /**
     * replace removes every occurrence, not only the one in the first segment;
     * "bgs_highres/sky.png" becomes "bgs/sky.png".
     */
    public static String getLowResFilePath(String highResPath) {
        if (isHighResPathSuffixed) {
            return highResPath.replace("_highres", "");
        } else {
            return highResPath.replace("highres/", "");
        }
    }
    public static void addTohDAssetsOnCDNFolderList(String folderName){
        hDAssetsOnCDNFolderList.add(folderName);
    }

    /**
     * Example with the list ["bgs/"]: in the suffix form, "bgs_highres/sky.png" has root
     * "bgs_highres", which is trimmed to "bgs", and "bgs/" is found, so the result is true. In the
     * prefix form, "highres/bgs/sky.png" is stripped to "bgs/sky.png" and gives the same root.
     */
    public static boolean isHighresFilePresentOnCDN(String filePath) {
        boolean isHighFilePresentOnCDN = false;
        if(hDAssetsOnCDNFolderList.size() == 0){
            isHighFilePresentOnCDN = true ;//if there is no hD folder list then we should assume that hdFile is present
        }else if (isHighResPathSuffixed) {
            String rootFolder = filePath.split("/")[0];
            String newRootFolder = rootFolder.replace("_highres","");
            isHighFilePresentOnCDN = hDAssetsOnCDNFolderList.contains(newRootFolder + "/");
        } else  {
            String rootFolder = filePath.replace("highres/", "").split("/")[0];
            isHighFilePresentOnCDN = hDAssetsOnCDNFolderList.contains(rootFolder + "/");
        }
        return isHighFilePresentOnCDN;
    }

    /**
     * Gives "&hd_flag=1" in high resolution and "&hd_flag=0" otherwise; the leading "&" means it
     * must follow an existing query parameter.
     */
    public static String getHDFlagExt() {
        return "&" + HD_FLAG + "=" + (isHighResolution ? "1" : "0");
    }

    public static float scale(float num) {
        return scale(num, true);
    }

    /**
     * Example: with isHighResolution true and uiScaleFactor 1.5, scale(10) is 15, while scale(10,
     * false) stays 10.
     */
    public static float scale(float num, boolean shouldScale) {
        if (isHighResolution && shouldScale) {
            return uiScaleFactor * num;
        } else {
            return num;
        }
    }

    public static float deScale(float num) {
        return deScale(num, true);
    }

    /**
     * Inverse of scale, so deScale(15) with factor 1.5 gives 10; a uiScaleFactor of 0 would yield
     * infinity or NaN here.
     */
    public static float deScale(float num, boolean shouldDeScale) {
        if (isHighResolution && shouldDeScale) {
            return num / uiScaleFactor;
        } else {
            return num;
        }
    }

    /**
     * Without an assetStorage the path is taken as an absolute file-system path; with one it is
     * resolved under the storage's assets folder.
     */
    public static FileHandle getFileHandle(String path) {
        if (assetStorage != null) {
            return assetStorage.getFileHandle(path);
        } else {
            return Gdx.files.absolute(path);
        }
    }

    /**
     * Takes the trimmed text after the last dot and compares it exactly, so "hero.skel" matches
     * and "hero.SKEL" does not. A path with no dot is compared whole.
     */
    public static boolean isSkeletonAsset(String filePath) {
        String[] srtArray = filePath.split("\\.");
        return Arrays.asList(SKELETON_ASSET_EXTS).contains(srtArray[srtArray.length - 1].trim());
    }
    
    public static boolean isParticleAsset(String filePath) {
        return filePath.endsWith("." + PARTICLE_ASSET_EXT);
    }
    
    
    
    /**
     * Copies the bundled internal file into storage only when the storage copy is absent; later
     * calls reuse the existing copy even if the internal file differs.
     */
    public static FileHandle getForcedExternalHandleForFilePath(String relFilePath){
    	final FileHandle externalRelFileHandle = assetStorage.getFileHandle(relFilePath);
    	if(!externalRelFileHandle.exists()) {
    		Gdx.files.internal(relFilePath).copyTo(externalRelFileHandle);
    	}
    	return externalRelFileHandle;
    }
}
