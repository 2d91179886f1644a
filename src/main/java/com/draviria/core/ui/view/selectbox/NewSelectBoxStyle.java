package com.draviria.core.ui.view.selectbox;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox.SelectBoxStyle;

/**
 * The look of a NewSelectBox; the same as libGDX's SelectBoxStyle.
 */
public class NewSelectBoxStyle extends SelectBoxStyle {
}
