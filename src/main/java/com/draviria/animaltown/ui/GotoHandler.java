/*
 * Callback contract: consume takes a goto action string and returns a boolean.
 */
package com.draviria.animaltown.ui;

public interface GotoHandler {
    boolean consume(String gotoAction);
}
