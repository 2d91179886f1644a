/*
 * Holds the state of the current jackpot round in one lazily created instance, which
 * JackpotNotifier fills from the server's jackpot payload. Two static fields, jackpot_status and
 * showJackpotPopup, are shared flags. JackpotUserNotifier sets them, and JackpotNotifier reads
 * showJackpotPopup to choose between the intro and reward popups.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;

public class JackpotInfo {
	private long jackpot_start_time = 0;
	private long jackpot_expiry_time = 0;
	private int jackpot_id = 0;
	private int total_jackpot = 0;
	private int total_tickets = 0;
	private String winner_user_id = "";
	private String last_winner_user_id = "";
	private String profile_pic_id = "";
	private String network_user_name = "";
	private String jackpot_resource = "";
	private String previous_jackpot_resource = "";
	private int previous_jackpot_total = 0;
	private static JackpotInfo jackpotInfo;
	/**
	 * -1 means no status has arrived yet; otherwise it holds the server's number, which
	 * JackpotUserNotifier compares with JackpotStatus.Finished.ordinal().
	 */
	public static int jackpot_status = -1;
	/**
	 * True selects the intro popup in JackpotNotifier and false the reward popup;
	 * JackpotUserNotifier also uses it to start its repeating check only once.
	 */
	public static boolean showJackpotPopup = false;

	public String getPrevious_jackpot_resource() {
		return previous_jackpot_resource;
	}

	public void setPrevious_jackpot_resource(String previous_jackpot_resource) {
		this.previous_jackpot_resource = previous_jackpot_resource;
	}

	public int getPrevious_jackpot_total() {
		return previous_jackpot_total;
	}

	public void setPrevious_jackpot_total(int previous_jackpot_total) {
		this.previous_jackpot_total = previous_jackpot_total;
	}

	public String getJackpot_resource() {
		return jackpot_resource;
	}

	public void setJackpot_resource(String jackpot_resource) {
		this.jackpot_resource = jackpot_resource;
	}

	public String getProfile_pic_id() {
		return profile_pic_id;
	}

	public void setProfile_pic_id(String profile_pic_id) {
		this.profile_pic_id = profile_pic_id;
	}

	public String getNetwork_user_name() {
		return network_user_name;
	}

	public void setNetwork_user_name(String network_user_name) {
		this.network_user_name = network_user_name;
	}

	public int getJackpot_id() {
		return jackpot_id;
	}

	public void setJackpot_id(int jackpot_id) {
		this.jackpot_id = jackpot_id;
	}

	public int getTotal_jackpot() {
		return total_jackpot;
	}

	public void setTotal_jackpot(int total_jackpot) {
		this.total_jackpot = total_jackpot;
	}

	public int getTotal_tickets() {
		return total_tickets;
	}

	public void setTotal_tickets(int totalBoughtTickets) {
		// Stores a count derived from the raw total: the second ':'-separated field of
		// jackpot_initial_reward, times 100, is subtracted, and the rest is divided by
		// jackpot_user_contribution with integer division. For example, field 5, contribution 10
		// and input 730 give (730 - 500) / 10 = 23. A parameter without ':', a non-numeric field
		// or a zero contribution throws here.
		this.total_tickets = (totalBoughtTickets - Integer.parseInt(GameParameter.jackpot_initial_reward.split(":")[1])*100)/GameParameter.jackpot_user_contribution;
	}

	/**
	 * Adds to the already derived count directly, without the conversion that setTotal_tickets
	 * applies.
	 */
	public void incrementTotal_ticketsBy(int _ticket) {
		this.total_tickets += _ticket;
	}

	public String getWinner_user_id() {
		return winner_user_id;
	}

	public void setWinner_user_id(String winner_user_id) {
		this.winner_user_id = winner_user_id;
	}

	public String getLast_winner_user_id() {
		return last_winner_user_id;
	}

	public void setLast_winner_user_id(String last_winner_user_id) {
		this.last_winner_user_id = last_winner_user_id;
	}

	public void setStart_time(long _startTime) {
		jackpot_start_time = _startTime;
	}

	public void setEnd_time(long _endTIme) {
		jackpot_expiry_time = _endTIme;
	}

	public long getStart_time() {
		return jackpot_start_time;
	}

	public long getEnd_time() {
		return jackpot_expiry_time;
	}

	private JackpotInfo() {
	}

	public static synchronized JackpotInfo getInstance() {
		// Synchronized so that concurrent first calls share one instance.
		if (jackpotInfo == null)
			jackpotInfo = new JackpotInfo();
		return jackpotInfo;
	}

	public static void disposeOnFinish() {
		// Resets only the static flags; the instance and its round data stay until the next
		// payload overwrites them.
		showJackpotPopup = false;
		jackpot_status = -1;
	}
	
	public boolean isCurrentJackpotActive(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Active over a half-open range: with start 100 and end 200, now = 100 is active and now =
		// 200 is not.
		return jackpot_start_time <= currentTime &&  jackpot_expiry_time > currentTime;
	}

}
