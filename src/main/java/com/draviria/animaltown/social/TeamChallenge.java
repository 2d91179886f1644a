/*
 * Keeps the client-side state of team challenges: one TeamChallenge per challenge id in a shared
 * static map, each holding its members, scores and a status string. Teams are built locally from a
 * Quest with the current user as the sole member and stored in the map. They are then announced to
 * the server through ServerApi actions, and status changes are pushed the same way. Member scores
 * are summed to decide completion, while pie-baker properties and reward scaling are looked up
 * through AssetHelper. disposeOnFinish clears the map.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TeamChallenge {
	public String challengeId;
	public long teamId;
	public int teamCount;
	public long myGroupScore;
	public long aboveGroupScore;
	public String status;
	public TeamMember[] teamMembers;
	public boolean lockedFlag;
	public boolean randomFlag;
	public int requiredCount;
	public int rank;

	// false while a locally created team has not yet been sent to the server
	public boolean sentToServer = true;

	/**
	 * Keyed by challenge id, so each challenge has at most one local team; createTeam reuses an
	 * existing entry, while joinRandomTeam replaces it.
	 */
	public static Map<String, TeamChallenge> teamChallenges = new ConcurrentHashMap<String, TeamChallenge>();
	public static int TEAM_MAX_COUNT = 4;

	public static class MemberTitle {
		public String challengeId;
		public int rank; 
		
		public MemberTitle(String _challengeId, int _rank) {
			challengeId = _challengeId;
			rank = _rank;
		}
	}
	
	/**
	 * Inner (non-static) class, so instances are built through an owning challenge, as in
	 * challenge.new TeamMember().
	 */
	public class TeamMember extends SocialUser {
		public long score;
		public MemberTitle[] memberTitles;
		public UserSocialProperty[] userSocialProperties;
		public long userRank;
		public int userRating;
		public long getPieCount(String challengeID){
			return PieBakerSocialProperties.getPieCount(getUSP(challengeID));
		}
		
		/**
		 * Matches the property whose key equals the challenge id ignoring case; returns null when
		 * the array is absent or nothing matches.
		 */
		public UserSocialProperty getUSP(String challengeID){
			if(userSocialProperties!=null){
				for(UserSocialProperty usp: userSocialProperties){
					if(usp.getKey().equalsIgnoreCase(challengeID)){
						return usp;
					}
				}
			}
			return null;
		}
		
		/**
		 * Acts only for the local user, and only while PieCalculator holds no properties yet.
		 * Stored properties are parsed when present; otherwise an active quest seeds the permanent
		 * properties and sends an update with the current score. Afterwards score is overwritten
		 * in every case with the pie count read from the stored property.
		 */
		public void initializePieBakerSocialProperties(String challengeID){
			if(Config.DEBUG)EventLogger.PIE_BAKER.debug("Intializing Pie Baker Social Properies "+ "ChallengeID:"+challengeID+ ",user_id:"+userId);
			Quest quters = AssetHelper.getQuest(challengeID);
			if(userId == Long.parseLong(User.getUserId())&&(PieCalculator.pieBakerSocialProperties == null)){
				if((getUSP(challengeID) != null)) {
					PieCalculator.pieBakerSocialProperties = new PieBakerSocialProperties();
					PieCalculator.pieBakerSocialProperties.parseAndPopulate(getUSP(challengeID).getValue());
				}else if(quters.isActiveQuest()) {
					PieCalculator.setPermanentPPS();
					PieBakerSocialProperties.updateUserSocialProperties(score, PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), challengeID);
				}
				
			}
			score = getPieCount(challengeID);
		}


	} 

	public boolean isInTeam(Long userId){
		for(TeamMember tm:teamMembers){
			if(tm.userId==userId){
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds id:score pairs joined by ';', e.g. members 7 and 9 with scores 30 and 5 give
	 * "7:30;9:5". Cutting the trailing ';' needs at least one member, since an empty array makes
	 * substring(0, -1) throw.
	 */
	public String getMemberScoreString(){
		String memberScores="";
		for(TeamMember tm:teamMembers){
			memberScores+=tm.userId+":"+tm.score+";";
		}
		return memberScores.substring(0, memberScores.length()-1);
	}

	public TeamMember getMember(long userId) {
		for(TeamMember tm:teamMembers){
			if(tm.userId == userId){
				return tm;
			}
		}
		return null;
	}

	public long getTotalScore(){
		long totalScore=0;
		for(TeamMember tm:teamMembers){
			totalScore+=tm.score;
		}
		return totalScore;
	}
	/**
	 * Returns -1 when the user is not a member, so callers can tell that apart from a real score
	 * of 0.
	 */
	public long getUserScore(long userId){
		for(TeamMember tm:teamMembers){
			if(tm.userId == userId){
				return tm.score;
			}
		}
		return -1;
	}

	public TeamMember getTeamMember(long userId) {
		for (TeamMember member:teamMembers) {
			if (member.userId == userId) {
				return member;
			}
		}
		return null;
	}
	
	public static void disposeOnFinish() {
		teamChallenges.clear();
	}

	/**
	 * Returns null until User.teamChallengeInitialized is set. An existing team for the quest is
	 * reused, and a new one is stored with sentToServer false. The create action goes out only
	 * when asked for and not yet sent, so repeated calls send it at most once. The invite flag
	 * attaches an empty UserTeamInvite to that request.
	 */
	public static TeamChallenge createTeam(Quest quest, boolean sendToServer, boolean invite) {
		TeamChallenge challenge= null;

		if (User.teamChallengeInitialized) {
			boolean challengeExists = teamChallenges.containsKey(quest.id);
			if (!challengeExists) {
				challenge = TeamChallenge.createTeamChallegneObject(quest, false);
				teamChallenges.put(challenge.challengeId, challenge);
				challenge.sentToServer = false;
			} else {
				challenge = TeamChallenge.getTeamChallengeByChallengeId(quest.id);
			} 
			if (sendToServer && !challenge.sentToServer) {
				ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CREATE, challenge, null, invite == true ? new UserTeamInvite(): null, null, true, false);
				challenge.sentToServer = true;
			}
		}

		return challenge;
	}


	/**
	 * Builds a team whose sole member is the local user, with score 0 and status initialized;
	 * lockedFlag is the opposite of the challenge's isTeamChallenge. requiredCount comes from the
	 * quest's first task, and each call also appends a new UserChallenge to UserChallenge.all.
	 */
	public static TeamChallenge createTeamChallegneObject(Quest quest, boolean randomFlag) {
		TeamChallenge challenge = new TeamChallenge();
		challenge.teamId = User.getNextUserTeamId();
		challenge.challengeId = quest.id;
		challenge.requiredCount = AssetHelper.getQuestTaskFC(quest).get(0).requiredQuantity;

		Challenge chl = AssetHelper.getChallengeById(quest.id);
		if (chl.isTeamChallenge)
			challenge.lockedFlag = false;
		else
			challenge.lockedFlag = true;
		challenge.randomFlag = randomFlag;

		challenge.teamMembers = new TeamMember[1];
		challenge.teamMembers[0] = challenge.new TeamMember();
		challenge.teamMembers[0].userId = Long.parseLong(User.getUserId());
		challenge.teamMembers[0].gameId = Config.GAME_ID;
		challenge.teamMembers[0].networkSource = "kiwi";
		challenge.teamMembers[0].setNetworkUserName("me");
		challenge.teamMembers[0].score = 0;
		SocialUser preUser = User.PreferredUserSocialIdentity();
		if (preUser != null) {
			challenge.teamMembers[0].picture = preUser.picture;
		}
		challenge.status = TeamChallengeStatus.INITIALIZED.getName();

		//Adding userChallenge
		UserChallenge userChallenge = new UserChallenge(challenge.challengeId, challenge.teamId, UserChallenge.UserChallengeStatus.INITIALIZED.getName());
		UserChallenge.all.add(userChallenge);
		return challenge;

	}


	/**
	 * Skips quests that are not started or already expired for the user. Otherwise it ensures a
	 * team exists and is sent, moves the team to active unless it is already completed, and grants
	 * the challenge's initial collectable.
	 */
	public static void onChallengeActivation(Quest quest) {
		if(!quest.isStartedIfSpecialQuest()) return;
		if(quest.isUserExpiredQuest()) return;
		TeamChallenge challenge = createTeam(quest, true, false);
		if (!challenge.status.equals(TeamChallengeStatus.COMPLETED.getName())) { 
			challenge.setStatus(TeamChallengeStatus.ACTIVE);
		}

		AssetHelper.getChallengeById(quest.id).checkAndGiveIntialCollectable();
	}
	
	/**
	 * Same as the single-argument form; when isPlayNow is false it also resets the sale system's
	 * start-of-game check and runs it again.
	 */
	public static void onChallengeActivation(Quest quest, boolean isPlayNow) {
		if(!quest.isStartedIfSpecialQuest()) return;
		if(quest.isUserExpiredQuest()) return;
		TeamChallenge challenge = createTeam(quest, true, false);
		if (!challenge.status.equals(TeamChallengeStatus.COMPLETED.getName())) { 
			challenge.setStatus(TeamChallengeStatus.ACTIVE);
		}

		AssetHelper.getChallengeById(quest.id).checkAndGiveIntialCollectable();
		
		if (!isPlayNow) {
			SaleSystem.setCheckedAtGameStart(false);
			SaleSystem.check();
		}
	}

	public static void onChallengeTimeCompletion(Quest quest) {
		quest.getSpecialTime("userEndTime");
		Utility.getCurrentEpochTimeOnServer();
	}

	/**
	 * Compares by lowercase name and sends to the server only on a real change, so setting the
	 * same status twice makes one request.
	 */
	public void setStatus( TeamChallengeStatus status) {
		if (!this.status.equals(status.getName())) {
			this.status = status.getName();
			ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, this, null, null, null, true, true);
		}
	}


	/**
	 * Builds a fresh random-flagged team that replaces any entry for this challenge and opens the
	 * team challenges tab. It then asks the server to join, refreshes team data with the
	 * member-tab flag set, and starts the request indicator.
	 */
	public static void joinRandomTeam(Quest quest) {
		TeamChallenge challenge = TeamChallenge.createTeamChallegneObject(quest, true);
		teamChallenges.put(challenge.challengeId, challenge);
		KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.TEAM_CHALLENGES);
		ServerApi.takeAction(ServerAction.SOCIAL_RANDOM_TEAM_JOIN, challenge, null, null, null, true, false);
		TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(true);
		BaseSocialNetwork.onRequestStart();
	}
	
	/**
	 * Same flow as joinRandomTeam without opening the widget; isPrsTeam decides whether the
	 * refreshed data reopens the member tab.
	 */
	public static void prsJoinRandomTeam(Quest quest, boolean isPrsTeam) {
		TeamChallenge challenge = TeamChallenge.createTeamChallegneObject(quest, true);
		teamChallenges.put(challenge.challengeId, challenge);
		ServerApi.takeAction(ServerAction.SOCIAL_RANDOM_TEAM_JOIN, challenge, null, null, null, true, false);
		TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(isPrsTeam);
		BaseSocialNetwork.onRequestStart();
	}


	/**
	 * Adds to the matching member's score rather than replacing it, and an unknown user id adds
	 * nothing. The team is then marked completed once the total reaches requiredCount: with
	 * requiredCount 100 and scores 40 and 50, adding 15 gives 105 and sets completed. Unlike
	 * setStatus, this change is local only.
	 */
	public void updateScore(long user_id, long score) {
		for(TeamMember member:teamMembers){
			if(member.userId==user_id){
				member.score += score;
				break;
			}
		}
		if( getTotalScore() >= requiredCount) {
			status = TeamChallengeStatus.COMPLETED.getName();
		}
	}


	public boolean isActiveTeamChallenge(){

		Quest quest = AssetHelper.getQuest(this.challengeId);
		if(quest.isActiveOrConditionalActiveQuest()){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * True once server time has passed the quest's userEndTime by congratulationsPopupWaitTime;
	 * e.g. an end of 1000 and a wait of 60 give true from 1060 on. A missing quest gives false.
	 */
	public boolean isReadyForRewarding(){
		Quest quest = AssetHelper.getQuest(this.challengeId);
		if (quest != null) {
			long endTimeOfQUest = quest.getSpecialTime("userEndTime");
			long wait_Time =  Utility.getCurrentEpochTimeOnServer();
			if(wait_Time >= endTimeOfQUest + GameParameter.congratulationsPopupWaitTime){
				return true;
			}else{
				return  false;
			}
		}
		return false;
	}

	public static TeamChallenge getTeamChallengeByChallengeId(String challengeId) {
		return teamChallenges.get(challengeId);
	}

	/**
	 * Ensures the team exists and is sent with the invite flag, then sends an invite from the
	 * local user to the neighbor and records it locally; always returns true.
	 */
	public static boolean teamInvite(Quest quest, SocialNeighbor neighbor) {

		TeamChallenge challenge = createTeam(quest, true, true);
		UserTeamInvite invite = new UserTeamInvite(challenge.teamId, neighbor.userId, Long.parseLong(User.getUserId()), 0, challenge.challengeId);
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE, challenge, null, invite, null, true, true);
		UserTeamInvite.addToUserInvites(invite);
		return true;
	}

	public static TeamChallenge getFirstTeamChallenge() {
		Quest firstQuest = Quest.getFirstChallengeQuest();
		TeamChallenge tc = null;
		if (firstQuest != null) {
			tc = teamChallenges.get(firstQuest.id);
		}

		return tc;
	}

	/**
	 * Needs the minimum XP level, a profile on the kiwi network, and the dependent quest to exist
	 * but not be among the active quests.
	 */
	public static boolean isEligibleForTeamChallenges() {
		SocialUser kiwiNetworkUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
		int level = User.getLevel(DbResource.Resource.XP);

		if (level >= Config.SOCIAL_MINIMUM_USER_LEVEL && kiwiNetworkUser != null) {
			Quest quest = AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST);
			if ((quest != null) && !Quest.activeQuests.contains(quest)) 
				return true;
		}
		return false;
	}
	
	/**
	 * The result depends on rank and on how many members scored above zero, which indexes the
	 * colon-separated playerMultiplier. E.g. "0:100:120:140:160" with two scoring members and
	 * userRating 50 gives 50 * 120 / 100 = 60. Without a reward for the rank it returns 0.
	 */
	public int getScaledTrophyCountForMember(long userId){
		for(TeamMember member: teamMembers){
			if(member.userId == userId)break;
		}
		int totalMembers = 0;
		for(TeamMember member: teamMembers){
			if(member.score > 0)totalMembers++;
		}
		Challenge challenge = AssetHelper.getChallengeById(challengeId);
		ChallengeReward chlReward = AssetHelper.getChallegneRewardForRank(challengeId, rank);
		String[] playerMultipliers = challenge.playerMultiplier.split(":");
		int scaledTrophyCount = 0;
		if(chlReward!=null)
		scaledTrophyCount = (int)((float)(chlReward.userRating)*(Integer.parseInt(playerMultipliers[totalMembers]))/100.f);
		
		return scaledTrophyCount;
	}

	
	/**
	 * Names are stored lowercase in the status field; getValue upper-cases first, so valueOf
	 * throws IllegalArgumentException on an unknown string.
	 */
	public enum TeamChallengeStatus {
		INITIALIZED,
		ACTIVE,
		USER_EXPIRED,
		ACTUAL_EXPIRED,
		COMPLETED,
		COMPLETED_EXPIRED;
		public static TeamChallengeStatus getValue(String string) {
			return TeamChallengeStatus.valueOf(Utility.toUpperCase(string));
		}
		public String getName() {
			return Utility.toLowerCase(this.name());
		}
	}

}
