/*
 * Lists commands together with the number of arguments each one expects, which getArgsLength
 * returns.
 */
package com.draviria.core.testing;

public enum ServerCommand {

    GETTEXTFORWIDGETID(1),
    CLEARALLPOPUPS(0),
    REFRESHCACHE(1),
    CLEARALLDEBRIS(0),
    MODIFYDB(1),
    DBSECURITYOFF(0),
    ZOOMIN(0),
    ZOOMOUT(0),
    CHANGECONFIGVALUE(3);

    private int argsLength;

    ServerCommand(int length) {
        this.argsLength = length;
    }

    public int getArgsLength() {
        return this.argsLength;
    }
}
