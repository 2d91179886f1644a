/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the town a new user
 * starts with, as the server's diff (a UserDataWrapper) carries it. Its rows match the shipped
 * databases (data/KiwiGame.mp3: assets, asset states, resources, levels, quests); "version" is the
 * static data's version, market_versions.version of that database.
 * User asset and helper "id"s here are the index n in the user's block: the server sends
 * userId * 1000000 + n, as User.getRelativeId reads them; the helper stands on a free tile that the
 * game picks. The land is the rectangle of the expansion corners: the game makes land only past
 * y = 20 (Config.FINAL_BORDER_START_ISOY), between the first borders it builds on the rectangle's
 * edges, so the assets stand at x 1..11, y 22..32. Times, ids and the user's details are filled in
 * per request.
 */
package server.standin;

final class StartingTown {

	private StartingTown() {
	}

	static final String JSON = """
			{
			  "version": 1,
			  "userLevels": "1,1",
			  "userResources": [
			    {"id": "silver", "quantity": 500}, {"id": "gold", "quantity": 20}, {"id": "axe", "quantity": 10},
			    {"id": "cheer", "quantity": 0}, {"id": "xp", "quantity": 0}, {"id": "happiness", "quantity": 0},
			    {"id": "energy", "quantity": 20}
			  ],
			  "userAssets": [
			    {"id": 1, "assetId": "tent", "asId": 17, "x": 2, "y": 24},
			    {"id": 2, "assetId": "cafe", "asId": 19, "x": 7, "y": 27},
			    {"id": 3, "assetId": "pumpkin", "asId": 21, "x": 5, "y": 24},
			    {"id": 4, "assetId": "pumpkin", "asId": 21, "x": 5, "y": 25},
			    {"id": 5, "assetId": "rocks_large", "asId": 22, "x": 6, "y": 30},
			    {"id": 6, "assetId": "bench", "asId": 23, "x": 4, "y": 27}
			  ],
			  "userExpansions": [{"x": 0, "y": 21}, {"x": 0, "y": 33}, {"x": 12, "y": 33}, {"x": 12, "y": 21}],
			  "userQuests": [{"questId": "q_first_harvest", "dependsonCompletedCount": 0, "questStatus": "activated", "actualExpiryTime": 0}],
			  "userQuestTasks": [{"questTaskId": "q_first_harvest_1", "currentCount": 0}],
			  "userCollectables": [],
			  "userDailyBonus": {"lastAppPlayedTime": 0, "lastBonusShowedTime": 0, "miniGameOdds": 0},
			  "userRequestLog": {"duration": 0, "sendDiffDataToServer": false, "copyDatabaseToSdcard": false, "useUserExpansion": true},
			  "userAllNeighborDetails": [],
			  "pendingSocialGifts": [],
			  "userSocialGifts": [],
			  "userSocialData": {"giftsSent": 0, "giftsAccepted": 0, "giftsRequested": 0, "invitesSent": 0, "invitesSentInLastMonth": 0, "fbInvitesSent": 0},
			  "userSocialProfiles": [],
			  "randomUsers": [],
			  "userValues": [],
			  "userFeatureMetaDatas": [],
			  "userFeaturesAndSales": [],
			  "userAnimalHelpers": [{"id": 7, "helperId": "jane", "xpos": 3, "ypos": 29, "userAssetId": -1, "activeOutfitId": 0, "purchasedOutfits": "0"}],
			  "userChallenges": [],
			  "userSeasons": [],
			  "userNeighborGifts": [],
			  "teamChallenges": [],
			  "payerFlag": "0",
			  "hackerFlag": 0,
			  "userShard": "1",
			  "userSocialShard": "1",
			  "userAssetVersion": 1,
			  "userAssetVersionCS": 0
			}
			""";
}
