/*
 * Maps a row of more_games, which lists another game with a name, a description, an install link
 * and a display order, and decides whether the entry applies to the current game id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.MultiplePlatformGamesHelper;

@DatabaseTable(tableName = "more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {

	@DatabaseField(id = true, columnName = "more_game_id")
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "install_link")
	private String installLink;
	@DatabaseField(columnName = "suffix_install_link")
	private String suffixInstallLink;
	@DatabaseField(columnName = "display_order")
	private int displayOrder;
	
	/**
	 * Attaches the DAO at construction so that the instance methods inherited from BaseDaoEnabled
	 * have a DAO to work with on objects that ORMLite creates.
	 */
	public MoreGame() {
		this.setDao(AssetHelper.getMoreGameDao());
	}
	
	/**
	 * Appends the suffix when one is stored; for example, link "a" with suffix "b" gives "ab".
	 * Otherwise the link is returned unchanged.
	 */
	public String getGameUri() {
		if(this.suffixInstallLink != null){
			return this.installLink + this.suffixInstallLink;
		}
		return this.installLink;
	}

	/**
	 * Reads game_id from data/buildenv.properties on the first call and caches it in
	 * Config.GAME_ID. When an id is found it is parsed with Integer.parseInt, so non-numeric text
	 * throws NumberFormatException. When no id is found, the one-argument check is used instead.
	 */
	public boolean isValidGame() {
		if (Config.GAME_ID == null) {
			BuildEnvHelper buildHelper = new BuildEnvHelper("data/buildenv.properties");
			Config.GAME_ID = buildHelper.getProperty("game_id");
		}
		if (Config.GAME_ID != null) {
			if (!MultiplePlatformGamesHelper.isValidGameId(this.id, Integer.parseInt(Config.GAME_ID))){
				return false;
			}
		} else if (!MultiplePlatformGamesHelper.isValidGameId(this.id)){
			return false;
		}
		return true;
	}

	public int getGameDisplayOrder() {
		return this.displayOrder;
	}
}
