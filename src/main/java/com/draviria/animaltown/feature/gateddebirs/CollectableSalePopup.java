/*
 * Shows a large sale pop-up for one collectable, looked up by id. Its title and description come
 * from the "collectable_sale_popup" definition, with "#" replaced by the collectable's name. Plans
 * named after the collectable id are sorted by display order, disabled ones are removed, and each
 * remaining plan becomes a CollectablePlanItem tile in one scrolling row. A tile's buy tap stashes
 * this pop-up through the parent it was given.
 */
package com.draviria.animaltown.feature.gateddebirs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class CollectableSalePopup extends PopUp
{

    public String collectableId;

    /**
     * The first string argument is not read; only the collectable id drives the content.
     */
    public CollectableSalePopup(String string, String collectableId)
    {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.COLLECTABLE_SALE_POPUP);
        this.collectableId = collectableId;
        initContents();
    }

    private void initContents()
    {
        Collectable collectable = AssetHelper.getCollectableById(collectableId);
        PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "collectable_sale_popup");
        // Every "#" in the title is replaced, for example "Get # now" with the name "Jam" gives
        // "Get Jam now".
        String title = popupDefinition.title.replace("#", collectable.name);

        initTitleAndCloseButton(title, (int) AssetConfig.scale(370), (int) AssetConfig.scale(750), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_34_CUSTOM_BROWN, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(5));

        Container container = new Container();
        ScrollPane scrollPane = new ScrollPane(container);
        container.top();
        // Passing false for both axes leaves scrolling enabled horizontally and vertically.
        scrollPane.setScrollingDisabled(false, false);
        add(scrollPane).width(AssetConfig.scale(680)).padLeft(AssetConfig.scale(-10)).padTop(AssetConfig.scale(10));

        List<Plan> plans = AssetHelper.getPlansWithName(collectableId);
        plans = Shop.sortExclusivePlanListByDisplayOrder(plans);
        // Sorting happens before filtering, so the remaining tiles keep their display order.
        plans = Shop.removeDisabledPlansViaDisplayOrder(plans);

        // With no plans left, the pop-up shows only the title, close button and an empty scroll
        // pane, and no description.
        if (plans != null && !plans.isEmpty())
        {
            for (Plan plan : plans)
            {
                CollectablePlanItem collectablePlanItem = new CollectablePlanItem(UiAsset.ENERGY_REFILL_TILE, plan, this);
                // All tiles go into the same container row at 170 by 220 scaled units each, so
                // several plans extend sideways inside the scroll pane.
                container.add(collectablePlanItem).width(AssetConfig.scale(170)).height(AssetConfig.scale(220));
            }
            // Starting a new row on the pop-up puts the description below the scroll pane.
            row();

            String collectableDescription = popupDefinition.description.replace("#", collectable.name);

            Label detailsLabel = new IntlLabel(collectableDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
            detailsLabel.setWrap(true);
            // centered
            detailsLabel.setAlignment(Align.center);
            add(detailsLabel).width(AssetConfig.scale(580)).padTop(AssetConfig.scale(10)).padBottom(AssetConfig.scale(50));
        }
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {

        // Only the close button is handled here, because buy taps are handled by each tile.
        case CLOSE_BUTTON:
            stash(true);
            break;
        default:
            break;
        }
    }
}
