/*
 * Provides the crystal ball play area. In the idle state, a touch counts as a rub: it fetches the
 * reward and, after a delay, consumes a ticket, plays a sound, fades the fog and reveals the
 * reward with the fortune text and a Collect button. Collecting happens by tapping the button or
 * the reward image, or automatically after 30 seconds. Collecting grants the reward, shows a
 * doober and calls the popup's onGamePlayed, which resets the ball to idle. The state field blocks
 * repeat rubs during a reveal and tells the popup's close button to ask for confirmation.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class CrystalBallWidget extends Container implements ITouchListener{
	
	TextureAssetImage crystalBallBgImage,flare;
	private TextureAssetImage crystalBallFogImage;
	private CrystalBallState state;
	FeatureReward featureReward;
	
	PopUpDoober popUpDoober;
	
	
	ShadowLabel tap;
	private Container rewardContainer;
	TextureAssetImage rewardImage;
	ShadowLabel rewardAmountLabel;
	ShadowLabel fortuneLabel;
	Label.LabelStyle fortuneStyle;
	Container fortuneContainer;
	/**
	 * Created once on the first reveal and rescheduled on every later reveal.
	 */
	private Timer.Task autoCollectTask=null;
	Action rewardAction;
	Label rubPrompt;
	
	/**
	 * Seconds between a rub and the reveal.
	 */
	private long delayTime=1;
	int imageX=-35, imageY=0;

	Cell<TransformableButton> tapBtnCell;

	CrystalBallPopup parentPopup;

	public CrystalBallWidget(CrystalBallPopup parentPopup) {
		super(WidgetId.CRYSTAL_BALL_WIDGET);
		setWidth(UiAsset.CRYSTALBALL.getWidth());
		setHeight(UiAsset.CRYSTALBALL.getHeight());
		getListener().setTouchListener(this);
		addListener(getListener());
		this.parentPopup=parentPopup;
		rubPrompt=new Label(UiText.RUB_CRYSTAL_BALL_TITLE.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_BLACK));
		rubPrompt.setAlignment(Align.center, Align.center);
		initializeLayout();
		// The prompt is added to the layout after the ball and fog images, so it draws on top of
		// them.
		add(rubPrompt).expand().center();
	}
	
	private void initializeLayout(){
		
		state = CrystalBallState.IDLE;
	
		
		crystalBallBgImage = new TextureAssetImage(UiAsset.CRYSTALBALL);
		UiAsset.CRYSTALBALL.getAsset().load();
		UiAsset.CRYSTALBALL.getAsset().setAsBlockingAsset();
		this.addActor(crystalBallBgImage);
		
		crystalBallFogImage = new TextureAssetImage(UiAsset.CRYSTALBALL_FOG);
		// Offsets the fog so it sits inside the glass of the ball image.
		crystalBallFogImage.setX(AssetConfig.scale(75f));
		crystalBallFogImage.setY(AssetConfig.scale(58f));
		UiAsset.CRYSTALBALL_FOG.getAsset().load();
		UiAsset.CRYSTALBALL_FOG.getAsset().setAsBlockingAsset();
		this.addActor(crystalBallFogImage);
	}
	
	public CrystalBallState getState() {
		return state;
	}
	
	enum CrystalBallState{
		IDLE,
		CLOUDYANDSHOWINGREWARDS
	}

	private void startFogAnimation() {
		
		// Fades the fog to transparent over 2 seconds while the rewards are built at the same
		// time, so the reward appears as the fog clears.
		crystalBallFogImage.addAction(Actions.alpha(0,2,null));
		showRewards();
	
	}
	
	public long getRubDelayTime(){
		return delayTime;
	}
	
	private void showRewards(){
		// The reward container is created once and reused; resetCrystalBall empties it between
		// plays, including the Collect button added below.
		if(rewardContainer==null){
			rewardContainer = new Container(getWidth(), getHeight());
			addActor(rewardContainer);
		}
		addRewardImage(featureReward);
		tapBtnCell = rewardContainer.addTextButton(UiAsset.CRYSTALL_BALL_BUTTON, WidgetId.CRYSTAL_BALL_TAP_COLLECT_BUTTON, "Collect", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).expandY().bottom().padBottom(AssetConfig.scale(95)).padLeft(AssetConfig.scale(12));
		tapBtnCell.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(30));
		tapBtnCell.getWidget().getButton().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onRewardImageClicked();
			}
		});
		// Schedules the 30-second auto-collect as soon as the reward is on screen.
		startRewardAutoCollect();
		
	}
	
	public FeatureReward getAwardedReward(){
		return featureReward;
	}
	private void addRewardImage(FeatureReward reward){
		// The image path is built from the reward id, using a 150 by 198 region.
		rewardImage = new TextureAssetImage(new UiAsset("ui/crystal_ball/"+reward.reward+".png", 0, 0, 150, 198, false));
		rewardImage.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onRewardImageClicked();
			}
		});
		
		rewardImage.setScaleX(.96f);
		rewardImage.setScaleY(.96f);
		
		// Starts at 0.96 scale, waits 1 second, then grows to 0.98 over 1 second.
		rewardAction = Actions.delay(1,
				Actions.parallel(Actions.scaleTo(.98f,.98f,1f))
		);
		
		
		// The rotating image is added before the reward image, so it draws behind it.
		PopUp.addRotatingImage(rewardContainer, .35f, AssetConfig.scale(260.0f), AssetConfig.scale(240.0f));
		
		rewardImage.addAction(rewardAction);
		
		rewardImage.setX(AssetConfig.scale(183f));
		rewardImage.setY(AssetConfig.scale(157f));
		rewardContainer.addActor(rewardImage);
		addFortuneLabel();
		if(rewardAmountLabel==null)
			rewardAmountLabel = new ShadowLabel("",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_BLACK));
		rewardAmountLabel.setText("+"+reward.quantity);
		rewardContainer.add(rewardAmountLabel).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-43));
		rewardContainer.row();
		// The whole container is set to transparent at once and then fades in over 3 seconds.
		rewardContainer.addAction(Actions.fadeOut(0));
		rewardContainer.addAction(Actions.fadeIn(3));
	}
	
	
	private void startRewardAutoCollect() {
		if (autoCollectTask == null) {
		 autoCollectTask = new Timer.Task() {
			 @Override
			 public void run() {
				 onRewardImageClicked();
			 }
		 };
		}
		// libGDX Timer delays are in seconds, so collection happens 30 seconds after the reveal
		// unless cancelTask runs first.
		Timer.schedule(autoCollectTask, 30);
	}
	
	public void cancelTask() {
		if (autoCollectTask != null && autoCollectTask.isScheduled()) {
			autoCollectTask.cancel();
		}
	}
	
	public void onClose() {
		cancelTask();
	}

	/**
	 * Cancels the timer first so that a manual collect is not followed by a second automatic one.
	 * It also closes any open exit confirmation, since the reward it guarded has now been taken.
	 */
	public void onRewardImageClicked() {
		cancelTask();
		popOutDoober();
		PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_CRYSTAL_BALL_EXIT_POPUP);
		if (popup != null) {
			popup.stash();
		}
	}
	
	/**
	 * The label and its container are built on the first call only. Each call sets the current
	 * fortune text and adds them again as a new row, which is why resetCrystalBall clears
	 * fortuneContainer.
	 */
	private void addFortuneLabel(){
		if(fortuneLabel==null){
			fortuneStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK);
			fortuneLabel = new ShadowLabel("",fortuneStyle, false);
			fortuneLabel.setWrap(true);
			fortuneLabel.setShadowColor(Color.WHITE);
			fortuneLabel.setAlignment(Align.center, Align.top);
			// The container is as wide as the ball and one fifth of that width tall.
			fortuneContainer = new Container(UiAsset.CRYSTALBALL.getWidth(), UiAsset.CRYSTALBALL.getWidth()/5);
		}
		fortuneLabel.setText(parentPopup.getFortuneText());
		fortuneContainer.add(fortuneLabel).prefWidth(AssetConfig.scale(180)).expandX().center().expandY().center();
		rewardContainer.add(fortuneContainer).expandX().center().expandY().top().padTop(AssetConfig.scale(80));
		rewardContainer.row();

	}
	
	
	private void startTimer(){
		// Observable.timer emits once after delayTime seconds. The ticket, sound and fog work is
		// passed to KiwiGame.setRunnable rather than being run inside the timer callback.
		Observable.timer(delayTime, TimeUnit.SECONDS).
		subscribe(new Action1<Long>() {
			@Override
			public void call(Long tick) {
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						parentPopup.consumeFortuneTicket();
						playCBSound();
						startFogAnimation();
					}
				}, true);
			}
		});
	}
	
	private void playCBSound(){
		SoundList.EventSoundList.CRYSTAL_BALL_MINI_GAME.play();
	}
	
	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
		
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Any touch down counts as a rub; the drag, up and tap handlers do nothing.
		onRub();
		return true;
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
		
	}

	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
		
	}
	
	/**
	 * Rubs are accepted only in the idle state. The state switches right away, so further touches
	 * are ignored until the reset. The reward is fetched now, before the timer fires, so
	 * featureReward is set by the time showRewards reads it.
	 */
	public void onRub(){
		if(state == CrystalBallState.IDLE){
			rubPrompt.setVisible(false);
			state=CrystalBallState.CLOUDYANDSHOWINGREWARDS;
			startTimer();
			featureReward=parentPopup.getReward();
		}
	}
	
	private void popOutDoober(){
		// Session, source, minigame id and category are sent with the grant below.
		Map<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("session_id", "" + parentPopup.getSessionId());
		extraInfo.put("minigame_source", parentPopup.getMinigameSource());
		extraInfo.put("minigame_id", CrystalBallConfig.minigame_id);
		extraInfo.put("category", CrystalBallConfig.category);
        // A resource reward updates the local count and sends the same difference to the server as
        // a resource exchange. A collectable reward is added with mode "received". Any other type
        // grants nothing here, but the doober is still shown.
        if (featureReward.rewardType.equals("resource")) {
        	DbResource dbResource = AssetHelper.getDbResource(featureReward.reward);
        	Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
        	resourceDiff.put(dbResource.getResource(), featureReward.quantity);
        	User.updateResourceCount(dbResource.getResource(), featureReward.quantity);
        	ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDiff, "collect", extraInfo, true);
        }else if (featureReward.rewardType.equals("collectable")) {
        	Collectable collectable = AssetHelper.getCollectableById(featureReward.reward);
        	extraInfo.put("mode", "received");
        	User.addCollectableCountFromMinigame(collectable, featureReward.quantity, null, extraInfo);
        }
        
        popUpDoober = PopUpDoober.getDoober(featureReward.getReward(), featureReward.quantity, parentPopup);
        popUpDoober.popupDoober();
		popUpDoober.setInitialPosition((int)(parentPopup.getWidth()-AssetConfig.scale(90)), (int)AssetConfig.scale(100));
		// Passing control to the popup resets this widget to idle and re-picks the visible panel.
		parentPopup.onGamePlayed();
	}
	
	/**
	 * Assumes a reward has been shown, because rewardContainer and fortuneContainer are created
	 * during the reveal. It restores the fog, shows the prompt again and removes the previous
	 * reward's actors.
	 */
	public void resetCrystalBall(){
		state = CrystalBallState.IDLE;
		cancelTask();
		rubPrompt.setVisible(true);
		crystalBallFogImage.clearActions();
		crystalBallFogImage.fadeIn();
		rewardContainer.clearActions();
		rewardContainer.clear();
		fortuneContainer.clear();
	}
}
