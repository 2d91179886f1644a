/*
 * Builds a medium popup with a title, a close button and a brown panel that holds a question and
 * four option buttons, one per row. A click on an option stores that option's text, hides the
 * popup and starts one follow-up. Option one opens an email client, options two and three open the
 * help and support settings popup, and option four runs the rating reward check. The close button
 * also runs the reward check. getExtraParams then reports the stored text for analytics.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * This pop up asks the user what the issue is and routes them to email support, the help screen or the rating reward
 */
public class RatingFeedbackPopup extends PopUp {

    /**
     * Text of the last option clicked. It stays "default" if the user only closes the popup, so
     * getExtraParams would report "default" in that case.
     */
    private String optionText = "default";

    public RatingFeedbackPopup() {
        super(UiAsset.BACKGROUND_MEDIUM,  WidgetId.RATE_APP_FEEDBACK_POPUP);

        // The title sits 53 scaled units below the top of the popup and spans its full width.
        initTitleAndCloseButton(UiText.HOW_CAN_WE_HELP.getText(), (int) (getHeight() - AssetConfig.scale(53f)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.BOLD_28_WHITE, false);

        initializeContent();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void initializeContent() {
        CoreDrawable dr = UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2.getDrawable();
        // The panel is 90% of the popup width and starts at 5%, which leaves a 5% margin on each
        // side.
        dr.setTotalWidth(getWidth() * 0.90f);
        dr.setTotalHeight(getHeight() * 0.7f);

        Container background = new Container();
        background.setBackground(dr);
        background.setPosition(getWidth() * 0.05f, AssetConfig.scale(40));
        // Routes clicks on the buttons inside the panel to this popup's click method.
        background.setListener(this);
        addActor(background);

        initFeedBackContainer(background);
    }

    private void initFeedBackContainer(Container container) {
        // Each add below is followed by container.row(), so the question and the four options
        // stack top to bottom in call order.
        setQuestion(container);

        setOption(UiText.ISSUE_ONE.getText(), WidgetId.FEEDBACK_OPTION_ONE, container);
        setOption(UiText.ISSUE_TWO.getText(), WidgetId.FEEDBACK_OPTION_TWO, container);
        setOption(UiText.ISSUE_THREE.getText(), WidgetId.FEEDBACK_OPTION_THREE, container);
        setOption(UiText.ISSUE_FOUR.getText(), WidgetId.FEEDBACK_OPTION_FOUR, container);
    }

    private void setQuestion(Container container) {
        IntlLabel heading = new IntlLabel(UiText.ISSUE_QUESTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        container.add(heading).padTop(AssetConfig.scale(6)).padBottom(AssetConfig.scale(10));
        container.row();
    }

    /**
     * The optionText parameter hides the field of the same name. It only labels the button and
     * does not record a choice.
     */
    private void setOption(String optionText, WidgetId widgetId, Container container) {
        Size size = new Size((int) AssetConfig.scale(350), (int) AssetConfig.scale(47));
        container.addTextButton(size,
                UiAsset.SETTINGS_BUTTON_MIDDLE.getDrawable(), UiAsset.SETTINGS_BUTTON_MIDDLE.getDrawable(),
                widgetId, optionText,
                skin.getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN),
                Utility.getMainGame().isI18On(), false).padBottom(AssetConfig.scale(4));
        container.row();

    }


    @Override
    public void click(IWidgetId widgetId) {
        // The cast requires every id sent here to be a WidgetId. Ids that match no case are
        // ignored.
        switch ((WidgetId) widgetId) {
            case FEEDBACK_OPTION_ONE:
                optionText = UiText.ISSUE_ONE.getText();
                // The popup is hidden before the follow-up starts, in every branch.
                stash(true);
                // The subject is the email subject text, then ": ", then the chosen option, and
                // the body is empty.
                KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText() + ": " + optionText, "");
                break;
            case FEEDBACK_OPTION_TWO:
                optionText = UiText.ISSUE_TWO.getText();
                stash(true);
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
                break;
            case FEEDBACK_OPTION_THREE:
                optionText = UiText.ISSUE_THREE.getText();
                stash(true);
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
                break;
            case FEEDBACK_OPTION_FOUR:
                optionText = UiText.ISSUE_FOUR.getText();
                stash(true);
                RateAppPopupInternal.checkAndGiveReward();
                break;
            case CLOSE_BUTTON:
                stash(true);
                RateAppPopupInternal.checkAndGiveReward();
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean isTakenAction) {
        Map<String, String> args = new HashMap<String, String>();
        // When no action was taken, the map stays empty and no sub_category is sent.
        if(isTakenAction)
            args.put("sub_category", optionText);
        return args;
    }
}
