/*
 * Holds the frame buffer settings for a shader effect: blending, bit depth, size and background
 * colour, plus a pixmap format derived from the first two.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap.Format;

public class ShaderFBOAttribute {

    boolean useBlending;
    boolean use32BitFbo;
    int fboWidth;
    int fboHeight;
    Format pixmapFormat;
    Color bgColor;
    
    /**
     * updateShaderFBOAttribute overwrites these defaults at once, so the arguments decide every
     * value.
     */
    public ShaderFBOAttribute(boolean useBlending, boolean use32BitFbo, int fboWidth, int fboHeight, Color bgColor) {
        this.useBlending = false;
        this.use32BitFbo = true;
        this.fboWidth = 800;
        this.fboHeight = 480;
        pixmapFormat = Format.RGBA8888;
        this.bgColor = Color.BLACK;
        updateShaderFBOAttribute(useBlending, use32BitFbo, fboWidth, fboHeight, bgColor);
    }
    public void updateShaderFBOAttribute(boolean useBlending, boolean use32BitFbo, int fboWidth, int fboHeight, Color bgColor) {
        this.useBlending = useBlending;
        this.use32BitFbo = use32BitFbo;
        this.fboWidth = fboWidth;
        this.fboHeight = fboHeight;
        this.bgColor = bgColor;
        
        
        // 32-bit with blending gives RGBA8888 and 32-bit without gives RGB888; otherwise it is
        // RGBA4444 with blending or RGB565 without, so blending always picks a format with an
        // alpha channel.
        if(use32BitFbo) {
            if(useBlending) {
                pixmapFormat = Format.RGBA8888;
            }else {
                pixmapFormat = Format.RGB888;
            }
        }else {
            if(useBlending) {
                pixmapFormat = Format.RGBA4444;
            }else {
                pixmapFormat = Format.RGB565;
            }
        }
    }
}
