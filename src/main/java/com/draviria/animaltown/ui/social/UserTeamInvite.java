/*
 * Keeps the team-challenge invitations the player has received or sent in one static list. From
 * that list it derives the social notification count and the pending lists. initInvites replaces
 * the list from a server array: it subtracts the count the old list contributed, resolves the
 * other party of each new invite, then adds the count for the new list. That way a repeated call
 * replaces its contribution instead of accumulating it, provided the conditions have not changed
 * in between. An invite is pending for the player when its status is pending, the player did not
 * send it, and the player's known team for that challenge is absent or a different team. Accepting
 * an invite sends a server action, a push notification to the neighbor and a toast, and a
 * successful completion removes the invite from the list.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.List;

public class UserTeamInvite implements PendingSocialRequest {

    /**
     * Status codes stored in status and compared against incoming server data.
     */
    public static final int INVITE_PENDING = 0;
    public static final int INVITE_ACCEPTED = 1;
    public static final int INVITE_REJECTED = 2;
    public static final int TEAM_FULL = 3;
    public static final int USER_TEAM_LOCKED = 4;
    /**
     * Shared list behind every static query here. initInvites replaces its contents,
     * disposeOnFinish empties it, and complete or removeItem drop single entries.
     */
    private static List<UserTeamInvite> all = new ArrayList<UserTeamInvite>();
    
    /**
     * Set when an invite's other party cannot be resolved. Only disposeOnFinish resets it, so once
     * set, every later initInvites call schedules a notification refresh.
     */
    public static boolean fireSocialDiff = false; 

    public long id;
    public long teamId;
    public long toUserId;
    public long fromUserId;
    public int status;
    public String challengeId;
    /**
     * The other party of the invite. It is resolved from the player's side and may stay null.
     */
    private SocialNeighbor socialNeighbor;
    
    public static void initInvites(UserTeamInvite[] teamInvites) {
    	
    	// Takes back the count the current list added on the previous call. The count > 0 check
    	// keeps it from going below zero.
    	for(UserTeamInvite invite : all) {
    		TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(invite.challengeId);
            if ((teamChallenge == null || teamChallenge.teamId != invite.teamId) && GameParameter.enableOldTeamChallengesFlow && canInvite(invite.challengeId) && invite.status == UserTeamInvite.INVITE_PENDING && invite.fromUserId != Long.parseLong(User.getUserId()) && User.socialNotificationCount > 0) {
        		--User.socialNotificationCount;
            }
    	}
    	all.clear();
    	
        if (teamInvites != null) {
            for (int i = 0, length = teamInvites.length; i < length; i++) {
                // For a received invite the other party is the sender, and for a sent invite it is
                // the recipient. An invite involving neither side keeps a null neighbor and sets
                // fireSocialDiff. Long.parseLong throws if the user id is not numeric.
                if (teamInvites[i].toUserId == Long.parseLong(User.getUserId())) {
                    teamInvites[i].socialNeighbor = SocialNeighbor.get(teamInvites[i].fromUserId);
                } else if(teamInvites[i].fromUserId == Long.parseLong(User.getUserId())) {
                    teamInvites[i].socialNeighbor = SocialNeighbor.get(teamInvites[i].toUserId);
                }
                addToUserInvites(teamInvites[i]);
                if (teamInvites[i].socialNeighbor == null) {
					fireSocialDiff = true;
				}
            }
        }
        
        // Recounts with the same test as the removal loop but without the zero guard, so each
        // qualifying invite adds exactly one.
        for(UserTeamInvite invite : all) {
        	TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(invite.challengeId);
            if ((teamChallenge == null || teamChallenge.teamId != invite.teamId) && GameParameter.enableOldTeamChallengesFlow && canInvite(invite.challengeId) && invite.status == UserTeamInvite.INVITE_PENDING && invite.fromUserId != Long.parseLong(User.getUserId())) {
        		++User.socialNotificationCount;
            }
        }
        if(GameParameter.enableOldTeamChallengesFlow)
        	KiwiGame.uiStage.updateSocialNotificationCount();
        
        if (fireSocialDiff == true) {
        	
        	// The refresh is handed to KiwiGame as a Runnable, and it fetches new social
        	// notifications for the HUD social widget.
        	KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                	new ATKiwirefreshNotifications(KiwiGame.uiStage.activeModeHud.getSocialWidget()).getNewSocialNotifications();
                }
            });        	
		}
    }

    /**
     * Appends without a duplicate check.
     */
    public static void addToUserInvites(UserTeamInvite invite) {
        all.add(invite);
    }

    public UserTeamInvite() {
    }

    /**
     * id is not set here and stays 0.
     */
    public UserTeamInvite(long teamId, long toUserId, long fromUserId, int status, String challengeId) {
        super();
        this.teamId = teamId;
        this.toUserId = toUserId;
        this.fromUserId = fromUserId;
        this.status = status;
        this.challengeId = challengeId;
    }

    /**
     * Empties the list and clears the refresh flag, but leaves User.socialNotificationCount
     * unchanged.
     */
    public static void disposeOnFinish() {
        all.clear();
        fireSocialDiff = false;
    }

    /**
     * UserTeamInvite does not override equals, so this removes the exact instance.
     */
    public static void removeItem(UserTeamInvite teamInvite) {
        all.remove(teamInvite);
    }

    @Override
    public void complete(boolean success) {
        if (success) {
            removeItem(this);
        }
    }

    @Override
    public void completeExtra(boolean success) {

    }

    @Override
    public SocialNeighbor getRequestingNeighbor() {
        if (socialNeighbor == null) {
            socialNeighbor = SocialNeighbor.get(fromUserId);
        }
        return socialNeighbor;
    }
    
    public SocialNeighbor getSocialNeighbor() {
    	// Resolves the other party lazily, using the same side rule as initInvites. It returns
    	// null when the player is neither the sender nor the recipient.
    	if (socialNeighbor == null) {
    		if (toUserId == Long.parseLong(User.getUserId())) {
    			socialNeighbor = SocialNeighbor.get(fromUserId);
    		} else if(fromUserId == Long.parseLong(User.getUserId())) {
    			socialNeighbor = SocialNeighbor.get(toUserId);
    		}
    	}
    	return socialNeighbor;
    }

    public void inviteAccepted() {
        // The status is marked accepted locally before the server call, so the pending queries
        // drop this invite right away.
        status = INVITE_ACCEPTED;
        TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeId);
        ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE_ACCEPT, teamChallenge, TeamChallengeNotifications.getInstance(), this, null, true, false);
        BaseSocialNetwork.onRequestStart();

        // The message texts come from the challenge in SocialWidget.challengeQuest, not from this
        // invite's challengeId. A team challenge and a resolvable neighbor are required, or the
        // dereferences below fail.
        Challenge challenge = AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
        // '#' becomes the neighbor's network name, and '&' becomes the player's name on that
        // neighbor's network.
        String title = challenge.inviteAcceptTitle.replace("#", getSocialNeighbor().getNetworkUserName()).replace("&", User.getNetworkUserName(getSocialNeighbor().networkSource));
        String message = challenge.inviteAcceptMessage.replace("#", getSocialNeighbor().getNetworkUserName()).replace("&", User.getNetworkUserName(getSocialNeighbor().networkSource));
        ServerApi.SocialServerApi.sendGCMNotification(getSocialNeighbor().userId + "", title, message, "invite_accept", teamChallenge.teamId, teamChallenge.challengeId);
        ATToastMessage.displayMessage(UiText.SOCIAL_RESPONSE_SENT.getText());
    }
    
    public static List<UserTeamInvite> getPendingInvites() {
        List<UserTeamInvite> pendingRequests = new ArrayList<UserTeamInvite>();
        for (UserTeamInvite request : all) {
        	TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(request.challengeId);
            // Skips invites for a team the player already belongs to in that challenge, as well as
            // invites the player sent.
            if ((teamChallenge == null || teamChallenge.teamId != request.teamId) && request.status == UserTeamInvite.INVITE_PENDING && request.fromUserId != Long.parseLong(User.getUserId())) {
                pendingRequests.add(request);
            }
        }
        return pendingRequests;
    }
    
    public static List<UserTeamInvite> getPendingInvitesForChallenge(String challengeId) {
        List<UserTeamInvite> pendingRequests = new ArrayList<UserTeamInvite>();
        for (UserTeamInvite request : all) {
            // Every stored invite needs a non-null challengeId, or equals throws
            // NullPointerException here.
            if(request.challengeId.equals(challengeId)) {
	        	TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(request.challengeId);
	            if ((teamChallenge == null || teamChallenge.teamId != request.teamId) && request.status == UserTeamInvite.INVITE_PENDING && request.fromUserId != Long.parseLong(User.getUserId())) {
	                pendingRequests.add(request);
	            }
            }
        }
        return pendingRequests;
    }
    
	public static List<UserTeamInvite> getSentPendingInvites() {
		List<UserTeamInvite> pendingRequests = new ArrayList<UserTeamInvite>();
		for (UserTeamInvite request : all) {
			// Unlike the received lists, this does not check the team; it keeps any pending invite
			// the player sent.
			if (request.status == UserTeamInvite.INVITE_PENDING && request.fromUserId == Long.parseLong(User.getUserId())) {
				pendingRequests.add(request);
			}
		}
		return pendingRequests;
	}
	
	public static boolean isAlreadyInvited(String challengeId, long userId) {
		// Returns true when any stored invite, sent or received, targets userId.
		for (UserTeamInvite request : all) {
			if(request.toUserId == userId) {
				return true;
			}
		}
		return false;
	}

    public static boolean canInvite(String challengeId) {
        if (challengeId != null) {
            TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeId);
            // Inviting is allowed only for an existing, unlocked team challenge whose status
            // equals the INITIALIZED name.
            if (teamChallenge != null && !teamChallenge.lockedFlag && teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.INITIALIZED.getName())){
                return true;
            }
        }
        return false;
    }
    
    public static boolean isTeamInvitingActive(Quest challenge) {
        if (challenge != null) {
            TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
            // This has the same rules as canInvite and also rejects randomly formed teams.
            if (teamChallenge != null && !teamChallenge.lockedFlag && !teamChallenge.randomFlag && teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.INITIALIZED.getName())){
                return true;
            }
        }
        return false;
    }
}
