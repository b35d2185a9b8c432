/*
 * Builds and fills one row of the trace list. createView lays out seven columns with
 * ListCellBuilder, taking each width from getItemSizes in the same order, and keeps the created
 * views in the public fields. bind passes only TraceManageList.TraceDetail models on to
 * bindDetail. bindDetail then writes every column: it colours the status, picks a time prefix from
 * the status, and shows either the joined course names or the trace name.
 */
package trace;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.TraceManageList;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

public class TraceDetailViewHolder extends ImageCell {

    public TextView traceNameView;
    public TextView stageView;
    public TextView timeView;
    public TextView createTimeView;
    public TextView statusView;
    public DisguiseImageView avatarView;
    public TextView nameView;
    public TextView intentionView;
    public VerticalImageButton actionButton;

    /**
     * Widths in the order createView uses them: avatar block, trace or course name, stage, trace
     * time, creation time, status and action button. Index 0 is 10.5 and index 6 is 4.5. A fresh
     * array is built on each call, so no caller can alter the widths another caller sees.
     */
    public static float[] getItemSizes() {
        return new float[]{10.5f, 7, 8, 9, 9, 6, 4.5f};
    }

    public TraceDetailViewHolder() {
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parentView) {
        ListCellBuilder builder = new ListCellBuilder(parentView.getContext());

        builder.setMarginEnabled(false);

        //头像
        View avatarContainer = builder.inflateView(getItemSizes()[0], R.layout.user_head_trace);
        // The avatar block comes from its own layout, so its intention, avatar and name views are
        // looked up inside that container rather than made by the builder.
        intentionView = ViewStyleHelper.findViewOf(avatarContainer, R.id.hn_intention);
        avatarView = ViewStyleHelper.findViewOf(avatarContainer, R.id.hn_head);
        nameView = ViewStyleHelper.findViewOf(avatarContainer, R.id.hn_name_tv);

        //课程名字
        traceNameView = builder.addSingleLineText(getItemSizes()[1]);

        //跟进阶段
        stageView = builder.addSingleLineText(getItemSizes()[2]);

        //时间
        timeView = builder.addTextWithLines(getItemSizes()[3], 2);

        //创建时间
        createTimeView = builder.addTextWithLines(getItemSizes()[4], 2);

        //跟进状态
        statusView = builder.addSingleLineText(getItemSizes()[5]);

        //操作项
        actionButton = builder.addSizedButton(getItemSizes()[6], 5);
        // Tagging the row container with this holder lets code that only holds the row view reach
        // these fields.
        builder.getContainer().setTag(this);

        builder.getContainer().setPadding(0, 0, 0, 0);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object modelObj, boolean isSelected) {

        // Any other model type leaves the views exactly as the previous binding left them;
        // position and isSelected are not used.
        if (modelObj instanceof TraceManageList.TraceDetail) {
            TraceManageList.TraceDetail detail = (TraceManageList.TraceDetail) modelObj;
            bindDetail(detail);
        }
    }

    public void bindDetail(TraceManageList.TraceDetail detail) {
            avatarView.setSourceUrl(detail.avatar);
            nameView.setText(detail.studentName);
            intentionView.setText(detail.intentionLevelDesc);
            // Paddings are set again on every bind. The 20 goes through dimenScaler.scaleX before
            // it is used as the right padding.
            statusView.setPadding(0, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
            statusView.setText(detail.statusDescription);

            // Overdue rows get the red rule colour, completed rows the completion colour, and
            // every other status the light colour.
            if (eTraceStatus.OVERDUE.mState.equals(detail.traceStatus)) {
                statusView.setTextColor(SkinUtils.getColor(R.color.ls_color_red_rule));
            } else if (eTraceStatus.COMPLETED.mState.equals(detail.traceStatus)) {
                statusView.setTextColor(SkinUtils.getColor(R.color.ls_trace_complete));
            } else {
                statusView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }

            String prefix;
            // Pending or overdue rows get the jhsj prefix and cancelled rows the qxsj prefix.
            // Every other status, completed included, gets the wcsj prefix.
            if (isPendingOrOverdue(detail)) {
                prefix = SkinUtils.getString(R.string.description_jhsj_sub);
            } else if (isCancelled(detail)) {
                prefix = SkinUtils.getString(R.string.description_qxsj_sub);
            } else {
                prefix = SkinUtils.getString(R.string.description_wcsj_sub);
            }
            String finalTime;
            // A missing time shows a bare "-" with no prefix. Otherwise the prefix and the time
            // sit on two lines, which fits the two-line timeView; for example, an overdue row
            // shows the jhsj text above its time.
            if (TextUtils.isEmpty(detail.traceTime)) {
                finalTime = "-";
            } else {
                finalTime = prefix + "\n" + detail.traceTime;
            }
            timeView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(15), 0, 0, 0);
            timeView.setText(finalTime);

            createTimeView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(15), 0, 0, 0);
            createTimeView.setText(detail.tmCreate);

            // The user's own rows get a scaled left indent of 20; all other rows get none.
            stageView.setPadding(detail.isMine ? AppBootstrap.appRuntime.dimenScaler.scaleX(20) : 0, 0, 0, 0);
            // This call keeps the left padding set on the line above.
            stageView.setPadding(stageView.getPaddingLeft(), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(15), 0);

            stageView.setText(detail.traceStageDesc);

            // A sale row with a null course list shows "-", as an empty list does.
            if (detail.isSale) {
                StringBuilder courseBuilder = new StringBuilder();
                // The slash goes only between names, so courses named A, B and C read "A/B/C".
                for (int courseIdx = 0; detail.courses != null && courseIdx < detail.courses.size(); courseIdx++) {
                    courseBuilder.append(detail.courses.get(courseIdx).courseName);
                    if (courseIdx < detail.courses.size() - 1) {
                        courseBuilder.append("/");
                    }
                }
                String courses = !courseBuilder.toString().isEmpty() ? courseBuilder.toString() : "-";
                traceNameView.setText(courses);
            } else {
                traceNameView.setText(detail.traceName);
            }
            // Only the user's own non-sale rows hide this column. GONE also drops its width from
            // the row.
            traceNameView.setVisibility(detail.isMine && !detail.isSale ? View.GONE : View.VISIBLE);
    }

    private boolean isCancelled(TraceManageList.TraceDetail detail) {
        return eTraceStatus.CANCEL.mState.equals(detail.traceStatus);
    }

    /**
     * HANGING and OVERDUE both count here, so both statuses share one time prefix.
     */
    private boolean isPendingOrOverdue(TraceManageList.TraceDetail detail) {
        return eTraceStatus.HANGING.mState.equals(detail.traceStatus) ||
                eTraceStatus.OVERDUE.mState.equals(detail.traceStatus);
    }
}
