/*
 * Declares an empty Dice type with no fields or methods.
 */
package com.draviria.animaltown.snl;

public class Dice {
}
