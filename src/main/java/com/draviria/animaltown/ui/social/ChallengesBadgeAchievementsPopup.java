/*
 * Full-screen popup listing the badges of one collectable grade, used for both team and individual
 * challenges. The static show methods choose the title, grade and widget id and pass the opening
 * popup as parent. initContents fills two column containers from the player's collectables, or
 * from the visited neighbour's in a neighbour village. It then uses the resulting count to pick
 * the right column's padding and wraps both columns in a scroll pane. Close dismisses this popup
 * and its parent, while return dismisses only this one.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class ChallengesBadgeAchievementsPopup extends PopUp {
	
	/**
	 * Grade a collectable must have to be listed.
	 */
	private int collectableGrade;
	/**
	 * Set by whichever add method runs and read afterwards in initContents for layout, so it must
	 * be filled before the padding choice.
	 */
	private int numCollectables;
	/**
	 * Stashed together with this popup on close, so it must be non-null when close is tapped.
	 */
	private PopUp parentPopup;
	
	public ChallengesBadgeAchievementsPopup(String title, int collectableGrade, PopUp parent, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.collectableGrade = collectableGrade;
		this.parentPopup = parent;
		initBackground(title);
		initContents();
	}
	
	/**
	 * Walks the neighbour's user collectables and skips ids with no Collectable or another grade.
	 * Items 1–3 go left, 4–6 go right, and after that even positions go right and odd go left.
	 * With 8 matches, left gets 1, 2, 3 and 7, and right gets 4, 5, 6 and 8.
	 */
	private void addNeighborAchievements(Container left, Container right){
		numCollectables = 0;
		for(UserCollectable uCollectable : User.userDataWrapper.userCollectables) {
			Collectable collectable = AssetHelper.getCollectableById(uCollectable.collectableId);
			if(collectable != null && collectable.grade == collectableGrade) {
				numCollectables++;
				if(numCollectables <= 3) {
					addToList(left, collectable);
				} else if(numCollectables <= 6) {
					addToList(right, collectable);
				} else  {
					if(numCollectables % 2 == 0) {
						addToList(right, collectable);
					} else
						addToList(left, collectable);
				}
			}
		}
	}
	
	/**
	 * Same placement rule as the neighbour version, but taken from the keys of
	 * User.getCollectables(); the map values are not read. Map iteration order decides which badge
	 * lands in which column.
	 */
	private void addAchievements(Container left, Container right) {
		numCollectables = 0;
		for (Map.Entry<String, Integer> collectableEntry : User.getCollectables().entrySet()) {
			Collectable collector = AssetHelper.getCollectableById(collectableEntry.getKey());
			if(collector!= null && collector.grade == collectableGrade) {
				numCollectables++;
				Collectable collectable = AssetHelper.getCollectableById(collectableEntry.getKey());
				if(numCollectables <= 3) {
					addToList(left, collectable);
				} else if(numCollectables <= 6) {
					addToList(right, collectable);
				} else  {
					if(numCollectables % 2 == 0) {
						addToList(right, collectable);
					} else {
						addToList(left, collectable);
					}
				}
			}
		}
	}
	
	/**
	 * Each badge is the collectable's inventory texture, left-aligned. The -30 right pad makes
	 * neighbouring images overlap.
	 */
	private void addToList(Container scrollBox, Collectable collectable) {
		Container achievementGste = new Container();
		achievementGste.addImage(new UiAsset(collectable.getInventoryTextureAsset())).padRight(AssetConfig.scale(-30));
		scrollBox.add(achievementGste).align(Align.left);
	}
	
	private void initContents(){

		Container scrollBox = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		add(scrollBox).padBottom(AssetConfig.scale(30)).width(AssetConfig.scale(700)).height(AssetConfig.scale(350));
		
		Container contentInner = new Container();
		Container leftContainer = new Container();
		Container rightContainer = new Container();
		if(KiwiGame.isNeighborVillage) {
			addNeighborAchievements(leftContainer,rightContainer);
		} else {
			addAchievements(leftContainer, rightContainer);
		}
		
		contentInner.add(leftContainer).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(30));
		contentInner.row();
		// Right-column offset by count: exactly 4 uses -438, an odd count above 3 uses -208, and
		// anything else (3 or fewer, or an even count of 6 or more) uses 20. For example, 5 badges
		// split 3 left and 2 right and take the -208 branch.
		if(numCollectables == 4) {
			contentInner.add(rightContainer).padLeft(AssetConfig.scale(-438)).padTop(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-80));
		} else if(numCollectables > 3 && numCollectables % 2 != 0){
			contentInner.add(rightContainer).padLeft(AssetConfig.scale(-208)).padTop(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-80));
		} else {
			contentInner.add(rightContainer).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-80));
		}
		
		
		GameScrollPane sPane = new GameScrollPane(contentInner, (int) AssetConfig.scale(200));
		scrollBox.add(sPane).padBottom(AssetConfig.scale(30)).width(AssetConfig.scale(686)).height(AssetConfig.scale(350)).padLeft(AssetConfig.scale(36));
		
	}
	
	private void initBackground(String title) {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON, true);
		addButton(UiAsset.SHOP_RETURN_BUTTON , WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(19));
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId click = (WidgetId) widgetId;
		switch((WidgetId) widgetId) {
		case GOOGLE_SIGN_ICON: 
			if(KiwiGame.googleServiceListener != null)
				KiwiGame.googleServiceListener.onClick(click);
			break;
		// Closing here closes the parent as well, whereas return leaves the parent open
		// underneath.
		case CLOSE_BUTTON: 
			stash(true);
			parentPopup.stash(true);
			break;
		case RETURN_BUTTON:
			stash(true);
			break;
		}
	}
	
	public static void showIndividualChallengesAchievements(PopUp parent) {
		PopupGroup.getInstance().addPopUp(new ChallengesBadgeAchievementsPopup(UiText.INDIVIDUAL_ACHIEVEMENTS_TITLE.getText(), Collectable.INDIVIDUAL_CHALLENGE_COLLECTABLE_GRADE, parent, WidgetId.INDIVIDUAL_CHALLENGES_ACHIEVEMENTS_POPUP));
	} 
	
	public static void showTeamChallengesAchievements(PopUp parent) {
		PopupGroup.getInstance().addPopUp(new ChallengesBadgeAchievementsPopup(UiText.TEAM_ACHIEVEMENTS_TITLE.getText(), Collectable.TEAM_CHALLENGE_COLLECTABLE_GRADE, parent, WidgetId.TEAM_CHALLENGES_ACHIEVEMENTS_POPUP));
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}
}
