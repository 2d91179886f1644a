/*
 * A placeholder cell of fixed size, UIProperties.TEN on each side, tinted gray when debug is on
 * and hidden when it is off.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.enums.UIProperties;

public class EmptyCellActor extends Container
{
    private boolean debug=false;
    public EmptyCellActor(boolean debug){
        super(UIProperties.TEN.getValue(),UIProperties.TEN.getValue());
        debug(debug);
    }

    public EmptyCellActor(){
        this(false);
    }

    /**
     * Only the off branch touches visibility, so a later debug(true) tints the cell but leaves it
     * hidden.
     */
    public void debug(boolean debug){
        this.debug=debug;
        if(debug){
            setColor(Color.GRAY);
        }else{
            setVisible(false);
        }
    }
}
