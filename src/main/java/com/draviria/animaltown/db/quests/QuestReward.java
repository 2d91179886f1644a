/*
 * Maps a quest_rewards row through ORMLite, linking a quest to a resource and the quantity it
 * grants. getResource reloads the linked resource before resolving it, and getMD5HashString
 * supplies the value the verifiable base class works from.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends VerifiableDaoEnabled<QuestReward, Integer> {
    @DatabaseField(columnName = "quest_reward_id", id = true) public int id;
    @DatabaseField(columnName = "quest_id", foreign = true) private Quest quest;

    @DatabaseField(foreign=true) private DbResource resource;
    @DatabaseField public int quantity;

    public QuestReward(){

    }

    public QuestReward(int id, Quest quest, DbResource resource, int quantity){
        this.id = id;
        this.quest = quest;
        this.resource = resource;
        this.quantity = quantity;

    }

    /**
     * Replaces the foreign resource, which ORMLite loads with little more than its id, with the
     * full record from AssetHelper, then looks the resource up by that id; the field changes as a
     * side effect and must not be null.
     */
    public DbResource.Resource getResource() {
        this.resource = AssetHelper.getDbResource(this.resource.id);
        return DbResource.findByResourceId(resource.id);
    }

    @Override
    public String getMD5HashString() {
        return id + quest.id + resource.id + quantity;
    }
}
