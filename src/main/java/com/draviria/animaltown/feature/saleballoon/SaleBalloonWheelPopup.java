/*
 * Builds the sale-balloon popup: a title and close button, a window holding a six-slice
 * SaleBalloonSpinWheel, and description text. The wheel's labels, icons and odds all come from the
 * same featured reward list, in the same order. Opening the popup stores the current server time
 * as last seen, both locally and on the server, and increments a local view count. When the wheel
 * reports onSpinCompleted, the reward at that index is saved as an active discount with an end
 * time, the HUD icon is refreshed, and a congratulations popup replaces this one. biEventState
 * records the outcome for getExtraParams.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBalloonWheelPopup extends PopUp implements SpinWheelEventListener, IGenericConfirmationPopup{
	//UI elements
	List<FeatureReward> rewards = null;
	VerticalContainer   windowBg                  = null;
	FeaturesAndSale saleBalloonFeatureAndSale = null;
	/**
	 * Reported as sub_category; stays "not_engaged" unless a spin saves a discount.
	 */
	String biEventState = "not_engaged";
	
	public SaleBalloonWheelPopup() {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.SALE_BALLOON_WHEEL_POPUP);
		
		// The order of this list sets the slice order for labels, icons and probabilities.
		rewards = AssetHelper.getFeaturedRewards(SaleBalloonController.saleBalloonFeatureType);
		
		long eventTriggeredTime = Utility.getCurrentEpochTimeOnServer();
		// The same timestamp, as a decimal string, goes to local preferences and to the server.
		User.setPreference(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, "" + eventTriggeredTime);
		ServerApi.addUserPreferencesOnServer(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, "" + eventTriggeredTime, true);
		
		//Increment number of times seen
		int numberOfTimesSeen = User.getIntPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN);
		User.setPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN, numberOfTimesSeen + 1);
		initializeContent();
	}
	/**
	 * Opens the popup directly; building it still records a view and a last-seen time, as a normal
	 * open does.
	 */
	public static void TESTUI()
	{
		PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
	}

	/**
	 * Linear search that returns the first entry whose featureName matches, or null if none does.
	 */
	FeaturesAndSale getFeaturesAndSaleWithName(String name)
	{
		List<FeaturesAndSale> featuresAndSales = AssetHelper.getFeaturesAndSale();
		for(int i=0; i<featuresAndSales.size(); i++)
		{
			if(featuresAndSales.get(i).featureName.equals(name))
				return featuresAndSales.get(i);
		}
		return null;
	}
	FeaturesAndSale getFeaturesAndSaleForSaleBalloon()
	{
		return getFeaturesAndSaleWithName(SaleSystem.FeatureClass.sale_balloon.name());
	}
	
	/**
	 * Order matters: addWheel and addDescription add into windowBg, which addBackgroundWindow
	 * creates.
	 */
	void initializeContent()
	{
		addTitle();
		addBackgroundWindow();
		addWheel();
		addDescription();
	}
	void addTitle(){
		 initTitleAndCloseButton(UiText.SALE_BALLOON_POPUP_TITLE.getText(), (int)AssetConfig.scale(375), (int)(getWidth() - AssetConfig.scale(20.0f)), UiAsset.CLOSE_BUTTON,
		    		LabelStyleName.BOLD_40_CUSTOM_BROWN, false, new boolean[]{false});
		 getCell(WidgetId.CLOSE_BUTTON).padLeft(AssetConfig.scale(5.0f));
	}
	
	void addBackgroundWindow(){
		//Add background window
		windowBg = new VerticalContainer(InsetSize.SALE_BALLOON_INSET, UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setX(AssetConfig.scale(40));
		windowBg.setY(AssetConfig.scale(50));
		addActor(windowBg);
	}
	
	void addWheel(){
		List<TextureAssetImage> iconList = new ArrayList<TextureAssetImage>();
		List<Label> labelList = new ArrayList<Label>();
		for(FeatureReward reward : rewards){
			// Resource rewards show a quantity and a resource id; any other type is treated as the
			// name of a bundle feature.
			boolean isResource = reward.rewardType.equalsIgnoreCase("resource");
			String rewardText = "";
			if(isResource){
				// "#" is replaced by the quantity and "?" by the reward id.
				rewardText = UiText.SALE_BALLOON_WHEEL_TEXT_FOR_RESOURCE.getText().replace("#", "" + (reward.quantity)).replace("?", ""+ reward.reward);
			} else {
				FeaturesAndSale fas  = SaleBalloonController.getFeaturesAndSale(reward.reward);
				Plan bundlePlan = null;
				if(fas != null)
					bundlePlan = SaleBalloonController.getPlanForFeatureAndSale(fas);
				// If the feature or its plan is missing, the label stays empty but is still added,
				// so labels stay aligned with slices.
				if(bundlePlan != null){
					rewardText = UiText.SALE_BALLOON_WHEEL_TEXT_FOR_BUNDLE.getText().replace("$#", "" + bundlePlan.getFormattedDiscountCost());
				}
			}
			Label rewardLabel = new Label(rewardText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK, true));
			// centered
			rewardLabel.setAlignment(Align.center);
			labelList.add(rewardLabel);
		}
		// A second pass over the same list, so iconList[i] and labelList[i] both belong to reward
		// i.
		for(FeatureReward reward : rewards){
			TextureAssetImage icon = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SALEBALLOON + "/" +reward.imagename, false));
			// The wheel uses the scaled size when centring each icon in its slice.
			icon.setScale(0.65f);
			iconList.add(icon);
		}
		// Passing this popup as parent is how the wheel's callbacks reach this class; slice angles
		// come from the 6 given here.
		SaleBalloonSpinWheel saleBalloonSpinWheel = new SaleBalloonSpinWheel(WidgetId.SALE_BALLOON_WHEEL, UiAsset.SALEBALLOON_SPIN_WHEEL, UiAsset.SALEBALLOON_WHEEL_POINTER, UiAsset.SALEBALLOON_SPIN_WHEEL_OVERLAY, 6,
								getProbabilityModel(), iconList, labelList, this);
		saleBalloonSpinWheel.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
		windowBg.addActor(saleBalloonSpinWheel);
	}	
	
	void addDescription(){
		//Add description of the spin
		Label descriptionLabel1 = new Label(UiText.SALE_BALLOON_POPUP_DESCRIPTION1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, true));
		Label descriptionLabel2 = new Label(UiText.SALE_BALLOON_POPUP_DESCRIPTION2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, true));
		Label awesomeLabel = new Label(UiText.SALE_BALLOON_POPUP_DESCRIPTION3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE, true));
		// left aligned
		descriptionLabel1.setAlignment(Align.left);
		descriptionLabel2.setAlignment(Align.left);
		awesomeLabel.setAlignment(Align.left);
		awesomeLabel.setWrap(true);
		awesomeLabel.setWidth(AssetConfig.scale(250));
		descriptionLabel1.setPosition(AssetConfig.scale(360), AssetConfig.scale(220));
		descriptionLabel2.setPosition(AssetConfig.scale(360), AssetConfig.scale(160));
		awesomeLabel.setPosition(AssetConfig.scale(360), AssetConfig.scale(90));
		windowBg.addActor(descriptionLabel1);
		windowBg.addActor(descriptionLabel2);
		windowBg.addActor(awesomeLabel);
	}
	
	/**
	 * One probability per reward, in list order, so the index the model returns matches both a
	 * slice and an entry in rewards.
	 */
	private DistributedProbabilityModel getProbabilityModel() {
		List<Float> distributionList = new ArrayList<Float>();
		for(FeatureReward feature : rewards){
			distributionList.add(feature.probability);
		}
		DistributedProbabilityModel distributionModel = new DistributedProbabilityModel(distributionList,
				true);
		return distributionModel;
	}

	@Override
	public void onSpinCompleted(int pointedIndex) {
		//Rewards are listed in wheel order.
		FeatureReward featureReward = rewards.get(pointedIndex);
		boolean isResource = false;
		DbResource.Resource resource = null;
		int resourceCount = 0;
		Plan plan = null;
		// Default discount length of 7200 seconds (two hours), used when extraInfo gives no usable
		// duration.
		long discountDurationInSeconds = 7200;
		// Any exception here, such as no sale_balloon entry, no extraInfo or a bad number, is
		// caught and leaves the duration as it was.
		try{
			FeaturesAndSale fas = getFeaturesAndSaleForSaleBalloon();
			String extraInfoString = fas.extraInfo;
			// extraInfo holds comma-separated key:value pairs, and duration is in hours:
			// "duration:1.5" gives 1.5 × 3600 = 5400 seconds. Keys are compared exactly, so a key
			// with a leading space does not match.
			String[] keyValueArray = extraInfoString.split(",");
		 	for(int i=0;i<keyValueArray.length;i++){
		 		String[] keyValue = keyValueArray[i].split(":");
				 if(keyValue[0].equals("duration")){
					 discountDurationInSeconds = (long)(Float.parseFloat(keyValue[1]) * 3600.0f);
				 }
		 	}
		} catch(Exception e){
			// keep the duration found so far
		}
		long endTime = Utility.getCurrentEpochTimeOnServer() + discountDurationInSeconds;
		
		// A resource reward saves a discount keyed by resource id with its quantity. A bundle
		// reward saves one keyed by feature name with quantity 0, and only when that feature
		// exists.
		if(featureReward.rewardType.equalsIgnoreCase("resource")){
			isResource = true;
			resource = DbResource.findByResourceId(featureReward.reward);
			resourceCount = featureReward.quantity;
			SaleBalloonController.saveActiveDiscount(featureReward.reward, isResource, featureReward.quantity, endTime);
			biEventState = featureReward.reward + ":" + featureReward.quantity;
		} else {
			FeaturesAndSale fas = SaleBalloonController.getFeaturesAndSale(featureReward.reward);
			if(fas != null){
				plan = SaleBalloonController.getPlanForFeatureAndSale(fas);
				SaleBalloonController.saveActiveDiscount(fas.featureName, isResource, 0, endTime);
				biEventState = fas.featureName;
			}
		}
		SaleBalloonController.checkAndShowHUDIcon();
		// Any open confirmation popup is stashed along with this one before the congratulations
		// popup is added.
		GenericConfirmationPopup confirmPopup = (GenericConfirmationPopup) PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP);
		if(confirmPopup != null) confirmPopup.stash();
		stash(true);
		// The plan is null for resource rewards or a missing feature; the end time is the same one
		// saved with the discount.
		PopupGroup.getInstance().addPopUp(new SaleBalloonCongratsPopup(!isResource, resource,  resourceCount, plan, endTime));
	}

	@Override
	public void onSliceIndexChanged(int pointedIndex) {
	}

	@Override
	public void onWheelStartRotating() {
	}
	

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	@Override
	public Map<String, String> getExtraParams(boolean source) {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("sub_category",biEventState);
		return extraParams;
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
    	switch(id)
    	{
    	case CLOSE_BUTTON:
    		super.stash(true);
    		break;
    	default:
    		super.click(widgetId);
    		break;
    	}
	}
	/**
	 * Closes through the base class's close-button handling rather than this class's click
	 * override.
	 */
	@Override
	public void onConfirm() {
		//Close this popup
		super.click(WidgetId.CLOSE_BUTTON);
	}
	@Override
	public void onCancel() {
	}
}
