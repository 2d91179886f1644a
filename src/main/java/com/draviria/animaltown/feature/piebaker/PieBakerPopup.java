/*
 * Builds and runs the pie baker popup: a left panel with the energy bar, its refill timer and a
 * two-column grid of upgrade items, and a right panel with the pie plate, the pie count, the
 * pies-per-second labels and the temporary boost banners. A single instance is kept in a static
 * field, and several widgets are static so other classes can update them without a reference. Each
 * frame, act refreshes the counters while the quest is active and hides the popup otherwise. Boost
 * banners are shown by the restart methods and removed by their timers' endTimer callbacks.
 * disposeOnFinish clears the statics so the next getInstance builds a fresh popup.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieBakerPopup extends PieBakerPopupInterface {
    public VerticalContainer boostContainer;
    Container cherryBoostContainer;
    Label cherryBoostLabel;
    TimerLabel cherryBoostTimerLabel;
    Container energyBoostContainer;
    Label energyBoostLabel;
    TimerLabel energyBoostTimerLabel;
    public static Container glowContainer;
    public Container headings;
    public Container leftContainer;
    public Container energyContainer;
    public Container timerContainer;
    public VerticalContainer rightContainer;
    Label pieCountLabel;
    Label piePerSecLabel;
    Label counter;
    /**
     * Scaled once, when the class loads, through AssetConfig.scale.
     */
    public static int PIE_BAKER_LEFT_CONTAINER_WIDTH = (int) AssetConfig.scale(320);
    public static int PIE_BAKER_LEFT_CONTAINER_HEIGHT = (int) AssetConfig.scale(840);
    private static PieBakerPopup instance;
    /**
     * Cached popup definition. Its description holds the popup's display strings, separated by
     * colons.
     */
    private static PopupDefinition myDef;
    private static String piesText;
    private static String toolTipText;
    private static String perSecText;
    private static Label progressBarLabel;
    /**
     * Static so updateProgressBar can run without an instance. It is null until a popup is built
     * and again after disposeOnFinish.
     */
    public static ProgressBar mainProgressBar;

    /**
     * Set only when the close button is clicked, and reported by getExtraParams on close; it stays
     * 0 until then.
     */
    long timeOnPopup = 0L;

    public PieBakerPopup() {
        super(UiAsset.PIE_BAKER_BG, WidgetId.PIE_BAKER_POPUP);
        // Loads the display strings first, because the panels below read them.
        getPopupDef();
        PieBakerProperties.initialize(PieBakerActor.getPieBakerAssetId());
        PieBakerActor.resetCherry();
        // Resets the cherry position shared on PiePlate to -1 for each new popup.
        PiePlate.cherryX = -1;
        PiePlate.cherryY = -1;

        String assetPath = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue() + "bg.png";
        String defaultAssetPath = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue() + "bg.png";


        // Uses the configured background path, with the default directory as a second asset.
        TextureAssetImage backgroundImage = new TextureAssetImage(TextureAsset.get(assetPath, false),TextureAsset.get(defaultAssetPath, false),true);

        this.addActor(backgroundImage);
        // Assigned before the panels are built, so getInstance returns this object even while
        // construction is still running.
        instance = this;
        PieBakerActor.upgradeItemList = null;
        // Order matters: the left panel creates leftContainer and energyContainer before the timer
        // is attached, and the right panel creates boostContainer, which the restart methods and
        // last-session boosts need.
        initializeLeftPanel();
        initializeRightPanel();
        initializeLayout();

        // Runs only after every panel exists, so last-session boosts have containers to go into.
        if (PieCalculator.boostFromLastSession) {
            PieBakerActor.addLastSessionBoostContainers();
        }
    }

    /**
     * Runs the query only once, but re-splits the description on every call. The description must
     * have at least four colon-separated parts, or the indexing throws.
     */
    public static PopupDefinition getPopupDef() {
        if (myDef == null) {
            myDef = PopupDefinition.queryByName(WidgetId.PIE_BAKER_POPUP.getName() + "2");
        }
        String parts[] = myDef.description.split(":");
        piesText = parts[0];
        // Writes the inherited static that getPiesPerSecondText returns, so that getter is empty
        // until this method has run.
        piesPerSecondText = parts[1];
        toolTipText = parts[2];
        perSecText = parts[3];
        return myDef;
    }

    public static String getPiesText() {
        // Calls getPopupDef so the text is loaded even when no popup has been built yet.
        getPopupDef();
        return piesText;
    }

    public static String getToolTipText() {
        getPopupDef();
        return toolTipText;
    }

    /**
     * Lazy singleton, with no synchronization.
     */
    public static PieBakerPopup getInstance() {
        if (instance == null) {
            instance = new PieBakerPopup();
        }
        return instance;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeLayout() {
        headings = new Container();
        // Registers the popup as the listener, so the close button is routed to click with
        // CLOSE_BUTTON.
        headings.setListener(this);
        headings.addListener(headings.getListener());
        Label headingLabel = new Label(UiText.PIE_BAKER_UPGRADES.getText(),
                KiwiGame.getSkin().get(LabelStyleName.BOLD_22_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        headings.add(headingLabel).expand().left().padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(-20));
        headings.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(10));
        headings.setX(AssetConfig.scale(10));
        headings.setY(AssetConfig.scale(420));
        headings.setSize(AssetConfig.scale(775), AssetConfig.scale(40));
        addActor(headings);
    }

    private void initializeLeftPanel() {
        leftContainer = new Container(PIE_BAKER_LEFT_CONTAINER_WIDTH, PIE_BAKER_LEFT_CONTAINER_HEIGHT);
        addEnergyProgressBar();
        reInitializeProgressBar();
        initializeEnergyTimer();
        this.row();
        List<UpgradeItem> upgradeItems = PieBakerActor.getUpgradeItemList();
        // Upgrade items start 315 scaled units above the container origin and move down one row
        // per pair.
        int currentX = (int) leftContainer.getX();
        int currentY = (int) (leftContainer.getY() + AssetConfig.scale(315));
        int index = 1;
        // Items are laid out two per row
        for (UpgradeItem upgradeItem : upgradeItems) {
            upgradeItem.initializeLayout();
            upgradeItem.setX(currentX);
            upgradeItem.setY(currentY);
            leftContainer.addActor(upgradeItem);
            index++;
            if (index % 2 == 0) {
                currentX += upgradeItem.getWidth();
            } else {
                currentX -= upgradeItem.getWidth();
                currentY -= upgradeItem.getHeight();
            }
        }
        this.add(leftContainer).expand().left().padLeft(AssetConfig.scale(5));
    }

    /**
     * Needs energyContainer, so it must run after addEnergyProgressBar.
     */
    private void initializeEnergyTimer() {
        timerContainer = new Container();
        // Starts empty; act fills it from the energy system's timer text.
        counter = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
        Label timerLabel = new Label("More in ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        timerContainer.add(timerLabel);
        timerContainer.add(counter).minWidth(AssetConfig.scale(30));
        timerContainer.setX(AssetConfig.scale(60));
        timerContainer.setY(AssetConfig.scale(10));
        energyContainer.addActor(timerContainer);
        // The plus button uses GROTTO_ENERGY_PROGRESS_BAR, and click handles that id the same way
        // as a tap on the bar.
        energyContainer.addButton(UiAsset.ENERGY_PLUS, WidgetId.GROTTO_ENERGY_PROGRESS_BAR).padLeft(AssetConfig.scale(320)).padBottom(AssetConfig.scale(54));
    }

    private void initializeRightPanel() {
        rightContainer = new VerticalContainer();
        rightContainer.setX(AssetConfig.scale(320));
        rightContainer.setY(AssetConfig.scale(-150));
        rightContainer.setSize(AssetConfig.scale(500), AssetConfig.scale(800));
        // The glow container is placed inside rightContainer and starts hidden.
        glowContainer = addGlowImage(rightContainer.getX(), rightContainer.getY(), rightContainer.getWidth(), rightContainer.getHeight(),1,rightContainer);
        Container dummyContainer = new Container(WidgetId.DUMMY_CONTAINER,AssetConfig.scale(1),AssetConfig.scale(1));
        glowContainer.add(dummyContainer);
        glowContainer.add(dummyContainer);
        // Children are stacked vertically: the plate, then the count label, then the per-second
        // label.
        rightContainer.add(new PiePlate());
        addPieCountLabel();
        addPiePerSecLabel();
        initializeBoostContainers();
        addActor(rightContainer);
    }

    private void initializeBoostContainers() {
        boostContainer = new VerticalContainer();

        /* BOOST CONTAINER INIT*/
        cherryBoostContainer = new Container(UiAsset.PIE_BOOST_BG);
        Label.LabelStyle textStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_BLACK.getName(), Label.LabelStyle.class);
        // Combines the definition title, the cherry boost value and the per-second text; the timer
        // label below shows the remaining time.
        cherryBoostLabel = new Label(getPopupDef().title + "\n" + PieBakerProperties.cherryBoostValue + " " + perSecText + " for ", textStyle);
        cherryBoostLabel.setWrap(true);
        cherryBoostLabel.setAlignment(Align.center);
        // The end time given here is only an initial value; restartCherryBoostTimer replaces it
        // when the boost actually starts.
        cherryBoostTimerLabel = new TimerLabel(Utility.getCurrentEpochTimeOnServer() + 900, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK), new CheeryBoostTimer());
        cherryBoostContainer.add(cherryBoostLabel).minWidth(AssetConfig.scale(140));
        cherryBoostContainer.row();
        cherryBoostContainer.add(cherryBoostTimerLabel).minWidth(AssetConfig.scale(30)).padBottom(AssetConfig.scale(10));

        energyBoostContainer = new Container(UiAsset.PIE_BOOST_BG);
        energyBoostLabel = new Label(UiText.ENERGY_BOOST.getText() + PieBakerProperties.energyBoostValue + " " + perSecText + " for ", textStyle);
        energyBoostLabel.setWrap(true);
        energyBoostLabel.setAlignment(Align.center);
        // As with the cherry banner, restartEnergyBoostTimer sets the real end time.
        energyBoostTimerLabel = new TimerLabel(Utility.getCurrentEpochTimeOnServer() + 15, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK), new EnergyBoostTimer());
        energyBoostContainer.add(energyBoostLabel).minWidth(AssetConfig.scale(130));
        energyBoostContainer.row();
        energyBoostContainer.add(energyBoostTimerLabel).minWidth(AssetConfig.scale(30)).padBottom(AssetConfig.scale(10));
        boostContainer.setX(AssetConfig.scale(20));
        boostContainer.setY(AssetConfig.scale(475));
        boostContainer.setSize(AssetConfig.scale(150), AssetConfig.scale(150));
        // Both banners are built here but added to boostContainer only by the restart methods, so
        // nothing shows until a boost starts.
        rightContainer.addActor(boostContainer);
    }

    private void addPieCountLabel() {
        // The initial text has no thousands separators; act reformats it on each frame.
        pieCountLabel = new Label(PieCalculator.getPieCount() + " " + getPiesText(),
                KiwiGame.getSkin().get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
        pieCountLabel.setWrap(true);
        pieCountLabel.setAlignment(Align.center);
        rightContainer.add(pieCountLabel).padTop(AssetConfig.scale(-15)).padBottom(AssetConfig.scale(-5));
    }

    private void addPiePerSecLabel() {
        piePerSecLabel = new Label(PieCalculator.getPPS() + " " + getPiesPerSecondText(),
                KiwiGame.getSkin().get(LabelStyleName.BOLD_20_YELLOW.getName(), Label.LabelStyle.class));
        Container per_second_container = new Container(WidgetId.PIE_PER_SECOND_LABEL);
        per_second_container.add(piePerSecLabel);
        rightContainer.add(per_second_container).padTop(AssetConfig.scale(-5)).padBottom(AssetConfig.scale(-5));
    }

    @Override
    public void restartCherryBoostTimer(Long endTime) {
        boostContainer.add(cherryBoostContainer);
        cherryBoostTimerLabel.setEndTime(endTime);
    }

    @Override
    public void restartEnergyBoostTimer(Long endTime) {
        // Turns the plate glow on for the energy boost; EnergyBoostTimer turns it off again.
        PiePlate.addGlow();
        boostContainer.add(energyBoostContainer).expandY().top().padBottom(AssetConfig.scale(5));
        energyBoostTimerLabel.setEndTime(endTime);
    }

    private void addEnergyProgressBar() {
        // The range starts as 0 to 100, until reInitializeProgressBar applies the energy
        // collectable's maximum.
        mainProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ENERGY_BAR_VALUE, UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE, UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0L, 100L, 0L);
        energyContainer = new Container();
        energyContainer.setWidgetId(WidgetId.PIE_BAKER_ENERGY_BAR);
        energyContainer.addActor(mainProgressBar);
        TextureAssetImage energyImage = new TextureAssetImage(UiAsset.PIE_BAKER_ENERGY_ICON);
        energyImage.setY(AssetConfig.scale(15));
        energyContainer.addActor(energyImage);
        progressBarLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        progressBarLabel.setWrap(true);
        progressBarLabel.setAlignment(Align.center);
        Container labelContainer = new Container(AssetConfig.scale(40), AssetConfig.scale(10));
        labelContainer.add(progressBarLabel).minWidth(AssetConfig.scale(80)).padBottom(AssetConfig.scale(0));
        labelContainer.setX(AssetConfig.scale(60));
        labelContainer.setY(AssetConfig.scale(23));
        energyContainer.addActor(labelContainer);
        energyContainer.setName(WidgetId.PIE_BAKER_ENERGY_BAR.getName());
        energyContainer.setListener(this);
        energyContainer.addListener(energyContainer.getListener());
        // Makes the whole bar tappable, so a tap reaches click as PIE_BAKER_ENERGY_BAR.
        energyContainer.setTouchable(Touchable.enabled);
        energyContainer.setY(AssetConfig.scale(425));
        energyContainer.setX(AssetConfig.scale(140));
        leftContainer.addActor(energyContainer);
    }

    /**
     * Sets the range to 0 through the energy collectable's maxCount. Any failure is printed and
     * swallowed, which leaves the previous range in place.
     */
    public void reInitializeProgressBar() {
        try {
            mainProgressBar.initialize(0L, AssetHelper.getCollectableById("energy_collectable").maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateProgressBar() {
        // The guard makes this a no-op before a popup is built and after disposeOnFinish, because
        // both statics are set and cleared together.
        if (mainProgressBar != null) {
            mainProgressBar.updateProgress(User.getCollectableCount("energy_collectable"));
            progressBarLabel.setText(getProgressBarText());
        }
    }


    /**
     * Shows the count over the maximum, for example 40/100.
     */
    private static String getProgressBarText() {
        String progressBarText = User.getCollectableCount("energy_collectable") + "/" +
                AssetHelper.getCollectableById("energy_collectable").maxCount;
        return progressBarText;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While the quest is active, the counters refresh on every frame. Otherwise the popup
        // stashes itself.
        if (PieBakerActor.pieBakerQuest.isActiveQuest()) {
            // %,d adds grouping separators, so 1234567 is shown as 1,234,567 in an English locale.
            pieCountLabel.setText(String.format("%,d", Long.valueOf(PieCalculator.getPieCount())) + " " + getPiesText());
            piePerSecLabel.setText(String.format("%,d", Long.valueOf(PieCalculator.getPPS())) + " " + getPiesPerSecondText());
            String energyTimerText = EnergySystem.getInstance().getTimerText();
            // An empty timer text hides the whole "More in" row instead of showing a blank
            // counter.
            if (!energyTimerText.equals("")) {
                counter.setText(energyTimerText);
                timerContainer.setVisible(true);
            } else {
                timerContainer.setVisible(false);
            }
            updateProgressBar();
        } else {
            stash(true);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wdId = (WidgetId) widgetId;
        switch (wdId) {

            case CLOSE_BUTTON:
                // Subtracts the recorded pause only when it is positive. For example, with now
                // 1000, start 400 and pause 100, the result is 500.
                if(KiwiGame.pauseDuration > 0 ) {
                    timeOnPopup = Utility.getCurrentEpochTime() - PieBakerActor.pieEngageStartTime - KiwiGame.pauseDuration;
                } else {
                    timeOnPopup = Utility.getCurrentEpochTime() - PieBakerActor.pieEngageStartTime;
                }
                stash(true);
                // The tap count and social properties are saved after the popup is stashed, using
                // the quest id as the key.
                PieCalculator.savePieTappedCount();
                PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(), PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), PieBakerActor.pieBakerQuest.id);
                break;

            case PIE_BAKER_ENERGY_BAR:
            case GROTTO_ENERGY_PROGRESS_BAR:
                // A refill popup opens only when energy is below maxCount; at the cap, the tap
                // does nothing.
                if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount) {
                    PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean isClose) {
        Map<String, String> extra_params = new HashMap<>();
        if (isClose) {
            extra_params.put("time_on_popup", "" + timeOnPopup);
        } else {
            extra_params.put("popup_source", popupSource);
        }
        return extra_params;
    }

    /**
     * Clears the statics so the next getInstance builds a new popup and definition, and
     * updateProgressBar stops touching the old widgets.
     */
    public static void disposeOnFinish() {
        instance = null;
        progressBarLabel = null;
        mainProgressBar = null;
        myDef = null;
    }

    @Override
    public void addTempBoost(PieBakerActor.TempBoostType boostType) {
        PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(boostType));
    }

    /**
     * Handles the end of the cherry boost.
     */
    private class CheeryBoostTimer implements TimerListener {
        @Override
        public void endTimer() {
            // Crediting the boost and removing the banner happen through KiwiGame.setRunnable, not
            // directly inside the timer callback.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    PieCalculator.checkAndCreditBoost();
                    boostContainer.removeActor(cherryBoostContainer);
                }
            }, true);
        }

        @Override
        public void notifyTimerUpdate() {
        }
    }

    private class EnergyBoostTimer implements TimerListener {
        @Override
        public void endTimer() {
            // Besides crediting the boost and removing the banner, this turns off the glow started
            // by restartEnergyBoostTimer and sets the energy boost state back to PLAIN.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    PieCalculator.checkAndCreditBoost();
                    boostContainer.removeActor(energyBoostContainer);
                    PiePlate.removeGlow();
                    PieBakerActor.energyBoostState = PieBakerActor.EnergyBoostState.PLAIN;
                }
            }, true);
        }

        @Override
        public void notifyTimerUpdate() {
        }
    }
}
