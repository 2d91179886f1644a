/*
 * Draws one slot machine's reel panel: a betting view before the first spin, a spinning view and a
 * win view afterwards, framed by two rows of eight blinking lights. A click checks that the user
 * holds the wager in the machine's resource. If so, startSpin picks the reward, deducts the wager
 * and hands the reward to the Spinner; otherwise JamPopup is shown. onSpinCompleted applies the
 * reward and rebuilds the layout. The reward field is shared state: it decides which layout
 * initializeBettingAndRewardsLayout builds and whether act keeps the lights animating.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetSlotReward;
import com.draviria.animaltown.db.minigame.ResourceSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.minigame.Spinner;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotReel extends Container implements IClickListener {

    public static final String MGSLOTS_GAME_EVENT = "mg_slots_spin";



    private Spinner spinner;
    public SlotMachine slotMachine;
    SpriteAsset lightAsset ;
    /**
     * Bottom row of lights, placed by addLights at y -3; lights2 is the matching top row at y 244,
     * and each row has its own SeriesAnimator.
     */
    TextureAssetImage [] lights;
    TextureAssetImage [] lights2;

    SeriesAnimator animator;
    SeriesAnimator animator2;
    private Container raySpinContainer, payoutContainer;
    private VerticalContainer overlayContainer;
    TextureAssetImage rewardIcon;

    /**
     * Amount of the machine's resource taken per spin; read from SlotProbabilityModel on
     * construction, after each spin and in refreshBet.
     */
    public int wagerQuantity;
    /**
     * Built at spin start with the negative wager, then passed to reward.update when the spin
     * completes.
     */
    private Map<DbResource.Resource, Integer> resourceDiff;
    /**
     * Null until the first spin, which selects the betting layout; it is chosen before the reels
     * move and stays set afterwards, so the win layout and the lights keep using it.
     */
    public SlotReward reward;
    private UiAsset wagerAsset;
    private MiniGameSlotsPopup parentPopUp;
    private CompositeButton spinNowButton ;

    private List<Symbol> symbols;

    public SlotReel(SlotMachine slotMachine, MiniGameSlotsPopup parentPopUp) {
        super(UiAsset.SLOT_REEL_BG, WidgetId.SLOT_REEL);

        // The sprite is loaded before the sixteen light images are built from it.
        lightAsset = SpriteAsset.get(Config.SLOT_FOLDER+"light/pack.txt", null, 0, 0, 32, false, false);
        lightAsset.load();
        lights = new TextureAssetImage[8];
        for(int i=0;i<8;i++){
            lights[i] = new TextureAssetImage(lightAsset);
        }
        lights2 = new TextureAssetImage[8];
        for(int i=0;i<8;i++){
            lights2[i] = new TextureAssetImage(lightAsset);
        }
        animator = new SeriesAnimator(lights);
        animator2 = new SeriesAnimator(lights2);
        this.slotMachine = slotMachine;
        this.wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);

        this.parentPopUp = parentPopUp;
        raySpinContainer = new Container(UiAsset.RAY_SPIN_BG);
        payoutContainer = new Container(UiAsset.SLOTS_PAYOUT_BG);
        overlayContainer = new VerticalContainer();
        // The overlay is capped at the SLOT_REEL_BG2 size and holds whichever layout is current.
        add(overlayContainer).top().padTop(AssetConfig.scale(13)).center().expand().bottom().padBottom(AssetConfig.scale(13)).maxSize(UiAsset.SLOT_REEL_BG2.getWidth(), UiAsset.SLOT_REEL_BG2.getHeight());

        Container container = new Container();
        container.setBackground(UiAsset.SALE_TIMER_MEDIUM);
        // The countdown timer is added only for machines that have an end time.
        if (slotMachine.endTime != null) {
            container
                    .add(new TimerLabel(slotMachine.getSpecialTime("endTime"), "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, false)))
                    .padLeft(AssetConfig.scale(20))
                    .padTop(AssetConfig.scale(-5));;
            container.setX(AssetConfig.scale(0));
            container.setY(AssetConfig.scale(222));
            addActor(container);
        }

        addLights();

        // Runs before the spinner exists; the null check inside the method covers this first call.
        initializeBettingAndRewardsLayout();

        // one symbol per distinct reward name; all asset rewards share a single symbol
        symbols = new ArrayList<Symbol>();
        // One symbol per distinct reward name, and every asset reward shares the first asset
        // symbol; e.g. payouts coins, coins, asset hat, asset bench give two symbols: coins and
        // hat.
        for (SlotPayout payout : SlotProbabilityModel.slotMachinePayoutMap.get(this.slotMachine)){
            boolean isPresent = false;
            for (Symbol symbol : symbols){
                if (symbol.slotReward.getName().equals(payout.getSlotReward().getName()) || (payout.isAsset() && symbol.slotReward instanceof AssetSlotReward)){
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent){
                symbols.add(new Symbol(payout.getSlotReward()));
            }
        }

        spinner = new Spinner(symbols, this);

    }

    /**
     * Clears every container, detaches the spinner and rebuilds the overlay: the max-prize view
     * when reward is null, the won quantity with its icon for a resource reward, or the won image
     * for an asset reward. The spin button is created once and later only relabelled and re-added.
     */
    public void initializeBettingAndRewardsLayout(){
        overlayContainer.clear();
        raySpinContainer.clear();
        // Null only during the first call from the constructor.
        if (spinner != null){
            spinner.remove();
        }
        payoutContainer.clear();
        if(reward == null) {
            overlayContainer.addActor(raySpinContainer);
            overlayContainer.addImage(UiAsset.MAX_PRIZE_ICON).top();


            overlayContainer.setBackground(LobbyPopup.getSpinBGAsset(slotMachine.getResource()));

            // Set only when there is no reward. The constructor's call always has a null reward,
            // so this runs before the spin button is first built.
            wagerAsset =LobbyPopup.getSpinNowAsset(slotMachine.getResource());
            raySpinContainer.addImage(LobbyPopup.getImage(StringUtils.toLowerCase(slotMachine.getResource().name()))).padBottom(AssetConfig.scale(46)).center().expand();
            Label maxrewardLabel = new Label(""+ LobbyPopup.format(slotMachine.getMaximumReward()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW, true));
            // Centers the label horizontally in the payout container.
            maxrewardLabel.setX((payoutContainer.getWidth() - maxrewardLabel.getWidth())/2);
            maxrewardLabel.setY(AssetConfig.scale(0));
            payoutContainer.addActor(maxrewardLabel);
            overlayContainer.add(payoutContainer).padTop(AssetConfig.scale(65));
        }else {
            if (reward instanceof ResourceSlotReward){
                overlayContainer.addImage(UiAsset.YOU_WON_ICON).top().padTop(AssetConfig.scale(-8));
                Label reward = new Label(LobbyPopup.format(this.reward.getQuanity()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW,true));
                reward.setX((payoutContainer.getWidth()-reward.getWidth())/2);
                reward.setY(AssetConfig.scale(1));
                payoutContainer.addActor(reward);
                TextureAssetImage rewardIcon = new TextureAssetImage(this.reward.getImage2());
                // Puts the icon 12 scaled units right of the quantity, but never further than 17
                // scaled units short of the container's right edge.
                rewardIcon.setX(Math.min(payoutContainer.getWidth()- AssetConfig.scale(17), reward.getX()+reward.getWidth() + AssetConfig.scale(12)));
                rewardIcon.setY(AssetConfig.scale(2)+(payoutContainer.getHeight()-rewardIcon.getHeight())/2);
                payoutContainer.addActor(rewardIcon);
                overlayContainer.add(payoutContainer).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-20)).center().expand();
            }else if(reward instanceof  AssetSlotReward){
                overlayContainer.addImage(UiAsset.YOU_WON_ICON2).padBottom(AssetConfig.scale(120)).padTop(AssetConfig.scale(10));
                // Sized at first from the default market asset; act re-centers it on the reward
                // image's own width once isActualAsset reports true.
                rewardIcon = new TextureAssetImage(this.reward.getImage2(), Asset.getDefaultMarketAsset(), true);
                rewardIcon.setX((AssetConfig.scale(163) - Asset.getDefaultMarketAsset().getWidth())/2);
                rewardIcon.setY(AssetConfig.scale(70));
                rewardIcon.scale((float)(-0.05));
                overlayContainer.addActor(rewardIcon);
            }
        }
        // Later rebuilds reuse the same button, so wagerAsset from the first build stays on it.
        if(spinNowButton==null) {
            Label.LabelStyle badgeTextStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
            TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE);
            this.spinNowButton = new CompositeButton(UiAsset.SPIN_BUTTON, badgeTextStyle,
                    wagerAsset, textButtonStyle, WidgetId.SPIN_NOW_BUTTON, WidgetId.WAGER_LABEL, null, "", UiText.MINIGAME_SLOTS_SPIN_NOW.getText(), this, true);
            spinNowButton.padBottom(AssetConfig.scale(5));
            ((TextButton) spinNowButton.getCells().get(1).getWidget()).padLeft(AssetConfig.scale(30));
        }
        spinNowButton.updateValueLabel(LobbyPopup.format(wagerQuantity));
        overlayContainer.add(new TransformableContainer(spinNowButton)).bottom().padLeft(AssetConfig.scale(5)).center();
        addListener(getListener());
        setListener(this);
    }

        @Override
    public void act(float delta) {
        super.act(delta);
        if(reward == null&&!isSpinning()){
            animator.stopAnimation();
            animator2.stopAnimation();
        }else{
            animator.onAct();
            animator2.onAct();
        }
        if (rewardIcon != null && reward != null && rewardIcon.isActualAsset()) {
            // Example: an image 100 wide gets x = (scale(163) - 100) / 2.
            rewardIcon.setX((AssetConfig.scale(163) - reward.getImage2().getWidth()) / 2);
            rewardIcon.setY(AssetConfig.scale(50));
        }
    }

    /**
     * Swaps the overlay for the spinner with the reel top image drawn over it; the reward must
     * already be chosen because it is passed to startSpin.
     */
    private void initializeSpinningLayout(){

        overlayContainer.clear();
        raySpinContainer.clear();
        overlayContainer.add(spinner).padLeft(AssetConfig.scale(0));
        TextureAssetImage topImage = new TextureAssetImage(UiAsset.SLOT_REEL_TOP);
        topImage.setX(AssetConfig.scale(0));
        topImage.setY(AssetConfig.scale(0));
        overlayContainer.addActor(topImage);
        spinner.startSpin(reward);
    }

    private void chooseReward(){
        reward = SlotProbabilityModel.getReward(slotMachine, wagerQuantity);
    }


    /**
     * Ignored while the spinner is in STARTED. chooseReward must come before
     * initializeSpinningLayout, which hands the reward to the spinner.
     */
    public void startSpin() {
        if(spinner.getState()!= Spinner.State.STARTED) {
            chooseReward();
            initializeSpinningLayout();
            // Example: a wager of 50 puts resource → -50 into the map, and that map is applied to
            // the user at once.
            resourceDiff = User.getNewResourceDifferenceMap();
            resourceDiff.put(slotMachine.getResource(), -wagerQuantity);
            User.updateResourceCount(resourceDiff);
            parentPopUp.onSpinStart(this);
        }

    }



    /**
     * Skips the call when the spinner is already STOPPED, so the popup is not told twice.
     */
    public void stopSpin(){
        if(spinner.getState() != Spinner.State.STOPPED) {
            spinner.stopSpin();
            parentPopUp.onSpinStopping();
        }
    }

    public void fullStop(){
        parentPopUp.onFullStop();
        if(this.reward instanceof AssetSlotReward) {
            AssetSlotReward assetSlotReward = (AssetSlotReward) this.reward;
            parentPopUp.activateAssetButton(assetSlotReward);
        }
    }
    /**
     * Order matters: the reward is applied with the same resourceDiff map as the wager, the wager
     * is re-read, and only then is the layout rebuilt, so it shows the win and the current wager.
     */
    public void onSpinCompleted() {
        SoundList.EventSoundList.SLOTS_SPIN.stop();
        reward.update(wagerQuantity, resourceDiff, slotMachine);
        parentPopUp.onSpinStop();
        wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
        initializeBettingAndRewardsLayout();
        SoundList.EventSoundList.SLOTS_PRIZE_AWARD.play();
        parentPopUp.onFullStop();
        if(this.reward instanceof AssetSlotReward) {
            AssetSlotReward assetSlotReward = (AssetSlotReward) this.reward;
            parentPopUp.activateAssetButton(assetSlotReward);
        }
    }

    public void refreshBet(){
        wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
        updateWagerLabel();
    }

    @Override
    public void click(IWidgetId id) {
        // Assumes every id this listener receives is a WidgetId.
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
            case SPIN_NOW_BUTTON:
            // The button and the reel background both start a spin; clicks during a spin fall
            // through to break.
            case SLOT_REEL:{
                if(!isSpinning()){
                    // Example: with 30 held and a wager of 50 the JamPopup is shown; with exactly
                    // 50 the spin starts.
                    if(!(slotMachine.getResource().getUserCurrentQuantity()>=wagerQuantity)){
                        JamPopup.show(null, slotMachine.getResource(), wagerQuantity, JamPopup.JamPopupSource.SLOT_MACHINE.setSuffix(slotMachine.getResourceName()), "", "");
                    }else{
                        startSpin();
                        HashMap<String,String> payload = new HashMap<>();
                        addPayload(payload);
                        LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.SPIN_NOW_BUTTON.getName(), ""+ slotMachine.slotType, payload);
                    }
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * Analytics fields: third is the wager, first the machine id, second its resource name; the
     * machine fields are skipped when slotMachine is null.
     */
    public void addPayload(Map<String, String> payload){
        payload.put("third",""+wagerQuantity);
        if(slotMachine != null){
            payload.put("first",""+slotMachine.id);
            payload.put("second", slotMachine.getResourceName());
        }
    }

    public boolean isSpinning(){return spinner.isSpinning(); }
    private void updateWagerLabel(){
        spinNowButton.updateValueLabel(LobbyPopup.format(wagerQuantity));
    }

    public void dispose() {
    }

   /**
    * One reel symbol, identified by the reward it stands for.
    */
   public class Symbol {
        public SlotReward slotReward;
        public Symbol(SlotReward slotReward){
            this.slotReward = slotReward;
        }
    }

    /**
     * Both rows share x positions: light i sits at i * scale(22) + scale(6), e.g. i = 3 gives 3 *
     * scale(22) + scale(6).
     */
    void addLights(){
        float x = AssetConfig.scale(22);
        float padX = AssetConfig.scale(6);
        for(int i=0;i<8;i++){
            lights[i].setX(x*i+padX);
            lights[i].setY(AssetConfig.scale(-3));
            addActor(lights[i]);
            lights2[i].setX(x*i+padX);
            lights2[i].setY(AssetConfig.scale(244));
            addActor(lights2[i]);
        }
    }
}
