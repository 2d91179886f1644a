/*
 * One tile of the Flick-N-Win board. A tap spends one flick from the shared FlickNWinModel,
 * updates the parent popup's moves label and plays a flip. When that flip ends, onActionCompleted
 * swaps the face for a numbered axe image, which the grid flies to the reward bar, or for a plain
 * background whose feature reward the grid shows and grants. attachAxeImage shows an axe face
 * during the grid's end-of-round reveal without granting anything.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.flickNwin.FlickNWinGridContainer.RewardTypeFlick;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class FlickNWinGridBlock extends Container implements ActionCompleteListener { 
		
		int minAxeUncoveredForRewardAllocation;
		RewardTypeFlick rewardType;
		/**
		 * Set only by click; the grid's disableTouch and end-of-round reveal skip blocks where it
		 * is true.
		 */
		boolean isClicked = false;
		FlickNWinGridContainer parentContainer;
		FlickNWinModel model;

		float timeElapsed = 0;

		/**
		 * The block listens to itself, so taps arrive at its own click with its widget id.
		 */
		public FlickNWinGridBlock(IWidgetId id, FlickNWinGridContainer parentContainer, FlickNWinModel model) {
			super(id);
			this.parentContainer = parentContainer;
			this.model = model;
			setTouchable(Touchable.enabled);
			setListener(this);
			addListener(getListener());
		}

		public void addFlipAction(boolean hasTarget) {
			// scene2d groups ignore scale while transform is off, so both the grid and the block
			// turn it on before scaling.
			this.getParent().setTransform(true);
			this.setTransform(true);
			this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
			// The two sequences run at once: this one squeezes the tile to 1% width over 0.25s
			// while the next waits those 0.25s and widens it back over 0.35s, a 0.6s flip around
			// the centre.
			this.addAction(Actions.sequence(Actions.scaleTo(0.01f, 1f, 0.25f)));
			SequenceAction action = Actions.sequence(Actions.delay(0.25f), Actions.scaleTo(1f, 1f, 0.35f));
			// A player tap passes true, registering this block as the completion listener so
			// onActionCompleted reveals and grants the reward. The grid's reveal passes false to
			// animate without either.
			if (hasTarget) {
				this.addAction(action, this);
			} else {
				this.addAction(action);
			}
		}
		public void addScaleAction(float duration) {
			SequenceAction action = Actions.sequence(Actions.delay(duration), Actions.scaleTo(1.15f, 1.15f, 0.4f), Actions.scaleTo(1f, 1f, 0.4f));
			this.addAction(action);
		}

		@Override
		public void click(IWidgetId widgetId) {
			// Once flicks are spent, a tap locks the whole grid instead of flipping.
			if(model.getRemainingFlickCount() <= 0){
				parentContainer.setTouchable(Touchable.disabled);
				return;
			}
			
			// Only the first tap of a round calls addActionRemainingMoves; the flag is cleared
			// first so later taps skip it.
			if (parentContainer.getIsFirstTileClicked()) {
				parentContainer.setIsFirstTileClicked(false);
				parentContainer.getParentPopup().addActionRemainingMoves();
			}

			addFlipAction(true);
			// Locking the block at once stops a second tap from spending another flick on it.
			setTouchable(Touchable.disabled);
			
			int currentRemaningFlicks = model.getRemainingFlickCount();
			currentRemaningFlicks -= 1;
			model.setRemainingFlickCount(currentRemaningFlicks);

			// Example: with 2 flicks left before the tap, the model drops to 1, the label turns
			// red and reads 1/ followed by GameParameter.totalFlickCount.
			if (model.getRemainingFlickCount() == 1) {
				parentContainer.getParentPopup().setRemainingMovesLabelColor(Color.RED);
			}
			
			String remainingMovesText = model.getRemainingFlickCount() + "/" +GameParameter.totalFlickCount; 
			parentContainer.getParentPopup().setTextRemaininMovesMovesContainer(remainingMovesText);
			
			setIsClicked(true);
		}

		public void setRewardType(RewardTypeFlick rewardType) {
			this.rewardType = rewardType;
		}

		public RewardTypeFlick getRewardType() {
			return rewardType;
		}

		public boolean getIsClicked() {
			return isClicked;
		}
		
		private void setIsClicked(boolean isClicked) {
			this.isClicked = isClicked;
		}

		@Override
		public void onActionCompleted(Action action) {
			this.clear();
			// The type comes from the grid's map by this block's id; allocateRewardToBlock fills
			// that map and the rewardType field together.
			if (parentContainer.getFlickNWinRewardList().get(this.widgetId).equals(RewardTypeFlick.AXE)) {
				model.increaseUncoveredAxeBlockCount();
				// The count is raised first, so the first axe found shows 1.png and the second
				// 2.png. The same number picks the reward bar slot in addMotionAction.
				String axeImagePath = "ui/flick_n_win/" + model.getUncoveredAxeBlockCount() + ".png"; 
				UiAsset axeAsset = new UiAsset(TextureAsset.get(axeImagePath, false));
				this.addActor(new TextureAssetImage(axeAsset)); 
				parentContainer.addMotionAction(axeAsset, model.getUncoveredAxeBlockCount(), (WidgetId) widgetId);
			} else {
				
				// Every non-axe block grants the same model feature reward, and the block is
				// locked before the grid pops doobers and sends the resource exchange.
				FeatureReward featureReward = model.getFeatureReward();
				String rewardImagePath = Integer.toString(featureReward.quantity);
				
				this.setBackground(UiAsset.FLICK_N_WIN_BLOCK_BG);
				this.setTouchable(Touchable.disabled);
				
				parentContainer.addDoobers(featureReward, this, (WidgetId)widgetId);
				parentContainer.updateResourceCount(featureReward);
			}
		}
		
		
		public void attachAxeImage(){
			this.clear();
			// The image number comes from the grid's currentAxeUncoveredCount, which act raises
			// before each call, so hidden axes continue the numbering after those the player
			// found.
			String axeImagePath = "ui/flick_n_win/" + parentContainer.currentAxeUncoveredCount + ".png"; 
			UiAsset axeAsset = new UiAsset(TextureAsset.get(axeImagePath, false));
			this.addActor(new TextureAssetImage(axeAsset)); 
		}
	}
