package app.ui.cell;

/**
 * Base of the list cells that keep their views as fields. Cells that can be selected or deleted
 * override the matching method; the others ignore both.
 */
public abstract class BaseViewHolder2 {

    public void setSelectable(boolean selectable) {
    }

    public void setDeletable(boolean deletable) {
    }
}
