/*
 * install saves Gdx's static files, gl and gl20, then sets a Files whose every method returns a
 * plain FileHandle for the path and type asked, and a proxy GL20 that answers each call with an
 * empty or zero value; uninstall puts the three saved values back. The calls have to pair: a
 * second install before uninstall saves the installed objects over the first saved ones. texture
 * builds a Texture on that GL from TextureData that reports itself prepared and compressed, so no
 * pixmap is read for it.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * Test set-up without libGDX's natives: files under a folder (external and local storage there,
 * internal and absolute as given), a GL that draws nothing, and textures of a given size on it.
 */
public final class NoNativesGdx {

    /**
     * The values Gdx held before install, which may be null if nothing had set them.
     */
    private static Files savedFiles;
    private static GLCommon savedGl;
    private static GL20 savedGl20;

    private NoNativesGdx() {
    }

    /** Sets Gdx's files and GL; uninstall puts back what was there. */
    public static void install(final File storageRoot) {
        savedFiles = Gdx.files;
        savedGl = Gdx.gl;
        savedGl20 = Gdx.gl20;
        Gdx.files = new Files() {
            // Each lookup returns a Handle of the type asked, whatever the path.
            public FileHandle getFileHandle(String path, FileType type) {
                return new Handle(path, type);
            }

            public FileHandle classpath(String path) {
                return new Handle(path, FileType.Classpath);
            }

            public FileHandle internal(String path) {
                return new Handle(path, FileType.Internal);
            }

            public FileHandle external(String path) {
                return new Handle(path, FileType.External);
            }

            public FileHandle absolute(String path) {
                return new Handle(path, FileType.Absolute);
            }

            public FileHandle local(String path) {
                return new Handle(path, FileType.Local);
            }

            // External and local storage both report the test folder, so storage lookups by the
            // asset code land under it.
            public String getExternalStoragePath() {
                return storageRoot.getPath();
            }

            public boolean isExternalStorageAvailable() {
                return true;
            }

            public String getLocalStoragePath() {
                return storageRoot.getPath();
            }

            public boolean isLocalStorageAvailable() {
                return true;
            }
        };
        // The proxy implements GL20 alone; the cast to GLCommon succeeds only because GL20 is a
        // GLCommon.
        Gdx.gl = (GLCommon) Proxy.newProxyInstance(NoNativesGdx.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> {
                    // Answers by return type: an empty string, false, 0 or 0f, and null for void
                    // and for every other type.
                    Class<?> type = method.getReturnType();
                    if (type == String.class) return "";
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
        // The very same proxy object serves as gl20.
        Gdx.gl20 = (GL20) Gdx.gl;
    }

    public static void uninstall() {
        Gdx.files = savedFiles;
        Gdx.gl = savedGl;
        Gdx.gl20 = savedGl20;
    }

    /** A texture of the given size whose data is never uploaded. */
    public static Texture texture(final int width, final int height) {
        // Compressed type with a no-op consumeCompressedData, so the GL calls the Texture makes on
        // creation reach only the proxy.
        return new Texture(new TextureData() {
            public TextureDataType getType() {
                return TextureDataType.Compressed;
            }

            public boolean isPrepared() {
                return true;
            }

            public void prepare() {
            }

            // No pixmap ever exists for this data, so there is nothing to consume or dispose.
            public Pixmap consumePixmap() {
                return null;
            }

            public boolean disposePixmap() {
                return false;
            }

            public void consumeCompressedData(int target) {
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public Pixmap.Format getFormat() {
                return Pixmap.Format.RGBA8888;
            }

            public boolean useMipMaps() {
                return false;
            }

            public boolean isManaged() {
                return false;
            }
        });
    }

    /**
     * FileHandle's constructor from a path and a type is protected, so a subclass is needed to
     * call it.
     */
    private static class Handle extends FileHandle {
        Handle(String path, Files.FileType type) {
            super(path, type);
        }
    }
}
