package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The grottos of a grotto challenge: the ids from startGrottoid to endGrottoid, in order.
 */
@DatabaseTable(tableName = "challenge_grottos")
public class ChallengeGrotto extends BaseDaoEnabled<ChallengeGrotto, String> {
	@DatabaseField(columnName = "challenge_id", id = true)
	public String id;

	@DatabaseField(columnName = "start_grotto_id")
	public int startGrottoid;

	@DatabaseField(columnName = "end_grotto_id")
	public int endGrottoid;

	public ChallengeGrotto() {
		// needed by ormlite
	}
}
