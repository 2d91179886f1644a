/*
 * Builds the data tree for a grotto splash screen: a heading under "container" and a scroll pane
 * under "container1" whose inner container gets one item per grotto of the first challenge quest.
 * The constructor fills these keys through init. The widget work happens in apply, after
 * super.apply has built the widget: it starts the heading's streak timer and adds the grotto items
 * by reaching into the widget's children by index. scrollTo relies on the same child index 1 for
 * the scroll pane.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoItem1;
import com.draviria.animaltown.ui.uitool.views.GrottoItem2;
import com.draviria.animaltown.ui.uitool.views.GrottoSplash;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

import java.util.List;
import java.util.Random;

public class GrottoSplashData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener;
    GrottoHeadingData dataContainer00;
    public GrottoSplashData(IClickListener clickListener) {
        // The listener must exist before init runs, because init hands its click listener to the
        // heading data.
        listener = new UICreatorContainerListener(clickListener);
        init();
    }

    protected void init() {
        put("container", dataContainer00 = new GrottoHeadingData(listener.getClickListener()));
        UICreatorDataProvider.UICreatorScrollPaneData data = new UICreatorDataProvider.UICreatorScrollPaneData();
        // The scroll pane data is filled before it is stored, so the inner container exists when
        // the widget is created.
        addScrollPaneData("dataContainer101", data);
        put("container1", data);
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {
        // Only this key gets content, an empty container data under "container"; any other key
        // leaves the scroll pane data empty.
        if (key.equals("dataContainer101")) {
            UICreatorDataProvider.UICreatorContainerData dataContainer101 = new UICreatorDataProvider.UICreatorContainerData();
            scrollPaneData.put("container", dataContainer101);
        }
    }

    @Override
    public void apply(Container widget) {
        // The widget's children exist only after super.apply, and both steps below look them up by
        // index.
        super.apply(widget);
        dataContainer00.addStreakTimer();
        addGrottoLocations();
    }


    public void scrollTo(int id) {
        ChallengeGrotto challengeGrotto = AssetHelper.getChallengeGrotto(Quest.getFirstChallengeQuest().id);
        if (challengeGrotto != null) {
            // This is how many grottos the id lies past the challenge's first grotto. For example,
            // id 12 with startGrottoid 10 gives 2, so the scroll offset is scale(280) times 2; ids
            // at or before the start leave the scroll position unchanged.
            int scrollX = id - challengeGrotto.startGrottoid;
            if (scrollX > 0) {
                ScrollPane scrollPane = (ScrollPane) (((GrottoSplash) getWidget()).getChildren()).get(1);
                scrollPane.setScrollX(AssetConfig.scale(280f) * scrollX);
            }
        }
    }

    private void addGrottoLocations() {
        // If the list is null, no items are added.
        List<Grotto> grottos = AssetHelper.getGrottoForChallenge(Quest.getFirstChallengeQuest().id);
        ScrollPane layer2 = (ScrollPane) ((GrottoSplash) getWidget()).getChildren().get(1);
        Container widget = (Container) layer2.getWidget();
        // Items go into the scroll pane's first inner container in list order.
        Container container1 = (Container) widget.getChildren().get(0);
        boolean even = true;
        if (grottos != null) {
            Random random = new Random();
            // items alternate between top-padded and bottom-padded styles
            for (Grotto grotto : grottos) {
                // x and y are 0 to 9, and adding 20 later makes each scaled padding 20 to 29.
                int x = random.nextInt(10);
                int y = random.nextInt(10);
                if (even) {
                    GrottoItem1 actor = new GrottoItem1(WidgetId.GROTTO_ITEM.setSuffix(grotto.id + ""), AssetConfig.scale(1), new GrottoItem1Data(grotto, listener, this));
                    Cell<Actor> cell = container1.add(actor);
                    x += 20;
                    Cell<Actor> actorCell = cell.padLeft(AssetConfig.scale(x));
                    y += 20;
                    actorCell.padTop(AssetConfig.scale(y));
                } else {
                    GrottoItem2 actor = new GrottoItem2(WidgetId.GROTTO_ITEM.setSuffix(grotto.id + ""), AssetConfig.scale(1), new GrottoItem2Data(grotto, listener, this));
                    Cell<Actor> cell = container1.add(actor);
                    x += 20;
                    Cell<Actor> actorCell = cell.padLeft(AssetConfig.scale(x));
                    y += 20;
                    actorCell.padBottom(AssetConfig.scale(y));
                }

                // even starts true, so the first grotto uses GrottoItem1.
                even = !even;
            }
        }
    }
}
