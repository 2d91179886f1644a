/*
 * Saves any object with Java serialization into asset storage and reads it back, printing failures
 * only when AssetConfig.DEBUG is set. serialize writes to a "temp_"-prefixed handle and moves it
 * over the target name only after writeObject succeeded, so a failed write leaves the earlier file
 * in place. deserialize returns null on any read or class failure.
 */
package com.draviria.core.assets.utils;

import com.badlogic.gdx.files.FileHandle;
import com.draviria.core.assets.AssetConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializeDeserializeUtil {
    /**
     * Returns false rather than throwing when writing fails; only an IOException from flush or
     * close in the finally block escapes.
     */
    public static boolean serialize(String fileName, Object object) throws IOException {
        FileHandle fh = AssetConfig.assetStorage.getFileHandle("temp_" + fileName);
        OutputStream os = null;
        BufferedOutputStream buf = null;
        ObjectOutputStream oos = null;
        boolean success = false;
        try {
            os = fh.write(false);
            buf = new BufferedOutputStream(os, 8*1024);
            oos = new ObjectOutputStream(buf);
            oos.writeObject(object);
            success = true;
        } catch (Exception e) {
            if(AssetConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // Flushing the buffer before closing the raw stream pushes the buffered bytes into the
            // temp file.
            if (buf != null)
                buf.flush();
            if (os != null)
                os.close();
        }
        // Written to a temp file first, then moved over the real one only on success
        if (success) {
            fh.moveTo(AssetConfig.assetStorage.getFileHandle(fileName));
        }
        return success;
    }

    public static Object deserialize(String fileName) throws IOException {
        InputStream is = null;
        ObjectInputStream ois = null;
        BufferedInputStream buf = null;
        try {
            FileHandle fh = AssetConfig.assetStorage.getFileHandle(fileName);
            is = fh.read();
            buf = new BufferedInputStream(is, 8*1024);
            ois = new ObjectInputStream(buf);
            return ois.readObject();
        } catch (Exception e) {
            if(AssetConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (is != null)
                is.close();
        }
        return null;
    }
}
