/*
 * A QA test popup that lists every feature that is valid for sale but currently switched off, one
 * toggleable tile per feature. Each tile calls back into addSelectedFeature or
 * removeFromSelectedFeatures, so selectedFeatures follows the tiles' state. Select All forces
 * every tile into one state. Proceed hands the selection to QAConsole, sets ACTIVATE_FEATURES as
 * the test on the listener, and closes both this popup and its parent. The background has to be
 * built before the contents, because the button row and the scroll pane are added into it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

public class FeatureSelectionTestPopup extends PopUp implements IClickListener{
    
    VerticalContainer background;
    /**
     * Ids of the selected tiles, with no duplicates; addSelectedFeature checks contains before
     * adding.
     */
    List<Integer> selectedFeatures = new ArrayList<Integer>();
    /**
     * Every tile created so far, used to skip repeated feature names and to drive Select All.
     */
    List<FeatureAndSaleSelectableButton> featureAndSaleTiles = new ArrayList<FeatureAndSaleSelectableButton>();
    /**
     * State of the Select All toggle: false means the next press selects every tile, true means it
     * deselects every tile.
     */
    boolean allFeaturesSelected = false;
    SelectTestPopUp.TestListener listener;
    SelectTestPopUp parentPopup;

    public FeatureSelectionTestPopup(SelectTestPopUp.TestListener listener, WidgetId widgetId, SelectTestPopUp parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        initTitleAndCloseButton("Select Features",(int) AssetConfig.scale(310), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        this.listener = listener;
        //This listener is used for Click Events. Do not Remove.
        addListener(getListener());
        this.parentPopup = parentPopup;
        // Must run before initializeContents, since background.add is called there and would fail
        // on a null background.
        initializeBackground();
        initializeContents();
    }
    
    public void initializeBackground(){
        background = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_IMAGE);
        background.setX(AssetConfig.scale(30));
        background.setY(AssetConfig.scale(38));
        addActor(background);
    }
    
    public void initializeContents(){
        // The button row is added to the background before the scroll pane, so it takes the
        // earlier cell and sits above the list.
        addSelectAllAndOkButton();
        VerticalContainer container = new VerticalContainer();
        ScrollPane paneWithFeatures = new ScrollPane(container);
        fillFeaturesContainer(paneWithFeatures);
        
        Cell cell = background.add(paneWithFeatures).center();
        // The list's preferred height is the background's current height minus 5 scaled units,
        // which matches the bottom padding set below.
        cell.prefHeight(((int)background.getHeight() - AssetConfig.scale(5)));
        cell.prefWidth((int)background.getWidth());
        cell.padBottom(AssetConfig.scale(5));
    }
    
    public void addSelectAllAndOkButton(){
        Container container = new Container();
        container.setListener(this);
        container.addListener(getListener());
        container.addTextButton(UiAsset.BUTTON_MID, WidgetId.SELECT_ALL_FEATURE_BUTTON, "Select All" ,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center()
                .pad(AssetConfig.scale(5));
        container.addTextButton(UiAsset.BUTTON_MID, WidgetId.PROCEED_WITH_SELECTION, "Proceed" ,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center()
                .pad(AssetConfig.scale(5));
        background.add(container);
    }
    
    public void fillFeaturesContainer(ScrollPane paneWithFeatures){
        // This cast relies on initializeContents wrapping a VerticalContainer in the pane.
        VerticalContainer featureCellsContainer = (VerticalContainer)paneWithFeatures.getWidget();
        List<FeaturesAndSale> validFeaturesAndSale = AssetHelper.getValidFeaturesAndSale();
        for(FeaturesAndSale featuresAndSale : validFeaturesAndSale){
            boolean alreadyHasTile = false;
            // Skip features that already have a tile
            for(FeatureAndSaleSelectableButton featureAndSaleCell : featureAndSaleTiles){
                // Tiles are matched by feature name, so if two valid entries share a name only the
                // first gets a tile.
                if(featureAndSaleCell.Featurename.equals(featuresAndSale.featureName)){
                    alreadyHasTile = true;
                    break;
                }
            }
            // Features that are already switched on get no tile.
            if(!alreadyHasTile && !SaleSystem.FeatureClass.valueOf(featuresAndSale.featureName).isFeatureOn()){
                // The cell id is the shared ACTIVATE_FEATURE_CELL id with the upper-cased feature
                // name as its suffix, for example "abc" becomes "ABC".
                WidgetId featureCellId = WidgetId.ACTIVATE_FEATURE_CELL.setSuffix(featuresAndSale.featureName.toUpperCase());
                FeatureAndSaleSelectableButton featureCell = new FeatureAndSaleSelectableButton(featureCellId, featuresAndSale.featureName,
                        featuresAndSale.id, this);
                featureCellsContainer.add(featureCell);
                featureAndSaleTiles.add(featureCell);
            }
        }
    }
    
    public void addSelectedFeature(Integer id){
        if(!selectedFeatures.contains(id)){
            selectedFeatures.add(id);
        }
    }
    
    public void removeFromSelectedFeatures(Integer id){
        // id is an Integer, so remove(Object) is chosen and the matching value is removed, not the
        // element at that index.
        if(selectedFeatures.contains(id)){
            selectedFeatures.remove(id);
        }
    }
    
    public void onSelectAllFeaturesButtonClicked(){
        // The shared flag is passed as each tile's current state, so every tile goes the same way
        // whatever its own state. With the flag false and two tiles, one already selected, both
        // become selected and each id is listed once.
        for(FeatureAndSaleSelectableButton cell:featureAndSaleTiles){
            cell.clicked(allFeaturesSelected);
        }
        if(allFeaturesSelected)
            allFeaturesSelected = false;
        else
            allFeaturesSelected = true;
    }
    
    public void setSelectedFeaturesInQaConsole(){
        // Passes the current selection list, then tells the listener which console command to run.
        QAConsole.setSelectedFeaturesForActivation(selectedFeatures);
        listener.setTest(QAConsole.COMMAND.ACTIVATE_FEATURES);
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(false);
                break;
            case SELECT_ALL_FEATURE_BUTTON:
                onSelectAllFeaturesButtonClicked();
                break;
            case PROCEED_WITH_SELECTION:
                setSelectedFeaturesInQaConsole();
                // The parent selection popup is stashed first, then this one, so neither stays on
                // screen.
                parentPopup.stash(false);
                stash(false);
                break;
            default:
                break;
        }
    }
    
    /**
     * One selectable row: an unselected row shows a medium-large button with the feature name, and
     * a selected row shows an extra-large button plus a check image. Each click rebuilds the row
     * and updates the parent's selection.
     */
    private class FeatureAndSaleSelectableButton extends Container implements IClickListener{

        String Featurename;
        boolean isSelected;
        FeatureSelectionTestPopup parentPopup;
        Integer featureId;
        /**
         * Created once and re-added to the row each time the selected layout is built.
         */
        Container checkImgContainer;
        
        public FeatureAndSaleSelectableButton(WidgetId widgetId, String Featurename, int featureId, FeatureSelectionTestPopup parentPopup) {
            super(widgetId);
            this.Featurename = Featurename;
            this.isSelected = false;
            this.parentPopup = parentPopup;    
            addListener(getListener());
            this.featureId = featureId;
            checkImgContainer = new Container(UiAsset.PROFILE_SELECT_BUTTON);
            // Starts in the unselected layout, matching isSelected being false.
            initializeLayoutForRemoved();
        }
        
        public void initializeLayoutForSelected(){            
            addTextButton(UiAsset.BUTTON_XLARGE, widgetId, Featurename,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).left().pad(AssetConfig.scale(5));
            add(checkImgContainer).right().padRight(AssetConfig.scale(5));
        }

        public void initializeLayoutForRemoved(){
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, widgetId, Featurename,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).left().pad(AssetConfig.scale(5));
        }
        
        @Override
        public void click(IWidgetId widgetId) {
            // A click on the row toggles from the tile's own current state.
            clicked(isSelected);
        }
        
        /**
         * The parameter shadows the field and decides the branch, which lets Select All force a
         * state. Passing false selects the tile and passing true deselects it.
         */
        public void clicked(boolean isSelected){
            if(!isSelected){
                // Clearing first drops the old button and check image, so the rebuilt layout does
                // not pile up beside the old one.
                this.clear();
                initializeLayoutForSelected();
                this.parentPopup.addSelectedFeature(featureId);
                this.isSelected = true;
            }
            else{
                this.clear();
                initializeLayoutForRemoved();
                this.parentPopup.removeFromSelectedFeatures(featureId);
                this.isSelected = false;
            }
        }        
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
    
}
