/*
 * Gives cached access to key-value property files loaded through the game's asset resolver. A
 * static map holds one instance per requested name: get builds and stores an instance on first
 * use, and disposeOnFinish empties the map so that later calls read the files again.
 */
package com.draviria.core.assets;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertyFileAsset {
	
	public static String TAG = PropertyFileAsset.class.toString();
	
	private static Map<String, PropertyFileAsset> propertyFileMap = new HashMap<String, PropertyFileAsset>();
	
	/**
	 * @return the cached property file asset for the given file name, loading it on first use.
	 */
	public static PropertyFileAsset get(String fileName) {
		// The map key is the name exactly as passed in, taken before the constructor swaps in any
		// high-resolution path.
		PropertyFileAsset propertyFile = propertyFileMap.get(fileName);
		if(propertyFile == null) {
			propertyFile = new PropertyFileAsset(fileName);
			propertyFileMap.put(fileName, propertyFile);
		}
		return propertyFile;
	}
	
	private final Properties props;
	
	private PropertyFileAsset(String fileName) {
		if (AssetConfig.isHighResolution) {
			fileName = AssetConfig.getHighResFilePath(fileName);
		}
		GameAssetManager.assetResolver.resolve(fileName, true, true);
		
		InputStream is = GameAssetManager.assetResolver.resolve(fileName, true, true).read();
		props = new Properties();
		
		// On a read error the stack trace is printed and props stays empty, so every later lookup
		// yields null or the supplied default.
		try {
			props.load(is);
			is.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "The properties file" + fileName + "is NOT found.");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}
	
	public String getProperty(String key) {
		return props.getProperty(key);
	}
	
	public String getProperty(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}
	
	public static void disposeOnFinish() {
		propertyFileMap.clear();
	}
}
