package com.draviria.social.data;

/**
 * A visit to the user's town that the server holds as pending acknowledgement; it comes with the
 * user data and no member of it is read by the game.
 */
public class TownVisit {
}
