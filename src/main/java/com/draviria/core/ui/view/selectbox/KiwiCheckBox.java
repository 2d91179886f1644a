/*
 * A check box with no label text, drawn from two UI assets: one for the unchecked state and one
 * for the checked state.
 */
package com.draviria.core.ui.view.selectbox;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.drawables.BaseAssetDrawable;

public class KiwiCheckBox extends CheckBox {

   public KiwiCheckBox(BaseUiAsset checkBoxOff, BaseUiAsset checkBoxOn) {
      super("", new CheckBoxStyle(new BaseAssetDrawable(checkBoxOff.getAsset()), new BaseAssetDrawable(checkBoxOn.getAsset()), null, null));
   }
}
