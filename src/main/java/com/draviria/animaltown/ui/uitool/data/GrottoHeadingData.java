/*
 * Builds and runs the heading strip of the grotto screen: an energy bar with a refill timer, a
 * points counter for the current team challenge, a streak label with its own countdown, and a
 * close button. The constructor builds the data tree, and `apply` then looks up the built widgets
 * by child index, adds the extra actors and starts a per-frame update. That update refreshes the
 * energy timer and bar, and steps the points label towards the member's latest score. Clicks from
 * the child widgets come back through `click`, which forwards a close to the parent listener.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoHeadingData extends UICreatorContainerData{
	private Label energyTimer;
	boolean firstTime = true;
	long lastCount = 0;
	long lastTarget = 0;
	long increment = 0;
	private TimerLabel counter;
	private ProgressBar energyBar;
	/**
	 * Wraps the outside click listener; it only receives the close event from `click`.
	 */
	private UICreatorContainerListener parentListener;
	/**
	 * Wraps this object, so the clicks set on child data here arrive in `click`.
	 */
	private UICreatorContainerListener listener;
	private boolean started = false;
	
	public GrottoHeadingData(IClickListener listener){
		this.parentListener = new UICreatorContainerListener(listener);
		this.listener = new UICreatorContainerListener(this);
		// The data tree must exist before `apply` builds widgets from it; the index lookups below
		// depend on the order of these `put` calls.
		init();
	}
	
	protected void init(){
		UICreatorContainerData parent = new UICreatorContainerData();
		UICreatorContainerData energyData = new UICreatorContainerData();
		parent.put("container", energyData);
		energyData.clickListener = listener;
		energyData.setWidgetId(WidgetId.GROTTO_ENERGY_PROGRESS_BAR);
		UICreatorContainerData collectData = new UICreatorContainerData();
		UICreatorLabelData labelData = new UICreatorLabelData();
		labelData.text = "0";
		collectData.put("label", labelData);
		parent.put("labelContainer", collectData);
		collectData = new UICreatorContainerData();
		labelData = new UICreatorLabelData();
		labelData.text = "Current Streak: " + 0;
		collectData.put("streakLabel", labelData);
		UICreatorButtonData button = new UICreatorButtonData();
		button.buttonText = "";
		button.clickListener = listener;
		collectData.put("QButton", button);
		button.setWidgetId(WidgetId.Q_BUTTON);
		parent.put("streak",collectData);
		this.put("container", parent);
		UICreatorButtonData data = new UICreatorButtonData();
		data.setWidgetId(WidgetId.CLOSE_BUTTON);
		data.buttonText = "";
		data.clickListener = listener;
		this.put("container1", data);
	}
 	
	@Override
	public void apply(Container container) {
		super.apply(container);
		((TransformableButton)this.getWidget().getChildren().get(1)).setName(WidgetId.CLOSE_BUTTON.getName());

		// If the energy system has no timer text yet, its timer is restarted before the per-frame
		// update starts reading it.
		if(EnergySystem.getInstance().getTimerText() == "")
			EnergySystem.getInstance().restartEnergyTimer();
		// This runs before `addContainers`, so the streak container's child indices read there
		// already reflect this reordering.
		checkAndSetImageToBg();
		addContainers();
		startTimerCheck();
	}
	
	private void startTimerCheck() {
		// The guard keeps repeated `apply` calls from stacking a second forever action on the same
		// widget.
		if(!started) {
			started = true;
			java.lang.Runnable updateBuilding = new Runnable() {
				@Override
				public void run() {
					checkEnergyTimer();
					checkTotalPoints();
				}
			};
			// The forever action runs the runnable once per frame while the widget is acting on a
			// stage.
			this.getWidget().addAction(Actions.forever(Actions.run(updateBuilding)));
		}
	}
	
	private void checkEnergyTimer(){
		String text = EnergySystem.getInstance().getTimerText();
		energyTimer.setText(text);
		// The bar's range starts at zero and ends at maxCount - 1, so it shows the count minus
		// one. For example, 3 energy against a max of 5 fills it to 2 of 4.
		energyBar.updateProgress(User.getCollectableCount("energy_collectable")-1);		
	}
	
	/**
	 * Returns null when there is no challenge quest. Callers then skip any points update.
	 */
	private TeamChallenge getTeamChallenge(){
		Quest activeQuest = Quest.getFirstChallengeQuest();
		if(activeQuest != null){
			return TeamChallenge.getTeamChallengeByChallengeId(activeQuest.id);
		}else{
			return null;
		}		
	}
	
	// Counts the points label up towards the latest score in small steps
	private void checkTotalPoints(){
		TeamChallenge tc = getTeamChallenge();
		if(tc != null){
			// The member is looked up by the user id parsed as an int, so a non-numeric id throws
			// here.
			long target = tc.getMember(Integer.parseInt(User.getUserId())).score;
			// The first frame shows the score at once instead of counting up to it from zero.
			if(firstTime){
				firstTime = false;
				getPointsLabel().setText(target+"", false, false);
				lastCount = target;
				lastTarget = target;
			}else{		
				// On a new higher score, counting restarts from the old target. The step is a
				// thirtieth of the gap, with a minimum of 1, so a rise from 100 to 400 steps by 10
				// over 30 frames, and a rise of 20 steps by 1 over 20 frames. A lower score
				// changes neither field, so the label never counts down.
				if (target > lastTarget){
		            lastCount = lastTarget;
		            lastTarget = target;
		            increment = Math.max((lastTarget - lastCount)/30, 1);
		            getPointsLabel().setText(lastCount+"", false, false);
		        } else {
		            if (lastCount < lastTarget) {
		                lastCount += increment;
		                // This clamp stops the last step from overshooting when the gap is not a
		                // multiple of the increment.
		                if (lastCount > lastTarget)
		                	lastCount = lastTarget;
		                getPointsLabel().setText(lastCount+"", false, false);
		            }
		        }				
			}
		}
	}
	
	public void checkAndSetImageToBg(){
		// If the streak container's fourth child is an image, it is moved behind its siblings so
		// it acts as the background.
		Actor image = getStreakContainer().getChildren().get(3);
		if( image instanceof TextureAssetImage ){
			image.setZIndex(0);
		}
	}
	
	private void addContainers(){
		TextureAssetImage image;
		// The energy bar is only built on the first `apply`. Later calls reuse it and run only the
		// steps below.
		if(energyBar == null) {
			energyBar = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.ENERGY_BAR_VALUE, UiAsset.ENERGY_BAR_LEFT_CURVE, 
					UiAsset.ENERGY_BAR_RIGHT_CURVE, 0L, AssetHelper.getCollectableById("energy_collectable").maxCount - 1, 0L);
			Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class);
			energyBar.addValueLabel(style, 1, 0, (int)AssetConfig.scale(5));
			energyBar.updateProgress(User.getCollectableCount("energy_collectable")-1);
			Container container = new Container(UiAsset.MORE_ENERGY_BAR_BG);
			getEnergyContainer().setTouchable(Touchable.enabled);
			// The timer panel sits slightly below the bar. It holds the energy icon, the timer
			// label that `checkEnergyTimer` fills in, and a plus button with the same widget id as
			// the bar.
			container.setY(AssetConfig.scale(-14 - 4));
			container.addImage(UiAsset.ENERGY_ICON, true).expand().left().top().padTop(AssetConfig.scale(-15));
			container.add(energyTimer = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).expandX().center().padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(20));
			container.addButton(UiAsset.ENERGY_PLUS,WidgetId.GROTTO_ENERGY_PROGRESS_BAR).expandY().top().padTop(AssetConfig.scale(-12));	
			energyBar.addActor(container);
			getEnergyContainer().add(energyBar).padBottom(AssetConfig.scale(15));
		}
		// The streak container is made clickable, and its inner text button gets the same
		// listener, so taps on either reach `click`.
		getStreakContainer().setListener(this);
		getStreakContainer().addListener(getStreakContainer().getListener());
		((CustomDisablingTextButton)((TransformableButton)getStreakContainer().getChildren().
				get(3)).getChildren().get(0)).addListener(getStreakContainer().getListener());
		getStreakContainer().setTouchable(Touchable.enabled);
		addStreakTimer();
		// A pouch image is added to the points container and shifted left of it.
		image = new TextureAssetImage(UICreatorContainer.getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"pouch_purple.png",false));
		((Container)getHeadingBar().getChildren().get(1)).addActor(image);
		image.setX(AssetConfig.scale(-10));
	}
	
	/**
	 * Reads the stored streak entry for the active challenge quest as "expiry<delimiter>count". If
	 * the expiry is still ahead of server time, it shows the stored count and counts down to that
	 * expiry. Otherwise it shows 0. With no entry, the label keeps the text set in `init`.
	 */
	public void addStreakTimer(){
		Quest activeQuest = Quest.getFirstChallengeQuest();
		if(activeQuest == null)
			return;
		String time = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(activeQuest.id, "");
		long nowcd = Utility.getCurrentEpochTimeOnServer();
		int streakTimer = GameParameter.GameParam.STREAK_TIMER.getIntValue(5);
		if(time != ""){
			String[] string = time.split(Config.P_DELIMITER);
			long timeIs = Long.parseLong(string[0]);
			if( timeIs > nowcd){
				getStreakLabel().setText("Current Streak: " + string[1]);
				addStreakTimer(timeIs);
			}else {
				getStreakLabel().setText("Current Streak: " + 0);
			}
		}
	}
	
	/**
	 * The timer label is created and attached only once. Later calls reset it to the normal style
	 * and give it a new end time, so no second label is added.
	 */
	private void addStreakTimer(long cool){
		boolean isNew = counter == null ? true : false;
		Label.LabelStyle normal = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
		if(isNew){
			Label.LabelStyle alert = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_ORANGE_RED);
			counter = new TimerLabel(cool, "", true, normal, true, alert, 30L, new StreakListener());
			counter.setX(AssetConfig.scale(60));
			counter.setY(AssetConfig.scale(-7));
			getStreakContainer().addActor(counter);
		} else {
			counter.setStyle(normal);
			counter.setEndTime(cool);
		}
	}
	
	/**
	 * The child indices in these accessors follow the layout built by `super.apply`. Changing that
	 * layout breaks these casts.
	 */
	private IntlLabel getStreakLabel() {
		return ((IntlLabel)getStreakContainer().getChildren().get(2));
	}
	
	private Container getHeadingBar(){
		return ((Container)getWidget().getChildren().get(0));
	}

	private Container getEnergyContainer(){
		return ((Container)getHeadingBar().getChildren().get(0));
	}
	
	private Container getStreakContainer(){
		return ((Container)getHeadingBar().getChildren().get(2));
	}
	
	private IntlLabel getPointsLabel(){
		return ((IntlLabel)((Container)getHeadingBar().getChildren().get(1)).getChildren().get(0));
	}
	
	
	
	/**
	 * When a streak countdown ends, it resets the label to 0 and starts a new countdown of
	 * STREAK_TIMER * 60 from server time. The default of 5 gives now + 300.
	 */
	public class StreakListener implements TimerListener {
		@Override
		public void notifyTimerUpdate() {}

		@Override
		public void endTimer() {
			getStreakLabel().setText("Current Streak: 0");
			int streakTimer = GameParameter.GameParam.STREAK_TIMER.getIntValue(5);
			long cool = Utility.getCurrentEpochTimeOnServer() + (streakTimer * 60);
			addStreakTimer(cool);
		}
	}

	protected void addScrollPaneData(String name, UICreatorScrollPaneData data) {}

	@Override
	public void click(IWidgetId widgetId) {
		// CLOSE_BUTTON has no break. After telling the parent, it also runs the
		// PIE_BAKER_USE_REFILL branch and refreshes the energy bar.
		switch((WidgetId)widgetId) {
			case CLOSE_BUTTON:
				this.parentListener.clicked(widgetId);
			case PIE_BAKER_USE_REFILL:  {
				energyBar.updateProgress(User.getCollectableCount("energy_collectable")-1);
			}
			break;
			case Q_BUTTON: {
				String string = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(Quest.getFirstChallengeQuest().id, "");
				String p[] = string.split(Config.P_DELIMITER);
				// The stored streak count is claimed only when the entry has exactly two parts and
				// has not expired. Otherwise 5 is passed, with the fourth argument set to true.
				if( p.length == 2 && Long.parseLong(p[0]) >= Utility.getCurrentEpochTimeOnServer()) {
					int value  =  Integer.parseInt(p[1]);
					GrottoLayoutData.addStreakRewards(Quest.getFirstChallengeQuest().id, value, false, false, 0, 0);
				}
				else {
					GrottoLayoutData.addStreakRewards(Quest.getFirstChallengeQuest().id, 5, false, true, 0, 0);
				}
			}
			break;
			case GROTTO_ENERGY_PROGRESS_BAR: {
				// The refill popup opens only while energy is below its maximum, and it is given
				// this object.
				if(User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount){
					PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("tower_type_mini_game", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this, ""));
				}
			}
			break;
		}
	}
	
	

}
