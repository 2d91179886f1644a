package com.draviria.animaltown.ui.common;

/**
 * The owner of a GenericConfirmationPopup: told which of the two buttons the user pressed.
 */
public interface IGenericConfirmationPopup {

	void onConfirm();

	void onCancel();
}
