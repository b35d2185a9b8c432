/*
 * Builds a registration request form for either a school (teacher view) or a student, chosen by
 * the kTeacherView extra, and sends it to the central service. onCreate needs a RegistInfo extra.
 * It builds a looping picture banner from that extra's school or student pictures, finds the form
 * views, and then calls initFormFields to shape the form for the chosen role. On submit the inputs
 * are validated first. The teacher form is then sent at once, while the student form first asks
 * how the app was downloaded. The student path also fills age and region pickers, and their
 * selections are kept in fields until submission.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.eAppDownloadSource;
import com.quanevan.service.user.model.GetRegistRoleInitInfo;
import com.quanevan.service.user.model.RegistRoleResponse;
import com.quanevan.service.user.model.eApplicantSourceType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SuccessCommitDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressLoader;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;

import address.AddressItem;
import choice.ChoiceItem;

import tracking.ClickTracker;

import pickerdialog.DatePickerDialogs;
import pickerdialog.PickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

@Deprecated
public class SignupActivity extends BaseActivity {
    /**
     * initFormFields always hides extraInput. guardianInput is an optional field in the teacher
     * form and is hidden for students.
     */
    private ReqireEditText nameInput, phoneInput, guardianInput, extraInput;
    private LoopBanner bannerAdapter;
    private View phoneIcon, wechatIcon;
    private RegistInfo registInfo;
    private TextView ageText, cityText;
    /**
     * onCreate overwrites this from the kTeacherView extra, which defaults to false, so the
     * initial true does not survive onCreate.
     */
    private boolean teacherView = true;
    /**
     * Read when the activity object is built. It selects the applicant source type sent with both
     * kinds of request.
     */
    private boolean isTytyApp = AppBootstrap.isProduct7Independent();
    /**
     * fillAgeOptions fills this list with 15 entries. selectedAge keeps the picked value and stays
     * 0 until the age picker is used.
     */
    List<ChoiceItem<Integer>> ageOptions = new ArrayList<>();
    int selectedAge;

    /**
     * These start as empty lists and are replaced when the AddressLoader callback runs. The three
     * selected names stay null until the region picker is used.
     */
    private List<AddressItem<String>> provinces = new ArrayList();
    private List<List<AddressItem<String>>> cities = new ArrayList();
    private List<List<List<AddressItem<String>>>> districts = new ArrayList();
    String selectedProvince;
    String selectedCity;
    String selectedDistrict;
    private TextView submitButton;
    private TextView madeBySelfButton;

    /**
     * The dialog message depends on the role, with one text for schools and a student variant
     * otherwise.
     */
    private void showSubmitSuccess() {
        SuccessCommitDialog.showSuccessDialog(SignupActivity.this, 0,
                SkinUtils.getString(teacherView ? R.string.description_submit_success_please_wait_reply : R.string.description_submit_success_please_wait_reply_stu), "", new SuccessCommitDialog.ResultListener() {
                    @Override
                    public void onClick() {

                    }
                });

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call. For
     * example, the phone 12345 becomes the URI tel:12345.
     */
    private void dialPhone(String phone) {
        Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. The teacher form needs
     * a school name and a valid phone. The student form checks only the phone, so the student
     * name, age and region may be left empty. Emptiness is read from the inner EditText, while the
     * format check uses getText().
     */
    private boolean validateInput() {
        if (teacherView) {
            if (TextUtils.isEmpty(nameInput.input.getText())) {
                showLongToast(SkinUtils.getString(R.string.message_school_name_can_not_be_null));
                return false;
            }
            if (TextUtils.isEmpty(phoneInput.input.getText())) {
                showLongToast(SkinUtils.getString(R.string.message_mobile_number_can_not_be_null));
                return false;
            }
            if (!isValidPhone(phoneInput.getText())) {
                showLongToast(SkinUtils.getString(R.string.message_confirm_the_mobile_number_is_right));
                return false;
            }
        } else {
            if (TextUtils.isEmpty(phoneInput.input.getText())) {
                showLongToast(SkinUtils.getString(R.string.message_mobile_number_can_not_be_null));
                return false;
            }
            if (!isValidPhone(phoneInput.getText())) {
                showLongToast(SkinUtils.getString(R.string.message_confirm_the_mobile_number_is_right));
                return false;
            }
        }
        return true;
    }

    /**
     * A phone passes when it has exactly 11 characters and starts with 1. For example, 13912345678
     * passes, while 1391234567 (10 characters) and 23912345678 fail. Only the length and the first
     * character are checked.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;

        return (phone.length() == 11) && ("1".equals(String.valueOf(phone.charAt(0))));
    }

    /**
     * Loads the address data with the application context. When the callback runs, it replaces all
     * three lists, and the region picker reads them each time it opens.
     */
    private void loadRegionData() {
        new AddressLoader().loadAddresses(getApplicationContext(), new AddressLoader.AddressCallback() {
            @Override
            public void onAddressesLoaded(List<AddressItem<String>> provinceList, List<List<AddressItem<String>>> cityList, List<List<List<AddressItem<String>>>> districtList) {
                provinces = provinceList;
                cities = cityList;
                districts = districtList;
            }
        });
    }

    /**
     * Picks the school or the student WeChat URL, name and number from registInfo, according to
     * the role.
     */
    private void openWeChatQrCode() {
        if (teacherView) {
            WeChatQRCodeViewActivity.start(SignupActivity.this, registInfo.schoolWXUrl, registInfo.schoolWXName, registInfo.schoolWXNumber);
        } else {
            WeChatQRCodeViewActivity.start(SignupActivity.this, registInfo.studentWXUrl, registInfo.studentWXName, registInfo.studentWXNumber);
        }
    }

    /**
     * This must run after onCreate has found the views, since it uses submitButton,
     * madeBySelfButton and the inputs. The boolean in each setHint call shows or hides that
     * field's required flag. The button's top margin is taken from its existing layout params and
     * written back at the end: 30 scaled dp for teachers and 15 for students.
     */
    private void initFormFields() {
        extraInput.setVisibility(View.GONE);
        AutoLinearLayout.LayoutParams params = (AutoLinearLayout.LayoutParams) madeBySelfButton.getLayoutParams();
        if (teacherView) {
            setSkinText(submitButton, R.string.button_custom_made);
            nameInput.setHint(R.string.description_schoolname, true);
            phoneInput.setHint(R.string.description_phone_number, true);
            guardianInput.setHint(R.string.description_x_ming, false);
            params.topMargin = ViewStyleHelper.scaleDp(30);
        } else {
            setSkinText(submitButton, R.string.button_click_to_apply);
            nameInput.setHint(R.string.description_please_input_student_name, false);
            phoneInput.setHint(R.string.description_please_input_your_phone_number, true);
            guardianInput.setVisibility(View.GONE);

            // These two containers are made visible only for students. gai opens the age picker
            // and shi opens the region picker.
            AutoRelativeLayout gai = (AutoRelativeLayout) findView2(R.id.signup_et3_container);
            AutoRelativeLayout shi = (AutoRelativeLayout) findView2(R.id.signup_et4_container);
            gai.setVisibility(View.VISIBLE);
            shi.setVisibility(View.VISIBLE);
            ageText.setHint(SkinUtils.getString(R.string.description_please_choose_student_age));
            cityText.setHint(SkinUtils.getString(R.string.description_please_choose_city));
            // Age options and region data are loaded only in this branch, so the teacher form
            // never fills them.
            fillAgeOptions();
            loadRegionData();
            gai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Only the first layer is used. The picker gets ageOptions with no second or
                    // third layer, and the index 15 / 2 = 7, which is the entry for age 8.
                    new DatePickerDialogs<Integer, ChoiceItem<Integer>>(getHostActivity()).setOnSelectListener(new PickerDialog.PickerListener<Integer, ChoiceItem<Integer>>() {
                        @Override
                        public void onPicked(ChoiceItem<Integer> layer1, ChoiceItem<Integer> layer2, ChoiceItem<Integer> layer3, View view) {
                            ageText.setText(layer1.getLabel());
                            selectedAge = layer1.getValue();
                        }
                    }).show(ageOptions, null, null, ageOptions.size() / 2,
                            SkinUtils.getString(R.string.description_please_choose_student_age));
                }
            });
            shi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    new DatePickerDialogs<String, AddressItem<String>>(getHostActivity())
                            .setOnSelectListener(new PickerDialog.PickerListener<String, AddressItem<String>>() {
                                @Override
                                public void onPicked(AddressItem<String> layer1, AddressItem<String> layer2, AddressItem<String> layer3, View view) {
                                    // All three layers are read, so the picker is expected to
                                    // return a province, a city and a district. For example, A, B
                                    // and C give the text A-B-C.
                                    selectedProvince = layer1.getName();
                                    selectedCity = layer2.getName();
                                    selectedDistrict = layer3.getName();
                                    cityText.setText(selectedProvince + "-" + selectedCity + "-" + selectedDistrict);
                                }
                            }).show(provinces, cities, districts,
                            SkinUtils.getString(R.string.description_please_choose_city));
                }
            });
            params.topMargin = ViewStyleHelper.scaleDp(15);
        }
        madeBySelfButton.setLayoutParams(params);
    }

    /**
     * This dialog is used only for the student form, and no radio is preselected (index -1).
     * Confirm maps radio 0 to teacher_invite and radio 1 to other, then submits and dismisses. Any
     * other value returns and leaves the dialog open.
     */
    private void showDownloadWayDialog() {
        final MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.message_select_the_way_of_download_app));

        dialog.setRadioItems(SkinUtils.getString(R.string.button_by_teacher_inviting), SkinUtils.getString(R.string.button_by_other_way));
        dialog.setRadioDefaultIndex(-1);
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding),
                new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        int checked = dialog.getRadioSelectedValue();
                        eAppDownloadSource downloadSource;
                        switch (checked) {
                            case 0:
                                downloadSource = eAppDownloadSource.teacher_invite;
                                break;
                            case 1:
                                downloadSource = eAppDownloadSource.other;
                                break;
                            default:
                                return;
                        }
                        submitRegist(downloadSource);
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // The interceptor is registered after show() and covers button index 1. While no radio is
        // selected it shows a toast and returns true.
        dialog.setClickInterceptor(1, new MessageDialog.ClickInterceptor() {
            @Override
            public boolean intercepts() {
                if (dialog.getRadioSelectedValue() == -1) {
                    showLongToast(SkinUtils.getString(R.string.tst_reminder_text_when_select_no_way));
                    return true;
                }
                return false;
            }
        });
    }

    private void submitRegist(eAppDownloadSource downloadSource) {
        // The source type comes from isTytyApp. The teacher request sends the name, the guardian
        // field and the phone, and does not use downloadSource, which is null on that path. The
        // student request sends the stored age, region and downloadSource, so an unpicked age goes
        // as 0 and unpicked region names go as null.
        eApplicantSourceType sourceType = isTytyApp ? eApplicantSourceType.tyty : eApplicantSourceType.yxt;
        if (teacherView) {
            String schoolName = nameInput.getText();
            String phone = phoneInput.getText();
            String nameOrPhone = guardianInput.getText();

            ServiceRegistry.centerService.applySchoolRegist(schoolName, nameOrPhone, phone, sourceType, new ResponseCallback<RegistRoleResponse>() {
                @Override
                public void onResult(RegistRoleResponse response, Exception e) {
                    // The success dialog appears only when handleErrorWithMessage returns true.
                    // The string resource is passed to that call as its message.
                    if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                        showSubmitSuccess();
                    }
                }
            });
        } else {
            String studentName = nameInput.getText();
            String phoneNumber = phoneInput.getText();

            ServiceRegistry.centerService.applyStudentRegist(studentName, phoneNumber, selectedAge, selectedProvince, selectedCity, selectedDistrict, sourceType, downloadSource, new ResponseCallback<RegistRoleResponse>() {
                @Override
                public void onResult(RegistRoleResponse response, Exception e) {
                    if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
                        showSubmitSuccess();
                    }
                }
            });

        }
    }

    @Override
    protected void resetState() {
        // bannerAdapter stays null when onCreate returns early for a missing RegistInfo, hence the
        // null check before release.
        if (null != bannerAdapter) {
            bannerAdapter.release();
        }
        super.resetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Both values come from the launching Intent. Without kRegistInfo the screen finishes at
        // once, and none of the views below are set up.
        teacherView = getIntent().getBooleanExtra("kTeacherView", false);
        registInfo = (RegistInfo) getIntent().getSerializableExtra("kRegistInfo");
        if (null == registInfo) {
            finish();
            return;
        }
        ViewPager vp = (ViewPager) findView2(R.id.signup_vp);
        // The picture list is chosen by role and by the large-screen check. A null or empty list
        // falls back to a single local banner drawable, using the pad variant on large screens.
        boolean isLarge = ViewStyleHelper.isLargeScreen(this);
        if (teacherView) {
            List<String> pictures = isLarge ? registInfo.schoolPadPictures : registInfo.schoolPhonePictures;
            if (null != pictures && pictures.size() > 0) {
                this.bannerAdapter = new LoopBanner<>(vp, pictures);
            } else {
                List<Integer> pictureRes = new ArrayList<>();
                pictureRes.add(isLarge ? R.drawable.banner_three_pad : R.drawable.banner_three);
                this.bannerAdapter = new LoopBanner(vp, pictureRes);
            }
        } else {
            List<String> pictures = isLarge ? registInfo.studentPadPictures : registInfo.studentPhonePictures;
            if (null != pictures && pictures.size() > 0) {
                this.bannerAdapter = new LoopBanner<>(vp, pictures);
            } else {
                List<Integer> pictureRes = new ArrayList<>();
                pictureRes.add(isLarge ? R.drawable.banner_three_pad : R.drawable.banner_three);
                this.bannerAdapter = new LoopBanner(vp, pictureRes);
            }
        }

        submitButton = (TextView) findView2(R.id.signup_submit_btn);
        phoneIcon = findView2(R.id.sigup_phone_imgv);
        wechatIcon = findView2(R.id.sigup_wechat_imgv);

        madeBySelfButton = (TextView) findView2(R.id.made_by_self_bg_school);
        // The explanatory text on this button differs by role.
        int madeBySelfTextRes = teacherView ? R.string.description_apply_app_for_teaching_enrollment
                : R.string.description_please_input_correct_info_to_match_your_school;
        setSkinText(madeBySelfButton, madeBySelfTextRes);

        nameInput = (ReqireEditText) findView2(R.id.signup_et1);
        phoneInput = (ReqireEditText) findView2(R.id.signup_et2);
        guardianInput = (ReqireEditText) findView2(R.id.signup_et3);
        extraInput = (ReqireEditText) findView2(R.id.signup_et4);
        ageText = (TextView) findView2(R.id.signup_desc_tv);
        cityText = (TextView) findView2(R.id.signup_desc_supplement);
        // All placeholders share one color. The custom inputs set it by resource id, and the two
        // plain text views get it through SkinUtils.
        nameInput.setHintColor(R.color.text_content_placeholder_color);
        phoneInput.setHintColor(R.color.text_content_placeholder_color);
        guardianInput.setHintColor(R.color.text_content_placeholder_color);
        extraInput.setHintColor(R.color.text_content_placeholder_color);
        cityText.setHintTextColor(SkinUtils.getColor(R.color.text_content_placeholder_color));
        ageText.setHintTextColor(SkinUtils.getColor(R.color.text_content_placeholder_color));

        // Called only after every view field above has been assigned.
        initFormFields();
        // Students get no dial icon, so dialPhone can be reached only from the teacher form. The
        // WeChat icon remains for both roles.
        if (!teacherView) {
            phoneIcon.setVisibility(View.GONE);
        }

        TextView tv = (TextView) findView2(R.id.sigup_show_tv);
        tv.setText(SkinUtils.getString(R.string.description_lxwm) + ":");

        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dialPhone(registInfo.schoolPhone);
            }
        });

        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openWeChatQrCode();
            }
        });

        // Validation runs first. The teacher form then submits directly with a null download
        // source, while the student form goes through the download-way dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (!validateInput()) {
                    return;
                }
                if (teacherView) {
                    submitRegist();
                } else {
                    showDownloadWayDialog();
                }
            }
        });

        findView2(R.id.signup_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
    }

    /**
     * Entry point for the teacher form, which passes null as downloadSource.
     */
    private void submitRegist() {
        submitRegist(null);
    }

    /**
     * Any touch that reaches the activity clears focus from all four inputs before the default
     * handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        nameInput.clearFocus();
        phoneInput.clearFocus();
        guardianInput.clearFocus();
        extraInput.clearFocus();
        return super.onTouchEvent(event);
    }


    /**
     * Serializable so it can travel as the kRegistInfo Intent extra. The constructor takes each
     * field from the service's init-info response.
     */
    private static final class RegistInfo implements Serializable {
        String schoolWXUrl;
        String studentWXUrl;
        List<String> schoolPadPictures;
        List<String> schoolPhonePictures;
        List<String> studentPadPictures;
        List<String> studentPhonePictures;
        String schoolPhone;
        String schoolWXNumber;
        String studentWXNumber;
        String schoolWXName;
        String studentWXName;

        RegistInfo(GetRegistRoleInitInfo response) {
            this.schoolWXUrl = response.schoolWXUrl;
            this.studentWXUrl = response.studentWXUrl;
            this.schoolPhone = response.schoolPhone;
            this.schoolWXNumber = response.schoolWXNumber;
            this.studentWXNumber = response.studentWXNumber;
            this.schoolWXName = response.schoolWXName;
            this.studentWXName = response.studentWXName;
            this.schoolPadPictures = response.schoolPadPictures;
            this.schoolPhonePictures = response.schoolPhonePictures;
            this.studentPadPictures = response.studentPadPictures;
            this.studentPhonePictures = response.studentPhonePictures;
        }
    }

    /**
     * Appends 15 options with values 1 to 15 to ageOptions. The option's index, its age and a
     * formatted label are passed to ChoiceItem.
     */
    private void fillAgeOptions() {
        for (int index = 0; index < 15; index++) {
            int age = index + 1;
            // The last entry, index 14 and age 15, uses a different format string from the others.
            // Each label is its format string applied to the age.
            ChoiceItem<Integer> choiceItem = new ChoiceItem<>(index, age, String.format(index >= 14 ? SkinUtils.getString(R.string.description_age_above_enq_s) : SkinUtils.getString(R.string.description_sui_enq_s), age));
            ageOptions.add(choiceItem);
        }
    }
}
