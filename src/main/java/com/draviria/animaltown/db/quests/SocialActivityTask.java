/*
 * Describes a quest task on a social network. Its target is the social_name column, and its
 * action, a SocialActivity, is parsed lazily from social_activity. Most of its logic is the
 * starting count: neighbour tasks count existing neighbours or sent requests, and register tasks
 * check for a linked profile. Activation always succeeds, restore never does, and the other
 * callbacks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

import java.util.List;
import java.util.Locale;

@DatabaseTable(tableName = "social_activity_tasks")
public class SocialActivityTask extends BaseDaoEnabled<SocialActivityTask, Integer> implements IActivityTask<String, SocialActivityTask.SocialActivity> {

    public static String DEFAULT_TARGET = "social";

    @DatabaseField(columnName = "social_activity_task_id", id = true) private int id;
    @DatabaseField(columnName = "social_activity") private String socialActivity;
    @DatabaseField(columnName = "social_name") private String socialName;
    @DatabaseField(columnName = "count_all") private Integer countAll;

    private SocialActivity activity;


    /**
     * toString gives the lower-case name, so VISIT becomes visit. It uses the English locale so
     * that case mapping does not depend on the device setting.
     */
    public enum SocialActivity{
        VISIT,
        INVITE,
        GIFT,
        COLLECT,
        NEIGHBOR,
        REGISTER;

        @Override
        public String toString() {
            return super.toString().toLowerCase(Locale.ENGLISH);
        }

    }

    @Override
    public String getTarget() {
          return socialName;
    }

    /**
     * Parsed once and cached; an unknown name throws from valueOf.
     */
    public SocialActivity getSocialActivity() {
        if (activity == null) {
            activity = SocialActivity.valueOf(Utility.toUpperCase(socialActivity));
        }
        return activity;
    }


    @Override
    public SocialActivity getAction() { return getSocialActivity(); }

    @Override
    public QuestTask.TaskMap<String, SocialActivity> getNewTaskMap() {
        return new QuestTask.TaskMap<String, SocialActivity>();
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask task) {
        return false;
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity) {
        if(SocialActivity.VISIT.equals(getAction())){
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
        return activate(type,quantity);
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onReturningHome() {
    }

    @Override
    public void onFinish(int score) {
    }

    @Override
    public void onComplete(ActivityTaskType type) {
        if(SocialActivity.VISIT.equals(getAction())){
        }
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        // Neighbour counting applies only when count_all is set and positive. Otherwise a NEIGHBOR
        // task falls through to the end and returns 0.
        if(countAll!=null&&countAll>0 && SocialActivity.NEIGHBOR.equals(getAction())){
            String target = getTarget();
            // The generic target "social" counts every neighbour across all networks.
            if(target.equals("social")){
               return SocialNeighbor.getNeighborSize();
            }
            else if(target.equalsIgnoreCase(SocialNetworkName.FACEBOOK.toString())){
                int count = 0;
                for(PendingSocialNeighbor req : PendingSocialNeighbor.neighborRequestsSent){
                    if(req.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.toString())){
                        count++;
                    }
                }
                return count;
            }
            else{
                // Any other target is taken as a network user id. It gives 1 if a neighbour with
                // that id already exists; otherwise it drops through and returns 0.
                List<SocialNeighbor> neighbors = SocialNeighbor.getAllNeighbors();
                for(SocialNeighbor neighbor: neighbors){
                    if(neighbor.networkUserId.equals(target)){
                        return 1;
                    }
                }
            }
        }
        if(SocialActivity.REGISTER.equals(getAction())){
            // A register task counts 1 when the user already has a profile for the network named
            // by the target.
            if(User.socialProfiles.get(SocialNetworkSource.get(getTarget()))!=null){
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getTargetId() {
        return socialName;
    }

}
