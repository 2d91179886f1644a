/*
 * Runs a spin-the-wheel minigame popup in which each reward gets a wheel sector sized by its share
 * of the total probability. The constructor loads the popup definition, the reward list and the
 * purchase plan, then lays out the wheel, prize chart and buy button. A drag picks the spin
 * direction, and a fling spends one spin, draws a reward from the probability model and animates
 * the wheel group to that sector. When the rotation finishes, onActionCompleted highlights the
 * prize and starts a two-second timer, and the timer credits the reward through the static
 * instance. A static activation method places the world actor and HUD icon, and schedules the
 * popup once the configured interval has passed.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.GestureContainer;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.ITouchDataUpdater;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SpinTheWheelConfirmationPopUp;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * The wheel's gesture container reports touch-down points through ITouchDataUpdater, and the
 * wheel's rotation action calls back through ActionCompleteListener when it ends.
 */
public class SpinTheWheelPopup extends GenericMiniGamePopup implements ITouchDataUpdater, ActionCompleteListener{
    
    /**
     * Each image is built from the CMS asset with a default asset as its fallback;
     * initCmsConfigurables replaces both images with the defaults if either CMS image is missing.
     */
    private TextureAssetImage spinWheel, prizeChart;
    private ProgressBar progressBar;
    VerticalContainer spinContainer, prizeCntr;
    Container buttonContainer,greyedButtonContainer;

    private Label spinLabel;
    Label spinCountLabel;
    ArrayList<FeatureReward> spinRewards;
    /**
     * lastRotation holds the target angle of the previous spin, from 0 up to but not including
     * 360, so that the next rotation can be computed relative to it. totalProbability is the sum
     * of all reward probabilities and is the denominator in every angle calculation.
     */
    float lastRotation = 0, totalProbability;
    private Action rAction;
    String[] cmsImages;
    GestureContainer wheelCntr;
    ActionGroup wheelGrp;
    HorizontalButtonViewNew mainButton;
    DistributedProbabilityModel dModel;
    /**
     * spinCount is a local copy of the user's spin collectable, kept in step by updateSpinCount.
     * planBuySpinCount is the quantity of the first item of the first plan, meaning the number of
     * spins one purchase adds.
     */
    int spinCount, planBuySpinCount;
    Map<Integer, Integer> prizeIndexMap;
    /**
     * currentProbabilityIndex is the index into spinRewards that the current spin drew. The reward
     * UI maps are keyed by this index plus one.
     */
    int currentProbabilityIndex, todayIndex = 0;
    /**
     * lockWheel is set when a rotation starts and cleared only after the reward is paid.
     * rewardCollectionEnabled allows handleWheelSlotPress to pay out only between the end of the
     * animation and the payout.
     */
    private volatile boolean lockWheel = false, rewardCollectionEnabled = false;
    protected List<Plan> plans = null;
    ArrayList<Image> darkPrizes;
    private static int temp = 1;       


    int wheelMidPosition = (int) AssetConfig.scale(190);
    Vector2 touchDownLocation = new Vector2(0, 0);
    Vector2 touchUpLocation = new Vector2(0, 0);

    /**
     * These three maps share 1-based keys: the first reward in spinRewards is stored under 1, and
     * its widget id ends in _1.
     */
    HashMap<Integer, FeatureReward> rewardMap = new HashMap<>();
    HashMap<Integer, Container> rewardContainerMap = new HashMap<>(); 
    HashMap<Integer, ActionGroup> rewardIconMap = new HashMap<>(); 

    /**
     * isPrizeCollected makes act() clear the highlights on every frame after a payout, until the
     * next fling. flingInAction spans the time from the fling to giveReward.
     * initialTouchRegistered and directionDecided hold the per-gesture state of registerDrag, and
     * clockwiseNotAnti holds the direction it chose.
     */
    private volatile boolean isPrizeCollected = false, flingInAction = false, initialTouchRegistered = false, clockwiseNotAnti = true, directionDecided = false;         
    PopUpDoober popUpDoober = null;
    /**
     * x1 and y1 hold the first drag point of a gesture, and x2 and y2 hold the latest one.
     */
    private float x1, y1, x2, y2;
    /**
     * Static reference to the most recently constructed popup. The gesture overrides, the timer
     * callback and giveReward all reach the popup through this reference.
     */
    static SpinTheWheelPopup spinTheWheelPopUp;
    private String title, desc;
    
    /**
     * Order matters here: initCmsConfigurables sets title, desc, spinRewards, plans and the
     * images, and the other two init methods read these fields. The static instance is assigned
     * last, after the layout is complete.
     */
    public SpinTheWheelPopup(String miniGameId, String miniGameSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_SPIN_THE_WHEEL_POPUP, miniGameId, miniGameSource);
        initCmsConfigurables();
        initializeBackground();
        initializeContents();
        sessionId = Utility.getCurrentEpochTime();
        spinTheWheelPopUp = this;   
    }

    /**
     * Registers nothing here; the assets this popup needs are registered through setRequiredAsset
     * calls during construction.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * initTitleAndCloseButton reads the title field, so initCmsConfigurables must already have
     * run.
     */
    private void initializeBackground() {
        spinContainer = new VerticalContainer();
        {
            addWindowBackGround();
        }

        spinContainer.setX(AssetConfig.scale(400));
        spinContainer.setY(AssetConfig.scale(30));
        addActor(spinContainer);

        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE),
                UiAsset.CLOSE_BUTTON, true);
    }

    /**
     * The window image is scaled down slightly on each axis and centred horizontally, shifted 20
     * scaled units to the right.
     */
    private void addWindowBackGround() {
        Image img = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        img.setScaleX(0.934f);
        img.setScaleY(0.917f);
        img.setX((getWidth()  - img.getWidth()  ) / 2 + AssetConfig.scale(20));
        img.setY(AssetConfig.scale(27));
        addActor(img);
    }
/**
 * Checks the first plan's costs in the order axe, cheer, gold, silver and returns the name of the
 * first one that is positive. For example, an axe cost of 0, a cheer cost of 0 and a gold cost of
 * 25 give "gold". If no cost is positive it returns "axe". getCostResource uses the same order, so
 * the name and the amount always refer to the same field.
 */
private String getCostResourceName(){
    if(plans.get(0).getCostAxe() > 0)
    return "axe";
    else if(plans.get(0).getCostCheer()> 0)
    return "cheer";
    else if(plans.get(0).getCostGold() > 0)
    return "gold";
    else if (plans.get(0).getCostSilver()> 0)
    return "silver";
    return "axe";
}
    
/**
 * Returns the amount matching getCostResourceName. When no cost is positive this gives 0 paired
 * with the name "axe".
 */
private int getCostResource(){
    if(plans.get(0).getCostAxe() > 0)
    return  plans.get(0).getCostAxe();
    else if(plans.get(0).getCostCheer()> 0)
    return  plans.get(0).getCostCheer();
    else if(plans.get(0).getCostGold() > 0)
    return  plans.get(0).getCostGold();
    else if (plans.get(0).getCostSilver()> 0)
    return  plans.get(0).getCostSilver();
    return  0;
}

    /**
     * The CMS wheel set is used only when both the wheel image and the prize-chart image exist.
     * Otherwise the title, description, images, rewards and plans all switch to the default set,
     * so the artwork and the reward layout stay consistent.
     */
    private void initCmsConfigurables() {
        PopupDefinition popupDef = GenericDbHelper.getInstance(PopupDefinition.class, "mg_spin_the_wheel_popup");
        // announcerImage must hold at least two comma-separated file names: element 0 is the wheel
        // image and element 1 is the prize chart.
        cmsImages = popupDef.announcerImage.split(",");
        TextureAsset spinWheelAsset = TextureAsset.get(Config.SPIN_WHEEL_ASSETS_FOLDER + cmsImages[0], (int)AssetConfig.scale(0), (int)AssetConfig.scale(0), 360, 360, false);
        TextureAsset spinWheelDefaultAsset = TextureAsset.get(Config.SPIN_WHEEL_ASSETS_FOLDER + "sw_spin_wheel_default.png", (int)AssetConfig.scale(0), (int)AssetConfig.scale(0), 360, 360, false);
        spinWheel       =  new TextureAssetImage(spinWheelAsset, spinWheelDefaultAsset, true);

        TextureAsset prizeChartAsset = TextureAsset.get(Config.SPIN_WHEEL_ASSETS_FOLDER + cmsImages[1], (int)AssetConfig.scale(0), (int)AssetConfig.scale(0), 90, 267, false);
        TextureAsset prizeChartDefaultAsset = TextureAsset.get(Config.SPIN_WHEEL_ASSETS_FOLDER + "sw_prize_chart_default.png", (int)AssetConfig.scale(0), (int)AssetConfig.scale(0), 90, 267, false);
        prizeChart      =  new TextureAssetImage(prizeChartAsset, prizeChartDefaultAsset, true);
        
        spinRewards =  (ArrayList<FeatureReward>) AssetHelper.getFeaturedRewards("spin_wheel");
        plans = AssetHelper.getPlansWithName("spin_wheel");
        title = popupDef.title;
        desc = popupDef.description;
        if (!prizeChart.getAsset().exists() || !spinWheel.getAsset().exists()){
            title = UiText.SPIN_THE_WHEEL.getText();
            desc = UiText.SPIN_THE_WHEEL_INTRO.getText();
            spinWheel = new TextureAssetImage(spinWheelDefaultAsset);
            prizeChart = new TextureAssetImage(prizeChartDefaultAsset);
            spinRewards = (ArrayList<FeatureReward>) AssetHelper.getFeaturedRewards("spin_wheel_default");
            plans = AssetHelper.getPlansWithName("spin_wheel_default");
        }
        // The two required assets are chosen independently, each taking whichever of its CMS or
        // default asset exists.
        if(spinWheelAsset.exists()){
            setRequiredAsset(spinWheelAsset);
        }else{
            setRequiredAsset(spinWheelDefaultAsset);
        }
        if(prizeChartAsset.exists()){
            setRequiredAsset(prizeChartAsset);
        }else{
            setRequiredAsset(prizeChartDefaultAsset);
        }
               
    }

    /**
     * The probability model is built first, from the reward list already loaded. The plan lookup
     * below requires at least one plan that has at least one item.
     */
    private void initializeContents() {
        initializeProbabilityModel();
        spinCount = User.getCollectableCount("spin_wheel_collectable");
        planBuySpinCount = ((PlanItem) plans.get(0).getPlanItems().get(0)).getQuantity(); 
        wheelGrp = new ActionGroup();
        (wheelCntr = new GestureContainer(UiAsset.SPIN_WHEEL_SLOT_BACKGROUND, WidgetId.SPIN_WHEEL) {

             @Override
             public boolean fling(float velocityX, float velocityY, int button) {

                 return SpinTheWheelPopup.getSpinTheWheelInstance().fling(velocityX, velocityY);

             } 

             @Override
             public void onTouchDragged (InputEvent event, float x, float y, int pointer) {
                 SpinTheWheelPopup.getSpinTheWheelInstance().registerDrag(x, y, pointer);
                 // The drag is recorded before the parent class handles it, so the spin direction
                 // can be decided on the same event.
                 super.onTouchDragged(event, x, y, pointer);
             }
        }).setListener(this);
        // The container is its own touch listener and reports touch-downs to this popup through
        // setParentTouchData.
        wheelCntr.setTouchable(Touchable.enabled);
        wheelCntr.getListener().setTouchListener(wheelCntr);
        wheelCntr.addListener(wheelCntr.getListener());
        wheelCntr.setGestureDetector();
        wheelCntr.setParentTouchData(this);
        wheelCntr.setX(AssetConfig.scale(00));
        wheelCntr.setY(AssetConfig.scale(00));
        wheelGrp.addActor(wheelCntr);
        addActor(wheelGrp);

        spinWheel.setX((getWidth() - AssetConfig.scale(360)) / 4 - AssetConfig.scale(55));
        spinWheel.setY(AssetConfig.scale(10));
        wheelCntr.addActor(spinWheel);

        // The loop below divides by totalProbability, so the total must be computed first. The
        // method adds onto the field, so it is called only once.
        initTotalProbability();
        rewardMap.clear();
        rewardContainerMap.clear();
        rewardIconMap.clear();
        
        // spinRewardPosition is 0-based and drives the angle calculations. i is 1-based and is
        // incremented inside the getSpinWidgetId call, so within the loop body i-1 is the current
        // reward's key.
        int spinRewardPosition = 0;
        int i=1;
        float rotationAny = 0;
        for(FeatureReward spinReward:spinRewards){

           ActionGroup rewardActionGroup = new ActionGroup();

           // getSpinWidgetId also stores the reward in rewardMap under i before it returns the id
           // SPIN_BUTTON_REWARD_i.
           Container rewardPack = new Container(UiAsset.SPIN_WHEEL_SLOT_BACKGROUND, getSpinWidgetId(i++,spinReward));

           int quantity = spinReward.quantity;
           
           // rare rewards (under 5% chance) show an exclamation mark instead of the reward icon
           if((spinReward.probability / totalProbability * 100) < 5 ){

               ActionGroup rewardActionGroup1 = new ActionGroup();
               Container quantityAmount = new Container();;
               quantityAmount.addLabel(quantity + "", skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class)).padTop(AssetConfig.scale(-35)).padLeft(AssetConfig.scale(-25));
               rewardActionGroup1.addActor(quantityAmount);
               // These 0.01-second rotateTo actions set the label and icon angles relative to the
               // sector's group almost at once.
               rewardActionGroup1.addAction(Actions.rotateTo(310,0.01f), null);
               rewardPack.add(rewardActionGroup1);

               ActionGroup rewardActionGroup2 = new ActionGroup();
               TextureAssetImage rewardImage = new TextureAssetImage(UiAsset.SPIN_WHEEL_EXCLAMATION_MARK);
               rewardImage.setScaleX(0.85f);
               rewardImage.setScaleY(0.85f);

               rewardImage.addAction(Actions.rotateTo(-35,0.01f), null);
               rewardActionGroup2.addActor(rewardImage);
               // rewardIconMap holds the group that is pulsed when this sector wins.
               rewardIconMap.put(i-1, rewardActionGroup2);
               rewardPack.add(rewardActionGroup2).padBottom(AssetConfig.scale(-25)).padLeft(AssetConfig.scale(-60));
               rewardPack.setX(AssetConfig.scale(45));
               rewardPack.setY(AssetConfig.scale(45));

           }else{

               ActionGroup rewardActionGroup1 = new ActionGroup();
               Container quantityAmount = new Container();;
               quantityAmount.addLabel(quantity + "", skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class)).padTop(AssetConfig.scale(-35)).padLeft(AssetConfig.scale(-25));
               rewardActionGroup1.addActor(quantityAmount);
               rewardActionGroup1.addAction(Actions.rotateTo(310,0.01f), null);
               rewardPack.add(rewardActionGroup1);

               ActionGroup rewardActionGroup2 = new ActionGroup();
               // The icon name combines the quantity prefix with the reward id. For example, a
               // quantity of 20 of reward gold requests 2-gold.
               PackedAsset packAsset = PackedAsset.get(Config.RESOURCE_NAME, getPackIconPrefix(spinReward.quantity) + spinReward.reward, "3-" +spinReward.reward, (int) AssetConfig.scale(178), (int) AssetConfig.scale(112));
               TextureAssetImage rewardImage = new TextureAssetImage(packAsset);
               rewardImage.setScaleX(0.35f);
               rewardImage.setScaleY(0.35f);
               rewardImage.addAction(Actions.rotateTo(240,0.01f), null);
               rewardActionGroup2.addActor(rewardImage);
               rewardIconMap.put(i-1, rewardActionGroup2);
               rewardPack.add(rewardActionGroup2).padBottom(AssetConfig.scale(50)).padLeft(AssetConfig.scale(-40));
               rewardPack.setX(AssetConfig.scale(45));
               rewardPack.setY(AssetConfig.scale(45));
           }
           
           // The slot stays untouchable until its sector wins; onActionCompleted enables it and
           // handleWheelSlotPress disables it again.
           rewardPack.setTouchable(Touchable.disabled);
           rewardContainerMap.put(i-1, rewardPack);
           rewardActionGroup.addActor(rewardPack);
           // Each reward group pivots on the wheel centre, so rotating the group moves its pack
           // around the rim.
           rewardActionGroup.setX(spinWheel.getX() + AssetConfig.scale(360)/2);
           rewardActionGroup.setY(spinWheel.getY() + AssetConfig.scale(360)/2);
           rewardActionGroup.setOriginX(AssetConfig.scale(0));
           rewardActionGroup.setOriginY(AssetConfig.scale(0));
           rewardActionGroup.addAction(Actions.rotateBy(rotationAny,0.01f), null);
          
           // r is the distance between the centres of this sector and the next: half of each
           // sector's angle. For example, probabilities 10 and 30 out of 100 give (40/200)*360 =
           // 72°. Subtracting it places the next group 72° further clockwise. The modulo makes the
           // last reward pair with the first.
           float r = ((spinRewards.get(spinRewardPosition % spinRewards.size()).probability + spinRewards.get((spinRewardPosition + 1) % spinRewards.size()).probability) / (totalProbability * 2))*360 ;
           rotationAny -= r;
           // The first reward gets an extra offset of 40 minus half its sector angle. The offset
           // is added both to its own group and to the running total, so every later pack shifts
           // by the same amount. For example, a first probability of 20 out of 100 gives a 72°
           // sector and a 4° offset.
           if(spinRewardPosition == 0) {
                float firstSectorAngle = (spinReward.probability / totalProbability)*360;
                rotationAny += 40-(firstSectorAngle/2);
                rewardActionGroup.addAction(Actions.rotateBy(40-(firstSectorAngle/2), 0.01f), null);
           }
           wheelCntr.addActor(rewardActionGroup);
           spinRewardPosition++;
           rewardPack.setListener(this);
        }
        
        // The wheel group holds the container, the wheel image and all the reward groups, so
        // setting its origin to the wheel centre makes rotateBy spin everything about that centre.
        wheelGrp.setOriginX(spinWheel.getX() + AssetConfig.scale(360)/2);
        wheelGrp.setOriginY(spinWheel.getY() + AssetConfig.scale(360)/2 + AssetConfig.scale(00));
        
        // The pointer is added to the popup rather than the wheel group, so it stays fixed while
        // the wheel turns.
        TextureAssetImage spinPointer = new TextureAssetImage(UiAsset.SPIN_WHEEL_POINTER);
        spinPointer.setX(AssetConfig.scale(205));
        spinPointer.setY(AssetConfig.scale(158));
        addActor(spinPointer);
        
        spinLabel = new Label(spinCount + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        resetSpinLabel();
        addActor(spinLabel);

        // initPrizeChart reads prizeIndexMap, and initPrizeOverlay adds to the prize container
        // that initPrizeChart creates, so these calls must stay in this order.
        initPrizeIndexMap();
        initSpinIntroText();
        initBuySpinButton(getCostResourceName());
        initDisclaimer();
        initPrizeChart();
        initPrizeOverlay();

        setRequiredAsset(UiAsset.SPIN_WHEEL_POINTER.getAsset());
    }
    
    /**
     * Moves the label 10 scaled units left for each digit after the first, so it stays in place as
     * the count grows. For example, a count of 12 gives x = scale(228) - scale(10).
     */
    private void resetSpinLabel() {
    	spinLabel.setText(spinCount + "");
        spinLabel.setY(AssetConfig.scale(178));
        String spinCountText = spinCount + "";
        spinLabel.setX(AssetConfig.scale(228) - AssetConfig.scale((spinCountText.length() - 1) * 10));
    }
    
    /**
     * Adds up the sector angles, starting at 0° and going in reward order, until the running start
     * passes the given angle, then steps back one sector. For example, probabilities 50, 30 and 20
     * give sectors of 180°, 108° and 72°. An angle of 200 stops with current at 2 and returns 1,
     * the sector spanning 180° to 288°. An angle of 0 wraps around to the last sector.
     */
    private int getCurrentSector(int angle) {
    	int current = 0;
        float startAngle = 0;
        while(angle > startAngle && current < spinRewards.size()) {
        	float sectorAngle = (spinRewards.get(current).probability / totalProbability) * 360;
        	startAngle += sectorAngle;
        	current++;
        }
        return (current + spinRewards.size() - 1) % spinRewards.size();
    }
    
    /**
     * After a payout, this method clears the chart highlights on every frame and stashes any open
     * close-confirmation popup. While the wheel spins, it highlights the chart row of the sector
     * at the wheel's current angle.
     */
    @Override
    public void act( float delta )
    {
      super.act( delta );
      if(isPrizeCollected){
          resetPrizeChart();
          if (PopupGroup.getInstance().findPopUp(WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP) != null){
              PopupGroup.getInstance().findPopUp(WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP).stash(true);
          }
          return;
      }
      if(flingInAction){
          // The rotation is reduced to the range 0 to 359. For example, -30 becomes 330.
          int rotationAmount = (int)wheelGrp.getRotation()%360;
          if (rotationAmount < 0 ){
              rotationAmount += 360;
          }
          resetPrizeChart();
          // prizeIndexMap holds only sectors 0 to 7, so this lookup assumes the wheel has at most
          // eight rewards.
          highlightSelectedPrize(prizeIndexMap.get(getCurrentSector(rotationAmount)), spinRewards.size());
      }
    }
    
    private WidgetId getSpinWidgetId(int spinRewardPosition , FeatureReward spinReward) {
        rewardMap.put(spinRewardPosition, spinReward);
        return WidgetId.getValue("SPIN_BUTTON_REWARD_" + spinRewardPosition);
    }
    
    /**
     * The label reads "Buy N Spins", or "Buy 1 Spin" when one spin is bought. The background image
     * path is built from the cost resource name.
     */
    private void initBuySpinButton(String resourceSymbol) {
        buttonContainer = new Container();
        buttonContainer.setX(AssetConfig.scale(520));
        buttonContainer.setY(AssetConfig.scale(160));
        addActor(buttonContainer);
        String buttonPath = "ui/buttons/shop_costdisplay"+ resourceSymbol +".png";
        UiAsset spinTheWheelBuyButton = new UiAsset(buttonPath, 0, 0, 150, 45, false);
        String spinsToBuy = "Buy "+ planBuySpinCount;
        if (planBuySpinCount > 1) {
            spinsToBuy += " Spins";
        } else {
            spinsToBuy += " Spin";
        }
        Label.LabelStyle spinCountLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN);
        TextButton.TextButtonStyle spinBuyButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);

        CompositeButton spinBuyButton = new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE,spinCountLabelStyle,spinTheWheelBuyButton,spinBuyButtonLabelStyle,
        WidgetId.SPIN_WHEEL_BUY_SPIN,WidgetId.SPIN_WHEEL_BUY_SPIN_LABEL,WidgetId.SPIN_WHEEL_BUY_SPIN,getCostResource()+"", spinsToBuy, this);
        spinBuyButton.setListener(this);
        // Each currency icon gets its own padding. Any other name keeps the button's default cell
        // layout.
        if (resourceSymbol == "axe") {
            spinBuyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(6)).padLeft(AssetConfig.scale(-41)).padRight(AssetConfig.scale(20));
            spinBuyButton.getSubButtonCell().padLeft(AssetConfig.scale(17)).padTop(AssetConfig.scale(2)).padBottom(AssetConfig.scale(4)).width(AssetConfig.scale(120)).height(AssetConfig.scale(45));
            ((Cell<Label>)spinBuyButton.getSubButtonCell().getWidget().getCells().get(0)).padLeft(AssetConfig.scale(-35)).padBottom(AssetConfig.scale(7));
        }else if (resourceSymbol == "gold") {
            spinBuyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(6)).padLeft(AssetConfig.scale(-15)).padRight(AssetConfig.scale(20));
            spinBuyButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(110)).height(AssetConfig.scale(35));
            ((Cell<Label>)spinBuyButton.getSubButtonCell().getWidget().getCells().get(0)).padLeft(AssetConfig.scale(10)).padBottom(AssetConfig.scale(0));
        }else if (resourceSymbol == "cheer") {
            spinBuyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(6)).padLeft(AssetConfig.scale(-25)).padRight(AssetConfig.scale(20));
            spinBuyButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(110)).height(AssetConfig.scale(35));
            ((Cell<Label>)spinBuyButton.getSubButtonCell().getWidget().getCells().get(0)).padLeft(AssetConfig.scale(20)).padBottom(AssetConfig.scale(-4));
        }else if (resourceSymbol == "silver") {
            spinBuyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(6)).padLeft(AssetConfig.scale(-13)).padRight(AssetConfig.scale(20));
            spinBuyButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(35));
            ((Cell<Label>)spinBuyButton.getSubButtonCell().getWidget().getCells().get(0)).padLeft(AssetConfig.scale(40)).padBottom(AssetConfig.scale(0));
        }
        buttonContainer.add(new TransformableContainer(spinBuyButton)).padRight(AssetConfig.scale(-200));
        
        setRequiredAsset(spinTheWheelBuyButton.getAsset());
    }
    
    // maps a wheel sector index to its row in the prize chart
    private void initPrizeIndexMap() {
		// A fixed permutation of 0 to 7. For example, sector 1 is drawn on row 6 and sector 5 on
		// row 7.
		prizeIndexMap = new HashMap<>();
		prizeIndexMap.put(0, 0);
		prizeIndexMap.put(1, 6);
		prizeIndexMap.put(2, 2);
		prizeIndexMap.put(3, 4);
		prizeIndexMap.put(4, 1);
		prizeIndexMap.put(5, 7);
		prizeIndexMap.put(6, 3);
		prizeIndexMap.put(7, 5);
    }
    
    /**
     * Only rewards of type resource get a chart icon and a quantity label. Rows are 33 scaled
     * units apart, starting at 62 plus 2: row 2, for example, sits at scale(66) + scale(62) +
     * scale(2).
     */
    private void initPrizeChart() {
    	prizeCntr = new VerticalContainer();
    	prizeCntr.add(prizeChart);
    	prizeCntr.padBottom(AssetConfig.scale(60)).padLeft(AssetConfig.scale(120));
        add(prizeCntr);
        float startY = AssetConfig.scale(62), startX = AssetConfig.scale(165);
        for(int i = 0 ; i<spinRewards.size(); i++){
            if(spinRewards.get(i).rewardType.equalsIgnoreCase("resource")) {
                PackedAsset packAsset = PackedAsset.get(Config.RESOURCE_NAME,getPackIconPrefix(spinRewards.get(i).quantity) +  spinRewards.get(i).reward, "3-" + spinRewards.get(i).reward, (int) AssetConfig.scale(178), (int) AssetConfig.scale(112));
                Image img = new TextureAssetImage(packAsset);
                img.setScaleX(0.25f);
                img.setScaleY(0.25f);
                img.setY(AssetConfig.scale(33) * prizeIndexMap.get(i) + startY + AssetConfig.scale(2));
                img.setX(AssetConfig.scale(1) + startX);
                float labelY = img.getY();
                // Single-item icons are nudged 5 scaled units up and to the right. The label keeps
                // the row's original y.
                if (spinRewards.get(i).quantity <= 1){
                    img.setX(img.getX() + AssetConfig.scale(5));
                    img.setY(img.getY() + AssetConfig.scale(5));
                }
                prizeCntr.addActor(img);
                String quantityText = spinRewards.get(i).quantity + "";
                Label quantity = new Label(quantityText,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
                quantity.setX(startX - AssetConfig.scale(45));
                // The label's x depends on the number of digits: one digit gives startX-20, two
                // give -30, and three or more give -38.
                if (quantityText.length() == 1)
                quantity.setX(startX - AssetConfig.scale(20));
                if (quantityText.length() == 2)
                quantity.setX(startX - AssetConfig.scale(30));
                if (quantityText.length() >= 3)
                quantity.setX(startX - AssetConfig.scale(38));
                quantity.setY(labelY + AssetConfig.scale(3));
                prizeCntr.addActor(quantity);
            }
        }
    }

    /**
     * Creates one hidden dark overlay per reward, using the same 62 start and 33-unit spacing as
     * the chart, so overlay i covers chart row i.
     */
    private void initPrizeOverlay() {
        
        float startY = AssetConfig.scale(62), startX = AssetConfig.scale(120);
        darkPrizes = new ArrayList<>();
        for(int i = 0 ; i<spinRewards.size(); i++){
            Image img = new TextureAssetImage(UiAsset.SPIN_WHEEL_PRIZE_DARK);
            img.setY(startY);
            img.setX(startX);
            img.setVisible(false);
            darkPrizes.add(img);
            prizeCntr.addActor(img);
            startY = startY + AssetConfig.scale(33);
        }
    }
    private void resetPrizeChart(){
        for (Image img : darkPrizes){
            img.setVisible(false);
        }
    }
    /**
     * Shows every overlay except the one at the prize row, which leaves only the winning row lit.
     * It never hides an overlay, so callers clear the chart first with resetPrizeChart when
     * needed.
     */
    private void highlightSelectedPrize(int prize, int spinRewardSize){
        for(int i = 0; i < spinRewardSize; i++){
            if(i != prize){
                darkPrizes.get(i).setVisible(true);
            }
        }
    }
    private void initSpinIntroText() {
        Label introLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        introLabel.setAlignment(Align.center, Align.center);
        introLabel.setWrap(true);
        add(introLabel).expand().right().padRight(AssetConfig.scale(85)).width(AssetConfig.scale(185)).padBottom(AssetConfig.scale(-210)).padLeft(AssetConfig.scale(5));
    }

    /**
     * The disclaimer uses the same right-hand column as the intro text, placed lower by its larger
     * negative bottom padding.
     */
    private void initDisclaimer() {
        Label introLabel = new IntlLabel(UiText.SPIN_THE_WHEEL_END_EVENT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        introLabel.setAlignment(Align.center, Align.center);
        introLabel.setWrap(true);
        add(introLabel).expand().right().padRight(AssetConfig.scale(85)).width(AssetConfig.scale(185)).padBottom(AssetConfig.scale(-500)).padLeft(AssetConfig.scale(5));
    }

   
    /**
     * Probabilities are added in reward order, so the model's getNextIndex results index straight
     * into spinRewards.
     */
    private void initializeProbabilityModel() {
        List<Float> prob = new ArrayList<Float>();
        for (FeatureReward r : spinRewards) 
            prob.add(r.probability);
        dModel = new DistributedProbabilityModel(prob, true);
    }

    /**
     * The first drag event of a gesture records the start point. Later events update the end point
     * until the total horizontal plus vertical movement exceeds 35. The direction is then taken
     * from the cross product of the start point's offset from the wheel centre and the movement.
     * Starting right of centre and moving down gives 50*-40 - 0*0 = -2000, which is clockwise.
     * Both flags are reset only when a spin starts.
     */
    public void registerDrag(float x, float y, int pointer){     
        if(flingInAction){
            return;
        }
        if(!initialTouchRegistered){
            x1 = x;
            y1 = y;
            initialTouchRegistered = true;
            return;
        }
        x2 = x;
        y2 = y;

        if(directionDecided){
            return;
        }

        if(Math.abs(x2 - x1) + Math.abs(y2 - y1) > 35){
            float cross = (new Vector2(x1 - AssetConfig.scale(194), y1 - AssetConfig.scale(190))).crs(x2 - x1, y2 - y1);
            if (cross < 0){
                clockwiseNotAnti = true;
            }else{
                clockwiseNotAnti = false;
            }
            directionDecided = true;
        }
    }
    
    @Override
    public boolean fling(float velocityX, float velocityY) {
        if(flingInAction){
            return true;
        } 
        if(spinCount <= 0 || lockWheel || (!directionDecided)) 
            return true;
        isPrizeCollected = false;
        flingInAction = true;
        initialTouchRegistered = false;
        directionDecided = false;
        updateSpinCount(-1, null);
        return handleRotation(velocityX, velocityY);
    }
    
    private void initTotalProbability() {
        for (FeatureReward r : spinRewards) 
            totalProbability += r.probability;
    }
    
    /**
     * Returns the centre angle of a sector in degrees. With probabilities 50, 30 and 20, index 1
     * gives (50 + 15)/100*360 = 234°.
     */
    private float getRotation(int probIndex) {
        float startAngle = 0.0f;
        for (int i=0; i<probIndex; i++) {
            startAngle += spinRewards.get(i).probability;
        }
        float angle = ((startAngle + spinRewards.get(probIndex).probability/2));
        return angle / totalProbability * 360;
    } 
    
    /**
     * The wheel's net rotation, modulo 360, always equals lastRotation, so the relative step is
     * the new target minus the old one. For example, going from 234 to 90 gives -144.
     */
    public boolean handleRotation(float velocityX, float velocityY){
        lockWheel = true;
        currentProbabilityIndex = dModel.getNextIndex();
        float rotDiff  = getRotation(currentProbabilityIndex) % 360;
        float rot = rotDiff - lastRotation;
        lastRotation = rotDiff;
        rAction = animateSpinContainer(rot, clockwiseNotAnti);
        
        // Passing this as the listener makes the popup's onActionCompleted run when the rotation
        // ends.
        wheelGrp.addAction(rAction, this);
        
        return true;
    }

    /**
     * Both directions add three full turns and land at the same angle modulo 360. With rot = 90,
     * clockwise gives -270 - 1080 = -1350° over 11.25 s, and anticlockwise gives 1170° over 9.75
     * s. The time is the total angle divided by 120°/s, and pow3Out slows the wheel toward the
     * end.
     */
    private Action animateSpinContainer(float rot, boolean clockwiseNotAnti) {
        float numberOfCircles = 3;
        float rotationTotalAngle = 0;
        if(clockwiseNotAnti){
            rotationTotalAngle = -(360f - rot) - 360f * (numberOfCircles ); 
        }else{
             rotationTotalAngle =  rot + 360f * (numberOfCircles );
        }
        float maxSpeed = 120; //deg/sec
        float time = (Math.abs(rotationTotalAngle)/ maxSpeed);
        return Actions.rotateBy(rotationTotalAngle, time, Interpolation.pow3Out);    }

    @Override
    public void click(IWidgetId id) {
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
        case SPIN_WHEEL_BUY_SPIN:
            checkAndPurchase(getCostResourceName(), getCostResource());
            break;
        // Closing during a spin asks for confirmation. Otherwise the popup closes and requests a
        // minigame-complete ad.
        case CLOSE_BUTTON:
            if (flingInAction) {
                PopupGroup.getInstance().addPopUp(new SpinTheWheelConfirmationPopUp(this));
            } else {
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
            }
            break;
        default:
            break;

        }
    }
    /**
     * Maps a currency name to its resource enum. Unrecognised names give AXE.
     */
    private DbResource.Resource getResource(String resource){
        if(resource == "gold")
        return DbResource.Resource.GOLD;
        else if(resource == "axe")
        return DbResource.Resource.AXE;
        else if(resource == "cheer")
        return DbResource.Resource.CHEER;
        else if(resource == "silver")
        return DbResource.Resource.SILVER;
        else if (resource == "energy")
        return DbResource.Resource.ENERGY;
        return DbResource.Resource.AXE;
    }

    /**
     * If the player cannot afford the purchase, a JamPopup opens and nothing changes. Otherwise
     * the negative cost, for example GOLD -25, is sent with the spin update and then applied to
     * the local resources.
     */
    public void checkAndPurchase(String resource, int cost) {
        DbResource.Resource finalResource = getResource(resource);
        Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
        if(User.getResourceCount(finalResource) < cost) {
            JamPopup.show(null, finalResource, cost, JamPopup.JamPopupSource.SPIN_THE_WHEEL, "", "");
        } else {
            resourceDifference.put(finalResource, 0-cost);
            updateSpinCount(planBuySpinCount, resourceDifference);
            User.updateResourceCount(resourceDifference);
        }
    }
    
    /**
     * The server action carries the change and the new absolute count, based on the stored
     * collectable count. The local collectable map and spinCount are then updated, and the wheel
     * becomes untouchable once no spins remain. Points are -1 for a spin and planBuySpinCount for
     * a purchase.
     */
    void updateSpinCount(int points, Map<DbResource.Resource, Integer> resourceDifference) {
        Collectable collectable = AssetHelper.getCollectableById("spin_wheel_collectable");
        int oldCount = User.getCollectableCount("spin_wheel_collectable");
        Map<String, String> extraData = new HashMap<String, String>();
        extraData.put("minigame_id", mini_game_id);
        extraData.put("minigame_source", mini_game_source);
        ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, collectable.id, points, oldCount+points, resourceDifference, true, extraData);
        User.getCollectables().put("spin_wheel_collectable", oldCount+points);
        spinCount += points;
    	resetSpinLabel();
        if (spinCount <= 0){
            wheelCntr.setTouchable(Touchable.disabled);
        }else{
            wheelCntr.setTouchable(Touchable.enabled);
        }
    }
    
    /**
     * Works only on lowercase ids containing spin_button_reward, and only while collection is
     * enabled. Stripping every non-digit gives the 1-based key, so spin_button_reward_3 becomes 3.
     * Resource rewards go through a RESOURCE_EXCHANGE action, collectables are added through the
     * minigame collectable path, and other types only show the doober. Afterwards the slot is
     * disabled and the wheel is unlocked.
     */
    private void handleWheelSlotPress(String button) {
    	if (button.contains("SPIN_BUTTON_REWARD".toLowerCase()) && rewardCollectionEnabled) {
    		int spinPosition = Integer.parseInt(button.replaceAll("[\\D]", ""));
    		FeatureReward spinReward = rewardMap.get(spinPosition);
    		Map<String, String> extraData = new HashMap<String, String>();
            extraData.put("minigame_id", mini_game_id);
            extraData.put("minigame_source", mini_game_source);
            extraData.put("category", "minigame");
            extraData.put("mode", "free");
    		extraData.put("activity_type", "collect"    );
            popUpDoober = PopUpDoober.getDoober(spinReward.getReward(), spinReward.quantity, this);
    		if (spinReward.rewardType.equalsIgnoreCase("resource")) {
    			DbResource dbResource = DbResource.findById(spinReward.reward);
    			DbResource.Resource resource = dbResource.getResource();
    			Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
    			resourceDiff.put(resource, spinReward.quantity);
				ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDiff, "collect", extraData, true);
                User.updateResourceCount(resourceDiff);
    		} else if (spinReward.rewardType.equalsIgnoreCase("collectable")) {
                Collectable collectable = Collectable.findById(spinReward.reward);
                User.addCollectableCountFromMinigame(collectable, spinReward.quantity, null,extraData);
    		}
            popUpDoober.setInitialPosition((int)AssetConfig.scale(177), (int)AssetConfig.scale(340));
            // The key is the drawn index plus one, matching the 1-based slot maps.
            this.rewardContainerMap.get(currentProbabilityIndex + 1).setTouchable(Touchable.disabled);
            popUpDoober.popupDoober();
            rewardCollectionEnabled = false;
            lockWheel = false;            
    	}
    }

    /**
     * A single static task shared by every popup instance.
     */
    static TimerTask task = null;
    /**
     * Runs on the game thread through the timer. It pays the drawn reward, then sets
     * isPrizeCollected so act() keeps the chart cleared, and clears flingInAction so the close
     * button no longer asks for confirmation.
     */
    private static void giveReward() {
        getSpinTheWheelInstance().handleWheelSlotPress(("SPIN_BUTTON_REWARD_" + (getSpinTheWheelInstance().currentProbabilityIndex + 1)).toLowerCase());
        getSpinTheWheelInstance().resetPrizeChart();
        getSpinTheWheelInstance().isPrizeCollected = true;
        getSpinTheWheelInstance().flingInAction = false;
    }

    /**
     * Cancels any pending task and schedules a new one 2000 ms later, so the reward is paid two
     * seconds after the wheel stops. The task hands giveReward to the game thread, cancels itself
     * and purges the timer. Any exception is only printed.
     */
    public static void startRewardRemovalTimer() {
        if (task != null) {
            task.cancel();
        }
        task = null;
        if(task == null) {
            task = new TimerTask() {
                @Override
                public void run() {  
                    try {
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                SpinTheWheelPopup.giveReward();
                            }
                        }, true);
                        this.cancel();
                        KiwiGame.getTimerObject().purge();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        KiwiGame.getTimerObject().schedule(task, 2000);
    }

    static SpinTheWheelPopup getSpinTheWheelInstance() {
        return (spinTheWheelPopUp != null) ? spinTheWheelPopUp : null;
    }

    /**
     * Does nothing unless the sale flag is on. Each call places the world actor on the game thread
     * and initialises the HUD icon. The popup is scheduled only when more than
     * saleProgressiveTimer has passed since the stored time; an empty stored time counts as 0, so
     * the first call qualifies. The popup definition must also exist, and only then is the current
     * server time saved.
     */
    public static void checkandActivate(){
        if (!SaleSystem.isSpinTheWheelOn())
            return;
        long currentTime = Utility.getCurrentEpochTimeOnServer(), lastTime = 0;
        String previousTimeStamp = IUserPrefs.PREVIOUS_SPIN_THE_WHEEL_TIME.getPrefsValue("", "");
        if (!previousTimeStamp.equals("")) {
            lastTime  = Long.parseLong(previousTimeStamp);
        }
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
            SpinTheWheelActor.place();
            }
        });
        KiwiGame.uiStage.initializeHudInUIThread(SpinTheWheelHudIcon.class);
        if( (currentTime-lastTime) > GameParameter.saleProgressiveTimer) {
            PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, "mg_spin_the_wheel_popup");
            if (popupDefinition != null) {
                PopupGroup.getInstance().schedulePopup(new SpinTheWheelPopup("spinthewheel_minigame", "spinthewheel"));
                IUserPrefs.PREVIOUS_SPIN_THE_WHEEL_TIME.setPrefsValue("", currentTime + "");
            }
        }
    }

    /**
     * Plays a series of scale pulses that ends back at scale 1. onActionCompleted chains two of
     * these sequences.
     */
    public Action animateHeartBeat() {
        return Actions.sequence(
                Actions.sequence(
                        Actions.scaleTo(Config.POPUP_IDLE_DOOBER_SCALEX, Config.POPUP_IDLE_DOOBER_SCALEY,
                                Config.POPUP_IDLE_DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE,
                                Config.POPUP_DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.POPUP_IDLE_DOOBER_SCALEX, Config.POPUP_IDLE_DOOBER_SCALEY,
                                Config.POPUP_DOOBER_SCALE_TIME * 2),
                        Actions.scaleTo(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE,
                                Config.POPUP_DOOBER_SCALE_TIME),
                        Actions.scaleTo(Config.POPUP_DOOBER_SCALE, Config.POPUP_DOOBER_SCALE, Config.POPUP_IDLE_DOOBER_WAIT_TIME),
                        Actions.scaleTo(1, 1, Config.POPUP_IDLE_DOOBER_WAIT_TIME)
                        )                         
                );
         
    }

    @Override
    public void onActionCompleted(Action action) {
        this.rewardCollectionEnabled = true;
        highlightSelectedPrize(prizeIndexMap.get(currentProbabilityIndex), spinRewards.size());
        this.rewardIconMap.get(currentProbabilityIndex + 1).addAction(Actions.sequence(animateHeartBeat(), animateHeartBeat()), null);
        this.rewardContainerMap.get(currentProbabilityIndex + 1).setTouchable(Touchable.enabled);
        startRewardRemovalTimer();    
        onGamePlayed();
    }


    @Override
    public void setTouchDownPosition(float x, float y) {
        this.touchDownLocation.set(x, y);
    }

    /**
     * Quantities up to 1 give 0-, quantities from 2 to 49 give 2-, and quantities of 50 or more
     * give 3-. For example, 50 gives 3-.
     */
    private String getPackIconPrefix(int quantity){
        if (quantity <= 1){
            return "0-";
        }else if(quantity > 1 && quantity < 50){
            return "2-";
        }else{
            return "3-";
        }
    }
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
