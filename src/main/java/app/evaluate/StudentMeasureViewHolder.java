/*
 * Builds and fills one list row for a student: a two-line name, the mobile number, a status cell
 * holding a user-type label and a validity label, and an image action button. createView44 lays
 * out the four columns with ListCellBuilder and stores the holder as the container's tag. bindUser
 * fills the texts, and bindValidity chooses the validity text and color from the activation flag
 * and end date.
 */
package app.evaluate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import app.helper.NickNameDisplay;

import resource.SkinUtils;

public class StudentMeasureViewHolder extends ImageCell {

    public TextView nameText;
    public TextView mobileText;
    public TextView statusText;
    public TextView validateText;
    public VerticalImageButton actionButton;

    public StudentMeasureViewHolder() {
        super(R.drawable.ls_book_default);
    }

    /**
     * Column weights in the order name, mobile, status, action, matching the indexes createView44
     * reads; each call returns a new array.
     */
    public static float[] getWidths() {
        float[] widths = {
                5,
                4,
                4,
                4,
        };
        return widths;
    }

    public static View createView44(LayoutInflater inflater, ViewGroup parent) {

        ListCellBuilder builder = new ListCellBuilder(parent.getContext(), false);

        StudentMeasureViewHolder holder = new StudentMeasureViewHolder();
        holder.nameText = builder.addTextWithLines(getWidths()[0], 2);
        holder.mobileText = builder.addSingleLineText(getWidths()[1]);

        View statusView = builder.inflateView(getWidths()[2], R.layout.cell_student_measure_status_view);
        holder.statusText = (TextView) statusView.findViewById(R.id.cell_status_tv);
        holder.validateText = (TextView) statusView.findViewById(R.id.cell_validate_tv);

        holder.actionButton = builder.addImageButton(getWidths()[3], R.string.description_qcp, R.drawable.ls_cell_go_evaluation);

        // The holder is stored in the container's tag, so code holding only the row view can get
        // its fields back.
        builder.getContainer().setTag(holder);
        SkinUtils.setViewBackgroundDrawable(builder.getContainer(), R.drawable.bg_btn_press);

        return builder.getContainer();
    }

    public void bindUser(int groupposition, SUser user, boolean resetState) {

        nameText.setText(NickNameDisplay.userDisplayName(user));
        // A null or empty mobile number shows as a dash.
        mobileText.setText(TextUtils.isEmpty(user.mobile) ? "-" : user.mobile);

        bindValidity(user);

    }

    public void bindValidity(SUser user) {
        // The status label depends only on isAudition; validity goes into its own text below.
        statusText.setText(SkinUtils.getString(user.isAudition() ? R.string.button_s_tin : R.string.flag_formal_user));

        // A user who is not activated takes priority: the stress-colored label is set and the end
        // date is never checked.
        if (!user.isvalidate) {
            validateText.setText(String.format("(%s)", SkinUtils.getString(R.string.description_wjh)));
            validateText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
            return;
        }

        // 有使用期限
        if (ValidityUtils.isLimitedDate(user.endDate)) {

            // The day difference is shifted by one. A difference of 0 gives 1 and the 1-to-7
            // stress branch, -1 gives 0 and the other stress branch, and 7 gives 8 and the gray
            // branch.
            int dayOffset = DateUtils.dateOnlyFormatter.getDayDiff(user.endDate) + 1;
            if (dayOffset > 0 && dayOffset <= 7) {
                validateText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                validateText.setText(String.format("(%s)", SkinUtils.getString(R.string.description_yzndq)));
            } else if (dayOffset <= 0) {
                validateText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                validateText.setText(String.format("(%s)", SkinUtils.getString(R.string.description_ygq)));
            } else if (user.isvalidate) {
                validateText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                validateText.setText(String.format("(%s)", SkinUtils.getString(R.string.description_syz)));
            }
        }
        // 使用期限无限
        else {
            validateText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            validateText.setText(String.format("(%s)", SkinUtils.getString(R.string.description_syz)));
        }
    }

    @Override
    public void bind(int groupPosition, Object item, boolean resetState) {

    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to createView44, so rows built through the ImageCell interface get the same
        // layout and tag.
        return createView44(inflater, parent);
    }
}
