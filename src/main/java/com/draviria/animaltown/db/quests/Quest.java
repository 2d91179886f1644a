/*
 * Stores quest definitions loaded from the quests table and runs each quest through activation,
 * task tracking, completion and expiry. Static lists and maps shared by every instance hold which
 * quests are active, waiting on a condition, initialized but not yet active, or waiting to show an
 * outro or to complete. activate registers the quest and fills its pending task set; each task
 * reports back through notifyQuestTaskCompletion, and when the set empties questCompleted grants
 * rewards, sends the result to the server and gives each dependent quest a status.
 * activateDependentQuest then acts on those statuses. The nested QuestSeries enum records in user
 * preferences when a chained series of quests has finished for the current team challenge.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeComparator;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the quests table keyed by quest_id; equals and hashCode use only id, so the static lists
 * and maps treat two loaded instances with the same id as one quest.
 */
@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

	/**
	 * Field names handed to StringToEpochMap, which getSpecialTime reads through; they match the
	 * Java names of the three time fields below, not their column names.
	 */
	public static final String ACTUAL_START_TIME = "actualStartTime";
	public static final String USER_END_TIME = "userEndTime";
	public static final String USER_START_TIME = "userStartTime";
	public static final QuestComparator questComparator = new QuestComparator();

	/**
	 * Named chains of quests whose first quest id is the lower-cased constant name plus "_1";
	 * completion of a chain is stored in a user preference keyed by the constant name, holding the
	 * id of the current first challenge quest.
	 */
	public enum QuestSeries {
		/**
		 * The two fishing series keep the empty onGUEComplete hook; PIRATE_SMASH_GUE and
		 * PIE_BAKER_GUE_NEW run the base hook and then notify PieBakerActor.
		 */
		RAID_FISHING_GUE_CLIENTQUEST, RAID_FISHING_GUE2_CLIENTQUEST, PIRATE_SMASH_GUE {
			@Override
			public void onGUEComplete() {
				super.onGUEComplete();
				PieBakerActor.onGUEComplete();
			}
		},
		PIE_BAKER_GUE_NEW{
			@Override
			public void onGUEComplete() {
				super.onGUEComplete();
				PieBakerActor.onGUEComplete();
			}
		};

		/**
		 * For example PIE_BAKER_GUE_NEW looks up quest id pie_baker_gue_new_1; the result is
		 * whatever AssetHelper returns, null included.
		 */
		public Quest getFirstQuest() {
			return AssetHelper.getQuest(Utility.toLowerCase(name()) + "_1");
		}

		/**
		 * Starts the series only when a first challenge quest exists and this series' preference
		 * does not yet contain that quest's id. In that case the preference is cleared locally and
		 * on the server before the first quest is looked up, so it is cleared even when that quest
		 * is missing and false is returned. A found first quest is activated and shows its popup
		 * description if it is a popup quest.
		 */
		public boolean checkAndActivateQuestSeries() {
			Quest first_challenge_quest = getFirstChallengeQuest();
			if (first_challenge_quest != null) {
				if (!User.getUserPreferences().getString(name(), "").contains(first_challenge_quest.id)) {
					// activate Quest Series
					User.getUserPreferences().put(name(), "");
					ServerApi.addUserPreferencesOnServer(name(), "", true);
				} else {
					return false;
				}
			} else {
				return false;
			}
			Quest quest = getFirstQuest();
			if (quest != null) {
				quest.activate(true);
				if (quest.isPopupDescQuest()) {
					quest.checkAndShowPopupDesc();
				}
				return true;
			}
			return false;
		}

		/**
		 * True only when checkAndComplete has stored the current first challenge quest id in this
		 * series' preference; with no challenge quest the answer is false.
		 */
		public boolean isGUECompleteForCurrentQuest() {
			Quest first_challenge_quest = getFirstChallengeQuest();
			if (first_challenge_quest != null) {
				if (!User.getUserPreferences().getString(name(), "").contains(first_challenge_quest.id)) {
					return false;
				} else {
					return true;
				}
			}
			return false;
		}

		/**
		 * A quest ends its series when it has no dependent quests; the series itself is not
		 * consulted.
		 */
		public boolean isLastQuest(Quest quest) {
			if (quest.getDependentQuestsList().isEmpty()) {
				return true;
			}
			return false;
		}

		/**
		 * Hook run after a series is recorded complete; empty unless a constant overrides it.
		 */
		public void onGUEComplete() {

		};

		/**
		 * Called from questCompleted for each completed quest. For every series whose lower-cased
		 * name prefixes the quest id and for which the quest has no dependents, it stores the
		 * first challenge quest id in that series' preference locally and on the server, then runs
		 * the series hook. Nothing is recorded when no challenge quest is found.
		 */
		public static void checkAndComplete(Quest quest) {
			Quest first_challenge_quest = getFirstChallengeQuest();
			if (first_challenge_quest != null) {
				QuestSeries[] values = values();
				for (QuestSeries questSeries : values) {
					if (quest.id.startsWith(Utility.toLowerCase(questSeries.name())) && questSeries.isLastQuest(quest)) {
						User.setPreference(questSeries.name(), first_challenge_quest.id);
						ServerApi.addUserPreferencesOnServer(questSeries.name(), first_challenge_quest.id, true);
						questSeries.onGUEComplete();
					}
				}
			}
		}
	}

	@DatabaseField(columnName = "quest_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField(dataType = DataType.LONG_STRING)
	public String description;
	@DatabaseField(columnName = "visible")
	private boolean visible;
	@DatabaseField
	private int priority;
	@DatabaseField(columnName = "quest_icon")
	public String questIcon;
	@DatabaseField(columnName = "quest_announcer")
	private String questAnnouncer;
	@DatabaseField(columnName = "quest_outro_announcer")
	private String questOutroAnnouncer;
	@DatabaseField(columnName = "quest_complete_text")
	public String questCompleteText;
	@DatabaseField(columnName = "subtitle")
	public String subtitle;
	@DatabaseField(columnName = "quest_dialog_announcer")
	public String questDialogAnnouncer;
	@DatabaseField(columnName = "quest_dialog_outro_announcer")
	public String questDialogOutroAnnouncer;
	/**
	 * A non-empty bundle id whose bundle is not live keeps a dependent quest out of ACTIVATED in
	 * setStatusForDependentQuests, and onBundleExpire completes active quests by this id.
	 */
	@DatabaseField(columnName = "bundle_id")
	public String bundleid;
	/**
	 * Runtime state only, not a column; starts NONINITIALIZED and changes through setStatus,
	 * setStatusForDependentQuests and questCompleted.
	 */
	private QuestStatus status = QuestStatus.NONINITIALIZED;
	/**
	 * The three time strings are read as epoch values through specialTimesMap; any of them being
	 * positive makes the quest special.
	 */
	@DatabaseField(columnName = "actual_start_time")
	public String actualStartTime = null;
	@DatabaseField(columnName = "user_start_time")
	public String userStartTime = null;
	@DatabaseField(columnName = "user_end_time")
	public String userEndTime = null;
	/**
	 * Grace period after the user end time; getDeltaEndTime multiplies it by 3600 before it is
	 * compared with server epoch time.
	 */
	@DatabaseField(columnName = "delta_end_time")
	private int deltaEndTime = 0;
	@DatabaseField(columnName = "special_description", dataType = DataType.LONG_STRING)
	public String specialDescription = "";
	@DatabaseField(columnName = "special_gold_cost")
	public String specialGoldCost = "";
	@DatabaseField(columnName = "finished_description", dataType = DataType.LONG_STRING)
	public String finishedDescription;
	@DatabaseField(columnName = "dsi")
	public int dsi;


	private List<QuestTask> questTasks;
	private List<QuestReward> rewards;
	private List<QuestSpecialReward> specialRewards;
	private List<String> dependsOnQuestIdList;
	private List<Quest> dependentQuestList;
	/**
	 * Prerequisites completed so far; setStatusForDependentQuests adds one per completed
	 * prerequisite and compares the total with the prerequisite count.
	 */
	private int numberOfDependsOnQuestCompleted = 0;
	private IQuestUI questUI;
	private UiAsset iconAsset;
	private UiAsset announcerAsset;
	public long actualExpiryTime = 0;
	/**
	 * Set once activate has run task activation; forceComplete then finishes tasks one by one
	 * instead of completing the quest directly.
	 */
	private boolean questTasksActivated = false;
	/**
	 * True while a locked quest's matching lock quest is still active, initialized or owned by the
	 * user; such a quest waits in conditionalActiveQuests instead of activating.
	 */
	public boolean questLockStatus = false;
	boolean visibleOriginal = false;
	boolean visibleSupported = false;
	/**
	 * Tasks not yet finished: filled by activate and drained by notifyQuestTaskCompletion, where
	 * emptying triggers questCompleted.
	 */
	private Set<QuestTask> pendingQuestTasks = new HashSet();
	private StringToEpochMap specialTimesMap;

	/**
	 * Quests currently running; addToActiveQuest refuses duplicates, which stops activate from
	 * running twice for one quest.
	 */
	public static List<Quest> activeQuests = new ArrayList<Quest>();
	/**
	 * Quests waiting to activate, such as special quests before their user start time and locked
	 * quests whose lock quest is unfinished.
	 */
	public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>();

	/**
	 * Quests known but not yet active, keyed by id; setStatusForDependentQuests keeps one instance
	 * per id here so counts from several prerequisites land on the same object.
	 */
	public static Map<String, Quest> initializedQuests = new HashMap<String, Quest>();
	/**
	 * Completed quests whose outro popup was deferred, mapped to the wall-clock millis at which
	 * they were deferred.
	 */
	public static Map<Quest, Long> pendingOutroQuests = new HashMap<Quest, Long>();
	/**
	 * Visible quests that finished before the user saw them; questCompleted parks them here and
	 * leaves them active.
	 */
	public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();

	public static long globalLeQuestDeltaEndTime = -1;

	/**
	 * specialTimesMap is built here and by chaining in the other constructor, because
	 * getSpecialTime needs it; ORMLite loads rows through this no-argument form.
	 */
	public Quest() {
		this.specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
	}

	/**
	 * Builds a quest outside the database: the outro announcer copies the intro announcer, and the
	 * prerequisite list and UI are created at once rather than lazily.
	 */
	public Quest(String id, String name, String description, boolean visible, int priority, String questIcon, String questAnnouncer) {
		this();
		this.id = id;
		this.name = name;
		this.description = description;
		this.visible = visible;
		this.priority = priority;
		this.questIcon = questIcon;
		this.questAnnouncer = questAnnouncer;
		this.questOutroAnnouncer = questAnnouncer;
		dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
		this.questUI = new QuestUI(this, KiwiGame.getSkin());
	}

	public void showIntro() {
		getQuestUI().showQuestIntroPopup();
	}

	public boolean isTeamFormationGUEQuest() {
		if (id.contains(Config.TEAM_FORMATION_GUE)) {
			return true;
		}
		return false;
	}

	public boolean isTeamActivityStartedGUEQuest() {
		if (id.contains(Config.TEAM_ACTIVITY_STARTED_GUE)) {
			return true;
		}
		return false;
	}

	// Time-window checks against the special quest start and end times.
	public boolean isBetweenActualandUserStartTime() {
		// Both bounds are inclusive, and a quest with none of the three times set is never inside
		// either window.
		return (isSpecialQuest() && getSpecialTime(ACTUAL_START_TIME) <= Utility.getCurrentEpochTimeOnServer() && getSpecialTime(USER_START_TIME) >= Utility.getCurrentEpochTimeOnServer());
	}

	public boolean isBetweenUserStartandUserEndTime() {
		return (isSpecialQuest() && getSpecialTime(USER_START_TIME) <= Utility.getCurrentEpochTimeOnServer() && getSpecialTime(USER_END_TIME) >= Utility.getCurrentEpochTimeOnServer());
	}

	// Force-completes team challenge GUE quests that no longer apply to the current challenge quest.
	private boolean checkAndCompleteTeamChallengesGUE() {
		// Completes this GUE step in three cases: it is a challenge GUE step other than the first,
		// and either no challenge quest exists or that quest is not running and neither GUE
		// in-progress flag is set; it is a team-activity step while a running challenge is before
		// its user start; or it is a team-formation step while a running challenge is within its
		// user window.
		Quest firstChallengeQuest = getFirstChallengeQuest();
		if (isChallengeGUEQuest() && !isFirstChallengeGUEQuest()) {
			if (firstChallengeQuest == null || !firstChallengeQuest.isActiveOrConditionalActiveQuest() & !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS & !Config.TEAM_FORMATION_GUE_IN_PROGRESS) {
				forceComplete(false);
				return true;
			}
		}
		if (firstChallengeQuest != null && firstChallengeQuest.isActiveOrConditionalActiveQuest()) {
			if (isTeamActivityStartedGUEQuest() && firstChallengeQuest.isBetweenActualandUserStartTime() && !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()) {
				forceComplete(false);
				return true;
			} else if (isTeamFormationGUEQuest() && firstChallengeQuest.isBetweenUserStartandUserEndTime() && !Config.TEAM_FORMATION_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()) {
				forceComplete(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * checks and shows popup for active popup quests if any
	 * 
	 * @return true if the quest was force-completed instead, else false
	 */
	public boolean checkAndShowPopupDesc() {
		// A quest completed by the team challenge check shows no popup and reports true.
		if (checkAndCompleteTeamChallengesGUE()) {
			return true;
		}
		if (isPopupDescQuest()) {
			// Only the first task is read, and its activity is cast to PopupDescTask;
			// isPopupDescQuest guarantees that task is of type POPUP_DESC.
			QuestTask task = getQuestTasks().get(0);
			PopupDescTask popupDescTask = (PopupDescTask) task.getActivityTaskType().getActivityTask(task.taskActivity);
			// Comma-separated popupArgs become popup parameters, so "a,b" gives two; null or empty
			// args give an empty array.
			String params[] = new String[] {};
			if (popupDescTask.popupArgs != null && !popupDescTask.popupArgs.equals("")) {
				params = popupDescTask.popupArgs.split(",");
			}
			// A named popup class other than "background" is opened with highlights, pointers and
			// a description overlay; otherwise only the description popup is queued.
			if (popupDescTask.popupClass != null && !popupDescTask.popupClass.equals("") && !popupDescTask.popupClass.equals("background")) {
				PopUp popup;
				// The social widget is reused from the HUD and opened on the tab named by
				// popupArgs, and pointer and description actors left from an earlier display are
				// removed first so they do not stack.
				if (popupDescTask.popupClass.endsWith("SocialWidget")) {
					popup = (PopUp) KiwiGame.uiStage.activeModeHud.getSocialWidget();
					KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.getValue(popupDescTask.popupArgs));
					Actor directed_arrow = popup.findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
					if (directed_arrow != null) {
						popup.removeActor(directed_arrow);
					}
					if (popup.findActor(WidgetId.POPUP_DESC_POPUP.getName()) != null) {
						popup.removeActor(popup.findActor(WidgetId.POPUP_DESC_POPUP.getName()));
					}

				} else {
					popup = (PopUp) PopupGroup.createPopup(popupDescTask.popupClass, params);
					// If the popup class cannot be created, the quest is force-completed and
					// nothing is shown.
					if (popup == null) {
						forceComplete(false);
						return true;
					}
				}
				popup.darkenPopup(popupDescTask.highlightedWidgets, 0.5f);
				// A market link adds a pointer at the task target in the direction PopupDescPopup
				// picks for this quest.
				if (task.linkToMarket) {
					popup.addDirectedPointer(popupDescTask.getTargetId(), PopupDescPopup.getPointerDirection(this));
				}

				popup.addDirectedPointers(popupDescTask.pointedWidgets);
				// The description overlay is placed at the popup's origin and only when the quest
				// has a non-empty description.
				if (this.description != null && !this.description.equals("")) {
					PopUp popupDescPopup = new PopupDescPopup(this, popup, popupDescTask.popupClass);
					popupDescPopup.setX(0);
					popupDescPopup.setY(0);
					popup.addActor(popupDescPopup);
				}
				popup.enableTouchForActor(popupDescTask.getTargetId());
			} else {
				PopupGroup.getInstance().addPopUp(new PopupDescPopup(this, null, popupDescTask.popupClass));
			}
		}
		return false;
	}

	/**
	 * True when the first task is a POPUP_DESC activity; a null or empty task list gives false.
	 */
	public boolean isPopupDescQuest() {
		QuestTask task = null;
		if (getQuestTasks() != null && getQuestTasks().size() > 0) {
			task = getQuestTasks().get(0);
		}
		if (task == null) {
			return false;
		}
		return task != null && task.getActivityTaskType() == ActivityTaskType.POPUP_DESC;
	}

	/**
	 * Client-side quests skip the server QUEST_UPDATE in questCompleted and log BI start and
	 * completion events instead.
	 */
	public boolean isClientSideQuest() {
		return isPieBakerGUEQuest() || id.contains("clientquest");
	}

	public IQuestUI getQuestUI() {
		if (this.questUI == null) {
			this.questUI = new QuestUI(this, KiwiGame.getSkin());
		}
		return this.questUI;
	}

	public int getPriority() {
		return priority;
	}

	public QuestStatus getStatus() {
		return status;
	}

	/**
	 * With sendUpdate true the new state is sent to the server at once through QUEST_UPDATE_STATE.
	 */
	public void setStatus(QuestStatus status, boolean sendUpdate) {
		this.status = status;
		if (sendUpdate) {
			ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
		}
	}

	public void setNumberOfDependsOnQuestCompleted(int numberOfDependsOnQuestCompleted) {
		this.numberOfDependsOnQuestCompleted = numberOfDependsOnQuestCompleted;
	}

	public int getNumDependsOnQuestCompleted() {
		return this.numberOfDependsOnQuestCompleted;
	}

	/**
	 * Loaded once and cached. Ids starting with "challenge" load challenge tasks and set each
	 * one's type, other ids load regular tasks. In debug builds a null list is logged but still
	 * returned, so callers that iterate must expect null.
	 */
	public List<QuestTask> getQuestTasks() {
		if (questTasks == null) {
			if (id.startsWith("challenge")) {
				this.questTasks = AssetHelper.getChallengeTaskFC(id);
				for (QuestTask t : this.questTasks) {
					((ChallengeTask) t).setType();
				}
			} else {
				this.questTasks = AssetHelper.getQuestTaskFC(this);
			}
		}
		if (Config.DEBUG && questTasks == null) {
			EventLogger.QUESTS.error("Quest Tasks list is null for quest id:", new Exception());
		}
		return questTasks;
	}

	public List<QuestReward> getRewards() {
		if (rewards == null) {
			rewards = AssetHelper.getQuestRewardFC(this);
		}
		return rewards;
	}

	public List<QuestSpecialReward> getSpecialRewards() {
		if (specialRewards == null) {
			specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
		}
		return specialRewards;
	}

	/**
	 * Takes the first segment of questDialogAnnouncer split by the configured splitter; a segment
	 * with no underscore is returned as is, otherwise all underscore parts but the last are joined
	 * with nothing between them. For example "owl_happy" gives "owl" and "big_owl_happy" gives
	 * "bigowl". An empty or null dialog field falls back to questAnnouncer.
	 */
	public String getQuestAnnouncer() {
		if (questDialogAnnouncer != null && questDialogAnnouncer.length() > 0) {

			String arr[] = questDialogAnnouncer.split(Config.QUEST_DESCRIPTION_SPLITTER);
			if (arr.length > 0) {
				String[] split = arr[0].split("_");
				if (split.length == 1) {
					return arr[0];
				} else {
					String ret = "";
					for (int i = 0; i < split.length - 1; i++) {
						ret += split[i];
					}
					return ret;
				}
			}
		}
		return questAnnouncer;
	}

	public String getQuestOutroAnnouncer() {
		return questOutroAnnouncer;
	}

	/**
	 * Cached on first call; the loader is given the configured default image to fall back on.
	 */
	public UiAsset getIconAsset() {
		if (this.iconAsset == null) {
			this.iconAsset = UiAsset.getUiAsset(Config.QUEST_ICON_FOLDER + this.questIcon + ".png", Config.QUEST_ICON_DEFAULT, 0, 0, Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT,
					false);
		}
		return this.iconAsset;
	}

	/**
	 * The announcer name is resolved on the first call only, so later changes to the dialog field
	 * do not change the cached asset.
	 */
	public UiAsset getAnnouncerIconAsset() {
		if (this.announcerAsset == null) {
			this.announcerAsset = UiAsset.getUiAsset(Config.QUEST_ICON_FOLDER + this.getQuestAnnouncer() + ".png", Config.QUEST_ANNOUNCER_DEFAULT, 0, 0, Config.QUEST_ICON_IMAGE_WIDTH,
					Config.QUEST_ICON_IMAGE_HEIGHT, false);
		}
		return this.announcerAsset;
	}

	/**
	 * Reporting a task again after the set is already empty calls questCompleted once more, which
	 * returns early when the status is COMPLETED.
	 */
	public void notifyQuestTaskCompletion(QuestTask task, boolean forceExpired) {
		pendingQuestTasks.remove(task);
		if (pendingQuestTasks.isEmpty()) {
			questCompleted(forceExpired);
		}
	}

	/**
	 * Reloaded whenever the cache is null or empty, so a quest with no prerequisites queries
	 * AssetHelper on every call.
	 */
	public List<String> getDependsOnQuestIdList() {
		if (dependsOnQuestIdList == null || dependsOnQuestIdList.size() == 0) {
			this.dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
		}
		return dependsOnQuestIdList;
	}

	public int getDependsOnQuestCount() {
		if (this.getDependsOnQuestIdList() != null) {
			return this.getDependsOnQuestIdList().size();
		}
		return 0;
	}

	/**
	 * True as soon as one GUIDED task whose activity is a GuidedTask reports itself forced.
	 */
	public boolean hasForcedGuidedTasks() {
		boolean isGuided = false;
		for (QuestTask qt : getQuestTasks()) {
			IActivityTask iActivityTask = qt.getActivityTaskType().getActivityTask(qt.taskActivity);
			if (qt.getActivityTaskType() == ActivityTaskType.GUIDED && (iActivityTask instanceof GuidedTask)) {
				isGuided = isGuided || ((GuidedTask) iActivityTask).isForced();
				if (isGuided) {
					break;
				}
			}
		}
		return isGuided;
	}

	public boolean hasGuidedTasks() {
		boolean isGuided = false;
		for (QuestTask qt : getQuestTasks()) {
			if (qt.getActivityTaskType() == ActivityTaskType.GUIDED) {
				isGuided = true;
				break;
			}
		}
		return isGuided;
	}

	public void activate(boolean refreshUi) {
		activate(true, refreshUi);
	}

	public void activate(boolean tasksVisible, boolean refreshUi) {
		activate(tasksVisible, true, refreshUi);
	}

	/**
	 * The quest leaves the conditional list and joins activeQuests before any UI or task work; if
	 * it was already active, false is returned and nothing else happens.
	 */
	public boolean activate(boolean tasksVisible, boolean activateTasks, boolean refreshUi) {
		EventLogger.QUESTS.info("Activating Quest : " + id);
		removeFromConditionalQuest(this);
		if (!addToActiveQuest(this)) {
			return false;
		}
		KiwiGame.uiStage.getGuidedTaskGroup().onQuestActivation(this);
		// Invisible quests show their intro here unless they are minigame or challenge quests.
		if (!isVisible() && !isMinigameQuest() && !isChallengeQuest()) {
			showIntro();
		}
		if (GameParameter.GameParam.SHOW_TRAIL_SWEEPER_INTRO.getBoleanValue(false) && isTrailSweeperQuest() && isVisible() && GameParameter.trailSweeperEnabled && isLocationSupported()) {
			showIntro();
			User.addToSeenQuests(this);
		} else {
			PopUp currentPopUp = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
			// && binds tighter than ||, so the intro shows either when trail sweeper is on, the
			// quest is a visible trail sweeper quest and a TRAIL_SWEEPER_ popup is open, or when
			// it is a trail sweeper quest with guided tasks in a supported location.
			if (GameParameter.trailSweeperEnabled && isTrailSweeperQuest() && isVisible() && currentPopUp != null && currentPopUp.getName().startsWith("TRAIL_SWEEPER_")
					|| isTrailSweeperQuest() && hasGuidedTasks() && isLocationSupported()) {
				showIntro();
				User.addToSeenQuests(this);
			}
		}
		// A quest with no tasks completes at once and activates its dependents here, as no task
		// will ever report completion.
		if (getQuestTasks() == null || getQuestTasks().isEmpty()) {
			questCompleted(false);
			activateDependentQuest();
		} else {
			pendingQuestTasks.addAll(getQuestTasks());
		}
		if (activateTasks) {
			// In the DEFAULT location the quest counts as activated even if no task activated;
			// elsewhere it loses visibility when no task could be activated.
			boolean activated = activateQuestTasks(tasksVisible) || Config.CURRENT_LOCATION == GameLocation.DEFAULT;
			questTasksActivated = true;
			visible = visible && activated;
		}
		// The quest queue UI is repopulated only when refreshUi is false and the quest is visible.
		if (!refreshUi && isVisible()) {
			this.getQuestUI().populateQuestQueueUI();
		}
		KiwiGame.uiStage.market.onActiveQuestModification(this, true);
		removeFromInitializedQuest(this.id);
		if (id.equals("hot_balloon_start_quest")) {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "hot_balloon_active");
		}
		// Individual challenge tasks create their assets and energy HUD as soon as the quest
		// activates.
		if (isIndividualChallengeQuest()) {
			List<QuestTask> list = getQuestTasks();
			for (QuestTask questTask : list) {
				questTask.generateAsset();
				questTask.checkAndAddEnergyHud();
			}
		}

		if (isClientSideQuest()) {
			Map<String, String> info = new HashMap<String, String>();
			info.put("quest_id", id);
			EventManager.logBIEvent("start_quest", User.getLevel(DbResource.Resource.XP), info);
		}

		// Challenge setup runs only while the quest is active and before its user end time;
		// PieBakerActor setup and saving the zoomed asset preference happen only when refreshUi is
		// false.
		if (isChallengeQuest() && isActiveQuest()) {
			getChallenge().initialize(this);
			if (!refreshUi) {
				PieBakerActor.initialize(refreshUi);
			}
			if (!refreshUi) {
				User.getUserPreferences().put(GameParameter.GameParam.ZOOMED_ASSET.name(), GameParameter.zoomedAsset);
			}
		}
		return true;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Saves the current visibility so restoreOldVisible can bring it back later.
	 */
	public void setOriginalVisible() {
		visibleOriginal = visible;
	}

	public void restoreOldVisible() {
		visible = visibleOriginal;
	}

	public void setVisibleAsSupported() {
		this.visible = isLocationSupported();
	}

	/**
	 * task.activate is evaluated before the ||, so every task is activated even after one has
	 * succeeded; the result is true if any task activated.
	 */
	public boolean activateQuestTasks(boolean visible) {
		boolean success = false;
		for (QuestTask task : this.getQuestTasks()) {
			success = task.activate(visible) || success;
		}
		return success;
	}

	public void activateQuestTasksOnRestore() {
		for (QuestTask task : this.getQuestTasks()) {
			task.activateOnRestore();
		}
	}

	/**
	 * Acts on each dependent by the status setStatusForDependentQuests gave it. ACTIVATED or
	 * FORCE_ACTIVATED quests activate unless a locked quest finds its lock quest still pending, in
	 * which case they wait in the conditional list. ACTUAL_EXPIRED quests are force-completed, and
	 * PRE_ACTIVATED calls showHudIconIfAny on this quest.
	 */
	public void activateDependentQuest() {
		for (Quest quest : getDependentQuestsList()) {
			switch (quest.status) {
			case ACTIVATED:
			case FORCE_ACTIVATED:
				if (quest.isLockedQuest()) {
					quest.hasDependentLockQuest();
				}
				if (!quest.questLockStatus) {
					quest.activate(false);
					// The popup description is shown only once the UI stage reports its second
					// render complete.
					if (KiwiGame.uiStage.secondRenderComplete) {
						quest.checkAndShowPopupDesc();
					}
				} else {
					addToConditionalQuest(quest, false);
				}
				if (quest.isChallengeQuest()) {
					TeamChallenge.onChallengeActivation(quest, false);
				}
				break;
			case ACTUAL_EXPIRED:
				quest.questCompleted(true);
				break;
			case PRE_ACTIVATED:
				showHudIconIfAny();
				break;
			default:
				break;
			}
			if (quest.isChallengeQuest()) {
				KiwiGame.uiStage.activeModeHud.resetSocialWidget();
			}
		}
	}

	public void showHudIconIfAny() {
		if (this.isVisible()) {
			this.getQuestUI().populateQuestQueueUI();
		}
	}

	public boolean isNextQuestForced() {
		for (Quest quest : getDependentQuestsList()) {
			if (quest.hasForcedGuidedTasks()) {
				return true;
			}
		}
		return false;
	}

	public boolean isNextQuestGuided() {
		for (Quest quest : getDependentQuestsList()) {
			if (quest.hasGuidedTasks()) {
				return true;
			}
		}
		return false;
	}

	public boolean isSeen() {
		Set<String> seenQuest = User.getSeenQuests();
		return seenQuest.contains(id);
	}

	/**
	 * Synchronized on this quest. It returns early if the quest is already COMPLETED, USER_EXPIRED
	 * or READY_FOR_ACTUAL_EXPIRY, and a visible quest the user has not seen is parked in
	 * pendingCompletionQuests and stays active. With forceCompleted the quest becomes
	 * ACTUAL_EXPIRED and the update is sent with no dependents. Otherwise it grants rewards, sets
	 * dependents' statuses, shows or defers the outro and becomes COMPLETED.
	 */
	public synchronized void questCompleted(boolean forceCompleted) {
		if (QuestStatus.COMPLETED == this.status) {
			Gdx.app.debug(this.getClass().getName(), "Quest was already completed !!!!!. Being called two times");
			return;
		}
		if (this.getStatus().equals(QuestStatus.USER_EXPIRED) || this.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
			return;
		}
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		if (isVisible() && !isSeen()) {
			addToPendingCompletionQuests(this);
			return;
		}
		removeFromActiveQuests(this);
		KiwiGame.deviceApp.checkWebView("questcomplete" + this.id, true);

		// Completing an invisible lock quest releases the locked quest that waits on it.
		if (id.contains(Config.INVISIBLE_PREFIX_LOCKED_QUEST)) {
			updateLockedStatusFlag(this);
		}
		KiwiGame.uiStage.getGuidedTaskGroup().onQuestComplete(this);
		onQuestComplete();
		if (this.isVisible()) {
			this.getQuestUI().populateQuestQueueUI();
		} else if (isMinigameQuest()) {
			this.getQuestUI().populateQuestQueueUI();
		}
		if (this.isVisible()) {
			Achievement.notifyGooglePlayAchievementsIncrements("quest_complete_key", null, null, 1);
		}
		if (!forceCompleted) {
			// Special rewards with a positive quantity are matched by itemType case-insensitively;
			// resource ids are upper-cased into the Resource enum, and valueOf throws for an id
			// that is not a constant.
			for (QuestSpecialReward sr : this.getSpecialRewards()) {
				if (sr.quantity > 0) {
					if (Utility.toLowerCase(sr.itemType).equals("collectable")) {
						Map<String, String> info = new HashMap<String, String>();
						info.put("quest_id", this.id);
						User.addCollectableCount(Collectable.findById(sr.itemId), sr.quantity, null, info);
					}
					if (Utility.toLowerCase(sr.itemType).equals("resource")) {
						Map<String, String> info = new HashMap<String, String>();
						info.put("quest_id", this.id);
						Map<DbResource.Resource, Integer> resourceMapFromMinigame = User.getNewResourceDifferenceMap();
						resourceMapFromMinigame.put(DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(sr.itemId)), sr.quantity);
						User.updateResourceCount(resourceMapFromMinigame);
						User.addResourceCountFromMinigame(resourceMapFromMinigame, info);
					}

				}
			}
			// Dependents get their statuses before this quest becomes COMPLETED and before the
			// QUEST_UPDATE that carries the dependent list.
			setStatusForDependentQuests();
			// The outro is deferred only when an outro popup exists, the quest is invisible and it
			// has guided tasks; otherwise it shows now.
			if (getQuestUI().hasQuestOutroPopup() && !this.visible && hasGuidedTasks()) {
				addToPendingOutroQuests(this);
			} else {
				getQuestUI().showQuestOutroPopup();
			}
			this.status = QuestStatus.COMPLETED;
			for (QuestReward qr : this.getRewards()) {
				UserAsset.BoostData boostData = UserAsset.getBoost(qr.getResource());
				int quantity = qr.quantity;

				// A running boost adds a percentage: reward 100 with boost 20 gives 100 +
				// 20*100/100 = 120; integer division truncates, so 7 with 15 gives 7 + 105/100 =
				// 8.
				if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
					quantity = quantity + (boostData.amount * qr.quantity) / 100;
				}
				// Zero or negative quantities are left out of the resource map.
				if (quantity > 0) {
					resourceMap.put(qr.getResource(), quantity);
				}
			}
			if (!isClientSideQuest()) {
				ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, this.getDependentQuestsList(), resourceMap, true);
			} else {
				Map<String, String> info = new HashMap<String, String>();
				info.put("quest_id", id);
				EventManager.logBIEvent("complete_quest", User.getLevel(DbResource.Resource.XP), info);
			}
			QuestSeries.checkAndComplete(this);
			// A missing preference reads as 0; the value sent to the server is the one read, and
			// the value stored locally is that plus one.
			Integer questCompleteAtClientSide = Integer.parseInt(User.getPreference("quest_complete_counter", "0"));
			ServerApi.addUserPreferencesOnServer("quest_complete_counter", questCompleteAtClientSide.toString(), true);
			User.setPreference("quest_complete_counter", questCompleteAtClientSide + 1);

			User.updateResourceCount(resourceMap);
			if (this.isVisible()) {
				QuestTask.notifyAction(ActivityTaskType.QUEST_STATUS, QuestStatusTask.DEFAULT_TARGET, QuestStatus.COMPLETED);
			}
		} else {
			this.status = QuestStatus.ACTUAL_EXPIRED;
			if (!isClientSideQuest()) {
				ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), resourceMap, true);
			}
		}
	}

	/**
	 * Stored with wall-clock millis, not server epoch time.
	 */
	private static void addToPendingOutroQuests(Quest quest) {
		pendingOutroQuests.put(quest, System.currentTimeMillis());
	}

	private static void addToPendingCompletionQuests(Quest quest) {
		pendingCompletionQuests.add(quest);
	}

	private List<Quest> getDependentQuestsList() {
		if (this.dependentQuestList == null) {
			this.dependentQuestList = AssetHelper.getDependentQuests(id);
		}
		return dependentQuestList;
	}

	/**
	 * For each dependent the instance from initializedQuests is used, registering this one if
	 * absent, so a quest with several prerequisites counts them on one object. Once all
	 * prerequisites are done, special quests are placed by their time window, bundled quests by
	 * bundle state, and the rest become ACTIVATED; until then the quest is INITIALIZED. Example:
	 * with two prerequisites the first completion gives 1 < 2, INITIALIZED, and the second gives 2
	 * >= 2 and a decided status.
	 */
	private void setStatusForDependentQuests() {
		for (Quest quest : this.getDependentQuestsList()) {
			Quest initializedQuest = initializedQuests.get(quest.id);
			if (initializedQuest == null) {
				initializedQuests.put(quest.id, quest);
			} else {
				quest = initializedQuest;
			}

			// A visible minigame prerequisite makes each dependent visible.
			if (this.isMinigameQuest() && this.visible) {
				quest.setVisible(true);
			}

			quest.numberOfDependsOnQuestCompleted += 1;
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			if (quest.numberOfDependsOnQuestCompleted >= quest.getDependsOnQuestIdList().size()) {
				if (quest.isSpecialQuest()) {
					// A special quest still inside its user window falls through to the bundle check below.
					if (this.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
						quest.status = QuestStatus.FORCE_ACTIVATED;
						continue;
					} else if (currentTime - quest.getSpecialTime(ACTUAL_START_TIME) < 0) {
						quest.status = QuestStatus.PRE_ACTUAL_START;
						addToInitializedQuest(quest);
						continue;
					} else if (currentTime - quest.getSpecialTime(USER_START_TIME) < 0) {
						quest.status = QuestStatus.PRE_ACTIVATED;
						addToConditionalQuest(quest, false);
						continue;
					} else if (currentTime - quest.getSpecialTime(USER_END_TIME) >= 0) {
						quest.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(quest.id);
						continue;
					}
				}
				// An expired bundle expires the quest; a bundle neither live nor expired holds it
				// in PRE_ACTUAL_START.
				if (quest.bundleid != null && !quest.bundleid.equals("") && !ContentBundle.isLiveBundle(quest.bundleid)) {
					if (ContentBundle.isExpiredBundle(quest.bundleid)) {
						quest.status = QuestStatus.ACTUAL_EXPIRED;
						removeFromInitializedQuest(quest.id);
					} else {
						quest.status = QuestStatus.PRE_ACTUAL_START;
					}
				} else {
					quest.status = QuestStatus.ACTIVATED;
				}
			} else {
				quest.status = QuestStatus.INITIALIZED;
			}
		}
	}

	/**
	 * Before task activation the quest completes directly; afterwards each task finishes itself
	 * and reports back through notifyQuestTaskCompletion. Tasks whose target the current location
	 * does not support are ended as actually expired instead.
	 */
	public void forceComplete(boolean forceCompleted) {
		if (!questTasksActivated) {
			questCompleted(forceCompleted);
		} else {
			for (QuestTask questTask : getQuestTasks()) {
				if (!Config.CURRENT_LOCATION.isSupported(questTask.activityTask.getTargetId(), questTask.getActivityTaskType())) {
					questTask.finishOnActualExpired();
				} else {
					questTask.forceFinishQuestTask(true, forceCompleted);
				}
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	@Deprecated
	public static void activateInitialQuests() {
		for (Quest quest : AssetHelper.getFirstQuests()) {
			quest.activate(true);
		}
	}

	/**
	 * The market is told of the removal whether or not the quest was in the list.
	 */
	public static void removeFromActiveQuests(Quest quest) {
		activeQuests.remove(quest);
		KiwiGame.uiStage.market.onActiveQuestModification(quest, false);
	}

	/**
	 * Duplicates are found through equals, so a second instance with the same id is refused.
	 */
	public static boolean addToActiveQuest(Quest quest) {
		if (!activeQuests.contains(quest)) {
			activeQuests.add(quest);
			return true;
		}
		return false;
	}

	/**
	 * Compared case-insensitively; null entries are skipped.
	 */
	public static boolean isActiveQuest(String questId) {
		for (Quest q : activeQuests) {
			if (q != null) {
				if (q.id.toLowerCase().equalsIgnoreCase(questId.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Outside the DEFAULT location the quest becomes invisible; in DEFAULT its visibility is
	 * unchanged. If it is already listed, nothing changes and false is returned.
	 */
	public static boolean addToConditionalQuest(Quest quest, boolean hidePreActivatedHudIcon) {
		if (!conditionalActiveQuests.contains(quest)) {
			boolean visible = quest.visible;
			if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
				quest.visible = false;
			}
			quest.visible = quest.visible && visible;
			conditionalActiveQuests.add(quest);
			if (!hidePreActivatedHudIcon) {
				quest.showHudIconIfAny();
			}
			return true;
		}
		return false;
	}

	private static void removeFromConditionalQuest(Quest quest) {
		conditionalActiveQuests.remove(quest);
	}

	public static void addToInitializedQuest(Quest quest) {
		initializedQuests.put(quest.id, quest);
	}

	private static void removeFromInitializedQuest(String questId) {
		initializedQuests.remove(questId);
	}

	/**
	 * The DEFAULT location supports every quest; elsewhere a quest with no tasks is unsupported,
	 * and otherwise one supported task target is enough.
	 */
	public boolean isLocationSupported() {
		if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			return true;
		}
		List<QuestTask> tasks = getQuestTasks();
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		for (QuestTask task : tasks) {
			ActivityTaskType type = task.getActivityTaskType();
			IActivityTask activityTask = type.getActivityTask(task.taskActivity);
			if (Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears every static quest collection, so the next load starts from an empty quest system.
	 */
	public static void disposeOnFinish() {
		activeQuests.clear();
		initializedQuests.clear();
		pendingOutroQuests.clear();
		pendingCompletionQuests.clear();
		conditionalActiveQuests.clear();

		for (QuestDialog.DiffWidth width : QuestDialog.DiffWidth.values()) {
		}

		QuestDialog.DiffWidth.disposeOnFinish();
	}

	public static void disposeOnVisitingLocation() {
		disposeOnFinish();
	}

	/**
	 * Hashes only id, matching equals, so instances can be used as keys in pendingOutroQuests and
	 * found in the lists.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Quest other = (Quest) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public boolean isStartedIfSpecialQuest() {
		return isSpecialQuest() && Utility.getCurrentEpochTimeOnServer() >= getSpecialTime(USER_START_TIME);
	}

	/**
	 * Special when any of the three times read through specialTimesMap is positive.
	 */
	public boolean isSpecialQuest() {
		return getSpecialTime(ACTUAL_START_TIME) > 0 || getSpecialTime(USER_START_TIME) > 0 || getSpecialTime(USER_END_TIME) > 0;
	}

	public boolean isMinigameQuest() {
		return id.endsWith("_mg");
	}

	public boolean isHibernateQuest() {
		return Utilities.toLowerCase(id).startsWith(Config.HIBERNATE_QUEST_PREFIX);
	}

	/**
	 * Compared lower-cased: ids starting with fb_, lt_fb_, or the hibernate prefix followed by
	 * fb_.
	 */
	public boolean showFBbanner() {
		String questId = Utilities.toLowerCase(id);
		return questId.startsWith(Config.HIBERNATE_QUEST_PREFIX + "fb_") || questId.startsWith("fb_") || questId.startsWith("lt_fb_");
	}

	public boolean isLockedQuest() {
		return Utilities.toLowerCase(id).contains(Config.LOCKED_QUEST_SUBSTRING);
	}

	/**
	 * For a locked quest the lock quest id is derived and questLockStatus is set if the user owns
	 * that quest and it exists in assets. A locked quest found unlocked is activated; otherwise
	 * the quest moves between ACTIVATED and HIBERNATE using per-quest preferences.
	 */
	public void updateHibernateStatus() {
		boolean isDependentOnLockQuest = false;
		if (id.contains(Config.LOCKED_QUEST_SUBSTRING)) {
			isDependentOnLockQuest = true;
			int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			String prefix = id.substring(0, index);
			String lockQuestId = id.replace(prefix + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for (UserQuest quest : User.userDataWrapper.userQuests) {
				if (Utilities.toLowerCase(quest.getQuestId()).equals(lockQuestId)) {
					if (AssetHelper.getQuest(quest.getQuestId()) != null) {
						questLockStatus = true;
					}
				}
			}
		}
		if (!questLockStatus && isDependentOnLockQuest) {
			setStatus(QuestStatus.ACTIVATED, true);
		} else {
			long currTime = Utility.getCurrentEpochTimeOnServer();
			String currentTimeStr = currTime + "";
			long lastActiveTime = Long.parseLong(IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue(id, "0"));
			long lastHibernateTime = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(id, "0"));
			// On the first run both stamps are set to now, so the durations below count from then.
			if (lastActiveTime == 0) {
				IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTimeStr);
				lastActiveTime = currTime;
			}
			if (lastHibernateTime == 0) {
				IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, currentTimeStr);
				lastHibernateTime = currTime;
			}
			int displayCount = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0"));

			switch (status) {
			case ACTIVATED:
				// Example with activeFbDuration 100 and hibernateFbDuration 50: activated at 0, it
				// hibernates at 150 with the active stamp moved to 150, and reactivates at 210
				// with its display count raised and both stamps moved to 210. Once the count
				// exceeds fbQuestActivateCount, the quest expires and the count resets to 0.
				if (displayCount > GameParameter.fbQuestActivateCount) {
					IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, 0 + "");
					setStatus(QuestStatus.ACTUAL_EXPIRED, true);
				} else if (currTime - lastHibernateTime > GameParameter.activeFbDuration) {
					setStatus(QuestStatus.HIBERNATE, true);
					IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTimeStr);
				}
				break;

			case HIBERNATE:
				if (displayCount > GameParameter.fbQuestActivateCount) {
					IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, 0 + "");
					setStatus(QuestStatus.ACTUAL_EXPIRED, true);
				} else if (currTime - lastActiveTime > GameParameter.hibernateFbDuration) {
					if (Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0")) <= GameParameter.fbQuestActivateCount) {
						setStatus(QuestStatus.ACTIVATED, true);
						IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, "" + (displayCount + 1));
						IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, currentTimeStr);
						IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, currentTimeStr);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	public boolean isStaticLocationQuest() {
		if (id.startsWith("port_royal_2_02_ship_pr")) {
			return true;
		}
		return false;
	}

	public boolean isBonusCenterQuest() {
		if (id.startsWith(Config.BONUS_CENTER_QUEST_PREFIX)) {
			return true;
		}
		return false;
	}

	/**
	 * Ids starting with "individual_challenge" do not start with "challenge", so isChallengeQuest
	 * is false for them.
	 */
	public boolean isChallengeQuest() {
		if (id.startsWith("challenge")) {
			return true;
		}
		return false;
	}

	public boolean isIndividualChallengeQuest() {
		if (id.startsWith("individual_challenge")) {
			return true;

		}
		return false;
	}

	public Challenge getChallenge() {
		return AssetHelper.getChallengeById(id);
	}

	/**
	 * The old flow's ids apply only when enableOldTeamChallengesFlow is set; the current flows use
	 * the configured prefixes with step numbers, 1 as the first step and 11 or 10 as the last.
	 */
	public boolean isFirstChallengeGUEQuest() {
		if (GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue1")) {
			return true;
		} else if (id.equals(Config.TEAM_FORMATION_GUE + "1")) {
			return true;
		} else if (id.equals(Config.TEAM_ACTIVITY_STARTED_GUE + "1")) {
			return true;
		}
		return false;
	}

	public boolean isLastChallengeGUEQuest() {
		if (GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue12")) {
			return true;
		} else if (id.equals(Config.TEAM_FORMATION_GUE + "11")) {
			return true;
		} else if (id.equals(Config.TEAM_ACTIVITY_STARTED_GUE + "10")) {
			return true;
		}
		return false;
	}

	public boolean isChallengeGUEQuest() {
		if (GameParameter.enableOldTeamChallengesFlow && id.contains("team_challenge_gue")) {
			return true;
		} else if (id.contains(Config.TEAM_FORMATION_GUE)) {
			return true;
		} else if (id.contains(Config.TEAM_ACTIVITY_STARTED_GUE)) {
			return true;
		}
		return false;
	}

	public boolean isEnergyGUEQuest() {
		if (id.contains("energy_gue")) {
			return true;
		}
		return false;
	}

	public boolean isPieBakerGUEQuest() {
		if (id.contains(PieBakerActor.PIE_BAKER_GUE)) {
			return true;
		}
		return false;
	}

	/**
	 * The last pie baker step is the one with no dependent quests.
	 */
	public boolean isPieBakerGUELastQuest() {

		return (isPieBakerGUEQuest() && getDependentQuestsList().isEmpty());
	}

	/**
	 * Returns null when team challenges are off. Otherwise the pick starts as the first challenge
	 * quest that is not user-expired, searched in activeQuests and then in
	 * conditionalActiveQuests. Team challenges are walked in comparator order: one whose id
	 * differs from the pick and whose user challenge is expired or boost-ended is marked expired
	 * locally and on the server and dropped. When there is no pick yet, or the ids match, the pick
	 * becomes the quest with that challenge id. Each call can therefore send server actions.
	 */
	public static Quest getFirstChallengeQuest() {
		if (!GameParameter.teamChallengeEnabled) {
			return null;
		}
		Quest first_active_challenge_quest = null;
		for (Quest quest : activeQuests) {
			if (quest.isChallengeQuest() && !(quest.isUserExpiredQuest())) {
				first_active_challenge_quest = quest;
				break;
			}
		}
		if (first_active_challenge_quest == null) {
			for (Quest quest : conditionalActiveQuests) {
				if (quest.isChallengeQuest() && !(quest.isUserExpiredQuest())) {
					first_active_challenge_quest = quest;
					break;
				}
			}
		}
		// The walk runs over a sorted copy, which lets the loop remove entries from teamChallenges
		// while it iterates.
		ArrayList<TeamChallenge> sortedChallenges = new ArrayList<TeamChallenge>();
		for (TeamChallenge challenge : TeamChallenge.teamChallenges.values()) {
			sortedChallenges.add(challenge);
		}
		Collections.sort(sortedChallenges, new TeamChallengeComparator());
		for (TeamChallenge challenge : sortedChallenges) {
			if (first_active_challenge_quest != null && !first_active_challenge_quest.id.equals(challenge.challengeId)) {
				UserChallenge userChallenge = UserChallenge.getUserChallengebyId(challenge.challengeId);
				if (userChallenge != null && (userChallenge.status.equals(UserChallenge.UserChallengeStatus.EXPIRED.getName()) || userChallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_EXPIRED.getName()) || userChallenge.status
						.equals(UserChallenge.UserChallengeStatus.BOOST_REWARDED.getName()))) {
					challenge.status = Utilities.toLowerCase(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName());
					ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, challenge, null, null, null, true, true);
					TeamChallenge.teamChallenges.remove(challenge.challengeId);
				}
			} else {
				first_active_challenge_quest = AssetHelper.getQuest(challenge.challengeId);
			}
		}
		return first_active_challenge_quest;
	}

	public static List<Quest> getChallengeQuests() {
		List<Quest> result = new ArrayList<Quest>();
		for (Quest q : activeQuests) {
			if (q.isChallengeQuest()) {
				result.add(q);
			}
		}
		for (Quest q : conditionalActiveQuests) {
			if (q.isChallengeQuest()) {
				result.add(q);
			}
		}
		return result;
	}

	/**
	 * List membership is not enough: the user end time must still be after now.
	 */
	public boolean isActiveOrConditionalActiveQuest() {
		if (activeQuests.contains(this) && (getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer())) {
			return true;
		}

		if (conditionalActiveQuests.contains(this) && (getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer())) {
			return true;
		}
		return false;
	}

	public boolean isActiveQuest() {
		if (activeQuests.contains(this) && (getSpecialTime(USER_END_TIME) > Utility.getCurrentEpochTimeOnServer())) {
			return true;
		}
		return false;
	}

	public boolean isUserExpiredQuest() {
		return (Utility.getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME)) > 0;
	}

	// True once the user end time has been passed by more than 100.
	public boolean isUserExpiredTimePassed() {
		return (Utility.getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME)) > 100;
	}

	/**
	 * Expired for good once now is past the user end time by more than the grace period;
	 * deltaEndTime 2 gives 7200, so a quest ending at 1000 expires after 8200.
	 */
	public boolean isActualExpiredQuest() {
		return (Utility.getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME) > getDeltaEndTime());
	}

	/**
	 * The second underscore-separated part of the id must be "01", as in le_01_x.
	 */
	public boolean isFirstSpecialQuest() {
		if (isSpecialQuest()) {
			String parts[] = id.split("_");
			if (parts != null && parts.length >= 2 && parts[1].equals("01")) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSpecialIntroPopUp() {
		return AssetHelper.getInstance(PopupDefinition.class, this.id) != null;
	}

	/**
	 * The cast holds because the field is created as a HashMap.
	 */
	public static HashMap<String, Quest> getInitializedQuestMap() {
		return ((HashMap<String, Quest>) initializedQuests);
	}

	public long getSpecialTime(String timeColumn) {
		return specialTimesMap.getValue(timeColumn);
	}

	public long getDeltaEndTime() {
		return deltaEndTime * 60 * 60;
	}

	/**
	 * Used on restore: each task's tracking is restarted, and the quest completes if every task is
	 * already done; with no tasks it completes at once.
	 */
	public void checkAndComplete() {
		boolean isActive = true;
		activateQuestTasksOnRestore();
		for (QuestTask task : this.getQuestTasks()) {
			if (!task.isCompleted()) {
				isActive = false;
			}
		}
		if (isActive) {
			this.questCompleted(false);
		}
	}

	/**
	 * Matches are collected first and completed afterwards, because questCompleted removes quests
	 * from activeQuests, and changing that list while iterating it would throw
	 * ConcurrentModificationException.
	 */
	public static void onBundleExpire(ContentBundle bundle) {
		List<Quest> quests = new ArrayList<Quest>();
		for (Quest quest : activeQuests) {
			if (quest.bundleid != null && quest.bundleid.equals(bundle.id)) {
				quests.add(quest);
			}
		}
		for (Quest quest : quests) {
			quest.questCompleted(true);
		}
	}

	public boolean isBundledQuest() {
		if (this.bundleid != null && !this.bundleid.equals("")) {
			return true;
		}
		return false;
	}

	public static boolean isQuestSystemActivated() {
		return activeQuests.size() > 0 || initializedQuests.size() > 0 || conditionalActiveQuests.size() > 0;
	}

	/**
	 * Special timing takes precedence over a bundle, so a special bundled quest reports "le".
	 */
	public String getType() {
		if (isSpecialQuest()) {
			return QuestType.LE.getName();
		} else if (isBundledQuest()) {
			return QuestType.BUNDLE.getName();
		}
		return QuestType.REGULAR.getName();
	}

	/**
	 * Requires the id to contain the locked substring; otherwise indexOf gives -1 and substring
	 * throws. The lock is found by a lower-cased id match in activeQuests or by an exact key in
	 * initializedQuests, and this method only ever sets the flag, never clears it.
	 */
	public void hasDependentLockQuest() {
		int index = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
		String prefix = id.substring(0, index);
		String lockQuestId = id.replace(prefix + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
		for (int i = 0, size = activeQuests.size(); i < size; i++) {
			if (Utilities.toLowerCase(activeQuests.get(i).id).equals(lockQuestId)) {
				questLockStatus = true;
				return;
			}
		}

		if (initializedQuests.containsKey(lockQuestId)) {
			questLockStatus = true;
		}
	}

	/**
	 * Reverses the mapping: the invisible prefix in the completed quest's id is replaced by the
	 * locked substring, and the last conditional quest whose lower-cased id contains the result is
	 * unlocked and activated. If activation succeeds, client-side task progress of the completed
	 * quest is sent to the server.
	 */
	private static void updateLockedStatusFlag(Quest quest) {
		String lockQuestId = quest.id.replace(Config.INVISIBLE_PREFIX_LOCKED_QUEST, Config.LOCKED_QUEST_SUBSTRING);
		Quest lockedDependentQuest = null;
		for (int i = 0, size = conditionalActiveQuests.size(); i < size; i++) {
			Quest conditionalQuest = conditionalActiveQuests.get(i);
			if (Utilities.toLowerCase(conditionalQuest.id).contains(lockQuestId)) {
				lockedDependentQuest = conditionalQuest;
			}
		}

		if (lockedDependentQuest != null) {
			lockedDependentQuest.questLockStatus = false;
			boolean done = lockedDependentQuest.activate(false, true, false);
			if (done) {
				for (QuestTask questTask : quest.getQuestTasks()) {
					if (done && questTask.currentQuantity > 0 && quest.isClientSideQuest()) {
						ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, questTask, null, true);
					}
				}
			}
		}
	}

	/**
	 * False only when the lock flag is set and the id contains the locked substring.
	 */
	public boolean isNotLockedQuest() {
		if (!questLockStatus) {
			return true;
		}
		return !id.contains(Config.LOCKED_QUEST_SUBSTRING);
	}

	/**
	 * Reads only the first task and refreshes its cached activity. If that activity's target is a
	 * limited-edition premium asset and premium assets are hidden, the shop category to refresh
	 * becomes the asset's category; a challenge quest's limited asset category then overrides it.
	 */
	public void refreshLEAssetCategory() {
		QuestTask task = getQuestTasks().get(0);
		IActivityTask activityTask = task.getActivityTaskType().getActivityTask(task.taskActivity);
		if (activityTask != null) {
			task.activityTask = activityTask;
			Object target = task.activityTask.getTarget();
			if (target instanceof Asset) {
				Asset asset = (Asset) target;
				if (asset.isLEPremiumAsset()) {
					if (!GameParameter.showPremiumAsset) {
						Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
					}
				}
			}
		}
		if (isChallengeQuest()) {
			Asset asset = getChallenge().getLimitedChallengeAsset();
			if (asset != null) {
				Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
			}
		}
	}

	/**
	 * Completion hook, called after the guided task group is notified and before the queue UI
	 * refresh; empty here.
	 */
	public void onQuestComplete() {
	}

	/**
	 * getName lower-cases the constant, so LE gives "le".
	 */
	public enum QuestType {
		LE, BUNDLE, REGULAR;
		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	/**
	 * Prefixes are matched case-sensitively.
	 */
	public boolean isTrailSweeperQuest() {
		if (this.id.startsWith("trail_sweeper") || id.startsWith("LE_trail_sweeper")) {
			return true;
		}
		return false;
	}

	/**
	 * The puzzle comes from the first task; null or empty tasks give null.
	 */
	public AssetPuzzle getPuzzle() {
		if (getQuestTasks() != null && getQuestTasks().size() > 0) {
			QuestTask task = getQuestTasks().get(0);
			return task.getAssetPuzzle();
		}
		return null;
	}
}
