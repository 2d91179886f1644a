/*
 * Shows a full-screen gift picker for one neighbour: a header with a return button, a close button
 * and a title, above a scroll window that holds a SocialGiftList built for that neighbour. Both
 * header buttons are turned into the base popup's close action. When the popup is deactivated, it
 * turns taps back on for the invite and gift tabs on the UI stage.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialNeighbor;

public class SocialSelectGiftPopup extends PopUp {
    
    /**
     * The neighbour that the gift list is built for; it must be set before initializeLayout runs,
     * which the constructor does.
     */
    private SocialNeighbor neighbor = null;

    public SocialSelectGiftPopup(SocialNeighbor neighbor) {
        
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_SELECT_GIFT_POPUP);
        this.neighbor = neighbor;
        setListener(this);
        initializeLayout();
    }
    
    public void initHeader() {
        Container header = new Container();
        header.setListener(this);
        header.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(-2));
        // The title sits in a GameStack as wide as the popup and is placed by setY at scale(415)
        // as a free actor, not as a cell of the header table.
        GameStack gamestack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);
        Label label = new Label("SELECT GIFT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_48_WHITE));
        label.setAlignment(Align.bottom, Align.center);
        
        gamestack.addActor(label);
        // expand on the close cell pushes it to the right edge, away from the left-aligned return
        // button.
        header.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).expand();
        gamestack.setY(AssetConfig.scale(415));
        addActor(gamestack);
        label.setText("SELECT GIFT");
        this.add(header).expand().fillX().top().padTop(AssetConfig.scale(10));
    }
    
    public void initializeLayout() {
        initHeader();
        VerticalContainer container = new VerticalContainer();
        Container scrollContainer = new Container(UiAsset.RESOURCE_SCROLL_WINDOW);
        // The gift list gets true and the neighbour, and is padded scale(20) on each side inside
        // the scroll window background.
        scrollContainer.add(new SocialGiftList(true, this.neighbor)).expand().padRight(AssetConfig.scale(20)).padLeft(AssetConfig.scale(20)).left();
        scrollContainer.size(UiAsset.RESOURCE_SCROLL_WINDOW.getWidth(), UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        System.out.println(UiAsset.RESOURCE_SCROLL_WINDOW.getWidth()+" " +(int) this.getWidth());
        container.add(scrollContainer).expand().padRight(AssetConfig.scale(20)).padLeft(AssetConfig.scale(20));
        this.add(container).expand().padBottom(AssetConfig.scale(50));
    }   
    
    @Override
    public void click(IWidgetId widgetId) {
        switch((WidgetId) widgetId) {
            case RETURN_BUTTON:
            // Return and close fall through to one case, and both pass CLOSE_BUTTON to the base
            // popup, so returning closes this popup.
            case CLOSE_BUTTON:
                {
                    super.click(WidgetId.CLOSE_BUTTON);
                    break;
                }
            default:
                super.click(widgetId);
                break;
        }
        
    }

    /** However the selection ends, the invite and gift tabs that GIFT BACK turned off take taps again. */
    @Override
    public void deactivate(boolean isAnimationEnabled) {
        // The base deactivation runs first; then each tab is looked up on the UI stage and skipped
        // when absent, so a missing tab is ignored.
        super.deactivate(isAnimationEnabled);
        for (WidgetId tab : new WidgetId[] { WidgetId.SOCIAL_INVITES, WidgetId.SOCIAL_GIFTS }) {
            Actor actor = KiwiGame.uiStage.getWidget(tab);
            if (actor != null) {
                actor.setTouchable(Touchable.enabled);
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        
    }

}
