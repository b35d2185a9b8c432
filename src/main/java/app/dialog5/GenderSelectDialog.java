/*
 * Offers a boy option and a girl option. Tapping one stores the matching localized label as the
 * gender, notifies GenderListener with index 0 or 1 and that label, and closes the dialog. The
 * top-right cancel button only closes it. onCreate sets one of two layouts, looks up the views,
 * wires the clicks and then applies the initial gender. That order is needed because updateGender
 * touches the image and title views. Genders are matched by comparing label text from SkinUtils,
 * not codes.
 */
package app.dialog5;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class GenderSelectDialog extends Dialog {

    private ImageView cancelButton;
    private BaseActivity activity;
    private final GenderListener listener;
    /**
     * Holds a localized label, compared against the button_nan and button_nv strings. Any other
     * value, null included, counts as no selection.
     */
    private String gender;

    // ============================================
    // 控件区
    private AutoRelativeLayout contentLayout;
    private TextView titleView;

    /**
     * 基础布局
     */
    private AutoRelativeLayout inputLayout;
    private AutoRelativeLayout centerLayout;

    private AutoLinearLayout userInfoLayout;
    private AutoRelativeLayout boyLayout;
    private AutoRelativeLayout girlLayout;
    private ColorFiltButton saveButton;
    private ImageView boyImage;
    private ImageView girlImage;
    private TextView boyTitleView;
    private TextView girlTitleView;

    // ============================================

    public GenderSelectDialog(BaseActivity activity, String gender, GenderListener listener) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.gender = gender;
        this.listener = listener;
    }

    public interface GenderListener {
        void onGenderSelected(int which, String gender);
    }

    /**
     * Only the unselected side is reset to the normal image and light color; the selected side
     * keeps the look it already has. An unmatched gender resets both sides.
     */
    private void updateGender(String gender) {
        this.gender = gender;
        // gender is the argument of equals, so a null gender falls through to the last branch
        // instead of throwing.
        if (SkinUtils.getString(R.string.button_nan).equals(gender)) {
            girlImage.setImageResource(R.drawable.ls_userinfo_gender_girl_normal);

            girlTitleView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        } else if (SkinUtils.getString(R.string.button_nv).equals(gender)) {
            boyImage.setImageResource(R.drawable.ls_userinfo_gender_boy_normal);

            boyTitleView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        } else {
            girlImage.setImageResource(R.drawable.ls_userinfo_gender_girl_normal);
            girlTitleView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));

            boyImage.setImageResource(R.drawable.ls_userinfo_gender_boy_normal);
            boyTitleView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        }
    }

    /**
     * This must run after setContentView. Both layout variants need to contain these ids, or the
     * later calls on these views fail.
     */
    private void findViews() {
        contentLayout = findViewById(R.id.dialog_centent);
        titleView = findViewById(R.id.common_dialog_title);

        inputLayout = findViewById(R.id.dialog_input);
        centerLayout = findViewById(R.id.dialog_center_content);

        userInfoLayout = findViewById(R.id.dialog_user_info_content);
        boyLayout = findViewById(R.id.user_info_boy);
        girlLayout = findViewById(R.id.user_info_girl);
        saveButton = findViewById(R.id.dialog_save_info_btn);
        cancelButton = findViewById(R.id.dialog_top_right_cancel_btn);

        boyImage = findViewById(R.id.user_gender_boy);
        girlImage = findViewById(R.id.user_gender_girl);
        boyTitleView = findViewById(R.id.user_gender_boy_title);
        girlTitleView = findViewById(R.id.user_gender_girl_title);
    }

    private void bindClicks() {
        // Method references keep the click handlers on this instance, where they share the gender
        // field and the listener.
        boyLayout.setOnClickListener(this::onBoyClick);
        girlLayout.setOnClickListener(this::onGirlClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onBoyClick(View view) {
        ClickTracker.onClick(view);
        updateGender(SkinUtils.getString(R.string.button_nan));
        if (null != listener) {
            // Index 0 pairs with the boy label and index 1 with the girl label. A null listener
            // just skips the notification, and the dialog still closes.
            listener.onGenderSelected(0, gender);
        }
        dismiss();
    }

    private void onGirlClick(View view) {
        ClickTracker.onClick(view);
        updateGender(SkinUtils.getString(R.string.button_nv));
        if (null != listener) {
            listener.onGenderSelected(1, gender);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VersionSwitch.pickIntByFlag chooses between two layout resources.
        this.setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_select_gender, R.layout.dialog_select_gender_port));

        findViews();
        bindClicks();
        // The constructor's gender is applied only after the views exist.
        updateGender(gender);

        // Default window styling is applied last, after the content view is set.
        ViewStyleHelper.setupDialogWindowDefault(this);
    }
}
