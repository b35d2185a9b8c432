/*
 * A callback that receives a new x and y position as integers.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public interface PositionListener {
    void onPositionChanged(int x, int y);
}
