/*
 * Shows a connection-error popup whose title, prompt and single button change with the error kind
 * held in connectionErrorType. The constructor lays out the title, a prompt panel, an announcer
 * image and the button. It keeps references to the title, the prompt and the button's TextButton,
 * so updateConnectionErrorType can rewrite their text later. For network and no-response errors,
 * clicking the button greys it out and resumes the server sync manager. For improper-response and
 * multi-device errors, clicking hides the popup and exits the game. activate and every type update
 * make the button clickable again, and the back key is ignored.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.HashMap;
import java.util.Map;

public class ConnectionErrorPopup extends PopUp implements IClickListener {

    /**
     * Read by click and getExtraParams and replaced by updateConnectionErrorType, so the button's
     * behaviour always follows the latest type.
     */
    public ConnectionErrorType connectionErrorType;
    private Label title;
    private Label promptLabel;
    private TextButton mainButton;
    /**
     * Set true when a retry starts; nothing in this class sets it back to false, so callers reset
     * it through setRetrying.
     */
    private boolean isRetrying = false;

    public ConnectionErrorPopup(ConnectionErrorType type) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);

        connectionErrorType = type;
        // Places the title 53 scaled units below the popup's top edge across its full width. The
        // label is then fetched back by the POPUP_TITLE name so its text can be replaced for each
        // error type.
        title = (Label) initTitle(UiText.CONNECTION_ERROR.getText(), (int) ((int) getHeight() - AssetConfig.scale(53)), (int) getWidth(), LabelStyleName.CONNECTION_ERROR_POPUP_TITLE, false).findActor(POPUP_TITLE);
        Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        container.setX(AssetConfig.scale(193));
        container.setY(AssetConfig.scale(80));
        addActor(container);
        promptLabel = new Label(UiText.POPUP_NETWORK_ERROR_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // The minimum width keeps a margin of 50 scaled units inside the panel, so the wrapped
        // prompt stays clear of the panel's edges.
        container.add(promptLabel).minWidth((int)container.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));

        Image anouncer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        anouncer.setScaleX(0.9f);
        anouncer.setScaleY(0.9f);
        anouncer.setX(-AssetConfig.scale(25));
        anouncer.setY(AssetConfig.scale(45));
        addActor(anouncer);

        Container buttonContainer = new Container();
        // The button container forwards its clicks to this popup, which is how the main button
        // reaches click.
        buttonContainer.setListener(this);
        Cell buttonCell = buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CONNECTION_ERROR_MAIN_BUTTON,
                UiText.RETRY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON), true).center();
        // Unwraps the TextButton held by the TransformableButton in the cell, so its text and
        // touchability can be changed later.
        mainButton = (TextButton) ((TransformableButton)buttonCell.getWidget()).getButton();
        // Adds 10 scaled units of bottom padding to the first cell inside the button, which lifts
        // its content.
        mainButton.getCells().get(0).padBottom(AssetConfig.scale(10));
        
        // A left padding of the announcer's width less 90 scaled units pushes the button to the
        // right of the announcer image.
        add(buttonContainer).bottom().expand().padBottom(AssetConfig.scale(22)).padLeft(UiAsset.ABANDON_TASK_ANNOUNCER.getWidth() - AssetConfig.scale(90));

        // This runs last because it writes to mainButton, title and promptLabel, which must all
        // exist first. It also replaces the default title and button text set above.
        updateConnectionErrorType(type);
    }

    @Override
    public boolean activate() {
        // Re-enables a button left disabled by an earlier retry each time the popup is shown
        // again.
        enableMainButton();
        return super.activate();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CONNECTION_ERROR_MAIN_BUTTON :
                // With NETWORK, for example, the button fades to 0.3 alpha and stops taking
                // touches, the sync manager resumes, and the popup stays up with isRetrying true.
                if (connectionErrorType == ConnectionErrorType.NETWORK || connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
                    disableMainButton();
                    KiwiGame.serverSyncManager.resume(true);
                    setRetrying(true);
                }
                else if (connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE || connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
                    // The popup is hidden through the network monitor before the exit thread
                    // starts. Any type outside these four does nothing on click.
                    KiwiGame.networkMonitor.hideConnectionErrorPopup();
                    KiwiGame.startExitThread();
                }
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean fromLeave)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (connectionErrorType != null)
        {
            // Stores the enum constant's name, such as NETWORK, under sub_category. A null type
            // yields an empty map.
            params.put("sub_category", connectionErrorType.name());
        }

        return params;
    }

    public void enableMainButton() {
        mainButton.setTouchable(Touchable.enabled);
        // Fades the button back to full opacity over 0.05 seconds.
        mainButton.addAction(Actions.fadeIn(0.05f));
    }

    public void disableMainButton() {
        mainButton.setTouchable(Touchable.disabled);
        // Fades the button to 0.3 alpha over 0.05 seconds while it ignores touches.
        mainButton.addAction(Actions.alpha(0.3f, 0.05f));
    }

    public void updateConnectionErrorType(ConnectionErrorType type) {
        connectionErrorType = type;
        // Both server cases share the server title and differ only in the button text and, for
        // multi-device, the prompt. A type that matches no branch is still stored but keeps the
        // previous texts.
        if (type == ConnectionErrorType.SERVER_NO_RESPONSE) {
            title.setText((UiText.POPUP_SERVER_ERROR_TITLE.getText()));
            mainButton.setText(UiText.RETRY.getText());
            promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
        }
        else if (type == ConnectionErrorType.NETWORK) {
            title.setText(UiText.POPUP_NETWORK_ERROR_TITLE.getText());
            mainButton.setText(UiText.RETRY.getText());
            promptLabel.setText(UiText.POPUP_NETWORK_ERROR_DESC.getText());
        }
        else if (type == ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
            title.setText((UiText.POPUP_SERVER_ERROR_TITLE.getText()));
            mainButton.setText(UiText.EXIT.getText());
            promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
        }
        else if (type == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
            title.setText((UiText.POPUP_SERVER_ERROR_TITLE.getText()));
            mainButton.setText(UiText.EXIT.getText());
            promptLabel.setText(UiText.MULTI_DEVICE_CONNECTION_DESC.getText());
        }
        // Runs for every type, so an update after a retry makes the button clickable again.
        enableMainButton();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the small brown panel and the mid-size button textures as required by this
        // popup.
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }

    public boolean isRetrying() {
        return isRetrying;
    }

    public void setRetrying(boolean retrying) {
        isRetrying = retrying;
    }

    @Override
    public void onBackPressed() {
        // Prevent Android from closing the popup
    }
}
