/*
 * A popup for searching the player's Facebook friends by name. A click on the search button opens
 * the platform text-input dialog. The dialog's listener cleans the entry and writes it on the
 * button. It then scores each friend in SocialInviteFriendsWidget.fbStaticFriends against the
 * entry with a longest-common-substring ratio. Matches go to the invite widget sorted best first
 * and the popup closes; with no match, a not-found popup is shown instead. The matching helpers
 * are static and keep no state of their own.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialFriend;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FacebookSearchNeighborPopup extends PopUp {

	Container mainContainer;
	Container searchContainer;
	Container fbIdContainer;
	/**
	 * Cell holding the search button; click reads its button both to prefill the input dialog and
	 * to give the listener the button whose text it rewrites.
	 */
	Cell<TransformableButton> fbIdCell;
	CustomTextField textField;
	public String fbID = "";
	SocialInviteFriendsWidget socialInviteFriendsWidget;

	public FacebookSearchNeighborPopup(SocialInviteFriendsWidget socialInviteFriendsWidget){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FB_SEARCH_NEIGHBOR_POPUP);
		this.socialInviteFriendsWidget=socialInviteFriendsWidget;
		initializeLayout();
		// Routes clicks on the popup's own widgets, such as the close button, to click below.
		setListener(this);
	}


	public void initializeLayout() {
		initTitleAndCloseButton(UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(-30)).padRight(AssetConfig.scale(20)).expand(true, false);
		
		mainContainer = new Container();
		searchContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		searchContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());
		
		fbIdContainer = new Container();
		// Without this listener the search button's click would never reach click with
		// SOCIAL_FB_ID_INPUT_BUTTON.
		fbIdContainer.setListener(this);
		fbIdContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-10, UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
		// The button starts with empty text; its text always shows the last cleaned query, which
		// then prefills the next dialog.
		fbIdCell = fbIdContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_FB_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padLeft(20);
		Label fbLabel = new Label("Search by Name", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		
		mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
		searchContainer.add(fbLabel).padTop(15).padLeft(5);
		
		searchContainer.add(fbIdContainer).padTop(10);
		
		mainContainer.add(searchContainer).expand();
		add(mainContainer).padTop(35);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case SOCIAL_FB_ID_INPUT_BUTTON:
			FBSearchTextInputListener listener = new FBSearchTextInputListener(this,(TextButton)fbIdCell.getWidget().getButton(),socialInviteFriendsWidget);
			// The dialog returns at once; the result arrives later through the listener's input or
			// canceled.
			Gdx.input.getTextInput(listener, "Enter Facebook Name To Search", ((TextButton)fbIdCell.getWidget().getButton()).getText().toString());
			break;
		default:break;
		}
		// Runs for every id, so the base PopUp still handles ids this switch ignores.
		super.click(widgetId);
	}
	
	
	public static class FBSearchTextInputListener implements Input.TextInputListener {
		private TextButton button;
		private SocialInviteFriendsWidget inviteWidget;
		private FacebookSearchNeighborPopup parentPopup;
		public FBSearchTextInputListener(FacebookSearchNeighborPopup searchPopup, TextButton fbSearchButton,SocialInviteFriendsWidget socialInviteFriendsWidget) {
			parentPopup = searchPopup;
			button = fbSearchButton;
			inviteWidget=socialInviteFriendsWidget;
		}
		@Override
		public void input(String text){
			// Cleaning example: "  John  O'Neil " first becomes " John O'Neil ", then
			// "_John_O'Neil_", and finally "_John_ONeil_" (12 characters, under the 14-character
			// cap).
			String finalText  = text.replaceAll("\\s+", " "); //removes multiple spaces
			finalText = finalText.replaceAll("\\s", "_"); //replaces remaining spaces with underscore
			finalText = finalText.replaceAll("[^a-zA-Z0-9_]", "");//only alphabets,numbers & underscore allowed
			if(finalText.length() > 14){
				finalText = finalText.substring(0, 14);
			}

			// The button is updated before the empty check, so a query that cleans down to nothing
			// clears the button's text.
			button.setText(finalText);

			// An empty query stops here, with no search and no not-found popup.
			if ( finalText.length() == 0){
				return;
			}
			
			List<SocialFriend> matchedFriends = new ArrayList<SocialFriend>();
			// If the static friend list is null, the result stays empty and the not-found popup
			// appears.
			if( SocialInviteFriendsWidget.fbStaticFriends!=null){
				matchedFriends = getMatchingFriends(SocialInviteFriendsWidget.fbStaticFriends, finalText);
			}
			if ( matchedFriends.size() > 0 ) {
				inviteWidget.searchResult(SocialNetworkName.FACEBOOK, inviteWidget.getRequestingUser(), matchedFriends);
				// Closes this popup by passing the close button's id through the normal click
				// handling.
				parentPopup.click(WidgetId.CLOSE_BUTTON);
			} else {
				SocialGenericSmallPopUp.getPopup(
						WidgetId.SOCIAL_USER_NOT_FOUND_POPUP,
						"FRIEND NOT FOUND",
						UiText.SOCIAL_USER_NOT_FOUND,
						"OKAY");
			}
		}
		@Override
		public void canceled() {
			// Cancelling clears the button, so the next dialog opens empty.
			button.setText("");
		}
	}

	/**
	 * Returns the map's keys ordered by value, highest first, because the comparator compares o2
	 * against o1. Example: {a=0.6, b=1.0} gives [b, a]. Ties keep the HashMap's iteration order,
	 * which is unspecified.
	 */
	public static  <K, V extends Comparable> List<K> sortByValue(Map<K, V> m) {
		List<Map.Entry<K, V>> list =
				new LinkedList<Map.Entry<K, V>>(m.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return (o2.getValue()).compareTo(o1.getValue());
			}
		});

		List<K> result = new ArrayList<K>();
		for (Map.Entry<K, V> entry : list) {
			result.add(entry.getKey());
		}
		return result;
	}
	/**
	 * The whole network name, with spaces removed, is scored. With a four-character
	 * query, only scores of 0.75 or more pass. With five or more characters, 0.6 is enough; for
	 * example, 3 of 5 characters gives 0.6.
	 */
	public static  List<SocialFriend> getMatchingFriends(List<SocialFriend> friends, String clientfbId) {
		List<SocialFriend> matchedFriends = new ArrayList<SocialFriend>();

		Map<SocialFriend,Float> map =  new HashMap<SocialFriend, Float>();

		if ( friends != null && clientfbId != null ) {
			for( SocialFriend friend : friends ) {
				if(friend.getNetworkUserName()=="")
					continue;
				String fbUserName = friend.getNetworkUserName();
				float sub = getMatchScore(clientfbId, fbUserName);
				// The length test counts the query as passed in, underscores included, while
				// getMatchScore divides by the query with non-alphanumerics removed.
				if(sub>=0.75 || (sub>=0.6 && clientfbId.length()>4) )
					map.put(friend, sub);
			}
		}
		// Only friends that passed a threshold are in the map, so the list is already filtered and
		// ordered best score first.
		matchedFriends = sortByValue(map);
		return matchedFriends;
	}

	/**
	 * Scores how much of s1 (the query) appears unbroken inside s2. Both strings go through
	 * Utilities.toLowerCase and lose every character outside a-z, A-Z and 0-9; the longest common
	 * substring length is then divided by s1's cleaned length. Example: "jon" against "Jonathan
	 * Smith" gives 3/3 = 1.0. If s1 cleans down to nothing, the result is 0f/0f, which is NaN and
	 * fails every threshold comparison.
	 */
	public static float getMatchScore(String s1, String s2){
		if(s1==null || s2==null || s1.length()==0 || s2.length()==0)
			return 0;
		s1 = Utilities.toLowerCase(s1);
		s1 = s1.replaceAll("[^a-zA-Z0-9]", "");
		s2 = Utilities.toLowerCase(s2);
		s2 = s2.replaceAll("[^a-zA-Z0-9]", "");
		s2 = s2.replaceAll("\\s+", "");
		int len = longestSubstr(s1, s2);

		return (float)len/(float)s1.length();
	}

	/**
	 * Dynamic-programming longest common substring, using O(m·n) time and memory for string
	 * lengths m and n. Example: "abcd" and "xbcy" share "bc", so the result is 2. A null or empty
	 * input returns 0.
	 */
	public static int longestSubstr(String str1, String str2)
	{
		if(str1 == null || str2 == null || str1.length() == 0 || str2.length() == 0){
			return 0;
		}

		int str1Lenght = str1.length();
		int str2Lenght = str2.length();

		// initialization of 2D array(contains 0 by default)
		int num[][] = new int[str1Lenght+1][str2Lenght + 1];
		int maxlen = 0;    // to hold length of longest substring

		for (int i = 0; i <= str2Lenght; i++) {
			num[0][i] = 0; //row 0 (0,0),(0,1),(0,2)...(0,n)
		}
		for (int i = 0; i <= str1Lenght; i++) {
			num[i][0] = 0; //column 0 (0,0),(1,0),(2,0)...(m,0)
		}
		for (int i = 1; i <= str1Lenght; i++) {
			for (int j = 1; j <= str2Lenght; j++) {
				// num[i][j] holds the length of the common substring ending at
				// str1.charAt(i - 1) and str2.charAt(j - 1)
				if (str1.charAt(i - 1) == str2.charAt(j - 1)) {
					if (i == 1 || j == 1) {
						num[i][j] = 1;
					} else {
						num[i][j] = 1 + num[i - 1][j - 1];
					}
					if (num[i][j] > maxlen) {
						maxlen = num[i][j];
					}
				}
			}
		}
		return maxlen;
	}
}
