/*
 * Five direction constants; IProgressBar.getBeginDirection uses one as the side its bar fills
 * from.
 */
package com.draviria.core.utility.enums;

public enum Direction {
    UP, DOWN, LEFT, RIGHT, VERTICAL
}
