package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.zip.InflaterInputStream;

/**
 * Reads a {@link Pixmap} stored as deflate-compressed width, height, format and raw pixel data.
 *
 */
public class PixmapReader {
	/** Num of read buffers **/
	private static final int NUM_OF_BUFFERS = 4;
	/** Read buffer size **/
    private static final int BUFFER_SIZE = 32000;
    /** Read buffers **/
    private static final byte[][] readBuffer = new byte[NUM_OF_BUFFERS][BUFFER_SIZE];
    /** Random number generator **/
    private static Random random= new Random(System.currentTimeMillis());
	
    /**
     * Reads the pixmap from the given file.
     * Uses shared read buffers to reduce the number of read calls.
     * 
     * @param file The compressed pixmap file handle
     * @return Generated Pixmap
     */
	public static Pixmap read(FileHandle file) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new InflaterInputStream (new BufferedInputStream(file.read())));
			int width = in.readInt();
			int height = in.readInt();
			Pixmap.Format format = Pixmap.Format.fromGdx2DPixmapFormat(in.readInt());
			Pixmap pixmap = new Pixmap(width, height, format);
			ByteBuffer pixels = pixmap.getPixels();
			pixels.position(0);
			pixels.limit(pixels.capacity());

			// Picks one of the four shared buffers; the result is always 0 to 3, so concurrent
			// reads usually take different buffers.
			int readBufferId = random.nextInt(17) % NUM_OF_BUFFERS;
			AssetLogger.debug("AsyncTextureLoader : Using buffer ", readBufferId);
			
			byte[] buff = readBuffer[readBufferId];
			// Locking the chosen buffer lets two callers that draw the same index take turns
			// instead of overwriting each other's bytes.
			synchronized (buff) {
				while(true) {
					int readBytes = in.read(buff);
					// A read of zero or less ends the copy; input longer than the pixmap's
					// capacity makes put throw, which surfaces as the wrapped exception.
					if(readBytes <= 0) break;
					pixels.put(buff, 0, readBytes);
				}
			}
			
			// Rewinds the buffer so callers see every pixel from the start.
			pixels.position(0);
			pixels.limit(pixels.capacity());

			return pixmap;
		} catch (Exception ex) {
			throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "'", ex);
		} finally {
			// A failure while closing is ignored so it cannot hide the result or the original
			// exception.
			if (in != null) try { in.close(); } catch (Exception e) { }
		}
	}
}
