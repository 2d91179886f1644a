/*
 * Shows an information popup over the trail sweeper canvas: a postcard image centred in the popup,
 * a lock image centred on the postcard, caller-supplied text near the postcard's lower-left
 * corner, and a close button near the top-right. The constructor builds these in a fixed order
 * because the lock and text positions are computed from the postcard's position. addPostCard must
 * therefore run before placeLock and placeText. Clicking close stashes the popup and stops
 * inventory mode on the game stage.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class TrailSweeperInfoPopup extends PopUp {
    Label popupText;
    TextureAsset postCardAsset;
    TextureAssetImage canvasBG = null;
    TextureAssetImage lockImage = null;
    TextureAssetImage closeButton = null;
    TextureAssetImage postCard = null;

    public TrailSweeperInfoPopup(String info) {
        super(UiAsset.TRAIL_SWEEPER_CANVAS, WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        addPostCard();
        placeLock();
        placeText(info);
        placeCloseButton();
        addListener(getListener());
    }

    private void addCanvasBG() {
        canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
        float x = UiAsset.BACKGROUND_FULLSCREEN.getWidth() / 2 - UiAsset.TRAIL_SWEEPER_CANVAS.getWidth() / 2 + 4;
        float y = UiAsset.BACKGROUND_FULLSCREEN.getHeight() / 2 - UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() / 2 - 8;
        canvasBG.setPosition(x, y);
        addActor(canvasBG);
    }

    /**
     * Centres the postcard by subtracting half the texture size from half the popup size; a
     * 400-wide popup and a 200-wide image give x = 100. The asset is kept in a field so later
     * placements can read its size.
     */
    private void addPostCard() {
        postCardAsset = TextureAsset.get("ui/trailsweeper/pm_cay_image.png", false);
        postCard = new TextureAssetImage(postCardAsset);
        addActor(postCard);
        float x = getWidth() / 2 - postCardAsset.getWidth() / 2;
        float y = getHeight() / 2 - postCardAsset.getHeight() / 2;
        postCard.setPosition(x, y);
    }

    private void placeLock() {
        TextureAsset asset = TextureAsset.get("ui/trailsweeper/lock.png", false);
        lockImage = new TextureAssetImage(asset);
        addActor(lockImage);
        // Offsets from the postcard's origin by half its size minus half the lock's size, so both
        // images share a centre.
        float x = postCard.getX() + postCardAsset.getWidth() / 2 - asset.getWidth() / 2;
        float y = postCard.getY() + postCardAsset.getHeight() / 2 - asset.getHeight() / 2;
        lockImage.setPosition(x, y);
    }

    private void placeText(String info) {
        popupText = new Label(info, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        Container container = new Container();
        container.addActor(popupText);
        // Places the text one seventh of the postcard's size in from its lower-left corner; a 210
        // by 140 postcard gives an offset of 30 by 20.
        float x = postCard.getX() + postCardAsset.getWidth() / 7;
        float y = postCard.getY() + postCardAsset.getHeight() / 7;
        container.add(popupText);
        container.setPosition(x, y);
        addActor(container);
    }

    private void placeCloseButton() {
        Container container = new Container();
        // Sends the close button's clicks back to this popup's click method.
        container.setListener(this);
        container.addListener(container.getListener());
        container.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).top().right().padRight(AssetConfig.scale(12)).padTop(AssetConfig.scale(12));
        addActor(container);
        // The position is a fraction of the popup size; dividing by 1.05 puts the container at
        // about 95% of the width.
        float x = (float)(getWidth() / 1.05);
        float y = (float)(getHeight() / 1.1);
        container.setPosition(x, y);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Any widget id other than the close button is ignored.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash();
                KiwiGame.gameStage.stopInventoryMode();
                break;
            default:
                break;
        }
    }
}
