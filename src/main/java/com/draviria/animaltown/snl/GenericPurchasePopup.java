/*
 * Shows a purchase popup whose title, description, cost resource and quantity come from the
 * PopupDefinition named after its widget id. The buy button either opens a JamPopup when the user
 * lacks the resource, or deducts the cost, reports it to the server and closes the popup. The
 * close button closes this popup and also any parent popup given at construction.
 */
package com.draviria.animaltown.snl;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

public class GenericPurchasePopup extends PopUp {

    /**
     * Optional popup that stash closes together with this one.
     */
    PopUp parent = null;
    PopupDefinition popDef;

    public GenericPurchasePopup(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        // The definition is loaded before initializeLayout runs, since the layout reads popDef
        // throughout.
        popDef= AssetHelper.getInstance(PopupDefinition.class, widgetId.name());
        initializeLayout();
    }

    /**
     * Sets parent after the one-argument constructor has already built the layout.
     */
    public GenericPurchasePopup(WidgetId widgetId, PopUp parent) {
        this(widgetId);
        this.parent = parent;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Lays out the title, a bordered description box, a close button and a purchase button; both
     * buttons report back to click, since this popup is their listener.
     */
    public void initializeLayout() {

        IntlLabel title = new IntlLabel(popDef.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true);
        add(title).expand().top().padTop(AssetConfig.scale(10));

        Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        container.setX(AssetConfig.scale(50));
        container.setY(AssetConfig.scale(80));
        addActor(container);

        IntlLabel label = new IntlLabel(popDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
        label.setAlignment(Align.center);
        container.add(label).width(AssetConfig.scale(400));
        label.setWrap(true);
        row();

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
        TextButton.TextButtonStyle subLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);

        // A negative top padding of 130 pulls the close button upward.
        addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(-130));

        // The main label shows the required resource quantity and the sub button shows the
        // localized buy text, each preceded by spaces.
        CompositeButton compositeButton = new CompositeButton(UiAsset.BUTTON_LARGE, labelStyle, DbResource.getButtonImage(popDef.getResource()), subLabelStyle, WidgetId.PURCHASE_GAME, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "    " + popDef.getResourceQuantity(), "  " + UiText.BUY.getText(), this);

        compositeButton.getSubButtonCell().padLeft(AssetConfig.scale(20));
        compositeButton.getMainLabelCell().center().expand().padRight(AssetConfig.scale(20));
        compositeButton.setTouchable(Touchable.enabled);
        compositeButton.setListener(this);
        compositeButton.addListener(compositeButton.getListener());

        add(new TransformableContainer(compositeButton)).expand().bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(8)).expand();
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case PURCHASE_GAME:
                // Affordability check: holding 5 of the resource against a quantity of 10 opens
                // the JamPopup for that shortfall, and nothing is spent.
                if (User.getResourceCount(popDef.getResource()) < popDef.getResourceQuantity()) {
                    JamPopup.show(null, popDef.getResource(), popDef.getResourceQuantity(), JamPopup.JamPopupSource.SNL, "", "");
                } else {
                    // The difference map gets the negated cost, so a quantity of 10 is recorded as
                    // -10; the same map goes to the server action and then to the local resource
                    // count.
                    Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
                    map.put(popDef.getResource(), -popDef.getResourceQuantity());
                    Map<String, String> extraParams = new HashMap<String, String>();
                    extraParams.put("category", "minigame");
                    extraParams.put("minigame_id", "snl");
                    extraParams.put("minigame_source", "buy");
                    extraParams.put("activity_type", "invest");
                    ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, map, "invest", extraParams, true);
                    User.updateResourceCount(map);
                    // super.stash closes only this popup and leaves parent open, unlike the close
                    // button, which goes through the override.
                    super.stash(true);
                }
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void stash(boolean b) {
        super.stash(true);
        if(parent!=null){
            parent.stash(true);
        }
    }
}
