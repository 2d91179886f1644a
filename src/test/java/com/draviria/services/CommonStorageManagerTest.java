/*
 * Checks the storage manager's two ways of putting a finished download in place: unpacking an
 * archive into a destination folder, and moving a single file. The archive test registers a
 * download listener through the shared static Config.downloadListener. tearDown clears it, or a
 * later test would still report into this test's list. Each test builds its inputs in a JUnit
 * temporary folder that is deleted afterwards.
 */
package com.draviria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonStorageManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Config.downloadListener = null;
	}

	/** A downloaded archive is unpacked under its folder and then deleted; an entry that points outside the folder is skipped. */
	@Test
	public void archiveIsUnpackedInsideItsFolderOnly() throws Exception {
		// Collects each path the manager reports through onUnzip; the test expects exactly one,
		// the entry written inside the folder.
		final List<String> unzipped = new ArrayList<String>();
		Config.downloadListener = new IDownloadListener() {
			public String getAssetsRootPath() {
				return null;
			}
			public void onDownloadComplete(String urlTail) {
			}
			public void onDownloadFailed(String urlTail, DownloadManager.DownloadStatus status) {
			}
			public void onUnzip(String filePath) {
				unzipped.add(filePath);
			}
		};
		File zip = tmp.newFile("pack.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Two entries: one under the destination, and one whose "../" would resolve to the
		// destination's parent if it were written.
		for (String name : new String[] { "icons/a.txt", "../outside.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		out.close();
		// Creates assets/ui, so assets is the folder where the escaping entry would land.
		File dest = tmp.newFolder("assets", "ui");

		// The destination is passed with a trailing separator, and the call must still report
		// success although one entry is skipped.
		assertTrue(CommonStorageManager.getStorageManager(true).unzipFileAndRemoveEntry(zip.getPath(), dest.getPath() + File.separator, 1, false));

		File a = new File(dest, "icons/a.txt");
		assertEquals("icons/a.txt", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
		// The escaping entry's target next to ui must never have been created.
		assertFalse(new File(dest.getParentFile(), "outside.txt").exists());
		assertEquals(1, unzipped.size());
		assertEquals(a.getCanonicalPath(), new File(unzipped.get(0)).getCanonicalPath());
		// The archive itself is removed after a successful unpack.
		assertFalse(zip.exists());
	}

	/** A downloaded file that cannot be moved into place is kept, and the move reports the failure. */
	@Test
	public void fileThatCannotBeMovedIsKept() throws Exception {
		File downloaded = tmp.newFile("a.png");
		File dest = tmp.newFolder("assets");
		// A directory of the same name occupies the target, so the downloaded file cannot take its
		// place.
		new File(dest, "a.png").mkdir();

		assertFalse(CommonStorageManager.getStorageManager(true).copyFileAndRemoveEntry(downloaded.getPath(), dest.getPath(), "a.png", 1, false));
		assertTrue(downloaded.exists());
	}
}
