/*
 * Shows a dialog where the signed-in user views and edits their profile. Most edits are staged in
 * pendingChanges, keyed by a profile-update key name or one of the receive/area keys. The commit
 * button sends them all at once through updateProfile. On success it copies them into the cached
 * profile, clears the map, posts USER_INFO_CHANGED and closes. Avatar upload, phone binding and
 * city location go to the server right away and refresh the views themselves. One content area
 * swaps between the info list and the phone, avatar, nickname and address sub-panels via
 * setPanelVisibility, and updateKey tells the shared save button which sub-panel it is finishing.
 */
package app.userinfo;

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
import com.quanevan.service.user.UserService.eUpdateProfileKey;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.GetVerificationButton;
import com.quanevan.tyty.inst.Utils.AddressLoader;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.customView.GradeSelectDialog;
import com.quanevan.tyty.inst.customView.HomeAddressDialog;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.profile.LocationHelper;
import app.session.UserSession;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;

import download2.ResultCallback;

import address.AddressItem;

import tracking.ClickTracker;

import pickerdialog.DatePickerDialogs;
import pickerdialog.PickerDialog;

import resource.SkinUtils;

import review.EventCodes;

import permission.PermissionRationale;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on one BaseActivity for toasts, permission requests and pickers. All view fields stay null
 * until onCreate has inflated the layout and run findViews.
 */
public class UserInfoDialog extends Dialog {
    private AutoRelativeLayout dialogContentLayout;//弹窗背景
    private TextView titleText;
    private AutoRelativeLayout dialogInputLayout;//默认布局
    private AutoRelativeLayout centerContentLayout;//可修改的内容布局
    private AutoLinearLayout userInfoContentLayout;//内容主布局
    private AutoRelativeLayout headLayout;//头像布局
    private DisguiseImageView headImage;//头像框+头像
    private AutoRelativeLayout boyLayout;//男
    private ImageView selectBoyImage;//男选择标识
    private ImageView phoneNextImage;//手机号箭头
    private AutoRelativeLayout girlLayout;//女
    private ImageView selectGirlImage;//女选择标识
    private AutoLinearLayout nicknameLayout;//修改昵称
    private TextView nicknameText, gradeText, schoolText, homeAddressText;//当前昵称
    private AutoLinearLayout gradeLayout, schoolLayout, homeAddressLayout;//修改年级
    private TextView birthdayText;//生日
    private TextView phoneText;//电话号码
    private TextView cityText;//城市
    private TextView deliveryAddressText;//邮寄地址
    private AutoLinearLayout cityLayout, birthdayLayout, phoneLayout, addressLayout;//修改城市，修改生日，修改电话，编辑
    private TextView takePhotoText;//拍照
    private TextView localPhotoText;//本地相册
    private AutoLinearLayout phoneContentLayout;//修改手机的面板
    private EditText bindPhoneInput;//输入手机号码
    private GetVerificationButton verifyCodeButton;//获取验证码
    private EditText bindVerifyCodeInput;//输入验证码
    private AutoRelativeLayout avatarContentLayout;//上传头像面板
    private AutoRelativeLayout nicknameContentLayout;//上传昵称的布局
    private EditText nicknameInput;//输入的昵称
    private AutoLinearLayout addressContentLayout;
    // 修改地址布局
    private AutoLinearLayout changeAddressNameLayout;
    private EditText addressNameInput;
    private AutoLinearLayout changeAddressPhoneLayout;
    private EditText phoneInput;
    private AutoLinearLayout changeAddressAreaLayout;
    private TextView areaText;
    private AutoLinearLayout detailedAddressLayout;
    private EditText detailedAddressInput;
    private ColorFiltButton commitButton;//提交
    private ColorFiltButton cancelButton;//取消

    private ColorFiltButton saveButton;//保存信息
    private ImageView closeButton;//右上角的取消
    private AutoLinearLayout backLayout;//返回布局

    //展示顺序:0用户信息 1绑定手机 2头像修改 3昵称 4地址修改 5保存按钮 6返回箭头
    private DotsLoadingDialog loadingDialog;
    /**
     * Assigned from AppBootstrap.userSession on every bindProfileToViews call; onCreate makes the
     * first call.
     */
    private UserSession profileHolder;
    /**
     * Set only by the nickname, phone and address row handlers before they reveal the save button.
     * The save handler calls equals on it, so a save without one of those clicks first would
     * dereference null.
     */
    private UserService.eUpdateProfileKey updateKey;

    /**
     * These six names are map keys for the delivery-address fields, staged alongside the
     * eUpdateProfileKey names. saveChangesToProfile matches them by these exact strings.
     */
    final String receiveNameKey = "receiveName";
    final String receiveMobileKey = "receiveMobile";
    final String receiveAddressKey = "receiveAddress";
    final String provinceKey = "province";
    final String cityKey = "city";
    final String districtKey = "district";
    /**
     * Start empty and are replaced together when the AddressLoader callback runs. The area picker
     * reads whichever lists are current when it is opened, so before the callback it gets empty
     * lists.
     */
    private List<AddressItem<String>> provinces = new ArrayList<>();
    private List<List<AddressItem<String>>> cities = new ArrayList<>();
    private List<List<List<AddressItem<String>>>> districts = new ArrayList<>();

    /**
     * Holds the title (the grade id) of the last picked grade item and is passed to
     * GradeSelectDialog as its starting selection. It is empty until a grade is picked.
     */
    private String gradeCode = "";

    /**
     * Fourth segment of the home address. bindProfileToViews only overwrites it when the stored
     * address has exactly four dash-separated parts, so otherwise it keeps its earlier value.
     */
    private String town = "";//乡镇街道

    private void showLoading() {//显示圆点加载
        if (loadingDialog == null)
            loadingDialog = new DotsLoadingDialog(activity);

        loadingDialog.show();
    }

    private void setGradeVisible(boolean visible) {
        gradeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Either one yields (false, ""), and any other
     * text is passed on unchanged with true.
     */
    private static void notifyCallback(BoolValueCallback callback, String text) {
        if (!TextUtils.isEmpty(text)) {
            callback.onResult(true, text);
        } else {
            callback.onResult(false, "");
        }
    }

    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    private void setSaveButtonWidth(boolean wide) {
        // The wide 460 size is used only for the phone panel. The nickname and address panels
        // switch back to 280, so each row handler has to set the width it needs before showing its
        // panel.
        saveButton.setWidth(SizeUtils.scaleHeight(wide ? 460 : 280));//保存按钮尺寸变换
    }

    private BaseActivity activity;



    /**
     * Each put replaces any earlier value for the same key, so only the last edit of a field is
     * sent. Only a successful updateUserInfo clears it; closing or cancelling the dialog leaves it
     * as it is.
     */
    final Map<String, String> pendingChanges = new HashMap<>();

    /**
     * Shared by the home-address picker and the parsed home address.
     * Whichever of these ran last supplies the values that the home-address picker starts from.
     */
    private String province;
    private String city;
    private String district;

    /**
     * Set only by the delivery-area picker. They are staged when the address panel is saved.
     */
    private String receiveProvince;
    private String receiveCity;
    private String receiveDistrict;

    /**
     * Only stores the activity. The layout, listeners and first data binding wait for onCreate.
     */
    public UserInfoDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
    }

    /**
     * Runs in two steps: the local file is uploaded to get a url, and that url is then registered
     * as the user's photo. Only after the second call succeeds is the cached profile updated and
     * the panel reset. A null path means no image came back from the camera or gallery, so the
     * method shows a toast and uploads nothing.
     */
    private void uploadAvatar(final String path) {
        if (path != null) {
            ShowPercentProgress progress = new ShowPercentProgress(getContext());
            progress.showProgress();
            ServiceRegistry.uploadService.uploadFile(path, progress.getProgressListener(), new ResultCallback<String>() {
                @Override
                public void onResult(boolean isSuccess, final String url) {
                    // The progress view is closed before branching, so it also goes away when the
                    // upload fails.
                    progress.dismissProgress();
                    if (isSuccess) {
                        ServiceRegistry.userService.uploadPhoto(AppBootstrap.userSession.profile.userId, url, FileUploadOption.eUploadImage.photo, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception exception) {
                                // The url is stored locally, the success toast shown and the
                                // panel reset only when the error check passes.
                                if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_picture))) {
                                    updateAvatar(url);
                                    ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
                                    resetPanelAndRefresh();
                                }
                            }
                        });
                    } else {
                        ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                    }
                    // The local file is deleted on either outcome of the upload. This happens as
                    // soon as the photo registration request is started, without waiting for its
                    // reply.
                    FileUtils.deleteFile(new File(path), true);
                }
            });
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Argument order matches the order listed in the comment above loadingDialog. For example
     * (VISIBLE, GONE, GONE, GONE, GONE, GONE, GONE) shows only the info list and hides both the
     * save button and the back arrow.
     */
    private void setPanelVisibility(int userInfoVisibility, int phoneVisibility, int avatarVisibility,
                                    int nicknameVisibility, int addressVisibility, int saveVisibility, int backVisibility) {
        userInfoContentLayout.setVisibility(userInfoVisibility);
        phoneContentLayout.setVisibility(phoneVisibility);
        avatarContentLayout.setVisibility(avatarVisibility);
        nicknameContentLayout.setVisibility(nicknameVisibility);
        addressContentLayout.setVisibility(addressVisibility);
        saveButton.setVisibility(saveVisibility);
        backLayout.setVisibility(backVisibility);
    }

    /**
     * Sends every staged entry in one request. On failure the loading dots close and
     * pendingChanges is kept, so pressing commit again resends the same values.
     */
    private void updateUserInfo() {
        showLoading();
        ServiceRegistry.userService.updateProfile(pendingChanges, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_alert_user_info))) {
                    setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    // Must run before clear, because it reads the staged values to update the
                    // cached profile.
                    saveChangesToProfile();
                    pendingChanges.clear();
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.USER_INFO_CHANGED, null);
                    // Runs after the cached profile is updated, so the rows now show the saved
                    // values rather than the staged ones.
                    bindProfileToViews();
                    dismiss();
                }
            }
        });
    }

    /**
     * Swaps both the background and the check icon of each gender option, so exactly one option
     * looks selected when the caller passes VISIBLE for one icon and GONE for the other.
     */
    private void setGenderVisibility(int boyBackground, int boyIconVisibility, int girlBackground, int girlIconVisibility) {
        SkinUtils.setViewBackground(boyLayout, boyBackground);
        selectBoyImage.setVisibility(boyIconVisibility);
        SkinUtils.setViewBackground(girlLayout, girlBackground);
        selectGirlImage.setVisibility(girlIconVisibility);
    }

    /**
     * Builds the two-level list GradeSelectDialog expects from AppBootstrap.appRuntime.gradeList.
     * If that list is still null the method returns without showing anything, which fits
     * updateGradeVisibility hiding the row until the list has loaded.
     */
    private void showGradePicker() {
        List<EnumItemBean> list = AppBootstrap.appRuntime.gradeList;//年级列表
        if (list == null) return;
        ArrayList<CourseData> cdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CourseData cd = new CourseData();
            cd.setTitle(list.get(i).title);
            cd.setSubtitle(list.get(i).type);
            cd.setId(list.get(i).id);
            ArrayList<CourseItem> items = new ArrayList<>();
            // The fields are shifted on purpose: a child's id goes into the item title, its title
            // into the subtitle and its type into the detail. A child with id "7" and title "Grade
            // 7" becomes an item with title "7" and subtitle "Grade 7", and onGradeSelected then
            // stores "7" as gradeCode and stages "Grade 7".
            for (int j = 0; j < list.get(i).child.size(); j++) {
                CourseItem item = new CourseItem();
                item.setSubtitle(list.get(i).child.get(j).title);
                item.setDetail(list.get(i).child.get(j).type);
                item.setTitle(list.get(i).child.get(j).id);

                items.add(item);
            }
            cd.setItems(items);
            cdList.add(cd);
        }
        GradeSelectDialog dialog = new GradeSelectDialog (activity, gradeCode, item -> onGradeSelected(item));
        dialog.setGrades(cdList);
        dialog.show();
    }

    /**
     * Stages only the arguments that are non-null, so a delivery area never chosen in this dialog
     * leaves the stored province, city and district alone. Trimmed text from the inputs is never
     * null, so an emptied field is staged as "". The listener is always called synchronously with
     * true.
     */
    private void applyReceiveInfo(String receiveName, String receiveMobile, String receiveAddress, String province, String city, String district,
                                  BooleanFinishListener onFinish) {
        if (receiveName != null) {
            pendingChanges.put(receiveNameKey, receiveName);
        }
        if (receiveMobile != null) {
            pendingChanges.put(receiveMobileKey, receiveMobile);
        }
        if (receiveAddress != null) {
            // The replaceAll pattern matches a literal newline, so "Road 1\nRoom 2" is staged as
            // "Road 1Room 2". The contains check only skips the replace when there is nothing to
            // remove.
            if (receiveAddress.contains("\n")) {
                String newRa = receiveAddress.replaceAll("\n","");
                pendingChanges.put(receiveAddressKey, newRa);
            }else {
                pendingChanges.put(receiveAddressKey, receiveAddress);
            }

        }
        if (province != null) {
            pendingChanges.put(provinceKey, province);
        }
        if (city != null) {
            pendingChanges.put(cityKey, city);
        }
        if (district != null) {
            pendingChanges.put(districtKey, district);
        }
        onFinish.onFinish(true);
    }

    /**
     * Copies each staged entry into the cached profile and saves once at the end. Keys not listed
     * here are ignored, and the phone number never appears because it is bound separately. The
     * receive and area keys write to AppBootstrap.userSession.profile, the same object profileHolder
     * points at after bindProfileToViews.
     */
    public void saveChangesToProfile() {
        for (Map.Entry<String, String> entry : pendingChanges.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each staged key is matched against the enum constant's toString, which is also how
            // the staging code builds these keys.
            if (key.equals(UserService.eUpdateProfileKey.birthday.toString())) {
                profileHolder.profile.birthday = value;
            } else if (key.equals(eUpdateProfileKey.gender.toString())) {
                profileHolder.profile.gender = value;
            } else if (key.equals(eUpdateProfileKey.nickname.toString())) {
                profileHolder.profile.nickname = value;
            } else if (key.equals(eUpdateProfileKey.wxUsername.toString())) {
                profileHolder.profile.wxUsername = value;
            } else if (key.equals(eUpdateProfileKey.wxTip.toString())) {
                profileHolder.profile.wxTip = value;
            } else if (key.equals(eUpdateProfileKey.grade.toString())) {
                profileHolder.profile.grade = value;
            } else if (key.equals(eUpdateProfileKey.school.toString())) {
                profileHolder.profile.school = value;
            } else if (key.equals(eUpdateProfileKey.homeAddress.toString())) {
                profileHolder.profile.homeAddress = value;
            } else if (key.equals(receiveNameKey)) {
                AppBootstrap.userSession.profile.receiveName = value;
            } else if (key.equals(receiveMobileKey)) {
                AppBootstrap.userSession.profile.receiveMobile = value;
            } else if (key.equals(receiveAddressKey)) {
                // Newlines are stripped again here, so the cached address stays single-line even
                // if a value was staged through some other path.
                if (value != null) {
                    if (value.contains("\n")) {
                        String newRa = value.replaceAll("\n","");
                        AppBootstrap.userSession.profile.receiveAddress = newRa;
                    }else {
                        AppBootstrap.userSession.profile.receiveAddress = value;
                    }
                }
            } else if (key.equals(provinceKey)) {
                if (value != null) {
                    AppBootstrap.userSession.profile.province = value;
                }
            } else if (key.equals(cityKey)) {
                if (value != null) {
                    AppBootstrap.userSession.profile.city = value;
                }
            } else if (key.equals(districtKey)) {
                if (value != null) {
                    AppBootstrap.userSession.profile.district = value;
                }
            }

        }
        // One save covers every field changed above. It also runs when the map is empty.
        profileHolder.profile.save();
    }

    /**
     * Called from uploadAvatar with the server url, not a local file path. Besides the account
     * manager entry it updates and saves the cached profile, notifies listeners and rebinds the
     * views.
     */
    public void updateAvatar(String path) {
        AppBootstrap.accountManager.updateUser(AppBootstrap.userSession.profile.username, "", path);
        MyProfile profile = AppBootstrap.userSession.profile;
        profile.photourl = path;
        profile.save();
        AppBootstrap.appRuntime.eventBus.post(EventCodes.USER_INFO_CHANGED, null);
        bindProfileToViews();
    }

    /**
     * Re-reads AppBootstrap.userSession every time, so it must run before anything uses
     * profileHolder. It also resets the shared province, city, district and town from the stored
     * home address.
     */
    private void bindProfileToViews() {
        profileHolder = AppBootstrap.userSession;
        MyProfile profile = profileHolder.profile;
        String avatarUrl = profile.photourl;
        // Without a dress or head pendant the frame url is "", and only the avatar is drawn.
        String frameUrl = profile.dress != null && profile.dress.headPendant != null ? profile.dress.headPendant.url : "";
        headImage.setUserDisguiseUrls(avatarUrl, frameUrl, profile.getShowName());//头像+框
        // Only gender "0" shows the first option as selected. Any other value, including null,
        // shows the second one.
        if (TextUtils.equals(profileHolder.profile.gender, "0")) {
            setGenderVisibility(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE, R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        } else {
            setGenderVisibility(R.drawable.edit_box_bg8, View.GONE, R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
        }
        nicknameText.setText(profileHolder.profile.nickname);//当前昵称
        SLocation location = profileHolder.profile.location;
        String city = location != null ? location.city : "";
        cityText.setText(TextUtils.isEmpty(city) ? "-" : city);//城市
        // A stored "1990-05-01" is shown as "1990/05/01". showBirthdayPicker swaps the slashes
        // back before parsing the text.
        birthdayText.setText(TextUtils.isEmpty(profileHolder.profile.birthday) ? "-" : profileHolder.profile.birthday.replace("-", "/"));//生日
        // The row is made visible first so that non-members, for whom updateGradeVisibility
        // returns at once, still see it. For members the next call may hide it again.
        gradeLayout.setVisibility(View.VISIBLE);
        updateGradeVisibility();
        gradeText.setText(TextUtils.isEmpty(profileHolder.profile.grade) ? "-" : profileHolder.profile.grade);//年级
        schoolLayout.setVisibility(View.VISIBLE);
        schoolText.setText(TextUtils.isEmpty(profileHolder.profile.school) ? "-" : profileHolder.profile.school);//学校
        homeAddressLayout.setVisibility(View.VISIBLE);
        String ha = profileHolder.profile.homeAddress;
        homeAddressText.setText(TextUtils.isEmpty(ha) ? "-" : profileHolder.profile.homeAddress);//家庭地址
        // Splits on "-": "A-B-C-D" sets province A, city B, district C and town D. "A-B-C" sets
        // the first three and leaves town as it was. An address with fewer than three parts leaves
        // all four fields unchanged.
        if (!TextUtils.isEmpty(ha)){
            String[] items = ha.split("-");
            if (items.length >= 3){
                province = items[0];
                this.city = items[1];
                district = items[2];
                if (items.length == 4){
                    town = items[3];
                }
            }
        }
        phoneNextImage.setVisibility(View.VISIBLE);
        phoneLayout.setEnabled(true);
        phoneText.setText(TextUtils.isEmpty(profileHolder.profile.mobile) ? "-" : profileHolder.profile.mobile);//手机号码
        // Shown without the "-" placeholder the other rows use, so an empty stored address leaves
        // the text blank.
        deliveryAddressText.setText(profileHolder.profile.receiveAddress);//邮寄地址
        // The delivery address row appears only when the subject model config has achievements.
        // Its edit panel is bound below in any case.
        addressLayout.setVisibility(AppBootstrap.subjectModelConfig.isHasAchievement() ? View.VISIBLE : View.GONE);
        addressNameInput.setText(profileHolder.profile.receiveName);
        phoneInput.setText(profileHolder.profile.receiveMobile);
        // The area label is built only when all three stored parts are non-empty; otherwise it
        // shows "-".
        if (!TextUtils.isEmpty(profileHolder.profile.province) &&
                !TextUtils.isEmpty(profileHolder.profile.city) &&
                !TextUtils.isEmpty(profileHolder.profile.district)) {
            areaText.setText(profileHolder.profile.province + "-" + profileHolder.profile.city + "-" + profileHolder.profile.district);
        }else {
            areaText.setText("-");
        }
        detailedAddressInput.setText(profileHolder.profile.receiveAddress);
    }

    /**
     * Runs only after verifyAndBindPhone has confirmed the code. The row text and cached mobile
     * change, and onFinish is called, only when the bind request succeeds; on failure the phone
     * panel stays open.
     */
    private void bindPhone(String phoneNumber, String code, BooleanFinishListener onFinish) {
        ServiceRegistry.userService.bindMobile(phoneNumber, code, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_bind_phone), true)) {
                    phoneText.setText(phoneNumber);
                    profileHolder.profile.mobile = phoneNumber;
                    onFinish.onFinish(true);
                }
            }
        });
    }

    /**
     * The number is checked locally before any request. A successful send starts the button's
     * countdown with 60. On failure with a non-null response, the server's message is also shown
     * as a long toast.
     */
    private void sendSmsCode(String phoneNumber) {
        if (!AppUtils.isValidPhoneNumber(phoneNumber)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceRegistry.userService.sendSmsCode(phoneNumber, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yzmfs), true)) {
                    verifyCodeButton.startCountdown(60);
                } else if (response != null) {
                    ToastUtils.makeToast(activity, response.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A bad number or an empty code returns early without calling onFinish, so the phone panel
     * stays open for correction. Otherwise the code is verified with the server, and the bind
     * happens only if that check passes.
     */
    private void verifyAndBindPhone(String phoneNumber, String code, BooleanFinishListener onFinish) {
        if (!AppUtils.isValidPhoneNumber(phoneNumber)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_verification_code_must_filled), Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceRegistry.userService.verifySmsCode(phoneNumber, code, true, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_yzyzm))) {
                    bindPhone(phoneNumber, code, onFinish);
                }
            }
        });
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated layout.
     */
    private void findViews() {
        dialogContentLayout = findViewById(R.id.dialog_centent);
        titleText = findViewById(R.id.mdialog_title_tv);
        dialogInputLayout = findViewById(R.id.dialog_input);//默认布局
        centerContentLayout = findViewById(R.id.dialog_center_content);//可修改的内容布局
        userInfoContentLayout = findViewById(R.id.dialog_user_info_content);//内容布局
        headLayout = findViewById(R.id.user_info_head);//头像布局
        headImage = findViewById(R.id.head_img);//头像框+头像
        boyLayout = findViewById(R.id.user_info_boy);
        selectBoyImage = findViewById(R.id.select_boy);//男选择标识

        phoneNextImage = findViewById(R.id.img_phone_next);
        girlLayout = findViewById(R.id.user_info_girl);
        selectGirlImage = findViewById(R.id.select_girl);//女选择标识
        nicknameLayout = findViewById(R.id.user_info_nickname_layout);
        nicknameText = findViewById(R.id.tv_nick_name);//当前昵称
        birthdayText = findViewById(R.id.tv_birthday);//生日
        phoneText = findViewById(R.id.tv_phone);//电话号码
        cityText = findViewById(R.id.tv_city);//城市
        cityLayout = findViewById(R.id.user_info_city_layout);//修改城市
        birthdayLayout = findViewById(R.id.user_info_birthday_layout);//修改生日
        phoneLayout = findViewById(R.id.user_info_phone_layout);//修改电话
        addressLayout = findViewById(R.id.user_info_address_layout);//修改地址
        deliveryAddressText = findViewById(R.id.tv_delivery_address);//邮寄地址
        takePhotoText = findViewById(R.id.tv_take_photo);//拍照
        localPhotoText = findViewById(R.id.tv_local_photo);//本地相册
        phoneContentLayout = findViewById(R.id.dialog_phone_concent);//修改手机的面板
        bindPhoneInput = findViewById(R.id.input_bind_mobile);//输入手机号码
        nicknameInput = findViewById(R.id.edit_nickname);//输入昵称
        bindVerifyCodeInput = findViewById(R.id.input_bind_verify_code);//输入验证码
        verifyCodeButton = findViewById(R.id.get_verify_code_btn);//获取验证码
        avatarContentLayout = findViewById(R.id.dialog_avatar_concent);//修改头像面板
        nicknameContentLayout = findViewById(R.id.dialog_nickname_content);//修改昵称的布局
        addressContentLayout = findViewById(R.id.dialog_address_content);
        changeAddressNameLayout = findViewById(R.id.change_address_name);
        addressNameInput = findViewById(R.id.edit_address_name);
        changeAddressPhoneLayout = findViewById(R.id.change_address_phone);
        phoneInput = findViewById(R.id.edit_phone);
        changeAddressAreaLayout = findViewById(R.id.change_address_area);
        areaText = findViewById(R.id.tv_area);
        detailedAddressLayout = findViewById(R.id.change_address_detailed_address);
        detailedAddressInput = findViewById(R.id.edit_detailed_address);

        saveButton = findViewById(R.id.dialog_save_info_btn);//保存更改
        closeButton = findViewById(R.id.dialog_top_right_cancel_btn);//右上角删除按钮
        backLayout = findViewById(R.id.dialog_content_back);//返回
        cancelButton = findViewById(R.id.cancel_btn);
        commitButton = findViewById(R.id.commit_btn);
        gradeLayout = findViewById(R.id.user_info_grade_layout);//年级
        gradeText = findViewById(R.id.tv_grade);//当前年级
        schoolLayout = findViewById(R.id.user_info_school_layout);//学校
        schoolText = findViewById(R.id.tv_school);//当前学校
        homeAddressLayout = findViewById(R.id.user_info_homeAddress_layout);//家庭地址
        homeAddressText = findViewById(R.id.tv_homeAddress);//当前家庭地址
        // In landscape builds the title gets a different top-rounded background.
        if (!AppBootstrap.isPortraitApp()) {
            SkinUtils.setViewBackground(titleText, R.drawable.dialog_bg_ls_white_new_top_radius);
        }
    }

    private void bindClickListeners() {
        // Closing leaves pendingChanges untouched; only commit sends staged edits.
        closeButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            dismiss();
        });

        // Goes back to the info list and rebinds from the cached profile, which drops any unsaved
        // text in the sub-panels. Staged entries in pendingChanges are not touched here.
        backLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            resetPanelAndRefresh();
            KeyboardUtils.hideKeyboard(v);
        });
        nicknameLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            updateKey = UserService.eUpdateProfileKey.nickname;
            setSaveButtonWidth(false);//保存按钮变回小尺寸
            setPanelVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
            // The input is pre-filled from the displayed nickname, so a nickname staged earlier
            // shows up here rather than the cached one.
            nicknameInput.setText(nicknameText.getText().toString());
        });
        headImage.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Storage permission is asked for before the avatar panel opens; if it is denied, a
            // toast is shown and the panel stays closed.
            PermissionHelper.instance.createRequest(activity)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(new PermissionRationale())
                    .onDenied(this::showPermissionDenied)
                    .onGranted(this::showAvatarPanel)
                    .start();
        });
        takePhotoText.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // The camera opens only after camera permission is granted; a denial does nothing
            // further.
            PermissionHelper.instance.request(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        MediaSelector.getInstance()
                                .setOptions(MediaSelector.defaultOptions())
                                .takePhoto(activity, new ValueCallback2<String>() {
                                    @Override
                                    public void onValue(String value) {
                                        uploadAvatar(value);
                                    }
                                });
                    }
                }
            });

        });
        localPhotoText.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            MediaSelector.getInstance()
                    .setOptions(MediaSelector.defaultOptions())
                    .pickImage(activity, new ValueCallback2<String>() {
                        @Override
                        public void onValue(String value) {
                            uploadAvatar(value);
                        }
                    });
        });
        boyLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Gender is only staged as "0" here, matching the value bindProfileToViews treats as
            // this option. Nothing is sent until commit.
            pendingChanges.put(UserService.eUpdateProfileKey.gender.toString(), "0");
            setGenderVisibility(R.drawable.dialog_bg_blue_text_content_stroke_style_60, View.VISIBLE,
                    R.drawable.dialog_bg_pink_text_content_style_60, View.GONE);
        });
        girlLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Stages "1". Any value other than "0" is later shown as this option.
            pendingChanges.put(UserService.eUpdateProfileKey.gender.toString(), "1");
            setGenderVisibility(R.drawable.edit_box_bg8, View.GONE,
                    R.drawable.dialog_bg_pink_text_content_stroke_style_60, View.VISIBLE);
        });

        // The branch taken depends on the last row opened. Nickname and address edits are only
        // staged and shown. A phone change goes to the server at once, because it needs code
        // verification.
        saveButton.setOnClickListener(view -> {//底部保存，只处理修改了昵称+电话号码+修改了地址
            ClickTracker.onClick(view);
            if (updateKey.equals(UserService.eUpdateProfileKey.nickname)) {//倘若修改的是昵称
                String nickname = nicknameInput.getText().toString().trim();
                // A nickname that is empty after trimming keeps the panel open with a toast and
                // stages nothing.
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(activity, SkinUtils.getString(R.string.description_qsrnc), Toast.LENGTH_SHORT).show();
                } else {
                    setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                    nicknameText.setText(nickname);//保存后显示新的昵称
                    pendingChanges.put(UserService.eUpdateProfileKey.nickname.toString(), nickname);
                    KeyboardUtils.hideKeyboard(view);
                }
            } else if (updateKey.equals(UserService.eUpdateProfileKey.phone)) {
                String mobile = bindPhoneInput.getText().toString().trim();
                String code = bindVerifyCodeInput.getText().toString().trim();
                // This listener runs only after the code check and the bind have both succeeded.
                verifyAndBindPhone(mobile, code, success -> {
                    resetPanelAndRefresh();
                    KeyboardUtils.hideKeyboard(view);
                });
            } else if (updateKey.equals(UserService.eUpdateProfileKey.address)) {
                String addressName = addressNameInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                String detailedAddress = detailedAddressInput.getText().toString().trim();
                applyReceiveInfo(addressName, phone, detailedAddress, receiveProvince, receiveCity, receiveDistrict,
                        success -> {
                            setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                            detailedAddressInput.setText(detailedAddress);
                            addressNameInput.setText(addressName);
                            phoneInput.setText(phone);
                            // receiveProvince is non-null only once the area picker has been used
                            // in this dialog; otherwise the label keeps the text bound from the
                            // profile.
                            if (receiveProvince != null) {
                                areaText.setText(receiveProvince + "-" + receiveCity + "-" + receiveDistrict);
                            }
                            KeyboardUtils.hideKeyboard(view);
                        });
            }
        });
        cityLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // The location is sent to the server right away instead of being staged.
            locateAndUpdateArea();
        });
        birthdayLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // The shown text can be "-" or a date with slashes; showBirthdayPicker handles both.
            showBirthdayPicker(birthdayText.getText().toString().trim());
        });
        phoneLayout.setOnClickListener(v -> {//电话号码去修改，出现中间编辑框
            ClickTracker.onClick(v);
            updateKey = UserService.eUpdateProfileKey.phone;
            setSaveButtonWidth(true);
            setPanelVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        });
        gradeLayout.setOnClickListener(v -> {
            onGradeClick(v);
        });
        schoolLayout.setOnClickListener(v -> {
            onSchoolClick(v);
        });
        homeAddressLayout.setOnClickListener(v -> {
            onHomeAddressClick(v);
        });
        verifyCodeButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            String mobile = bindPhoneInput.getText().toString().trim();
            sendSmsCode(mobile);
        });

        addressLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            updateKey = UserService.eUpdateProfileKey.address;
            setSaveButtonWidth(false);
            setPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        });
        // The chosen names only update the delivery-area fields and the label. They are staged
        // when the address panel is saved.
        areaText.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            // The date-picker class is used here as a three-level picker over the loaded province,
            // city and district lists.
            new DatePickerDialogs<String, AddressItem<String>>(activity).setOnSelectListener(new PickerDialog.PickerListener<String, AddressItem<String>>() {
                @Override
                public void onPicked(AddressItem<String> provinceItem, AddressItem<String> cityItem, AddressItem<String> districtItem, View contentView) {
                    receiveProvince = provinceItem.getName();
                    receiveCity = cityItem.getName();
                    receiveDistrict = districtItem.getName();
                    areaText.setText(receiveProvince + "-" + receiveCity + "-" + receiveDistrict);
                }
            }).show(provinces, cities, districts, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_please_choose_city));
        });

        cancelButton.setOnClickListener(view -> {//底部的取消
            ClickTracker.onClick(view);
            dismiss();
        });
        commitButton.setOnClickListener(view -> {//底部的提交
            ClickTracker.onClick(view);
            // The only path that sends pendingChanges to the server.
            updateUserInfo();
        });
    }

    /**
     * Used after the avatar upload, after phone binding and by the back arrow, so each of them
     * ends on the info list with freshly bound profile values.
     */
    private void resetPanelAndRefresh() {
        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        bindProfileToViews();
    }

    private void showPermissionDenied(List<String> permissions) {
        ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }

    /**
     * The save button stays hidden because the avatar panel's photo options start the upload
     * themselves.
     */
    private void showAvatarPanel(List<String> permissions) {
        setPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * Asks for location permission and then a location fix. The fix is sent to the server, and the
     * cached location is saved only when the request succeeds with no exception. The shared
     * loading dialog is closed on both the failed-location and server-reply paths, and a denied
     * permission does nothing.
     */
    public void locateAndUpdateArea() {
        PermissionHelper.instance.request(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    AppBootstrap.appSettings.loadingDialog.show();
                    LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationResult(final SLocation location, LocationResponse response) {
                            if (location != null) {
                                ServiceRegistry.userService.updateLocation(location, new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse serviceResponse, Exception exception) {
                                        AppBootstrap.appSettings.loadingDialog.dismiss();
                                        if (exception == null && serviceResponse.isSucess()) {
                                            MyProfile profile = AppBootstrap.userSession.profile;
                                            profile.location = location;
                                            profile.save();
                                            bindProfileToViews();
                                        } else {
                                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_update_area_fail_try_later), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                AppBootstrap.appSettings.loadingDialog.dismiss();
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_location_fail_try_later), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Input is limited to 50 characters. Through notifyCallback, an empty entry reaches the
     * callback as (false, "").
     */
    public void showEditTextDialog(String initialText, String hint, BoolValueCallback<String> callback) {
        InputDialog dialog = new InputDialog(activity, SkinUtils.getString(R.string.button_x_gai), initialText, hint, text -> notifyCallback(callback, text));
        dialog.setMaxLength(50).show();
    }

    /**
     * Runs last in onCreate. The three lists are replaced when the loader's callback delivers
     * them.
     */
    private void loadAddressData() {//城市地址数据初始化
        AddressLoader loader = new AddressLoader();
        loader.loadAddresses(activity.getApplicationContext(), new AddressLoader.AddressCallback() {
            @Override
            public void onAddressesLoaded(List<AddressItem<String>> provincess, List<List<AddressItem<String>>> citiess, List<List<List<AddressItem<String>>>> districtss) {
                provinces = provincess;
                cities = citiess;
                districts = districtss;
            }
        });
    }

    /**
     * 弹出生日选择
     */
    private void showBirthdayPicker(String birthday_prq) {
        String currData = birthday_prq.replace("/", "-");
        int currYear = 0;
        int currMonth = 0;
        int currDay = 0;
        // With no birthday shown ("-" or empty), the picker starts at the same getDateFields(-1)
        // fields it uses as its upper limit.
        if (TextUtils.isEmpty(birthday_prq) || TextUtils.equals(birthday_prq, "-")) {
            currYear = DateUtils.getDateFields(-1)[0];
            currMonth = DateUtils.getDateFields(-1)[1] - 1;
            currDay = DateUtils.getDateFields(-1)[2];
        } else {
            // Text shorter than a full date gets a day added: "1990/05" becomes "1990-05" and then
            // "1990-05-01" before parsing.
            if (birthday_prq.length() < 10) {
                currData = currData + "-01";
            }
            Calendar calendar = Calendar.getInstance();
            // 将日期字符串解析为 Date 对象
            Date date = DateUtils.dateOnlyFormatter.parse(currData);
            // 将 Date 对象设置到 Calendar 中
            calendar.setTime(date);
            currYear = calendar.get(Calendar.YEAR);
            currMonth = calendar.get(Calendar.MONTH);
            currDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialogs.showDatePicker(activity, "",
                currYear, currMonth, currDay,
                DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1, DateUtils.getDateFields(-1)[2],
                this::onBirthdaySet);
    }

    /**
     * Non-members return at once, so the row stays as bindProfileToViews left it. For members with
     * no grade list yet, the row is hidden while the list loads, and onGradeLoaded decides whether
     * to show it.
     */
    private void updateGradeVisibility() {
        if (!AppBootstrap.userSession.isMember()) {
            return;
        }
        if (AppBootstrap.appRuntime.gradeList == null) {
            setGradeVisible(false);
            activity.showLoadingOnUi();

            CluePopUtil.getInstance().loadEnumList(this::onGradeLoaded);
        } else {
            setGradeVisible(true);
        }
    }

    private void onGradeClick(View view) {
        ClickTracker.onClick(view);
        showGradePicker();
    }

    private void onSchoolClick(View view) {
        ClickTracker.onClick(view);
        // The "-" placeholder is turned into an empty starting text, so the user does not edit the
        // dash.
        String text = TextUtils.equals("-", schoolText.getText().toString().trim()) ? "" : schoolText.getText().toString().trim();
        showEditTextDialog(text, SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_txjzxx), this::onSchoolSelected);
    }

    private void onHomeAddressClick(View view) {
        ClickTracker.onClick(view);
        showHomeAddressPicker();
    }

    /**
     * The row is shown only if the load reports success and the list is now present.
     */
    private void onGradeLoaded(boolean success) {
        activity.dismissLoading();

        boolean hasGrades = success && AppBootstrap.appRuntime.gradeList != null;
        setGradeVisible(hasGrades);
    }

    /**
     * Stages the date only when it differs from the cached birthday. Picking the cached date again
     * leaves any earlier staged birthday in place, while the row keeps showing that earlier pick.
     */
    private void onBirthdaySet(Date date, View view) {
        String birth = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");

        String oldBirth = profileHolder.profile.birthday;
        if (oldBirth == null || !oldBirth.equals(birth)) {
            pendingChanges.put(eUpdateProfileKey.birthday.toString(), birth);
            setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            birthdayText.setText(birth);
        }
    }

    /**
     * The success flag is ignored, so clearing the text stages "" and shows a blank school.
     */
    private void onSchoolSelected(boolean success, String school) {
        pendingChanges.put(eUpdateProfileKey.school.toString(), school);
        schoolText.setText(school);
    }

    /**
     * The item's title holds the grade id and its subtitle the grade name, as set up in
     * showGradePicker. Only the name is staged for the server.
     */
    private void onGradeSelected(CourseItem item) {
        gradeCode = item.getTitle();
        gradeText.setText(item.getSubtitle());

        pendingChanges.put(eUpdateProfileKey.grade.toString(), item.getSubtitle());
        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info_port);
        findViews();

        bindClickListeners();

        bindProfileToViews();

        loadAddressData();

        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    /**
     * The picker starts from the shared province, city, district and town fields, whichever of the
     * picker or bindProfileToViews set them last. The chosen values are written back to those
     * fields, so reopening starts from the last choice.
     */
    private void showHomeAddressPicker() {
        HomeAddressDialog dialog = new HomeAddressDialog(activity, province, city, district, town, new HomeAddressDialog.OnAddressChosenListener() {
            @Override
            public void onAddressChosen(String province, String city, String district, String town) {
                StringBuilder stringBuilder = new StringBuilder();
                UserInfoDialog.this.province = province;
                UserInfoDialog.this.city = city;
                UserInfoDialog.this.district = district;
                UserInfoDialog.this.town = town;
                String locatiion = UserInfoDialog.this.province + "-" + UserInfoDialog.this.city + "-" + UserInfoDialog.this.district;
                // Builds the staged text: "P", "C", "D", "T" gives "P-C-D-T". An empty province
                // with town "T" gives just "T", and an empty province and town give "".
                if (!TextUtils.isEmpty(UserInfoDialog.this.province)) {
                    stringBuilder.append(locatiion);
                }
                if (!TextUtils.isEmpty(UserInfoDialog.this.town)) {
                    if (TextUtils.isEmpty(UserInfoDialog.this.province)) {
                        stringBuilder.append(UserInfoDialog.this.town);
                    } else {
                        stringBuilder.append("-");
                        stringBuilder.append(UserInfoDialog.this.town);
                    }
                }
                pendingChanges.put(eUpdateProfileKey.homeAddress.toString(), stringBuilder.toString());
                homeAddressText.setText(stringBuilder);
            }
        });
        dialog.show();
    }
}
