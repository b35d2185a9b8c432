/*
 * Shows a list of ChoiceItems in a grid of spanCount columns, lets the user mark one, and reports
 * it to a ChoiceListener. Callers set the items and an optional preselection through the setters.
 * A row tap stores its item as selectedItem and redraws every row, and the right button passes
 * selectedItem to the listener and dismisses. Rows are matched to the selection by name, not by
 * object.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

/**
 * 单选对话框
 */
public class SingleChoiceDialog extends CommonDialog {
    private RecyclerView.Adapter<ChoiceViewHolder> adapter;
    private final String title;
    private final int spanCount;
    private final ChoiceListener listener;
    private List<ChoiceItem> items;
    private ChoiceItem selectedItem;

    public SingleChoiceDialog(BaseActivity activity, String title, int spanCount, ChoiceListener listener) {
        super(activity);
        this.title = title;
        this.spanCount = spanCount;
        this.listener = listener;
    }

    /**
     * Confirm reports whatever is selected, which is null if no row was tapped and none was
     * preset.
     */
    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onChoice(this, selectedItem);
        }
        dismiss();
    }

    /**
     * Cancel reports null to the listener only when the title equals the
     * R.string.description_xzjsr text; for any other title the listener is not called.
     */
    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        if (SkinUtils.getString(R.string.description_xzjsr).equals(title)) {
            listener.onChoice(this, null);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_single_type);
        setTitleText(title);
        // The header close control is hidden, so the two buttons are the only exits.
        setCloseVisible(false);
        initAdapter();

        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
    }

    private void initAdapter() {
        adapter = new RecyclerView.Adapter<ChoiceViewHolder>() {
            @Override
            public void onBindViewHolder(ChoiceViewHolder holder, int position) {
                final ChoiceItem item = items.get(position);
                holder.nameView.setText(item.name);
                // The radio image is set only for items with a name. With no selectedItem, every
                // row shows as unselected.
                if (!TextUtils.isEmpty(item.name)) {
                    SkinUtils.setImageResource(holder.radioView,
                            selectedItem != null && item.name.equals(selectedItem.name) ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
                }

                // The click listener captures this row's item. select stores it on the dialog, and
                // notifyDataSetChanged redraws all rows so the old choice loses its mark.
                holder.container.setOnClickListener(v -> select(item, v));
            }

            @Override
            public int getItemCount() {
                // items may be null, which shows an empty grid. setItems does not notify the
                // adapter, so a list given after the grid has drawn shows only on the next
                // refresh, such as after a row tap.
                return items == null ? 0 : items.size();
            }

            @Override
            public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_selected, null));
            }

            private void select(ChoiceItem item, View v) {
                ClickTracker.onClick(v);
                SingleChoiceDialog.this.selectedItem = item;
                notifyDataSetChanged();
            }
        };
    }

    public void setItems(List<ChoiceItem> items) {
        this.items = items;
    }

    /**
     * Preselects a row; any item with an equal name is drawn as chosen, even a different object.
     */
    public void setSelectedItem(ChoiceItem item) {
        this.selectedItem = item;
    }

    public interface ChoiceListener {
        void onChoice(SingleChoiceDialog dialog, ChoiceItem result);
    }

    /**
     * Drawing and matching read only name.
     */
    public static class ChoiceItem {
        public String id;
        public String name;

        public ChoiceItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Looks up the container, name and radio views once per inflated row.
     */
    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView nameView;
        public ImageView radioView;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            radioView = (ImageView) itemView.findViewById(R.id.iv_radio);
        }
    }

}
