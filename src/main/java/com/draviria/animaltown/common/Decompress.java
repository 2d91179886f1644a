/*
 * Reads the archive through one ZipInputStream, copying each entry's bytes through a single 8 KB
 * buffer into a file below the folder and creating folders as needed. Any read or write error, or
 * an entry that would land outside the folder, ends the run: the error is logged and unzip returns
 * false instead of throwing.
 */
package com.draviria.animaltown.common;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.draviria.animaltown.EventLogger;

/**
 * Unpacks a zip file into a folder, keeping the folders inside the archive.
 */
public class Decompress {
	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		// The trailing separator lets entry names be appended directly: "out" plus "a.txt" would
		// otherwise give "outa.txt" beside the folder.
		this.location = location.endsWith(File.separator) ? location : location + File.separator;
	}

	/** Writes every entry of the archive below the folder; returns false when reading or writing failed. */
	public boolean unzip() {
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(location + entry.getName());
				String base = new File(location).getCanonicalPath() + File.separator;
				// Both sides end in a separator, so an entry resolving to "/data/outside/x" fails
				// against the base "/data/out/", while an entry naming the folder itself passes.
				if (!(target.getCanonicalPath() + File.separator).startsWith(base)) {
					throw new IOException("Entry " + entry.getName() + " lies outside " + location);
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					if (target.getParentFile() != null) {
						target.getParentFile().mkdirs();
					}
					OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					try {
						int count;
						// Here -1 marks the end of the current entry, not of the whole archive.
						while ((count = zin.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						out.close();
					}
				}
				zin.closeEntry();
			}
			return true;
		} catch (IOException e) {
			// Files written before the failure are left in place.
			EventLogger.DOWNLOADS.debug("Unzip of " + zipFile + " failed: " + e.getMessage());
			return false;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
