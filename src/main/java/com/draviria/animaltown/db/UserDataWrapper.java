/*
 * Holds one user's game state as a payload of public fields (resources, assets, quests, social and
 * team data, ratings, seasons and A/B test tables) on top of the market data in MarketWrapper.
 * display prints resources and assets in debug builds. update first writes the inherited market
 * data and then each A/B test table, all with the same version. After the tables it stores the A/B
 * test ids in user preferences. If any write throws, non-desktop builds log whether the database
 * file exists, release the temporary helper and clear the application database; every build then
 * rethrows the error as unchecked.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAnimalHelpersProperties;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.UserDetail;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.TownVisit;

import java.io.File;

public class UserDataWrapper extends com.draviria.animaltown.db.MarketWrapper {

	public UserDetail 						userDetail;
	public UserResource[]   			 	userResources;
	public UserAsset[]   			 		userAssets;
	public UserExpansion[]   			 	userExpansions;
	public UserQuest[]   			 		userQuests;
	public UserQuestTask[]   			 	userQuestTasks;
	public UserValue[]   			 		userValues;
	public UserRequestLog   			 	userRequestLog;
	public UserCollectable[]   			 	userCollectables;
	public UserFeatureMetaData[]   		 	userFeatureMetaDatas;
	public UserDailyBonus   			 	userDailyBonus;
	public SellAsset[]   			 		sellAssets;
	public int								hackerFlag;
	public AllNeighborsDetail[]				userAllNeighborDetails;
	public PendingSocialGift[]				pendingSocialGifts;
	public UserSocialGift[]					userSocialGifts;
	public UserSocialData				userSocialData;
	

	public UserTeamInvite[]			userTeamInvites;
	public String 							userLevels;
	public String 							neighborLevel;
	public String 							neighborStat;
	
	public String[] 					randomUsers;
	public SocialUser[]					userSocialProfiles;
	public String 						userAnimalCitizens;
	public UserAnimalHelper[] 			userAnimalHelpers;
	public UserAnimalHelpersProperties[] userAnimalHelpersProperties;
	
	public UserChallenge[]   			userChallenges;
	public UserChallengeRank[] 			userChallengeRanks;
	public UserNeighborGift[] 			userNeighborGifts;
	public Integer[] userSegmentAction;
	public int userRating = 0;
	public UserSeason[] userSeasons;
	public int trophiesForMyTier;
	public int trophiesForAboveTier;
	
	public String userCreationtime;
	public String userShard;
	public String userSocialShard;
	/**
	 * Version passed to MarketWrapper.update and to each A/B test table's update.
	 */
	public int version;
	public String payerFlag;
	public long daysSincePayment;
	
	/**
	 * A boxed Long, so it can be null and unboxing it while unset throws NullPointerException.
	 */
	public Long serverEpochTimeAtSessionStart;
	
	public UserFeaturesAndSale[]  userFeaturesAndSales;
	
	/**
	 * Saved under the "ab_test_ids" preference key by update, only after the abTestData tables
	 * have been written.
	 */
	public String abTestIds;
	/**
	 * Each entry is written by update with the same dbType and version as the main data, unless
	 * ServerConfig.COPY_DATABASE_TO_SDCARD is set.
	 */
	public MarketWrapper[] abTestData;
	
	public int segmentEndTime = 1420721405;
	
	public int currentSegmentationId = 0;

	public long userAssetVersionCS;
	
	public long userAssetVersion;
	
	public long maxUserAssetIdOnServer;
	
	public long maxUserTeamIdOnServer;
	
	public TeamChallenge[] teamChallenges;
	
	public TownVisit[] pendingAcknowledgedTownVisits;
	
	public long neighborRank;
	public int neighborRating;
	public TeamPlayerRank[] aroundMe;
	
	@Override
	public void display() {

		super.display();

		// Asset lines are reached only inside the userResources branch, so nothing about assets
		// prints when userResources is null; assets whose getAsset() is null are skipped.
		if(Config.DEBUG){
			if(userResources!=null) {
				for (UserResource resource : userResources) {
					System.out.println("[UserResource: resource: " + resource.id +", quantity: " + resource.quantity);
				}
				super.display();
				if(userAssets!=null) {
					for (UserAsset asset : userAssets) {
						if(asset.getAsset()!=null) {
							System.out.println("[UserAsset: asset: " + asset.getAsset().id + ", state: " + asset.id +" , xpos:" + asset.x +", ypos:" + asset.y +" count::: "+asset.getRegenerateCount()+" maxcount:: "+asset.getMaxRegenerateCount() + " ]");
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true if the main write or any A/B test table write reports an update.
	 */
	public boolean update(GenericDbHelper.DbType dbType){
		try{
			boolean updated = super.update(dbType, version);
			
			// The whole A/B step is skipped when there is no test data or when the database is
			// being copied to the SD card, and the preference is then left unchanged.
			if(abTestData != null && abTestData.length > 0 && !ServerConfig.COPY_DATABASE_TO_SDCARD) {
				for(MarketWrapper tableData : abTestData) {
					// The table's update is called before the OR, so each table is written even
					// after updated is already true.
					boolean update = tableData.update(dbType, version);
					// Once updated is true it stays true; for example, results false, true, false
					// end as true.
					updated = updated || update ? true : false;
				}
				
				User.getUserPreferences().put("ab_test_ids", abTestIds);
			}
			
			return updated;
		}catch (Exception e){
			
			// The file check only picks the log prefix: "DB Exists : " when the database path
			// exists, otherwise "DB Doesn't Exists : ".
			if (KiwiGame.deviceApp.getGameMode() != Config.GameMode.DESKTOP) {
				String message = "DB Doesn't Exists : ";
				if(new File(KiwiGame.deviceApp.getGameDatabasePath()).exists()) {
					message = "DB Exists : ";
				}
				AndroidCustomLogger.getInstance().log(message + KiwiGame.deviceApp.getGameDatabasePath());
				AndroidCustomLogger.getInstance().log(message + KiwiGame.deviceApp.getGameDatabasePath());
				// The temporary helper is released before the database is cleared.
				KiwiGame.deviceApp.releaseTempHelper(dbType, UserDataWrapper.class);
				KiwiGame.deviceApp.clearApplicationDataBase();
			}
			
			// Wrapping the exception makes callers receive an unchecked RuntimeException on every
			// platform, desktop included.
			throw new RuntimeException(e);
		}
	}
	public void addUserKraken(UserKraken kraken){

	}
	/**
	 * A non-static inner class, so each instance needs an enclosing UserDataWrapper.
	 */
	public class UserChallengeRank {
	  public  String challengeId;
	  public  int rank;
	}
}
