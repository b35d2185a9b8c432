/*
 * Shows the signed-in user's profile in a dialog and lets each field be edited and sent to the
 * user service: avatar, gender, nickname, city, birthday, phone, grade, school, home address and
 * delivery address. One main list and four sub-panels (phone, avatar, nickname, delivery address)
 * share the dialog; setSectionVisibility switches between them. Before an edit starts, the
 * updateKey field records which profile key is being edited, and both the save button and
 * saveField branch on it. A successful update is written into AppBootstrap.userSession.profile,
 * which is then saved. After most edits USER_INFO_CHANGED is posted, and fillUserInfo redraws
 * everything from that shared profile. onCreate must bind views before wiring listeners and
 * filling data, because both read the view fields.
 */
package com.quanevan.tyty.inst.customView;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;
import com.quanevan.tyty.inst.Utils.AddressLoader;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;

import download2.ResultCallback;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.profile.LocationHelper;
import app.session.UserSession;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import resource.SkinUtils;
import review.EventCodes;
import permission.PermissionRationale;
import tracking.ClickTracker;
import address.AddressItem;
import pickerdialog.DatePickerDialogs;
import pickerdialog.PickerDialog.PickerListener;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarDialog extends Dialog {

    /**
     * Hosting activity, used for the shared loading indicator, toasts, permission requests and as
     * the context of every picker and child dialog opened here.
     */
    private BaseActivity activity;

    //GetVerificationButton
    private GetVerificationButton verifyCodeButton;

    //UserSession
    private UserSession profile;

    //AutoRelativeLayout
    private AutoRelativeLayout dialogRootLayout, inputLayout,
            centerContentLayout, userInfoHeadLayout, userInfoBoyLayout, userInfoGirlLayout,
            avatarContentLayout, nicknameContentLayout;

    //AutoLinearLayout
    private AutoLinearLayout userInfoContentLayout, nicknameLayout, cityLayout, birthdayLayout, phoneLayout,phoneContentLayout,
            addressLayout, addressContentLayout, changeAddressNameLayout, changeAddressPhoneLayout, changeAddressAreaLayout, changeDetailedAddressLayout, contentBackLayout, gradeLayout, schoolLayout, homeAddressLayout;

    //ColorFiltButton
    private ColorFiltButton saveInfoButton;

    //UserService.eUpdateProfileKey
    private UserService.eUpdateProfileKey updateKey;

    /**
     * Stays set after the request, so the saveField callback copies this value, not the argument,
     * into the profile field chosen by updateKey.
     */
    private String newValue;//更新用户性别、生日等信息时的新值

    private TextView titleView;
    /**
     * Avatar view that takes both the photo URL and an optional head-pendant URL; fillUserInfo
     * passes an empty string when the profile has no pendant.
     */
    private DisguiseImageView headImage;
    /**
     * phoneNextIcon is the arrow on the phone row; fillUserInfo makes it visible and enables the
     * row on every refill.
     */
    private ImageView genderBoyIcon, genderGirlIcon, phoneNextIcon;
    private TextView genderBoyTitle, genderGirlTitle;
    private TextView birthdayView;
    private TextView cityView;
    /**
     * takePhotoView and localPhotoView are the two choices on the avatar panel; each leads to
     * uploadAvatar with the chosen file path.
     */
    private TextView phoneView, takePhotoView, localPhotoView, nicknameView;

    /**
     * bindMobileEdit and verifyCodeEdit belong to the phone panel; edit_nickname belongs to the
     * nickname panel and is prefilled from nicknameView each time that panel opens.
     */
    private EditText bindMobileEdit, verifyCodeEdit, edit_nickname;
    /**
     * These rows are filled with "-" when the profile value is empty; onSchoolClick and
     * showBirthdayPicker treat "-" as no value.
     */
    private TextView gradeView, schoolView, homeAddressView;

    /**
     * Main-list row for the delivery address; it shows only receiveAddress, not the
     * province-city-district part.
     */
    private TextView deliveryAddressView;

    /**
     * Closes the whole dialog from any panel; unsaved input in a sub-panel is dropped.
     */
    private ImageView closeButton;

    //地域相关
    private List<AddressItem<String>> provinceList = new ArrayList<>();
    /**
     * The three region lists are parallel: cityList.get(i) holds the cities of
     * provinceList.get(i), and areaTree.get(i).get(j) the areas of that city. loadAddresses
     * replaces all three as a whole; until then the area picker receives these empty lists.
     */
    private List<List<AddressItem<String>>> cityList = new ArrayList<>();
    /**
     * Only the delivery-area picker in bindClickListeners reads these lists.
     */
    private List<List<List<AddressItem<String>>>> areaTree = new ArrayList<>();

    /**
     * Shows the delivery area as "province-city-district", or "-" unless all three stored parts
     * are non-empty.
     */
    private TextView areaView;
    /**
     * Edit fields of the delivery-address panel, refilled from the profile by every fillUserInfo
     * call.
     */
    private EditText addressNameEdit, addressPhoneEdit, detailedAddressEdit;

    /**
     * Home-address parts, parsed from profile.homeAddress by fillUserInfo and used to prefill
     * HomeAddressDialog. They are separate from the delivery-area fields below.
     */
    private String province, city, district;
    /** Set only by the delivery-area picker; sent when the address panel is saved. */
    private String receiveProvince, receiveCity, receiveDistrict;
    /**
     * Set only when the stored home address splits into exactly four parts; otherwise it keeps its
     * previous value.
     */
    private String detailAddress = "";

    /**
     * Views are not available yet; they are looked up in onCreate after the layout is set.
     */
    public AvatarDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run first: bindClickListeners and fillUserInfo dereference the view
        // fields it assigns.
        setContentView(R.layout.dialog_user_info);

        bindViews();

        bindClickListeners();

        // Fills the views before the region lists arrive; loadAddresses only fills the lists, and
        // no view reads them until the area picker opens.
        fillUserInfo();

        // 加载地域列表
        loadAddresses();

        // Window settings are applied after the content view is set.
        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    /**
     * The phone panel passes true and gets 460 units; the nickname and address panels pass false
     * and get 280. The value goes through SizeUtils.scaleHeight before it is used as a width.
     */
    private void setSaveButtonWidth(boolean enable) {
        int pxWidth = SizeUtils.scaleHeight(enable ? 460 : 280);
        this.saveInfoButton.setWidth(pxWidth);
    }

    private void setGradeVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden grade row takes no space in the list.
        this.gradeLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showProgress() {
        // Uses the activity's shared loading indicator, so the dialog does not need its own
        // progress view.
        this.activity.showLoadingOnUi();
    }

    private void dismissProgress() {
        this.activity.dismissLoading();
    }

    /**
     * Rebuilds every row from the global session, not from a copy, so it shows changes made by
     * saveField, bindPhone, updateAddress, updateAvatarUrl and updateLocation. It is called from
     * onCreate, resetToMainView and each success path. It also resets the address edit fields and
     * reparses the home address.
     */
    private void fillUserInfo() {

        // Re-read on each call, so later fields and callbacks such as saveField's use the current
        // session object.
        this.profile = AppBootstrap.userSession;

        String headUrl = profile.profile.photourl;
        String headBgUrl = "";
        // The pendant URL is optional; a missing dress or pendant leaves the empty-string default.
        if (profile.profile.dress != null && profile.profile.dress.headPendant != null) {
            headBgUrl = profile.profile.dress.headPendant.url;
        }
        headImage.setUserDisguiseUrls(headUrl, headBgUrl);

        // Gender "0" dims the girl option; any other value, including null, dims the boy option.
        // This matches the boy button saving "0" and the girl button "1". The method only dims one
        // side and never restyles the other.
        if (TextUtils.equals(profile.profile.gender, "0")) {
            genderGirlIcon.setImageResource(R.drawable.ls_userinfo_gender_girl_normal);
            genderGirlTitle.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        } else {
            genderBoyIcon.setImageResource(R.drawable.ls_userinfo_gender_boy_normal);
            genderBoyTitle.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        }

        this.nicknameView.setText(profile.profile.nickname);

        String city = "";

        // A missing location object and an empty city both show as "-".
        if (profile.profile.location != null) {
            city = profile.profile.location.city;
        }
        this.cityView.setText(TextUtils.isEmpty(city) ? "-" : city);

        // Stored as "yyyy-MM-dd" but shown with slashes, e.g. "2001-05-03" shows as "2001/05/03";
        // showBirthdayPicker turns the slashes back before parsing.
        this.birthdayView.setText(TextUtils.isEmpty(profile.profile.birthday) ? "-" : profile.profile.birthday.replace("-", "/"));

        // The app-wide hidden flag wins. Otherwise membership decides, and refreshGradeVisibility
        // may hide the row again until the grade list has loaded.
        if (AppBootstrap.isGradeHidden()) {
            this.gradeLayout.setVisibility(View.GONE);
        } else {
            this.gradeLayout.setVisibility(AppBootstrap.userSession.isMember() ? View.VISIBLE : View.GONE);
            refreshGradeVisibility();
        }
        // The text is set even when the row is hidden, so it is correct once the row reappears.
        this.gradeView.setText(TextUtils.isEmpty(profile.profile.grade) ? "-" : profile.profile.grade);

        // The school and home-address rows appear for members only.
        this.schoolLayout.setVisibility(AppBootstrap.userSession.isMember() ? View.VISIBLE : View.GONE);
        String school = profile.profile.school;
        this.schoolView.setText(TextUtils.isEmpty(profile.profile.school) ? "-" : school);

        this.homeAddressLayout.setVisibility(AppBootstrap.userSession.isMember() ? View.VISIBLE : View.GONE);
        String homeAddress = profile.profile.homeAddress;
        this.homeAddressView.setText(TextUtils.isEmpty(profile.profile.homeAddress) ? "-" : profile.profile.homeAddress);

        // Splits on "-", e.g. "P-C-D" sets province, city and district, and "P-C-D-X" also sets
        // detailAddress to "X". Fewer than three parts leave all four fields unchanged. With five
        // or more parts, e.g. "P-C-D-X-Y", only the first three are taken and detailAddress keeps
        // its old value.
        if(!TextUtils.isEmpty(homeAddress)){
            String[] strings = homeAddress.split("-");
            if(strings.length >= 3){
                province = strings[0];
                // this. is needed because the local variable city above hides the field.
                this.city = strings[1];
                district = strings[2];
                if(strings.length == 4){
                    detailAddress = strings[3];
                }
            }
        }

        // Editing the phone is allowed on every refill; the arrow and the enabled state are not
        // tied to whether a mobile exists.
        this.phoneNextIcon.setVisibility(View.VISIBLE);
        this.phoneLayout.setEnabled(true);
        String mobile = "-";
        if (!TextUtils.isEmpty(profile.profile.mobile)) {
            mobile = profile.profile.mobile;
        }
        this.phoneView.setText(mobile);

        this.deliveryAddressView.setText(profile.profile.receiveAddress);
        // The delivery-address row needs both the subject config's achievement flag and
        // membership.
        this.addressLayout.setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() && profile.isMember() ? View.VISIBLE : View.GONE);

        this.addressNameEdit.setText(profile.profile.receiveName);

        this.addressPhoneEdit.setText(profile.profile.receiveMobile);

        // All three stored parts must be non-empty; a partial area shows as "-" rather than as a
        // string with gaps.
        if (!TextUtils.isEmpty(profile.profile.province) && !TextUtils.isEmpty(profile.profile.city) && !TextUtils.isEmpty(profile.profile.district)) {
            this.areaView.setText(profile.profile.province + "-" + profile.profile.city + "-" + profile.profile.district);
        } else {
            this.areaView.setText("-");
        }

        // Uses the same receiveAddress value as the main-list row, so the detail edit starts with
        // the stored street address.
        this.detailedAddressEdit.setText(profile.profile.receiveAddress);
    }

    /**
     * Each handler first reports the click to ClickTracker. Sub-panel handlers set updateKey
     * before showing their panel, so the save button later knows which request to make.
     */
    private void bindClickListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AvatarDialog.this.dismiss();
            }
        });

        // Going back also refills from the profile, which drops unsaved typing in the address
        // panel.
        this.contentBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                resetToMainView();
            }
        });

        this.nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                // Must be set before the panel shows; the save handler branches on it.
                updateKey = UserService.eUpdateProfileKey.nickname;

                setSaveButtonWidth(false);
                // Nickname panel: the main list is hidden; the nickname content, save button and
                // back row are shown.
                setSectionVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);

                // Prefills with the shown text, which is the stored nickname after fillUserInfo.
                edit_nickname.setText(nicknameView.getText().toString());
            }
        });

        this.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Storage access is requested before the avatar panel opens. Only a grant opens
                // it; a denial shows a toast and the main list stays.
                PermissionHelper.instance.createRequest(activity)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .rationale(new PermissionRationale())
                        .onDenied(deniedList -> {
                            showPermissionDeniedToast(deniedList);
                        })
                        .onGranted(grantedList -> {
                            showAvatarSection(grantedList);
                        }).start();
            }

            private void showPermissionDeniedToast(List<String> deniedList) {
                ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            }

            private void showAvatarSection(List<String> grantedList) {
                // The avatar panel has no save button: choosing a photo starts uploadAvatar
                // directly.
                setSectionVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            }
        });

        this.takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The camera needs its own permission. A refusal ends here without a message,
                // because only success is handled.
                PermissionHelper.instance.requestPermissions(AvatarDialog.this.activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).takePhoto(activity, new ValueCallback2<String>() {
                                @Override
                                public void onValue(String filePath) {
                                    uploadAvatar(filePath);
                                }
                            });
                        }
                    }
                });
            }
        });

        this.localPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Picking from the gallery relies on the storage permission already granted when
                // the avatar panel was opened.
                MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).pickImage(activity, new ValueCallback2<String>() {
                    @Override
                    public void onValue(String filePath) {
                        uploadAvatar(filePath);
                    }
                });
            }
        });

        this.userInfoBoyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The icons change before the request is sent; saveField redraws from the profile
                // only when the update succeeds.
                genderGirlIcon.setImageResource(R.drawable.ls_userinfo_gender_girl_normal);
                genderGirlTitle.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                genderBoyIcon.setImageResource(R.drawable.ls_userinfo_gender_boy);
                genderBoyTitle.setTextColor(SkinUtils.getColor(R.color.ls_plus_text_blue));

                updateKey = UserService.eUpdateProfileKey.gender;

                // The boy option stores "0", which is the value fillUserInfo checks for.
                saveField("0");
            }
        });

        this.userInfoGirlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                genderBoyIcon.setImageResource(R.drawable.ls_userinfo_gender_boy_normal);
                genderBoyTitle.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                genderGirlIcon.setImageResource(R.drawable.ls_userinfo_gender_girl);
                genderGirlTitle.setTextColor(SkinUtils.getColor(R.color.ls_plus_text_pink));

                updateKey = UserService.eUpdateProfileKey.gender;

                // The girl option stores "1"; fillUserInfo treats any value other than "0" this
                // way.
                saveField("1");
            }
        });

        this.saveInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Only the three panels with a save button (nickname, phone, address) are handled.
                // A key set by another row makes this handler do nothing.
                if (updateKey.equals(UserService.eUpdateProfileKey.nickname)) {
                    String nickname = edit_nickname.getText().toString().trim();
                    // Input is trimmed first, so an all-space nickname counts as empty and no
                    // request is sent.
                    if (TextUtils.isEmpty(nickname)) {
                        Toast.makeText(activity, SkinUtils.getString(R.string.description_qsrnc), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    saveField(nickname);
                } else if(updateKey.equals(UserService.eUpdateProfileKey.phone)){

                    String phone = bindMobileEdit.getText().toString().trim();
                    String verifyCode = verifyCodeEdit.getText().toString().trim();
                    // Verification and binding run one after the other; the callback runs, and the
                    // main list returns, only when binding succeeds.
                    verifyAndBindPhone(phone, verifyCode, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            resetToMainView();
                        }
                    });
                } else if(updateKey.equals(UserService.eUpdateProfileKey.address)){

                    String receiveName = addressNameEdit.getText().toString().trim();
                    String receiveMobile = addressPhoneEdit.getText().toString().trim();
                    String receiveAddress = detailedAddressEdit.getText().toString().trim();
                    // The area parts are the ones the delivery-area picker chose; null until a
                    // pick, which leaves the stored area as it is.
                    updateAddress(receiveName, receiveMobile, receiveAddress, receiveProvince, receiveCity, receiveDistrict, new BooleanFinishListener() {
                        // Reached only on a successful update; on failure the address panel stays
                        // open with the typed values.
                        @Override
                        public void onFinish(boolean success) {
                            resetToMainView();
                        }
                    });
                }
            }
        });

        this.cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                // City comes from the device location rather than a picker; see updateLocation.
                updateLocation();
            }
        });

        this.birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                updateKey = UserService.eUpdateProfileKey.birthday;

                // Passes the shown text, which is "-" or "yyyy/MM/dd"; showBirthdayPicker handles
                // both.
                showBirthdayPicker(birthdayView.getText().toString().trim());
            }
        });

        this.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                updateKey = UserService.eUpdateProfileKey.phone;

                setSaveButtonWidth(true);
                // Phone panel, with the wider save button.
                setSectionVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);

            }
        });

        // The grade, school and home-address rows delegate to handlers below, and each sets its
        // own updateKey.
        this.gradeLayout.setOnClickListener(view -> {
            onGradeClick(view);
        });

        this.schoolLayout.setOnClickListener(view -> {
            onSchoolClick(view);
        });

        this.homeAddressLayout.setOnClickListener(view -> {
            onHomeAddressClick(view);
        });


        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The SMS goes to whatever number is typed in the phone panel; sendBindSms
                // validates it first.
                String phoneStr = bindMobileEdit.getText().toString().trim();
                sendBindSms(phoneStr);
            }
        });

        this.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                updateKey = UserService.eUpdateProfileKey.address;

                setSaveButtonWidth(false);
                // Delivery-address panel with save button and back row; the edits are already
                // filled by fillUserInfo.
                setSectionVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

            }
        });

        // Picks the delivery area from the region lists loaded by loadAddresses. The choice is
        // only kept locally until the save button sends it.
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // DatePickerDialogs is used here with address item types; show receives the three
                // parallel region lists.
                DatePickerDialogs pickerDialogs = new DatePickerDialogs<>(activity);
                pickerDialogs.setOnSelectListener(new PickerListener<String, AddressItem<String>>() {
                    @Override
                    public void onPicked(AddressItem<String> province2, AddressItem<String> city2, AddressItem<String> area2, View mDatePicker2) {
                        receiveProvince = province2.getValue();
                        receiveCity = city2.getValue();
                        receiveDistrict = area2.getValue();

                        // Overwrites the stored-area text with the new choice; resetToMainView
                        // restores the stored value if the panel is left unsaved.
                        areaView.setText(receiveProvince + "-" + receiveCity + "-" + receiveDistrict);
                    }
                }).show(provinceList, cityList, areaTree, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
            }
        });
    }

    private void onGradeClick(View view) {
        ClickTracker.onClick(view);
        // The key is set before the picker opens, because onGradeChosen saves through saveField.
        updateKey = UserService.eUpdateProfileKey.grade;
        showGradePicker();
    }

    /**
     * The flag is not read: an empty input arrives from notifyCallback as (false, "") and is shown
     * and saved as an empty school.
     */
    private void onSchoolSelected(boolean isSucess, String schoolName) {
        this.schoolView.setText(schoolName);
        saveField(schoolName);
    }

    private void onSchoolClick(View view) {
        ClickTracker.onClick(view);
        updateKey = UserService.eUpdateProfileKey.school;
        // The "-" placeholder becomes an empty starting value, so the input dialog opens blank
        // instead of with a dash.
        String school = TextUtils.equals("-", schoolView.getText().toString().trim()) ? "" : schoolView.getText().toString().trim();
        showInputDialog(school, SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_txjzxx), (isSucess, output)->onSchoolSelected(isSucess, output));
    }

    private void onHomeAddressClick(View view) {
        ClickTracker.onClick(view);
        updateKey = UserService.eUpdateProfileKey.homeAddress;
        // The key is set before HomeAddressDialog opens; its callback saves through saveField.
        showCityPicker();
    }

    /**
     * Non-members are left alone, since fillUserInfo already hid their row. For members with no
     * cached grade list, the row is hidden while CluePopUtil loads the list. Because fillUserInfo
     * calls this on every refill, a list that is still missing is requested again each time.
     */
    private void refreshGradeVisibility() {
        if(AppBootstrap.userSession.isMember()){
            boolean isEnable = true;
            if(AppBootstrap.appRuntime.gradeList == null){
                isEnable = false;
                setGradeVisible(isEnable);
                showProgress();
                // The loading indicator shown just before is dismissed in onGradeLoaded, whatever
                // the outcome.
                CluePopUtil.getInstance().loadEnumList(success-> {
                    onGradeLoaded(success);
                });


            }else{
                setGradeVisible(isEnable);
            }
        }
    }

    private void onGradeLoaded(boolean success) {
        dismissProgress();
        // The row reappears only if the load reported success and the shared grade list is now
        // present.
        setGradeVisible(success && AppBootstrap.appRuntime.gradeList != null);
    }

    private void onBirthdayPicked(Date date, View mDatePicker2) {
        // Formats the picked date as e.g. "2001-05-03", the stored form that fillUserInfo turns
        // into slashes.
        String birthdayStr = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
        // An unchanged date sends no request; a null stored birthday always saves.
        if (this.profile.profile.birthday == null || !this.profile.profile.birthday.equals(birthdayStr)) {
            saveField(birthdayStr);
        }
    }

    private void showBirthdayPicker(String birthday) {
        final String birthdayStr;
        int year;
        int month;
        int day;
        // Empty or "-" starts the picker at the date from DateUtils.getDateFields(-1). Its month
        // is reduced by 1 to match the 0-based Calendar.MONTH used in the other branch.
        if (TextUtils.isEmpty(birthday) || (TextUtils.equals(birthday, "-"))) {
            year = DateUtils.getDateFields(-1)[0];
            month = DateUtils.getDateFields(-1)[1] - 1;
            day = DateUtils.getDateFields(-1)[2];
        } else {
            // A value shorter than 10 characters is padded with day 01, e.g. "2001-05" becomes
            // "2001-05-01". The shown text uses "/", so it is turned back to "-" first.
            birthday = birthday.replace("/", "-");
            // A full "yyyy-MM-dd" value is 10 characters long, so it passes unchanged.
            birthdayStr = birthday.length() < 10 ? birthday + "-01" : birthday;
            // The parsed date is split through Calendar to get year, 0-based month and day for the
            // picker.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(birthdayStr));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // After the starting date, the same getDateFields(-1) values are passed again, with the
        // same month adjustment.
        DatePickerDialogs.showDatePicker(this.activity, "", year, month, day, DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1,
                DateUtils.getDateFields(-1)[2], (date, mDatePicker2) -> {
                    onBirthdayPicked(date, mDatePicker2);
                });
    }

    /**
     * showGradePicker stores each child's id in the item's title and its display title in the
     * subtitle. So the id is kept for preselection next time, while the display title is what gets
     * shown and saved.
     */
    private void onGradeChosen(CourseItem gradeItem) {
        String gradeId = gradeItem.getTitle();
        this.selectedGradeId = gradeId;
        this.gradeView.setText(gradeItem.getSubtitle());

        saveField(gradeItem.getSubtitle());
    }

    private void showGradePicker(){
        List<EnumItemBean> gradeList = AppBootstrap.appRuntime.gradeList;
        // Without a cached grade list no picker opens; refreshGradeVisibility keeps the row hidden
        // in that case.
        if(gradeList == null) return;
        ArrayList<CourseData> courseData = new ArrayList<>();

        // Builds one group per grade entry: group title from title, subtitle from type, id from
        // id. Each child maps title to subtitle, type to detail and id to title, which
        // onGradeChosen depends on.
        for(int i = 0; i < gradeList.size(); i++){
            CourseData data = new CourseData();
            data.setTitle(gradeList.get(i).title);
            data.setSubtitle(gradeList.get(i).type);
            data.setId(gradeList.get(i).id);
            ArrayList<CourseItem> subItem = new ArrayList<>();
            for(int j = 0; j < gradeList.get(i).child.size(); j++){
                CourseItem item = new CourseItem();
                item.setSubtitle(gradeList.get(i).child.get(j).title);
                item.setDetail(gradeList.get(i).child.get(j).type);
                item.setTitle(gradeList.get(i).child.get(j).id);
                subItem.add(item);
            }
            data.setItems(subItem);
            courseData.add(data);
        }

        // selectedGradeId starts as "" and is set only by onGradeChosen, so the first picker of a
        // dialog instance opens with the empty id.
        GradeSelectDialog dlg = new GradeSelectDialog(this.activity, this.selectedGradeId, choice -> {
            onGradeChosen(choice);
        });
        dlg.setGrades(courseData);
        dlg.show();
    }

    /**
     * Checks the number and the non-empty code locally before any request. The code is then
     * checked by the server, and bindPhone runs only if that check passes.
     */
    private void verifyAndBindPhone(String phone, String verifyCode, BooleanFinishListener finish) {
        if (!AppUtils.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(this.activity
                    , SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num)
                    , Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.makeToast(this.activity
                    , SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_verification_code_must_filled)
                    , Toast.LENGTH_SHORT).show();
            return;
        }


        // finish is passed on to bindPhone; it is never called from this method directly.
        ServiceRegistry.userService.verifySmsCode(phone, verifyCode, true, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(activity, serviceResponse, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yzyzm))) {
                    bindPhone(phone, verifyCode, finish);
                }
            }
        });
    }

    /**
     * Prefills HomeAddressDialog with the parts parsed by fillUserInfo and joins the result for
     * saving. Example: "P", "C", "D", "X" gives "P-C-D-X"; an empty province with detail "X" gives
     * "X"; an empty province with empty detail gives "".
     */
    private void showCityPicker() {
        HomeAddressDialog dlg = new HomeAddressDialog(activity, province, city, district, detailAddress, new HomeAddressDialog.OnAddressChosenListener() {

            @Override
            public void onAddressChosen(String newProvince, String newCity, String newDistrict, String newDetailAddress) {
                StringBuilder address = new StringBuilder();
                // The fields take the new choice before the save request, so a reopened picker
                // shows it even if the save fails.
                province = newProvince;
                city = newCity;
                district = newDistrict;
                detailAddress = newDetailAddress;
                String regionDisplay = province + "-" + city + "-" + district;
                if (!TextUtils.isEmpty(province)){
                    address.append(regionDisplay);
                }
                if (!TextUtils.isEmpty(detailAddress)){
                    if(TextUtils.isEmpty(province)){
                        address.append(detailAddress);
                    }else{
                        address.append("-");
                        address.append(detailAddress);
                    }
                }

                // The row shows the joined text at once; on success fillUserInfo reparses it from
                // the saved profile.
                homeAddressView.setText(address);
                saveField(address.toString());
            }

        });
        dlg.show();
    }

    private void sendBindSms(String phone) {
        // An invalid number gets a toast and no request, so the countdown does not start.
        if (!AppUtils.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(this.activity
                    , SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num)
                    , Toast.LENGTH_SHORT).show();
            return;
        }

        // The SMS type marks this code for binding; no second value is sent.
        ServiceRegistry.userService.sendSmsCode(phone, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(activity, serviceResponse, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yzmfs), true)) {
                    // The 60-second countdown starts only after the server accepts the send.
                    verifyCodeButton.startCountdown(60);
                } else if (serviceResponse != null) {
                    // If the error handler does not accept the result but a response exists, its
                    // message is also shown as a long toast.
                    ToastUtils.makeToast(activity, serviceResponse.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns to the main list and refills it from the profile. bindPhone, updateAddress,
     * uploadAvatar and the back row rely on this to show saved values.
     */
    private void resetToMainView() {
        setSectionVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        fillUserInfo();
    }

    private void loadAddresses() {
        AddressLoader loader = new AddressLoader();
        // Loading is asynchronous; the callback replaces the three region lists as a set, and the
        // area picker reads whatever lists are set when it opens.
        loader.loadAddresses(activity.getApplicationContext(), new AddressLoader.AddressCallback() {
            @Override
            public void onAddressesLoaded(List<AddressItem<String>> provinces, List<List<AddressItem<String>>> cities, List<List<List<AddressItem<String>>>> areas) {
                // 通过回调获取数据
                provinceList = provinces;
                cityList = cities;
                areaTree = areas;
            }
        });
    }

    /**
     * Each cast must match the view type in dialog_user_info, otherwise a ClassCastException is
     * thrown in onCreate.
     */
    private void bindViews() {
        dialogRootLayout = (AutoRelativeLayout) findViewById(R.id.dialog_centent);
        titleView = (TextView) findViewById(R.id.mdialog_title_tv);

        inputLayout = (AutoRelativeLayout) findViewById(R.id.dialog_input);
        centerContentLayout = (AutoRelativeLayout) findViewById(R.id.dialog_center_content);

        userInfoContentLayout = (AutoLinearLayout) findViewById(R.id.dialog_user_info_content);
        userInfoHeadLayout = (AutoRelativeLayout) findViewById(R.id.user_info_head);
        headImage = (DisguiseImageView) findViewById(R.id.head_img);

        genderBoyIcon = (ImageView) findViewById(R.id.user_gender_boy);
        genderGirlIcon = (ImageView) findViewById(R.id.user_gender_girl);
        phoneNextIcon = (ImageView) findViewById(R.id.img_phone_next);
        genderBoyTitle = (TextView) findViewById(R.id.user_gender_boy_title);
        genderGirlTitle = (TextView) findViewById(R.id.user_gender_girl_title);

        userInfoBoyLayout = (AutoRelativeLayout) findViewById(R.id.user_info_boy);
        userInfoGirlLayout = (AutoRelativeLayout) findViewById(R.id.user_info_girl);

        nicknameLayout = (AutoLinearLayout) findViewById(R.id.user_info_nickname_layout);
        nicknameView = (TextView) findViewById(R.id.tv_nick_name);

        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        phoneView = (TextView) findViewById(R.id.tv_phone);

        cityView = (TextView) findViewById(R.id.tv_city);

        cityLayout = (AutoLinearLayout) findViewById(R.id.user_info_city_layout);
        birthdayLayout = (AutoLinearLayout) findViewById(R.id.user_info_birthday_layout);
        phoneLayout = (AutoLinearLayout) findViewById(R.id.user_info_phone_layout);
        addressLayout = (AutoLinearLayout) findViewById(R.id.user_info_address_layout);

        deliveryAddressView = (TextView) findViewById(R.id.tv_delivery_address);

        takePhotoView = (TextView) findViewById(R.id.tv_take_photo);
        localPhotoView = (TextView) findViewById(R.id.tv_local_photo);

        phoneContentLayout = (AutoLinearLayout) findViewById(R.id.dialog_phone_concent);
        bindMobileEdit = (EditText) findViewById(R.id.input_bind_mobile);

        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        verifyCodeEdit = (EditText) findViewById(R.id.input_bind_verify_code);

        verifyCodeButton = (GetVerificationButton) findViewById(R.id.get_verify_code_btn);

        avatarContentLayout = (AutoRelativeLayout) findViewById(R.id.dialog_avatar_concent);
        nicknameContentLayout = (AutoRelativeLayout) findViewById(R.id.dialog_nickname_content);
        addressContentLayout = (AutoLinearLayout) findViewById(R.id.dialog_address_content);

        changeAddressNameLayout = (AutoLinearLayout) findViewById(R.id.change_address_name);
        addressNameEdit = (EditText) findViewById(R.id.edit_address_name);

        changeAddressPhoneLayout = (AutoLinearLayout) findViewById(R.id.change_address_phone);
        addressPhoneEdit = (EditText) findViewById(R.id.edit_phone);

        changeAddressAreaLayout = (AutoLinearLayout) findViewById(R.id.change_address_area);
        areaView = (TextView) findViewById(R.id.tv_area);

        changeDetailedAddressLayout = (AutoLinearLayout) findViewById(R.id.change_address_detailed_address);
        detailedAddressEdit = (EditText) findViewById(R.id.edit_detailed_address);

        saveInfoButton = (ColorFiltButton) findViewById(R.id.dialog_save_info_btn);

        closeButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
        contentBackLayout = (AutoLinearLayout) findViewById(R.id.dialog_content_back);

        gradeLayout = (AutoLinearLayout) findViewById(R.id.user_info_grade_layout);
        gradeView = (TextView) findViewById(R.id.tv_grade);

        schoolLayout = (AutoLinearLayout) findViewById(R.id.user_info_school_layout);
        schoolView = (TextView) findViewById(R.id.tv_school);

        homeAddressLayout = (AutoLinearLayout) findViewById(R.id.user_info_homeAddress_layout);
        homeAddressView = (TextView) findViewById(R.id.tv_homeAddress);

        // The title gets a background with rounded top corners from the current skin.
        SkinUtils.setViewBackground(titleView, R.drawable.dialog_bg_ls_white_new_top_radius);
    }

    /**
     * Seven flags in a fixed order: main list, phone, avatar, nickname, address, save button, back
     * row. The panels used are: main (VISIBLE then six GONE), phone (second, sixth, seventh
     * VISIBLE), avatar (third and seventh), nickname (fourth, sixth, seventh) and address (fifth,
     * sixth, seventh).
     */
    private void setSectionVisibility(int userInfoContentVisibility, int phoneContentVisibility, int avatarContentVisibility, int nicknameContentVisibility, int addressContentVisibility,
                                      int saveInfoButtonVisibility, int contentBackVisibility) {
        this.userInfoContentLayout.setVisibility(userInfoContentVisibility);
        this.phoneContentLayout.setVisibility(phoneContentVisibility);
        this.avatarContentLayout.setVisibility(avatarContentVisibility);
        this.nicknameContentLayout.setVisibility(nicknameContentVisibility);
        this.addressContentLayout.setVisibility(addressContentVisibility);
        this.saveInfoButton.setVisibility(saveInfoButtonVisibility);
        this.contentBackLayout.setVisibility(contentBackVisibility);
    }

    /**
     * Input is limited to 50 characters; the result goes through notifyCallback, which turns empty
     * text into a false flag.
     */
    public void showInputDialog(String originValue, String title, final BoolValueCallback<String> finishCallback) {
        new InputDialog(this.activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_x_gai), originValue, title, inputValue -> {
            notifyCallback(finishCallback, inputValue);
        }).setMaxLength(50).show();
    }

    /**
     * A non-empty input gives (true, input); an empty input gives (false, "").
     */
    private static void notifyCallback(BoolValueCallback<String> finishCallback, String inputValue) {
        if (!TextUtils.isEmpty(inputValue)) {
            finishCallback.onResult(true, inputValue);
        } else {
            finishCallback.onResult(false, "");
        }
    }

    /**
     * Receives the uploaded URL from uploadAvatar despite the parameter name. The account entry
     * and the session profile are both updated, then the change is saved, announced and redrawn.
     */
    public void updateAvatarUrl(String filePath) {
        // update local profiles
        AppBootstrap.accountManager.updateUser(AppBootstrap.userSession.profile.username, "", filePath);
        AppBootstrap.userSession.profile.photourl = filePath;
        AppBootstrap.userSession.profile.save();
        // notify
        AppBootstrap.appRuntime.eventBus.post(EventCodes.USER_INFO_CHANGED, null);

        // reload user page
        fillUserInfo();
    }

    /**
     * A null path means no photo was chosen and only shows a toast. Otherwise the file is uploaded
     * with a percent progress dialog, and the returned URL is then registered as the user's photo.
     */
    private void uploadAvatar(final String filePath) {
        if (filePath != null) {
            final ShowPercentProgress progress = new ShowPercentProgress(getContext());

            progress.start();
            ServiceRegistry.uploadService.uploadFile(filePath, progress.getProgressListener(), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, final String url) {
                    // The progress dialog closes as soon as the upload reports back, before the
                    // photo-update request is made.
                    progress.finish();

                    // A failed upload shows a retry toast and does not call updateUserPhoto.
                    if (success) {
                        ServiceRegistry.userService.updateUserPhoto(
                                AppBootstrap.userSession.profile.userId,
                                url,
                                FileUploadOption.eUploadImage.photo, new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse serviceResponse, Exception exception) {
                                        // The local profile takes the uploaded url, the success
                                        // toast shows and the main view returns only on success.
                                        if (ErrorHandler.handleErrorWithMessage(activity, serviceResponse, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_picture))) {
                                            updateAvatarUrl(url);
                                            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();

                                            resetToMainView();
                                        }
                                    }
                                });
                    } else {
                        ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                    }

                    // The local file is deleted after the upload reports back, in both branches,
                    // and without waiting for the photo-update response.
                    FileUtils.deleteFile(new File(filePath), true);
                }
            });
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one field through updateProfile under the current updateKey. The callback reads
     * updateKey and newValue when the response arrives, not when the request was sent.
     */
    private void saveField(String value) {
        showProgress();
        this.newValue = value;
        ServiceRegistry.userService.updateProfile(updateKey, value, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception exception) {
                dismissProgress();
                // Only on success: the main list returns, the field is copied into the profile,
                // and the profile is saved, announced and redrawn.
                if (ErrorHandler.handleErrorWithMessage(activity, serviceResponse, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_alert_user_info))) {
                    setSectionVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

                    // Only the keys listed here are written locally; any other key still saves the
                    // profile and refills, but the field is not copied.
                    if (updateKey == UserService.eUpdateProfileKey.birthday) {
                        profile.profile.birthday = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.gender) {
                        profile.profile.gender = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.nickname) {
                        profile.profile.nickname = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.wxUsername) {
                        profile.profile.wxUsername = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.wxTip) {
                        profile.profile.wxTip = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.grade) {
                        profile.profile.grade = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.school) {
                        profile.profile.school = newValue;
                    } else if (updateKey == UserService.eUpdateProfileKey.homeAddress) {
                        profile.profile.homeAddress = newValue;
                    }

                    // Saved even when no branch above matched.
                    profile.profile.save();

                    // notify
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.USER_INFO_CHANGED, null);

                    // reload user page
                    fillUserInfo();
                }
            }
        });
    }

    private String selectedGradeId = "";
    /**
     * Binds the already verified number without a third value. On success it updates the row text
     * and the mobile field of the in-memory profile, then calls finish.
     */
    private void bindPhone(String phone, String verifyCode, BooleanFinishListener finish) {

        ServiceRegistry.userService.bindMobile(phone, verifyCode, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception exception) {
                // On failure finish is not called, so the phone panel stays open.
                if (ErrorHandler.handleErrorAndShow(activity, serviceResponse, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_bind_phone), true)) {
                    phoneView.setText(phone);
                    profile.profile.mobile = phone;
                    finish.onFinish(true);
                }
            }
        });
    }

    /**
     * 修改地址信息
     *
     */
    private void updateAddress(String receiveName, String receiveMobile, String receiveAddress, String province, String city, String district, BooleanFinishListener finish) {
        // Only non-null arguments are sent. From the save button the name, mobile and address are
        // never null because they come from trimmed text; the area parts are null until the area
        // picker is used.
        Map<String, String> fields = new HashMap<>();
        if (receiveName != null) {
            fields.put("receiveName", receiveName);
        }
        if (receiveMobile != null) {
            fields.put("receiveMobile", receiveMobile);
        }

        if (receiveAddress != null) {
            // Newlines are removed, e.g. "Road 1\nRoom 2" becomes "Road 1Room 2".
            if (receiveAddress.contains("\n")) {
                String resetAddressStr = receiveAddress.replaceAll("\n", ""); //地址里过滤掉换行
                fields.put("receiveAddress", resetAddressStr);
            } else {
                fields.put("receiveAddress", receiveAddress);
            }

        }
        if (province != null) {
            fields.put("province", province);
        }
        if (city != null) {
            fields.put("city", city);
        }
        if (district != null) {
            fields.put("district", district);
        }

        ServiceRegistry.userService.updateProfileFields(fields, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception exception) {
                // The local profile gets the same filtered values only after the server accepts
                // them, and no success toast is shown here.
                if (ErrorHandler.handleError(activity, serviceResponse, exception)) {
                    if (receiveName != null) {
                        AppBootstrap.userSession.profile.receiveName = receiveName;
                    }
                    if (receiveMobile != null) {
                        AppBootstrap.userSession.profile.receiveMobile = receiveMobile;
                    }
                    if (receiveAddress != null) {
                        if (receiveAddress.contains("\n")) {
                            String resetAddressStr = receiveAddress.replaceAll("\n", ""); //地址里过滤掉换行
                            AppBootstrap.userSession.profile.receiveAddress = resetAddressStr;
                        } else {
                            AppBootstrap.userSession.profile.receiveAddress = receiveAddress;
                        }
                    }
                    if (province != null) {
                        AppBootstrap.userSession.profile.province = province;
                    }
                    if (city != null) {
                        AppBootstrap.userSession.profile.city = city;
                    }
                    if (district != null) {
                        AppBootstrap.userSession.profile.district = district;
                    }

                    AppBootstrap.userSession.profile.save();

                    finish.onFinish(true);
                }

            }
        });
    }

    /**
     * Requests both location permissions; if they are refused, nothing else happens. On a fix, the
     * location goes to the server and is stored locally only after the server accepts it.
     */
    public void updateLocation() {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {

                            // A shared app-wide loading dialog is used here rather than the
                            // activity's; every later path dismisses it.
                            AppBootstrap.appSettings.loadingDialog.show();
                            LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                                @Override
                                public void onLocationResult(final SLocation location, LocationResponse locationResponse) {
                                    // A null location means no fix was obtained; the server is not
                                    // called.
                                    if (location != null) {
                                        // update server
                                        ServiceRegistry.userService.updateLocation(location, new ResponseCallback<ServiceResponse>() {
                                            @Override
                                            public void onResult(ServiceResponse response, Exception ex) {
                                                AppBootstrap.appSettings.loadingDialog.dismiss();

                                                // Success needs no exception and a success flag in
                                                // the response; anything else shows the area-update
                                                // failure toast.
                                                if (ex == null && response.isSucess()) {
                                                    AppBootstrap.userSession.profile.location = location;
                                                    AppBootstrap.userSession.profile.save();

                                                    // Refills so the city row shows the new location's
                                                    // city.
                                                    fillUserInfo();
                                                } else {
                                                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_update_area_fail_try_later), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    } else {
                                        // The loading dialog is dismissed here too, because no
                                        // server callback will follow.
                                        AppBootstrap.appSettings.loadingDialog.dismiss();
                                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_location_fail_try_later), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                    }
                });
    }
}
