/*
 * Gives Cell implementations a setSelectable that does nothing.
 */
package app.ui.cell;

import ui.cell.Cell;

/**
 * cell可选全选切换的默认实现
 */
public abstract class ToggleAdapter implements Cell {
    @Override
    public void setSelectable(boolean selectable) {
        //方法实现为空
    }
}
