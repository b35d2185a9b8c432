/*
 * Renders one follow-up row: createView builds the views once through ListCellBuilder and tags the
 * container with this cell so list code can recover it from the view, and bind fills those views
 * from a TraceManageList.TraceDetail.
 */
package trace;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import com.quanevan.service.social.model.TraceManageList;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import resource.SkinUtils;

public class TraceDetailCell extends ImageCell {
    // **********************************************************
    // public properties

    public TextView intentionText;
    /**
     * These view fields are null until createView runs, so bind must only be called afterwards.
     */
    public TextView statusText;
    public TextView planTimeText;
    public DisguiseImageView avatarView;
    public TextView nameText;
    public TextView traceNameText;
    /**
     * Exposed so the owning list can attach a click listener and use it as the anchor of its row
     * menu.
     */
    public VerticalImageButton moreButton;

    // *****************************************************
    // 重载方法

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        builder.setMarginEnabled(false);
        // Indices 0 to 4 of this array feed, in order, the head layout, status, trace name, plan
        // time and the more button.
        final float[] textSizes = getTextSizes();

        View headView = builder.inflateView(textSizes[0], R.layout.user_head_trace);
        intentionText = (TextView) ViewStyleHelper.findView(headView, R.id.hn_intention);
        avatarView = (DisguiseImageView) ViewStyleHelper.findView(headView, R.id.hn_head);
        nameText = (TextView) ViewStyleHelper.findView(headView, R.id.hn_name_tv);
        statusText = builder.addSingleLineText(textSizes[1]);
        traceNameText = builder.addSingleLineText(textSizes[2]);
        planTimeText = builder.addTextWithLines(textSizes[3], 1);
        moreButton = builder.addSizedButton(textSizes[4], 5);

        // Tagging the container with the cell lets the list's bindCell and setCellVisible get back
        // to this object from a recycled view.
        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);

        builder.updateBackground();

        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object item, boolean selected) {
        // Items of any other type are ignored, and position and selected are not used.
        if (item instanceof TraceManageList.TraceDetail) {
            TraceManageList.TraceDetail traceDetail = (TraceManageList.TraceDetail) item;
            bind(traceDetail);
        }
    }

    public void bind(TraceManageList.TraceDetail traceDetail) {
        avatarView.setSourceUrl(traceDetail.avatar);
        nameText.setText(traceDetail.studentName);
        intentionText.setText(traceDetail.intentionLevelDesc);
        traceNameText.setText(traceDetail.traceName);
        // isSale and isMine are plain flags on the item; the list sets them just before calling
        // bind, and either one hides the trace name.
        traceNameText.setVisibility(((traceDetail.isSale)||(traceDetail.isMine)) ? View.GONE : View.VISIBLE);
        planTimeText.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0, 0, 0);
        // Null or empty plan times show "-" because TextUtils.isEmpty treats both as empty.
        planTimeText.setText(TextUtils.isEmpty(traceDetail.planTime) ? "-" : traceDetail.planTime);

        statusText.setText(traceDetail.statusDescription);
        // Calling equals on the enum's state keeps a null traceStatus from throwing; it simply
        // gets the light colour, and only a match with OVERDUE turns the status red.
        int textColor = eTraceStatus.OVERDUE.mState.equals(traceDetail.traceStatus) ?
                            R.color.ls_color_red_rule : R.color.ls_color_light;
        statusText.setTextColor(SkinUtils.getColor(textColor));
    }

    /**
     * Returns a fresh five-element array on each call, so callers may change it without affecting
     * others.
     */
    public static float[] getTextSizes() {
        float[] result;
        result = new float[]{10.5f, 8, 6f, 7f, 5f};
        return result;
    }

    public TraceDetailCell() {
        super(R.drawable.user_head);
    }
}
