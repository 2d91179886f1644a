/*
 * A reusable yes/no popup with a title, a wrapped message next to a caller-supplied image, and two
 * buttons labelled Okay and Cancel unless other labels are given. A click on either button
 * forwards to the parent's onConfirm or onCancel when a parent is set, then stashes the popup.
 * triggerBIEvent decides whether a close payload is set and is also the flag passed to stash. The
 * constructors taking a boolean chain to the matching base constructor, which builds the layout
 * and buttons, and set the flag afterwards.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericConfirmationPopup extends PopUp implements IClickListener {

    Label promptLabel;
    IGenericConfirmationPopup parentPopup;
    /**
     * Assigned after the buttons are built, which is fine because it is only read when a button is
     * clicked.
     */
    boolean triggerBIEvent = false;
    /**
     * Default labels, used by the constructors that take no button text.
     */
    String okText = "Okay";
    String cancelText = "Cancel";

    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset titleImage, String title, String message) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        init(parentPopup, titleImage, title, message);
        addButtons();
    }

    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset titleImage, String title, String message, boolean triggerBIEvent) {
        this(parentPopup, titleImage, title, message);
        this.triggerBIEvent = triggerBIEvent;
    }

    /**
     * This constructor does not delegate to the four-argument one. That one would call addButtons
     * with the default labels before the custom labels could be assigned.
     */
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset titleImage, String title, String message, String okText , String cancelText  ) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        init(parentPopup, titleImage, title, message);
        // The labels must be set before addButtons, which reads them when creating the buttons.
        this.okText = okText;
        this.cancelText = cancelText;
        addButtons();
    }
    
    
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset titleImage, String title, String message, String okText , String cancelText , boolean triggerBIEvent ) {
        this(parentPopup,titleImage,title,message,okText,cancelText);
        this.triggerBIEvent = triggerBIEvent;
    }

    public void init(IGenericConfirmationPopup parentPopup, UiAsset titleImage, String title, String message) {
        this.parentPopup = parentPopup;

        // The title sits 52 scaled units below the top and spans the full popup width.
        initTitle(title, (int) (getHeight() - AssetConfig.scale(52)), (int) getWidth(), LabelStyleName.BOLD_32_WHITE, false);

        Container descriptionCont = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        descriptionCont.setX(AssetConfig.scale(197));
        descriptionCont.setY(AssetConfig.scale(80));
        addActor(descriptionCont);

        this.promptLabel = new IntlLabel(message,
                KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC),true);
        promptLabel.setAlignment(Align.center, Align.center);
        // Wrapping together with the fixed cell width of 250 makes long messages break onto
        // several lines.
        promptLabel.setWrap(true);

        descriptionCont.add(promptLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        // The caller's image is enlarged 1.2 times and placed at a negative x, so it overhangs the
        // popup's left edge.
        Image animalImage = new TextureAssetImage(titleImage);
        animalImage.setScale(1.2f, 1.2f);
        animalImage.setX(AssetConfig.scale(-40));
        animalImage.setY(AssetConfig.scale(80));
        addActor(animalImage);
        
    }

    public void addButtons() {
        Container buttonContainer = new Container(WidgetId.OK_CANCEL_BUTTON);
        // Both buttons share one container at x 270. The left and right paddings of 230 push them
        // apart horizontally.
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        TextButton confirmButton = (TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON,
        okText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE),true).expand()
                .bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget()).getButton();
                // The extra padding on the button's first inner cell lifts its content inside the
                // button.
                confirmButton.getCells().get(0).padBottom(AssetConfig.scale(10));

        TextButton cancelButton = (TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON,
                cancelText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE),true).expand()
                .bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton();
                cancelButton.getCells().get(0).padBottom(AssetConfig.scale(10));
        buttonContainer.setListener(this);        
        // Clicks on either button reach this popup's click method.
        buttonContainer.addListener(buttonContainer.getListener());
        addActor(buttonContainer);
    }
    /**
     * Lets a caller restyle the message after construction.
     */
    public void updateDescriptionStyle(Label.LabelStyle labelStyle) {
        promptLabel.setStyle(labelStyle);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case OKAY_BUTTON:
            // The parent is optional; with null the popup just closes.
            if (parentPopup != null) {
                parentPopup.onConfirm();
            }
            // The payload is set only when triggerBIEvent is true, and the same flag goes to
            // stash.
            if (triggerBIEvent)
                setEventPayloadOnClose("close_yes");
            stash(triggerBIEvent);
            break;
        // Mirrors the okay branch, with onCancel and the "close_no" payload.
        case CANCEL_BUTTON:
            if (parentPopup != null) {
                parentPopup.onCancel();
            }
            if (triggerBIEvent)
                setEventPayloadOnClose("close_no");
            stash(triggerBIEvent);
            break;
        }
    }
}
