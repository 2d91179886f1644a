/*
 * Shows a cross-promotion popup as HTML in a WebView laid over the main activity, and reports what
 * the user did with it. showWebView stores the deal JSON and options, then either parks the
 * instance in CrossPromoGame.hiddenViews or goes through getCrossPromoView, which fetches the HTML
 * with getXpromoPopupData, fills its @@@key@@@ placeholders and passes it to showWebPopUp.
 * showWebPopUp builds the WebView on the main handler and, once the page finishes, wraps it in a
 * FrameLayout added to the activity. Link taps in the page close the popup through stashXpromoView
 * and may launch the promoted game and call afterPopUpShown, which updates impression counters and
 * sends two tracking requests. The instance moves between CrossPromoGame.visibleViews and
 * hiddenViews and keeps CrossPromoGame.numVisibleViews in step.
 */
package com.draviria.xpromo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per popup; its fields hold the deal and options from showWebView so that
 * showHiddenWebView and afterPopUpShown can reuse them later.
 */
public class XpromoView {
    /**
     * Created only in onPageFinished, so it stays null until the page has loaded; the link handler
     * and stashXpromoView touch it only after that.
     */
    FrameLayout popupLayout = null;
    WebView webView = null;
    boolean isWebViewLoaded = false;
    /**
     * Set true once the WebView sits inside popupLayout; stashXpromoView returns early while it is
     * false.
     */
    boolean webViewAdded = false;

    private JSONObject adJsonObject = null;

    private boolean isProd = false;
    /**
     * Set only here, so placeholders get the high-resolution values, the query carries is_hd=true
     * and the impression event carries hd_flag=1.
     */
    private boolean isHD = true;

    private String level = null;
    private String location = null;
    private String payerFlag = null;
    /**
     * Selects the JavaScript interfaces registered by addJavaScriptInterfaces and whether
     * stashXpromoView() reports a cancel; showHiddenWebView turns it back into isPlayNowPopUp.
     */
    public CurrentXpromoView curXpromoView;
    private ExecutorService myService;
    public  enum CurrentXpromoView {
        THANKYOU,XPROMO
    }
    public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";
    public static String MARKET_STATIC_STRING = "market://details?id=";

    /**
     * All arguments are stored before anything else so a hidden view can later be shown with the
     * same values. Any exception from fetching or showing is caught and printed, so the caller
     * never sees a failure.
     */
    public void showWebView(JSONObject json, String level, boolean isPlayNowPopUp, boolean isProd, String location, boolean showImmediately, String payerFlag){
        this.adJsonObject = json;
        this.isProd = isProd;
        this.level = level;
        this.location = location;
        this.payerFlag = payerFlag; 
        
        if(isPlayNowPopUp){
            curXpromoView = CurrentXpromoView.XPROMO;
        }else{
            curXpromoView = CurrentXpromoView.THANKYOU;
        }
        // With showImmediately false nothing is fetched; the instance waits in hiddenViews until
        // showHiddenWebView is called.
        if (!showImmediately){
        	CrossPromoGame.hiddenViews.add(this);
        	return;
        }
        try{  
        	System.out.println("I AM HERE 1");
            getCrossPromoView(json, isPlayNowPopUp,isProd);
            System.out.println("I AM HERE 011");
        }catch( Exception ex ){
        	System.out.println("CENTRALXPROMO- EXCEPTION" + ex.getMessage());
        	ex.printStackTrace();
        }
    }

    /**
     * The popup type picks both the page URL key and the size keys: xpromopopup_url with
     * popup_sizex, popup_sizey and popup_scale for play-now, thankyoupopup_url with the
     * thanks_popup_ keys otherwise. A missing URL key throws to showWebView; a missing size key is
     * caught here. Sizes are read from adJsonObject, which showWebView set to the same json.
     */
    private void getCrossPromoView(JSONObject json, boolean isPlayNowPopUp, boolean isProd) throws JSONException {    	
        String response = null;
        if(isPlayNowPopUp){
            System.out.println("I AM HERE 2");
            response = getXpromoPopupData(json, Config.getBaseAssetsUrl(isProd) + json.getString("xpromopopup_url"));
            System.out.println("I AM HERE 022");
            curXpromoView = CurrentXpromoView.XPROMO;
        }else{
        	System.out.println("I AM HERE 4");
            response = getXpromoPopupData(json, Config.getBaseAssetsUrl(isProd) + json.getString("thankyoupopup_url"));
            System.out.println("I AM HERE 044");
            curXpromoView = CurrentXpromoView.THANKYOU;
        }
         
        // A null response means the fetch failed; no view is built and visibleViews is left
        // unchanged.
        if( response == null ){
            System.out.println("CENTRALXPROMO::: Data from html is nnull");
            return;
        }         
        try{
        	if (!isPlayNowPopUp){
        		showWebPopUp(response, adJsonObject.getInt("thanks_popup_sizex"), adJsonObject.getInt("thanks_popup_sizey"),adJsonObject.getInt("thanks_popup_scale"));
        	}else{
        		System.out.println("I AM HERE 5");
                showWebPopUp(response, adJsonObject.getInt("popup_sizex"), adJsonObject.getInt("popup_sizey"),adJsonObject.getInt("popup_scale") );
                System.out.println("I AM HERE 055");
        	}
        }catch( Exception e ){
            System.err.println("CENTRALXPROMO:: exception in showing the popup");
            e.printStackTrace();
        }
    }
    /**
     * Every key of json goes into the query, the value URL-encoded but the key not, each pair
     * followed by &, then is_hd and cur_env. Example: {"id":"7"} in prod gives
     * ?id=7&is_hd=true&cur_env=prod. cur_env comes from Config.IS_CURRENT_ENVIRONMENT_PROD, not
     * from the isProd field.
     */
    public String getXpromoPopupData(JSONObject json, String popupUrl) throws JSONException
    {    	
    	System.out.println("I AM HERE 3");
    	Iterator<?> keys = json.keys();
    	String popUpParams = "";
    	while(keys.hasNext() ){
    		String key = (String)keys.next();
		    String value = json.getString(key);
		    popUpParams += key + "=" + URLEncoder.encode(value) + "&";
    	}
		popUpParams += "is_hd=" + isHD;
		
		String curEnv = Config.IS_CURRENT_ENVIRONMENT_PROD ?"prod":"qa";
		popUpParams += "&cur_env=" + curEnv;
		
        String data = Utility.readFromUrl(popupUrl + "?" + popUpParams);
        
        if( data == null )
            return null;
        
    	// Each @@@key@@@ in the HTML is replaced by the raw, unencoded value, so "@@@id@@@"
    	// becomes "7"; placeholders for keys absent from json stay as written.
    	Iterator<?> it = json.keys();
    	while(it.hasNext() ){
		    String key = (String)it.next();
		    System.out.print(key);
		    String value = json.getString(key);
		    System.out.println(value);
		    data = data.replace("@@@"+key+"@@@", value);
    	}
    	
    	// @@@HD@@@ becomes "_hres" and @@@HDSCALE@@@ becomes "2" when isHD is set, else "" and
    	// "1".
    	if (isHD){
    		data = data.replace("@@@HD@@@", "_hres");
    	}else{
    		data = data.replace("@@@HD@@@", "");
    	}
    	if(isHD){
    		data = data.replace("@@@HDSCALE@@@", "2");
    	}else{
    		data = data.replace("@@@HDSCALE@@@", "1");
    	}
    	System.out.println("I AM HERE 033");
    	return data;
    }    
    @Deprecated
    public String getXpromoPopupDataonServer(JSONObject json) {
        try{
            String url = "http://qa5.popup-host.example:8069/popuphtml/incentive.jsp?";
            Iterator<?> it = json.keys();
            int cnt = 1;
            while(it.hasNext() ){
                String key = (String)it.next();
                System.out.print(key);
                String value = json.getString(key);
                System.out.println(value);
                if (cnt == 1){
                    url += URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
                }else{
                    url += "&" + URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
                }
                cnt++;
            }
            Log.d("WebviewUrl",url);
            String html = Utility.readFromUrl(url);
            if( html == null )
                return null;
            return html;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * width and height are in dp. The instance joins visibleViews at once on the calling thread,
     * while all view work runs in a Runnable on the main handler, because views must be created on
     * the UI thread.
     */
    private void showWebPopUp(final String data, final int width, final int height, final int scale){
    	System.out.println("I AM HERE 6");
    	final Context context = CrossPromoGame.getMainActivityContext();
    	CrossPromoGame.visibleViews.add(this);
        CrossPromoGame.getMainActivityHandler().post(new Runnable() {			
			@Override
			public void run() {
				try{
				// Example: width 300, height 250, scale 100 at density 2.0 with
				// deviceWidth/deviceHeight 1080x1920 give 600x500 px, getScale min(1.8, 3.84) =
				// 1.8, so the box is 1080x900; scale 50 would halve it.
				float fs = context.getResources().getDisplayMetrics().density;
                final int widthPx = (int)(width*fs);
                final int heightPx = (int)(height*fs);
                final float scaleFactor = (float)scale;

                // assuming valid scale factor
                final float scaleVal = getScale(widthPx, heightPx,0) * scaleFactor / 100;
                // scales depending upon the width and height
                final int width = (int)(widthPx*scaleVal);
                final int height = (int)(heightPx*scaleVal);
                
                // setInitialScale takes a percentage; in the example above this is 2.0*50*1.8 =
                // 180, so the page zoom grows with the box.
                final int initScaleSize = (int)(fs*50*scaleVal);

                webView = new WebView(context);

                // A colour of 0 is fully transparent, so only the page's own content is visible.
                webView.setBackgroundColor(0);
                webView.setInitialScale(initScaleSize);

                final int length = width*1;
                final int breadth = height*1; 
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, breadth);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                webView.setPadding(0, 0, 0, 0);
                webView.setLayoutParams(params);  
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView wv, String murl) {
                        if (murl.contains("www.xpromopopup.com")){
                            popupLayout.setVisibility(View.GONE);
                            launchXpromoGame();
                            afterPopUpShown(true); 
                            stashXpromoView(webView, false);
                        }else if (murl.contains("www.thankyoupopup.com")){
                            popupLayout.setVisibility(View.GONE);
                            stashXpromoView(webView, false);
                        }else if (murl.contains("www.xpromononincentive.com")) {
                            popupLayout.setVisibility(View.GONE);
                            afterPopUpShown(false); 
                            stashXpromoView(webView, false);
                        }else{
                            popupLayout.setVisibility(View.GONE);
                            afterPopUpShown(false); 
                            stashXpromoView(webView, false);
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView wv, String murl) 
                    {
                        super.onPageFinished(wv, murl);   
                        if( CrossPromoGame.getMainActivityHandler() == null )
                            return;
                        
                        CrossPromoGame.getMainActivityHandler().post(new Runnable() {
							@Override
							public void run() {
								try {
									System.out.println("I AM HERE 7");
									popupLayout = new FrameLayout(context);
									isWebViewLoaded = true;
								
									popupLayout.setBackgroundColor(0);
									webView.setBackgroundColor(0);
			                        
									popupLayout.addView(webView);
									webViewAdded = true;

									try{
										// setLayerType exists only from API 11, hence the version
										// check; any failure is ignored and the popup still shows.
										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
											webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
										}
									}catch(Exception ex){}
									
									((Activity)context).addContentView(popupLayout, getWindowLayoutParams(width, height));
									
									// Both views are made visible explicitly because the link
									// handler hides popupLayout with GONE.
									popupLayout.setVisibility(View.VISIBLE);
									webView.setVisibility(View.VISIBLE);

			                        System.out.println("CENTRALXPROMO::ALL DONE"); 			                        
			                        // The image_load event, with the epoch in seconds and the deal
			                        // id, is sent only after the popup is on screen; a failure
			                        // here is caught and printed.
			                        Utility.readAsyncFromUrl(Config.getXpromoTimeTrackUrl(isProd)	+ "?current_epoch_time=" + System.currentTimeMillis()/1000 + "&event_name=image_load" + "&source_user_id=" + CrossPromoPreferences.getUserId() + "&source_game_id=" + Config.GAME_ID + "&deal_id=" + adJsonObject.getString("id"));
			                        System.out.println("I AM HERE 10");
								} catch (Exception ex) {
									System.err.println("CENTRALXPROMO- Exception in load event");
									ex.printStackTrace();
								}
							}
						});
                    }
                });
                // The WebViewClient above is set before this call, so onPageFinished fires for
                // this load; the null base URL means the HTML is loaded as given, in UTF-8.
                webView.loadDataWithBaseURL(null, data, "text/html", Xml.Encoding.UTF_8.toString(), null);
                
                webView.setWebChromeClient(new WebChromeClient() {
                    });
                
                // The count is clamped to zero before the increment. It rises when the WebView is
                // created, before the page loads, while stashXpromoView lowers it only while it is
                // above zero.
                if( CrossPromoGame.numVisibleViews < 0 )
                    CrossPromoGame.numVisibleViews = 0;
                
                CrossPromoGame.numVisibleViews++;

                // popup_load is sent as soon as the WebView is created, so it precedes image_load
                // for the same deal.
                Utility.readAsyncFromUrl(Config.getXpromoTimeTrackUrl(isProd)
                                + "?current_epoch_time="
                                + System.currentTimeMillis() / 1000
                                + "&event_name=popup_load"
                                + "&source_user_id="
                                + CrossPromoPreferences.getUserId()
                                + "&source_game_id="
                                + Config.GAME_ID
                                + "&deal_id="
                                + adJsonObject.getString("id"));
                
                System.out.println("I AM HERE 077");
				} catch (Exception ex) {
					System.out.println("I AM HERE xxx");
					System.err.println("CENTRALXPROMO- Exception in load event");
					ex.printStackTrace();
				}
			}
		});
        System.out.println("I AM HERE 066");
	}

    /**
     * Centers the box by giving each side half of the leftover space. Example: a 1080x1920 screen
     * and a 1080x900 box give leftMargin 0 and topMargin 510. The scale is computed only for the
     * log line.
     */
    private FrameLayout.LayoutParams getWindowLayoutParams(int width, int height){
    	System.out.println("MORGAN DONE");
        int screenWidth = Utility.deviceWidth(CrossPromoGame.getMainActivityContext());
        int screenHeight = Utility.deviceHeight(CrossPromoGame.getMainActivityContext());
        float scale = getScale(width, height,0);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, 0);

        params.leftMargin = (screenWidth-width)/2;
        params.topMargin= (screenHeight-height)/2;

        System.out.println("MORGAN DONE -- " + screenWidth + " - " + width + " - " + screenHeight + " - " + height + " - " + scale);
        return params;
    }


    /**
     * The division is in float because contentWidth and contentHeight are floats, so fractions are kept.
     * Example: a 1080x1920 screen and 540x800 content give min(2.0, 2.4) = 2.0. A zero contentWidth or
     * contentHeight gives infinity, not an exception. rotation is not read.
     */
    public float getScale(float contentWidth,float contentHeight, int rotation){
        int width = Utility.deviceWidth(CrossPromoGame.getMainActivityContext());
        int height = Utility.deviceHeight(CrossPromoGame.getMainActivityContext());
    
        return Math.min(width/contentWidth, height/contentHeight);
    }
    /**
     * Exposes objects with a performClick method to the page's JavaScript: playlater and playnow
     * for XPROMO, continuebutton for THANKYOU. Each mirrors the matching link branch in
     * shouldOverrideUrlLoading.
     */
    public void addJavaScriptInterfaces(final WebView wv){
        if (curXpromoView == CurrentXpromoView.XPROMO){
            wv.addJavascriptInterface(new Object()
            {
                @SuppressWarnings("unused")
                public void performClick()
                {
                    stashXpromoView(wv, false);  
                    afterPopUpShown(false);
                }
            }, "playlater");
            wv.addJavascriptInterface(new Object()
            {
                @SuppressWarnings("unused")
                public void performClick()
                {
                    stashXpromoView(wv, false);
                    launchXpromoGame();
                    afterPopUpShown(true);
                }
            }, "playnow");      
        }
        if (curXpromoView == CurrentXpromoView.THANKYOU){
        wv.addJavascriptInterface(new Object()
        {
            @SuppressWarnings("unused")
            public void performClick()
            {
                stashXpromoView(wv, false);
            }
        }, "continuebutton");
        }
    }
    /**
     * View removal is posted to the main handler, but the bookkeeping runs at once on the calling
     * thread: clearing webViewAdded, lowering the count, leaving visibleViews and optionally
     * joining hiddenViews. A popup whose page has not finished loading makes this return at once.
     * Removal errors are printed, not thrown.
     */
    private void stashXpromoView(final WebView wv, boolean hiddenViews){
        if (!webViewAdded){
            return;
        }
        
        CrossPromoGame.getMainActivityHandler().post(new Runnable() {
			
			@Override
			public void run() {
				try{
					WindowManager wm = (WindowManager)CrossPromoGame.getMainActivityContext().getSystemService(Context.WINDOW_SERVICE);
					popupLayout.removeView(wv);
					wm.removeView(popupLayout);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
        // Cleared before the posted removal runs, so a second call returns early instead of
        // posting another removal.
        webViewAdded = false;

        if(CrossPromoGame.numVisibleViews > 0)
            CrossPromoGame.numVisibleViews--;
        
        CrossPromoGame.visibleViews.remove(this);
        
        // When true, the instance is parked so showHiddenWebView can bring it back.
        if(hiddenViews)
            CrossPromoGame.hiddenViews.add(this);
    }
    /**
     * Closes the popup and, for a play-now popup, reports a cancel; a thank-you popup just closes.
     */
    public void stashXpromoView(){
        stashXpromoView(webView, false);
        if (curXpromoView == CurrentXpromoView.XPROMO){
            afterPopUpShown(false);
        }
    }
    
    /**
     * Closes without reporting anything and parks the instance in hiddenViews.
     */
    public void hideXpromoView(){
        stashXpromoView(webView, true);
    }
    
    /**
     * Rebuilds from the stored fields with showImmediately true, so the HTML is fetched again and
     * a new WebView is created, then leaves hiddenViews. curXpromoView must already be set by
     * showWebView, otherwise equals throws.
     */
    public void showHiddenWebView(){
        boolean isPlaynow = false;
        if(curXpromoView.equals(CurrentXpromoView.XPROMO))
            isPlaynow = true;
        
        showWebView(adJsonObject, level, isPlaynow,  isProd, location, true, payerFlag);
        
        CrossPromoGame.hiddenViews.remove(this);
    }
    
    /**
     * Opens the installed app named by package_name, otherwise follows install_link; a missing key
     * is caught and printed.
     */
    public void launchXpromoGame(){
        try{
            String packageName = adJsonObject.getString("package_name");
            if (Utility.isPackageInstalled(CrossPromoGame.getMainActivityContext(), packageName))
            {
                launchPackage(packageName);              
            }else{
                launchUri(adJsonObject.getString("install_link"));
            }
            
        }catch( Exception e ){
            System.err.println("CENTRALXPROMO :: Error in launching the game");
            e.printStackTrace();
        }
    }
    /**
     * Nothing is started when the package has no launch intent or no activity resolves it.
     */
    public void launchPackage(String packageName)
    {
    	final PackageManager pm = CrossPromoGame.getMainActivityContext().getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(packageName);       
        if (i != null){
            try{
                if (i.resolveActivity(pm) != null){
                	CrossPromoGame.getMainActivityContext().startActivity(i);
                } 
            }
            catch (android.content.ActivityNotFoundException e){
                e.printStackTrace();
            }

        }
    }
    /**
     * If resolveActivity finds no handler, nothing starts and the fallback below is not tried; the
     * fallback runs only when startActivity throws ActivityNotFoundException.
     */
    public void launchUri(String appLink){
        Intent launchIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        
        Context context = CrossPromoGame.getMainActivityContext();
        try{
            if (launchIntent.resolveActivity(context.getPackageManager()) != null){
                context.startActivity(launchIntent);
            }
        }catch(ActivityNotFoundException e){
            try{
                String appStoreLink;
                // Only links containing the market prefix get the browser form; any other link is
                // dropped when no activity can open it.
                if(appLink.contains(MARKET_STATIC_STRING)){
                    appStoreLink = MARKET_BROWSER_STRING
                            + appLink.substring(MARKET_STATIC_STRING.length());                
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreLink));
                    
                    if (intent.resolveActivity(context.getPackageManager()) != null){
                        context.startActivity(intent);
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }
    /**
     * Increments the per-deal count, stored as a string under the deal id, and the total under
     * "totalDealId", then sends two GET requests. Example: stored "3" and "10" give imp_count 4
     * and total_imp_count 11; an absent count starts from 0.
     */
    public void afterPopUpShown(boolean isSuccess){
        String url;
        try{
            String userId = CrossPromoPreferences.getUserId();
            String emailId = CrossPromoPreferences.getEmailId();
            String deviceId = CrossPromoPreferences.getDeviceId();
    		
            String currentDealId = adJsonObject.getString("id");
            String impCount = CrossPromoPreferences.getCountForDeal(currentDealId);
            int impCountIntForDeal = 0;
            // A stored count that is not a number throws here and is caught below, so neither
            // counter is saved and no request is sent.
            if(impCount!=null)
                impCountIntForDeal = Integer.parseInt(impCount);
            impCountIntForDeal++;
            
            String totalImpCount = CrossPromoPreferences.getCountForDeal("totalDealId");
            int totalCount = 0;
            if(totalImpCount!=null)
                totalCount = Integer.parseInt(totalImpCount);
            totalCount++;
            
            // Both counters are saved before the URL is built, so a JSON key missing further down
            // still leaves them incremented though nothing is sent.
            CrossPromoPreferences.setCountForDeal(currentDealId, impCountIntForDeal+"");

            CrossPromoPreferences.setCountForDeal("totalDealId", totalCount+"");
            
            String userResponse = "ok";
            if(!isSuccess)
                userResponse = "cancel";
            
            // group_id is optional; when absent the request carries an empty group_id.
            String groupId = "";
            try{ groupId = adJsonObject.getString("group_id"); }catch(Exception e){}

            // Values are concatenated without URL encoding, so they reach the server exactly as
            // stored.
            url = "?user_id=" + userId + 
                    "&email_id=" + emailId +
                    "&device_id="+deviceId+
                    "&deal_id="+adJsonObject.getString("id")+
                    "&target_game_id="+adJsonObject.getInt("cross_promo_game_id")+
                    "&action="+adJsonObject.getString("complete_action") +
                    "&resources="+adJsonObject.getString("encoded_rewards") +
                    "&level=" + level +
                    "&payer_flag=" + payerFlag +
                    "&package_name=" + adJsonObject.getString("package_name") +
                    "&user_response=" + userResponse +
                    "&source_game_id=" + Config.GAME_ID +
                    "&locale_code=en"+
                    "&imp_count=" +impCountIntForDeal+
                    "&game_priority=" + adJsonObject.getInt("priority_order")+
                    "&total_imp_count=" +totalCount +
                    "&popup_location="+ location + 
                    "&group_id=" +groupId;
            
            Utility.readAsyncFromUrl(Config.getXpromoAfterPopupShownUrl(isProd) + url);

            String hd = "0";
            if (isHD){
                hd = "1";
            }
            // encoded_rewards is rewritten in two steps, ':' to '_' first and then '|' to ':', so
            // "gold:100|gems:5" becomes "gold_100:gems_5"; the reverse order would turn the new
            // colons into underscores.
            url = "?user_id=" + userId + 
                    "&target_game_id="+adJsonObject.getInt("cross_promo_game_id")+
                    "&incentivised_action="+adJsonObject.getString("complete_action") +
                    "&resources=" + adJsonObject.getString("encoded_rewards").replace(":", "_").replace("|", ":") +
                    "&level=" + level +
                    "&payer_flag=" + payerFlag +
                    "&action_taken=" + userResponse +
                    "&locale_code=en"+
                    "&group_id=" + groupId +
                    "&event=internal_xpromo_impression"+
                    "&hd_flag=" + hd;            
            Utility.readAsyncFromUrl(CrossPromoGame.GAME_BASE_URL + "/clientevents" + url);
        }catch(Exception ex){
            System.err.println("CENTRALXPROMO- Exception in aftershown popup - " + isSuccess);
            ex.printStackTrace();
        }
        // Outside the try, so the ad time is recorded even when building or sending the requests
        // fails.
        CrossPromoPreferences.setEpochOfAd();

    }

}
