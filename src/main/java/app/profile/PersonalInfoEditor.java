/*
 * Fills a profile editing screen from the session's profile and hands each edit to a
 * ProfileEditor. onRootViewReady creates the editor, binds every view and click target, subscribes
 * to the photo-changed event and then draws the profile once. The screen passes itself to
 * ProfileEditor for every edit and for the photo dialog, so results come back to onFinish and
 * onUploaded. refreshProfile redraws every row and re-reads AppBootstrap.userSession.profile into
 * the profile field each time, so onClick always sees the latest values.
 */
package app.profile;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ZoomDisguiseImageView;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;

import callback.BooleanFinishListener;

import app.dialog2.EditPhotoDialog;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.handler.Callback;

import app.util.ClickThrottle;
import app.util.PermissionHelper;
import review.EventCodes;

/**
 * Shows the signed-in user's profile from AppBootstrap.userSession.profile, sends each row tap
 * to ProfileEditor, and redraws everything after an edit succeeds or a photo upload ends.
 */
public class PersonalInfoEditor extends LayoutSubview implements View.OnClickListener, EditPhotoDialog.PhotoUploadListener, BooleanFinishListener {

    private ZoomDisguiseImageView avatarView;

    private TextView nicknameView;
    private TextView mobileView;
    private TextView cityView;
    private TextView gradeView;
    private TextView birthdayView;
    private TextView schoolView;
    private TextView homeView;
    private TextView addressView;

    private ViewGroup boyLayout;
    private ViewGroup girlLayout;
    private TextView boyText;
    private TextView girlText;

    private ImageView updateIcon;
    private ImageView updateDressIcon;
    private ImageView shadowView;

    /**
     * Created in onRootViewReady before any click listener is attached; every row tap except the
     * pendant row is handed to it.
     */
    private ProfileEditor profileEditor;
    /**
     * Reference taken from the session each time refreshProfile runs. It is null until the first
     * refresh, and onClick reads the current nickname, grade, school and home address from it.
     */
    private MyProfile profile;

    public PersonalInfoEditor(BaseActivity context) {
        super(context, R.layout.stu_personal_editor_info_layout);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        profileEditor = new ProfileEditor(getContext2());
        bindView();
        // A photo change only redraws the avatar area through refreshAvatar, not the text rows.
        addPendingTask(EventCodes.USER_PHOTO_CHANGED, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                refreshAvatar();
            }
        });

        // Drawn last, so every view found by bindView is set before it is used.
        refreshProfile();
    }

    private void bindView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        ViewGroup root = findView(R.id.cl_root);

        boyLayout = findView(R.id.ll_nan);
        boyLayout.setOnClickListener(this);
        girlLayout = findView(R.id.ll_nv);
        girlLayout.setOnClickListener(this);
        girlText = findView(R.id.tv_nv);
        boyText = findView(R.id.tv_nan);

        SkinUtils.setViewBackgroundDrawable(root, R.drawable.bg_d3f6ff_to_f5f7fb);

        avatarView = findView(R.id.iv_photo);

        shadowView = findView(R.id.iv_shadow);


        nicknameView = findView(R.id.tv_nick);
        mobileView = findView(R.id.tv_mobile);
        cityView = findView(R.id.tv_city);
        gradeView = findView(R.id.tv_nj);
        birthdayView = findView(R.id.tv_sr);
        schoolView = findView(R.id.tv_school);
        homeView = findView(R.id.tv_home);
        addressView = findView(R.id.tv_address);


        updateIcon = findView(R.id.iv_update);
        // The plain update icon, the dress update icon and the avatar all lead to the same photo
        // flow in onClick.
        updateIcon.setOnClickListener(this);
        updateDressIcon = findView(R.id.iv_update_have_dress);
        updateDressIcon.setOnClickListener(this);

        avatarView.setOnClickListener(this);

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_mobile).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_sr).setOnClickListener(this);
        findViewById(R.id.rl_nj).setOnClickListener(this);
        findViewById(R.id.rl_school).setOnClickListener(this);
        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.rl_guajian).setOnClickListener(this);

    }

    private void refreshAvatar() {
        updateAvatarVisibility();
    }

    private void onBackClick(View view) {
        tracking.ClickTracker.onClick(view);

        getContext2().finish();
    }

    private void updateAvatarVisibility() {
        //有挂件  并且开启套装
        avatarView.setPhotoAndHeadPendant(false, true);
        // The dress icon replaces the plain update icon only when dress-up is enabled and the
        // profile carries a dress with a head pendant; otherwise the plain icon and the shadow
        // show. The shadow uses INVISIBLE rather than GONE, so it keeps its layout space while
        // hidden.
        if (AppBootstrap.userSession.isDressUpEnabled() && AppBootstrap.userSession.profile.dress != null && AppBootstrap.userSession.profile.dress.headPendant != null) {
            updateDressIcon.setVisibility(View.VISIBLE);
            updateIcon.setVisibility(View.GONE);
            shadowView.setVisibility(View.INVISIBLE);
        } else {
            updateDressIcon.setVisibility(View.GONE);
            updateIcon.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshProfile() {
        // Re-read on every refresh so that values saved into the session profile by an edit show
        // up here.
        profile = AppBootstrap.userSession.profile;
        updateAvatarVisibility();

        // An empty or null gender counts as "0", and any other value must parse as an integer.
        // With "0" the boy chip is highlighted and only the girl chip is clickable. With "1", or
        // any other non-zero value, the girl chip is highlighted and only the boy chip is
        // clickable, so tapping the current choice does nothing.
        String gender = TextUtils.isEmpty(profile.gender) ? "0" : profile.gender;
        boyLayout.setBackgroundResource(Integer.valueOf(gender) == 0 ? R.drawable.bg_round_98b1fe_6dp : R.drawable.bg_round_f2f3f5_6dp);

        girlLayout.setClickable(Integer.valueOf(gender) == 0);
        girlLayout.setEnabled(Integer.valueOf(gender) == 0);

        girlLayout.setBackgroundResource(Integer.valueOf(gender) == 0 ? R.drawable.bg_round_f2f3f5_6dp : R.drawable.bg_round_ffa9a9_6dp);
        girlText.setTextColor(SkinUtils.getColor(Integer.valueOf(gender) == 0 ? R.color.ls_my_profile_text_color4 : R.color.ls_color_white));

        boyLayout.setClickable(Integer.valueOf(gender) != 0);
        boyLayout.setEnabled(Integer.valueOf(gender) != 0);

        boyText.setTextColor(SkinUtils.getColor(Integer.valueOf(gender) == 0 ? R.color.ls_color_white : R.color.ls_my_profile_text_color4));

        // Placeholder shown for every field that is empty or, for the mobile, not a valid phone
        // number.
        String errorString = SkinUtils.getString(R.string.description_wsz);
        String nickName = !TextUtils.isEmpty(profile.nickname) ? profile.nickname : errorString;
        nicknameView.setText(nickName);
        String validMobile = AppUtils.isValidPhoneNumber(profile.mobile) ? profile.mobile : SkinUtils.getString(R.string.description_wsz);
        mobileView.setText(validMobile);

        String cityMobile = SkinUtils.getString(R.string.description_wsz);
        // The city comes from the location object, so a missing location and an empty city both
        // fall back to the placeholder.
        cityMobile = profile.location != null && !TextUtils.isEmpty(profile.location.city) ? profile.location.city : cityMobile;
        cityView.setText(cityMobile);

        String gradeText = !TextUtils.isEmpty(profile.grade) ? profile.grade : SkinUtils.getString(R.string.description_wsz);
        gradeView.setText(gradeText);

        String birthdayText = !TextUtils.isEmpty(profile.birthday) ? profile.birthday : SkinUtils.getString(R.string.description_wsz);
        birthdayView.setText(birthdayText);


        String schoolText = SkinUtils.getString(R.string.description_wsz);
        schoolText = !TextUtils.isEmpty(profile.school) ? profile.school : schoolText;
        schoolView.setText(schoolText);


        String homeText = SkinUtils.getString(R.string.description_wsz);
        homeText = !TextUtils.isEmpty(profile.homeAddress) ? profile.homeAddress : homeText;
        homeView.setText(homeText);

        // When the achievement system is off, the address row always shows the placeholder.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {//是否有成就系统

            // A literal "null" string counts as missing, like a real null, and a missing province,
            // city or district becomes a single space. Example: province "A", city null, district
            // "C", receiveAddress "D" gives "A- -C-D". With an empty receiveAddress the last dash
            // is dropped, giving "A- -C".
            if (profile.receiveAddress != null && !profile.receiveAddress.equals("null")) {
                String receiveAddress = profile.receiveAddress;
                String province = profile.province != null && !profile.province.equals("null") ? profile.province : " ";
                String city = profile.city != null && !profile.city.equals("null") ? profile.city : " ";
                String district = profile.district != null && !profile.district.equals("null") ? profile.district : " ";
                String split = TextUtils.isEmpty(receiveAddress) ? "" : "-";

                String address = new StringBuffer().append(province + "-").append(city + "-").append(district + split).append(receiveAddress).toString();
                addressView.setText(address);
            } else {
                addressView.setText(SkinUtils.getString(R.string.description_wsz));
            }
        } else {
            addressView.setText(SkinUtils.getString(R.string.description_wsz));
        }
    }


    @Override
    public void onClick(View v) {

        tracking.ClickTracker.onClick(v);

        int id = v.getId();
        // All three avatar targets need storage read and write permission before the photo
        // selection dialog can open; the result arrives in onStoragePermission.
        if ((id == R.id.iv_update) || (id == R.id.iv_photo) || (id == R.id.iv_update_have_dress)) {
            AppBootstrap.soundManager.playClickSound();//播放声音

            PermissionHelper.instance.requestPermissions(this.getContext2(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, this::onStoragePermission);
        } else if (id == R.id.ll_nan) {
            // Rapid repeat taps on a gender chip are dropped before the click sound and the edit,
            // so one tap sends one gender change.
            if (ClickThrottle.isFastClick(v)) {
                return;
            }
            AppBootstrap.soundManager.playClickSound();//播放声音
            // Codes match refreshProfile: "0" for the boy chip, "1" for the girl chip.
            profileEditor.editGender("0", this);
        } else if (id == R.id.ll_nv) {
            if (ClickThrottle.isFastClick(v)) {
                return;
            }
            AppBootstrap.soundManager.playClickSound();//播放声音
            profileEditor.editGender("1", this);
        } else if (id == R.id.rl_nickname) {
            profileEditor.editNickname(profile.nickname, this);
        } else if (id == R.id.rl_mobile) {
            profileEditor.editMobile(this);
        } else if (id == R.id.rl_city) {
            profileEditor.updateLocation(this);
        } else if (id == R.id.rl_sr) {
            // Passes the text on screen rather than profile.birthday, so an unset birthday arrives
            // as the placeholder string.
            profileEditor.editBirthday(birthdayView.getText().toString().trim(), this);
        } else if (id == R.id.rl_nj) {
            // A null or empty grade is sent as an empty string.
            profileEditor.editGrade(!TextUtils.isEmpty(profile.grade) ? profile.grade : "", this);
        } else if (id == R.id.rl_school) {
            profileEditor.editSchool(profile.school, this);
        } else if (id == R.id.rl_home) {
            profileEditor.editHomeAddress(profile.homeAddress, this);
        } else if (id == R.id.rl_address) {
            profileEditor.showConfirmDialog(this);
        } else if (id == R.id.rl_guajian) {
            PrizeActivity.launchWithTab(getContext2(), true, "dress_up");
        }
    }

    /**
     * A denied permission ends the photo flow with no message; only a grant opens the selection
     * dialog.
     */
    private void onStoragePermission(boolean granted) {
        if (granted) {
            profileEditor.showSelectionDialog(this);
        }
    }


    /**
     * Receives the result of each edit started with this screen as listener. A failed edit leaves
     * the screen as it is.
     */
    @Override
    public void onFinish(boolean success) {
        if (success) {
            refreshProfile();
        }
    }


    /**
     * Redraws the whole profile, text rows included, once a photo upload ends.
     */
    @Override
    public void onUploaded() {
        refreshProfile();
    }
}
