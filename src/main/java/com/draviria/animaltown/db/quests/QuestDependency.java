/*
 * Database row linking a quest id to the id of a quest it depends on; both are held as plain
 * strings.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer> {

    /**
     * Public constant so the annotation below and any query code share one column name.
     */
    public static final String DEPENDS_ON_QUEST_ID_COL = "dependson_quest_id";
    
    @DatabaseField(id = true)
    public int                  id;
    
    @DatabaseField(columnName = "quest_id")
    public String               quest;
    
    @DatabaseField(columnName = DEPENDS_ON_QUEST_ID_COL)
    private String              dependsonQuest;
    
    @DatabaseField
    private int version;
    
    /**
     * ORMLite needs a no-argument constructor to build rows.
     */
    public QuestDependency() {

    }

    public QuestDependency(int _id, String _quest, String _dependsonQuest) {
        id = _id;
        quest = _quest;
        dependsonQuest = _dependsonQuest;
    }

    public String getDependsOnQuestId() {
        return dependsonQuest;
    }
    
}
