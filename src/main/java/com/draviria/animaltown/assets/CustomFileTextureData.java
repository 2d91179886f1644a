/*
 * Wraps libGDX file texture data so that a failure while decoding a pixmap is reported to the
 * crash logger with the file name, under the asset-loading event type. The original exception is
 * then rethrown unchanged.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

public class CustomFileTextureData extends FileTextureData {

    public CustomFileTextureData (FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps) {
        super(file, preloadedPixmap, format, useMipMaps);
    }

    @Override
    public Pixmap consumePixmap () {
        try{
            return super.consumePixmap();
        }catch(GdxRuntimeException re){
            // The report uses a separate exception that carries only the file name. Rethrowing the
            // original keeps the caller's failure handling the same as for plain FileTextureData.
            AndroidCustomLogger.getInstance().handleException(new PixmapConsumeException("Consume Pixmap Error for fileName :" + getFileHandle().name()), LogEventType.ASSET_LOADING_ERROR);
            throw re;
        }
    }

    /**
     * Exists only to give logged reports their own type and message.
     */
    private class PixmapConsumeException extends RuntimeException{
        PixmapConsumeException(String message){
            super(message);
        }
    }
}
