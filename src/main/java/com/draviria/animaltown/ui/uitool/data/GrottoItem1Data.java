/*
 * Builds one grotto card for the grotto list: a name label, an image area, a Go button and a "You
 * are here" marker. In `apply`, the card replaces the name and restyles itself from the grotto's
 * state in the first challenge quest. The current, unfinished grotto keeps its marker and scrolls
 * the list to itself. A completed grotto shows "Replay!". A locked grotto hides Go and explains
 * which grotto must be completed first. Pressing Go on an unlocked grotto closes the parent popup
 * and opens that grotto's level layout.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorButtonData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

public class GrottoItem1Data extends UICreatorContainerData{
	private UICreatorContainerListener listener;
	private UICreatorContainerListener parentListener;
	/**
	 * The grotto this card shows. Its lock, completion and current state are all checked against
	 * the first challenge quest.
	 */
	private Grotto grotto;
	/**
	 * This may be null. When it is a GrottoSplashData, the card asks it to scroll to this grotto.
	 */
	private UICreatorContainerData parentData;
	
	public GrottoItem1Data(Grotto grotto, UICreatorContainerListener parentListener, UICreatorContainerData parentData) {
		listener = new UICreatorContainerListener(this);
		this.grotto = grotto;
		this.parentListener = parentListener;
		this.parentData = parentData;
		init();
	}
	
	protected void init(){
		UICreatorContainerData parent = new UICreatorContainerData();
		UICreatorLabelData label = new UICreatorLabelData();
		// These texts are placeholders. `apply` sets the real grotto name, and the marker label is
		// hidden unless the grotto is current.
		label.text = "Beginners Cove";
		parent.put("container", label);
		parent.put("imgContainer", new UICreatorContainerData());
		UICreatorButtonData button = new UICreatorButtonData();
		button.buttonText = "Go";
		button.clickListener = listener;
		parent.put("buttonContainer", button);
		button.setWidgetId(WidgetId.GO_BUTTON);
		this.put("container", parent);
		label = new UICreatorLabelData();
		label.text = "You are here";
		this.put("label", label);
	}

	@Override
	public void click(IWidgetId id) {
		switch((WidgetId)id){
			case GO_BUTTON:
				// Go is ignored for locked grottos. Those cards hide the button anyway.
				if(grotto.isUnlocked(Quest.getFirstChallengeQuest().id) == false) return;
				if(parentData != null){
					((PopUp)((UICreatorContainer)parentData.getWidget()).getPopup()).setEventPayloadOnClose("Location_"+grotto.id);
				}
				// The parent popup is closed through its listener before the level layout for this
				// grotto is shown.
				parentListener.clicked(WidgetId.CLOSE_BUTTON);
				GrottoLevelLayoutData.show(grotto,this.getWidget().getWidgetId().getName());
			break;
		}
	}
	
	@Override
	public void apply(Container container) {
		super.apply(container);
		checkLockAndCompleteStatus();
	}
	
	private void checkLockAndCompleteStatus(){
		String questId = Quest.getFirstChallengeQuest().id;
		getNameLabel().setText(grotto.name);
		// Only the current, unfinished grotto keeps the card's second and third children visible.
		// Every other state hides them.
		if(grotto.isCurrentGrotto(questId) && !grotto.isComplete(questId)){
			if(parentData instanceof GrottoSplashData){
				((GrottoSplashData)parentData).scrollTo(grotto.id);
			}
		}else{
			this.getWidget().getChildren().get(1).setVisible(false);
			this.getWidget().getChildren().get(2).setVisible(false);		
			if(grotto.isComplete(questId)){
				getGoTextButton().setText("Replay!");
				((Container)getMaincontainer().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"complete.png"));
				if(grotto.isCurrentGrotto(questId)){
					if(parentData instanceof GrottoSplashData){
						((GrottoSplashData)parentData).scrollTo(grotto.id);
					}
				}
			}else{
				((Container)getMaincontainer().getChildren().get(1)).setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"locked.png"));
				getGoTextButton().setVisible(false);
				Grotto prevGrotto = grotto.getPrevGrotto(questId);
				String string = "previous levels";
				// Without a previous grotto, the lock text falls back to "previous levels".
				if(prevGrotto != null)
					string = prevGrotto.name;				
				BitmapFont font = ((UICreatorContainer)(this.getWidget())).getUiCreatorHelper().getFont("normal_16.fnt");
				// The lock text uses the UI tool's normal_16 font in dark blue, and it is placed
				// over the main container.
				KiwiLabelStyle style = new KiwiLabelStyle(font, new Color(0,0,0.4f, 1));
				IntlLabel lockedLabel = new IntlLabel("",style, "LockedLabel", false);
				lockedLabel.setText("Complete "+string+" to unlock", false,false);
				lockedLabel.setWrap(true);
				// The wrapped text is centered within the 160-unit width.
				lockedLabel.setAlignment(Align.center, Align.center);
				getMaincontainer().addActor(lockedLabel);
				lockedLabel.setWidth(AssetConfig.scale(160));
				lockedLabel.setX(AssetConfig.scale(20));
				lockedLabel.setY(AssetConfig.scale(30));
			}
		}
	}
	
	/**
	 * These accessors use the child order built from `init`: name label first, image container
	 * second, Go button third, inside the first child of the card.
	 */
	private Container getMaincontainer(){
		return (Container)this.getWidget().getChildren().get(0);
	}
	
	private CustomDisablingTextButton getGoTextButton(){
		return ((CustomDisablingTextButton)getGoButton().getChildren().get(0));
	}
	
	private TransformableButton getGoButton(){
		return (TransformableButton)getMaincontainer().getChildren().get(2);
	}
	
	private IntlLabel getNameLabel(){
		return ((IntlLabel)((Container)this.getWidget().getChildren().get(0)).getChildren().get(0));
	}
	
	protected void addScrollPaneData(String name, UICreatorScrollPaneData data) {
	}
}
