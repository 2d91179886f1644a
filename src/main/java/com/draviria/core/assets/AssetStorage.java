/*
 * Maps asset paths onto a directory built from a storage root, a relative folder and an app
 * package name, ending in INTERNAL_ASSETS_FOLDER. The constructor fixes three strings. packagePath
 * and assetsRootPath are full paths, while fileHandlePath is either relative, for libGDX external
 * storage, or the full assets path, for absolute handles, depending on isExternal. getFileHandle
 * appends a relative path to fileHandlePath and returns the matching handle type. The static
 * helpers cut paths around INTERNAL_ASSETS_FOLDER, the last slash or the last dot.
 * isExternal(String) reads AssetConfig.assetStorage, so that field must be set before it is
 * called.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class AssetStorage {
    
    /**
     * Not final; changing it after construction leaves existing instances on the old folder while
     * the static split helpers use the new one.
     */
    public static String INTERNAL_ASSETS_FOLDER = "/files/assets/";
    private static final String OS_PROPERTY_STR = "os.name";

    private static final String WINDOWS_STR = "win";
    
    private final String packagePath;
    private final String assetsRootPath;
    
    private String fileHandlePath;
    
    private boolean isExternal = true;

    public AssetStorage(String appPackageName, String storageRootPath, String relativePathFromRootPath,
                        boolean isExternal) {
        // Only on Windows are backslashes in both path parts turned into forward slashes, so the
        // joined paths use one separator. A null os.name skips this step.
        final String osName =System.getProperty(OS_PROPERTY_STR);
        if(osName != null) {
            if(osName.toLowerCase().contains(WINDOWS_STR)) {
                if(storageRootPath.contains("\\")) {
                    // The regex "\\\\" matches one literal backslash.
                    storageRootPath = storageRootPath.replaceAll("\\\\", "/"); // The package path has back slash for windows, so replace them with forward slash
                }
                if(relativePathFromRootPath.contains("\\")) {
                    relativePathFromRootPath = relativePathFromRootPath.replaceAll("\\\\", "/"); 
                }
            }
        } 
        // Example: root "/data", relative "user", package "com.x" give packagePath
        // "/data/user/com.x" and assetsRootPath "/data/user/com.x/files/assets/". The external
        // fileHandlePath is then "user/com.x/files/assets/".
        packagePath = storageRootPath + "/" + relativePathFromRootPath + "/" + appPackageName;
        assetsRootPath = packagePath + INTERNAL_ASSETS_FOLDER;
        if (isExternal) {
            fileHandlePath = relativePathFromRootPath + "/" + appPackageName + INTERNAL_ASSETS_FOLDER;
        } else {
            fileHandlePath = assetsRootPath;
        }
        this.isExternal = isExternal;
    }

    public FileHandle getAssetsFileHandle() {
        return isExternal ? Gdx.files.external(fileHandlePath) : Gdx.files.absolute(fileHandlePath);
    }

    /**
     *
     * @param path Is relative path
     */
    public FileHandle getFileHandle(String path) {
        String finalFileHandlePath;
        // A path that already contains the assets folder keeps only the text after its first
        // occurrence, e.g. "/data/user/com.x/files/assets/bgs/sky.png" becomes "bgs/sky.png"
        // before fileHandlePath is prepended.
        if (path.contains(INTERNAL_ASSETS_FOLDER)) {
            path = path.split(INTERNAL_ASSETS_FOLDER)[1];
            finalFileHandlePath = fileHandlePath + path;
        } else {
            finalFileHandlePath = fileHandlePath + path;
        }  
        if (isExternal) {
            return Gdx.files.external(finalFileHandlePath);
        } else {
            return Gdx.files.absolute(finalFileHandlePath);
        }
    }

    public FileHandle getFileHandle(FileHandle fileHandle) {
        return getFileHandle(fileHandle.path());
    }

    /**
     *
     * @param relativePath Is relative path w.r.t its asset folder
     */
    public String getAbsoluteAssetPath(String relativePath) {
        // assetsRootPath already ends with "/", so "/bgs/a.png" and "bgs/a.png" give the same
        // result.
        if (relativePath.startsWith("/")) {
            return assetsRootPath + relativePath.substring(1);
        }
        return assetsRootPath + relativePath;
    }

    /**
     *
     * @param fileAbsolutePath Is absolute file path
     */
    public static String getRelativeAssetPath(String fileAbsolutePath) {
        // Uses the same split as getFileHandle; a path without the assets folder is returned
        // unchanged.
        if (fileAbsolutePath.contains(INTERNAL_ASSETS_FOLDER)) {
            return fileAbsolutePath.split(INTERNAL_ASSETS_FOLDER)[1];
        }
        return fileAbsolutePath;
    }
    
    /**
     * 
     * @param fileHandle is the file handle of a file in the same folder as the file
     * @param fileName is the name of the file
     */
    public static String getRelativeAssetPath(FileHandle fileHandle, String fileName) {
        // Resolves fileName as a sibling of fileHandle and returns that sibling's path in the same
        // form as fileHandle's path.
        return fileHandle.parent().child(fileName).path();
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("ASSET STORAGE").append("\n");
        ret.append("ASSET STORAGE FILE HANDLE PATH : ").append(fileHandlePath).append("\n");
        ret.append("ASSET STORAGE PACKAGE PATH : ").append(packagePath).append("\n");
        ret.append("ASSET STORAGE ASSETS PATH : ").append(assetsRootPath);
        return ret.toString();
    }

    /**
     * True when the path contains the shared storage's package path, e.g. any path under
     * "/data/user/com.x".
     */
    public static boolean isExternal(String path) {
        return path.contains(AssetConfig.assetStorage.packagePath);
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getAssetsRootPath() {
        return assetsRootPath;
    }
    
    /**
     * Examples: "bgs/sky.png" gives "sky", "a.tar.gz" gives "a.tar" because only the last dot
     * counts, and "my.dir/readme" gives "readme".
     */
    public static String getFileName(String filepath) {
        int startIndex = filepath.lastIndexOf("/");
       
        int endIndex = filepath.lastIndexOf(".");
        if(startIndex == -1) {
            startIndex = 0;
        }else {
            startIndex += 1;
        }
        // A dot before the last slash belongs to a folder name, not to an extension
        if(endIndex == -1 || endIndex < startIndex) {
            endIndex = filepath.length();
        }
        return filepath.substring(startIndex, endIndex);
    }
    
    /**
     * Examples: "bgs/sky.png" gives "bgs", and "sky.png", which has no slash, gives "".
     */
    public static String getParentPath(String filepath) {
        int lastIndex = filepath.lastIndexOf("/");
        if(lastIndex == -1) {
            return "";
        }else {
            return filepath.substring(0,lastIndex);
        }
    }


}
