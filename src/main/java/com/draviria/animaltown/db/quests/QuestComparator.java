package com.draviria.animaltown.db.quests;

import java.util.Comparator;

//QuestComparator class is created for sorting quest on the basis of its priority. 

public class QuestComparator implements Comparator<Quest> {

     /**
      * Orders by ascending priority. Equal priorities compare as 0, so the sort keeps their
      * existing order.
      */
     @Override
     public int compare(Quest quest, Quest otherQuest) {
     
    	    if (quest.getPriority() > otherQuest.getPriority()) {
    	        return 1;
    	    } else if (quest.getPriority() < otherQuest.getPriority()) {
    	        return -1;
    	    } else {
    	        return 0;
    	    }
    	}

}
