/*
 * Builds a popup that announces a completed trail sweeper map and lists what it rewards. The popup
 * shows a title with the map's name, a postcard image, a subtitle, a spinning flare, a scrolling
 * row of reward items with quantities, an okay button and a close button. The constructor stores
 * the map and the reward map before `initializePopup` runs, because the layout reads both. All
 * clicks arrive in `click`. Close only stashes the popup. Okay hands selection over to the
 * completed map and opens a map selection popup.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.core.utility.Size;

import java.util.Iterator;
import java.util.Map;

public class TSMapCompletionRewardPopUp extends PopUp {
    final static String TAG = "TRAILSWEEPERMAP - ";
    TextureAssetImage canvasBG = null;
    TextureAsset defaultAsset = null;
    private TrailSweeperMap tsMap;
    /**
     * Maps each reward item to its quantity. `addRewardImage` builds one `RewardItemContainer` per
     * key, in the map's iteration order.
     */
    Map<IGameItem,Integer> list;
    
    public TSMapCompletionRewardPopUp(TrailSweeperMap tsMap, Map<IGameItem,Integer> rewardMap) {
        super(UiAsset.TRAIL_SWEEPER_CANVAS, WidgetId.MG_TRAIL_SWEEPER_NEW_MAP_OPEN_POPUP);
        addListener(getListener());
        this.tsMap = tsMap;
        this.list = rewardMap;        
        initializePopup();
        setQuestDialogSettings();
    }

    /**
     * Flags the four quest popups as overridable in the shared `PopUpMetaData`, then passes the
     * same four ids to this popup's own `canBeOverridden`.
     */
    private void setQuestDialogSettings() {
        PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, true);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, true);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, true);
        PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, true);
        canBeOverridden(WidgetId.QUEST_INTRO_POPUP);
        canBeOverridden(WidgetId.QUEST_OUTRO_POPUP);
        canBeOverridden(WidgetId.QUEST_TASKS_POPUP);
        canBeOverridden(WidgetId.QUEST_COMPLETE_POPUP);
    }


    /**
     * Setting this popup as the container's listener routes the close button's click to `click`
     * below. The position is a fraction of the popup's current size. For example, a width of 800
     * gives x ≈ 761.9 (800 / 1.05).
     */
    private void placeCloseButton() {
        Container top = new Container();
        top.setListener(this);
        top.addListener(top.getListener());
        top.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).top().right().padRight(AssetConfig.scale(9)).padTop(AssetConfig.scale(9));
        addActor(top);
        top.setPosition((float) (getWidth()/1.05), (float) (getHeight()/1.1));
    }

	@Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Title, map image and go-to button are added as table cells, so they stack in call order.
     * Subtitle, flare, reward pane and close button are added as actors at absolute positions.
     * Later actors draw over earlier ones, so the reward row sits above the flare.
     */
    private void initializePopup() {
        addTitle();
        addMapAsset();
        addSubtitle();
        addFlare();
        addRewardImage();
        addGoToButton();
        placeCloseButton();
    }

    private void addTitle() {
        String title = UiText.TRAIL_SWEEPER_REWARD_POPUP_TITLE.getText();
        addLabel(title,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN)).expand().height(AssetConfig.scale(70)).padTop(AssetConfig.scale(5));
        // The negative top pad pulls the map name up close under the title.
        addLabel(tsMap.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_CUSTOM_BROWN)).expand().height(AssetConfig.scale(75)).padTop(AssetConfig.scale(-17));
    }

    private void addSubtitle() {
        String text = UiText.TRAIL_SWEEPER_REWARD_POPUP_SUB_TITLE.getText();
        Label subTitle = new Label(text,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_CUSTOM_BROWN));
        // Centres the label horizontally using its own width, at a fixed scaled height of 310.
        subTitle.setPosition(getWidth()/2 - subTitle.getWidth()/2, AssetConfig.scale(310)); 
        addActor(subTitle);
    }

    private void addMapAsset() {
        // The texture is loaded right here, since `pushRequiredTextureAssets` pushes nothing.
        TextureAsset mapImage = TextureAsset.get("ui/trailsweeper/default/rewardPostcard.png",false);
        mapImage.load();
        TextureAssetImage asset = new TextureAssetImage(mapImage);
        // The image takes 3/5 of the popup's width and 3/5 of its height plus 10 scaled units.
        asset.setWidth(getWidth()*3/5);
        asset.setHeight(getHeight()*3/5 + AssetConfig.scale(10));
        addImage(asset).padBottom(AssetConfig.scale(20));
    }

    private void addGoToButton() {
        String text = UiText.TRAIL_SWEEPER_REWARD_POPUP_BUTTON_TEXT.getText();
        TransformableButton button = (TransformableButton) addTextButton(new Size((int) AssetConfig.scale(153), (int) AssetConfig.scale(55)),UiAsset.BUTTON_SMALL,WidgetId.OKAY,text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN))
                .expand().padBottom(AssetConfig.scale(35)).getWidget();
        // These casts require that `addTextButton` yields a `TransformableButton` wrapping a
        // `CustomDisablingTextButton`. The negative pad raises the label text.
        CustomDisablingTextButton btn = (CustomDisablingTextButton)button.getButton();
        btn.getLabelCell().padTop(AssetConfig.scale(-8));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case OKAY:
            	// event name refers to the previously selected map, before switching to the completed one
            	String tsEventName = "on_" + TSMapSelectionPopUp.getCurrentMapSelected().getMapId() + "_completion";
            	// This must follow the line above, which reads the previously selected map's id.
            	// With the order swapped, the event would name the completed map. For example, a
            	// previous id of m1 gives "on_m1_completion".
            	TSMapSelectionPopUp.setCurrentMapSelected(tsMap);
            	// The selection popup is queued before this one is stashed.
            	PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp(tsEventName));
                stash();
                break;
            default:
                break;
        }

    }
    private void addRewardImage(){
    	Table scrollTable = new Table();
    	GameScrollPane scrollPane = new GameScrollPane(scrollTable, (int)AssetConfig.scale(130));
    	Iterator<IGameItem> iter = list.keySet().iterator();
    	// An empty reward map leaves the scroll pane with no items.
    	while(iter.hasNext()){
    		IGameItem inv = iter.next();
    		// The `Integer` quantity is unboxed in the container's constructor, so a null value in
    		// the map would throw there.
    		scrollTable.add(new RewardItemContainer(inv,list.get(inv))).padRight(AssetConfig.scale(15)).expand();
    	}
    	scrollPane.setHeight(AssetConfig.scale(200));
    	scrollPane.setWidth(AssetConfig.scale(425));
    	// The pane sits at a fixed scaled x of 190 and is centred vertically, then lowered by 30
    	// scaled units. For example, a popup height of 600 and a pane height of 200 give y = 300 −
    	// 100 − scale(30).
    	scrollPane.setPosition(AssetConfig.scale(190), getHeight()/2 - scrollPane.getHeight()/2 - AssetConfig.scale(30));
    	addActor(scrollPane);
    }
    private void addFlare() {
        TextureAssetImage flare = new TextureAssetImage(UiAsset.FLARE);
        flare.setPosition(getWidth()/2-flare.getWidth()/2, getHeight()/2-flare.getHeight()/2);
        addActor(flare);
        // Setting the origin to the centre makes `rotateBy` spin the flare in place rather than
        // around its corner. The action turns it 40 degrees every second, forever.
        flare.setOrigin(flare.getWidth()/2, flare.getHeight()/2);
        flare.addAction(Actions.forever(Actions.rotateBy(40, 1)));
    }
    
    /**
     * Shows one reward as a vertical stack: the item name, the item image on a reward background,
     * and "+quantity".
     */
    private class RewardItemContainer extends VerticalContainer{
    	IGameItem rewardItem;
    	int quantity;
    	
    	public RewardItemContainer(IGameItem item, Integer quantity){
    		rewardItem = item;
    		this.quantity = quantity;
    		initialize();
    	}
    	
    	private void initialize(){
    		
    		addLabel(rewardItem.getName(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN)).padBottom(AssetConfig.scale(10));
    		Container container = new Container(UiAsset.BACKGROUND_REWARD);
    		// Collectable items load an image by id from the special-items folder. Every other
    		// type uses the item's own inventory texture.
    		container.add(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) ? 
    				new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + rewardItem.getId() + "_inventory.png", 40, 30, (int) AssetConfig.scale(100), (int) AssetConfig.scale(100), true))
    				: new TextureAssetImage(rewardItem.getInventoryTextureAsset()));
    		add(container);
    		addLabel("+"+Integer.toString(quantity),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
    	}
    }
}
