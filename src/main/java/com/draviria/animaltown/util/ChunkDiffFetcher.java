/*
 * Pulls server data in row ranges, one request at a time, and applies each response to the game
 * database. makeChunkDiffCall requests rows from counter to counter plus chunkSize and advances
 * counter. onGameServerResponse stores the result as the user data wrapper, applies it, and
 * requests the next range until counter reaches endRow. The shared instance from get() holds the
 * counter, so initialize must run before the first call when the default range is not wanted.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

public class ChunkDiffFetcher implements GameServerNotifier {
    int startRow = 0;
    int chunkSize = 100;
    int endRow = 14700;

    /**
     * Also resets counter to startRow, so a new pass begins at startRow.
     */
    public void initialize(int startRow, int endRow, int chunkSize) {
        this.startRow = startRow;
        this.endRow = endRow;
        this.chunkSize = chunkSize;
        counter = startRow;
    }

    int counter = 0;
    public static ChunkDiffFetcher diffFetcher;

    public static ChunkDiffFetcher get() {
        if (diffFetcher == null) {
            diffFetcher = new ChunkDiffFetcher();
        }
        return diffFetcher;
    }

    /**
     * counter moves on as soon as the request is sent, so the response handler compares the next
     * start row with endRow. Example: with the defaults, the first call asks for 0 to 100 and
     * counter becomes 100; the call made at 14600 leaves counter at 14700, and no further call
     * follows.
     */
    public void makeChunkDiffCall() {
        ServerApi.makeChunkDiffCall(counter, counter+chunkSize, this);
        counter = counter + chunkSize;
    }
    @Override
    public void onGameServerResponse(GameResponse response) {
        User.userDataWrapper = (UserDataWrapper) response.jsonObject;
        updateUserWrapperData();
        if (counter < endRow) {
            makeChunkDiffCall();
        } else {
            // After the last range, the database copy to the SD card runs only on a QA server;
            // with the flag set on any other server this throws.
            if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
                if (ServerConfig.isQA()) {
                    Utility.copyGameDBToSDCard();
                } else {
                    throw new RuntimeException("Copying database from non QA server");
                }
            }
        }
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        // The url is used unchanged.
        return url;
    }

    /**
     * Nothing is retried, so fetching stops and counter stays at the next start row.
     */
    @Override
    public void onGameServerRequestFailure() {

    }

    /**
     * Returns false and changes nothing when the wrapper is null.
     */
    private boolean updateUserWrapperData() {
        // Apply the fetched chunk to the game database
        if (User.userDataWrapper != null) {
            User.userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
            MarketVersion.updateMarketVersion(User.userDataWrapper.version);
            performDbSanity();
            return true;
        }
        return false;
    }

    /**
     * Checks the database by reading a level object. An IllegalStateException is rethrown wrapped
     * in a RuntimeException, and any other exception goes to the device app's corruption handler.
     */
    public void performDbSanity() {
        try {
            AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IllegalStateException) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } else {
                KiwiGame.deviceApp.onDbCorruption(e);
            }
        }
    }
}
