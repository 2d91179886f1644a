package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

/**
 * A social tile or popup that logs in and registers the user on a network: the network's response
 * listeners tell it when the login has succeeded, when the user is registered, and when the login
 * must be tried again (a KIWI name already taken).
 */
public interface ISocialRegistration {

    void onLoginSuccess(SocialUser user);

    void onRegisterationComplete(SocialUser user);

    void retryLogin(WidgetId widgetId);

    /** Held untouchable while a first Facebook registration is on its way to the server. */
    void setTouchable(Touchable touchable);
}
