package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A zip of quest images, downloaded as "quests/<questImageCategory>.zip" whenever its MD5 changes.
 */
@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, Integer> {
	@DatabaseField(columnName = "quest_image_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_image_category")
	public String questImageCategory;

	@DatabaseField(columnName = "image_zip_md5")
	public String imageZipMd5;

	public QuestImage() {
		// needed by ormlite
	}
}
