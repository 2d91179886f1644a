/*
 * Shows a popup described by a PopupDefinition and lists rewards from a plan, from a single Reward
 * or from the definition's description. Those rewards are granted when the player leaves by either
 * button. Callers construct it, optionally set planId or reward (plus miniGame and miniGameId for
 * event parameters), and then call initData, which stores the definition and runs
 * initializeLayout. The fields have to be set before that call because the layout reads them.
 * reward() makes the same choice as the layout, plan first and then the single reward, to build
 * the resource changes.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPopupBoth extends GenericPopupCommon {

	public GenericPopupBoth(WidgetId widgetId) {
		this(widgetId, null);
	}
	public GenericPopupBoth(WidgetId widgetId, String src) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.src = src;
	}

	protected Label titleLabel;
	protected Container bundleItemContainer;
	protected Container infoWindow;
	private VerticalContainer contentContainer;

	String src;
	/**
	 * When set, the plan takes precedence over reward and over the description list, in both the
	 * layout and the reward granting.
	 */
	public String planId;
	public String miniGame;
	public String miniGameId;
	public Reward reward;

	@Override
	protected void initializeLayout() {
	    // The title field holds "title;subtitle". When there is no subtitle, null is passed as the
	    // subtitle label's text.
	    String []extras = popDef.title.split(";");
	    String title = extras != null && extras.length > 0 ? extras[0] : "";
	    String subtitle = extras != null && extras.length > 1 ? extras[1] : null;
	    
		this.titleLabel = (Label) initTitleAndCloseButton(title, (int)AssetConfig.scale(420), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, new boolean[]{false}).findActor(POPUP_TITLE);
		infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		infoWindow.setX((getWidth() - infoWindow.getWidth() )/ 2);
		infoWindow.setY((getHeight() - infoWindow.getHeight() )/ 2);
		addActor(infoWindow);
		
		VerticalContainer infoContainer = new VerticalContainer();
        IntlLabel desLbl = new IntlLabel(subtitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
        desLbl.setAlignment(Align.bottom, Align.center);
        infoContainer.add(desLbl).padTop(AssetConfig.scale(10));
        infoWindow.add(infoContainer).expand().left();
        
        String buttonText = GenericPopupImage.getButtonText(popDef);
        // When getButtonText returns null, the BUY_NOW button is left out and only the close
        // button remains.
        if(buttonText != null) {
	        Cell buyNowCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
	        buyNowCell.bottom().expandY().padBottom(AssetConfig.scale(17));
	        TransformableButton btnn = (TransformableButton) buyNowCell.getWidget();
	        btnn.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        }
	        
        contentContainer = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth() - AssetConfig.scale(50)), (int)infoWindow.getHeight());
        infoContainer.add(contentContainer).right();
	
        Container bundleContainerTmp = new Container();
		// Split here, but only used when neither planId nor reward is set.
		String []rewards = popDef.description.split(";");
		if(planId != null) {
			List<Plan> plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
			if(plans != null && plans.size() > 0) {
				List<PlanItem> items = plans.get(0).getPlanItems();
				if(items!=null && items.size() > 0) {
					for(PlanItem item:items) {
						DbResource dbRes = item.getDBResource();
						// Plan items with no resource, or with an original quantity of zero or
						// less, are not shown.
						if(dbRes!=null && item.getOriginalQuantity() > 0) {
							BundleItem i = new BundleItem(dbRes, item.getOriginalQuantity(), 30);
							i.init();
							bundleContainerTmp.add(i);
						}
					}
				}
			}
		} else if(reward!=null) {
			// For display the item is looked up with findById, while reward() resolves the same
			// itemId with findByResourceId.
			BundleItem i = new BundleItem(DbResource.findById(reward.itemId),  reward.quantity, 17);
			i.init();
			bundleContainerTmp.add(i);
		} else {
			// Entries here are "id:quantity", the reverse of GenericPopup's order. For "x:5", if x
			// is a resource the popup shows five of it; otherwise it shows the texture named x
			// with the caption "5".
			for(int i=0;i<rewards.length;i++){
				String rewardItem = rewards[i];
				String[] strings = rewardItem.split(":");
				if(DbResource.isResource(strings[0].trim())) {
					BundleItem item = new BundleItem(DbResource.findById(strings[0].trim()),  Integer.parseInt(strings[1].trim()), 17);
					item.init();
					bundleContainerTmp.add(item);
				} else {
					// not a resource: show the named texture with its caption
					VerticalContainer ctn = new VerticalContainer();
					TextureAsset asset = TextureAsset.get(strings[0].trim(), false);
					TextureAssetImage img = new TextureAssetImage(asset);
					ctn.add(img);
			        IntlLabel label = new IntlLabel(strings[1].trim(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false), true);
			        label.setAlignment(Align.bottom, Align.center);
					ctn.add(label);
					bundleContainerTmp.add(ctn);
				}
			}
		}
		contentContainer.add(bundleContainerTmp).padTop(AssetConfig.scale(10));
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId wId = (WidgetId) widgetId;
		switch (wId) {
		case BUY_NOW:
			// The reward is granted before stashing on both BUY_NOW and CLOSE_BUTTON, so leaving
			// by either button collects it; the payload records which button was used.
			reward();
    		setEventPayloadOnClose("link");
			stash(true);
			String url = GenericPopupImage.getButtonUrl(popDef);
			if(url!=null) {
				open(url);
			}
			break;
		case CLOSE_BUTTON:
			reward();
            setEventPayloadOnClose("close");
			stash(true);
			break;
		}
	}
	/**
	 * Builds one resource-difference map from the plan items or from the single reward, applies it
	 * to the user's counts and reports it with the event parameters. When neither is set, it does
	 * nothing.
	 */
	public void reward() {
		Map<String, String> extraParams = getExtraParams();
		if(planId != null) {
			List<Plan> plans = AssetHelper.getPlanByID(planId, GenericDbHelper.DbType.GAME_DB);
			if(plans != null && plans.size() > 0) {
				List<PlanItem> items = plans.get(0).getPlanItems();
				if(items!=null && items.size() > 0) {
					Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
					for(PlanItem item:items) {
						DbResource dbRes = item.getDBResource();
						if(dbRes!=null) {
							// This uses put, so if two plan items map to the same resource, the
							// later quantity replaces the earlier one instead of adding to it.
							resourceDifferenceMap.put(dbRes.getResource(), item.getOriginalQuantity());
						}
					}
					// Both calls take the same map: the first changes the counts, and the second
					// passes the same change along with extraParams.
					User.updateResourceCount(resourceDifferenceMap);
					User.addResourceCountFromMinigame(resourceDifferenceMap, extraParams);
				}
			}
		} else if (reward != null) {
			Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
			resourceDifferenceMap.put(DbResource.findByResourceId(reward.itemId), reward.quantity);
			User.updateResourceCount(resourceDifferenceMap);
			User.addResourceCountFromMinigame(resourceDifferenceMap, extraParams);
		}
	}
	
	/**
	 * The category falls back to "onesignal" when no mini game was set. minigame_id is added only
	 * when an id is present, while mode and activity_type are fixed.
	 */
	private Map<String, String> getExtraParams() {
		Map<String, String> eventParams = new HashMap<String, String>();
		String category = this.miniGame != null ? this.miniGame : "onesignal";
		if(this.miniGameId!=null)
			eventParams.put("minigame_id", this.miniGameId);
		eventParams.put("category", category);
		eventParams.put("mode", "free");
		eventParams.put("activity_type", "collect");
		return eventParams;
	}

	public static void checkandActivate() {
		if(!SaleSystem.FeatureClass.generic_popup_both.isFeatureOn())
			return;
		String value = IUserPrefs.PREVIOUS_GENERIC_POPUP_BOTH_TIME.getPrefsValue("", "");
		final long time = !value.equals("") ? Long.parseLong(value) : 0;
		final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		final FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_both");
		// extraInfo2 names the asset folder. The interval is checked only after
		// checkAndDownloadAssets returns true for its images.zip.
		final String assetPath = feature.extraInfo2 + "/";
		final String file = assetPath + "images.zip";
	    if (FeatureAssetsDownloader.checkAndDownloadAssets(assetPath, "", file)){
			// Same interval test as GenericPopup, but against this popup's own stored time key.
			if (currentEpochTime - time > GameParameter.genericPopupFrequency) {
				PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
					@Override
					public void showPopup() {
						GenericPopupBoth h = new GenericPopupBoth(WidgetId.GENERIC_POPUP_BOTH);
						String title = feature.extraInfo;
						// extraInfo names the PopupDefinition. The constructor builds no layout,
						// so initData has to run after construction and before addPopUp.
						PopupDefinition popDef = PopupDefinition.queryByName(title);
						h.initData(popDef);				
						PopupGroup.getInstance().addPopUp(h);
						// Saved only when the popup is actually shown, so a scheduled popup that
						// never appears does not reset the wait.
						IUserPrefs.PREVIOUS_GENERIC_POPUP_BOTH_TIME.setPrefsValue("", currentEpochTime+"");                    
					}
				});
			}
	    }
	}
}
