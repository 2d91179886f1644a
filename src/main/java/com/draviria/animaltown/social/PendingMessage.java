/*
 * Wraps an AggMsg as a pending social request whose sender is always the default neighbor, built
 * anew on each call from Config's id and the default name.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.visit.AggMsg;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

public class PendingMessage implements PendingSocialRequest{
	AggMsg msg;
	
	public PendingMessage(AggMsg msg){
		this.msg = msg;
	}
	
	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", UiText.DEFAULT_USER_NAME.getText(), "panda");
	}

	/**
	 * Accepting or declining does nothing.
	 */
	@Override
	public void complete(boolean accept) {
	}

	@Override
	public void completeExtra(boolean accept) {
	}
	
	public AggMsg getAggMsg(){
		return msg;
	}
}
