package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AvatarAdapterBase {

    private LayoutInflater inflater;
    private List<String> items;



    private boolean groupMode = false;


    public AvatarAdapterBase(Context context, List<String> items, boolean groupMode) {
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.items = items;
        this.groupMode = groupMode;
    }


    // Subclasses provide the item count.
    public int getCount() {
        throw null;
    }

    // Subclasses provide the item views.
    public View getView(final int position, View v, ViewGroup parent) {
        throw null;
    }

    // The names the scroll view's adapters use for the two above.

    public int getItemCount() {
        return getCount();
    }

    public View createItemView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
