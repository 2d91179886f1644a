/*
 * Shows a narration popup (title, wrapped text, narrator portrait and, optionally, a picture) for
 * an asset that has an inspect task registered in a static map keyed by asset. Tasks enter that
 * map through add or through initializeAssetMessageMap, which reads comma-separated task ids from
 * a user preference and loads each through the DAO; convertMessageMaptoString writes the map's
 * task ids back to the same preference. show builds a popup only for a registered asset in its
 * last state. The constructor reads the task's hasImage flag to pick one of two layouts, then
 * fills labels and portrait from the task. Narrator textures are cached in a second static map.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InspectableAssetPopup extends PopUp implements IClickListener {
    public static int IMAGE_NARRATION_LENGTH = 145;
    public static int NARRATION_LENGTH = 200;

    /**
     * Created in initHeader and written by setNarrationTitle, so the header must be built before
     * initializeLayout's final setters run.
     */
    Label narrationTitleLabel = null;
    /**
     * Both layouts keep the cell rather than the label, and setNarrationText reaches the label
     * through getWidget.
     */
    private Cell<Label> narrationTextLabelCell = null;
    /**
     * First built with the default narrator art, then given the task's narrator by setNarrator.
     */
    private TextureAssetImage narratorImage = null;
    private Asset asset = null;
    private AssetInspectTask assetInspectTask = null;

    private CustomSkin skin = KiwiGame.getSkin();

    /**
     * Keyed by narrator name after any "image_" prefix is added, so plain and image variants are
     * cached separately and shared by every popup instance.
     */
    private static Map<String, TextureAsset> narratorAssetMap = new HashMap<String, TextureAsset>();

    /**
     * One task per asset: putting a second task for the same target replaces the first.
     */
    private static Map<Asset, AssetInspectTask> assetMessageMap = new HashMap<Asset, AssetInspectTask>();

    public InspectableAssetPopup (Asset asset){
        super(WidgetId.INSPECTABLE_ASSET_POPUP);
        this.asset =  asset;
        // Read before initializeLayout, which takes the narrator, text and title from this task.
        this.assetInspectTask = assetMessageMap.get(asset);
        initializeLayout();
    }

    /**
     * Returns false when the asset has no registered task, which selects the plain layout.
     */
    private boolean hasImage(){
        AssetInspectTask assetInspectTask = assetMessageMap.get(asset);
        if(assetInspectTask != null){
            return assetInspectTask.hasImage;
        }else{
            return false;
        }
    }

    /**
     * Registers the task in memory only; it reaches the preference when convertMessageMaptoString
     * runs.
     */
    public static void add(AssetInspectTask assetInspectTask){
        assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
    }

    public static void show(AssetState assetState){
        // All three checks must pass: a non-null state, a registered task for its asset, and the
        // state being the last one; otherwise nothing is shown.
        if(assetState!=null && assetMessageMap.containsKey(assetState.getAsset()) && assetState.isLastState()){
            InspectableAssetPopup inspectableAssetPopup = new InspectableAssetPopup(assetState.getAsset());
            PopupGroup.getInstance().addPopUp(inspectableAssetPopup);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void initHeader(LabelStyleName style, UiAsset closeButton) {
        // The stack spans the popup's width with zero height and is placed vertically by setY
        // below.
        GameStack header = new GameStack(WidgetId.TITLE_STACK, (int) getWidth(), 0);
        narrationTitleLabel = new Label("", skin.getStyle(style));

        narrationTitleLabel.setAlignment(Align.bottom, Align.center);
        header.addActor(narrationTitleLabel);
        // The image layout puts the header 86 scaled units below the top with close-button padding
        // 11 top and 10 right; the plain layout uses 62, 10 and 18.
        if(hasImage()){
            header.setY(getHeight() - AssetConfig.scale(86.0F));
            addButton(closeButton, WidgetId.CLOSE_BUTTON).right().top().padTop(AssetConfig.scale(11.0F)).padRight(AssetConfig.scale(10.0F)).expand();
        }else{
            header.setY(getHeight() - AssetConfig.scale(62.0F));
            addButton(closeButton, WidgetId.CLOSE_BUTTON).right().top().padTop(AssetConfig.scale(10.0F)).padRight(AssetConfig.scale(18.0F)).expand();
        }
        addActor(header);
    }

    private void initHeader() {
        initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_TITLE, UiAsset.CLOSE_BUTTON_SMALL);
    }

    private void initImageHeader() {
        initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_TITLE, UiAsset.CLOSE_BUTTON);
    }

    /**
     * Full-screen layout: a wrapped text row on top, then an overlay row holding the asset's
     * picture with the narrator portrait placed over it.
     */
    protected void initializeImageLayout(){
        setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        initImageHeader();
        Container window = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_DESC));
        narrationTextLabel.setWrap(true);
        narrationTextLabel.setAlignment(Align.center, Align.center);
        narrationTextLabelCell = window.add(narrationTextLabel);
        narrationTextLabelCell.prefWidth(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth() - AssetConfig.scale(40.0F)).padTop(AssetConfig.scale(8.0F));
        window.row();

        OverlayContainer imgNarrationContainer = new OverlayContainer();
        // This local name shadows the asset field; getImageAsset still reads the field's id.
        TextureAsset asset = getImageAsset();
        Image narrationImage = new TextureAssetImage(asset);
        // The picture's x offset is the narrator image width minus 53 scaled units, so it sits
        // relative to the portrait drawn at -25.
        imgNarrationContainer.add(narrationImage, Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH - AssetConfig.scale(53.0F), AssetConfig.scale(25.0F));


        TextureAsset narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
        narratorImage = new TextureAssetImage(narratorAsset);
        imgNarrationContainer.add(narratorImage, AssetConfig.scale(-25.0F), AssetConfig.scale(10.0F));

        window.add(imgNarrationContainer).expand().right().fill().padRight(AssetConfig.scale(20.0F));
        // Centers the window horizontally inside the popup.
        window.setX((getWidth() - window.getWidth()) / 2);
        window.setY(AssetConfig.scale(12.0F));
        addActor(window);


    }

    /**
     * Only the plain branch moves the popup itself; both branches then replace the default
     * narrator and fill text and title, with the title upper-cased.
     */
    protected void initializeLayout() {
        if(hasImage()){
           initializeImageLayout();
        }else{
            setBackground(UiAsset.BACKGROUND_MEDIUM);
            initHeader();

            Container window = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2);
            TextureAsset narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);

            narratorImage = new TextureAssetImage(narratorAsset);
            narratorImage.setX(AssetConfig.scale(-29.0F));
            narratorImage.setY(AssetConfig.scale(8.0F));
            window.addActor(narratorImage);

            Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_DESC));
            narrationTextLabel.setWrap(true);
            narrationTextLabel.setAlignment(Align.center);
            narrationTextLabel.setAlignment(Align.center, Align.left);
            narrationTextLabelCell = window.add(narrationTextLabel).width(AssetConfig.scale(205.0F)).expand().right().padRight(AssetConfig.scale(35.0F)).top().padTop(AssetConfig.scale(20.0F));

            window.setX((getWidth() - window.getWidth()) / 2);
            window.setY(AssetConfig.scale(32.0F));
            addActor(window);

            // Shifts the popup by half its size so its center lies at the parent's origin.
            setX(-getWidth() / 2);
            setY(-getHeight() / 2);
        }
        // Replaces the default portrait chosen during layout with the task's narrator.
        setNarrator(assetInspectTask.narrator);
        setNarrationText(assetInspectTask.narrationText);
        setNarrationTitle(assetInspectTask.narrationTitle.toUpperCase());
    }

    private void setNarrator(String name) {
        TextureAsset narratorAsset = getNarratorAsset(name);
        narratorImage.setAsset(narratorAsset);
    }

    private void setNarrationText(String text) {
        Label narrationLabel = narrationTextLabelCell.getWidget();
        narrationLabel.setText(text);
    }

    private void setNarrationTitle(String title) {
        narrationTitleLabel.setText(title);
    }

    private TextureAsset getImageAsset(){
        int width = Config.INSPECTABLE_ASSET_IMAGE_WIDTH;
        int height = Config.INSPECTABLE_ASSET_IMAGE_HEIGHT;
        // The picture path is the popup folder, "/", the asset id and ".png", cut from 0,0 at the
        // configured image size.
        return TextureAsset.get(Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + asset.id + ".png",
                0, 0, width, height, false);
    }

    /**
     * For example, narrator "owl" in the image layout becomes key "image_owl", file
     * "narrator_image_owl.png" and the image dimensions; the second path is built from the default
     * narrator name without the prefix.
     */
    private TextureAsset getNarratorAsset(String narrator) {
        int width = Config.INSPECTABLE_ASSET_NARRATOR_WIDTH;
        int height = Config.INSPECTABLE_ASSET_NARRATOR_HEIGHT;
        // Layouts with an image use the "image_" variant of the narrator art
        if(hasImage()){
            narrator = "image_"+narrator;
            width = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH;
            height = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT;
        }
        // The first request for a key creates the texture; later requests return that same cached
        // instance.
        if (!narratorAssetMap.containsKey(narrator)) {
            TextureAsset narratorAsset = TextureAsset.get(Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + narrator + ".png",
                    Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME + ".png",
                    0, 0, width, height, false);
            narratorAssetMap.put(narrator, narratorAsset);
        }
        return narratorAssetMap.get(narrator);
    }

    @Override
    public void click(IWidgetId button) {
        // Only the close button reports the inspection on the asset; every button is then passed
        // to the base handler.
        if (button == WidgetId.CLOSE_BUTTON){
            AssetInspectTask.notifyAction(asset);
        }
        super.click(button);
    }
    
    /**
     * A missing or empty preference leaves the map unchanged. For "3,x,7", "x" fails to parse and
     * is skipped, while 3 and 7 are queried; ids with no row are logged and skipped.
     */
    public static void initializeAssetMessageMap() {
        String id = User.getPreference("kiwi_inspect_task_ids");
        if (id == null || id.equals(""))
            return;

        String[] inspectionIds = id.split(",");
        try {
            for (String inspectionId : inspectionIds) {
                int inspectTaskId = -1;
                try {
                    inspectTaskId = Integer.parseInt(inspectionId);
                } catch (Exception e) {
                    continue;
                }
                AssetInspectTask assetInspectTask = AssetHelper.getAssetInspectTaskDao().queryForId(inspectTaskId);
                if (assetInspectTask == null) {
                    Gdx.app.debug("WARNING", "Failed to load Asset Inspect Task for id = " + inspectTaskId);
                } else {
                    assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
                    Gdx.app.debug("LOADING_TAG", "Loaded Asset Inspect Task for id = " + inspectTaskId);
                }
            }
        } catch (SQLException e) {
            // An SQLException ends the loop early, keeping tasks already loaded.
            Gdx.app.debug(InspectableAssetPopup.class.getName(), "Exception in getting the Asset inspect task dao.", e);
        }

    }

    /**
     * Tasks 3 and 7 become "3,7," and then "3,7"; the order follows HashMap iteration, and an
     * empty map stores an empty string.
     */
    public static void convertMessageMaptoString() {
        Collection<Asset>  assets = assetMessageMap.keySet();
        String preferenceStr = "";
        for(Asset asset : assets){
            AssetInspectTask assetInspectTask = assetMessageMap.get(asset);
            int taskId = assetInspectTask.getTaskId();
            String taskIdAsString = taskId + ",";
            preferenceStr += taskIdAsString;
        }
        // The check keeps substring(0, -1) from throwing when no ids were written.
        if (!preferenceStr.equals(""))
            preferenceStr = preferenceStr.substring(0,preferenceStr.length()-1);
        User.setPreference("kiwi_inspect_task_ids", preferenceStr);
    }

}
