/*
 * Fills one row of a student's point history. The point type is fixed when the cell is constructed
 * and decides the sign, colour, remark visibility and column widths of every row it binds.
 * createView inflates a layout picked by VersionSwitch, stores the views in this cell and tags the
 * view with it; bind formats a PointRecordList and then resizes the columns through applyWeights
 * and setWeight.
 */
package app.points.cell;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.course.PointRecordResponse.PointRecordList;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class StudentPointsRecordCell extends ImageCell {
    /**
     * Set once in the constructor and read by every bind and by applyWeights.
     */
    private ePointType pointType;

    public TextView pointsText;
    public TextView titleText;
    public TextView numberText;
    public TextView timeText;
    public TextView remarkText;
    public View container;

    public StudentPointsRecordCell(ePointType pointType) {
        super(R.drawable.ls_book_default);
        this.pointType = pointType;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {

        View view = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_student_points_record,R.layout.cell_list_student_points_record_port), null);

        pointsText = view.findViewById(R.id.cell_list_student_points_record_points);
        titleText = view.findViewById(R.id.cell_list_student_points_record_title);
        numberText = view.findViewById(R.id.cell_list_student_points_record_number);
        timeText = view.findViewById(R.id.cell_list_student_points_record_time);
        remarkText = view.findViewById(R.id.cell_list_student_points_record_remark);
        container = view.findViewById(R.id.cell_list_student_points_record_container);

        SkinUtils.setViewBackground(container, R.drawable.bg_btn_press);

        view.setTag(this);
        ViewStyleHelper.applyTypeface(layoutInflater.getContext(), pointsText, titleText, numberText, timeText, remarkText);
        return view;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bind(int position, Object object, boolean selected) {
        if (object instanceof PointRecordList) {
            PointRecordList pointsRecord = (PointRecordList) object;
            // Only plus takes this branch; every other value, null included, takes the else
            // branch.
            if (pointType == ePointType.plus) {
                // "%s" takes any value: getPoints() of 15 shows "+15", and a minus record shows
                // "-15".
                pointsText.setText(String.format("+%s", pointsRecord.getPoints()));
                pointsText.setTextColor(SkinUtils.getColor(R.color.text_warming_good));

                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(pointsRecord.getRemark());
            }

            else {
                pointsText.setText(String.format("-%s", pointsRecord.getPoints()));
                pointsText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                // Deducted records hide the remark, and the row keeps no remark text from earlier
                // binds.
                remarkText.setVisibility(View.GONE);
            }

            titleText.setText(pointsRecord.getPathWay());
            timeText.setText(pointsRecord.getRecordDate());
            // Weights are set again on each bind because they live in the views' layout params.
            applyWeights(pointType);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Only minus gets three columns: 5, 17 and 7 out of 29, so points take about 17%. Any other
     * type gets four: 180, 180, 220 and 450 out of 1030, so the remark takes about 44%. In minus
     * the remark weight is left alone because a GONE view takes no space in a LinearLayout.
     */
    private void applyWeights(ePointType pointType){
        if(ePointType.minus == pointType){
            setWeight(pointsText,5);
            setWeight(titleText,17);
            setWeight(timeText,7);
        }else{
            setWeight(pointsText,180);
            setWeight(titleText,180);
            setWeight(timeText,220);
            setWeight(remarkText,450);
        }
    }
    private void setWeight(TextView t, int weightWidth){
        // The cast requires the TextView's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) t.getLayoutParams();
        params.weight = weightWidth;
        // Setting the params back asks the view to lay itself out again with the new weight.
        t.setLayoutParams(params);
    }
}
