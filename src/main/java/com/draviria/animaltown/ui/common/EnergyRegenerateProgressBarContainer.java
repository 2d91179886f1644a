/*
 * Shows the user's energy collectable as a progress bar with a "count/max" label, an energy icon,
 * a plus button and a "More in" countdown. The constructor must build the layout before the timer,
 * because the timer and plus button are added to the energy container that the layout creates. act
 * refreshes the countdown text and the bar about twice a second. Clicks on the bar or the plus
 * button open an energy refill popup while energy is below its maximum.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;

public class EnergyRegenerateProgressBarContainer extends Container {

	private Container energyContainer;
	private Label progressBarLabel;
	private Label counter;
	private ProgressBar mainProgressBar;
	private float refreshInterval = 0.5f;
	private float timeSinceLastUpdate = 0f;
	private Container timerContainer;

	public EnergyRegenerateProgressBarContainer() {
		super(WidgetId.ENERGY_REGENERATE_BAR);
		initializeLayout();
		initializeEnergyTimer();
	}
	
	private void initializeEnergyTimer() {
		timerContainer = new Container();
		counter = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK));
		timerContainer.add(new Label("More in ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class)));
		// The minimum width keeps the label beside the countdown from shifting as the timer text
		// changes length.
		timerContainer.add(counter).minWidth(AssetConfig.scale(30));
		timerContainer.setX(AssetConfig.scale(60));
		timerContainer.setY(AssetConfig.scale(10));
		energyContainer.addActor(timerContainer);
		
		// The plus button is added as a layout cell with a large left pad, placing it to the right
		// of the absolutely positioned bar, icon and labels.
		energyContainer.addButton(UiAsset.ENERGY_PLUS, WidgetId.GROTTO_ENERGY_PROGRESS_BAR).padLeft(AssetConfig.scale(150)).padBottom(AssetConfig.scale(14));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Updates run only when at least refreshInterval seconds have built up. The delta of the
		// refreshing frame is dropped when the counter resets to 0.
		if (timeSinceLastUpdate >= refreshInterval) {
			String energySystemTimer = EnergySystem.getInstance().getTimerText();
			// An empty timer text hides the whole "More in" row.
			if (!energySystemTimer.equals("")) {
				counter.setText(energySystemTimer);
				timerContainer.setVisible(true);
			} else {
				timerContainer.setVisible(false);
			}
			updateProgressBar();
			timeSinceLastUpdate = 0;
		} else {
			timeSinceLastUpdate += delta;
		}
	}
	
	@Override
	public void click(IWidgetId id) {
		// Only WidgetId values can be passed here; any other IWidgetId fails the cast.
		WidgetId widgetId = (WidgetId) id;
		switch(widgetId){
		case PIE_BAKER_ENERGY_BAR:
		case GROTTO_ENERGY_PROGRESS_BAR:
			// At full energy, clicking does nothing.
			if(User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount) {
				PopUp popUp = new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name());
				PopupGroup.getInstance().addPopUp(popUp);
			}
			break;
		default:
				break;
		}
	}
	
	public void updateProgressBar() {
		if(mainProgressBar != null) {
			mainProgressBar.updateProgress(User.getCollectableCount("energy_collectable"));
			// For example, 3 energy with a maximum of 10 shows "3/10".
			progressBarLabel.setText(User.getCollectableCount("energy_collectable") + "/" + AssetHelper.getCollectableById("energy_collectable").maxCount);
		}
	}
	
	private void initializeLayout () {
		// The bar's range runs from 0 to the energy collectable's maximum and starts at 0 until
		// the first refresh sets the real count.
		mainProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ENERGY_BAR_BG,
				UiAsset.PIE_BAKER_ENERGY_BAR_VALUE, UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE,
				UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0, AssetHelper.getCollectableById("energy_collectable").maxCount, 0);
		energyContainer = new Container(WidgetId.PIE_BAKER_ENERGY_BAR);
		energyContainer.addActor(mainProgressBar);
		Image energyRefillIcon = new TextureAssetImage(UiAsset.PIE_BAKER_ENERGY_ICON);
		energyRefillIcon.setY(AssetConfig.scale(15));
		energyContainer.addActor(energyRefillIcon);
		
		progressBarLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
		progressBarLabel.setWrap(true);
		// centered
		progressBarLabel.setAlignment(Align.center);
		
		Container labelContainer = new Container(AssetConfig.scale(40), AssetConfig.scale(10));
		labelContainer.add(progressBarLabel).minWidth(AssetConfig.scale(80)).padBottom(AssetConfig.scale(0));
		labelContainer.setX(AssetConfig.scale(60));
		labelContainer.setY(AssetConfig.scale(23));
		energyContainer.addActor(labelContainer);
		// Routing the container's clicks to this object makes taps on the bar and on the plus
		// button reach click.
		energyContainer.setListener(this);
		energyContainer.addListener(energyContainer.getListener());
		energyContainer.setTouchable(Touchable.enabled);
		add(energyContainer);
	}
	
}
