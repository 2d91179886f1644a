/*
 * Full-screen popup listing the active mystery box tickets in a scroll pane. Show picks the
 * FeaturesAndSale entry named "mystery_box" and builds the popup around it. initializeContent
 * reads the title from the intro popup's definition, builds the title, window and scroll pane,
 * then fills scrollContainer with one MysteryBoxTile per active FeatureMetaData from
 * MysteryBoxController. scrollContainer is created when the object is created and placed inside
 * the scroll pane before any tiles exist. The tiles are added to that same shared container
 * afterwards, so they appear inside the pane. Each tile receives this popup as its owner.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.List;

public class MysteryBoxPopup extends PopUp{

	private VerticalContainer windowBg;
	
	/**
	 * Only titleStr can change from the definition; the other strings always keep these values.
	 */
	private String titleStr = "THANKSGIVING SPECIAL!";
	private String subTitleStr = "A bountiful Cornuopia of surprises!";
	private String subTitleStr2 ="Each Cornucopia is magical and contains resources or\nholiday decorations! Some contain 100 Machetes!";
	private String bottomLabelStr = "Available this Thanksgiving only!";
	
	private String ticketImage = "intro_cornucopia.png";
	private String isoAssetImage = "intro_iso_asset.png";
	private String isoResourceImage = "intro_resource.png";
	private String announcerImage = Config.ANNOUNCERS_PATH+"maid.png";
	/**
	 * Stays null when Show finds no "mystery_box" entry. getMinigameSource reads its featureName.
	 */
	FeaturesAndSale featureAndSale = null;
	/**
	 * Shared between addScrollPane, which places it in the pane, and addContentToScrollView, which
	 * later adds the tiles to it.
	 */
	Container scrollContainer = new Container();

	public MysteryBoxPopup(FeaturesAndSale fSale) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MYSTERY_BOX_POPUP);

        featureAndSale = fSale;
        initializeContent();
	}
	
	public static void TESTUI() {
        Show();
    }
	
	/**
	 * The loop stops at the first entry whose featureName equals "mystery_box". With no match, the
	 * popup is still built and fSale is null.
	 */
	public static void Show(){
		FeaturesAndSale fSale = null;
		for (FeaturesAndSale featureS : AssetHelper.getFeaturesAndSale()) {
            if (featureS.featureName.equals("mystery_box")) {
            	 fSale = featureS;
            	break;
            }
        }
        PopupGroup.getInstance().addPopUp(new MysteryBoxPopup(fSale));
	}
	
	/**
	 * Returns the stored sale's featureName, which is "mystery_box" whenever Show found a match.
	 */
	public String getMinigameSource() {
        return featureAndSale.featureName;
	}

	/**
	 * addBackgroundWindow must precede addScrollPane, which adds to windowBg and sizes against it.
	 * The scroll pane is built before tiles are added because it wraps the shared scrollContainer.
	 */
	void initializeContent(){
		addListener(getListener());
        getUIContentFromDB();
        addTitle();
        addBackgroundWindow();
        addScrollPane();
        addContentToScrollView();
    }

    /**
     * Reads the intro popup's row, not this popup's own, and takes only its title. A null row
     * keeps the default.
     */
    void getUIContentFromDB(){
        PopupDefinition definition = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
        if(definition!=null){
            titleStr = definition.title;
        }
    }

	void addTitle(){
        // The title is placed at a fixed scaled height of 420 and spans the popup width minus 20
        // scaled units.
        initTitleAndCloseButton(titleStr,(int)AssetConfig.scale(420),(int)(getWidth()-AssetConfig.scale(20)),UiAsset.CLOSE_BUTTON,LabelStyleName.BOLD_40_WHITE,false,false);
    }
	
	void addBackgroundWindow(){
		// The scroll window's inset is 720 by 310 scaled units, positioned 40 and 50 units from
		// the popup's corner.
		windowBg = new  VerticalContainer(new InsetSize((int)AssetConfig.scale(720), (int)AssetConfig.scale(310)),UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setPosition(AssetConfig.scale(40), AssetConfig.scale(50));
        addActor(windowBg); 
    }
	
	/**
	 * Tiles are added without row() calls, so they fill one table row in list order and form a
	 * horizontal strip. An empty list leaves the pane empty.
	 */
	void addContentToScrollView(){
		List<FeatureMetaData> activeList = MysteryBoxController.getActiveTicketMetaDetas();
		for (FeatureMetaData feature : activeList) {
			MysteryBoxTicket ticket = new MysteryBoxTicket(feature);
			MysteryBoxTile tile = new MysteryBoxTile(this, ticket);
			scrollContainer.add(tile);
		}
	}
			
	
	/**
	 * scrollContainer is wrapped in a second table, which becomes the pane's content. The pane
	 * takes the window's width minus 20 scaled units and its full height.
	 */
	void addScrollPane(){
        Table editSidebar = new Container();

        editSidebar.add(scrollContainer);
       final GameScrollPane gameScrollPane = new GameScrollPane(editSidebar, 100);
       gameScrollPane.setTouchable(Touchable.enabled);
       gameScrollPane.layout();
       windowBg.add(gameScrollPane).width(windowBg.getWidth()-AssetConfig.scale(20)).height(windowBg.getHeight()-AssetConfig.scale(0));
    }

	private void addScrollEdge(){
		TextureAssetImage scrollEdge = new TextureAssetImage(UiAsset.SCROLL_LEFT);
		scrollEdge.setScaleY(1);
		scrollEdge.setX(AssetConfig.scale(0));
		scrollEdge.setY(AssetConfig.scale(-2));
		windowBg.addActor(scrollEdge);
		
		scrollEdge = new TextureAssetImage(UiAsset.SCROLL_RIGHT);
		scrollEdge.setX(AssetConfig.scale(700));
		scrollEdge.setY(AssetConfig.scale(-2));
		windowBg.addActor(scrollEdge);
	}
	
	void addLabels(){
        
        Label subTitle = new Label(subTitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        windowBg.add(subTitle);
        
        Label subTitle2 = new Label(subTitleStr2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_BLACK));
        subTitle2.setAlignment(Align.center);
        windowBg.add(subTitle2);
        
        windowBg.top();
        
        Label botLabel= new Label(bottomLabelStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        windowBg.add(botLabel).expand().bottom().padBottom(AssetConfig.scale(10));
    }	
	
	private void addButtons(){
		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.BUTTON_LARGE,  WidgetId.MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON, UiText.MYSTERY_BOX_INTRO_CHECKITOUT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
		buttons.setPosition(AssetConfig.scale(400), AssetConfig.scale(40));
		addActor(buttons);
	}
 
	
	/**
	 * Both the check-it-out and close ids simply close this popup with stash(true). Other ids go
	 * to the base class.
	 */
	@Override
	public void click(IWidgetId id) {
		WidgetId widgetId = (WidgetId) id;
		switch (widgetId) {
			case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
				stash(true);
				break;
			case CLOSE_BUTTON:
				stash(true);
				break;
			default:
				super.click(id);
				break;
		}
	}

    private void initRewardImages(){
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
