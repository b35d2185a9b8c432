/*
 * Holds one row's position and root view, and finds views under that root.
 */
package ui.paging;

import android.view.View;

public class ListItemHolder {
    private int position;
    private View rootView;

    public ListItemHolder(int position) {
        this.position = position;
    }

    /**
     * setView must run first, because the lookup goes through rootView. The result is cast to
     * whatever type the caller expects.
     */
    public <TYPE> TYPE findView(int id) {
        return (TYPE) rootView.findViewById(id);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Header holders pass their layout id as the position.
     */
    public int getLayoutId() {
        return position;
    }

    public View getView() {
        return rootView;
    }

    public void setView(View view) {
        rootView = view;
    }
}
