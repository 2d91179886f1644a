/*
 * Builds the popup that introduces the mystery box offer, with its text, images, a countdown to
 * endEpochTime and a button that opens MysteryBoxPopup. The constructor runs initializeContent,
 * which first replaces the hard-coded default strings and image names with values from a
 * PopupDefinition row when one exists, and then builds the layout. addBackgroundWindow must run
 * before addLabels, addImages, addTimer and addButtons, because they all place actors in windowBg
 * or contentBg. Each construction also stores the current server time under
 * MysteryBoxConfig.popupSeenTimeKey. The TimerLabel reports back to this popup, and endTimer
 * closes it when the countdown ends.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxIntroPopup extends PopUp implements TimerListener{

	/**
	 * Inner brown window holding the two description labels and the image row. It spans both
	 * columns of windowBg's first row.
	 */
	private VerticalContainer contentBg;
	/**
	 * Outer layout table: contentBg sits in its first row, and the timer and button share the
	 * second row.
	 */
	private Container windowBg;
	
	/**
	 * Defaults, kept unless the definition's description splits into at least three parts.
	 */
	private String titleStr = "THANKSGIVING SPECIAL!";
	private String subTitleStr = "A bountiful Cornuopia of surprises!";
	private String subTitleStr2 ="Each Cornucopia is magical and contains resources or\nholiday decorations! Some contain 100 Machetes!";
	private String bottomLabelStr = "Available this Thanksgiving only!";
	
	/**
	 * Used as written unless the definition gives four image parts. In that case each name is
	 * prefixed with MysteryBoxConfig.assetSubfolder.
	 */
	private String ticketImage = "intro_cornucopia.png";
	private String isoAssetImage = "intro_iso_asset.png";
	private String isoResourceImage = "reward_resources.png";
	/**
	 * The arrow paths always come from assetSubfolder; getUIContentFromDB never replaces them.
	 */
	private String arrow1 = MysteryBoxConfig.assetSubfolder+"arrow_big.png";
	private String arrow2 = MysteryBoxConfig.assetSubfolder+"arrow_small.png";
	private String announcerImage = Config.ANNOUNCERS_PATH+"maid.png";
	private TextureAssetImage leavesDecorImage = null;

    /**
     * End moment for the countdown, on the same clock as getCurrentEpochTimeOnServer. addTimer
     * reads it.
     */
    private long endEpochTime;

	/**
	 * endEpochTime is assigned before initializeContent because addTimer reads it. The seen-time
	 * preference is written on every construction, so opening through show or TESTUI both count.
	 */
	public MysteryBoxIntroPopup(long endEpochTime) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.MYSTERY_BOX_INTRO_POPUP);

        this.endEpochTime = endEpochTime;
        initializeContent();
        long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        User.setPreference(MysteryBoxConfig.popupSeenTimeKey, ""+currentEpochTime);
	}

	/**
	 * Opens the popup with an end time 300000 past the current server epoch time.
	 */
	public static void TESTUI() {
        PopupGroup.getInstance().addPopUp(new MysteryBoxIntroPopup(Utility.getMainGame().getCurrentEpochTimeOnServer() + 300000));
    }

    /**
     * Queues a new popup through PopupGroup with the given countdown end.
     */
    public static void show(long endEpochTime) {
        PopupGroup.getInstance().addPopUp(new MysteryBoxIntroPopup(endEpochTime));
    }

	/**
	 * Content must load first so the title, labels and image names are final before any widget is
	 * created from them.
	 */
	void initializeContent(){
        getUIContentFromDB();
        addTitle();
        addBackgroundWindow();
        addLabels();
        addImages();
        addTimer();
        addAnnouncer();
        addButtons();
    }

    /**
     * Looks up the row keyed by this popup's widget name. A null row leaves every default in
     * place.
     */
    void getUIContentFromDB(){
        PopupDefinition definition = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
        if(definition!=null){
            titleStr = definition.title;
            
            // description and announcerImage hold '|'-separated values
            String[] descArray = definition.description.split("\\|");
            // Parts are applied all or none. "A|B" yields two parts, so all three texts keep their
            // defaults. "A|B|C|D" uses only the first three. String.split drops trailing empty
            // parts, so "A|B|" also yields only two.
            if(descArray.length>=3){
                subTitleStr =  descArray[0];
                subTitleStr2 = descArray[1];
                bottomLabelStr = descArray[2];
            }
            
            String[] imageArray = definition.announcerImage.split("\\|");
            // Needs four parts. The fourth replaces the announcer, which otherwise comes from
            // Config.ANNOUNCERS_PATH rather than assetSubfolder.
            if(imageArray.length>=4){
                ticketImage = MysteryBoxConfig.assetSubfolder+imageArray[0];
                isoAssetImage = MysteryBoxConfig.assetSubfolder+imageArray[1];
                isoResourceImage = MysteryBoxConfig.assetSubfolder+imageArray[2];
                announcerImage = MysteryBoxConfig.assetSubfolder+imageArray[3];
            }
        }
    }

	/**
	 * The title row sits 83 scaled units below the popup's top and spans its full width. The close
	 * button's cell can only be fetched after initTitleAndCloseButton has added it.
	 */
	void addTitle(){
        initTitleAndCloseButton(titleStr,(int)(getHeight() - AssetConfig.scale(83)),(int)getWidth(),UiAsset.CLOSE_BUTTON_SMALL,true,LabelStyleName.BOLD_40_WHITE,false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(25)).padRight(AssetConfig.scale(20));
    }
	
	/**
	 * windowBg is anchored to the popup's top right with a 35-unit right pad. The colspan of 2
	 * lets contentBg stretch over both cells of the row below it.
	 */
	void addBackgroundWindow(){
		windowBg = new Container();
		contentBg = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6);
		// Aligns contentBg's rows to its top edge, so the labels start at the top and the image
		// row below can expand downward.
		contentBg.top();
		add(windowBg).right().expandY().top().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(0));
		windowBg.add(contentBg).colspan(2);
	}
	
	/**
	 * The first label wraps and centres within the background width minus 20 scaled units. The
	 * second wraps left-aligned at a fixed 270. Its negative top pad pulls it 5 units closer to
	 * the first.
	 */
	void addLabels(){
        Label subTitle = new Label(subTitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
        subTitle.setWrap(true);
        subTitle.setAlignment(Align.center);
        contentBg.add(subTitle).prefWidth(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6.getWidth()-AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        
        Label subTitle2 = new Label(subTitleStr2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_12_CUSTOM_BROWN));
        subTitle2.setAlignment(Align.left);
        subTitle2.setWrap(true);
        contentBg.add(subTitle2).prefWidth(AssetConfig.scale(270)).left().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-5));
        
        Label botLabel= new Label(bottomLabelStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
    }

	void addLeaves(){
		leavesDecorImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR);
        windowBg.addActor(leavesDecorImage);
        
        leavesDecorImage.setPosition(AssetConfig.scale(0), AssetConfig.scale(265));
    }
	
	/**
	 * The TimerLabel counts down to endEpochTime with this popup as its listener, so reaching zero
	 * calls endTimer. row() starts windowBg's second row, below contentBg.
	 */
	void addTimer(){
	    Container imgContainer = new Container(UiAsset.SPEEDUP_TIMER);
	    
	    final TimerLabel timerLabel = new TimerLabel(endEpochTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
        timerLabel.setTruncateSpace(false);
        timerLabel.setShowMinutes(true);
        imgContainer.add(timerLabel).padLeft(AssetConfig.scale(12));
        imgContainer.setPosition(AssetConfig.scale(180), AssetConfig.scale(5));
        
        windowBg.row();
        windowBg.add(imgContainer);
    }

	/**
	 * Added straight to the popup rather than to a table, so it keeps this fixed scaled position
	 * and draws over the layout.
	 */
	private void addAnnouncer(){
		TextureAssetImage announcer = new TextureAssetImage(TextureAsset.get(announcerImage,true));
		announcer.setPosition(AssetConfig.scale(10), AssetConfig.scale(20));
		addActor(announcer);
	}

	private void addArrows(){

		TextureAssetImage smallArrowImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_ARROW_SMALL);
		smallArrowImage.setPosition(AssetConfig.scale(200), AssetConfig.scale(105));
		contentBg.add(smallArrowImage);

		TextureAssetImage bigArrowImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_ARROW_BIG);
		bigArrowImage.setPosition(AssetConfig.scale(200), AssetConfig.scale(80));
		contentBg.add(bigArrowImage);

	}


	/**
	 * The ticket and the first arrow sit in a table row inside contentBg, expanded to the bottom
	 * left. The negative left pad of 40 makes the arrow overlap the ticket. The second arrow and
	 * the iso and resource images are placed at fixed positions on the popup itself.
	 */
	private void addImages(){
		Container imageContainer = new Container();
        contentBg.add(imageContainer).expandY().bottom().left().padBottom(AssetConfig.scale(10));
		
		TextureAssetImage imageTicket = new TextureAssetImage(TextureAsset.get(ticketImage,true));
		imageContainer.add(imageTicket);

		TextureAssetImage smallArrowImage = new TextureAssetImage(TextureAsset.get(arrow1,true));
		imageContainer.add(smallArrowImage).padLeft(-AssetConfig.scale(40)).padTop(AssetConfig.scale(30));

        TextureAssetImage bigArrowImage = new TextureAssetImage(TextureAsset.get(arrow2,true));
        bigArrowImage.setPosition(AssetConfig.scale(400), AssetConfig.scale(200));
        addActor(bigArrowImage);
        
        TextureAssetImage isoImage = new TextureAssetImage(TextureAsset.get(isoAssetImage,true));
        isoImage.setPosition(AssetConfig.scale(490), AssetConfig.scale(190));
        addActor(isoImage);
        
        TextureAssetImage isoResourceImage = new TextureAssetImage(TextureAsset.get(this.isoResourceImage,true));
        isoResourceImage.setPosition(AssetConfig.scale(550), AssetConfig.scale(105));
        // AssetConfig.scale() adds to the current scale, so an actor at 1.0 is drawn at 0.8.
        isoResourceImage.scale(-0.2f, -0.2f);
        addActor(isoResourceImage);
	}
	
	/**
	 * setListener routes the button's clicks to this popup's click. The cell lands next to the
	 * timer in windowBg's second row.
	 */
	private void addButtons(){
		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.BUTTON_LARGE,  WidgetId.MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON, UiText.MYSTERY_BOX_INTRO_CHECKITOUT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true);
		windowBg.add(buttons).padTop(AssetConfig.scale(10));
	}

    private void initRewardImages(){

    }

    /**
     * sub_type is "hud" when getIsHudClicked is true and "auto" otherwise. isBQ is not consulted.
     */
    @Override
    public Map<String, String> getExtraParams(boolean isBQ) {
        String subType = getIsHudClicked()?"hud":"auto";
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("sub_type", subType);
        return extra;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Casting to WidgetId assumes every id reaching here belongs to this module's enum.
     * Check-it-out opens the main list before stashing this popup. Close uses stash(true), and
     * other ids go to the base class.
     */
    @Override
    public void click(IWidgetId id) {
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
            case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
                MysteryBoxPopup.Show();
                stash();
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                super.click(id);
                break;
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Closes the popup when the countdown ends, with the same stash(true) call the close button
     * uses.
     */
    @Override
    public void endTimer() {
        stash(true);
    }
}
