/*
 * Runs a full-screen QA popup where a tester types a command line that must start with a word
 * containing the secret prefix, then presses Execute to run it. The command changes the
 * environment, user or payer preferences, the quest switch, Config fields or client database rows,
 * or it adds inventory assets. handleCommand writes its result into the static msg, and click
 * copies msg into the static output label. Commands that need a restart set restartFlag; closing
 * the popup then starts the exit thread. disposeOnFinish clears user state and both flags. The
 * Help button opens a SelectTestPopUp, which calls back setTest to prefill the command label.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.KiwiSkin;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAConsole extends PopUp implements SelectTestPopUp.TestListener,IClickListener{
    
	/**
	 * Commands accepted after the prefix word, matched by upper-casing the typed word and calling
	 * valueOf. Each constant's text is what the help command prints for it.
	 */
	public static enum COMMAND{
		SETENV("Usage: setenv <new env>\nChange Environment to be used with the build"),
		PAYERTYPE("Usage: payertype <new payer flag 0/1>\nChange Payer type for the user"),
		SQL("Usage: sql <command to be executed>\nExecute sql command on client db"),
		SETUSER("Usage: setuser <new user id>\nSet user-id to be used"),
		QUESTS("Usage: quests <on/off>\nDisables/Enables quest system"),
		SETCNF("Usage: SETCNF <variable name> <variable value>\nSets Config variable to desired value"),
		HELP("Usage: help <command name (optional)>\nDisplays the usage of one selected/all commands"),
		ASSET("Usage: asset <asset id> <activity id>\nAdd assets to inventory\n Activity not correct then first state"),
		QUESTTIME("Usage: questtime <quest_id> <actual_start_time(ast)\n/user_start_time(ust)/user_end_time(uet)\n/delta_end_time(det)> <time-7/17/2013 20:00:00 / 2 for det>\nChange user quest time"),
		TEST_PRE_PROGRAM("Usage: test_pre_program\n Test Pre Program"),
		ACTIVATE_FEATURES("Usage: activate_features_and_sales"),
		PACK_DB("Usage : pack_db");
		
		String helpMsg;
		COMMAND(String helpMessage){
			this.helpMsg = helpMessage;
		}
	}
	
	private static String CMD_PREFIX = "simonsays";
	private static String CMD_DEFAULT_TEXT = "Enter the Command";
	private static String FUE_HELPER1_ID = "panda";
	private static String FUE_HELPER2_ID = "bear";
	public static String QUESTS_PREFERENCE_KEY = "quests_enabled";
	/**
	 * Static, so the last result outlives one popup and is shown by a new instance's output label
	 * until the close button clears it.
	 */
	private static String msg = "";
	/**
	 * Set by every command whose change needs a restart. When it is set, closing the popup calls
	 * KiwiGame.startExitThread, and disposeOnFinish resets user data.
	 */
	private static boolean restartFlag = false;
	/**
	 * Set only by SETENV. It makes disposeOnFinish reset user data even when restartFlag is
	 * already clear.
	 */
	private static boolean resetFlag = false;
	private static String RESTART_MESSAGE = "App need to be restarted for this\nchange to take effect.\nApp will be exited on closing this popup";
	/**
	 * Static so the static setSelectedFeaturesForActivation can write to it. A QAConsole must be
	 * built before that call, or the label is still null.
	 */
	private static Label outputLabel;
	private String cmd;
	private float restartTimer;
	/**
	 * Running count of extra inventory slots granted by addingInventoryAssets. It is never reset
	 * within one instance.
	 */
	private int addInventoryCount = 0;
	/**
	 * The popup registers itself as click listener, so the close button and every child container
	 * set up in initialize report to click.
	 */
	public QAConsole() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
		initTitleAndCloseButton("QA CONSOLE", UiAsset.CLOSE_BUTTON, false);
		setListener(this);
		addListener(getListener());
		
		initialize();
	}
	
	private void initialize(){
		Container rootContainer = new Container();
		rootContainer.setX(AssetConfig.scale(45));
		rootContainer.setY(AssetConfig.scale(27));
		this.addActor(rootContainer);
		
		//This is the command container which has a command writing input box and the execute and help buttons
		Container commandContainer = new Container();
		//Command input button
		InsetSize s = new InsetSize((int)AssetConfig.scale(510), (int)AssetConfig.scale(100));
		Container t = new Container(s, UiAsset.CMD_BG, WidgetId.COMMAND_INPUT_BUTTON);
		t.setTouchable(Touchable.enabled);
	    t.setListener(this);
	    t.addListener(t.getListener());
	    t.setSize(AssetConfig.scale(300), AssetConfig.scale(50));
		// Holds the command text. It shows CMD_DEFAULT_TEXT until the tester types, and
		// handleCommand treats that text as no command.
		cmdLabel = new Label(CMD_DEFAULT_TEXT, KiwiGame.getSkin().getLabelStyle(24, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMGREEN));
		ScrollPane cmdScroll = new ScrollPane(cmdLabel);
		cmdScroll.setScrollingDisabled(false, true);
		cmdScroll.setWidth(t.getWidth());
		cmdScroll.setTouchable(Touchable.disabled);
		t.add(cmdScroll).padLeft(AssetConfig.scale(10));
		
		commandContainer.add(t).padLeft(AssetConfig.scale(0));
		commandContainer.setListener(this);
		commandContainer.addListener(this.getListener());
		commandContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.EXECUTE_COMMAND_BUTTON, "Execute", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).padLeft(30).center();
		commandContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.EXECUTE_COMMAND_BUTTON_HELP, "Help", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).padLeft(30).center();
		commandContainer.setX(AssetConfig.scale(40));
		commandContainer.setY(AssetConfig.scale(380));
		this.addActor(commandContainer);
		commandContainer.setWidth(t.getWidth()+AssetConfig.scale(400));
		
		//Output container which gives us all the key messages
		Container outputContainer = new Container(UiAsset.OUTPUT_BG);
		
		// Starts with whatever msg still holds from an earlier instance, aligned bottom-left
		// inside a scroll pane sized to the output background less a 10-unit margin.
		outputLabel = new Label(msg, KiwiGame.getSkin().getLabelStyle(24, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK));
		outputLabel.setAlignment(Align.bottom, Align.left);
		ScrollPane scrollPane = new ScrollPane(outputLabel);
		scrollPane.setScrollingDisabled(false,false);
		scrollPane.setWidth(UiAsset.OUTPUT_BG.getWidth()-AssetConfig.scale(10));
		scrollPane.setHeight(UiAsset.OUTPUT_BG.getHeight()-AssetConfig.scale(10));
		scrollPane.setX(AssetConfig.scale(5));
		outputContainer.addActor(scrollPane);

		add(outputContainer).bottom().padBottom(AssetConfig.scale(29)).center();
		
	}


	/**
	 * Routes clicks from the input box, both buttons and the close button. Other widget ids fall
	 * through the switch and do nothing.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widgetIdConstant = (WidgetId) widgetId;
		switch (widgetIdConstant) {
		case COMMAND_INPUT_BUTTON:
			// Opens the platform text dialog. The listener writes the entered text into cmdLabel,
			// and a cancel restores the default text.
			Input.TextInputListener listener = new CommandTextInputListener(cmdLabel);
			outputLabel.setText(" ");
			String previousCommand = "";
			// Prefills the dialog with the previous command, but never with the placeholder text.
			if(cmdLabel.getText().length()>0 && !cmdLabel.getText().toString().equalsIgnoreCase(CMD_DEFAULT_TEXT))
				previousCommand = cmdLabel.getText().toString();
			Gdx.input.getTextInput(listener, "Enter Command", previousCommand);
			break;
		case EXECUTE_COMMAND_BUTTON:
			handleCommand(cmdLabel.getText().toString());
			outputLabel.setText(msg);
			break;
		case EXECUTE_COMMAND_BUTTON_HELP:
			SelectTestPopUp selectTestUp = new SelectTestPopUp(this, WidgetId.QA_CONSOLE_SELECT_TEST_POPUP, "Select Test");
			PopupGroup.getInstance().addPopUp(selectTestUp);
			break;
		// Clears msg so the next console opens empty, and exits first if a restart is pending.
		case CLOSE_BUTTON:
			if(restartFlag){
				KiwiGame.startExitThread();
			}
			msg = "";
			stash();
			break;
		}
	}
	
	/**
	 * Splits on single spaces, so double spaces yield empty tokens. Arguments are consumed in
	 * order with args.remove(0), and a missing one throws IndexOutOfBoundsException, which the
	 * outer catch turns into a usage message. Example: "simonsays payertype 1" gives prefix
	 * "simonsays", command PAYERTYPE and argument "1".
	 */
	private void handleCommand(String cmdString){
		String[] parameters = cmdString.split(" ");
		// An empty string still splits into one empty token, so it reaches the prefix check and
		// gets the secret-word message.
		if(parameters==null || parameters.length==0  || cmdString.equalsIgnoreCase(CMD_DEFAULT_TEXT)){
			msg = "";
			return;
		}
		try{
			ArrayList<String> args = new ArrayList<String>(Arrays.asList(parameters));
			String prefix = args.remove(0);
			
			// The lower-cased first word only has to contain the prefix, so any word holding it
			// passes.
			if(!StringUtils.toLowerCase(prefix).contains(CMD_PREFIX)){
				msg = "Secret word Missing/Wrong";
				return;
			}
			
			COMMAND command;
			try {
				command = COMMAND.valueOf(StringUtils.toUpperCase(args.remove(0)));
			} catch (IllegalArgumentException e) {
				msg = "Invalid Command\nPlease use \"<secret word> help\" to see the usage";
				return;
			}
			
			switch (command) {
			case TEST_PRE_PROGRAM:
				msg = SaleSystem.testPreProgram();
				break;
			case SETENV:
				try{
					// An unknown name makes valueOf throw IllegalArgumentException. That is caught
					// below, and no preference is changed.
					com.draviria.animaltown.backend.ServerConfig.IntegratedServer newEnv = com.draviria.animaltown.backend.ServerConfig.IntegratedServer.valueOf(ServerConfig.IntegratedServer.class, StringUtils.toUpperCase(args.remove(0)));
					KiwiGame.deviceApp.setPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, newEnv.name());
					msg = "Env changed to " + newEnv.name() +
							"\n" + RESTART_MESSAGE;
					// Clears the stored user id so the new environment starts with a fresh user
					// after restart.
					User.setPreference("kiwi_user_id_007", "");
					User.resetUserId();
					restartFlag = true;
					resetFlag = true;
				}catch (IllegalArgumentException e) {
					msg = "Invalid argument for environment";
				}
				break;
			case PAYERTYPE:
				String payOrNot = args.remove(0);
				// Accepts exactly one character, 0 or 1, and stores it as a string preference.
				if(payOrNot.matches("[01]")){
					User.setPreference("kiwi_payer_flag_007", payOrNot);
					msg = "Payer flag changed";
				}else{
					msg = "Invalid argument for payer flag";
				}
				break;
				
			case QUESTS:
				// The argument is read with get, not removed, and stored with its original case.
				if (args.get(0).equalsIgnoreCase("on")) {
					setQuests(args.get(0));
					msg = "quests enabled.\n" + RESTART_MESSAGE;
					restartFlag = true;
				} else if (args.get(0).equalsIgnoreCase("off")) {
					setQuests(args.get(0));
					msg = "quests disabled.\n" + RESTART_MESSAGE;
					restartFlag = true;
				} else {
					msg = "Invalid Argument.\nArgument should either be \"on\" or \"off\"";
				}
				break;
				
			case SETUSER:
				String userId = args.remove(0);
				// Accepts only positive integers without leading zeros. For example, 42 passes,
				// while 042 and 0 are rejected.
				if(userId.matches("[1-9][0-9]*")){
					User.setPreference("kiwi_user_id_007", userId);
					User.resetUserId();
					msg = "User Id changed to "+userId+"\n"+RESTART_MESSAGE;
					restartFlag = true;
				}else{
					msg = "Invalid argument for user id";
				}
				break;
				
			case SQL:
				// Rebuilds the statement from all remaining tokens with a trailing space. The
				// first token then chooses the branch, matched without regard to case.
				String sql="";
				for(String s:args)
					sql+=s+" ";
				try{
				msg="";
				// The select output has a header row of column names, then one line per row, with
				// each value followed by " | ".
				if(args.get(0).equalsIgnoreCase("select")){
					GenericRawResults<String[]> queryResults = AssetHelper.getActivityDao().queryRaw(sql);
					for(String columnName:queryResults.getColumnNames())
						msg+=columnName+" | ";
					msg+="\n";
					CloseableIterator<String[]> it = queryResults.closeableIterator(); 
					while(it.hasNext()){
						String[] nextLine=it.next(); 
						for(String result:nextLine)
							msg+=result+" | ";
						msg+="\n";
					}
				}else if(args.get(0).equalsIgnoreCase("update")){
					// Runs the statement through the activity DAO's raw update. Because the change
					// touches stored data, it asks for a restart.
					int numOfRowsUpdated = AssetHelper.getActivityDao().updateRaw(sql);
					msg = numOfRowsUpdated+" row(s) updated"+"\n"+RESTART_MESSAGE;
					restartFlag = true;
				}else if(args.get(0).equalsIgnoreCase("desc")){
					sql = "select * from "+args.get(1)+" limit 1";
					GenericRawResults<String[]> queryResults = AssetHelper.getActivityDao().queryRaw(sql);
					for(String columnName:queryResults.getColumnNames()){
						msg+=columnName+" | ";
					msg+="\n";
					}
				}else{
					msg = "Unsupported sql command";
				}
				}catch(SQLException e){
					e.printStackTrace();
				}
				break;
				
			case SETCNF:
				Config cnf = new Config();
				Class claz = cnf.getClass();
				try {
					// The field name is upper-cased before lookup, so only upper-case declared
					// fields of Config can be reached.
					Field field = claz.getDeclaredField(StringUtils.toUpperCase(args.remove(0)));
					try {
						// The type is chosen by substring of the type name, checked in this order.
						// A NumberFormatException from parsing is a subclass of
						// IllegalArgumentException, so here it yields "Illegal Argument", not the
						// outer usage message.
						if(field.getType().getName().contains("int"))
						{
							field.setInt(cnf, Integer.parseInt(args.remove(0)));
							msg="Config value changed";
						}
						else if(field.getType().getName().contains("long"))
						{
							field.setLong(cnf, Long.parseLong(args.remove(0)));
							msg="Config value changed";
						}
						else if(field.getType().getName().contains("String"))
						{
							field.set(cnf, args.remove(0));
							msg="Config value changed";
						}
						else if(field.getType().getName().contains("boolean"))
						{
							field.setBoolean(cnf, Boolean.parseBoolean(args.remove(0)));
							msg="Config value changed";
						}
						else if(field.getType().getName().contains("float"))
						{
							field.setFloat(cnf, Float.parseFloat(args.remove(0)));
							msg="Config value changed";
						}
						else if(field.getType().getName().contains("double"))
						{
							field.setDouble(cnf, Double.parseDouble(args.remove(0)));
							msg="Config value changed";
						}
						else
							msg="invalid types";
					} 
					catch (IllegalArgumentException e) {
						msg = "Illegal Argument";
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						msg = "Illegal Access";
						e.printStackTrace();
					}
					
				} catch (SecurityException e) {
					msg = "Security Issues";
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					msg = "No such Field";
					e.printStackTrace();
				}
				break;
			case ASSET:
				// Both ids are required, even when the activity id is wrong.
				String assetId=args.remove(0);
				String activityId=args.remove(0);
				AssetState assetState=AssetHelper.getAssetState(assetId, activityId);
				Asset asset=null;
				// Falls back to the asset's first state only when no state matches the activity.
				// The asset object is fetched only on this path, so it stays null when the state
				// lookup succeeds.
				if(assetState==null){
					asset=AssetHelper.getAsset(assetId);
					if(asset!=null)
						assetState=asset.getFirstState();
				}
				if(assetState!=null){
					addingInventoryAssets(asset, assetState);
					msg="Added "+assetId+" to your inventory";
				}
				else
					msg="No such asset";
				break;
				
			case QUESTTIME:
				String questId=args.remove(0);
				String theTimeToBeSet=args.remove(0);
				// Maps the short code to a column name. An unknown code becomes an empty column
				// name.
				theTimeToBeSet=theTimeToBeSet.equalsIgnoreCase("ast")?"actual_start_time":theTimeToBeSet.equalsIgnoreCase("ust")?"user_start_time":
					theTimeToBeSet.equalsIgnoreCase("uet")?"user_end_time":theTimeToBeSet.equalsIgnoreCase("det")?"delta_end_time":"";
				String newTime="";
				// Every field except delta_end_time expects a month/day/year token. For 3/5/20 it
				// builds "5 " plus the first three letters of the third month name in the default
				// locale, plus " 20 ".
				if(!theTimeToBeSet.equalsIgnoreCase("delta_end_time")){
				String[] dateTimes=args.remove(0).split("/");
				newTime+=dateTimes[1]+" "+new DateFormatSymbols().getMonths()[Integer.parseInt(dateTimes[0])-1].substring(0,3)+" "+dateTimes[2]+" ";	
				}
				// Appends the remaining tokens, such as a time of day. For det with argument 2,
				// newTime becomes "2 ".
				while(!args.isEmpty()){
					newTime+=args.remove(0)+" ";
				}
				// Drops the single trailing space added by the loops above.
				newTime=newTime.substring(0, newTime.length()-1);
				// Matches quests whose id contains questId anywhere, so one call can update
				// several quests.
				String query="update quests set "+ theTimeToBeSet + "='"+newTime+"' where quest_id like '%"+questId+"%';";
				try {
					int numOfRowsUpdated = AssetHelper.getActivityDao().updateRaw(query);
					msg = numOfRowsUpdated+" changed quest time "+"\n"+RESTART_MESSAGE;
					restartFlag = true;
				} catch (SQLException e) {
					msg = "Incorrect parameters";
					e.printStackTrace();
				}
				break;
			case ACTIVATE_FEATURES:
				// Uses the ids stored earlier by setSelectedFeaturesForActivation, then closes the
				// popup and leaves msg unchanged.
				SaleSystem.forceActivateFromQAConsole(selectedFeaturesToActivate);
				stash();
				break;
			case HELP:
				// With an argument it prints that one command's usage. Without one it prints all
				// usages, each followed by a blank line.
				if(args.size()!=0){
					try {
						msg = COMMAND.valueOf(StringUtils.toUpperCase(args.remove(0))).helpMsg;
					} catch (IllegalArgumentException e) {
						msg = "Invalid Argument for help\nPlease use \"<secret word> help\"\nto see the command list";
						return;
					}
				}else{
					msg = "";
					for(COMMAND cmd:COMMAND.values()){
						msg+=cmd.helpMsg+"\n\n";
					}
				}
				break;
			case PACK_DB:
				// Only sets the static flag. Copying the database is left to whatever code reads
				// ServerConfig.COPY_DATABASE_TO_SDCARD.
				ServerConfig.COPY_DATABASE_TO_SDCARD = true;
				msg = "Values set :- \n ServerConfig.COPY_DATABASE_TO_SDCARD = true;";
				break;
			}
		}catch(IndexOutOfBoundsException e){
			// Catches a missing argument from any remove or get call above.
			msg = "Wrong Usage : Arguments missing.\nPlease use \"<secret word> help\" to see the usage";
		}catch(NumberFormatException e){
			msg = "Wrong Usage : Invalid number in arguments.\nPlease use \"<secret word> help\" to see the usage";
		}
	}
	
	/**
	 * Static cleanup that resets the user id, social profiles and town name if either flag was
	 * set, and then always clears both flags.
	 */
	public static void disposeOnFinish(){
		if(restartFlag || resetFlag){
			User.resetUserId();
			User.socialProfiles.clear();
			User.setUserTownName("Kiwi");
		}
		resetFlag = false;
		restartFlag = false;
	}
	
	/**
	 * Stores the raw on/off string under QUESTS_PREFERENCE_KEY.
	 */
	public static void setQuests(String quests) {
		User.setPreference(QUESTS_PREFERENCE_KEY, quests);
	}

	/**
	 * Adds one inventory item for the state and reports it with ADD_SALE_ASSET. When inventory is
	 * full and the asset has no inventory entry, it also grows the inventory collectable count.
	 */
	public void addingInventoryAssets(Asset asset, AssetState assetState){
		// Free inventory space, computed as the collectable capacity minus the current count.
		// Example: capacity 10 with 10 items gives 0.
		int inventoryAssetCount = User.getCollectableCount("inventorycollectable")
		- UserAsset.getInventoryAssetCount();
		// With the example above and no existing entry, the counter rises to 1.
		if(inventoryAssetCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null){
			addInventoryCount++;
		}
		
		UserAsset userAsset=new UserAsset(assetState, 0, 0);
		userAsset.addUserAssetToInventory();
		userAsset.setInventoryItem(true);
		ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true,
				null);
	
		// Skipped when the user has no inventorycollectable entry. Otherwise the capacity rises by
		// the running counter, for example 10 to 11, and the server receives the amount added and
		// the new total.
		if (addInventoryCount > 0 && User.getCollectables().containsKey(
				"inventorycollectable")) {
			int prevInventoryCollectableCount = User
					.getCollectableCount("inventorycollectable");
			int currInventoryCollectableCount = prevInventoryCollectableCount
					+ addInventoryCount;
			User.getCollectables().put("inventorycollectable",
					currInventoryCollectableCount);
			Map<String, String> logDataMap = new HashMap<String, String>();
			logDataMap
					.put("collectable_sink_category",
							JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE,
					"inventorycollectable", addInventoryCount,
					currInventoryCollectableCount, null, false, logDataMap);
		}
	}
	/**
	 * Feature and sale ids chosen for ACTIVATE_FEATURES, replaced whole by
	 * setSelectedFeaturesForActivation.
	 */
	public static List<Integer> selectedFeaturesToActivate = new ArrayList<Integer>();

	/**
	 * Stores the list as given and prints the feature name for each id into msg and the output
	 * label. Each id must resolve to a FeaturesAndSale record.
	 */
	public static void setSelectedFeaturesForActivation(List<Integer> featureAndSaleIds){
		selectedFeaturesToActivate = featureAndSaleIds;
		
		msg = "Activate \n";
		for(Integer id :featureAndSaleIds){
			FeaturesAndSale featureAndSale = AssetHelper.getFeaturesAndSale(id);
			msg = msg + featureAndSale.featureName +"\n";
		}
		outputLabel.setText(msg);
		
	}
	/**
	 * Written by the constructor's layout, the text dialog listener and setTest.
	 */
	Label cmdLabel;

	/**
	 * Called from SelectTestPopUp to prefill the command line for four commands. The text is
	 * upper-cased when executed, so the lower-case names match the constants. Other commands leave
	 * the label unchanged.
	 */
	@Override
	public void setTest(COMMAND command) {
		switch (command) {
		case HELP:
			cmdLabel.setText("simonsays help");
			break;
		case PACK_DB:
			cmdLabel.setText("simonsays pack_db");
			break;
		case TEST_PRE_PROGRAM:
			cmdLabel.setText("simonsays test_pre_program");
			break;
		case ACTIVATE_FEATURES:
			cmdLabel.setText("simonsays activate_features");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bridges the platform text dialog to a label. The dialog delivers text through the two
	 * callbacks rather than a return value.
	 */
	public static class CommandTextInputListener implements Input.TextInputListener {

		private Label label;
		public CommandTextInputListener(Label label) {
			this.label = label;
		}

		@Override
		public void input (String text) { 
			label.setText(text);
		}

		@Override
		public void canceled () {
			label.setText(CMD_DEFAULT_TEXT);
		}
	}

	/**
	 * The popup asks for no extra textures beyond those used by its layout.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
