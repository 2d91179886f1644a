/*
 * Shows a guided-task narration panel made of a narrator image and a wrapped text label on its own
 * background, pinned to the top right of the UI viewport. setNarrationText updates the label and
 * activates or deactivates the panel depending on whether the text is blank. draw skips all
 * drawing while the label is empty. setNarrator swaps the image using getNarratorAsset's
 * per-narrator path. The panel is its own click listener, and the close button deactivates it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class GuidedTaskNarrationContainer extends Container implements IClickListener {

  private Label narrationLabel = null;
  /**
   * Cell of the label inside the text background, with width set to the background width minus 50
   * scaled units.
   */
  Cell<Label> narrationLabelCell;
  private TextureAssetImage narratorImage = null;
  private CustomSkin skin;
  
  public GuidedTaskNarrationContainer(CustomSkin skin) {
    super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG, WidgetId.GUIDED_TASK_NARRATION_POPUP);
    this.skin = skin;
    initializeLayout();
    // Registers itself as its own listener so click receives the close button.
    setListener(this);
    addListener(getListener());
  }

  protected void initializeLayout() {
    TextureAsset narratorTextureAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
    narratorImage = new TextureAssetImage(narratorTextureAsset);
    narratorImage.setX(-AssetConfig.scale(25));
    narratorImage.setY(AssetConfig.scale(-70));
    addActor(narratorImage);
    Container narrationLabelContainer = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);

    // Starts with empty text, so draw hides the panel until setNarrationText supplies something.
    narrationLabel = new IntlLabel("", skin.getLabelStyle((int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMBROWN), true);
    narrationLabel.setWrap(true);
    narrationLabel.setAlignment(Align.center, Align.center);
    narrationLabelCell = narrationLabelContainer.add(narrationLabel).width(
        UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));
    
    narrationLabelContainer.setX(AssetConfig.scale(111));
    narrationLabelContainer.setY(AssetConfig.scale(27));
    addActor(narrationLabelContainer);
    
    setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());
    
    // Right-aligns the panel: x is the viewport width minus the panel's width.
    this.setX(Config.UI_VIEWPORT_WIDTH - this.getWidth());
    // Uses the taller of the panel and the narrator image, less a 10-unit margin; for example,
    // height 480, panel 120, image 150 and margin 10 give y 320.
    this.setY(Config.UI_VIEWPORT_HEIGHT - (this.getHeight() > narratorImage.getHeight() ? this.getHeight() : narratorImage.getHeight()) - AssetConfig.scale(10));
  }
  
  public void setNarrator(String narrator) {
    TextureAsset narratorTextureAsset = getNarratorAsset(narrator);
    narratorImage.setAsset(narratorTextureAsset);
  }
  
  public void setNarrationText(String text) {
    narrationLabel.setText(text);
    // Null, empty or whitespace-only text deactivates the panel; anything else activates it.
    if(text == null || text.trim().equals(""))
      deactivate();
    else
      activate();
  }
  
  public static TextureAsset getNarratorAsset(String narrator){
    // For narrator "owl" the first path ends in narrator_owl.png, and the default narrator's path
    // is passed as the alternate texture.
    return TextureAsset.get(Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + narrator + ".png", Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME + ".png", true);
  }
  
  @Override
  public void click(IWidgetId id) {
    switch((WidgetId)id){
    case CLOSE_BUTTON:
      deactivate();
      break;
    default:
      break;
    }
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha) {
    // Only a label text exactly equal to "" stops drawing; whitespace-only text was deactivated by
    // setNarrationText but still passes this check.
    if(!narrationLabel.getText().equals(""))
      super.draw(batch, parentAlpha);
  }

  @Override
  public void focus() {
  }

  @Override
  public void unfocus() {
  }

  public static void disposeOnFinish(){
  }
}
