/*
 * Shows one trace's details in a popup and lets the user delete it, cancel it with a reason, or
 * hand it off for completion. Each public constructor inflates the layout and binds views through
 * the four-argument constructor. It then stores its inputs, requests the detail from workService
 * and wires the action buttons. onDetailLoaded fills the texts and chooses which sections and
 * buttons show from the list item's status; the picture URLs it collects feed both the grid
 * adapter and the full-screen viewer. Delete and cancel set the shared changed flag on success and
 * dismiss, and the dismiss listener passes that flag to OnChangedListener.
 */
package trace;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.STraceDetail;
import com.quanevan.service.social.model.TraceDetailResponse;
import com.quanevan.service.social.model.TraceManageList;
import com.quanevan.service.user.eStage;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.listener.RemarkEditDialog;

/**
 * Detail popup for one trace. It loads the trace detail once, then shows either cancel/complete
 * actions for an open trace or the result fields for a closed one. It reports through
 * OnChangedListener on every dismiss whether a delete or cancel request succeeded.
 */
public class TraceDetailPopup extends PopupWindow {

    private BaseActivity activity;
    /**
     * List item whose id drives every request and whose traceStatus, not the loaded detail,
     * decides which layout state is shown.
     */
    private SIntendTraceList.SIntendTrace trace;
    /**
     * At most one of intendUser and user is set, depending on the constructor used. When both are
     * null, the user line comes from the loaded detail and tapping it can open the intention
     * detail screen.
     */
    private SIntendUser intendUser;
    private SUser user;

    private TextView userInfo;
    private TextView tracer;
    private TextView traceState;
    private TextView planTime;
    private TextView completeTime;
    private TextView traceWay;
    private TextView cancelReason;
    private TextView traceContent;
    private TextView cancelButton;
    private TextView completeButton;
    private ImageView deleteIcon;

    private View infoLayout;
    private View completeLayout;
    private View wayLayout;
    private View cancelLayout;
    private View imageLayout;
    private View contentLayout;

    /**
     * Picture URLs from the loaded detail. ImageAdapter reads this list for the grid and
     * openImages reads it for the viewer; it is filled once, on load.
     */
    private final List<String> pictures = new ArrayList<>();
    private ImageAdapter adapter;

    private OnChangedListener listener;
    /**
     * Set to true only when a delete or cancel request succeeds, so a plain close, a failed
     * request or "complete" reports false.
     */
    private boolean changed;

    public interface OnChangedListener {
        void onChanged(boolean changed);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public TraceDetailPopup(BaseActivity activity, SIntendTraceList.SIntendTrace trace, SIntendUser intendUser) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_trace_detail, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.trace = trace;
        this.intendUser = intendUser;

        // loadDetail must run after trace is assigned because it reads trace.id; the views it
        // fills already exist from the delegated constructor.
        loadDetail();
        bindClickListeners();
    }

    public TraceDetailPopup(BaseActivity activity, SIntendTraceList.SIntendTrace trace, SUser user) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_trace_detail, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.trace = trace;
        this.user = user;

        loadDetail();
        bindClickListeners();
    }

    public TraceDetailPopup(BaseActivity activity, TraceManageList.TraceDetail trace) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_trace_detail, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        // The manage-list item is converted to the same trace type the other constructors take, so
        // the rest of the class handles one shape; intendUser and user stay null here.
        this.trace = trace.toTraceInfo();

        loadDetail();
        bindClickListeners();
    }

    /**
     * The three public constructors delegate here, so views are bound before any of them calls
     * loadDetail or bindClickListeners.
     */
    public TraceDetailPopup(View contentView, int width, int height,
                            boolean focusable) {
        super(contentView, width, height, focusable);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        userInfo = (TextView) contentView.findViewById(R.id.tv_user_info);
        tracer = (TextView) contentView.findViewById(R.id.tv_tracer);
        traceState = (TextView) contentView.findViewById(R.id.tv_trace_state);
        cancelReason = (TextView) contentView.findViewById(R.id.tv_cancel_reason);
        planTime = (TextView) contentView.findViewById(R.id.tv_plan_time);
        completeTime = (TextView) contentView.findViewById(R.id.tv_complete_time);
        traceWay = contentView.findViewById(R.id.tv_trace_way);
        traceContent = contentView.findViewById(R.id.tv_trace_content);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        completeButton = contentView.findViewById(R.id.tv_complete);
        deleteIcon = contentView.findViewById(R.id.iv_delete);
        RecyclerView rvImages = contentView.findViewById(R.id.rv_images);

        infoLayout = contentView.findViewById(R.id.info_layout);
        completeLayout = contentView.findViewById(R.id.complete_layout);
        wayLayout = contentView.findViewById(R.id.way_layout);
        cancelLayout = contentView.findViewById(R.id.cancel_layout);
        imageLayout = contentView.findViewById(R.id.image_layout);
        contentLayout = contentView.findViewById(R.id.content_layout);

        // Grid of three picture tiles per row, all backed by the pictures list.
        rvImages.setAdapter(adapter = new ImageAdapter());
        rvImages.setLayoutManager(new GridLayoutManager(activity, 3));
        rvImages.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(20)));

        // Every dismiss, whichever path closes the popup, reports the current changed flag through
        // notifyListener.
        setOnDismissListener(this::notifyListener);
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this::showCancelDialog);
        completeButton.setOnClickListener(this::onCompleteClick);
        deleteIcon.setOnClickListener(this::onDeleteClick);
    }

    /**
     * Asks for confirmation first; only the confirm button leads to the delete request.
     */
    private void onDeleteClick(View view) {
        ClickTracker.onClick(view);
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(SkinUtils.getString(R.string.description_delete_follow_tip_title))
                .setMessageGravity(Gravity.CENTER)
                .setSubMessageText(SkinUtils.getString(R.string.description_delete_follow_tip_content))
                .setSubMessageGravity(Gravity.CENTER)
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view1 -> onDeleteConfirmed(dialog, view1))
                .show();
    }

    /**
     * Closes the confirm dialog, then asks workService to delete the plan by trace id; the result
     * is handled in onDeleteDone.
     */
    private void onDeleteConfirmed(MessageDialog dialog, View view) {
        dialog.dismiss();
        ServiceRegistry.workService.deletePlan(trace.id, (response, ex) -> {
            onDeleteDone(response, ex);
        });
    }

    /**
     * On failure the error is shown and the popup stays open. On success the popup closes.
     */
    private void onDeleteDone(ServiceResponse response, Exception ex) {
        // handleErrorAndShow returning false means the request failed and the error was shown, so
        // only a success reaches the flag below.
        if (!ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.button_s_chu), false)) {
            return;
        }
        // changed must be set before dismiss, because dismiss triggers notifyListener, which reads
        // it.
        changed = true;
        dismiss();
    }

    private void loadDetail() {
        // With a null trace nothing is requested and the popup keeps its layout defaults.
        if (trace == null) {
            return;
        }
        ServiceRegistry.workService.getPlanInfo(trace.id, (response, ex) -> onDetailLoaded(response, ex));
    }

    private void onDetailLoaded(TraceDetailResponse response, Exception ex) {
        if (ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.description_gjxq), false)) {
            STraceDetail data = response.data;
            // A successful response without data leaves every view as inflated.
            if(data == null) {
                return;
            }
            // The user line prefers intendUser, then user, then the detail's own fields, each as
            // name and phone separated by three spaces.
            if (intendUser != null) {
                userInfo.setText(intendUser.studentName + "   " + intendUser.phone);
            }else if (user != null) {
                userInfo.setText(user.nickname + "   " + user.mobile);
            } else {
                String info = data.studentName + "   " + data.mobile;
                userInfo.setText(info);
            }
            tracer.setText(data.tracer);
            traceState.setText(data.traceDesc);
            planTime.setText(data.planTime);
            // Plan time turns red only when the list item's status is overdue.
            planTime.setTextColor(SkinUtils.getColor(isOverdue(trace) ? R.color.ls_color_red_rule : R.color.ls_color_light));
            // For a booking-audition stage the content is assembled from parts. For example,
            // courseName "Piano", subjects ["A","B"] and content "note" give "Piano\n", then the
            // subject label followed by "A  B  \n", then the remark label followed by "note".
            // Empty parts are skipped.
            if (eStage.bookingAudition.toString().equals(data.traceStage)) {
                StringBuilder content = new StringBuilder();
                if (!TextUtils.isEmpty(data.courseName)) {
                    content.append(data.courseName).append("\n");
                }
                if (data.subjectList != null && !data.subjectList.isEmpty()) {
                    content.append(SkinUtils.getString(R.string.description_stxk_sub));
                    for (String sub : data.subjectList) {
                        content.append(sub).append("  ");
                    }
                    content.append("\n");
                }
                if (!TextUtils.isEmpty(data.content)) {
                    content.append(SkinUtils.getString(R.string.description_stbz_sub)).append(data.content);
                }
                traceContent.setText(content.toString());
            } else {
                traceContent.setText(data.content);
            }

            // The tap handler needs the loaded detail, so it is bound here rather than in
            // bindClickListeners.
            infoLayout.setOnClickListener(view -> onInfoClick(data, view));

            // Open traces: hide the result sections and offer cancel / complete actions
            if (isOverdueOrHanging(trace)) {
                completeLayout.setVisibility(View.GONE);
                wayLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                // When isRegular is positive, only the cancel button shows, restyled as the main
                // button. Otherwise both buttons show only when isDelete is 0.
                if (data.isRegular > 0) {
                    completeButton.setVisibility(View.GONE);
                    cancelButton.setBackground(SkinUtils.getDrawable(R.drawable.theme_round_rect_bg));
                    cancelButton.setTextColor(SkinUtils.getColor(R.color.white));
                    cancelButton.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(data.isDelete == 0 ? View.VISIBLE : View.GONE);
                    completeButton.setVisibility(data.isDelete == 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                // For closed traces, a cancelled one shows just the cancel reason. Any other
                // closed status shows completion time, way, pictures and content. The delete icon
                // is hidden in both cases.
                completeLayout.setVisibility(isCancelled(trace) ? View.GONE : View.VISIBLE);
                wayLayout.setVisibility(isCancelled(trace) ? View.GONE : View.VISIBLE);
                imageLayout.setVisibility(isCancelled(trace) ? View.GONE : View.VISIBLE);
                contentLayout.setVisibility(isCancelled(trace) ? View.GONE : View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                completeTime.setText(data.tmComplete);
                traceWay.setText(data.traceModeDesc);
                if (data.pictureList != null) {
                    // Pictures are appended, not replaced; loadDetail runs only from the
                    // constructors, so the list holds a single load.
                    this.pictures.addAll(data.pictureList);
                    adapter.notifyDataSetChanged();
                }

                cancelReason.setText(data.cancelContent);
                cancelLayout.setVisibility(isCancelled(trace) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void onInfoClick(STraceDetail data, View view) {
        ClickTracker.onClick(view);
        // A positive isDelete shows a notice instead of navigating, and the popup stays open.
        if (data.isDelete > 0) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                    .setMessage(SkinUtils.getString(R.string.description_stu_delete_tip))
                    .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                    .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view1 -> dismissDialog(dialog, view1))
                    .show();
        } else if (intendUser == null && user == null) {
            IntentionDetailActivity.startWithUserIdAndSubview(activity, data.intendedStudentId, 1);
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Confirm handler for the deleted-student notice; it only closes the dialog.
     */
    private static void dismissDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Collects a cancel reason in a remark dialog; the entered text becomes the reason sent with
     * cancelTrace.
     */
    private void showCancelDialog(View view) {
        ClickTracker.onClick(view);
        RemarkEditDialog dialog = new RemarkEditDialog(activity);
        dialog.setHintText(SkinUtils.getString(R.string.description_input_placeholder_qtxqxyy));
        dialog.setRequirement(true, SkinUtils.getString(R.string.message_cancel_reason_empty));
        dialog.setListener((view1, userInput) -> {
            onCancelConfirmed(dialog, view1, userInput);
        });
        dialog.show();
        dialog.setTitle(SkinUtils.getString(R.string.pull_down_title_qxgj));
        dialog.hideCount();
    }

    private void onCancelConfirmed(RemarkEditDialog dialog, View view, String userInput) {
        dialog.dismiss();
        // Sends the trace id together with the typed reason; onCancelDone handles the result.
        ServiceRegistry.workService.cancelTrace(trace.id, userInput, (response, ex) -> {
            onCancelDone(response, ex);
        });
    }

    private void onCancelDone(ServiceResponse response, Exception ex) {
        if (!ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.pull_down_title_qxgj), false)) {
            return;
        }
        // As with delete, the flag is set before dismiss so the listener sees true.
        changed = true;
        dismiss();
    }

    /**
     * Completion is not performed here: the popup closes with changed still false, and the trace
     * is posted on the app event bus with code 96 for a subscriber to handle.
     */
    private void onCompleteClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
        AppBootstrap.appRuntime.eventBus.post(96, trace);
    }

    /**
     * Compares against the list item's status string. mState.equals(null) is false, so a trace
     * with no status counts as neither open nor cancelled, and onDetailLoaded shows the result
     * sections for it.
     */
    private boolean isCancelled(SIntendTraceList.SIntendTrace trace) {
        return eTraceStatus.CANCEL.mState.equals(trace.traceStatus);
    }

    private boolean isOverdue(SIntendTraceList.SIntendTrace trace) {
        return eTraceStatus.OVERDUE.mState.equals(trace.traceStatus);
    }

    private boolean isOverdueOrHanging(SIntendTraceList.SIntendTrace trace) {
        // Overdue and hanging are the two open states that get the cancel and complete actions.
        return isOverdue(trace) || eTraceStatus.HANGING.mState.equals(trace.traceStatus);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        RoundImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_trace);
        }
    }

    /**
     * Adapter over the enclosing popup's pictures list; the list changes only in onDetailLoaded,
     * which calls notifyDataSetChanged.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace_detail_image, null);
            return new ImageViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            AppBootstrap.contentObserver.displayImage(pictures.get(position), holder.image);
            // The position captured at bind time is the index passed to the viewer.
            holder.image.setOnClickListener(view -> onImageClick(position, view));
        }

        private void onImageClick(int position, View view) {
            ClickTracker.onClick(view);
            openImages(activity, position);
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }

    /**
     * Builds a viewer list from every picture, each typed PagePhoto, and opens it at the tapped
     * index. For example, tapping the second tile opens position 1 of the full list.
     */
    public void openImages(BaseActivity activity, int position) {
        CustomAttachesActivity.MaterialList customerMaterialList = new CustomAttachesActivity.MaterialList();
        for (String url : pictures) {
            CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
            item.url = url;
            item.fileType = eFileType.PagePhoto;
            customerMaterialList.addItem(item);
        }
        CustomAttachesActivity.launch(activity, position, customerMaterialList, TraceDetailPopup::onAttachResult);
    }

    private static void onAttachResult(int resultCode, Intent data) {
    }

    private void notifyListener() {
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onChanged(changed);
        }
    }
}
