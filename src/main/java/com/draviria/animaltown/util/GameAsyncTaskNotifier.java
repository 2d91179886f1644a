package com.draviria.animaltown.util;

/**
 * Receiver of the result of a background request of the game (as ServerApi.getLatestMessages
 * takes one).
 */
public interface GameAsyncTaskNotifier {
}
