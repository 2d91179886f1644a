/*
 * Builds one of three settings sub-popups, chosen by the widget id passed to the constructor: a
 * scrolling list of other games, an about page with contact, terms and policy links, or a help
 * page with FAQ text and a report-an-issue menu. Each branch adds its own widgets to the popup's
 * table and registers the popup as click listener. All clicks then arrive at one switch that
 * either closes the popup and opens an external link or email draft, or shows and hides the issue
 * menu. Nested game tiles handle their own install clicks.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

import java.util.List;
import java.util.regex.Pattern;

public class SettingsMiscPopUp extends SettingsBasicPopUp{
	
	/**
	 * Created only on the help-and-support path and hidden at first; the report button toggles it,
	 * so the toggle relies on that path having run.
	 */
	private VerticalContainer issueContainer;
	
	/**
	 * Ids other than the three handled below get only the title and close button.
	 */
	public SettingsMiscPopUp(String title,WidgetId id){
		super(id);
	    Cell cell=  initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE), this, UiAsset.CLOSE_BUTTON, true);
	    setListener(this);
		if (id == WidgetId.MORE_GAMES_POPUP){
			cell.padTop(AssetConfig.scale(-2f));
			initializeMoreGames();
		}else if (id == WidgetId.ABOUT_KIWI_POPUP){
			cell.padTop(AssetConfig.scale(-2f));
			initializeAboutKiwi();
		}else if(id == WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON){
			cell.padTop(AssetConfig.scale(-2f));
			// The background is shrunk to 80% of its height and then raised by a quarter of the
			// new height, e.g. 500 becomes 400 and Y moves up 100, keeping the shorter window
			// roughly centred.
			windowBg.setHeight(windowBg.getHeight() * 0.8f);
			windowBg.setY(windowBg.getY() + windowBg.getHeight() * 0.25f);	
			initializeHelpAndSupport();
		}
	}

	private void initializeMoreGames(){
		Table table = new Container();
		ScrollPane scrollPane = new ScrollPane(table);
		
		// Games are skipped unless valid with a non-negative display order. The icon file name is
		// the game name with spaces removed, lower-cased, plus ".png": "Farm Story" gives
		// "farmstory.png". A game with no such icon is dropped rather than shown without one.
		for ( MoreGame otherGame : getOtherKiwiGames()){
			if(otherGame.isValidGame() && otherGame.getGameDisplayOrder() >=0){
				String lowerCase = Utility.toLowerCase(otherGame.name.replaceAll(" ", ""));
				lowerCase += ".png";
				if (!TextureAsset.exists(Config.MORE_GAME_ICONS + lowerCase, true)){
					continue;
				}
				final TextureAsset iconFile = TextureAsset.get(Config.MORE_GAME_ICONS + lowerCase,0,0, Config.MORE_GAME_ICON_WIDTH, Config.MORE_GAME_ICON_HEIGHT,false);
				table.add(new GameItem(iconFile, otherGame.name, otherGame.description, otherGame.getGameUri())).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2f));
				table.row();
			}
			
		}
		// The scroll pane is sized to show about two and a half tiles, so further rows are reached
		// by scrolling.
		add(scrollPane).top().expand().padLeft(AssetConfig.scale(12f)).padBottom(AssetConfig.scale(6f)).prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 5/2);
		table.align(Align.top).padTop(AssetConfig.scale(3f));
	}
	
	private List<MoreGame> getOtherKiwiGames(){
		return AssetHelper.getMoreGames();
	}
	
	private void initializeAboutKiwi(){
		//now set complex UI (kiwi logo followed by terms and privacy policy link)
		addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(AssetConfig.scale(125f)).padRight(AssetConfig.scale(-15f));
		
		// The contact label sends SUPPORT_LINK to click, which opens an email draft to this same
		// address.
		addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.ABOUT_KIWI), WidgetId.SUPPORT_LINK, this).padBottom(AssetConfig.scale(50f)).padLeft(AssetConfig.scale(13f));
		
		// Terms and policy share one row: terms is pushed left with expand and policy right, so
		// they sit at opposite ends of a row as wide as the window background.
		Container terms = new Container();
		terms.setListener(this);
		terms.addClickLabel(UiText.TERMS.getText(), skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.TERMS_WIDGET, this).left().expand().padLeft(AssetConfig.scale(35f));
		terms.addClickLabel(UiText.POLICY.getText(), skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.POLICY_WIDGET, this).right().padRight(AssetConfig.scale(32f));
		
		
		
		add(terms).padBottom(AssetConfig.scale(36f)).prefWidth(UiAsset.SETTINGS_WINDOW_BG.getWidth());
	}
	
	private void initializeHelpAndSupport(){
		// Sized at 95% of the popup's width and 77% of its height, and positioned by hand rather
		// than laid out in the popup's table.
		Container helpAndSupportContainer = new Container((int)(getWidth() * 0.95f),  (int)(getHeight() * 0.77f));
		helpAndSupportContainer.setPosition(AssetConfig.scale(23f), AssetConfig.scale(20f));
		helpAndSupportContainer.setListener(this);
		helpAndSupportContainer.top().left();
		addActor(helpAndSupportContainer);
		
		Cell cell = helpAndSupportContainer.addLabel(UiText.FAQ.getText(), skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class), true);
		// The title, the FAQ scroll pane and the report button each span both columns.
		Integer colspan = 2;
		cell.colspan(colspan);
		helpAndSupportContainer.row();
		//Add FAQ in a split containers
		
		final Container faqs = new Container(helpAndSupportContainer.getWidth(),helpAndSupportContainer.getHeight() * 0.7f);
		faqs.left();
		// Every FAQ after the first starts with a newline, which leaves a blank line between
		// entries.
		addFaqText(faqs, UiText.FAQ_1.getText());
		addFaqText(faqs, "\n" + UiText.FAQ_2.getText());
		addFaqText(faqs, "\n" + UiText.FAQ_3.getText());
		addFaqText(faqs, "\n" + UiText.FAQ_4.getText());
		addFaqText(faqs, "\n" + UiText.FAQ_7.getText());
		addFaqText(faqs, "\n" + UiText.FAQ_8.getText());
		
		ScrollPane scrollPane = new ScrollPane(faqs);
		// Only vertical scrolling is enabled, and the empty style removes any skin background or
		// scroll bars.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFlickScroll(true);
		scrollPane.setStyle(new ScrollPane.ScrollPaneStyle());
		
		helpAndSupportContainer.add(scrollPane).prefWidth(faqs.getWidth()).prefHeight(faqs.getHeight()).padLeft(AssetConfig.scale(40f)).padRight(AssetConfig.scale(25f)).padBottom(AssetConfig.scale(25f)).colspan(colspan);
		helpAndSupportContainer.row();
		
		cell = helpAndSupportContainer.addTextButton(new Size((int)AssetConfig.scale(300f), (int)AssetConfig.scale(60f)), UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.REPORT_AN_ISSUE, 
											UiText.REPORT_AN_ISSUE.getText(), skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).padBottom(AssetConfig.scale(10f));
		((TextButton)((TransformableButton)cell.getWidget()).getButton()).getLabelCell().padBottom(AssetConfig.scale(10f));
		cell.center().expandX().fillX();
		
		// The issue menu floats at a fixed position over the help container instead of in its
		// table. It must be created before the addIssueItem calls below, which add to this field.
		issueContainer = new VerticalContainer(new Size((int)(UiAsset.SETTINGS_REPORT_ISSUE_BG.getWidth() * 1.1f), UiAsset.SETTINGS_REPORT_ISSUE_BG.getHeight()), UiAsset.SETTINGS_REPORT_ISSUE_BG);
		issueContainer.top();
		helpAndSupportContainer.addActor(issueContainer);
		issueContainer.setListener(this);
		issueContainer.setX(AssetConfig.scale(460f));
		issueContainer.setY(AssetConfig.scale(70f));
		addIssueItem(WidgetId.ISSUE_LOADING, UiText.ISSUE_LOADING);
		addIssueItem(WidgetId.ISSUE_FREEZE, UiText.ISSUE_FREEZE);
		addIssueItem(WidgetId.ISSUE_DEVICE_TRANSFER, UiText.ISSUE_DEVICE_TRANSFER);
		addIssueItem(WidgetId.ISSUE_QUEST, UiText.ISSUE_QUEST);
		addIssueItem(WidgetId.ISSUE_PURCHASE, UiText.ISSUE_PURCHASE);
		issueContainer.setVisible(false);
	}
	
	/**
	 * Splits on the literal marker "$b" (quoted, since $ is special in a regex) and alternates
	 * style, normal first: "Intro$bQuestion?$bAnswer" gives Intro normal, Question? bold, Answer
	 * normal. Each part becomes its own wrapped row at 95% of the container width.
	 */
	private void addFaqText(Container faqs, String faq){
		String [] parts = faq.split(Pattern.quote("$b"));
		boolean question = false;
		for(int i=0;i<parts.length;i++){
			String q = parts[i];
			final IntlLabel label = new IntlLabel(q, skin.getStyle((question?LabelStyleName.BOLD_20_WHITE:LabelStyleName.NORMAL_20_WHITE).getName(), Label.LabelStyle.class),true);
			label.setWrap(true);
			label.setWidth(faqs.getWidth() * 0.95f);
			faqs.add(label).prefWidth(label.getWidth());
			faqs.row();
			question = !question;
		}
	}
	
    private void addIssueItem(WidgetId widgetId, UiText issueText){
    	Cell cell = issueContainer.addTextButton(new Size((int)AssetConfig.scale(175f), (int)AssetConfig.scale(42f)), UiAsset.SETTINGS_BUTTON_SMALL, widgetId,issueText.getText(), 
    												 skin.getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN));
    	cell.padTop(AssetConfig.scale(6f));
    }
    
    /**
     * Flips visibility, so a second press of the report button hides the menu again.
     */
    private void toggleIssueList(){
    	issueContainer.setVisible(!issueContainer.isVisible());
    }

    @Override
	public void click(IWidgetId widgetId){
	    // Handles clicks from the popup and from the containers that registered it as listener.
	    // Every external action stashes the popup first.
	    switch((WidgetId)widgetId){
	    case CLOSE_BUTTON : 
			// Closing returns to the main settings popup after the rating reward check.
			stash(false);
			RateAppPopupInternal.checkAndGiveReward();
			PopUpCallOuts.showSettings();
		    break;
	    case TERMS_WIDGET:
	    	stash(false);
	    	KiwiGame.intentSender.launchUri("https://www.gamestudio.example/termsofservice");
	    	break;
	    case POLICY_WIDGET:
	    	stash(false);
	    	KiwiGame.intentSender.launchUri("https://www.gamestudio.example/privacy-policy-2");
	    	break;
	    case SUPPORT_LINK:
	    	stash(false);
	    	KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
	    	break;
	    case FORUMS: 
	    case FORUMS2: 
	    	stash(false);
	    	 KiwiGame.intentSender.launchUri("https://support.gamestudio.example/");
			break;
	    case REPORT_AN_ISSUE:
	    	toggleIssueList();
	    	break;
	    case ISSUE_LOADING:
	    case ISSUE_FREEZE:
	    case ISSUE_DEVICE_TRANSFER:
	    case ISSUE_QUEST:
	    case ISSUE_PURCHASE:
	    	stash(false);
	    	// The subject is the base subject, a colon, and the issue text found by the clicked
	    	// widget's name, e.g. "<subject>: <loading text>". The widget and text constants
	    	// therefore need matching names.
	    	KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText() + ": " + UiText.getUiText(widgetId.getName()).getText(), "");
	    	break;
	    }
    }
	
    @Override
	protected void pushRequiredTextureAssets() {
    	// Adds the game tile texture needed by the tiles before the base class adds its own.
    	setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
    	super.pushRequiredTextureAssets();
	}
	
	private Table addLabel(String text, Skin labelSkin, boolean wrap){
		return null;
	}
	
	/**
	 * One tile in the games list: icon, upper-cased name above a wrapped description, and an
	 * install button. The tile is its own listener, so install opens its stored URI without going
	 * through the popup's switch.
	 */
	private class GameItem extends Container implements IClickListener{

		private String gameUri;
		
		public GameItem(final TextureAsset iconFile, String name, String description, String gameUri) {
			super(UiAsset.MORE_GAME_TILE);
			this.gameUri = gameUri;
			initialize(iconFile, name, description);
		}
		
		private void initialize(final TextureAsset iconFile, String name, String description){
			//add the icon file
			addImage(new UiAsset(iconFile)).left().expand().padLeft(AssetConfig.scale(Config.MORE_GAMES_ITEM_LEFT_PADDING)).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEM_PADDING)).padRight(AssetConfig.scale(20f));

			//add name
			VerticalContainer con = new VerticalContainer();
			con.addLabel(name.toUpperCase(), SettingsMiscPopUp.this.skin.get(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), Label.LabelStyle.class), false).top().left();
			final Cell cell = con.addLabel(description, SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_DESC.getName(), Label.LabelStyle.class), true).padTop(AssetConfig.scale(Config.MORE_GAMES_DESC_TOP_PADDING)).padBottom(AssetConfig.scale(18f));
		    ((Label)cell.getWidget()).setWrap(true);
		    ((Label)cell.getWidget()).setAlignment(Align.left);
			// Without a preferred width the wrapped description would have no width to wrap
			// against.
			cell.prefWidth(AssetConfig.scale(Config.MORE_GAMES_DESC_WRAP_WIDTH));
			add(con).top().padLeft(AssetConfig.scale(-30f));
			
			//add an install button
			Cell buttonCell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(), 
					 SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class), true).right().expand().padRight(AssetConfig.scale(Config.MORE_GAMES_BUTTON_RIGHT_PADDING)).padBottom(AssetConfig.scale(Config.MORE_GAMES_BUTTON_BOTTOM_PADDING));
			((TransformableButton)buttonCell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5f));
			
			// Set after the button is added so the install click reaches this tile's click.
			setListener(this);
		}
	
		@Override
		public void focus () {
		}

		@Override
		public void unfocus () {
		}
	
		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId) widgetId){
			case MORE_GAMES_INSTALL_BUTTON:
				KiwiGame.intentSender.goToGame(gameUri);
				break;
			}
		}	
	}
}
