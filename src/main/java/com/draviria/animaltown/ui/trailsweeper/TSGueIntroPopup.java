/*
 * Plays a short intro: an announcer image slides in from the left, then a dialogue box shows a
 * translated description one part at a time. The description is split on the quest splitter, and
 * the Next button steps through the parts, reading OK on the last one. Pressing it on the last
 * part, or pressing back, slides the announcer out. This popup listens for both slide actions and
 * uses animationType to tell which one finished: entry reveals the dialogue and exit stashes the
 * popup.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.intl.KiwiSkin;

import java.util.Arrays;
import java.util.List;

public class TSGueIntroPopup extends PopUp implements ActionCompleteListener {

	private CustomSkin skin;
	
	private OverlayContainer mainContainer;
	
	private TextureAssetImage announcerImage;
	private AnimationType animationType;
	
	private Container dialogueContainer;
	private IntlLabel descLabel;
	private TextButton nextButton;
	
	
	/**
	 * Index of the next part to show, so after the first part is displayed it is already 1.
	 */
	private int currentDescriptionIndex = 0;
	private List<String> descriptionList;
	
	/**
	 * The entry slide moves the announcer from its start at x -350 to x 0 in a quarter second.
	 */
	private Action entryAnimation = Actions.moveTo(0, AssetConfig.scale(-49), 0.25f);
	/**
	 * The exit slide moves the announcer back to x -350 in a quarter second.
	 */
	private Action exitAnimation = Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(-50), 0.25f);
	
	
	public TSGueIntroPopup(String descriptionString, Image avatarImage, CustomSkin skin) {
		super(Config.UI_VIEWPORT_WIDTH-1, Config.UI_VIEWPORT_HEIGHT-1, WidgetId.TRAIL_SWEEPER_GUE_INTRO);
		// Three parts separated by the splitter give a list of size three. An empty translation
		// still gives one part.
		descriptionList = Arrays.asList(IntlTranslation.getTranslation(descriptionString).split(Config.QUEST_DESCRIPTION_SPLITTER));
		this.announcerImage = (TextureAssetImage)avatarImage;
		this.skin = skin;
		// The main container must exist before the other two initializers add to it. The dialogue
		// box is built before the announcer, because the entry animation's callback reveals it.
		initializeMainContainer();
		initializeDialogueBox();
		initializeAnnouncer();
	}

	private void initializeMainContainer() {
		mainContainer = new OverlayContainer();
		mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
		add(mainContainer).expand().bottom().left();
	}
	
	private void initializeAnnouncer() {
		mainContainer.add(announcerImage, AssetConfig.scale(-350), AssetConfig.scale(-49)).left().bottom();
		announcerImage.addAction(entryAnimation, this);
		announcerImage.setTouchable(Touchable.disabled);
		// Set after the action is added; onActionCompleted reads this value to react to the entry
		// slide.
		animationType = AnimationType.ENTRY_ANIMATION;
		
	}
	
	private void initializeDialogueBox() {
		dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
		dialogueContainer.setListener(this);
		// Kept hidden until the entry slide completes.
		dialogueContainer.setVisible(false);
		IntlLabel label = CustomSkin.getOptimizedLabel(null, "Pirate Maps",KiwiSkin.FontSize.THIRTY_TWO.getSize(),KiwiSkin.FontWeight.BOLD,KiwiSkin.FontColor.CUSTOMBROWN,0,(int)AssetConfig.scale(400));
		dialogueContainer.add(label).top().padTop(AssetConfig.scale(5)).expandX().center().padLeft(AssetConfig.scale(0));
		
		currentDescriptionIndex = 0;
		Label.LabelStyle descStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
		descLabel = new IntlLabel("", descStyle, true);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.bottom, Align.top);
		// Shows the first part and advances the index to 1.
		setDescription(getNextDescription());
		dialogueContainer.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(3)).width((int)dialogueContainer.getWidth()-AssetConfig.scale(120));
		
		TextButton.TextButtonStyle buttonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		nextButton = (TextButton)((TransformableButton)dialogueContainer.addTextButton(new Size((int) AssetConfig.scale(153), (int) AssetConfig.scale(55)), UiAsset.BUTTON_SMALL, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), buttonStyle).expand().bottom().padBottom(AssetConfig.scale(32)).getWidget()).getButton();
		// With three parts, the index is 1 after the first part, so the button reads Next.
		setNextButtonText();
		dialogueContainer.padLeft(AssetConfig.scale(25));
		mainContainer.add(dialogueContainer, AssetConfig.scale(280), AssetConfig.scale(92));
		
	}
	
	private void setDescription(String descriptionText) {
		descLabel.setText(descriptionText, false, false);
		
	}
	
	private void setNextButtonText() {
		nextButton.setText((hasNextDescription() ? UiText.NEXT: UiText.OK).getText());
	}
	
	private boolean hasNextDescription() {
		// True while parts remain unshown. For example, it is false once the index reaches 3 in a
		// three-part list.
		return (currentDescriptionIndex < descriptionList.size());
	}

	private String getNextDescription() {
		// Returns null once every part has been shown, which click treats as the signal to exit.
		String descString = null;
		if(hasNextDescription()) {
			descString = descriptionList.get(currentDescriptionIndex);
			currentDescriptionIndex++;
		}
		return descString;
	}
	
	@Override
	public void onBackPressed() {
		performExitAnimation();
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_SMALL.getAsset());
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case QUEST_INTRO_NEXT_BUTTON:
			// For a three-part list, the first click shows part two and the second shows part
			// three with OK. The third click gets null and starts the exit.
			String nextDescriptionString = getNextDescription();
			if (nextDescriptionString != null) {
				setDescription(nextDescriptionString);
				setNextButtonText();
			} else {
				performExitAnimation();
			}
			break;
			
		default:
			break;
		}
	}
	
	private void performExitAnimation() {
		// Deactivating the dialogue stops further taps while the announcer slides out.
		dialogueContainer.deactivate();
		announcerImage.addAction(exitAnimation, this);
		animationType = AnimationType.EXIT_ANIMATION;
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void onActionCompleted(Action action) {
		if (AnimationType.ENTRY_ANIMATION == animationType) {
			this.dialogueContainer.setVisible(true);
		}
		
		if (AnimationType.EXIT_ANIMATION == animationType) {
			// The popup is stashed only after the exit slide finishes, so the slide plays out
			// fully before it closes.
			this.stash(false);
		}
	}
	
	private enum AnimationType {
		ENTRY_ANIMATION,
		EXIT_ANIMATION,
	}
}
