/*
 * Decides when the sale balloon appears, stores the discount a player takes from it, and sends
 * later taps to the right shop or popup. The active discount lives in two user preferences: a sale
 * string, and an end time in epoch seconds. Every getter re-reads and parses these preferences
 * rather than caching them. checkandActivate is the entry point. It either restores the HUD
 * countdown for a running discount or, when the sale_balloon feature is on and the per-cycle
 * limits allow, polls for downloaded assets and then adds one balloon actor to the bird group
 * after a delay. saveActiveDiscount writes the preferences locally and to the server, then
 * schedules the expiry notification.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SaleBalloonBirdActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Iterator;
import java.util.List;

public class SaleBalloonController {

	/**
	 * Name of the file whose presence under an asset folder marks that folder's download as
	 * complete; see checkAndDownloadAssets.
	 */
	private static String MARKER_FILE_NAME = "marker.txt";
	public static String assetSubfolder = "ui/sale_balloon/";
	public static String assetUrlTail = assetSubfolder+"sale_balloon.zip";
	/**
	 * Citizen drawn in the balloon. checkandActivate sets it, and placeBalloonActorInUIThread does
	 * nothing while it is null.
	 */
	public static Citizen assetCitizen;
	/**
	 * Preference holding the taken sale. It is either "resource:percent" for a resource discount,
	 * or a bare feature name for a bundle sale, as written by saveActiveDiscount.
	 */
	public static String SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE = "SALEBALLOON_ACTIVE_SALE";
	public static String SALEBALLOON_NUMBER_OF_TIMES_SEEN = "saleballoon_number_of_times_seen";
	/**
	 * Preference holding the discount end as epoch seconds on the server clock, stored as a
	 * decimal string; readers treat a missing value as 0.
	 */
	public static String SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE = "saleballoon_active_sale_end_time";
	public static String SALEBALLOON_LAST_SEEN_TIME = "saleballoon_last_seen_time";
	public static String saleBalloonFeatureType = "saleballoon";

	public static String citizenAssetFolder = "citizens/";
	/**
	 * Second field of the feature's extraInfo2, read again on every checkandActivate call.
	 */
	public static boolean citizenFlippable = false;

	/**
	 * Returns whether the sale_balloon feature is on, except that it returns false early when the
	 * balloon is held back for this cycle. A running discount only restores the HUD icon.
	 * Otherwise, when the feature is on, the seen-counter and taken-sale checks decide whether to
	 * start the asset download and balloon placement.
	 */
	public static boolean checkandActivate() {

		// Both preference times default to 0, which lies before any feature window and so counts
		// as outside it.
		Long saleBalloonActiveSaleEndTime = Long.parseLong(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE,"0"));
		long saleBalloonLastSeenTimePreference = Long
				.parseLong(User.getPreference(SALEBALLOON_LAST_SEEN_TIME, "0"));
		String saleBalloonCitizenName = getCitizenName();
		citizenFlippable = getCitizenFlippable();
		// Resolved before any branch so the later timer tasks can use it. getCitizenName gives a
		// null name when extraInfo2 does not have exactly two colon parts.
		assetCitizen = AssetHelper.getCitizen(saleBalloonCitizenName);

        boolean activeDiscount = getIsDiscountActive();
        if (activeDiscount) {
            // Start timer and add the hud.
            KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[] { long.class },
                new Object[] { saleBalloonActiveSaleEndTime });

        } else if (SaleSystem.FeatureClass.sale_balloon.isFeatureOn()) {
            long currentFeatureStartTime = SaleSystem.FeatureClass.sale_balloon.getStartTime();
            long currentFeatureEndTime = SaleSystem.FeatureClass.sale_balloon.getEndTime();

            int numberOfTimesSeenThisSale = User.getIntPreference(SALEBALLOON_NUMBER_OF_TIMES_SEEN);
            // Both window tests are strict at each end. Example: with a window of 1000 to 2000, a
            // stored end time of 1800 counts as a sale taken this cycle, while 1000 or 2000 does
            // not.
            boolean isActiveSalePreviousCycle = (saleBalloonActiveSaleEndTime > currentFeatureStartTime && saleBalloonActiveSaleEndTime < currentFeatureEndTime);
            boolean wasLastSeenTimeInSale = (saleBalloonLastSeenTimePreference > currentFeatureStartTime && saleBalloonLastSeenTimePreference < currentFeatureEndTime);

            // A last-seen time outside the current window means a new cycle. The counter is reset
            // and the balloon is shown whether or not a sale was taken earlier. Example: last seen
            // 500 with a window of 1000 to 2000 resets the counter and carries on to the download.
            if (!wasLastSeenTimeInSale) {
                // Last play time was before this start time so reset next seen counter to 0
                User.setPreference(SALEBALLOON_NUMBER_OF_TIMES_SEEN, 0);
            } else if (isActiveSalePreviousCycle || numberOfTimesSeenThisSale >= GameParameter.saleBalloonAppearLimit) { // skip showing the balloon if a sale was already taken this cycle or it has been seen enough
                return false;
            }
            //We are through the checks, so download the assets and place the actor
            downloadAssetsAndPlaceActor();

        }

        return SaleSystem.FeatureClass.sale_balloon.isFeatureOn();
	}

    /**
     * Shows the HUD countdown when a sale preference exists and the end time has not passed; here
     * the end second itself still counts as running.
     */
    public static void checkAndShowHUDIcon() {
        String activeDiscount = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);
        long timeNow = Utility.getCurrentEpochTimeOnServer();
        Long saleBalloonActiveSaleEndTime = Long.parseLong(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE,"0"));

        boolean discountInDb = (activeDiscount != null);
        boolean discountNotExpired = (timeNow <= saleBalloonActiveSaleEndTime);

        if (discountInDb && discountNotExpired) {
            KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[]{long.class},
                new Object[]{saleBalloonActiveSaleEndTime});

        }

    }

    /**
     * Only re-checks the HUD icon; it never places the balloon.
     */
    public static void check() {

        checkAndShowHUDIcon();
    }

	/**
	 * Refreshes only the market tab of the discounted resource; a bundle sale or a missing
	 * preference leaves the shop untouched.
	 */
	public static void refreshShopForActiveSale() {
		DbResource.Resource res = getActiveDiscountResource();
		if (res != null) {
			WidgetId resourceWidgetId = ActiveModeHud.getResourceButton(res);
			KiwiGame.uiStage.market.refreshResourceTab(resourceWidgetId);
		}
	}

    /**
     * A resource discount needs both a resource and a non-zero percentage; anything else is
     * treated as a bundle sale. Example: "gems:30" opens the market on the gems tab, while a bare
     * feature name opens that feature's plan in a BundleSalePopup. location is passed on unchanged
     * to the popup or the shop.
     */
    public static void openShopOrBundlePopup(String location) {

        String endTimeInString = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, null);
        DbResource.Resource activeDiscountResource = getActiveDiscountResource();
        int activeDiscountPercentage = getActiveDiscountPercentage();

        if (activeDiscountResource == null || activeDiscountPercentage == 0) {
            //Bundle Sale
            FeaturesAndSale activeFeatSale = getActiveFeatureAndSaleByBalloonSale();
            // Parsed with no default, so the end-time preference must already be set when this
            // method runs.
            long endTimeLong = Long.parseLong(endTimeInString);
            if (activeFeatSale != null) {
                Plan plan = getPlanForFeatureAndSale(activeFeatSale);
                if (plan != null) {
                    // The popup's start is the current server time, not the moment the sale was
                    // taken.
                    long startTime = Utility.getCurrentEpochTimeOnServer();
                    PopupGroup.getInstance().addPopUp(new BundleSalePopup(plan, startTime, endTimeLong, activeFeatSale, location));
                }
            }
        } else {
            //Resource Sale

            Long saleBalloonActiveSaleEndTime = Long.parseLong(endTimeInString);
            // The market is added as a popup first; only then is its tab refreshed and set up with
            // the discounted resource.
            PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
            refreshShopForActiveSale();
            KiwiGame.uiStage.market.initResourceShop(activeDiscountResource, location);
        }

    }

	/**
	 * Polls every 5 seconds until the asset check reports completion, then hands off to
	 * placeBalloonActorInUIThread and cancels itself. An exception ends the polling, because the
	 * task is rescheduled only in the not-finished branch.
	 */
	public static void downloadAssetsAndPlaceActor(){
		Timer.schedule(new Timer.Task() {
			@Override public void run() {
				try {
					String animationName = citizenAssetFolder + assetCitizen.id;
					boolean allDownloadsFinished = SaleballoonAssetsDownloader.checkAssets(assetSubfolder, "", assetUrlTail);

					if (allDownloadsFinished) {
						placeBalloonActorInUIThread();
						cancel();
						if(Config.DEBUG){	Gdx.app.log("SaleBalloonController.java:","Schedule to place saleballoon");}
					} else {
						// Reschedules this same task rather than creating a new one.
						Timer.schedule(this, 5);
					}

				} catch (Exception e) {
					if(Config.DEBUG){	Gdx.app.log("SaleBalloonWheelPopup.java:","Exception:"+e.getMessage());}
				}
			}
		}, 5);
	}

	/**
	 * Does nothing when no citizen was resolved. After the configured delay it adds at most one
	 * balloon actor: if a SaleBalloonBirdActor is already in the bird group, the task returns
	 * without adding another.
	 */
	public static void placeBalloonActorInUIThread() {
		if(assetCitizen != null) {
			Timer.schedule(new Timer.Task() {
				@Override public void run() {
					try {

						boolean balloonIsOnScreen = false;
						for (Actor a : KiwiGame.gameStage.getBirdGroup().getChildren()) {
							if (a instanceof SaleBalloonBirdActor) {
								balloonIsOnScreen = true;
							}
						}

						if (balloonIsOnScreen) {
							return;
						}

						// The down-left walk animation supplies both asset arguments of the actor.
						SpriteAnimation animations = SpriteAnimation.getAnimation(assetCitizen, ActionActorComponent.ActionType.WALK_DOWNLEFT);
						SaleBalloonBirdActor bird = new SaleBalloonBirdActor(assetCitizen, animations.getAsset(false), animations.getAsset(false), false, GameParameter.saleBalloonActorTimeOnStage, citizenFlippable);
						KiwiGame.gameStage.getBirdGroup().addActor(bird);
						// The appearance is logged with the actor's isometric coordinates
						// truncated to whole numbers.
						SaleBalloonBIEventManager.logBalloonAppeared((long)bird.getIsoPosition().x, (long)bird.getIsoPosition().y);

					} catch (Exception e) {
						e.printStackTrace();
						if(Config.DEBUG){	Gdx.app.log("SaleBalloonWheelPopup.java:","SaleBalloon Exception:"+e.getMessage());}

					}
				}
			}, (long) GameParameter.saleBalloonActorDelayBeforeAppearance);

		}

	}

	/**
	 * Returns true only when the marker file exists under the given folder. Otherwise it starts a
	 * download through the missing-asset handler and returns false, so callers must check again
	 * later.
	 */
	protected static boolean checkAndDownloadAssets(String assetsPathOrSkinName,String assetsUrlTail) {
		String filePath = assetsPathOrSkinName+"/"+ MARKER_FILE_NAME;
		if(GameAssetManager.assetResolver.exists(filePath, false, true)){
			return true;
		}else {
			downloadFeatureAssets(assetsUrlTail);
			return false;
		}
	}

	static void downloadFeatureAssets(String assetsUrlTail) {
		TextureAsset.getAssetManager().getMissingAssetHandler().onMissingAsset(assetsUrlTail);
	}

	/**
	 * Treats the whole sale preference as a feature name; a null preference or no match gives
	 * null.
	 */
	static FeaturesAndSale getActiveFeatureAndSaleByBalloonSale() {
		String prefString = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);

		return getFeaturesAndSale(prefString);
	}

    /**
     * Takes the resource part of a "resource:percent" preference; a bare bundle name gives null.
     */
    public static DbResource.Resource getActiveDiscountResource() {
        String prefString = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);

        return getResourceFromDelimiterString(prefString);
    }

    /**
     * Takes the percent part; a missing preference or a bundle name gives 0.
     */
    public static int getActiveDiscountPercentage() {
        String prefString = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);

        return getResourceQuantityFromDelimiterString(prefString);
    }

	public static Plan getActiveBundlePlan() {
		FeaturesAndSale activeSale = getActiveFeatureAndSaleByBalloonSale();
		if (activeSale != null) {
			return getPlanForFeatureAndSale(activeSale);
		}
		return null;
	}

    public static long getActiveDiscountEndTime() {
        String saleBalloonActiveSaleEndTimePreference = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE,"0");
        // A missing preference yields 0, which makes getIsDiscountActive false.
        return Long.valueOf(Long.parseLong(saleBalloonActiveSaleEndTimePreference));
    }

	/**
	 * Active means a sale string is stored and the server time is strictly before its end.
	 */
	public static boolean getIsDiscountActive() {
		String activeDiscount = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);
		boolean discountInDb = (activeDiscount != null);
		boolean discountNotExpired = (Utility.getCurrentEpochTimeOnServer() < SaleBalloonController.getActiveDiscountEndTime());
		return discountInDb && discountNotExpired;
	}

    /**
     * Stores "resourceName:discountQuantity" when hasDiscountQuantity is true, else resourceName
     * alone, which readers then treat as a bundle feature name. Example: ("gems", true, 30, 5000)
     * stores "gems:30" and "5000". Both values are saved before the notification is scheduled,
     * because scheduling reads them back from the preferences.
     */
    public static void saveActiveDiscount(String resourceName, boolean hasDiscountQuantity, int discountQuantity, long endTimeInSeconds) {

        String endTimeString = endTimeInSeconds + "";
        if (hasDiscountQuantity) {
            resourceName = resourceName + ":" + discountQuantity;
        }

        User.setPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, resourceName);
        User.setPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, endTimeString);
        ServerApi.addUserPreferencesOnServer(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, resourceName, true);
        ServerApi.addUserPreferencesOnServer(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, endTimeString, true);

        //Schedule notification
        scheduleNotificationForActiveSale();
    }

    /**
     * Builds the text from the stored sale and schedules it to fire the configured lead time
     * before the sale ends.
     */
    static void scheduleNotificationForActiveSale() {

        DbResource.Resource activeDiscountResource = getActiveDiscountResource();
        long endTimeInSeconds = getActiveDiscountEndTime();
        int activeDiscountPercentage = getActiveDiscountPercentage();
        int saleBalloonNotifTimeBeforeSaleEnd = GameParameter.saleBalloonNotificationTimeBeforeSaleEnd;
        String notifText = "";

        if (activeDiscountResource != null && activeDiscountPercentage != 0) {
            //Resource sale
            String resName = activeDiscountResource.getName();
            // Placeholders: ? gets the percent, # the resource name, and & the lead time in whole
            // minutes. A lead of 3600 seconds becomes 60.
            notifText = UiText.SALE_BALLOON_NOTIFICATION_RESOURCESALE_TEXT.getText().replace("?", "" + activeDiscountPercentage).replace("#", resName).replace("&", (saleBalloonNotifTimeBeforeSaleEnd / 60) + "");
        } else {
            //Bundle sale
            FeaturesAndSale featureAndSale = getActiveFeatureAndSaleByBalloonSale();
            if (featureAndSale != null) {
                Plan plan = getPlanForFeatureAndSale(featureAndSale);
                if (plan != null) {
                    notifText = UiText.SALE_BALLOON_NOTIFICATION_BUNDLESALE_TEXT.getText().replace("?", plan.getDiscountCostInLocalCurrency() + "").replace("&", (saleBalloonNotifTimeBeforeSaleEnd / 60) + "");
                }
            }

        }

        long currentTime = (int) Utility.getCurrentEpochTimeOnServer();
        // Delay in seconds from now. Example: end 10000, now 2800 and lead 3600 give 3600.
        int timeDiff = (int) (endTimeInSeconds - currentTime - saleBalloonNotifTimeBeforeSaleEnd);
        Log.d("sale_balloon notification debug log", Integer.toString(timeDiff) );
        KiwiGame.atNotificationManager.scheduleGamePlayNotification(notifText, NotificationEventType.SALE_BALLOON_SALE_EXPIRATION, "sale_balloon", timeDiff, (int) currentTime);

    }
    /**
     * extraInfo2 is expected as "citizen:flippable", for example "fox:true". Any other number of
     * colon parts gives null here and false in getCitizenFlippable.
     */
    static String getCitizenName() {
		String[] animalData = SaleSystem.FeatureClass.sale_balloon.getExtraInfo2().split(":");
		if(animalData.length==2) {
			return animalData[0];
		}else{
			return null;
		}
	}

	static boolean getCitizenFlippable(){
		String[] animalData = SaleSystem.FeatureClass.sale_balloon.getExtraInfo2().split(":");
		if(animalData.length==2) {
			// Boolean.parseBoolean gives true only for "true", ignoring case.
			return Boolean.parseBoolean(animalData[1]);
		}else{
			return false;
		}
	}

	static DbResource.Resource getResourceFromDelimiterString(String colonDelimitedResourceString) {
        // Needs exactly two colon parts; the first part is looked up as the resource id.
        if (colonDelimitedResourceString == null || colonDelimitedResourceString.length() == 0 ) { return null; }
		String[] dataSplitByColon = colonDelimitedResourceString.split(":");
		if(dataSplitByColon.length==2){
            String resourceInString = dataSplitByColon[0];
            return DbResource.findById(resourceInString).getResource();
		}

		return null;
	}

	static int getResourceQuantityFromDelimiterString(String colonDelimitedResourceString) {
		if (colonDelimitedResourceString == null || colonDelimitedResourceString.length() == 0) { return 0; }
		String[] dataSplitByColon = colonDelimitedResourceString.split(":");
		if (dataSplitByColon.length == 2) {
			// The second part must be an integer, or parseInt throws NumberFormatException.
			return Integer.parseInt(dataSplitByColon[1]);
		}

		return 0;
	}

	static FeaturesAndSale getFeaturesAndSale(String featureAndSaleName) {
		Iterable<FeaturesAndSale> featuresAndSalesList = AssetHelper.getFeaturesAndSale();
		for (FeaturesAndSale featsAndSale : featuresAndSalesList) {
			// Returns the first entry whose featureName exactly equals the argument.
			if (featsAndSale.featureName.equals(featureAndSaleName)) {
				return featsAndSale;
			}
		}
		return null;
	}

	static Plan getPlanForFeatureAndSale(FeaturesAndSale featsAndSale) {
		// The feature's extraInfo is used as the plan id in the game database, and only the first
		// matching plan is returned.
		List<Plan> plans = AssetHelper.getPlanByID(featsAndSale.extraInfo, GenericDbHelper.DbType.GAME_DB);
		if (plans == null || plans.size() == 0) {
			return null;
		}
		return plans.get(0);
	}

}
