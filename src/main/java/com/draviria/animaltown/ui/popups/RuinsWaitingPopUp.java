/*
 * Tells the player a ruin is not yet ready to explore: the title is the ruin asset's name in upper
 * case, and the body pairs its market image with a fixed message and an OK button. The popup
 * registers itself as click listener; OK and close both stash it, and fling events are left
 * unconsumed.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.RuinAnimationActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.IFlingListener;

public class RuinsWaitingPopUp extends PopUp implements IClickListener, IFlingListener
{
    private RuinAnimationActor actor;
    public RuinsWaitingPopUp(RuinAnimationActor actor)
    {
        // Built entirely in the constructor: the title goes first, then initializeLayout adds the
        // body and the OK button.
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LOCKED_ASSET_POPUP);
        this.actor = actor;

        initTitleAndCloseButton(StringUtils.toUpperCase(actor.userAsset.getAsset().name), (int)(getHeight()-AssetConfig.scale(57)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
        initializeLayout();
    }

    private void initializeLayout()
    {
        // Brown inset panel offset 45 and 75 scaled units from the popup's lower-left corner.
        Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
        container.setX(AssetConfig.scale(45));
        container.setY(AssetConfig.scale(75));
        addActor(container);

        // The image box is square, 180 scaled units on each side, holding the market texture with
        // the default market asset as fallback.
        float imageHeight = AssetConfig.scale(180);
        VerticalContainer verticalContainer = new VerticalContainer((int)imageHeight, (int)imageHeight);
        verticalContainer.add(new TextureAssetImage(actor.userAsset.getAsset().getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true)).center();
        verticalContainer.setX(AssetConfig.scale(4));
        verticalContainer.setY(30);

        String textMsg = "Complete more quests to gain more experience before you are ready to explore!";
        Label label = new Label(textMsg, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
        label.setWrap(true);
        // The left padding of 195 keeps the wrapped 250-wide text clear of the image box, which is
        // added as a free actor at x 4.
        container.add(label).top().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(195)).width(AssetConfig.scale(250));

        container.addActor(verticalContainer);

        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).padBottom(AssetConfig.scale(17)).padRight(AssetConfig.scale(20));
        // Routes clicks and fling events from this popup to its own handlers below.
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        switch ((WidgetId)widgetId) {
            case YES_BUTTON:
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    public void focus()
    {}

    @Override
    public void unfocus()
    {}

    /**
     * Returning false leaves the fling for other listeners.
     */
    @Override
    public boolean fling(float velocityX, float velocityY)
    {
        return false;
    }
}
