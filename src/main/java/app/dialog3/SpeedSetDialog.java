/*
 * Dialog that offers six playback speeds as checkboxes in a two-column grid and reports the chosen
 * speed to a SpeedListener on confirm. populateOptions builds SpeedOption items from the parallel
 * SPEED_VALUES and SPEED_LABELS arrays and preselects the entry equal to the starting speed. The
 * inner SpeedAdapter holds the selected position and moves it when a checkbox is tapped. Confirm
 * reads that position back from the adapter, stores its speed and calls the listener before
 * dismissing. Cancel only dismisses.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;

import java.util.ArrayList;
import java.util.List;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;

import tracking.ClickTracker;

import resource.SkinUtils;

public class SpeedSetDialog extends BaseMvpDialog {

    private final SpeedListener listener;

    private RecyclerView recyclerView;

    private ColorFiltButton cancelButton;
    private ColorFiltButton confirmButton;

    /**
     * The starting speed is 1.0 when the two-argument constructor is used. It is overwritten with
     * the confirmed value in onConfirmClick.
     */
    private float speed;


    /**
     * The two arrays are parallel: label i is shown for value i, so they must keep the same length
     * and order.
     */
    private static final float[] SPEED_VALUES = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static final String[] SPEED_LABELS = {"0.5", "0.75", "1.0", "1.25", "1.5", "2.0"};

    private SpeedAdapter adapter;

    public SpeedSetDialog(@NonNull BaseActivity activity, SpeedListener listener) {
        this(activity, 1.0f, listener);
    }

    public SpeedSetDialog(@NonNull BaseActivity activity, float speed, SpeedListener listener) {
        super(activity);
        this.speed = speed;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_set_speed, R.layout.dialog_set_speed_port));
        ViewStyleHelper.setupDialogWindowDefault(this);

        initViews();

        bindClicks();

        populateOptions();
    }

    private void populateOptions() {
        List<SpeedOption> options = new ArrayList<>();
        String bei = SkinUtils.getString(R.string.description_bei);
        // If the starting speed matches no value, index 1 (0.75) stays selected. For example, 1.75
        // has no match, so 0.75 is preselected.
        int selectedIndex = 1;
        for (int i = 0; i < SPEED_LABELS.length; i++) {
            SpeedOption option = new SpeedOption(SPEED_LABELS[i] + bei, SPEED_VALUES[i]);
            // This is an exact float comparison. 1.0f matches index 2, and 1.1f matches nothing.
            if (speed == SPEED_VALUES[i]) {
                selectedIndex = i;
                // The adapter draws the checked state from selectedPosition, not from this flag.
                option.selected = true;
            }
            options.add(option);
        }
        adapter.setOptions(options, selectedIndex);
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void initViews() {
        TextView title = findViewById(R.id.dialog_title);
        title.setText(SkinUtils.getString(R.string.description_speed_set));
        recyclerView = findViewById(R.id.recycler_view);

        // button
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setText(SkinUtils.getString(R.string.button_q_ding));

        adapter = new SpeedAdapter();
        recyclerView.setAdapter(adapter);
        // With two columns running vertically, the six options fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            SpeedAdapter adapter = (SpeedAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                int selectedIndex = adapter.getSelectedIndex();
                // The option comes from the adapter's selectedPosition, which starts at the
                // preselected index and moves with each tap.
                SpeedOption option = adapter.getOption(selectedIndex);
                speed = option.speed;
                listener.onSpeedSelected(speed);
            }
        }
        dismiss();
    }

    private class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {
        private List<SpeedOption> options;
        /**
         * Starts at 1 and is replaced by the index passed to setOptions.
         */
        private int selectedPosition = 1;

        public SpeedOption getOption(int selectedIndex) {
            if (options == null || options.isEmpty()) {
                return null;
            }
            // Any position outside the list returns null, as does an empty or missing list.
            if (selectedIndex < 0 || selectedIndex >= options.size()) {
                return null;
            }

            return options.get(selectedIndex);
        }

        public void setOptions(List<SpeedOption> options, int selectedIndex) {
            this.options = options;
            this.selectedPosition = selectedIndex;

            // All rows are rebound, so each checkbox is redrawn against the new selectedPosition.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return options == null ? 0 : options.size();
        }

        public int getSelectedIndex() {
            return this.selectedPosition;
        }

        @Override
        public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
            holder.bind(getOption(position));
        }

        @NonNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SpeedViewHolder(parent);
        }

        class SpeedViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;

            public SpeedViewHolder(@NonNull View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_speed_option);
                checkBox.setButtonDrawable(SkinUtils.getDrawable(R.drawable.ls_bg_rb));
                checkBox.setOnClickListener(this::onItemClicked);
            }

            private void onItemClicked(View view) {
                ClickTracker.onClick(view);
                // On a move from row 2 to row 4, selectedPosition becomes 4 and row 2 is rebound,
                // so it unchecks. Row 4 is checked directly below rather than rebound.
                int myPosition = getAdapterPosition();
                if (myPosition != selectedPosition) {
                    int lastIndex = selectedPosition;
                    selectedPosition = myPosition;
                    if (lastIndex >= 0) {
                        notifyItemChanged(lastIndex);
                    }
                }

                // A CheckBox toggles itself before its click listener runs. Forcing it on keeps a
                // re-tap of the already selected row from unchecking it.
                checkBox.setChecked(true);
            }

            public void bind(SpeedOption speedOption) {
                checkBox.setText(speedOption.label);
                // A row shows as checked only when its position equals selectedPosition.
                checkBox.setChecked(selectedPosition == getAdapterPosition());
            }

            public SpeedViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_set_speed_item, parent, false));
            }
        }
    }

    public interface SpeedListener {
        void onSpeedSelected(float speed);
    }

    /**
     * A plain holder pairing a display label with its speed. selected defaults to false.
     */
    public static class SpeedOption {

        public SpeedOption(String label, float speed) {
            this(label, speed, false);
        }

        public SpeedOption(String label, float speed, boolean selected) {
            this.label = label;
            this.speed = speed;
            this.selected = selected;
        }

        public String label;

        public float speed;

        public boolean selected;
    }
}
