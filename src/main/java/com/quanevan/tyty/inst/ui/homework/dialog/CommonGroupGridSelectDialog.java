/*
 * Bottom-sheet dialog that lists titled groups vertically, each showing its items in a
 * non-scrolling grid. A tap on a grid cell passes that item's id through the adapter's listener to
 * onGridItemSelected. That method throttles repeats and, when needPermissionCheck is set, requests
 * the permissions tied to that id. notifySelected then reports the id to the caller's listener and
 * closes the dialog. Until setSelectListener has been called, taps are ignored and the dialog
 * stays open. When a permission request is denied, nothing is reported and the dialog also stays
 * open.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonBottomSheetDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.customView.widget.NoScrollGridView;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;

import java.util.List;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.util.PermissionHelper;
import app.util2.ActionThrottle;
import resource.SkinUtils;
import tracking.ClickTracker;

// 分组网格选择底部对话框
public class CommonGroupGridSelectDialog extends CommonBottomSheetDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * When false, every selected id is reported straight away, with no permission request.
     */
    private boolean needPermissionCheck;
    /**
     * Read in initView after onCreate, so it must be non-null by then; its size decides whether an
     * adapter is attached.
     */
    private List<GroupItem> groups;
    private String title;
    /**
     * Caller-supplied receiver of the selected id; separate from the adapter's own listener, which
     * initView points at onGridItemSelected.
     */
    private OnItemSelectListener selectListener;

    public CommonGroupGridSelectDialog(BaseActivity baseActivity, List<GroupItem> groups, String title,
            boolean needPermissionCheck) {
        super(baseActivity);
        this.groups = groups;
        this.title = title;
        this.needPermissionCheck = needPermissionCheck;
    }

    // 按选择的类型申请所需权限, 授权后再回调
    private void checkPermissionsForType(int type) {
        // Ids 0 and 6 need storage; 1 needs camera and storage; 4 and 10 need audio and storage; 5
        // needs all three. For example, a tap on id 5 requests CAMERA, RECORD_AUDIO and
        // READ_EXTERNAL_STORAGE, and only a granted result leads to notifySelected(5).
        switch (type) {
            case 0:
            case 6:
                PermissionHelper.instance.requestStoragePermission(getActivity(),
                        success -> onStoragePermissionResult(type, success));
                return;
            case 1:
                PermissionHelper.instance.requestPermissions(getActivity(),
                        new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"},
                        success -> onCameraPermissionResult(type, success));
                return;
            case 4:
            case 10:
                PermissionHelper.instance.requestPermissions(getActivity(),
                        new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"},
                        success -> onAudioPermissionResult(type, success));
                return;
            case 5:
                PermissionHelper.instance.requestPermissions(getActivity(),
                        new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                                "android.permission.READ_EXTERNAL_STORAGE"},
                        success -> onCameraAudioPermissionResult(type, success));
                return;
            // Any other id needs no permission and is reported immediately, so adding an id that
            // needs one means adding a case here.
            default:
                notifySelected(type);
                return;
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.dialog_title);
        // A null or empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 添加 ItemDecoration
        recyclerView.addItemDecoration(new DefDividerItemDecoration(getContext(), SizeUtils.scaleWidth(5)));
        // With an empty list no adapter is attached, so the dialog shows only its title and close
        // button.
        if (groups.size() > 0) {
            GridSelectDialogAdapter adapter = new GridSelectDialogAdapter();
            adapter.setItems(groups);
            recyclerView.setAdapter(adapter);
            // 适配器点击事件回调
            adapter.setOnSelectListener(type -> onGridItemSelected(type));
        }
    }

    /**
     * Reached only after the throttle, listener and permission checks pass. It dismisses the
     * dialog even if the listener has since been cleared.
     */
    private void notifySelected(int type) {
        if (selectListener != null) {
            selectListener.onSelected(type);
        }
        dismiss();
    }

    public void onGridItemSelected(int type) {
        // The throttle key is the id as text, so repeated taps on one id are filtered while
        // different ids are tracked apart.
        if (ActionThrottle.isRepeated(String.valueOf(type))) {
            return;
        }
        // Returning here skips both the permission request and the dismissal.
        if (selectListener == null) {
            return;
        }
        if (needPermissionCheck) {
            checkPermissionsForType(type);
        } else {
            notifySelected(type);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // The dialog is registered only on the close button, but the id check keeps other views
        // from closing it.
        if (v.getId() == R.id.dialog_close_btn) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look up views in that
        // content.
        setContentView(R.layout.frag_common_group_grid_select_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }

    /**
     * Like the three handlers below, this reports the id only on grant; a denial leaves the dialog
     * open with no callback.
     */
    private void onCameraPermissionResult(int type, boolean success) {
        if (success) {
            notifySelected(type);
        }
    }

    private void onStoragePermissionResult(int type, boolean success) {
        if (success) {
            notifySelected(type);
        }
    }

    private void onCameraAudioPermissionResult(int type, boolean success) {
        if (success) {
            notifySelected(type);
        }
    }

    private void onAudioPermissionResult(int type, boolean success) {
        if (success) {
            notifySelected(type);
        }
    }

    /**
     * Must be called before the user taps an item; with no listener set, onGridItemSelected drops
     * the tap.
     */
    public void setSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    public interface OnItemSelectListener {

        void onSelected(int type);

    }

    /**
     * One grid cell; id is the value passed to onSelected and switched on in
     * checkPermissionsForType, iconId is set through SkinUtils, and label is the cell text.
     */
    public static class GridItem {

        public int id;
        public int iconId;
        public String label;

        public GridItem(int id, int iconId, String label) {
            this.id = id;
            this.iconId = iconId;
            this.label = label;
        }

    }

    /**
     * Row adapter that binds one GroupItem per row into a header and an inner grid, forwarding
     * inner taps to its own listener.
     */
    public static class GridSelectDialogAdapter<T extends GroupItem> extends BaseRecyclerAdapter<T, GridSelectDialogAdapter<T>.GridViewHolder> {

        private OnItemSelectListener selectListener;

        @NonNull
        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frag_common_group_grid_select_dialog_item, parent, false);
            return new GridViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
            // Holders from this adapter are never reused for other positions, so each keeps the
            // inner grid adapter it built.
            holder.setIsRecyclable(false);
            holder.bindGroup(getItem(position));
        }

        public void setOnSelectListener(OnItemSelectListener listener) {
            selectListener = listener;
        }

        class GridViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private NoScrollGridView gridView;

            public GridViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_group_item_title);
                gridView = itemView.findViewById(R.id.grid_view);
            }

            public void bindGroup(T group) {
                titleText.setText(group.title);
                // The first bind creates the grid adapter; later binds on the same holder swap its
                // items and refresh it.
                GroupGridAdapter gridAdapter = (GroupGridAdapter) gridView.getAdapter();
                if (gridAdapter == null) {
                    gridAdapter = new GroupGridAdapter(group.items);
                    gridView.setAdapter(gridAdapter);
                } else {
                    gridAdapter.setItems(group.items);
                }
                // The click listener is reset on every bind so that taps resolve against the group
                // just bound.
                gridView.setOnItemClickListener((parent, view, position, id) -> onInnerItemClick(group, parent, view, position, id));
            }

            private void onInnerItemClick(T group, AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.trackItemClick(parent, view, position, id);
                if (selectListener != null) {
                    // position indexes the group's own item list; in a group with ids [1, 5], a
                    // tap on the second cell reports 5.
                    selectListener.onSelected(group.items.get(position).id);
                }
            }

            /**
             * Grid adapter for one group's items; getCount and getView require a non-null list.
             */
            public class GroupGridAdapter extends BaseAdapter {

                private List<GridItem> items;

                public GroupGridAdapter(List<GridItem> items) {
                    this.items = items;
                }

                public void setItems(List<GridItem> items) {
                    this.items = items;
                    notifyDataSetChanged();
                }

                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // Returns the position, not GridItem.id; the id reaches the listener only
                    // through onInnerItemClick.
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    GridItemHolder holder;
                    // A new cell is inflated and its views cached in a tag holder; a recycled cell
                    // gets its holder back from the tag.
                    if (convertView == null) {
                        holder = new GridItemHolder();
                        convertView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.frag_common_grid_select_dialog_item, parent, false);
                        holder.icon = convertView.findViewById(R.id.dialog_item_icon);
                        holder.label = convertView.findViewById(R.id.dialog_item_text);
                        convertView.setTag(holder);
                    } else {
                        holder = (GridItemHolder) convertView.getTag();
                    }
                    GridItem item = items.get(position);
                    holder.label.setText(item.label);
                    SkinUtils.setImageResource(holder.icon, item.iconId);
                    return convertView;
                }

                class GridItemHolder {

                    ImageView icon;
                    TextView label;

                }

            }

        }

    }

    /**
     * One titled section of the dialog; items becomes the grid contents and must be non-null when
     * the row is bound.
     */
    public static class GroupItem {

        public List<GridItem> items;
        public String title;

        public GroupItem(List<GridItem> items, String title) {
            this.items = items;
            this.title = title;
        }

    }

}
