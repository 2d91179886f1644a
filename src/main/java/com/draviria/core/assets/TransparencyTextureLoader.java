/*
 * Loads textures for an asset manager by trying, for each asset name, an etc1 file, then a cim
 * file, then the name's own extension, and it considers a candidate only if the resolver marks it
 * INTERNAL or EXTERNAL. Pixmap loads feed the registered transparency data, and etc1 and
 * own-extension loads queue a background cim conversion that later deletes the source file and
 * updates the resolver's file status map. A parameter holding a marker as its texture data stands
 * for a load running on a worker thread. loadAsync waits on the parameter's monitor until that
 * worker notifies, and loadSync then builds the Texture from the prepared data. Static helpers
 * convert whole directory trees between cim and png.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TransparencyTextureLoader extends
		AsynchronousAssetLoader<Texture, TextureParameter> {
	
	// Sentinel texture data: asset is being loaded asynchronously / asynchronous load failed
	private static final TextureData ASYNC_MARKER_TEXTURE_DATA = new FileTextureData(null, null, null, false);
	/**
	 * loadAsync and AsyncTextureLoader compare these markers by reference, so two distinct
	 * instances are needed even though their contents match.
	 */
	private static final TextureData ASYNC_MARKER_ERROR_TEXTURE_DATA = new FileTextureData(null, null, null, false);
	/**
	 * Milliseconds: 2 * 60 * 1000 = 120000, so an external file that fails to load is deleted only
	 * once it is more than two minutes old.
	 */
	private static long WAIT_TIME_BEFORE_FILE_DELETE = 2 * 60 * 1000;
	/**
	 * Carries the texture data of a load queued without a parameter from loadAsync to loadSync.
	 */
	private TextureParameter ownParameter;
	
	public TransparencyTextureLoader(FileHandleResolver resolver) {
		super(resolver); 
	}
	
	/**
	 * Runs the calculation only for file names registered in GameAssetManager.transparencyData,
	 * and only once per entry, because an entry that is already prepared is left untouched.
	 */
	private void updateTransparencyData( String filename, Pixmap pixmap ) {
		if (GameAssetManager.transparencyData.containsKey( filename) ) {
			TransparencyData transparencyData = GameAssetManager.transparencyData.get( filename );
			if ( !transparencyData.isPrepared() ) {
				AssetLogger.debug("Starting Transparency Data Calculation for Asset : ", filename);
				transparencyData.update( pixmap );
			}
		}
	}

	/**
	 * Tries one candidate format by swapping the extension of szFileName for szFileExtn, or
	 * keeping it when szFileExtn is null, and then fills pTextureParam.textureData. It returns
	 * false when the candidate is neither internal nor external or when reading it throws. For
	 * example, "maps/tree.png" with "cim" tries "maps/tree.cim".
	 */
	boolean load(String szFileName, String szFileExtn, TextureParameter pTextureParam, Format pixmapFormat, boolean bMipMap) {
		boolean bFileFound = true;
		if(null == szFileExtn) {
			szFileExtn = szFileName.substring(szFileName.lastIndexOf(".") + 1);
		}
		// A name without a dot gives lastIndexOf = -1 and an empty prefix, so "tree" with "etc1"
		// becomes just "etc1".
		String szTextureFileName = szFileName.substring(0,szFileName.lastIndexOf(".") + 1) + szFileExtn;
		
		FileStatus eFileStatus = GameAssetManager.GameFileHandleResolver.getFileStatus(szTextureFileName);
		if ((eFileStatus != FileStatus.INTERNAL) && eFileStatus != FileStatus.EXTERNAL) {
			// When the candidate carries the name's own extension, the resolver is still called on
			// the original name before this candidate is reported as missing.
			if (szFileName.endsWith(szFileExtn)) {
				GameAssetManager.assetResolver.resolve(szFileName, true, false);
			}
			return false;
		}

		FileHandle textureFile = null;
		// Desktop jar builds go through the resolver. Elsewhere, internal files come from
		// Gdx.files.internal and external files from the asset storage.
		if (AssetConfig.isDesktopJar && Gdx.app.getType() == ApplicationType.Desktop) {
			textureFile = GameAssetManager.assetResolver.resolve(szTextureFileName, (szFileName.endsWith(szFileExtn)), false);
		} else if (eFileStatus == FileStatus.INTERNAL) {
			textureFile = Gdx.files.internal(szTextureFileName);
		} else {
			textureFile = AssetConfig.assetStorage.getFileHandle(szTextureFileName);
		}
		
		try {
			if (szFileExtn == "etc1") {
				pTextureParam.textureData = new CustomETC1TextureData(textureFile, bMipMap);
				// ETC1 data is prepared right away on the loading thread, and a cim conversion of
				// the same file is queued.
				pTextureParam.textureData.prepare();
				//No transparency data being calculated for etc1 image
				CimWriter.writeCIM(textureFile);
			} else if (szFileExtn == "cim") {
				//load the file as pixmap.
				Pixmap pixMap = PixmapIO.readCIM(textureFile);
				// The file is already in cim format, so its decoded pixmap is wrapped directly and
				// no conversion is queued.
				pTextureParam.textureData = new FileTextureData(textureFile, pixMap, pixmapFormat, bMipMap);
				updateTransparencyData(szFileName, pixMap);
			} else {
				//load the file as pixmap.
				Pixmap pixMap = new Pixmap(textureFile);
				pTextureParam.textureData = new FileTextureData(textureFile, pixMap,
						pixmapFormat, bMipMap);
				updateTransparencyData(szFileName, pixMap);
				// The cim copy is queued only after the pixmap has been read. When cim is enabled,
				// the writer later deletes this source file.
				CimWriter.writeCIM(textureFile);
			}
		} catch (Throwable t) {
			// Any Throwable, including Errors, only marks this candidate as missing, so the caller
			// moves on to the next format.
			bFileFound = false;
			if (eFileStatus == FileStatus.EXTERNAL) {
				try {
					// A lastModified of 0 leaves the age at 0, so that file is not deleted,
					// although it is still marked UNKNOWN. A file modified 3 minutes ago has an
					// age of 180000, which is over 120000, so it is deleted.
					long lastModified = textureFile.lastModified();
					long fileAge = 0;
					if (lastModified > 0) {
						fileAge = System.currentTimeMillis() - lastModified;
					}
					if (textureFile.exists() && fileAge > WAIT_TIME_BEFORE_FILE_DELETE) {
						textureFile.delete();
						//set the file status as unknown
						GameAssetManager.GameFileHandleResolver.updateFileInfoMap(szTextureFileName, FileStatus.UNKNOWN); 
					} else {
						//set the file status as unknown
						GameAssetManager.GameFileHandleResolver.updateFileInfoMap(szTextureFileName, FileStatus.UNKNOWN);
					}
				} catch (GdxRuntimeException e) {
					AssetLogger.error("Unable to delete the file : " + textureFile.name(), e);
				}
			}
		} 
		return bFileFound;
	}

	/**
	 * Tries etc1, then cim, then the own extension, and stops at the first success. If all three
	 * fail, an external asset is reset to UNKNOWN and an exception is thrown. The catch logs it
	 * and wraps it again, so any Exception reaches the caller as a GdxRuntimeException naming the
	 * file.
	 */
	private void load(String szFileName, TextureParameter pTextureParam) {
		try {
			boolean bMipMap = false;
			Format format = null;
			
			//Load a default loaded callback if none is set
			if (pTextureParam != null && pTextureParam.loadedCallback == null) {
				// The default callback is set only when a parameter exists. With a null parameter,
				// format stays null and mipmaps stay off.
				pTextureParam.loadedCallback = AssetLoadListener.getInstance();
			}
			
			if (null != pTextureParam) {
				format = pTextureParam.format;
				bMipMap = pTextureParam.genMipMaps;
			}
			// The status is read before the attempts because a failed attempt can reset the entry
			// to UNKNOWN.
			FileStatus eFileStatus = GameAssetManager.GameFileHandleResolver.getFileStatus(szFileName);
			if(load(szFileName, "etc1", pTextureParam, format, bMipMap)) {
				return;
			}
			if(load(szFileName,"cim",pTextureParam, format, bMipMap)) {
				return;
			}
			if(load(szFileName,null,pTextureParam, format, bMipMap)) {
				return;
			}
			if (eFileStatus == FileStatus.EXTERNAL) {
				//set the file status as unknown
				GameAssetManager.GameFileHandleResolver.updateFileInfoMap(szFileName, FileStatus.UNKNOWN);
			}
			throw new GdxRuntimeException("Unable to load asset : " + szFileName);
		} catch (Exception e) {
			// Errors are printed and reported to the caller as a failed load.
			e.printStackTrace();
			throw new GdxRuntimeException("Unable to load asset : " + szFileName, e);
		}
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName,
			FileHandle file, TextureParameter parameter) {
		// Non-null textureData means another load owns this parameter. The marker check and the
		// wait run under the same monitor that AsyncTextureLoader.run holds while it loads and
		// notifies, so the notification cannot be missed between the check and the wait. After
		// waking, a marker still in place, either the error marker or the loading marker left by
		// an interrupt, turns into a failure.
		if (parameter != null && parameter.textureData != null) {
			synchronized (parameter) {
				if (parameter.textureData == ASYNC_MARKER_TEXTURE_DATA) {
					try {
						AssetLogger.debug("AsyncTextureLoader : Waiting on asset : " + fileName);
						parameter.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (parameter.textureData == ASYNC_MARKER_ERROR_TEXTURE_DATA || parameter.textureData == ASYNC_MARKER_TEXTURE_DATA) {
				throw new GdxRuntimeException("Unable to load asset : " + fileName);
			}
		} else {
			if (parameter == null) {
				// A missing parameter is replaced by a fresh one kept in ownParameter, which is
				// where loadSync looks for the loaded data.
				parameter = ownParameter = new TextureParameter();
			}
			load(fileName, parameter);
		}
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName,
			FileHandle file, TextureParameter parameter) {
		if (parameter == null) {
			parameter = ownParameter;
		}
		// An existing Texture object on the parameter is reloaded in place with the new data.
		// Otherwise a new Texture is created from it.
		Texture texture = parameter.texture;
		if (texture != null) {
			texture.load(parameter.textureData);
		} else {
			texture = new Texture(parameter.textureData);
		}
		// The texture keeps its data; a later load with this parameter reads its own file.
		parameter.textureData = null;

		if (parameter != null){
			// Filters and wrap modes come from the parameter and are applied after the data is
			// uploaded.
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	/**
	 * Performs a marked load on one of four daemon threads and then wakes every thread waiting on
	 * the parameter. Instances are reused through a pool.
	 */
	public static class AsyncTextureLoader implements Runnable {

		private static AsyncTextureLoaderPool pool = new AsyncTextureLoaderPool();
		/**
		 * Daemon threads do not keep the JVM alive at exit. All four threads share one name.
		 */
		private static ExecutorService asyncTextureLoaderService = Executors.newFixedThreadPool(4,new ThreadFactory() {
			
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AsyncTextureLoader-Thread");
				t.setDaemon(true);
				return t;
			}
		});
		private String fileName;
		private TextureParameter textureParameter;

		public static void add(String fileName,
				TextureParameter textureParameter) {
		}

		/**
		 * Loads only while the loading marker is still set, using a fresh loader on the asset
		 * resolver. On success, load replaces the marker with real data. On failure, the error
		 * marker is stored so that the waiting loadAsync throws.
		 */
		private void load() {
			AssetLogger.debug("AsyncTextureLoader : Starting loading asset : ", fileName);
			if (textureParameter.textureData == ASYNC_MARKER_TEXTURE_DATA) {
				TransparencyTextureLoader loader = new TransparencyTextureLoader(GameAssetManager.assetResolver);
				try {
					loader.load(fileName, textureParameter);
				} catch (GdxRuntimeException e) {
					textureParameter.textureData = ASYNC_MARKER_ERROR_TEXTURE_DATA;
				}
			}
			AssetLogger.debug("AsyncTextureLoader : Finished loading asset : ", fileName);
		}

		@Override
		public void run() {
			// Loading and notifyAll both happen while holding the parameter's monitor, which
			// matches the wait in loadAsync.
			synchronized (textureParameter) {
				load();
				AssetLogger.debug("AsyncTextureLoader : Notifying for asset : " + fileName);
				textureParameter.notifyAll();
			}
			pool.free(this);
		}

		private static class AsyncTextureLoaderPool extends
		Pool<AsyncTextureLoader> {

			@Override
			protected AsyncTextureLoader newObject() {
				return new AsyncTextureLoader();
			}
		}
	}

	/**
	 * 
	 * @param handle
	 *            : The file or directory whose images need to be converted to cim
	 *            format
	 * @param index
	 *            : Index used in the log output, increased per child file
	 * @param deleteImage
	 *            : Used to delete the source image
	 * @param checkExisting
	 *            : Used to skip conversion of image if cim already exists
	 */
	public static void convertImagesToCim(FileHandle handle, int index,
			boolean deleteImage, boolean checkExisting) {
		
		// Only files whose extension matches CIM_IMAGE_EXTS, ignoring case, are converted. The cim
		// file is written next to the source with the same base name.
		if (!handle.isDirectory()) {
			boolean isCim = false;
			for (int c = 0; c < AssetConfig.CIM_IMAGE_EXTS.length; c++) {
				if (handle.extension().equalsIgnoreCase(AssetConfig.CIM_IMAGE_EXTS[c])) {
					isCim = true;
					break;
				}
			}
			if (!isCim)
				return;
			
			AssetLogger.debug("Converting image "+ handle.path() + " to cim format..." + "index : "+ index);
			FileHandle cim = handle.parent().child(
					handle.nameWithoutExtension() + ".cim");
			if (checkExisting && cim.exists())
				return;

			Pixmap pixmap = null;
			// An image that cannot be read is logged and skipped. Once a pixmap exists, it is
			// disposed even if the write throws.
			try {
				pixmap = getPixmap(handle);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			try {
				PixmapIO.writeCIM(cim, pixmap);
			} finally {
				pixmap.dispose();
			}
			// The new cim file is registered as EXTERNAL. With deleteImage set, the source is
			// deleted and its entry removed from the map unless it is INTERNAL.
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(cim.path(), FileStatus.EXTERNAL);
			if (deleteImage) {
				handle.delete();
				FileStatus eFileStatus = GameFileHandleResolver.getFileStatus(handle.path());
				if (eFileStatus != FileStatus.INTERNAL) {
					GameFileHandleResolver.removeFromFileInfoMap(handle.path());
				}
			}
			
			AssetLogger.debug("CIM file written successfully : " + cim.path());
			
		} else {
			// Each child gets index + its position, so index only labels the log output. With
			// index 0, three children log 0, 1 and 2.
			FileHandle childFiles[] = handle.list();
			for (int c = 0; c < childFiles.length; c++)
				convertImagesToCim(childFiles[c], index + c, deleteImage,
						checkExisting);
		}
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			TextureParameter parameter) {
		// Null tells the AssetManager that a texture depends on no other assets.
		return null;
	}

	public static void convertCimImagesToPng(FileHandle handle,
			int index, boolean deleteImage, boolean checkExisting) {
		// The reverse of convertImagesToCim: only .cim files are converted to png beside the
		// source, and the file status map is not updated.
		if (handle.isDirectory()) {
			FileHandle childFiles[] = handle.list();
			for (int c = 0; c < childFiles.length; c++)
				convertCimImagesToPng(childFiles[c], index + c, deleteImage,
						checkExisting);
		} else {
			if (!handle.extension().equalsIgnoreCase("cim"))
				return;
			
			AssetLogger.debug("Converting image "+ handle.path() + " to png format..." + "index : "+ index);
			FileHandle png = handle.parent().child(
					handle.nameWithoutExtension() + ".png");
			if (checkExisting && png.exists())
				return;

			Pixmap pixmap = readCIM(handle);
			try {
				PixmapIO.writePNG(png, pixmap);
			} finally {
				pixmap.dispose();
			}
			if (deleteImage)
				handle.delete();
			
			AssetLogger.debug("PNG file written successfully : " + png.path());
		}
	}
	
	protected static Pixmap getPixmap(FileHandle file) {
		String fileName = AssetStorage.getRelativeAssetPath(file.path());
		// A pixmap is built only when the resolver reports that the file's relative path exists.
		// Otherwise the exception is thrown, and convertImagesToCim catches it and skips the file.
		if (GameAssetManager.assetResolver.exists(fileName, false)) {
			return new Pixmap(file);
		} else {
			throw new GdxRuntimeException("Cannot create pixmap!");
		}
	}
	
	protected static Pixmap readCIM(FileHandle file) {
		String fileName = AssetStorage.getRelativeAssetPath(file.path());
		// Nothing in convertCimImagesToPng catches this exception, so a cim file the resolver does
		// not know ends that whole directory walk.
		if (GameAssetManager.assetResolver.exists(fileName, false)) {
			return PixmapIO.readCIM(file);
		} else {
			throw new GdxRuntimeException("Cannot create pixmap from CIM!");
		}
	}
	
	/**
	 * Converts one source image to cim on a two-thread pool, registers the cim file, and deletes
	 * the source. Access to the pool is synchronized because writers are taken on loader threads
	 * and freed on writer threads.
	 */
	private static class CimWriter implements Runnable {
		
		private static CimWriterPool pool = new CimWriterPool();
		private static ExecutorService cimWriterservice = Executors.newFixedThreadPool(2);
		private FileHandle fileHandle;
		
		public static void writeCIM(FileHandle fileHandle) {
			// With cim disabled, nothing is queued and the source file stays.
			if (!AssetConfig.isCIMEnabled)
				return;
			CimWriter cimWriter;
			synchronized (pool) {
				cimWriter = pool.obtain();
			}
			cimWriter.reset(fileHandle);
			cimWriterservice.submit(cimWriter);
		}
		
		public void reset(FileHandle fileHandle) {
			this.fileHandle = fileHandle;
		}
		
		@Override
		public void run() {
			String fileName = AssetStorage.getRelativeAssetPath(fileHandle.path());
			try {
				// The cim path is built from the relative path. An existing cim file is not
				// rewritten, but it is still registered and the source is still deleted.
				String cimFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".cim";
				FileHandle cimFile = AssetConfig.getFileHandle(cimFileName);
				
				if (!cimFile.exists()) {
					Pixmap pixmap = getPixmap(fileHandle);
					try {
						PixmapIO.writeCIM(cimFile, pixmap);
					} finally {
						pixmap.dispose();
					}
				}
				GameFileHandleResolver.updateFileInfoMap(AssetStorage.getRelativeAssetPath(cimFile.path()), FileStatus.EXTERNAL);
				
				AssetLogger.debug("CIM file written succesfully : " + cimFile.path());
				
				// A failed delete is only logged, and the cim file stays registered as EXTERNAL.
				try {
					AssetConfig.assetStorage.getFileHandle(fileName).delete();
					FileStatus eFileStatus = GameFileHandleResolver.getFileStatus(fileName);
					if (eFileStatus != FileStatus.INTERNAL) {
						GameFileHandleResolver.removeFromFileInfoMap(fileName);
					}
				} catch (GdxRuntimeException e) {
					AssetLogger.error("Unable to delete the PNG format for : " + fileName,e);
				}
		
			} catch (GdxRuntimeException e) {
				AssetLogger.error("Unable to switch to CIM format for : " + fileName,e);
			}
			// The writer returns to the pool after a success or after a logged
			// GdxRuntimeException.
			synchronized (pool) {
				pool.free(this);
			}
		}
		
		private static class CimWriterPool extends Pool<CimWriter> {

			@Override
			protected CimWriter newObject() {
				return new CimWriter();
			}
			
		}
	}
}
