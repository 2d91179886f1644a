/*
 * Implements the game's network monitor by keeping the current connection error in static KiwiGame
 * fields and driving the connection error popup from them. Reporting an error records its type,
 * may ask the device layer to reconnect, queues popup work through CustomRunnable and pauses
 * server sync. Clearing it resets the type to NO_ERROR and queues the popup's removal. The queued
 * code reads KiwiGame.connectionErrorType when it runs, so the most recently recorded type decides
 * what the popup shows.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

public class NetworkMonitorImpl implements NetworkMonitor {
	@Override
	public void blockOnConnectionError(final ConnectionErrorType connectionErrorType) {
		// Yields the thread for as long as the game state is GAME_INIT_START_DONE; nothing below
		// runs until the state has moved on.
		while(KiwiGame.GState.GAME_INIT_START_DONE.equals(KiwiGame.gState)){
			Thread.yield();
		}
		KiwiGame.connectionErrorType = connectionErrorType;
		KiwiGame.connectionErrorTypeForBI = connectionErrorType.toString();
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null){
			// A new error ends any retry in progress, which lets the queued code below re-enable
			// the popup's main button.
			KiwiGame.uiStage.connectionErrorPopup.setRetrying(false);
		}
		if(connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE){
			Gdx.app.debug("NO SERVER CONNECTION ", "Server not connected");
		}else if(connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
			Gdx.app.debug("NO SERVER CONNECTION ", "Server improper response");
		}else if(connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION){
			Gdx.app.debug("NO SERVER CONNECTION ", "Multi device connection to same Current User");
		}else {
			Gdx.app.debug("NO NETWORK", "Network not connected");
		}
		// Every type except SERVER_IMPROPER_RESPONSE triggers a device-level reconnect attempt.
		if(connectionErrorType != ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
			KiwiGame.deviceApp.retryNetworkConnection();
		}
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.uiStage != null) {
					// Only one popup is kept: it is created if absent, switched to the new type if
					// the type changed, or, for the same type with no retry running, has its main
					// button re-enabled.
					if (KiwiGame.uiStage.connectionErrorPopup == null) {
						KiwiGame.uiStage.connectionErrorPopup = new ConnectionErrorPopup(KiwiGame.connectionErrorType);
						PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.connectionErrorPopup);
					}
					else if(!KiwiGame.uiStage.connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType)){
						KiwiGame.uiStage.connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
					}
					else if(!KiwiGame.uiStage.connectionErrorPopup.isRetrying()){
						KiwiGame.uiStage.connectionErrorPopup.enableMainButton();
					}
				}
				// An error raised before data has finished loading marks the load as not
				// error-free.
				if(!KiwiGame.dataLoaded)
					KiwiGame.isNetworkErrorFreeLoad = false;
			}
		});

		if (KiwiGame.serverSyncManager != null) {
			KiwiGame.serverSyncManager.pause();
		}
	}

	@Override
	public void hideConnectionErrorPopup() {
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null){
			KiwiGame.uiStage.connectionErrorPopup.setRetrying(false);
		}
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				// The popup is stashed and its reference cleared, so the next error builds a fresh
				// one through the create branch in blockOnConnectionError.
				if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null) {
					KiwiGame.uiStage.connectionErrorPopup.stash(true);
					if(KiwiGame.uiStage.activeModeHud != null){
						KiwiGame.uiStage.activeModeHud.slideUp();
					}
					KiwiGame.uiStage.connectionErrorPopup = null;
				}
			}
		});
	}

	@Override
	public boolean isConnectionError() {
		return !ConnectionErrorType.NO_ERROR.equals(KiwiGame.connectionErrorType);
	}

    @Override
    public boolean isNetworkConnected() {
        return KiwiGame.deviceApp.isNetworkConnected();
    }
}
