package com.quanevan.tyty.inst.ui.intention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.galrodex.FilterOption;

/**
 * The options of a filter popup's drop-down list; a tap hands the option's key, extra value and
 * label to the listener.
 */
public class AdapterIntentionPopList extends RecyclerView.Adapter<ViewHolderIntentionPopList> {

    /** Told the option the user picked. */
    public interface ItemListener {
        void onItemSelected(String key, String extra, String label);
    }

    /** The same listener under the names the popups use. */
    public interface OnItemSelectListener extends ItemListener {
    }

    public interface OnPopItemSelectListener extends ItemListener {
    }

    public interface OnSourceSelectListener extends ItemListener {
    }

    private final Context context;
    private ItemListener listener;
    private final List<FilterOption> options = new ArrayList<>();

    public AdapterIntentionPopList(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /** Shows options in place of the current ones. */
    public void setData(List<FilterOption> options) {
        this.options.clear();
        if (options != null) {
            this.options.addAll(options);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderIntentionPopList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderIntentionPopList(LayoutInflater.from(context).inflate(R.layout.item_intention_pop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderIntentionPopList holder, int position) {
        holder.bind(options.get(position), (key, extra, label) -> {
            if (listener != null) {
                listener.onItemSelected(key, extra, label);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
