/*
 * Supplies data for one grotto level tile: an oyster container, a "here" bubble and a go button
 * whose energy cost is the grotto's unlockCost. Once super.apply has built the widget, apply
 * adjusts the tile against the first challenge quest. A complete level gets an open-oyster
 * background, and the bubble is shown only on the current level. A locked level has its go button
 * replaced by a lock icon and a "Locked" label. Children are addressed by index: 0 oyster, 1
 * button, 2 bubble.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.font.KiwiLabelStyle;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class LevelItemData extends UICreatorDataProvider.UICreatorContainerData {
      private UICreatorContainerListener listener;
      private GrottoLevel level;
      private IClickListener parent;
      public LevelItemData(IClickListener iClickListener, GrottoLevel grottoLevel) {
              listener = new UICreatorContainerListener(iClickListener);
              // The raw listener is kept so it can be checked for being a GrottoLevelLayoutData,
              // which can scroll to this level.
              this.parent = iClickListener;
              level = grottoLevel;
              init();
          }

          protected void init() {
              put("OysterContainer", new UICreatorDataProvider.UICreatorContainerData());
              put("HereBubble", new UICreatorDataProvider.UICreatorContainerData());
              // level.getGrotto() must be non-null here, since its unlockCost sets the button's
              // cost.
              put("goButton", new EnergyButtonData(listener.getClickListener(), level.getGrotto().unlockCost));
          }

    public GrottoLevel getLevel() {
        return level;
    }

    @Override
          public void apply(Container widget) {
              super.apply(widget);
              checkLockAndCompleteStatus();
          }

          private void checkLockAndCompleteStatus() {
              // Quest.getFirstChallengeQuest() must return a quest, because every status check
              // below uses its id.
              String challengeId = Quest.getFirstChallengeQuest().id;
              if (level.isComplete(challengeId)) {
                  Container oysterContainer = (Container) getWidget().getChildren().get(0);
                  CoreDrawable background = UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "oysterOpen.png");
                  oysterContainer.setBackground(background);
              }
              boolean currentLevel = level.isCurrentLevel(challengeId);
              if (!currentLevel) {
                  // The bubble is set both ways, not just hidden, so each apply leaves it matching
                  // the current-level state.
                  getWidget().getChildren().get(2).setVisible(false);
              } else {
                  getWidget().getChildren().get(2).setVisible(true);
                  // Only a GrottoLevelLayoutData parent is scrolled, to this tile's level number;
                  // any other listener just shows the bubble.
                  if (parent instanceof GrottoLevelLayoutData)
                      ((GrottoLevelLayoutData) parent).scrollTo(level.level);
              }
              if (!level.isUnlocked(challengeId)) {
                  // Child 1 is the go button; removing it leaves a locked tile with no way to
                  // start the level.
                  Actor button = getWidget().getChildren().get(1);
                  button.remove();
                  TextureAssetImage lockImage = new TextureAssetImage(UiAsset.LOCK_ICON.getAsset());
                  getWidget().addActor(lockImage);
                  // The lock icon and label get fixed scaled positions inside the tile, not layout
                  // cells.
                  lockImage.setX(AssetConfig.scale(130));
                  lockImage.setY(AssetConfig.scale(150));
                  UICreatorContainer container = (UICreatorContainer) getWidget();
                  BitmapFont bitmapFont = UICreatorContainer.getUiCreatorHelper().getFont("normal_24.fnt");
                  // The label text is an opaque dark blue (RGB 0, 0, 0.4).
                  Color color = new Color(0.0f, 0.0f, 0.4f, 1.0f);
                  KiwiLabelStyle labelStyle = new KiwiLabelStyle(bitmapFont, color);
                  IntlLabel lockText = new IntlLabel("", labelStyle, "LockedLabel", false);
                  lockText.setText("Locked", false, false);
                  lockText.setAlignment(Align.center, Align.center);
                  getWidget().addActor(lockText);
                  lockText.setX(AssetConfig.scale(90));
                  lockText.setY(AssetConfig.scale(30));
              }
          }


          protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {}


}
