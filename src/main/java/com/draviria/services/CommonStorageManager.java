/*
 * Handles the on-disk side of downloads: extracting a zip into a destination directory, moving a
 * single downloaded file into place, deleting a stale .cim file beside each image written, and
 * dropping the matching pending-download database row. The download manager reaches it through the
 * singleton, calling unzipFileAndRemoveEntry or copyFileAndRemoveEntry after a successful fetch.
 * The static helpers are also called directly, such as deleteExistingFile before a download.
 * Free-space checks compare available megabytes on internal or external storage with
 * Config.MIN_SIZE_FOR_DOWNLOADS. One static 16 KB buffer serves every extraction.
 */
package com.draviria.services;

import android.os.Environment;
import android.os.StatFs;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonStorageManager {
	private static CommonStorageManager storageManager = null;
	private boolean desktopMode = false;

	private static String TAG = "StorageManager";

	private CommonStorageManager(boolean desktop_mode) {
		this.desktopMode = desktop_mode;
		// Fills the static buffer used by unzip. unzip allocates the buffer itself if no instance
		// has been built yet.
		dataArr = new byte[1024*16];
	}
	
	/**
	 * Synchronized lazy singleton; the desktop_mode of the first call is kept.
	 */
	public static synchronized CommonStorageManager getStorageManager(boolean desktop_mode) {
		if (storageManager == null) {
			storageManager = new CommonStorageManager(desktop_mode);
		}
		return storageManager;
	}

	private static byte[] dataArr;
	/**
	 * Returns false without touching anything when the archive is missing. Exceptions escaping
	 * unzip are logged and also reported as false.
	 */
	private static boolean unzipFile(String sourceFile, String destDir) {
		Log.d(Config.DOWNLOAD_TAG, "Unzipping " + sourceFile);
		try {
			File zipFile = new File(sourceFile);
			if(!zipFile.exists()) {
				return false;
			}
			return unzip(sourceFile, destDir);
		} catch (Exception e) {
			Log.d(Config.DOWNLOAD_TAG, "****Unzipping FAILED**** : " + sourceFile + " to destDir" + destDir + " Failed");
		}
		return false;
	}

	/**
	 * Creates storageData + dirName, with the two strings concatenated directly, and writes an
	 * empty .nomedia file in it, which Android's media scanner takes as a sign to skip the folder.
	 * Returns false if that file cannot be written.
	 */
	protected boolean checkAndCreateDirectory(String dirName,String storageData) {
		try{
			Log.d(TAG, "Creating Directory : " + storageData+ dirName);
			File assetsdir = new File(storageData+ dirName);
			if (!assetsdir.exists()) {
				assetsdir.mkdirs();
			}

			try {
				OutputStream os = new FileOutputStream(storageData+ dirName + "/.nomedia");
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}


			return true;

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Extracts each entry under destDir and deletes the archive only after the loop completes; an
	 * IOException leaves the archive in place and returns false. Entry names are appended to
	 * destDir as plain text, so destDir must end with a separator. For example, /d/ plus img/a.png
	 * gives /d/img/a.png, while /d would give /dimg/a.png, which the check below rejects.
	 */
	private static boolean unzip(String sourceFile, String destDir) {

		try {

			ZipFile zip = new ZipFile(sourceFile);
			Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
			// The trailing separator keeps a sibling such as /data/destX from passing the prefix
			// test for /data/dest.
			String destBase = new File(destDir).getCanonicalPath();
			if (!destBase.endsWith(File.separator)) {
				destBase = destBase + File.separator;
			}

			// Process each entry
			while (zipFileEntries.hasMoreElements()) {
				// grab a zip file entry
				ZipEntry entry = zipFileEntries.nextElement();
				InputStream is = zip.getInputStream(entry);
				String currentEntry = entry.getName();
				File destFile = new File(destDir + currentEntry);
				String destinationFilePath = destFile.getCanonicalPath();
				// Canonical paths resolve .. and links, so an entry like ../x.txt lands outside
				// destBase and is skipped instead of written.
				if (!destinationFilePath.startsWith(destBase)) {
					Log.d(Config.DOWNLOAD_TAG, "Skipping zip entry outside destDir: " + currentEntry);
					is.close();
					continue;
				}

				// extract file name
				String fileName = destinationFilePath.substring(destinationFilePath.lastIndexOf(System.getProperty("file.separator")) + 1);

				String dirWithoutFileName = destinationFilePath.substring(0, destinationFilePath.lastIndexOf(System.getProperty("file.separator")));
				File parentDir = new File (dirWithoutFileName);

				File f = new File (parentDir,fileName);

				// Parent folders are created for every entry, so a directory entry needs nothing
				// more and is skipped.
				f.getParentFile().mkdirs();

				if (entry.isDirectory()) {
					continue;
				}

				FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
				int read = 0;

				if (dataArr == null)
					dataArr = new byte[1024*16];

				while ((read = is.read(dataArr)) > 0) {
					fos.write(dataArr, 0, read);
				}
				is.close();
				fos.close();
				// Each written file drops its stale .cim sibling and is reported through
				// Config.downloadListener.onUnzip.
				removeCorrespondingCimFile(f.getAbsolutePath());
				Config.downloadListener.onUnzip(f.getPath());
			}
			zip.close();

			File zipFile = new File(sourceFile);
			zipFile.delete();

			Log.d(Config.DOWNLOAD_TAG, "*****Unzipping SUCCESS *****sourceFile: " + sourceFile + " to destDir: " + destDir);
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(Config.DOWNLOAD_TAG, "***UnZipping FAILED for file *** : " + sourceFile);
			return false;
		}
		return true;
	}

	/**
	 * Appends a counter to the whole path until no file exists there. If a.zip and a.zip1 exist,
	 * a.zip2 is returned; a free path comes back unchanged.
	 */
	public static String uniquifyFilepath(String filePath) {
		String tempPath = new String(filePath);
		File f = new File(tempPath);
		int nVersion = 0;
		while(f.exists()) {
			nVersion++;
			tempPath = filePath +Integer.toString(nVersion);
			f = new File(tempPath);
		}
		return tempPath;
	}

	/**
	 * Does nothing when the path is absent, and whether the delete worked is not reported.
	 */
	public static void deleteExistingFile(String destinationFilePath) {
		File file = new File(destinationFilePath);
    	if(file.exists())
    		file.delete();
	}
	
    /**
     * Returns true whenever the file existed, because the result of delete() is not checked.
     * Returns false when the file was absent or an exception was thrown.
     */
    private boolean deleteFile(File file) {
    	Log.d(TAG, "Initiate : Deleting file: " + file.getName());
    	boolean returnVal = false;
    	try {
    		if(file.exists()) {
    			file.delete();
    			returnVal=true;
			} else {
				returnVal=false;
			}
    	} catch (Exception e) {
    		Log.d(TAG, "Failed : Deleting file: " + file.getName());
    		returnVal=false;
    	}
    	return returnVal;
    }

	/**
	 * For a .png, .jpg or .jpeg path, deletes the file at the same path with the extension
	 * replaced by .cim, so /d/a.png removes /d/a.cim. This keeps an older .cim from outliving the
	 * image just written.
	 */
	private static void removeCorrespondingCimFile(String destinationFilePath) throws IOException {
		Log.d(Config.DOWNLOAD_TAG, "Removing CIM file for "+destinationFilePath);
		String extension;
		if ( destinationFilePath.endsWith(".png")) {
			extension = ".png";
		}else if ( destinationFilePath.endsWith(".jpg")){
			extension = ".jpg";
		}else if(destinationFilePath.endsWith(".jpeg")){
			extension = ".jpeg";
		}else{
			extension = null;
		}

		if(extension!=null) {
			File cimFile = new File(destinationFilePath.replace(extension, ".cim"));
			if(cimFile.exists()) {
				cimFile.delete();
				Log.d(Config.DOWNLOAD_TAG, "Removed the cim file "+cimFile.getAbsolutePath()+" - since we downloaded new version for this file");
			}
		}
	}

	/**
	 * Moves rather than copies: the source is renamed to destDir/finalFileName, and missing parent
	 * folders are created first.
	 */
	private static boolean copyFileToAnotherDir(String sourceFile, String destDir, String finalFileName) {
		Log.d(Config.DOWNLOAD_TAG, "Copying file to dest dir: "+ sourceFile);
		try {
			File file = new File(sourceFile);
			File destFile = new File(destDir, finalFileName);
			destFile.getParentFile().mkdirs();
			// Moves the file with a rename. If the rename fails, the source is kept and this
			// method returns false.
			if (!file.renameTo(destFile)) {
				return false;
			}
			file.delete();

			Log.d(Config.DOWNLOAD_TAG, "*****Copying DONE *****sourceFile: " + sourceFile + " to destDir: " + destDir + " :: destFile: "+destFile.getAbsolutePath());
			removeCorrespondingCimFile(destFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Flattens assetsDir into its parent. Each plain file moves up one level, and the direct
	 * children of each subfolder move into a same-named folder in the parent, so
	 * /r/assets/img/a.png goes to /r/img/a.png. assetsDir is then deleted with whatever is left.
	 * Any exception ends the work, possibly partway through.
	 */
	private void reOrgAssetsFolder(String assetsDir) {
		try {
			File assetsDirFile = new File(assetsDir);
			File rootDirFile = new File(assetsDirFile.getParent());
			
			File[] fileList = assetsDirFile.listFiles();
			for (File f : fileList) {
				if(f.isDirectory()) {
					File createDir = new File(rootDirFile.getAbsolutePath()+"/"+f.getName());
					if(!createDir.exists())
						createDir.mkdir();
					
					for(File dirFile : f.listFiles()) {
						dirFile.renameTo(new File(createDir.getAbsolutePath(), dirFile.getName()));
					}
				}
				else
					f.renameTo(new File(rootDirFile.getAbsolutePath(), f.getName()));
			}
			DeleteRecursive(assetsDirFile);
		} catch(Exception e) { }
	}

    /**
     * Compares free space on the internal data partition, in whole megabytes, with
     * Config.MIN_SIZE_FOR_DOWNLOADS.
     */
    public static boolean isSpaceAvailableOnMemory() {
    	File filesDir = Environment.getDataDirectory();
    	StatFs statFs = new StatFs(filesDir.getPath());
    	// Both factors are widened to long before multiplying, since 4096-byte blocks times
    	// 1,048,576 free blocks is 4 GiB and would overflow an int.
    	long bytesAvailable = (long)statFs.getBlockSize() * (long)statFs.getAvailableBlocks();
    	long megAvailable = getSizeInMB(bytesAvailable);
    	if(megAvailable >= Config.MIN_SIZE_FOR_DOWNLOADS) {
    		return true;
    	}
		return false;
    }
    
	/**
	 * Works depth first so each directory is already empty when deleteFile removes it.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);
	    deleteFile(fileOrDirectory);
	}

	/**
	 * When remove is true, the pending entry is removed even if extraction failed; only the
	 * returned status tells the caller the outcome.
	 */
	public boolean unzipFileAndRemoveEntry(String sourceFile, String destDir, int downloadId, boolean remove) {
		boolean status = unzipFile(sourceFile, destDir);
		if (remove) {
			Log.d(Config.DOWNLOAD_TAG,"Removing Pending Download Entry for "+sourceFile);
			removePendingDownloadEntry(downloadId, true);
		}
		return status;
	}

	/**
	 * Same pattern as unzipFileAndRemoveEntry, for a single file moved into destDir.
	 */
	public boolean copyFileAndRemoveEntry(String sourceFile, String destDir,  String finalFileName, int downloadId, boolean remove) {
		boolean status = copyFileToAnotherDir(sourceFile, destDir, finalFileName);
		if (remove) {
			Log.d(Config.DOWNLOAD_TAG, "Removing Pending Download Entry for " + sourceFile);
			removePendingDownloadEntry(downloadId, true);
		}
		return status;
	}

	private void removePendingDownloadEntry(int downloadId, boolean remove) {
		if (remove)
			PendingDownload.removeDownloadFromDb(downloadId);
	}
		
    public static boolean mediaUsable() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means external storage is present with read and write access, so a
        // read-only mount counts as unusable.
        if(Environment.MEDIA_MOUNTED.equals(state)) {
        	return true;
        }
		return false;
    }
    
     /**
      * Same megabyte check as isSpaceAvailableOnMemory, on external storage; returns false when
      * that storage is not mounted.
      */
     public static boolean isSpaceAvailableOnMedia() {
		if(mediaUsable()) {
	    	File filesDir = Environment.getExternalStorageDirectory();
	    	StatFs statFs = new StatFs(filesDir.getPath());
	    	long bytesAvailable = (long)statFs.getBlockSize() * (long)statFs.getAvailableBlocks();
	    	long megAvailable = getSizeInMB(bytesAvailable);
	    	if(megAvailable >= Config.MIN_SIZE_FOR_DOWNLOADS) {
	    		return true;
	    	}
		}
    	return false;
    }
    
    /**
     * Integer division truncates, so 1,572,864 bytes gives 1.
     */
    public static long getSizeInMB(long sizeInBytes) {
    	return sizeInBytes/(1024 * 1024);
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest in place.
     */
    private boolean deleteDir(File dir) {
    	if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }
}
