/*
 * Builds a fixed data tree for the grotto mini-game popup. It has an empty title container and a
 * content container with level-detail, grid and power-up parts. The level-detail and grid parts
 * each wrap one inner container. The power-up part holds a panel title made of five empty
 * containers and a "Boosts" label. Nothing is read from outside, so every instance builds the same
 * tree.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoMiniGamePopupData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);

    /**
     * Takes no arguments; the constructor only builds the tree through init.
     */
    public GrottoMiniGamePopupData() {
        init();
    }

    /**
     * Children are filled in before each part is put into its parent, and the content container is
     * put on this object last.
     */
    protected void init() {
        // TitleContainer = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataTitleContainer01 = new UICreatorDataProvider.UICreatorContainerData();
        put("TitleContainer", dataTitleContainer01);

        // ContentContainer = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataContentContainer02 = new UICreatorDataProvider.UICreatorContainerData();

        // LevelDetailContainer = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataLevelDetailContainer03 = new UICreatorDataProvider.UICreatorContainerData();
        // The level-detail part gets a single empty inner container under the key "container".
        UICreatorDataProvider.UICreatorContainerData dataContainer030 = new UICreatorDataProvider.UICreatorContainerData();
        dataLevelDetailContainer03.put("container", dataContainer030);
        dataContentContainer02.put("LevelDetailContainer", dataLevelDetailContainer03);

        // GridContainer = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataGridContainer04 = new UICreatorDataProvider.UICreatorContainerData();
        // The grid part is built the same way as the level-detail part: one empty inner container
        // under "container".
        UICreatorDataProvider.UICreatorContainerData dataContainer041 = new UICreatorDataProvider.UICreatorContainerData();
        dataGridContainer04.put("container", dataContainer041);
        dataContentContainer02.put("GridContainer", dataGridContainer04);

        // PowerUpContainer = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataPowerUpContainer05 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData dataPanelTitle07 = new UICreatorDataProvider.UICreatorContainerData();
        // The five containers use keys "container1" to "container5", so each needs its own key in
        // the panel title.
        UICreatorDataProvider.UICreatorContainerData dataContainer1071 = new UICreatorDataProvider.UICreatorContainerData();
        dataPanelTitle07.put("container1", dataContainer1071);
        UICreatorDataProvider.UICreatorContainerData dataContainer1072 = new UICreatorDataProvider.UICreatorContainerData();
        dataPanelTitle07.put("container2", dataContainer1072);
        UICreatorDataProvider.UICreatorContainerData dataContainer1073 = new UICreatorDataProvider.UICreatorContainerData();
        dataPanelTitle07.put("container3", dataContainer1073);
        UICreatorDataProvider.UICreatorContainerData dataContainer1074 = new UICreatorDataProvider.UICreatorContainerData();
        dataPanelTitle07.put("container4", dataContainer1074);
        UICreatorDataProvider.UICreatorContainerData dataContainer1075 = new UICreatorDataProvider.UICreatorContainerData();
        dataPanelTitle07.put("container5", dataContainer1075);
        UICreatorDataProvider.UICreatorLabelData dataLabel1076 = new UICreatorDataProvider.UICreatorLabelData();
        dataLabel1076.text = "Boosts";
        // The label and the panel title both use the key "PanelTitle", each within its own
        // parent's data.
        dataPanelTitle07.put("PanelTitle", dataLabel1076);
        dataPowerUpContainer05.put("PanelTitle", dataPanelTitle07);
        dataContentContainer02.put("PowerUpContainer", dataPowerUpContainer05);
        put("ContentContainer", dataContentContainer02);
    }

    /**
     * This popup has no scroll panes, so the hook adds nothing.
     */
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {
    }
}
