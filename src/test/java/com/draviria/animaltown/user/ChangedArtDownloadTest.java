package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.j256.ormlite.android.AndroidConnectionSource;

/**
 * A static diff whose asset's art changed (its image md5) notes the asset's two files in the database it updates
 * (the shipped data/KiwiGame.mp3, copied as the start copies it), at the diff's version: the next session queues them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangedArtDownloadTest {

	@Test
	public void aDiffsChangedArtIsNotedForTheNextSession() throws Exception {
		File copy = File.createTempFile("KiwiGame", ".sqlite");
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data/KiwiGame.mp3")) {
			Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, new AndroidConnectionSource(db));
		// the diff's row: the shipped silver seed with new art
		Asset changed = new Asset();
		changed.id = "wt_silver_seed_pumpkin";
		changed.assetCategory = AssetHelper.getAssetCategory("crops");
		changed.minLevel = 2;
		changed.imageZipMd5 = "0f3c2a9d55e1b7a4c6e8d0f1a2b3c4d5";

		UserDownloads.checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, new Asset[] { changed }, true, 2);

		List<String> noted = new ArrayList<String>();
		for (Download download : AssetHelper.getDownloadList(1, 2)) {
			noted.add(download.urlTail + " " + download.minLevel);
		}
		assertEquals("[crops/wt_silver_seed_pumpkin_market.png 1, crops/wt_silver_seed_pumpkin.zip 2]", noted.toString());
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
		db.close();
	}
}
