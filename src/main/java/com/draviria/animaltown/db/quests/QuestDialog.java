/*
 * Holds what one quest dialog shows: text, announcer name, announcer texture and size, and the
 * side the announcer animates from. The constructor maps the direction code and loads the
 * announcer image right away. The image path is given together with a neutral or default helper
 * path. DiffWidth looks up sizes per announcer in a static map that populateLookup fills; until
 * then every name falls back to GREYSTOKE.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.Config;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.Map;

public class QuestDialog {
	public String dialogDescription;
	public String announcerName;
	public int announcerWidth;
	public int announcerHeight;
	public TextureAssetImage announcerImage;
	public TextureAsset announcer;
	public String currentAnimationDirection; 
	public boolean forcedPushOut = false;
	
	public QuestDialog(String dialogInstructions, String announcer, String currentAnimationDirection)
	{
		this.dialogDescription = dialogInstructions;
		this.announcerName = announcer;
		// Codes are case-insensitive. L and R map to left and right, LE and RE also set
		// forcedPushOut, and any other code leaves the direction null.
		if(currentAnimationDirection.equalsIgnoreCase("L"))
			this.currentAnimationDirection = "left";
		else if(currentAnimationDirection.equalsIgnoreCase("R"))
			this.currentAnimationDirection = "right";		
		else if(currentAnimationDirection.equalsIgnoreCase("LE"))
		{
			this.currentAnimationDirection = "left";
			forcedPushOut = true;
		}
		else if(currentAnimationDirection.equalsIgnoreCase("RE"))
		{
			this.currentAnimationDirection = "right";
			forcedPushOut = true;
		}
		setAnnouncer();
	}
	
	public TextureAsset getAnnouncerImage(){
		return announcer;
	}
	
	public void setAnnouncer(){
		// The announcer's own image is requested together with the helper path from
		// getDefaultHelperName.
		announcer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + announcerName + ".png", Config.ASSET_FOLDER_QUEST_INTRO + "/" + getDefaultHelperName() + ".png", false);
		announcerImage = new TextureAssetImage(announcer);
		// The raw announcer name is the lookup key. Keys are lower-cased enum names, so "panda"
		// finds PANDA, but "panda_happy" falls back to GREYSTOKE.
		DiffWidth textureScale = DiffWidth.getDiffWidth(announcerName);
		// The raw sizes are read here, not the scaled values from getWidth and getHeight.
		announcerHeight = textureScale.height;
		announcerWidth = textureScale.width;
	}
	
	public static enum DiffWidth {
        /**
         * Constructor arguments are (width, height).
         */
        GREYSTOKE (512, 512),
        PANDA (512, 512);
        
        private int height;
        private int width;
        private static final Map<String, DiffWidth> lookup = new HashMap<String, DiffWidth>();
        static public void populateLookup() {
            for (DiffWidth moved : DiffWidth.values()) {
                // Keys are the lower-cased constant names; getDiffWidth matches them exactly.
                lookup.put(moved.name().toLowerCase().toLowerCase(), moved);
            }
        }
        
        public static DiffWidth getDiffWidth(String s){
            if(lookup.containsKey(s))
                    return lookup.get(s);
            return  GREYSTOKE;
        }
        
        DiffWidth (int _width, int _height) {
            height = _height;
            width = _width;
        }
		
		public int getWidth(){
			return (int)AssetConfig.scale(width);
		}
		
		public int getHeight(){
			return (int)AssetConfig.scale(height);
		}
		
		public static void disposeOnFinish(){
		    lookup.clear();
		}
	}
	
	/**
	 * Every underscore part except the last is joined without separators and "_neutral" is added.
	 * "panda_happy" gives "panda_neutral", "big_panda_happy" gives "bigpanda_neutral", and a name
	 * with no underscore gives "_neutral". If that file does not exist, the result is
	 * "greystoke_happy".
	 */
	private String getDefaultHelperName() {
	    if(announcerName == null)
	        return "greystoke_happy";
	    
        String[] parts = announcerName.split("_");
        String name = "";
        for (int i = 0; i<parts.length-1; i++) {
            name += parts[i];
        }
        name += "_neutral";
       if(GameAssetManager.assetResolver.exists(Config.ASSET_FOLDER_QUEST_INTRO + "/" + name + ".png", false))
               return name;
       else
               return "greystoke_happy";
    }
	/**
	 * Clears the size lookup, so populateLookup must run again before sizes resolve.
	 */
	public static void disposeOnFinish(){
	    DiffWidth.disposeOnFinish();
	}
}
