/*
 * Extends the libGDX Skin so that label, text button and text field styles are looked up by name
 * in the skin JSON first, and are otherwise built from the size, weight and colour held by the
 * matching style-name enum constant. When the locale uses TTF fonts and useOrigFont is false, the
 * font comes from IntlFontGenerator. Otherwise getScaledFont pairs bitmap font data fetched by
 * reflection from StaticBitmapFontData with the parent font's skin region, then scales it to the
 * requested size. The three static maps are shared by all instances until disposeOnFinish clears
 * them. The constructor sets up the Intl fonts before it prebuilds the styles.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.ISkin;
import com.draviria.core.utility.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.util.HashMap;
import java.util.Map;

public class CustomSkin extends Skin implements ISkin {

    // Map between font name (eg: normal-18) vs bitmapFontData
    protected static Map<String, BitmapFontData> bitmapFontData = new HashMap<String, BitmapFontData>();
    // Map between parent name (eg: normal-18) vs font file locations
    protected static Map<String, String> fontFileMap = new HashMap<String, String>();
    // Map between name of actual font (in getscaledfont) such as normal-25 vs the actual bitmap font 
    protected static Map<String, BitmapFont> bitmapFontHash = new HashMap<String, BitmapFont>();

    /**
     * Source of precompiled font data: getScaledFont calls its no-argument getHDFont/getSDFont
     * methods by reflection, choosing the method by the parent font name.
     */
    private static StaticBitmapFontData bitmapFontGenerator = new StaticBitmapFontData();
    /**
     * Added to a font's cap height when getStyle picks the Intl font size; createTTFFonts doubles
     * it to 8 on high-res devices.
     */
    protected int padding = 4;


    /**
     * This flag dictates if we wish to retrieve the font without alteration
     * instead of using the Intl font.
     *
     */
    public boolean useOrigFont = false;
    public FileHandle skinFile;

    public CustomSkin(FileHandle skinFile, FileHandle atlasFile) {
        super(skinFile);
        this.skinFile = skinFile;
        // Must come before createAllGameFonts so that the Intl bitmap fonts exist when the styles
        // are built.
        createTTFFonts();
        createAllGameFonts();
    }

    /**
     * Requests every label and text button style once, so each missing style is built and added to
     * the skin up front.
     */
    public void createAllGameFonts() {
        LabelStyleName[] labelStyleNames = LabelStyleName.values();
        for (LabelStyleName labelStyleName : labelStyleNames) {
           getStyle(labelStyleName.getName(), LabelStyle.class);
        }

        TextButtonStyleName[] textButtonStyleNames = TextButtonStyleName.values();
        for (TextButtonStyleName tbStyleName : textButtonStyleNames) {
            getStyle(tbStyleName.getName(), TextButtonStyle.class);
        }
    }

    /**
     * Runs once from the constructor; doubling padding here is the only place its value changes.
     */
    private void createTTFFonts() {
        if (IntlUtils.getInstance().isHighResSupported()) {
            padding = padding * 2;
        }
        if (IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            IntlFontGenerator.createIntlBitmapFonts();
        }
    }
    
	/**
	 * The upper-cased name must match a TextFieldStyleName constant, or valueOf throws
	 * IllegalArgumentException. Unlike getLabelStyle, this does not reset useOrigFont.
	 */
	public TextFieldStyle getTextFieldStyle(String name) {
        TextFieldStyle textFieldStyle = new TextFieldStyle();

        TextFieldStyleName textFieldStyleName = TextFieldStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(name));
        FontColor fontColor = FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.fontColor));
        FontWeight fontWeight = FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.fontWeight));

        int fontSize = 0;
        if (AssetConfig.isHighResolution) {
            fontSize = textFieldStyleName.hd_fontsize;
        } else {
            fontSize = textFieldStyleName.sd_fontsize;
        }
        // The message font, when present, uses the same size as the main font but its own weight
        // and colour.
        boolean hasMessageFont = textFieldStyleName.msgFontWeight == "" ? false : true;
        FontColor messageFontColor = null;
        FontWeight messageFontWeight = null;

        if (hasMessageFont) { 
        	messageFontColor = FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.msgFontColor));
            messageFontWeight = FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.msgFontWeight));
        }
        
        if (IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont) {
        	textFieldStyle.font = IntlFontGenerator.getIntlFont(fontSize, fontWeight);
            textFieldStyle.fontColor = getColor(fontColor);
            if (hasMessageFont) {
            	textFieldStyle.messageFont = IntlFontGenerator.getIntlFont(fontSize, messageFontWeight);
                textFieldStyle.messageFontColor = getColor(messageFontColor);
            }

        } else {
        	textFieldStyle.font = getScaledFont(fontSize, fontWeight);
            textFieldStyle.fontColor = getColor(fontColor);
            if (hasMessageFont) {
            	textFieldStyle.messageFont = getScaledFont(fontSize, messageFontWeight);
            	textFieldStyle.messageFontColor = getColor(messageFontColor);
            }
        }
        
        return textFieldStyle;

    }
	
    /**
     * Builds a label style from explicit values. getOptimizedLabel calls it repeatedly with
     * smaller sizes.
     */
    public LabelStyle getLabelStyle(int fontSize, FontWeight labelFontWeight, FontColor fontColor) {
    	BitmapFont font;
        if (IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont) {
            font = IntlFontGenerator.getIntlFont(fontSize, labelFontWeight);
        }
        else {
            font = getScaledFont(fontSize, labelFontWeight);
        }
        // Clears the per-request flag so that later calls return to the Intl font.
        useOrigFont = false;
        return new LabelStyle(font, getColor(fontColor));
    }

    public TextButtonStyle getTextButtonStyle(int fontSize, FontWeight buttonFontWeight, FontColor fontColor) {
    	TextButtonStyle textButtonStyle = new TextButtonStyle();
        if (IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useOrigFont) {
            textButtonStyle.font = IntlFontGenerator.getIntlFont(fontSize, buttonFontWeight);
        }
        else {
            textButtonStyle.font = getScaledFont(fontSize, buttonFontWeight);
        }
        textButtonStyle.fontColor = getColor(fontColor);
        return textButtonStyle;
    }
    
    /**
     * Looks up a skin colour under the lower-cased enum name, so the skin JSON must define a
     * colour with that exact name.
     */
    protected Color getColor(FontColor fontColor) {
        return super.getColor(IntlUtils.StringUtility.toLowerCase(fontColor.name()));
    }

    //return closest parent   fontName like normal-25
    protected static String getParentFontName(FontWeight fontWeight, int fontSize) {
        // For example, NORMAL with size 20 and a parent size of 25 gives "normal-25". This name is
        // both the region name and the reflection method suffix.
        return IntlUtils.StringUtility.toLowerCase(fontWeight.name()) + "-" + getParentFontSize(fontWeight, fontSize);
    }
    
    /**
     * Cache key for the font at its own size. On high-res devices the size is doubled, so NORMAL
     * 20 gives "normal-40".
     */
    private String getMyFontName(FontWeight fontWeight, int fontSize) {
        if(IntlUtils.getInstance().isHighResSupported()){
        	fontSize = fontSize*2;
        }
        return IntlUtils.StringUtility.toLowerCase(fontWeight.name()) + "-" + fontSize;
    }

    /*
     * Returns the first parent font size from IntlUtils that is not smaller than fontSize;
     * extrabold fonts always use a fixed scaled size.
     */
    protected static int getParentFontSize(FontWeight fontWeight, int fontSize) {
        if ((IntlUtils.StringUtility.toLowerCase(fontWeight.name())).contains("extrabold")) {
            return (int) AssetConfig.scale(18);
        }
        int[] fontSizeArray = IntlUtils.getInstance().getParentFontSizes();
        int defaultFontSize = fontSizeArray[0];
        for (int i = 0; i < fontSizeArray.length; i++) {
            if (fontSizeArray[i] == fontSize) {
                return fontSize;
            }
            else if (fontSizeArray[i] > fontSize) {
                return fontSizeArray[i];
            }
        }
        return defaultFontSize; // return normal min font size
    }

    /**
     * Records the font file path: the base path, an "_" plus HD extension on high-res devices,
     * then the name and font extension.
     */
    public void addParentFont(String fontName) {
        String fontBasePath = IntlUtils.SKIN_BASE_PATH + (IntlUtils.getInstance().isHighResSupported() ? "_" + IntlUtils.SKIN_HD_EXT : "") + "/";
        String fontFileName = fontBasePath + fontName + IntlUtils.SKIN_FONT_EXT;
        fontFileMap.put(fontName, fontFileName);
    }

    /**
     * Returns the cached font for the own-size key when present. Otherwise it loads the font data,
     * builds a BitmapFont on the parent's texture region and caches it.
     */
    protected BitmapFont getScaledFont(int fontSize, FontWeight fontWeight) {
        String parentFontName = getParentFontName(fontWeight, fontSize);
        String myFontName = getMyFontName(fontWeight, fontSize);
        if (bitmapFontHash.containsKey(myFontName)) {
            return bitmapFontHash.get(myFontName);
        } 
        else {
            if (!fontFileMap.containsKey(parentFontName)) {
                addParentFont(parentFontName);
            }
            if (!bitmapFontData.containsKey(myFontName)) {
                Gdx.app.debug(getClass().getName(), "Creating data for font : " + parentFontName + " Size : " + fontSize);
                
                parentFontName.split("-");
                // The method name drops the hyphen, so parent "normal-25" calls getHDFontnormal25
                // in high resolution or getSDFontnormal25 otherwise.
                String methodName = AssetConfig.isHighResolution ? "getHDFont" + parentFontName.replace("-", "") : "getSDFont" + parentFontName.replace("-", "");
               
                try {
                    Object object = bitmapFontGenerator.getClass().getMethod(methodName).invoke(bitmapFontGenerator);
                    BitmapFontData bitmapFontData1 = (BitmapFontData) object;
                    // Data is stored under the own-size key, not the parent name, so each derived
                    // size holds its own data object.
                    bitmapFontData.put(myFontName, bitmapFontData1);
                } 
                catch (Exception e) {}
            }

            boolean differentFontSize = false;

            if (fontSize != getParentFontSize(fontWeight, fontSize)) {
                differentFontSize = true;
            }

            // Build the font from the cached font data and the parent font's texture region

            TextureRegion textureRegion = getRegion(parentFontName.replace("_", "-"));
            Texture texture = textureRegion.getTexture();
            // Linear filtering keeps the glyphs smooth once the font is scaled away from its
            // parent size.
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            
            BitmapFont myFont = new BitmapFont(bitmapFontData.get(myFontName), textureRegion, false);
            if (differentFontSize) {
                // For example, a requested size of 20 on parent 25 scales by 0.8. Extrabold fonts
                // are always scaled against AssetConfig.scale(18).
                float ratio = ((float) fontSize / getParentFontSize(fontWeight, fontSize));
                myFont.setScale(ratio);
            }
            bitmapFontHash.put(myFontName, myFont);
            return myFont;
        }
    }
    
    /**
     * Clears the static caches shared by every instance, so later fonts and styles are rebuilt
     * from scratch.
     */
    public static void disposeOnFinish(){
    	if (IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
    		IntlFontGenerator.cleanIntlFonts();
    	}
        fontFileMap.clear();    
        bitmapFontData.clear();
        bitmapFontHash.clear();
        IntlUtils.disposeOnFinish();
    }

    public LabelStyle getStyle(LabelStyleName labelStyleName) {
        return getStyle(labelStyleName.getName(), LabelStyle.class);
    }
    
    public TextButtonStyle getStyle(TextButtonStyleName textButtonStyleName) {
        return getStyle(textButtonStyleName.getName(), TextButtonStyle.class);
    }
    
    /**
     * Sets the flag for this one lookup, and getStyle or getLabelStyle clears it again.
     */
    public LabelStyle getStyle(LabelStyleName labelStyleName, boolean useOrigFont) {
        this.useOrigFont = useOrigFont;
        return getStyle(labelStyleName.getName(), LabelStyle.class);
    }
    
    public TextButtonStyle getStyle(TextButtonStyleName textButtonStyleName, boolean useOrigFont) {
        this.useOrigFont = useOrigFont;
        return getStyle(textButtonStyleName.getName(), TextButtonStyle.class);
    }

    /**
     * Sends every Skin.get call, including the skin's own, through getStyle so that fonts and
     * styles get the handling below.
     */
    @Override
    public <T> T get(String name, Class<T> type) {
        return getStyle(name, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getStyle(String name, Class<T> type) {
        // In debug builds this throws unless the thread name contains "GLThread" or "LWJGL",
        // because fonts and textures are created here.
        if (AssetConfig.DEBUG) {
            Thread current = Thread.currentThread();
            if (!current.getName().contains("GLThread") && !current.getName().contains("LWJGL")) {
                throw new RuntimeException("GetStyle must not be called from other thread.Getting called from:" + current.getName());
            }
        }
        T resource = null;
        // A missing region is loaded from skin/<name>.png by optional and returned without any
        // font handling.
        if (type == TextureRegion.class && !has(name, type)) {
            resource = optional(name, type);
            return resource;
        } else if(type == BitmapFont.class){
            // Font names take the form weight_size, so "normal_20" gives getScaledFont(20,
            // NORMAL).
            String[] parts = name.split("_");
            return (T) getScaledFont(Integer.parseInt(parts[1]), FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(parts[0])));
        }
        try {
            // Skin.get throws when the name is missing; the exception is swallowed so that the
            // style can be built below.
            resource = super.get(name, type);
        } catch (Exception exception) {}

        if (resource == null) {
            if (type == LabelStyle.class) {
                LabelStyleName labelStyleName = LabelStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(name));
                resource = (T) getLabelStyle(AssetConfig.isHighResolution ? labelStyleName.hd_fontsize : labelStyleName.sd_fontsize, FontWeight.valueOf(labelStyleName.fontweight), FontColor.valueOf(labelStyleName.fontcolor));
            }
            else if (type == TextButtonStyle.class) {
                TextButtonStyleName textButtonStyleName = TextButtonStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(name));
                resource = (T) getTextButtonStyle(AssetConfig.isHighResolution ? textButtonStyleName.hd_fontsize : textButtonStyleName.sd_fontsize, FontWeight.valueOf(textButtonStyleName.fontweight), FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(textButtonStyleName.fontcolor)));
            }
            else if (type == TextFieldStyle.class) {
            	resource = (T) getTextFieldStyle(name);
            }
            // Registers the built style so the next lookup is served by super.get.
            add(name, resource, type);
        }
        // Without a TTF locale (or when the original font is requested) the skin font is kept;
        // otherwise it is replaced by the Intl font below
        if(!IntlLanguages.isTTFFont(IntlUtils.LOCALE) || (IntlLanguages.isTTFFont(IntlUtils.LOCALE) && useOrigFont)) {
            
            if (type == LabelStyle.class) {
                BitmapFont font = ((LabelStyle)resource).font;
                Texture texture = font.getRegion().getTexture();
                texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }
            else if (type == TextButtonStyle.class) {
                BitmapFont font = ((TextButtonStyle) resource).font;
                Texture texture = font.getRegion().getTexture();
                texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }
            useOrigFont = false;
            return resource;
        }
        if(type == TextButtonStyle.class) {
            // Copies the style so that the cached skin style keeps its original font when the Intl
            // font replaces it.
            TextButtonStyle tbs = new TextButtonStyle((TextButtonStyle) resource);
            // get font cap height
            int actualFontSize = (int)tbs.font.getCapHeight() + padding;
            int intlCorrectFontSize = IntlUtils.getCorrectIntlFontSize(actualFontSize);
            tbs.font = IntlFontGenerator.getIntlFont(intlCorrectFontSize, intlCorrectFontSize >= IntlUtils.getIntlSmallFontSize() ? FontWeight.EXTRABOLD : FontWeight.NORMAL);
            return (T) tbs;
        } else if(type == LabelStyle.class) {
            LabelStyle ls = new LabelStyle((LabelStyle) resource);
            // get font cap height
            int actualLSFontSize = (int)ls.font.getCapHeight();
            actualLSFontSize += padding;
            int intlCorrectFontSizeLS = IntlUtils.getCorrectIntlFontSize(actualLSFontSize);
            // Labels use EXTRABOLD at or above the large threshold, and the TIMER_ORANGE style
            // always uses it.
            ls.font = IntlFontGenerator.getIntlFont(intlCorrectFontSizeLS, intlCorrectFontSizeLS < IntlUtils.getIntlLargeFontSize() && !name.equalsIgnoreCase(LabelStyleName.TIMER_ORANGE.name()) ? FontWeight.NORMAL : FontWeight.EXTRABOLD);
            return (T) ls;
        } else {
            return resource;
        }
    }
    
    /**
     * Uses the main game's i18n setting as the flag for new labels.
     */
    public static IntlLabel getOptimizedLabel(IntlLabel label, String text,
    		int fontSize, FontWeight fontweight, FontColor fontColor, 
    		int requiredHeight, int requiredWidth) {
    	return getOptimizedLabel(label, text, fontSize, fontweight, fontColor, 
				requiredHeight, requiredWidth, Utility.<KiwiGame>getMainGame().isI18On());
    }
    
    /**
     * Reuses the given label when it is not null, otherwise creates one. It then shrinks the font
     * by AssetConfig.scale(2) on each call until the preferred width, then height, fits or the
     * size reaches 2. A limit of 0 turns that check off. For example, with a step of 2, a label
     * too wide at 20 and 18 but fitting at 16 is returned at 16.
     */
    public static IntlLabel getOptimizedLabel(IntlLabel label, String text,
    		int fontSize, FontWeight fontweight, FontColor fontColor, 
    		int requiredHeight, int requiredWidth, boolean i18on) {
    	
    	IntlLabel optimizedLabel = label;
    	if(optimizedLabel == null) {
    		optimizedLabel = new IntlLabel(text, KiwiGame.getSkin().getLabelStyle(fontSize, fontweight, fontColor), i18on);
    	} else {
    		optimizedLabel.setStyle(KiwiGame.getSkin().getLabelStyle(fontSize, fontweight, fontColor));
    		optimizedLabel.setText(text);
    	}
    	if((requiredWidth != 0 && optimizedLabel.getPrefWidth() > requiredWidth && fontSize > 2)) {
    		return getOptimizedLabel(optimizedLabel, 
    				text, fontSize - (int)AssetConfig.scale(2),
    				fontweight, fontColor, requiredHeight,
    				requiredWidth, i18on);
    	} else if(requiredHeight != 0 && optimizedLabel.getPrefHeight() > requiredHeight && fontSize > 2) {
    		return getOptimizedLabel(optimizedLabel, 
    				text, fontSize - (int)AssetConfig.scale(2),
    				fontweight, fontColor, requiredHeight,
    				requiredWidth, i18on);
    	}
    	return optimizedLabel;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T optional(String name, Class<T> type) {
        if (type == TextureRegion.class && !has(name, type)) {
            String filePath = "skin/" + name + ".png";
            FileHandle fileHandle = Gdx.files.internal(AssetConfig.isHighResolution ? AssetConfig.getHighResFilePath(filePath) : filePath);
            Texture texture = new Texture(fileHandle, Config.DEFAULT_TEXTURE_FORMAT, false);
            TextureRegion textureRegion = new TextureRegion(texture);
            add(name, textureRegion, TextureRegion.class);
        }
        return super.optional(name, type);
    }

    @Override
    public BitmapFont getFont(String name, int size) {
         // The name must be an exact FontWeight constant name because no case conversion is done.
         return getScaledFont(size, FontWeight.valueOf(name));
    }
}
