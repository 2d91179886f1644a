/*
 * Click listener that maps registered actors to widget id names. A click on a registered actor
 * resolves its name through the main game into an IWidgetId, points that id at the clicked actor
 * and reports it, then runs the base click handling with the listener detached. Clicks on actors
 * that are not registered go straight to the base handling.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Utility;

public class UICreatorContainerListener extends BaseClickListener
{
    /**
     * Created on the first setWidgetId; registering the same actor again replaces its name.
     */
    private ObjectMap<Actor, String> widgetIdMap;


    public UICreatorContainerListener(IClickListener listener){
        super(listener);
    }
    public void setWidgetId(Actor actor, String widgetIdName){
        if(widgetIdMap==null){
            widgetIdMap=new ObjectMap<Actor, String>(1);
        }
        widgetIdMap.put(actor,widgetIdName);
    }
    @Override
    public void clicked(InputEvent event, float x, float y)
    {
        if(listener!=null && widgetIdMap!=null){
            Actor listenerActor=event.getListenerActor();
            String widgetIdName=widgetIdMap.get(listenerActor);
            if(widgetIdName!= null){
                // The result is used without a null check, so every registered name must be known
                // to the main game.
                IWidgetId widgetId = Utility.getMainGame().getWidgetId(widgetIdName);
                widgetId.setActor(event.getListenerActor());
                clicked(widgetId);
                // detach the listener so the base handling does not notify it a second time
                IClickListener l=listener;
                listener=null;
                super.clicked(event, x, y);
                listener=l;
                return;
            }
        }
        super.clicked(event, x, y);
    }
}
