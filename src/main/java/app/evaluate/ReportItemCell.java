/*
 * Builds and fills one row of a report list. createView43 lays out columns through
 * ListCellBuilder, stores the cell as the container's tag, and picks the column set from whether
 * the session user is a student. bindItem fills those same columns, and for non-students
 * bindUserStatus adds the student's status and validity label. Data is bound through bindItem,
 * while the overridden bind does nothing.
 */
package app.evaluate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.evaluatecenter.SReportItem;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;

public class ReportItemCell extends ImageCell {

    /**
     * Assigned only in createView43. coverTitleTv exists only for students, while studentNameTv,
     * statusTv, validateTv and titleTv exist only for other users.
     */
    public TextView dateTv, teacherNameTv, coverTitleTv;
    public TextView studentNameTv, validateTv, statusTv, titleTv;
    public VerticalImageButton imageButton;

    public ReportItemCell() {
        super(R.drawable.ls_book_default);
    }
    
    @Override
    public void bind(int position, Object object, boolean isSelected) {
    
    }
    
    /**
     * Relative column widths by index, returned as a new array on each call. Students use index 5
     * for both the teacher and cover-title columns.
     */
    public static float[] getColumnWidths() {
        return new float[]{5, 4, 4, 4, 6, 5, 3.5f};
    }

    public static View createView43(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ListCellBuilder listCellBuilder = new ListCellBuilder(viewGroup.getContext(), false);
        ReportItemCell holder = new ReportItemCell();

        // The role is checked again in bindItem, so binding must see the same role that was used
        // when the view was created.
        if (!AppBootstrap.userSession.isStudent()) {
            holder.studentNameTv = listCellBuilder.addTextWithLines(getColumnWidths()[0], 2);
            View view = listCellBuilder.inflateView(getColumnWidths()[2], R.layout.cell_student_measure_status_view);
            holder.statusTv = view.findViewById(R.id.cell_status_tv);
            holder.validateTv = view.findViewById(R.id.cell_validate_tv);
            holder.titleTv = listCellBuilder.addTextWithLines(getColumnWidths()[3], 2);
        }

        holder.dateTv = listCellBuilder.addTextWithLines(getColumnWidths()[4], 2);
        holder.teacherNameTv = listCellBuilder.addTextWithLines(getColumnWidths()[5], 2);
        if (AppBootstrap.userSession.isStudent()) {
            holder.coverTitleTv = listCellBuilder.addTextWithLines(getColumnWidths()[5], 2);
        }

        // The button's size argument is 22 for students and 5 otherwise.
        holder.imageButton = listCellBuilder.addSizedButton(getColumnWidths()[6], AppBootstrap.userSession.isStudent() ? 22 : 5);
        
        // The tag carries the cell, so code that gets this view back can reach its fields.
        listCellBuilder.getContainer().setTag(holder);

        SkinUtils.setViewBackgroundDrawable(listCellBuilder.getContainer(), R.drawable.bg_btn_press);
        
        return listCellBuilder.getContainer();
    }

    /**
     * A null user returns at once and leaves the labels from the row's previous binding. For
     * limited dates, days is the day difference plus one, so a difference of 0 gives 1 (the 1–7
     * stressed branch) and -1 gives 0 (the expired stressed branch).
     */
    public void bindUserStatus(SUser user) {
        if (user == null) return;

        statusTv.setText(user.isAudition() ? SkinUtils.getString(R.string.button_s_tin) : SkinUtils.getString(R.string.flag_formal_user));

        if (!user.isvalidate) {
            validateTv.setText(String.format("(%s)", SkinUtils.getString(R.string.description_wjh)));
            validateTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
        } else if (ValidityUtils.isLimitedDate(user.endDate)) {
            int days = DateUtils.dateOnlyFormatter.getDayDiff(user.endDate) + 1;

            if (days > 0 && days <= 7) {
                validateTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                validateTv.setText(String.format("(%s)", SkinUtils.getString(R.string.description_yzndq)));
            } else if (days <= 0) {
                validateTv.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                validateTv.setText(String.format("(%s)", SkinUtils.getString(R.string.description_ygq)));
            } else if (user.isvalidate) {
                validateTv.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                validateTv.setText(String.format("(%s)", SkinUtils.getString(R.string.description_syz)));
            }
        } else {
            validateTv.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            validateTv.setText(String.format("(%s)", SkinUtils.getString(R.string.description_syz)));
        }
    }
    
    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup paramViewGroup) {
        return createView43(layoutInflater, paramViewGroup);
    }

    /**
     * The role check must match the one made in createView43, or the text views used here are
     * null.
     */
    public void bindItem(int index, SReportItem item) {
        dateTv.setText(item.appraisalDate);
        teacherNameTv.setText(item.teacherUser != null ? item.teacherUser.getShowName() : "");

        if (AppBootstrap.userSession.isStudent()) {
            coverTitleTv.setText(item.templateCoverTitle);
        } else {
            studentNameTv.setText(item.studentUser != null ? item.studentUser.getShowName() : "");
            bindUserStatus(item.studentUser);
            titleTv.setText(item.templateTitle);
        }
    }
}
