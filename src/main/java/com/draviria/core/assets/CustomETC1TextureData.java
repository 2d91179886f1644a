/*
 * Lets libGDX load an ETC1 file as a texture: prepare reads the file and records its size, then
 * getType picks whether consumeCompressedData or consumePixmap is called. Both consume paths free
 * the ETC1 data and clear isPrepared, so prepare must run again before each upload. Since
 * isManaged is true, libGDX reloads it that same way after the GL context is lost.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.ETC1;
import com.badlogic.gdx.graphics.glutils.MipMapGenerator;

/**
 * Texture data of an ETC1 file. Uploaded compressed where the device takes ETC1 and uncompressed
 * textures are not asked for; otherwise decoded to an RGB565 pixmap. consumePixmap always gives a
 * newly decoded pixmap, which the caller disposes.
 */
public class CustomETC1TextureData implements TextureData {

    /**
     * Static, so it is read on each getType call of every instance, reloads included.
     */
    private static boolean loadUncompressedTextures = false;

    private final FileHandle file;
    private final boolean useMipMaps;
    private ETC1.ETC1Data data;
    private int width;
    private int height;
    private boolean isPrepared;

    public CustomETC1TextureData(FileHandle file, boolean useMipMaps) {
        this.file = file;
        this.useMipMaps = useMipMaps;
    }

    /**
     * When set, every ETC1 texture is handed to the GPU as a decoded pixmap.
     */
    public static void setLoadUncompressedTextures(boolean uncompressed) {
        loadUncompressedTextures = uncompressed;
    }

    @Override
    public TextureDataType getType() {
        return loadUncompressedTextures ? TextureDataType.Pixmap : TextureDataType.Compressed;
    }

    @Override
    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    public void prepare() {
        // A second prepare keeps the data already read instead of reading the file again.
        if (isPrepared) {
            return;
        }
        data = new ETC1.ETC1Data(file);
        width = data.width;
        height = data.height;
        isPrepared = true;
    }

    @Override
    public Pixmap consumePixmap() {
        // Always decodes to RGB565, matching getFormat, whichever type getType reports.
        Pixmap pixmap = ETC1.decodeImage(data, Pixmap.Format.RGB565);
        data.dispose();
        data = null;
        isPrepared = false;
        return pixmap;
    }

    @Override
    public boolean disposePixmap() {
        // True tells the texture to dispose the pixmap from consumePixmap after uploading it.
        return true;
    }

    @Override
    public void consumeCompressedData(int target) {
        // The compressed upload is used only when the GPU has the ETC1 extension and no mipmaps
        // are wanted; otherwise the image is decoded and mipmaps are built from the pixmap.
        if (Gdx.graphics.supportsExtension("GL_OES_compressed_ETC1_RGB8_texture") && !useMipMaps) {
            // Starts the upload at dataOffset, and the size passed excludes those leading bytes.
            data.compressedData.position(data.dataOffset);
            Gdx.gl.glCompressedTexImage2D(target, 0, ETC1.ETC1_RGB8_OES, width, height, 0,
                    data.compressedData.capacity() - data.dataOffset, data.compressedData);
        } else {
            Pixmap pixmap = ETC1.decodeImage(data, Pixmap.Format.RGB565);
            Gdx.gl.glTexImage2D(target, 0, pixmap.getGLInternalFormat(), pixmap.getWidth(), pixmap.getHeight(), 0,
                    pixmap.getGLFormat(), pixmap.getGLType(), pixmap.getPixels());
            if (useMipMaps) {
                MipMapGenerator.generateMipMap(target, pixmap, pixmap.getWidth(), pixmap.getHeight());
            }
            pixmap.dispose();
        }
        data.dispose();
        data = null;
        isPrepared = false;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Pixmap.Format getFormat() {
        return Pixmap.Format.RGB565;
    }

    @Override
    public boolean useMipMaps() {
        return useMipMaps;
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
