/*
 * Shared popup for special quests. It stores the quest, works out the gold price shown on its
 * button, lays out a brown task container with the title and close button, and then builds the
 * body. The body is built in two steps: first the initializeContent hook, then a button chosen by
 * quest status. initializeContent runs inside this constructor, before any subclass fields are
 * assigned. Overrides can therefore rely only on backedQuest, questTaskContainer and
 * completionCost. mainButtonCell is set only when the quest is not already activated.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp {
	
	enum QuestType{
		LIMITED, EXPIRED;
		public String getName(){
			return Utility.toLowerCase(this.name());
		}
	};
	
	/**
	 * In the translated special description, this separator splits the text into segments. Segment
	 * 1 is read by ExpiredQuestPopUp as its description and segment 2 is read by addLEAsset as an
	 * asset name.
	 */
	public static String DS_SEPERATOR = "//";
	public static String U_SEPERATOR = "_";
	
	protected VerticalContainer questTaskContainer;
	private Image announcerImage = null;	

	protected Cell mainButtonCell;
	
	/**
	 * This gold price is used when the quest's specialGoldCost has no entry for this popup's key.
	 */
	protected int completionCost = 2;
	private Map<String, Integer> specialCost = new HashMap<String, Integer>();
	
	protected Quest backedQuest;
	
	public BaseSpecialQuestPopUp(Quest backedQuest, String title, WidgetId popupId, String buttonText, WidgetId buttonId) {
		super(UiAsset.BACKGROUND_LARGE, popupId);
		this.backedQuest = backedQuest;
		// The cost must be parsed before initializeBody, because the cost button's label shows
		// completionCost.
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonText, buttonId);
	}
	
	/**
	 * If specialGoldCost contains P_SEPERATOR, the string is split on P_DELIMITER and each piece
	 * holding C_SEPERATOR is stored as a key/value pair. Otherwise a single pair is parsed. A
	 * repeated key keeps its last value. A non-numeric value makes parseInt throw.
	 */
	private void initializeCostValues(){
		if (backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)){
			String[] strEntries = backedQuest.specialGoldCost.split(Config.P_DELIMITER);
			for (String str : strEntries){
				if (str.contains(Config.C_SEPERATOR)){
					String[] pairEntries = str.split(Config.C_SEPERATOR);
					specialCost.put(pairEntries[0], Integer.parseInt(pairEntries[1]));
				}
			}
		}else if (backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)){
			String[] pairEntries = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
			specialCost.put(pairEntries[0], Integer.parseInt(pairEntries[1]));
		}
		
		// The lookup key is the part of getName() before the first underscore. For example,
		// "limited_x" looks up "limited".
		if (specialCost.containsKey(getName().split(U_SEPERATOR)[0])){
			completionCost = specialCost.get(getName().split(U_SEPERATOR)[0]);
		}
	}
	
	private void initializeBody(String buttonText, WidgetId buttonId){
		initializeContent();
		// A quest that is neither ACTIVATED nor FORCE_ACTIVATED gets a cost button labelled with
		// padded completionCost. Otherwise it gets a large start button, and mainButtonCell stays
		// null.
		if (!backedQuest.getStatus().equals(QuestStatus.ACTIVATED) && !backedQuest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)){
			mainButtonCell = add(new HorizontalButtonViewNew(UiAsset.BUTTON_MID, buttonId, "    " + completionCost, buttonText, this, 0));
			mainButtonCell.bottom().padBottom(AssetConfig.scale(40)).expand().padLeft(AssetConfig.scale(100));
		}else{
			addTextButton(UiAsset.BUTTON_LARGE, WidgetId.QUEST_START_BUTTON, buttonText,
					KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).bottom().padBottom(AssetConfig.scale(30))
					.expand().padLeft(AssetConfig.scale(90));
		}
	}
	
	/**
	 * Takes the third "//" segment of the translated special description as a market asset name.
	 * For example, "a//b//c" gives "c". With no separator or fewer than three segments, it shows
	 * the cub announcer offset below and left of the popup.
	 */
	protected void addLEAsset(){
		String assetName = null;
		if (IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)){
			String[] splitedText = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR);
			if (splitedText.length > 2){
				assetName = splitedText[2];
			}
		}
		if (assetName != null){
			// If the quest asset's market texture is not available, the default market asset is
			// used as a placeholder.
			Image quest_special_asset = new TextureAssetImage(AssetHelper.getAsset(assetName).getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
			quest_special_asset.setX(AssetConfig.scale(20));
			quest_special_asset.setY(AssetConfig.scale(130));
			addActor(quest_special_asset);
		}else{
			Image quest_special_asset = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
			quest_special_asset.setX(AssetConfig.scale(-48));
			quest_special_asset.setY(-AssetConfig.scale(100));
			addActor(quest_special_asset);
		}
	}
	
	/**
	 * The medium brown background is stretched to 110% of its width and 106% of its height before
	 * it becomes the task container.
	 */
	private void initializeLayout(String title){
		UiAsset uiAsset = UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6;
		CoreDrawable backgroundMridum = uiAsset.getDrawable();
		backgroundMridum.setTotalWidth(uiAsset.getWidth()*1.1f);
		backgroundMridum.setTotalHeight(uiAsset.getHeight()*1.06f);
		questTaskContainer = new VerticalContainer(backgroundMridum);
		questTaskContainer.setX(AssetConfig.scale(180));
		questTaskContainer.setY(AssetConfig.scale(100));
		addActor(questTaskContainer);
		// The title row sits 75 scaled units below the top. The close button is then padded in
		// from the right and down from the top.
		initTitleAndCloseButton(title, (int)(getHeight()-AssetConfig.scale(75)), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(20));
	}
	
	private void addAnnouncerImage()
	{
		// The announcer path is built from the quest's outro announcer name, and bear.png is the
		// placeholder. Both are read as a 256x512 region starting at the origin.
		String outroAnnouncer = Config.ASSET_FOLDER_QUEST_TASKS+backedQuest.getQuestOutroAnnouncer()+".png";
		String placeHolderImage = Config.ASSET_FOLDER_QUEST_TASKS+"bear.png";
		
		TextureAsset outroAnnouncerAsset = TextureAsset.get(outroAnnouncer, 0, 0, 256, 512, false);
		TextureAsset placeHolderAsset = TextureAsset.get(placeHolderImage, 0, 0, 256, 512, false);
		announcerImage = new TextureAssetImage(outroAnnouncerAsset, placeHolderAsset, true);
		announcerImage.setX(AssetConfig.scale(-30));
		announcerImage.setY(AssetConfig.scale(-103));
		addActor(announcerImage);
	}
	
	/**
	 * This hook is called from initializeBody during construction, before the bottom button is
	 * added.
	 */
	protected void initializeContent(){
		//Nothing, need to override.
	}

	/**
	 * The base popup declares no required textures.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		//Nothing, need to override.
	}
}
