/*
 * Shows a dialog listing the groups of a course argument and lets a user who can manage classes
 * remove the course from one group at a time. The dialog and its adapter both hold the same List
 * that info.groups refers to. A removal therefore changes the list in place, and the title count
 * and rows follow it. A delete tap goes from the view holder through ClassItemListener to
 * removeClass, which shows a loading indicator and calls the service. On success the row is
 * dropped, a toast appears, and the dialog closes once no rows remain. Every dismiss reports
 * through ClassListCallback whether any removal succeeded.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCallback;

import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;

public class ClassListDialog extends CommonDialog {

    private BaseActivity activity;
    private final String sourceId;
    private final ClassListCallback callback;
    /**
     * Set to true after the first successful removal and never reset. It is passed to onDismissed,
     * so the caller learns whether at least one group was removed.
     */
    private boolean removed;

    private RecyclerView recyclerView;
    private ClassListAdapter adapter;

    /**
     * The same list object as info.groups and the adapter's items. It may be null, which gives
     * zero rows and a title without a count.
     */
    private final List<SGroupInfo> groups;

    /**
     * info must be non-null because info.groups is read directly. The list is stored, not copied.
     */
    public ClassListDialog(BaseActivity activity, SCourseArgu info, String sourceId, ClassListCallback callback) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.groups = info.groups;
        this.sourceId = sourceId;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be inflated before initViews, because findViewById for the recycler
        // view runs against this layout.
        inflateContent(R.layout.dialog_class_list);

        initViews();
        bindAdapter();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ClassListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        updateTitle();

        // Users without class-management rights get no title button. ClassViewHolder hides each
        // row's delete view on the same check.
        if (!AppBootstrap.userSession.canManageClasses()) {
            return;
        }

        setImgButtonIcon(SkinUtils.getString(R.string.title_jrbj), 0, (v) -> onTitleButtonClick(v));
    }

    /**
     * dismiss runs first, so the callback sees onDismissed(removed) before onClose.
     */
    private void onTitleButtonClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
        callback.onClose();
    }

    private void updateTitle() {
        String titleStr = SkinUtils.getString(R.string.description_szbj);
        // With 3 groups, the formatted count string is appended in full-width parentheses. A null
        // or empty list leaves the plain title.
        if (groups != null && groups.size() > 0) {
            titleStr += String.format("（%s）", SkinUtils.formatString(R.string.description_pricing_standard_count, groups.size()));
        }

        setTitleText(titleStr);
    }

    private void bindAdapter() {
        adapter.setItems(groups, new ClassItemListener() {
            @Override
            public void onItemClick(int position, SGroupInfo sGroupInfo) {
                // A tap with a null group or an empty sourceId sends no request.
                if (sGroupInfo != null && !TextUtils.isEmpty(sourceId)) {
                    removeClass(sGroupInfo.id, sourceId, position);
                }
            }
        });
    }

    private void removeClass(String groupId, String courseId, int position) {
        // The loading indicator shown here is dismissed at the start of onRemoveResult.
        getActivity().showLoadingOnUi();
        ServiceRegistry.bannerService.removeFromGroup(groupId, courseId, AppBootstrap.appRuntime.quitClassReason,
                new LoadingCallback<>(getActivity(), (response, error) -> onRemoveResult(position, response, error)));
    }

    private void onRemoveResult(int position, ServiceResponse sResult, Exception e) {
        getActivity().dismissLoading();

        // The list changes only when ResponseChecker.handleError returns true. Otherwise nothing
        // else happens here.
        if (ResponseChecker.handleError(activity, sResult, e)) {
            // This guards against a stale or unbound position, such as -1 from getAdapterPosition.
            // Without it, remove would throw.
            if (groups != null && !groups.isEmpty() && position >= 0 && position < groups.size()) {
                groups.remove(position);
                adapter.notifyItemRemoved(position);
            }

            // The count is recomputed from the shrunken list. For example, 2 groups become 1; at 0
            // the count suffix disappears.
            updateTitle();

            removed = true;

            ToastUtils.showToastFor(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_remove_user_from_class_success), Toast.LENGTH_SHORT);
            // Removing the last row closes the dialog, which in turn reports onDismissed(true).
            if (adapter.getItemCount() < 1) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismissed(removed);
        }
    }


    public interface ClassItemListener {
        void onItemClick(int position, SGroupInfo sGroupInfo);
    }

    /**
     * The adapter reads the shared list directly, so notifyItemRemoved stays in step with removals
     * made on groups.
     */
    private class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {
        private List<SGroupInfo> items;
        private ClassItemListener itemListener;

        public void setItems(List<SGroupInfo> items, ClassItemListener itemListener) {
            this.items = items;
            this.notifyDataSetChanged();
            this.itemListener = itemListener;
        }

        @NonNull
        @Override
        public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ClassViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ClassViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        class ClassViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView checkView;
            private TextView deleteView;

            public ClassViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_class_list_item, parent, false));
            }

            public ClassViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.dialog_class_name);
                checkView = itemView.findViewById(R.id.dialog_check_class);
                deleteView = itemView.findViewById(R.id.dialog_delete_class);

                // Visibility is fixed once, when the holder is created, not on each bind.
                deleteView.setVisibility(AppBootstrap.userSession.canManageClasses() ? View.VISIBLE : View.GONE);
            }

            public void bind(SGroupInfo sGroupInfo) {
                nameView.setText(sGroupInfo.title);
                // The listener is reset on every bind, so a recycled holder deletes the item it
                // now shows.
                deleteView.setOnClickListener(v -> onDeleteClick(sGroupInfo, v));
            }

            private void onDeleteClick(SGroupInfo sGroupInfo, View v) {
                ClickTracker.onClick(v);
                if (itemListener != null) {
                    // getAdapterPosition is read at click time. After earlier removals shift the
                    // rows, the index still matches groups.
                    itemListener.onItemClick(getAdapterPosition(), sGroupInfo);
                }
            }
        }

    }

    /**
     * onClose comes only from the title button. onDismissed comes from every dismiss, including
     * the automatic one after the last removal.
     */
    public interface ClassListCallback {
        // 点击了标题栏按钮
        void onClose();

        // 是否删除了班级
        void onDismissed(boolean removed);
    }
}
