/*
 * Lets the user pick one remark group from a list, or create a new group, and reports the outcome
 * through OnGroupMoveListener. Tapping a row sets isPullDown on every group so only the tapped one
 * is marked, and stores that group in selectedRemark. Confirm hands the stored group to
 * onGroupSelected and closes, or shows a toast while nothing is picked. The add-group text opens
 * an EditTextDialog whose input goes to the remark service with this dialog's comment type, and on
 * success onGroupCreated is called and the dialog closes. The list passed in is the same object
 * the adapter reads, so its isPullDown flags change in place.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.remark.RemarkCategoryArgu;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import app.helper.SoundEffects;
import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class MoveRemarkGroupDialog extends CommonDialog {

    private RecyclerView groupList;
    /**
     * A null list shows no rows. Each entry's isPullDown flag doubles as its selection mark.
     */
    private List<SRecommendRemark> remarkGroups;
    /**
     * Only used to tag groups created from this dialog.
     */
    private eCommentType commentType;
    private AutoRelativeLayout addGroupLayout;
    private ColorFilterTextView addGroupText;
    /**
     * Null until a row is tapped; confirm is refused while it stays null.
     */
    private SRecommendRemark selectedRemark;
    /**
     * Called without a null check, so it must be non-null.
     */
    private OnGroupMoveListener listener;

    public MoveRemarkGroupDialog(BaseActivity activity, List<SRecommendRemark> remarkGroups, eCommentType commentType, OnGroupMoveListener listener) {
        super(activity);

        this.remarkGroups = remarkGroups;
        this.commentType = commentType;
        this.listener = listener;
    }

    /**
     * Finds its views with findViewById, so it can run only after inflateContent in onCreate; it
     * also assigns addGroupText, which initAddGroupButton then uses.
     */
    private void initGroupList() {
        addGroupLayout = (AutoRelativeLayout) findViewById(R.id.rlAddRemarkGroup);
        addGroupText = (ColorFilterTextView) findViewById(R.id.cftvAddRemarkGroup);
        groupList = (RecyclerView) findViewById(R.id.rvRemarkGroupList);
        groupList.setAdapter(new RecyclerView.Adapter<RemarkGroupViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull RemarkGroupViewHolder holder, final int position) {
                RemarkGroupViewHolder.bindRemark(holder, remarkGroups.get(position));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);

                        SoundEffects soundEffects = AppBootstrap.soundManager;
                        if (soundEffects != null) {
                            soundEffects.playClick();
                        }

                        // only the tapped group stays marked as selected
                        for (int i = 0; i < remarkGroups.size(); i++) {
                            // Groups are matched by categoryId, not by position: for ids "a", "b",
                            // "c", tapping row 1 leaves only "b" marked, and any entries sharing
                            // the tapped id, including two null ids, are all marked.
                            if (TextUtils.equals(remarkGroups.get(i).categoryId, remarkGroups.get(position).categoryId)) {
                                remarkGroups.get(i).isPullDown = true;
                            } else {
                                remarkGroups.get(i).isPullDown = false;
                            }
                        }
                        // Rebinds every row so each select icon follows its new isPullDown value,
                        // and each row's click listener is set again with its current position.
                        notifyDataSetChanged();
                        selectedRemark = remarkGroups.get(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The only null check on the list; bind and click code read it directly and run
                // only when this count is above zero.
                return remarkGroups == null ? 0 : remarkGroups.size();
            }

            @NonNull
            @Override
            public RemarkGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_move_remark_group, parent, false);
                return new RemarkGroupViewHolder(itemView);
            }
        });
        groupList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private static class RemarkGroupViewHolder extends RecyclerView.ViewHolder {

        private AutoRelativeLayout titleLayout;
        private ImageView selectIcon;
        private TextView nameView;
        private TextView sizeView;

        public RemarkGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            titleLayout = (AutoRelativeLayout) itemView.findViewById(R.id.llRemarkGroupTitle);
            selectIcon = (ImageView) itemView.findViewById(R.id.ivRemarkSelect);
            nameView = (TextView) itemView.findViewById(R.id.tvGroupName);
            sizeView = (TextView) itemView.findViewById(R.id.tvGroupSize);
        }

        /**
         * Shows the name, the total in parentheses (a total of 5 shows "(5)"), and the selected or
         * unselected square icon chosen by isPullDown.
         */
        private void updateViews(SRecommendRemark remark) {
            nameView.setText(remark.getCategoryName());
            sizeView.setText("(" + remark.total + ")");
            SkinUtils.setImageResource(selectIcon, remark.isPullDown ? R.drawable.icon_square_select : R.drawable.icon_square_unselect);
        }

        /**
         * Entry point the adapter uses to fill a holder with the group at its position.
         */
        static void bindRemark(RemarkGroupViewHolder holder, SRecommendRemark remark) {
            holder.updateViews(remark);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_move_remark_group);
        setTitleText(SkinUtils.getString(R.string.description_place_select_move_group));
        setCloseVisible(false);
        // Must run before initAddGroupButton, which sets a listener on a view that initGroupList
        // looks up.
        initGroupList();
        initAddGroupButton();
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (selectedRemark == null) {
                    ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_place_select_move_group));
                    return;
                }
                // Only the chosen group is handed over; this dialog moves nothing itself.
                listener.onGroupSelected(selectedRemark);
                dismiss();
            }
        });
    }

    private void initAddGroupButton() {
        addGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Opens a separate input dialog; on its confirm the entered name goes to
                // requestCreateGroup.
                new EditTextDialog(getActivity(), SkinUtils.getString(R.string.button_add_remark_group), "", SkinUtils.getString(R.string.description_add_group_place), SkinUtils.getString(R.string.description_add_group_place), 8,
                        new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String inputString) {
                                requestCreateGroup(inputString);
                            }
                        }).show();
            }
        });
    }

    private void requestCreateGroup(String groupName) {
        // The name is sent unchanged, tagged with this dialog's comment type.
        RemarkCategoryArgu categoryArgu = new RemarkCategoryArgu(groupName, commentType);
        ServiceRegistry.remarkService.addRemarkCategory(categoryArgu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                String errorMessage = SkinUtils.getString(R.string.description_t_jia);
                // handleErrorWithMessage judges the response and exception, with errorMessage as
                // its message; only when it returns true is the listener told and this dialog
                // closed, otherwise the dialog stays open.
                if (ErrorHandler.handleErrorWithMessage(getActivity(), serviceResponse, e, errorMessage)) {
                    listener.onGroupCreated();
                    dismiss();
                }
            }
        });
    }

    @Override
    public int getBottomMargin() {
        return 16;
    }

    @Override
    protected boolean hasCustomWidth() {
        return true;
    }

    /**
     * onGroupSelected gets the group picked when confirm is pressed, never null; onGroupCreated
     * comes after the service accepts a new group, just before the dialog closes.
     */
    public interface OnGroupMoveListener {

        void onGroupSelected(SRecommendRemark remarkGroup);

        void onGroupCreated();

    }
}
