/*
 * The selection flag starts false and is changed only through setSelected; getItemType reads the
 * wrapped contents, so contents must be non-null by then.
 */
package scenario;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.ai.model.SScenario;

/**
 * Selectable wrapper around a scenario content item
 */
public class SelectableScenario implements MultiItemEntity {
    public SScenario.SContents contents;
    private boolean selected = false;

    public SelectableScenario(SScenario.SContents contents) {
        this.contents = contents;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return contents.getItemType();
    }
}
