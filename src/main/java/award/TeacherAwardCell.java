package award;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import app.helper.NickNameDisplay;

import app.version.VersionSwitch;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

/**
 * Teacher-side award-order row that adds the awarder's name and account to the shared fields.
 * createView inflates one of two layouts, wires the awarder views, the base image, name, date and
 * state, and the deliver button, and applies skin backgrounds. bind fills the awarder text with
 * "-" fallbacks, then maps the order status to the state text, its colour and the deliver button's
 * label, icon, text colour and enabled state. This class uses deliverButton rather than the base
 * button.
 */
public class TeacherAwardCell extends AwardPrizeCell {


    /**
     * The checkbox and both layouts are set up in createView, but bind never changes them.
     */
    public CheckBox awarderCheckbox;
    public TextView awarderName;
    public TextView awarderAccount;
    public AutoLinearLayout awarderCheckboxLayout;
    public VerticalImageButton deliverButton;
    public AutoLinearLayout deliverLayout;
    public View examineContainer;//按钮
    /**
     * One factory shared by every caller of getLoader.
     */
    private static CellFactory<TeacherAwardCell> loader = new ClassCellFactory<>(TeacherAwardCell.class);


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_teacher_award_record,R.layout.cell_list_teacher_award_record_port), null);
        awarderCheckboxLayout = (AutoLinearLayout) view.findViewById(R.id.teacher_award_prize_awarder_checkbox_layout);
        awarderCheckbox = (CheckBox) view.findViewById(R.id.teacher_award_prize_awarder_checkbox);
        // The checkbox background comes from the skin rather than from the layout.
        awarderCheckbox.setBackground(SkinUtils.getDrawable(R.drawable.batch_select_background));
        awarderName = (TextView) view.findViewById(R.id.teacher_award_prize_awarder_name);
        awarderAccount = (TextView) view.findViewById(R.id.teacher_award_prize_awarder_account);


        image = (ImageView) view.findViewById(R.id.teacher_award_prize_image);
        name = (TextView) view.findViewById(R.id.teacher_award_prize_name);
        date = (TextView) view.findViewById(R.id.teacher_award_request_date);
        state = (TextView) view.findViewById(R.id.teacher_award_state);
        deliverButton = (VerticalImageButton) view.findViewById(R.id.teacher_award_deliver);
        deliverLayout= (AutoLinearLayout) view.findViewById(R.id.teacher_award_deliver_layout);

        examineContainer = view.findViewById(R.id.exmaine_container);
        // The press background is applied through SkinUtils on the container rather than on the
        // button itself.
        SkinUtils.setViewBackground(examineContainer, R.drawable.bg_btn_press);

        // The tag lets code that holds only the row view get back to this cell.
        view.setTag(this);
        return view;
    }




    @Override
    public void bind(int position, Object item, boolean isEdit) {
        super.bind(position, item, isEdit);
        if (item instanceof SInstOrder) {
            SInstOrder order = (SInstOrder) item;
            if (order != null) {
                SUser user = order.user;
                // With no user on the order, both the name and the account show "-".
                awarderName.setText(user != null ? NickNameDisplay.userDisplayName(user) : "-");
                awarderAccount.setText(order.user != null ? order.user.username : "-");
                // With no status, the state text is hidden but keeps its space, while the deliver
                // button is removed from the layout.
                if(order.orderStatus==null){
                    state.setVisibility(View.INVISIBLE);
                    deliverButton.setVisibility(View.GONE);
                }else {
                    state.setVisibility(View.VISIBLE);
                    deliverButton.setVisibility(View.VISIBLE);
                    // Every branch sets the text, text colour, button style, button text colour
                    // and enabled flag, so a reused row shows nothing left over from a previous
                    // order. Both created and done leave the button enabled, with different labels
                    // and icons. Cancel disables it and uses the disabled text colour and, in one
                    // mode, a disabled icon.
                    switch (order.orderStatus) {
                        case created: {
                            state.setText(SkinUtils.getString(R.string.description_wwc));
                            state.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray,R.color.ls_new_color_yellow)));
                            deliverButton.setStyle(SkinUtils.getString(R.string.button_c_zuo), VersionSwitch.pickIntByMode(R.drawable.ls_new_style_setting_icon,R.drawable.icon_overflow_gray_portrait));
                            deliverButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                            deliverButton.setEnabled(true);
                        }
                        break;
                        case done: {
                            state.setText(SkinUtils.getString(R.string.description_ywc));
                            state.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray,R.color.ls_new_color_green)));
                            deliverButton.setStyle(SkinUtils.getString(R.string.button_f_xiang), VersionSwitch.pickIntByMode(R.drawable.ls_share_right_icon,R.drawable.icon_data_list_share_portrait));
                            deliverButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                            deliverButton.setEnabled(true);
                        }
                        break;
                        case cancel: {
                            state.setText(SkinUtils.getString(R.string.description_yqx));
                            // The cancelled state uses its own string and colours here, unlike the
                            // student cell's cancel branch.
                            state.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.text_stress_color,R.color.ls_new_color_assist)));
                            deliverButton.setStyle(SkinUtils.getString(R.string.button_c_zuo), VersionSwitch.pickIntByMode(R.drawable.ls_new_style_setting_icon_disable,R.drawable.icon_overflow_gray_portrait));
                            deliverButton.setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
                            deliverButton.setEnabled(false);
                        }
                        break;
                    }
                }

            }

        }
    }


    /**
     * Returns the shared factory.
     */
    public static CellFactory<TeacherAwardCell> getLoader() {
        return loader;
    }

}
