/*
 * Parses the TMX file, copies the map's size, tile size and properties, then reads every tile set
 * (inline, or from its external file) and sorts them by firstgid before reading the layers. Each
 * layer's data is decoded into a flat gid array by its encoding, stripped of flip bits and laid
 * into a row-major grid. File, encoding and compression failures surface as GdxRuntimeException
 * with the path or the unsupported value in the message.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.draviria.animaltown.CustomTileSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads a TMX map (Tiled's XML format) into a TiledMap whose tile sets are CustomTileSets, so the
 * tile set properties (scaleX, tileType, effects, ...) and tile offsets reach the tile managers.
 * Layer data may be XML tiles, CSV, or base64 (plain, gzip or zlib); external tile sets (.tsx)
 * are read next to the map.
 */
public class TiledLoader {

	/** The high bits of a gid carry Tiled's flip flags; the game flips by layer properties. */
	private static final int GID_MASK = 0x1FFFFFFF;

	public static TiledMap createMap(FileHandle tmxFile) {
		Element root;
		try {
			root = new XmlReader().parse(tmxFile);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't read tmx map " + tmxFile.path(), e);
		}
		TiledMap map = new TiledMap();
		map.tmxFile = tmxFile;
		map.width = root.getIntAttribute("width", 0);
		map.height = root.getIntAttribute("height", 0);
		map.tileWidth = root.getIntAttribute("tilewidth", 0);
		map.tileHeight = root.getIntAttribute("tileheight", 0);
		readProperties(root, map.properties);

		for (Element tileSetElement : root.getChildrenByName("tileset")) {
			map.tileSets.add(readTileSet(tileSetElement, tmxFile));
		}
		// Tile sets end up ascending by firstgid whatever order their elements appear in the file.
		Collections.sort(map.tileSets, new Comparator<com.badlogic.gdx.graphics.g2d.tiled.TileSet>() {
			@Override
			public int compare(com.badlogic.gdx.graphics.g2d.tiled.TileSet a, com.badlogic.gdx.graphics.g2d.tiled.TileSet b) {
				return a.firstgid - b.firstgid;
			}
		});

		// Layers come after the map attributes because readLayer falls back to map.width and
		// map.height when a layer omits its own size.
		for (Element layerElement : root.getChildrenByName("layer")) {
			map.layers.add(readLayer(layerElement, map));
		}
		return map;
	}

	private static CustomTileSet readTileSet(Element element, FileHandle tmxFile) {
		CustomTileSet tileSet = new CustomTileSet();
		// A tile set element without firstgid starts at 1.
		tileSet.firstgid = element.getIntAttribute("firstgid", 1);
		String source = element.getAttribute("source", null);
		if (source != null) {
			// The source is resolved next to the tmx file; from here element is the tsx root, so
			// name, sizes, image, offset and properties come from the external file while firstgid
			// stays the map's.
			FileHandle tsxFile = tmxFile.parent().child(source);
			try {
				element = new XmlReader().parse(tsxFile);
			} catch (IOException e) {
				throw new GdxRuntimeException("Couldn't read tile set " + tsxFile.path(), e);
			}
		}
		tileSet.name = element.getAttribute("name", "");
		tileSet.tileWidth = element.getIntAttribute("tilewidth", 0);
		tileSet.tileHeight = element.getIntAttribute("tileheight", 0);
		Element image = element.getChildByName("image");
		tileSet.imageName = image != null ? image.getAttribute("source", "") : "";
		Element offset = element.getChildByName("tileoffset");
		if (offset != null) {
			// Tiled counts y downward; the offset is kept relative to the tile's lower left, y up.
			tileSet.offset = new int[] { offset.getIntAttribute("x", 0), -offset.getIntAttribute("y", 0) };
		}
		HashMap<String, String> properties = new HashMap<String, String>();
		readProperties(element, properties);
		tileSet.setProperties(properties);
		return tileSet;
	}

	private static TiledLayer readLayer(Element element, TiledMap map) {
		TiledLayer layer = new TiledLayer();
		layer.name = element.getAttribute("name", "");
		layer.width = element.getIntAttribute("width", map.width);
		layer.height = element.getIntAttribute("height", map.height);
		// Indexed [row][column]; a layer without a data element keeps every tile 0.
		layer.tiles = new int[layer.height][layer.width];
		readProperties(element, layer.properties);

		Element data = element.getChildByName("data");
		if (data == null)
			return layer;
		String encoding = data.getAttribute("encoding", null);
		int count = layer.width * layer.height;
		int[] gids = new int[count];
		if (encoding == null) {
			Array<Element> tiles = data.getChildrenByName("tile");
			for (int i = 0; i < tiles.size && i < count; i++) {
				// Parsed as long and then cast, so a gid with the top flag bit set does not throw:
				// 2147483649 casts to -2147483647, which the mask later turns into 1.
				gids[i] = (int) Long.parseLong(tiles.get(i).getAttribute("gid", "0"));
			}
		} else if (encoding.equals("csv")) {
			// The split allows spaces and line breaks around each comma.
			String[] values = data.getText().trim().split("\\s*,\\s*");
			for (int i = 0; i < values.length && i < count; i++) {
				gids[i] = (int) Long.parseLong(values[i].trim());
			}
		} else if (encoding.equals("base64")) {
			byte[] bytes = inflate(Base64Coder.decode(data.getText().trim()), data.getAttribute("compression", null));
			// Each gid is four little-endian bytes; bytes 05 00 00 20 give 0x20000005, masked to
			// 5. Decoding stops at count or when fewer than four bytes remain, leaving the rest 0.
			for (int i = 0; i < count && i * 4 + 3 < bytes.length; i++) {
				int b = i * 4;
				gids[i] = (bytes[b] & 0xFF) | (bytes[b + 1] & 0xFF) << 8 | (bytes[b + 2] & 0xFF) << 16 | (bytes[b + 3] & 0xFF) << 24;
			}
		} else {
			throw new GdxRuntimeException("Unsupported tmx layer encoding: " + encoding);
		}
		// Flat index i goes to row i / width, column i % width: with width 10, i = 23 lands on row
		// 2, column 3. A zero width makes count 0, so the loop never divides.
		for (int i = 0; i < count; i++) {
			layer.tiles[i / layer.width][i % layer.width] = gids[i] & GID_MASK;
		}
		return layer;
	}

	private static byte[] inflate(byte[] bytes, String compression) {
		// A missing or empty compression attribute leaves the decoded bytes as they are.
		if (compression == null || compression.length() == 0)
			return bytes;
		try {
			InputStream in;
			if (compression.equals("gzip"))
				in = new GZIPInputStream(new ByteArrayInputStream(bytes));
			else if (compression.equals("zlib"))
				in = new InflaterInputStream(new ByteArrayInputStream(bytes));
			else
				throw new GdxRuntimeException("Unsupported tmx layer compression: " + compression);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns no more bytes.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't inflate tmx layer data", e);
		}
	}

	/** A property's value is its value attribute, or its text when the value spans lines. */
	private static void readProperties(Element element, HashMap<String, String> out) {
		// Without a properties child, out is left as it was.
		Element properties = element.getChildByName("properties");
		if (properties == null)
			return;
		for (Element property : properties.getChildrenByName("property")) {
			String value = property.getAttribute("value", null);
			if (value == null)
				value = property.getText();
			// A later property with the same name replaces the earlier value in out.
			out.put(property.getAttribute("name"), value);
		}
	}
}
