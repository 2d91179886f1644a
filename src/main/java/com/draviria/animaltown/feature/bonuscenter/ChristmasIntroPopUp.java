/*
 * Full-screen intro pop-up for a limited-time quest. Both its close and quest-start buttons stash
 * it.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class ChristmasIntroPopUp extends PopUp{
    VerticalContainer itemContainer;
    Quest quest;
    /**
     * The layout is built right after the base pop-up is set up.
     */
    public ChristmasIntroPopUp(){
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LIMITED_TIME_QUEST_POPUP);
        initLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Close and quest start both stash the pop-up with true; any other widget id is ignored.
     */
    @Override
    public void click(IWidgetId key) {
        switch ((WidgetId) key){
            case CLOSE_BUTTON:
                stash(true);
                break;
            case QUEST_START_BUTTON:
                stash(true);
            default:
                break;

        }
    }
    public void initLayout(){
    }
}
