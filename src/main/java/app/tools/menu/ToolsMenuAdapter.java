/*
 * Abstract base that gives an empty body to each ToolsMenuHelper.Callback method it lists. A
 * subclass can then override only the menu events it reacts to, and the rest are ignored.
 */
package app.tools.menu;

import com.quanevan.tyty.inst.ui.opw.items.ToolsMenuHelper;

public abstract class ToolsMenuAdapter implements ToolsMenuHelper.Callback {

    @Override
    public void onAttach() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onExpandChanged(boolean expanded) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onSelectedChanged(boolean selected) {
    }
}
