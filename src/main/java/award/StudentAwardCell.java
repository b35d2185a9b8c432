/*
 * Student-side award-order row. createView inflates one of two layouts, wires the base fields plus
 * points and tags the view with the cell. bind first lets the base class fill the image, title and
 * date, then shows the points and maps the order status to the status text, its colour and the
 * action button. A single static factory creates the cells.
 */
package award;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class StudentAwardCell extends AwardPrizeCell {

    public TextView points;
    public View operateLayout;


    /**
     * One factory shared by every caller of getLoader.
     */
    private static CellFactory<StudentAwardCell> loader = new ClassCellFactory<>(StudentAwardCell.class);


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_student_award_record, R.layout.cell_list_student_award_record_port), null);
        image = (ImageView) view.findViewById(R.id.student_award_prize_image);
        name = (TextView) view.findViewById(R.id.student_award_prize_name);
        points = (TextView) view.findViewById(R.id.student_award_prize_point);
        date = (TextView) view.findViewById(R.id.student_award_request_date);
        state = (TextView) view.findViewById(R.id.student_award_state);
        button = (VerticalImageButton) view.findViewById(R.id.student_award_cancel);
        operateLayout= view.findViewById(R.id.operate_layout);
        // The tag lets code that holds only the row view get back to this cell.
        view.setTag(this);

        // Only the four text views get the shared typeface; image and button keep their own.
        ViewStyleHelper.applyTypeface(inflater.getContext(), name,points,date,state);

        return view;
    }


    @Override
    public void bind(int position, Object item, boolean isEdit) {
        // The base fills image, name and date before the student-specific fields.
        super.bind(position, item, isEdit);
        if (item instanceof SInstOrder) {
            SInstOrder order = (SInstOrder) item;
            // String concatenation turns the number into text, for example 120 becomes "120".
            points.setText("" + order.points);
            // With no status, the state text is hidden but keeps its space (INVISIBLE), while the
            // button is removed from the layout (GONE).
            if(order.orderStatus==null){
                state.setVisibility(View.INVISIBLE);
                button.setVisibility(View.GONE);
            }else {
                state.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                // Status values not handled here leave the state text and button as they were last
                // set, apart from being made visible.
                switch (order.orderStatus) {
                    case created: {
                        state.setText(SkinUtils.getString(R.string.description_wwc));
                        state.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray,R.color.ls_new_color_yellow)));
                        // The created state uses setRail and disables the button. The done state
                        // enables the button, and the cancel state uses the same style but leaves
                        // it disabled.
                        button.setRail(SkinUtils.getString(R.string.button_q_xiao_cross));
                        button.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                        button.setEnabled(false);
                    }
                    break;
                    case done: {
                        state.setText(SkinUtils.getString(R.string.description_ywc));
                        state.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray,R.color.ls_new_color_green)));
                        // VersionSwitch.pickIntByMode picks one of two resources for the colour or
                        // icon in each branch.
                        button.setStyle(SkinUtils.getString(R.string.button_f_xiang), VersionSwitch.pickIntByMode(R.drawable.ls_share_right_icon,R.drawable.icon_share_new_portrait));
                        button.setEnabled(true);
                    }
                    break;
                    case cancel: {
                        state.setText(SkinUtils.getString(R.string.description_yth));
                        state.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_theme,R.color.ls_new_color_red)));
                        button.setStyle(SkinUtils.getString(R.string.button_f_xiang), VersionSwitch.pickIntByMode(R.drawable.ls_share_right_icon,R.drawable.icon_share_new_portrait));
                        button.setEnabled(false);
                    }
                    break;
                }
            }
        }


    }


    public static CellFactory<StudentAwardCell> getLoader() {
        return loader;
    }

}
