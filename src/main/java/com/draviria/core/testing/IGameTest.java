package com.draviria.core.testing;

/**
 * What a CoreTest asks of the application under test that it cannot do through the UI: typing
 * text, restarting the app and clearing its data.
 */
public interface IGameTest {

	void inputText(String text);

	void restartAUT();

	void clearData();
}
