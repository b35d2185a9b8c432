/*
 * Draws one row of an intention-student table: createView lays out fixed-width columns with
 * ListCellBuilder and keeps their views in public fields, and bind fills those views from an
 * SIntentionStudent. The twoLineMode flag is fixed at construction and chooses the trace column:
 * either tracer name above trace time in topText and bottomText, or trace time alone in
 * traceTimeText. Only the views for the chosen mode are created, so createView and bindStudent
 * must follow the same flag.
 */
package app.galrodex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;
import app.helper.ViewStyleHelper;

public class IntentionStudentHolder extends ImageCell {

    public TextView nameText;
    public CheckBox checkBox;
    public TextView cityText;
    public ImageView genderIcon;
    public VerticalImageButton actionButton;
    public TextView createTimeText;
    public TextView intentionText;
    public DisguiseImageView headImage;
    private boolean twoLineMode;
    public TextView traceTypeText;
    public TextView subjectText;
    public TextView traceTimeText;
    public TextView topText;
    public TextView bottomText;

    public IntentionStudentHolder(boolean twoLineMode) {
        super(R.drawable.user_head);
        this.twoLineMode = twoLineMode;
    }

    /**
     * Relative widths, indexed by column. createView reads index 6 for the trace column in
     * two-line mode and index 7 otherwise. A new array is built on each call.
     */
    public static int[] getColumnWidths() {
        return new int[]{2, 10, 3, 6, 6, 5, 5, 6, 4};
    }

    /**
     * Compares the trace type string with four IntentUtils constants. Any other value gets black
     * text.
     */
    private void setTraceColor(String traceType) {
        int type;
        if (TextUtils.equals(IntentUtils.traceTypeComplete, traceType)) {
            type = SkinUtils.getColor(R.color.ls_trace_complete);
        } else if (TextUtils.equals(IntentUtils.traceTypeBlue, traceType)) {
            type = SkinUtils.getColor(R.color.ls_color_trace_blue);
        } else if (TextUtils.equals(IntentUtils.traceTypeRed, traceType)) {
            type = SkinUtils.getColor(R.color.ls_color_trace_red);
        } else if (TextUtils.equals(IntentUtils.traceTypeOrange, traceType)) {
            type = SkinUtils.getColor(R.color.ls_color_trace_orange);
        } else {
            type = SkinUtils.getColor(R.color.ls_color_black);
        }
        traceTypeText.setTextColor(type);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        builder.setMarginEnabled(false);
        // The name column is one inflated layout that holds the checkbox, intention label, avatar,
        // name and gender icon.
        View nameLayout = builder.inflateView(getColumnWidths()[1], R.layout.user_head_name_gender);
        checkBox = (CheckBox) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_checkbox);
        intentionText = (TextView) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_intention);
        headImage = (DisguiseImageView) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_head);
        nameText = (TextView) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_name_tv);
        genderIcon = (ImageView) ViewStyleHelper.findViewOf(nameLayout, R.id.hn_gender);
        cityText = builder.addTextWithLines(getColumnWidths()[2], 2);
        subjectText = builder.addSingleLineText(getColumnWidths()[3]);
        traceTypeText = builder.addSingleLineText(getColumnWidths()[4]);
        createTimeText = builder.addTextWithLines(getColumnWidths()[5], 2);
        if (twoLineMode) {
            View traceLayout = builder.inflateView(getColumnWidths()[6], R.layout.two_line);
            topText = (TextView) ViewStyleHelper.findViewOf(traceLayout, R.id.tvTop);
            bottomText = (TextView) ViewStyleHelper.findViewOf(traceLayout, R.id.tvBottom);
        } else {
            traceTimeText = builder.addTextWithLines(getColumnWidths()[7], 2);
        }
        actionButton = builder.addSizedButton(getColumnWidths()[8], 5);
        // The tag lets code that holds only the row view get back to this holder.
        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);
        builder.updateBackground();
        // The subject column is hidden under isQiPei, though bindStudent still fills it.
        subjectText.setVisibility(AppBootstrap.isQiPei() ? View.GONE : View.VISIBLE);
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        // Data of any other type is ignored, so a recycled row would keep its previous content.
        if (data instanceof SIntentionStudent) {
            bindStudent((SIntentionStudent) data);
        }
    }

    public void bindStudent(SIntentionStudent data) {

        intentionText.setText(data.intentionLevelDesc);
        cityText.setText(TextUtils.isEmpty(data.city) ? "-" : data.city);
        headImage.setSourceUrl(data.avatar);
        checkBox.setChecked(data.isSelected);
        nameText.setText(data.studentName);
        // Gender 1 shows the male icon; every other value, including 0, shows the female icon.
        SkinUtils.setImageResource(genderIcon, data.gender == 1 ? R.drawable.btn_male_icon : R.drawable.btn_female_icon);
        traceTypeText.setText(data.traceTypeDesc);
        setTraceColor(String.valueOf(data.traceType));
        // The tracer name appears only in two-line mode. An empty city, tracer name or subject
        // each shows "-".
        String tracerName = TextUtils.isEmpty(data.tracerName) ? "-" : data.tracerName;

        if (twoLineMode) {
            topText.setText(tracerName);
            bottomText.setText(DateUtils.dateTimeFormatter.formatTime(data.traceTime));
        } else {
            traceTimeText.setText(DateUtils.dateTimeFormatter.formatTime(data.traceTime));
        }
        createTimeText.setText(DateUtils.dateTimeFormatter.formatTime(data.tmCreate));
        String subject = TextUtils.isEmpty(data.getIntentionSubjectStr()) ? "-" : data.getIntentionSubjectStr();
        subjectText.setText(subject);
    }

}
