/*
 * Drives a power-up widget made of a tappable image button, a details area with a description and
 * a buy button, and a count badge. The instance is its own click listener. A tap on the image with
 * suffix "container2" uses one power-up, but only if at least one is owned and the handler reports
 * none in use. Any other OKAY_BUTTON tap buys one. Both paths then refresh the image's
 * touchability and the badge. Using updates the user's collectable count locally, reports it to
 * the server and passes the power to the PowerUpHandler. Buying checks the max count and the
 * resource balance.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

import java.util.HashMap;
import java.util.Map;

public class PowerUpWidgetData extends UICreatorDataProvider.UICreatorContainerData {
    private BoostButtonData dataBoostButton011;
    private UICreatorContainerListener listener;
    private PowerUp power;
    private PowerUpHandler powerUpHandler;


    public PowerUpWidgetData(PowerUp data, PowerUpHandler powerUpHandler) {
        // The listener wraps this object, so taps on the children reach click below.
        listener = new UICreatorContainerListener(this);
        this.power = data;
        this.powerUpHandler = powerUpHandler;
        init();
    }

    protected void init() {
        UICreatorDataProvider.UICreatorButtonData dataContainer2 = new UICreatorDataProvider.UICreatorButtonData();
        dataContainer2.buttonText = "";
        dataContainer2.clickListener = listener;
        put("container2", dataContainer2);
        UICreatorDataProvider.UICreatorContainerData detailsContainer = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData dataTextLabel012 = new UICreatorDataProvider.UICreatorLabelData();
        dataTextLabel012.text = "Reveal a tile";
        detailsContainer.put("TextLabel", dataTextLabel012);
        // power must be non-null here, since the buy button takes its cost and resource.
        dataBoostButton011 = new BoostButtonData(this, power.getCost(), power.getResource());
        detailsContainer.put("boostButton", dataBoostButton011);
        put("Details", detailsContainer);

        UICreatorDataProvider.UICreatorContainerData container = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData dataLabel = new UICreatorDataProvider.UICreatorLabelData();
        // checkAndAddGlow replaces this text with the real count whenever the count is above zero.
        dataLabel.text = "10";
        container.put("label", dataLabel);
        put("container", container);

    }


    public PowerUp getPowerUp() {
        return power;
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        // The widget must exist before refreshBeforeUse, which reads its children by index.
        refreshBeforeUse();
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetId1 = (WidgetId) widgetId;
        switch (widgetId1) {
            case OKAY_BUTTON:
                // The suffix tells the image button apart from the buy button; any other suffix is
                // treated as a buy, and other widget ids are ignored.
                if (widgetId1.getSuffix().equalsIgnoreCase("container2")) {
                    if (power.getCount() > 0 && !powerUpHandler.isAnyPowerUpInUse()) {
                        usePowerUp();
                    }
                } else {
                    buyPowerUp();
                }
                // This runs after both paths, so the badge and touchability follow the new count.
                checkAndAddGlow(power);
                break;
        }
    }

    private void usePowerUp() {
        String id = power.getCollectableId();
        int collectableCount = User.getCollectableCount(id);
        // For example, a count of 3 becomes 2. The server gets a delta of -1 with the new total 2,
        // and the local map is updated straight away without waiting for a reply.
        collectableCount--;
        Map<String, String> attributes = new HashMap<String, String>(1);
        // The challenge quest id is sent under the field_3 attribute.
        attributes.put("field_3", Quest.getFirstChallengeQuest().id);
        ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, id, -1, collectableCount, null, true, attributes);
        User.getCollectables().put(id, collectableCount);
        powerUpHandler.handlePowerUp(power);
    }

    private void buyPowerUp() {
        Map<DbResource.Resource, Integer> deltaMap = User.getNewResourceDifferenceMap();
        DbResource.Resource resource = power.getResource();
        int cost = power.getCost();
        // A power with no resource cannot be bought.
        if(resource == null)
            return;

        if (AssetHelper.getCollectableById(power.getCollectableId()) != null) {
            int userCount = User.getCollectableCount(power.getCollectableId());
            int maxCount = AssetHelper.getCollectableById(power.getCollectableId()).maxCount;
            // At or above maxCount the tap does nothing, and no popup is shown.
            boolean canGain = userCount < maxCount;
            if (canGain) {
                int userCoinBalance = User.getResourceCount(resource);
                if (userCoinBalance >= cost) {
                    // The cost is stored as a negative delta; a cost of 50 gives -50 for that
                    // resource.
                    deltaMap.put(resource, -cost);
                    User.getCollectableCount(power.getCollectableId());
                    Map<String, String> attributes = new HashMap<String, String>();
                    // The challenge attributes are added only when a challenge quest exists; mode
                    // and activity_type are always sent.
                    if (Quest.getFirstChallengeQuest() != null) {
                        attributes.put("category", "challenge");
                        attributes.put("minigame_id", "team");
                        attributes.put("item_type_3", "pearl_diver");
                        attributes.put("position", Quest.getFirstChallengeQuest().id);
                        attributes.put("item_type_5", power.getCollectableId());
                    }
                    attributes.put("mode", "purchased");
                    attributes.put("activity_type", "invest");
                    // One collectable is added with the same delta map, then updateResourceCount
                    // applies the deduction.
                    User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(power.getCollectableId()), 1, true, deltaMap, attributes);
                    User.updateResourceCount(deltaMap);
                } else {
                    // When the balance is short, the popup is shown with the resource and the
                    // missing cost.
                    JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.PEARL_DIVING, "", "");
                }
            }
        }
    }



    public void refreshBeforeUse() {
        // The badge is hidden first; checkAndAddGlow shows it again when the count is positive.
        getBoostQuantityContainer().setVisible(false);
        if (power != null) {
            CoreDrawable image = UICreatorContainer.getBg(power.getImageName());
            // The power's image is sized to 63 by 62 scaled units and becomes the button's up
            // drawable.
            image.setTotalWidth(AssetConfig.scale(63));
            image.setTotalHeight(AssetConfig.scale(62));
            String font = "normal_14.fnt";
            TextButton.TextButtonStyle style = UICreatorContainer.getTextButtonStyleByName(font);
            style.up = image;
            getImageContainer().getButton().setStyle(style);
            // Only a CustomDisablingTextButton also gets the image as its disabled look.
            if((getImageContainer().getButton()) instanceof CustomDisablingTextButton)
                ((CustomDisablingTextButton)(getImageContainer().getButton())).updateDisabledImage(new Image(image), 0, 0);
            getDescriptionLabel().setText(power.getDescription(), false, false);
            checkAndAddGlow(power);
        }
    }


    /**
     * With a count above zero the image is touchable, white-tinted and shows the count on the
     * badge. With zero or less it is untouchable, dark gray and the badge is hidden.
     */
    private void checkAndAddGlow(PowerUp powerData) {
        int count = powerData.getCount();
        if (count > 0) {
            getImageContainer().getButton().setTouchable(Touchable.enabled);
            getImageContainer().setColor(Color.WHITE);
            if (!getBoostQuantityContainer().isVisible()) {
                getBoostQuantityContainer().setVisible(true);
            }
            getBoostQuantityLabel().setText(count + "", false, false);
        } else {
            getImageContainer().getButton().setTouchable(Touchable.disabled);
            getImageContainer().setColor(Color.DARK_GRAY);
            getBoostQuantityContainer().setVisible(false);
        }
    }

    /**
     * Child layout: 0 is the image button, 1 the details container and 2 the count badge.
     */
    private TransformableButton getImageContainer() {
        return (TransformableButton)(getWidget().getChildren().get(0));
    }

    private Container getDetailsContainer() {
        return (Container)(getWidget().getChildren().get(1));
    }

    private Container getBoostQuantityContainer() {
        return (Container)(getWidget().getChildren().get(2));
    }

    private IntlLabel getBoostQuantityLabel() {
        return (IntlLabel)getBoostQuantityContainer().getChildren().get(0);
    }
    private IntlLabel getDescriptionLabel() {
        return (IntlLabel)getDetailsContainer().getChildren().get(0);
    }

    private TransformableButton getBuyButtonContainer() {
        // The buy button is the first child of the details container's second child, and its price
        // label is that button's child 2.
        return (TransformableButton)((Container) getDetailsContainer().getChildren().get(1)).getChildren().get(0);
    }
    private IntlLabel getBuyPriceLabel() {
        return (IntlLabel)getBuyButtonContainer().getChildren().get(2);
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {}

    /**
     * Implemented by the screen that owns the power-ups: it applies a used power-up and reports
     * whether one is already active.
     */
    public interface PowerUpHandler {
         void handlePowerUp(PowerUp power);
        boolean isAnyPowerUpInUse();
    }

}
