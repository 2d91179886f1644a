/*
 * Supplies the back button's label text and the action run on click.
 */
package com.draviria.animaltown.ui;

public interface BackButtonHandler {

    String getText();

    void onBackPressed();

}
