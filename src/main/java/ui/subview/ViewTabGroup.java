/*
 * Keeps a group of views in which a click selects one and deselects the rest, reporting each
 * change by position and title. Each added view gets this group as its click listener and a
 * boolean tag under R.id.selected_view. On a click, onClick marks the clicked view selected and
 * the others not. The clicked view's tag decides whether the unselect callbacks are sent.
 */
package ui.subview;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.R;
import tracking.ClickTracker;

import java.util.ArrayList;

/**
 * 管理一组View
 */
public class ViewTabGroup implements View.OnClickListener {

    private ArrayList<ViewEntry> items = new ArrayList<>();
    private int textColorA;
    private int textColorB;
    private int backgroundA;
    private int backgroundB;
    private SelectionListener selectionListener;

    /**
     * Tag key under which each view stores whether clicks on it send onItemUnselected.
     */
    private final int selectedTagKey = R.id.selected_view;

    public void addItem(View item, String title) {
        addItemWithTag(item, title, true);
    }

    /**
     * filterVisibility is stored on the view itself and is read only when that view is the one
     * clicked.
     */
    public void addItemWithTag(View item, String title, boolean filterVisibility) {
        ViewEntry entry = new ViewEntry();
        entry.textColorA = textColorA;
        entry.backgroundA = textColorB;

        entry.textColorB = backgroundA;
        entry.backgroundB = backgroundB;

        entry.view = item;
        entry.view.setTag(selectedTagKey, filterVisibility);
        entry.view.setOnClickListener(this);
        entry.key = title;
        items.add(entry);
    }

    private static class ViewEntry {
        View view;
        int textColorA;
        int textColorB;
        int backgroundA;
        int backgroundB;

        String key;
    }

    /**
     * A click on a view outside the group deselects every item and, unless that view carries a
     * false tag, reports each one as unselected.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        for(ViewEntry item: items) {
            if(item.view.equals(v)) {
                item.view.setSelected(true);
                if(selectionListener != null) {
                    selectionListener.onItemSelected(items.indexOf(item), item.key);
                }
            } else {
                item.view.setSelected(false);
                boolean notify = true;
                // The tag is read from the clicked view v, not from the item. A click on a view
                // added with false suppresses onItemUnselected for all the others, and views
                // without the tag count as true.
                if(v.getTag(selectedTagKey) != null)
                {
                    notify = (boolean)v.getTag(selectedTagKey);
                }
                if(selectionListener != null && notify) {
                    selectionListener.onItemUnselected(items.indexOf(item), item.key);
                }
            }
        }
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void selectAt(int index) {
        if(index < 0 || index >= items.size()) {
            return;
        }
        onClick(items.get(index).view);
    }

    /**
     * Returns the first item whose title equals the given one, with null matching a null title; -1
     * if none matches.
     */
    public int indexOfItem(String title) {
        for (int i = 0; i<items.size(); i++) {
            if(TextUtils.equals(items.get(i).key, title)) {
                return i;
            }
        }
        return -1;
    }

    public View findItemView(String title) {
        View result = null;
        for (int i =0; i<items.size(); i++) {
            ViewEntry item = items.get(i);
            if(TextUtils.equals(item.key, title)) {
                result = item.view;
                break;
            }
        }
        return result;
    }

    public int getItemCount() {
        return  this.items.size();
    }

    /**
     * Forgets the items only; the views keep this group as their click listener and keep their
     * tags.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onItemSelected(int position, String title);
        void onItemUnselected(int position, String title);
    }


}
