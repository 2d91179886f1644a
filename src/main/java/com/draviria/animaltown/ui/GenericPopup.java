/*
 * Builds and schedules a full-screen promotional popup whose text, link and reward list all come
 * from the "generic_popup" feature record. The constructor loads that record into the static
 * feature field and then lays out the popup from its semicolon-separated extraInfo and extraInfo2
 * strings. The static checkandActivate gates display on the feature flag and on the time since the
 * last showing, and records the new time only when the scheduled popup is actually shown. A click
 * either closes the popup or closes it and launches the configured URL.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericPopup extends PopUp {
    public static String GENERIC_POPUP_ID = "generic_popup";

	public GenericPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.GENERIC_POPUP);
		// This has to run before initializeLayout, which reads extraInfo and extraInfo2 from this
		// static record.
		feature = FeaturesAndSale.getFeaturesAndSale("generic_popup");
		initializeLayout();
	}

	protected Label titleLabel;
	protected Container bundleItemContainer;
	protected Container infoWindow;

	public static FeaturesAndSale feature;

	/**
	 * Stays null unless extraInfo has a fifth field, and BUY_NOW then only closes the popup.
	 */
	String url = null;

	protected void initializeLayout() {
	    // extraInfo: title;description;bottom text;button text;url;separator
	    String []extras = feature.extraInfo.split(";");
	    
		this.titleLabel = (Label) initTitleAndCloseButton(extras[0], (int)AssetConfig.scale(420), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, new boolean[]{false}).findActor(POPUP_TITLE);
		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		// Centre the scroll window in the popup: a 1000-wide popup and an 800-wide window give x =
		// 100.
		infoWindow.setX((getWidth() - infoWindow.getWidth() )/ 2);
		infoWindow.setY((getHeight() - infoWindow.getHeight() )/ 2);
		addActor(infoWindow);
		
		VerticalContainer infoContainer = new VerticalContainer();
        IntlLabel desLbl = new IntlLabel(extras[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
        desLbl.setAlignment(Align.bottom, Align.center);
        // The description label goes onto the popup itself with a large bottom pad, not into
        // infoContainer.
        add(desLbl).padBottom(AssetConfig.scale(270));
        infoWindow.add(infoContainer).expand().left();
        
        String buttonText = "Click here to know more";
        if(extras.length >3){
            buttonText = extras[3];
        }

        if(extras.length > 4) {
            url = extras[4];
        }

        // addTextButton returns the cell holding the button, so position and padding are set
        // through the cell and the button is reached with getWidget.
        Cell buyNowCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        buyNowCell.bottom().expandY().padBottom(AssetConfig.scale(17));
        TransformableButton btnn = (TransformableButton) buyNowCell.getWidget();
        btnn.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        
        contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int)infoWindow.getHeight());
        infoWindow.add(contentContainer).right();
	
        Container bundleContainerTmp = new Container();
		// Each entry is "quantity:resourceId", so "2:a;5:b" gives two bundle items with one
		// separator label between them. The id is lowercased before lookup and the quantity is
		// trimmed, so a non-numeric quantity makes parseInt throw NumberFormatException.
		String []rewards = feature.extraInfo2.split(";");
		String separator = "OR";
		if(extras.length > 5) {
		    separator = extras[5];
		}
		for(int i=0;i<rewards.length;i++){
		    String rewardItem = rewards[i];
		    String[] strings = rewardItem.split(":");
		    BundleItem item = new BundleItem(DbResource.findById(StringUtils.toLowerCase(strings[1])),  Integer.parseInt(strings[0].trim()));
		    item.init();
            bundleContainerTmp.add(item);
		    // Separators go only between items: with three rewards, labels follow indices 0 and 1
		    // but not the last item.
		    if(i < (rewards.length - 1)) {
		        Label orLabel = new Label("    "+separator, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class));
		        bundleContainerTmp.add(orLabel);
		    }
		}
		contentContainer.add(bundleContainerTmp).padTop(AssetConfig.scale(60));
		
		Container bottommostMainContainer = new Container();
		contentContainer.add(bottommostMainContainer).bottom().padTop(0);
		
		Container bottommostInnerContainer = new Container();
		bottommostMainContainer.add(bottommostInnerContainer).bottom().padTop(0).padBottom(AssetConfig.scale(15));
		
		// The bottom text may contain a newline. Only the first two lines are shown, and the
		// second sits on its own row, pulled up by the negative pad.
		String description = extras.length > 2 ? extras[2] : "By Designing the best ISO section\n using the new FALL Assets";
		String[] temp = description.split("\n");
		IntlLabel label = new IntlLabel(temp[0]+"  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false));
		bottommostInnerContainer.add(label);
		if(temp.length > 1) {
			bottommostInnerContainer.row();
			IntlLabel labelTmp = new IntlLabel(temp[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE, false), true);
			bottommostInnerContainer.add(labelTmp).padTop(-AssetConfig.scale(4));
		}
	}

	private VerticalContainer contentContainer;


	@Override
	public void click(IWidgetId widgetId) {
		WidgetId wId = (WidgetId) widgetId;
		switch (wId) {
		case BUY_NOW:
		    // Stashing happens before the URL launch, so the popup closes even when no URL is
		    // configured.
		    stash(true);
			if(url!=null)
                KiwiGame.intentSender.launchUri(url);
			break;
		case CLOSE_BUTTON:
            setEventPayloadOnClose("close");
			stash(true);
			break;
		}
	}

	public static void checkandActivate() {
		if(!SaleSystem.FeatureClass.generic_popup.isFeatureOn())
			return;
		// An empty stored value means there was no earlier showing and counts as time 0, so the
		// first check passes whenever the server time exceeds the frequency.
		String value = IUserPrefs.PREVIOUS_GENERIC_POPUP_TIME.getPrefsValue("", "");
		final long time = !value.equals("") ? Long.parseLong(value) : 0;
		final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// Suppose the popup was last shown at 1000, the time is now 5000 and the frequency is
		// 3600: 4000 > 3600, so the popup is scheduled. At 4000 the gap would be only 3000 and it
		// would not be.
		if(currentEpochTime - time > GameParameter.genericPopupFrequency)
		    PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    PopupGroup.getInstance().addPopUp(new GenericPopup());
                    // Because the time is stored inside showPopup and not at scheduling, a popup
                    // that is scheduled but never shown does not restart the wait.
                    IUserPrefs.PREVIOUS_GENERIC_POPUP_TIME.setPrefsValue("", currentEpochTime+"");                    
                }
            });
	}

    @Override
	protected void pushRequiredTextureAssets() {
	}

}
