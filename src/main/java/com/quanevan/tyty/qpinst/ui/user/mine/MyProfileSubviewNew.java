/*
 * Builds a settings list for the signed-in user from the shared session in AppBootstrap, in one of
 * two modes: personal profile rows or app/system rows. rebuildItems turns the session and settings
 * into RequestBuilder rows, and loadPage hands that whole list to a PagedListView, whose bindCell
 * draws each row. A tapped row is dispatched by comparing its title text with resource strings,
 * which opens a dialog, picker or activity. Profile edits go through updateProfileField, which
 * stores the pending key and value in fields that onProfileUpdated reads back when the service
 * replies. Most successful changes write to the session or settings, save, and call reload to
 * rebuild the rows.
 */
package com.quanevan.tyty.qpinst.ui.user.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.department.DepartmentsResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.app.ZipUtil;
import com.quanevan.tyty.common.customView.EyeCareModeDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.common.customView.SimpleDialogWithClose;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.activity.SelectAccountActivity;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.UserChangePwdActivity;
import com.quanevan.tyty.inst.activity.main.ReadPointModeSettingActivity;
import com.quanevan.tyty.inst.customView.HomeAddressDialog;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;

import app.attainment.books.PhotoSaveDialog;
import app.dialog5.BindPhoneDialog;
import app.helper.ThemeManager;
import app.helper.TimeUtils;
import app.permission.Permissions;
import app.profile.AppDataUtils;
import app.profile.ReceiverAddressDialog2;
import app.profile.RequestBuilder;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.UserSession;
import app.today.works.UserInfoCell;
import app.today.works.UserInfoItem;
import app.ui.fragment.RightBaseFragment2;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.upload.OssUploader;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own page loader and cell renderer, so the list widget asks this object both for
 * data (loadPage) and for row views (createCellView, bindCell).
 */
public class MyProfileSubviewNew extends RightBaseFragment2 implements PagedLoader<RequestBuilder>,
        CellRenderer<RequestBuilder> {
    /**
     * Picks which group of rows rebuildItems produces: person gives profile rows, system gives
     * account, language, sound, cache and version rows.
     */
    public enum eInfoType {
        person,
        system
    }

    private static final int descriptionTXiangRes = R.string.description_t_xiang;
    private static final int descriptionNicknameRes = R.string.description_x_ming;
    private static final int descriptionUsernameRes = R.string.description_yhm;
    private static final int descriptionMobileRes = R.string.description_sjh;
    private static final int descriptionBMengRes = R.string.description_b_meng;
    private static final int descriptionClassCodeRes = R.string.description_b_ji_ban;
    private static final int descriptionEmailRes = R.string.description_qyyx;
    private static final int descriptionBirthdayRes = R.string.description_s_ri;
    private static final int descriptionGenderRes = R.string.description_x_bie;
    private static final int titleAddressRes = R.string.title_shdz;
    private static final int descriptionPasswordRes = R.string.description_m_ma;
    private static final int descriptionValidityRes = R.string.description_yxq;
    private static final int descriptionAgeRes = R.string.description_n_ling;
    private static final int descriptionCacheRes = R.string.description_c_shi;
    private static final int buttonInfoRes = R.string.button_jzxx;
    private static final int buttonFamilyAddressRes = R.string.button_jtzz;
    private static final int descriptionEyeCareRes = R.string.description_hyms;
    private static final int descriptionSwitchRoleRes = R.string.description_switch_role;
    private static final int descriptionLanguageRes = R.string.description_y_yan;
    private static final int descriptionCacheSizeRes = R.string.description_qchc;
    private static final int descriptionNoDisturbRes = R.string.description_ltxxmdr;
    private static final int descriptionLevelRes = R.string.description_level;
    private static final int titleOperatingSoundRes = R.string.title_operating_sound;
    private static final int descriptionChangeAppAccountRes = R.string.description_change_app_account;
    private static final int buttonLogoutRes = R.string.button_zxzh;

    /**
     * Holds the current rows; rebuildItems clears and refills it, and loadPage passes this same
     * list object to the adapter.
     */
    private List<RequestBuilder> items = new ArrayList<>();
    private PullToRefreshListView listView;
    private PagedListView<RequestBuilder, ListView> itemAdapter;
    private SimpleDialogWithClose dialog;
    /**
     * Title of the version row as last built by rebuildItems; handleItemClick compares tapped
     * titles against it because the text depends on whether a newer version exists, and it stays
     * null in person mode.
     */
    private String versionLabel;
    /**
     * Set to true after a successful profile update in onProfileUpdated.
     */
    private boolean needsReload = false;
    private DotsLoadingDialog loadingDialog;
    /**
     * Counts rapid taps on the version row; -1 means a log upload is in progress and further taps
     * are ignored until onLogUploadDone sets it back to 0.
     */
    private int tapCount = 0;
    private long lastTapTime;
    /**
     * Key and value of the most recent updateProfileField call; onProfileUpdated reads these
     * rather than the values it was called for, so they describe whichever update was started
     * last.
     */
    private UserService.eUpdateProfileKey pendingUpdateKey;
    private String pendingValue;
    private String birthdayText;
    /**
     * Parts of the home address split out of profile.homeAddress by loadHomeAddress and replaced
     * by updateHomeAddress; they seed HomeAddressDialog and are copied into the profile after a
     * successful homeAddress update.
     */
    private String homeProvince;
    private String homeCity;
    private String homeDistrict;
    /**
     * Starts as an empty string so a three-part address leaves the street empty rather than null.
     */
    private String homeStreet = "";
    /**
     * Text for the department row, filled by onDepartmentsLoaded; empty until the department
     * request succeeds with at least one department.
     */
    private String departmentNames = "";
    private UserSession userInfo;
    private eInfoType infoType = eInfoType.person;

    /**
     * Builds the view in person mode, the default held by infoType.
     */
    public MyProfileSubviewNew(BaseActivity context) {
        super(context);
    }

    public MyProfileSubviewNew(BaseActivity context, eInfoType infoType) {
        this(context);
        this.infoType = infoType;
    }

    /**
     * The order matters: loadHomeAddress sets userInfo and the home address fields, rebuildItems
     * reads them, and initListView creates itemAdapter, which reload later needs.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        loadHomeAddress();
        rebuildItems();
        initListView();
    }

    /**
     * Dismisses the dialog held in the dialog field if it is showing before the base class
     * releases the view.
     */
    @Override
    public void release2() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        super.release2();
    }

    @Override
    public Class<?> getCellClass() {
        return UserInfoCell.class;
    }

    /**
     * Row views come from UserInfoCell, and bindCell later reads the cell back from the view's
     * tag.
     */
    @Override
    public View createCellView(ViewGroup convertView) {
        return UserInfoCell.inflateCell(getContext().getLayoutInflater(), convertView);
    }

    @Override
    public void setCellVisible(View view, boolean visable) {

    }

    /**
     * Creates the list widget, hides the selector highlight and dividers, and wires taps to
     * onItemClick; disablePullAndListeners turns off pull paging, and loadNextPage triggers the
     * single loadPage call that shows all rows.
     */
    private void initListView() {
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.eSimpleList);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        itemAdapter = new PagedListView<>(getBaseActivity(), this, this, listView, -1);
        itemAdapter.disablePullAndListeners();
        itemAdapter.setItemSelectListener((position, item) -> onItemClick(position, item));
        itemAdapter.loadNextPage();
    }

    /**
     * Ignores page and pageSize and returns every row at once, so the whole settings list arrives
     * as a single page.
     */
    @Override
    public void loadPage(int page, int pageSize, ListCallback<RequestBuilder> callback) {
        callback.onDataLoaded(items, null);
    }

    /**
     * Runs the row's own clickCallback first, if any, and then still dispatches by title, so a row
     * may get both behaviours; it returns false on every path.
     */
    private boolean onItemClick(int position, RequestBuilder item) {
        if (item.clickable) {
            if (item.clickCallback != null) {
                item.clickCallback.onClick();
            }

            String title = item.title;
            handleItemClick(title, position);
        }
        return false;
    }

    //处理ItemClick事件
    private void handleItemClick(String title, int position) {
        if (title.equals(SkinUtils.getString(descriptionTXiangRes))) {
            showAvatarChoices();
        } else if (title.equals(SkinUtils.getString(descriptionPasswordRes))) {
            openPasswordChange();
        } else if (title.equals(SkinUtils.getString(descriptionNicknameRes))) {
            editNickname(position);
        } else if (title.equals(SkinUtils.getString(descriptionMobileRes))) {
           showPrivacyDialog();
        } else if (title.equals(SkinUtils.getString(descriptionValidityRes))) {
            openPaymentPage();
        } else if (title.equals(SkinUtils.getString(descriptionGenderRes))) {
            editGender(position);
        } else if (title.equals(SkinUtils.getString(descriptionEmailRes))) {
            editEmail(position);
        } else if (title.equals(SkinUtils.getString(descriptionBirthdayRes))) {
            showBirthdayPicker(position);
        } else if (title.equals(SkinUtils.getString(buttonInfoRes))) {
            editSchool(position);
        } else if (title.equals(SkinUtils.getString(buttonFamilyAddressRes))) {
            showHomeAddressDialog(position);
        } else if (title.equals(SkinUtils.getString(titleAddressRes))) {
            editReceiveAddress();
        } else if (title.equals(SkinUtils.getString(descriptionCacheRes))) {
            pickLocation(position);
        } else if (title.equals(SkinUtils.getString(descriptionCacheSizeRes))) {
            clearCache();
        } else if (title.equals(SkinUtils.getString(descriptionNoDisturbRes))) {
            showNoDisturbSetting();
        } else if (title.equals(versionLabel)) {
            if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                openUpdateDialog();
            }else {
                onVersionTapped();
            }
        } else if (title.equals(SkinUtils.getString(descriptionLanguageRes))) {
            changeLanguage();
        } else if (title.equals(SkinUtils.getString(descriptionEyeCareRes))) {
            showEyeCareSetting();
        } else if (title.equals(SkinUtils.getString(descriptionSwitchRoleRes))) {
            // Launches role selection with the stored admin token and the current profile role.
            SelectRoleBySuperManagerActivity.launch(getBaseActivity(), null,
                    AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
        } else if (title.equals(SkinUtils.getString(descriptionLevelRes))) {
            showUserLevelTip();
        } else if (title.equals(SkinUtils.getString(titleOperatingSoundRes))) {
            showSoundSetting();
        } else if (title.equals(SkinUtils.getString(descriptionClassCodeRes))) {
            ClassCodeActivity.startClassCode(getBaseActivity());
        } else if (SkinUtils.getString(R.string.description_privacy_policy).equals(title)) {
            PrivacyActivity_V2.startPrivacyAgreement(getBaseActivity(), getBaseActivity().isLoadingAllowed());
        } else if (SkinUtils.getString(R.string.description_service_use_agreement).equals(title)) {
            PrivacyActivity_V2.startServicePolicy(getBaseActivity(), getBaseActivity().isLoadingAllowed());
        } else if (title.equals(SkinUtils.getString(descriptionChangeAppAccountRes))) {
           SelectAccountActivity.launch(getBaseActivity());
        } else if (title.equals(SkinUtils.getString(buttonLogoutRes))) {
            // Shows an informational dialog whose button action is empty, so the row itself
            // changes no state.
            MessageDialog.showWithTitleAndButton(getBaseActivity(), SkinUtils.getString(buttonLogoutRes), SkinUtils.getString(R.string.message_zxzh_des),
                    SkinUtils.getString(R.string.button_wzdl_le), v -> {});
        }
    }

    /**
     * endExp and currentExp are parsed from strings; for endExp "300" and currentExp "120",
     * toUpgrade is 180 and the tip is formatted with 120 and 180.
     */
    private void showUserLevelTip() {
        UserLevel userLevel = AppBootstrap.userSession.profile.userAchievement.userLevel;
        int toUpgrade = Integer.valueOf(userLevel.endExp) - Integer.valueOf(userLevel.currentExp);
        SimpleDialog.showTitleDialog(getBaseActivity(), String.format(SkinUtils.getString(R.string.description_user_level_tip_enq_s),
                Integer.valueOf(AppBootstrap.userSession.profile.userAchievement.userLevel.currentExp), toUpgrade),
                SkinUtils.getString(R.string.button_wzdl_le), () -> {});
    }

    /**
     * A birthday shorter than ten characters is treated as year and month only, so "yyyy-MM"
     * becomes "yyyy-MM-01" before parsing; with no birthday the picker opens without a preset
     * date.
     */
    private void showBirthdayPicker(final int position) {
        birthdayText = userInfo.profile.birthday;
        if (!TextUtils.isEmpty(birthdayText)) {
            String yyyy_mm = birthdayText;
            String yyyy_mm_dd;
            if (yyyy_mm.length() < 10) {
                yyyy_mm_dd = yyyy_mm + "-01";
            } else {
                yyyy_mm_dd = yyyy_mm;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(yyyy_mm_dd));
            // Calendar.MONTH is zero-based and is passed on unchanged, so the picker receives the
            // month in the same form Calendar reports it.
            DatePickerDialogs.showWithDate(getBaseActivity(), "", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            String result = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
                            // Only a date that differs from the stored birthday, or any date when
                            // none is stored, is sent to the server.
                            if (userInfo.profile.birthday == null || !userInfo.profile.birthday.equals(result)) {
                                updateProfileField(UserService.eUpdateProfileKey.birthday, result, position);
                            }
                        }
                    });
        } else {
            DatePickerDialogs.show(getBaseActivity(), "", new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View v) {
                    String result = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
                    if (userInfo.profile.birthday == null || !userInfo.profile.birthday.equals(result)) {
                        updateProfileField(UserService.eUpdateProfileKey.birthday, result, position);
                    }
                }
            });

        }

    }

    /**
     * Picks an image from local storage with the default options and uploads the chosen path.
     */
    private void openMediaSelector() {
        MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).pickImage(getBaseActivity(), path -> uploadSelectedPhoto(path));
    }

    /**
     * Asks for the camera permission first; a photo is taken only if it is granted, and a refusal
     * ends the flow silently.
     */
    private void openCamera() {
        PermissionHelper.instance.request(getBaseActivity(), new String[]{"android.permission.CAMERA"}, aBoolean -> {
            if (aBoolean) {
                MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).takePhoto(getBaseActivity(), path -> uploadSelectedPhoto(path));
            }
        });
    }

    /**
     * Bottom-sheet choices from showAvatarChoices map to the camera or the local picker; other
     * action types are ignored.
     */
    private void onSheetItemAction(CommonBottomSheetDialogFragment.eItemActionType eItemActionType) {
        switch (eItemActionType) {
            case TAKE_PHOTO:
                openCamera();
                break;
            case LOCAL_PHOTO:
                openMediaSelector();
                break;
        }
    }

    /**
     * Splits profile.homeAddress on "-": "P-C-D-S" gives province, city, district and street,
     * "P-C-D" leaves the street as it was, and fewer than three parts leaves all four fields
     * unchanged. The department request starts afterwards.
     */
    private void loadHomeAddress() {
        userInfo = AppBootstrap.userSession;
        String homeAddress = userInfo.profile.homeAddress;

        if (!TextUtils.isEmpty(homeAddress)) {
            final String[] dd = homeAddress.split("-");
            if (dd.length >= 3) {
                homeProvince = dd[0];
                homeCity = dd[1];
                homeDistrict = dd[2];
                if (dd.length == 4) {
                    homeStreet = dd[3];
                }
            }
        }
        loadDepartments();
    }

    /**
     * Requests the user's departments asynchronously; the reply is handled in onDepartmentsLoaded.
     */
    public void loadDepartments() {
        ServiceRegistry.lectureService.getDeptsByUserId(userInfo.profile.userId, (serviceResponse, e) -> onDepartmentsLoaded(serviceResponse, e));
    }

    /**
     * On success with a non-empty list the row text is rebuilt and the list reloaded; on an error
     * the text is cleared but the list is not reloaded, and an empty success leaves the previous
     * text.
     */
    private void onDepartmentsLoaded(DepartmentsResponse serviceResponse, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), serviceResponse, e, SkinUtils.getString(R.string.message_tst_get_data))) {
            if (serviceResponse.departments != null && serviceResponse.departments.size() > 0) {
                departmentNames = joinDepartmentNames(serviceResponse.departments);
                reload();
            }
        } else {
            departmentNames = "";
        }
    }

    /**
     * Joins at most two names with "、" and removes the final separator; for departments A, B, C it
     * returns "A、B" followed by "等3个部门", and for a single department A just "A". The only caller
     * passes a non-empty list.
     */
    private String joinDepartmentNames(List<Department> departments) {
        StringBuffer departmentNames = new StringBuffer();
        int position = 0;
        for (Department department : departments) {
            departmentNames.append(department.name).append("、");
            // 只拼接前两个名称
            position++;
            if (position == 2)
                break;
        }
        departmentNames.deleteCharAt(departmentNames.length() - 1);
        if (departments.size() > 2) {
            return departmentNames.toString() + "等" + departments.size() + "个部门";
        } else {
            return departmentNames.toString();
        }
    }

    /**
     * Reads everything from AppBootstrap.userSession and the settings objects, so calling it again
     * after any change picks up the new values; reload pairs it with an adapter reset so the
     * widget shows them.
     */
    private void rebuildItems() {
        userInfo = AppBootstrap.userSession;
        items.clear();
        // Person-mode rows; which of them appear depends on OfficialVersionGuard, the QiPei flag,
        // tb, ub, sb, login state and the achievement configuration.
        if (infoType == eInfoType.person) {
            // 头像、昵称
            items.add((RequestBuilder) new RequestBuilder(SkinUtils.getString(descriptionTXiangRes), userInfo.profile.photourl, true, false)
                    .markRedDot()
                    .withSubtitle(userInfo.profile.getShowName()));
            items.add(new RequestBuilder(SkinUtils.getString(descriptionNicknameRes), userInfo.profile.nickname, true, false));
            // 用户名、手机号
            if (OfficialVersionGuard.showUsername()) {
                items.add(new RequestBuilder(SkinUtils.getString(descriptionUsernameRes), userInfo.profile.username, false, false));
            }
            if (OfficialVersionGuard.showMobile()) {
                // A mobile number that fails AppUtils.isValidPhoneNumber is shown as an empty
                // value.
                String mobile = !AppUtils.isValidPhoneNumber(userInfo.profile.mobile) ? "" :
                        userInfo.profile.mobile;
                items.add(new RequestBuilder(SkinUtils.getString(descriptionMobileRes),
                        mobile, true, false));
            }
            // 部门
            items.add(new RequestBuilder(SkinUtils.getString(descriptionBMengRes), departmentNames, false, false));

            // 加入班级
            if (!tb() && !ub() && !sb()) {
                items.add(new RequestBuilder(SkinUtils.getString(descriptionClassCodeRes),
                        SkinUtils.getString(R.string.button_jrbj), true, false));
            }

            //奇葩 邮箱地址
            if (AppBootstrap.isQiPei()) {
                items.add(new RequestBuilder(SkinUtils.getString(descriptionEmailRes),
                        emptyAsDash(userInfo.profile.email), true, false));
            }

            // 出生日期、性别
            items.add(new RequestBuilder(SkinUtils.getString(descriptionBirthdayRes), emptyAsDash(userInfo.profile.birthday), true, false));
            items.add(new RequestBuilder(SkinUtils.getString(descriptionGenderRes), genderText(userInfo.profile.gender), true, false));


            // 收货地址
            items.add(new RequestBuilder(SkinUtils.getString(titleAddressRes), receiveAddressText(), true, false));

            // 密码
            if (OfficialVersionGuard.showPassword()) {
                items.add(new RequestBuilder(SkinUtils.getString(descriptionPasswordRes),
                        SkinUtils.getString(R.string.description_xgmm), true, false,
                        AppBootstrap.appRuntime.trackerHelper.password.getBadge()));
            }

            //等级
            if (!AppBootstrap.isQiPei() && !tb()) {
                GetAchievementResponse achievement = AppBootstrap.userSession.profile.userAchievement;
                if (achievement != null && achievement.userLevel != null && !ub() && !sb() && AppBootstrap.userSession.isLoggedIn()) {
                    if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                        items.add(new RequestBuilder(SkinUtils.getString(R.string.description_level), "", true));
                    }
                }
            }

            //年度报告
            if (!AppBootstrap.isQiPei() && !tb() && !ub() && !sb() && !TextUtils.isEmpty(AppBootstrap.userSession.classState.classId) && AppBootstrap.userSession.isLoggedIn()) {
                if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                    items.add(new RequestBuilder(SkinUtils.getString(R.string.description_annual_report),
                            SkinUtils.getString(R.string.button_c_kan), true,
                            AppBootstrap.appRuntime.trackerHelper.annualReport.getBadge(AppBootstrap.userSession.profile.userId),
                            () -> openAnnualReport()));
                }
            }


            // The validity text comes from the QiPei or standard message getter, and the badge is
            // 1 only when the profile says the user should be reminded of expiry.
            if (Permissions.canShowValidity()) {
                // 权益
                String validity = AppBootstrap.isQiPei() ? AppBootstrap.userSession.profile.getValidityMessageQP() : AppBootstrap.userSession.profile.getValidityMessage();
                items.add(new RequestBuilder(SkinUtils.getString(descriptionValidityRes),
                        validity,
                        false, AppBootstrap.userSession.profile.needRemindUserExpire() ? 1 : 0));
            }

            //家长小程序浏览
            if (!AppBootstrap.isQiPei() && AppBootstrap.userSession.isLoggedIn()
                    && !(TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgUrl))
                    && !TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgTitle)) {
                if (AppBootstrap.subjectModelConfig.isHasAchievement() && !ub()) {
                    items.add(new RequestBuilder(SkinUtils.getString(R.string.button_parent_communication_small_routine),
                            SkinUtils.getString(R.string.description_c_kan), true, () -> openParentRoutine()));
                }

            }
        }

        // System-mode rows; the account row shows the username.
        if (infoType == eInfoType.system) {
            items.add(new RequestBuilder(SkinUtils.getString(descriptionChangeAppAccountRes), AppBootstrap.userSession.profile.username, true, true));

            // The role-switch row appears only when an admin token is stored and enterMainSuccess
            // is set; roleText renders the current role.
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) && AppBootstrap.kidsSetting.enterMainSuccess) {
                items.add(new RequestBuilder(SkinUtils.getString(descriptionSwitchRoleRes),
                        roleText(AppBootstrap.userSession.profile.role),
                        true, true));
            }

            // Only for the English subject: the point-reading row shows one of two labels chosen
            // by isNewReadPoint and opens the setting screen through its callback.
            if (AppBootstrap.subjectModelConfig.isEnglishSubject()) {
                items.add(new RequestBuilder(SkinUtils.getString(R.string.title_pointread_set),
                        SkinUtils.getString(AppBootstrap.kidsSetting.isNewReadPoint ? R.string.button_pointread_sentence : R.string.button_pointread_chapter),
                        true, new UserInfoItem.ClickCallback() {
                    @Override
                    public void onClick() {
                        openReadPointSetting();
                    }
                }));
            }

            // 多语言开关
            eLan[] lans = AppBootstrap.userSession.institution.lans;

            // When the institution gives no language list or just one, and a language is set,
            // getDefaultLan is called on the settings before the row reads getCurLanguageDesc.
            if (lans == null || lans.length == 1) {
                if (AppBootstrap.kidsSetting.language != null) {
                    AppBootstrap.kidsSetting.getDefaultLan();
                }
            }

            items.add(new RequestBuilder(SkinUtils.getString(descriptionLanguageRes), AppBootstrap.kidsSetting.getCurLanguageDesc(), true, true));

            // 免打扰
            String noDisturbMsg = SkinUtils.getString(AppBootstrap.profileManager.isNoDisturb() ? R.string.button_k_qi : R.string.button_g_bi);

            items.add(new RequestBuilder(SkinUtils.getString(descriptionNoDisturbRes), noDisturbMsg, true, true));
            // 护眼模式
            int eyeCareMode = AppBootstrap.kidsSetting.eyeCareMode;
            String eyeCareModeString;
            // Modes 1, 2 and 3 each have their own label, and any other value falls back to
            // description_wxz.
            switch (eyeCareMode) {
                case 1:
                    eyeCareModeString = SkinUtils.getString(R.string.description_swfz);
                    break;
                case 2:
                    eyeCareModeString = SkinUtils.getString(R.string.description_ssfz);
                    break;
                case 3:
                    eyeCareModeString = SkinUtils.getString(R.string.description_sswfz);
                    break;
                default:
                    eyeCareModeString = SkinUtils.getString(R.string.description_wxz);
                    break;
            }

            items.add(new RequestBuilder(SkinUtils.getString(descriptionEyeCareRes), eyeCareModeString, true, true));

            //操作提示音
            String str = SkinUtils.getString(AppBootstrap.kidsSetting.click_voice ? R.string.button_k_qi : R.string.button_g_bi);
            items.add(new RequestBuilder(SkinUtils.getString(titleOperatingSoundRes), str, true, true));

            // The privacy policy and service agreement rows appear only on non-standard channels;
            // handleItemClick opens the matching PrivacyActivity_V2 page for each.
            if (AppBootstrap.isNonStandardChannel(getBaseActivity())) {
                items.add(new RequestBuilder(SkinUtils.getString(R.string.description_privacy_policy), "", true));
                items.add(new RequestBuilder(SkinUtils.getString(R.string.description_service_use_agreement), "", true));
            }

            // 清除缓存
            double dqSize = AppBootstrap.appRuntime.webDebugEnabled ? (AppBootstrap.cacheManager.getCacheSize() / 1024.0 / 1024.0) : 0;
            String cacheSize = AppBootstrap.appRuntime.webDebugEnabled ? String.format(SkinUtils.getString(R.string.button_dqyyM), dqSize) : "";
            items.add(new RequestBuilder(SkinUtils.getString(descriptionCacheSizeRes), cacheSize, true));

            // The version row's title, value and badge depend on a newer maximum version: title
            // description_fxxbb_sub plus the new version name with badge 1, or title
            // description_dqbb with the current version name and badge 0. versionLabel keeps the
            // title for click matching.
            if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                versionLabel = String.format(SkinUtils.getString(R.string.description_fxxbb_sub)
                        + "%s", AppBootstrap.appRuntime.getMaxVersion().versionName);
                items.add(new RequestBuilder(versionLabel, SkinUtils.getString(R.string.description_djsj), true, true, 1));
            } else {
                versionLabel = SkinUtils.getString(R.string.description_dqbb);
                items.add(new RequestBuilder(versionLabel, AppBootstrap.appRuntime.currentVersion.versionName, true, true, 0));
            }

            //注销账号
            if (AppBootstrap.appRuntime.isLivingVersion()) {
                items.add(new RequestBuilder(SkinUtils.getString(buttonLogoutRes), "", true));
            }

        }

    }

    /**
     * Returns AppBootstrap.userSession.isSaler().
     */
    private boolean tb() {
        return AppBootstrap.userSession.isSaler();
    }

    /**
     * Returns subjectModelConfig.isWaterMelonStyle().
     */
    private boolean ub() {
        return AppBootstrap.subjectModelConfig.isWaterMelonStyle();
    }
    /**
     * Returns subjectModelConfig.isAttainmentStyle().
     */
    private boolean sb(){
        return AppBootstrap.subjectModelConfig.isAttainmentStyle();
    }

    /**
     * Null or empty text is shown as "-".
     */
    private String emptyAsDash(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /**
     * Marks the annual report read before reloading, so the rebuilt row gets the updated badge.
     */
    private void openAnnualReport() {
        AppBootstrap.appRuntime.trackerHelper.annualReport.markRead(AppBootstrap.userSession.profile.userId);
        HomePageActivity.launchUserPage(getBaseActivity(), AppBootstrap.userSession.classState.classId, AppBootstrap.userSession.profile.userId);
        reload();
    }

    private void openParentRoutine() {
        PhotoSaveDialog dialog = new PhotoSaveDialog(getBaseActivity());
        dialog.show();
    }

    /**
     * Treats null and the literal text "null" as absent; province "P", no city, district "D" and
     * address "Street 1" give "P--D Street 1". Without a receive address the whole text becomes
     * description_wtx, even when province or city are present.
     */
    private String receiveAddressText() {
        StringBuffer address = new StringBuffer();
        String receiverAddress = "";
        String provinceName = "";
        String cityName = "";
        String districtName = "";
        if (userInfo.profile.receiveAddress != null && !userInfo.profile.receiveAddress.equals("null")) {
            receiverAddress = userInfo.profile.receiveAddress;
        }

        if (userInfo.profile.province != null && !userInfo.profile.province.equals("null")) {
            provinceName = userInfo.profile.province;
        }

        if (userInfo.profile.city != null && !userInfo.profile.city.equals("null")) {
            cityName = userInfo.profile.city;
        }

        if (userInfo.profile.district != null && !userInfo.profile.district.equals("null")) {
            districtName = userInfo.profile.district;
        }
        String rreceiveAddressLocation = provinceName + "-";
        rreceiveAddressLocation = rreceiveAddressLocation + cityName + "-";
        rreceiveAddressLocation += districtName + " ";
        address.append(rreceiveAddressLocation);
        address.append(receiverAddress);

        if (TextUtils.isEmpty(receiverAddress)) {
            address.delete(0, address.length());
            address.append(SkinUtils.getString(R.string.description_wtx));
        }

        return address.toString();
    }

    /**
     * Asks AppDataUtils for a location update; the result goes to onLocationPicked with the tapped
     * row position.
     */
    private void pickLocation(int position) {
        AppDataUtils.updateLocation(getBaseActivity(), (isSuccess, location) -> onLocationPicked(position, isSuccess, location));
    }

    /**
     * Only "0" maps to description_nan; any other value, including null or empty, maps to
     * description_nv.
     */
    private String genderText(String gender) {
        // 用string 模拟bool
        String result;
        if (TextUtils.equals(gender, "0")) {
            result = SkinUtils.getString(R.string.description_nan);
        } else {
            result = SkinUtils.getString(R.string.description_nv);
        }
        return result;
    }

    /**
     * Null shows "-"; the three handled roles get their own label, and any other role gives an
     * empty string.
     */
    private String roleText(eGroupRole role) {
        if (role == null) {
            return "-";
        }

        String string = "";
        switch (role) {
            case groupAdmin:
                string = SkinUtils.getString(R.string.description_school_master);
                break;
            case groupTeacher:
                string = SkinUtils.getString(R.string.description_teacher_experience);
                break;
            case groupMember:
                string = SkinUtils.getString(R.string.description_student);
                break;
        }
        return string;
    }

    /**
     * The dialog starts with the current nickname; the entered text is checked in updateNickname.
     */
    private void editNickname(final int position) {
        InputDialog textDialog = new InputDialog(getBaseActivity(),
                SkinUtils.getString(R.string.button_x_gai),
                AppBootstrap.userSession.profile.nickname,
                SkinUtils.getString(R.string.description_qscndxm_hint),
                text -> updateNickname(position, text));
        textDialog.show();
    }

    /**
     * Trims the input and sends it only when it differs from the stored nickname, so re-entering
     * the same name makes no request.
     */
    private void updateNickname(int position, String nickname) {
        nickname = nickname.trim();
        if (!AppBootstrap.userSession.profile.nickname.equals(nickname)) {
            updateProfileField(UserService.eUpdateProfileKey.nickname, nickname, position);
        }
    }

    /**
     * Radio index 0 is button_nan and 1 is button_nv; a stored gender string is parsed and used
     * directly as the default index.
     */
    private void editGender(final int position) {
        MessageDialog messageDialog = MessageDialog.create(getBaseActivity());
        messageDialog.setTitle(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
        messageDialog.setRadioTexts(SkinUtils.getString(R.string.button_nan), SkinUtils.getString(R.string.button_nv));

        if (!TextUtils.isEmpty(userInfo.profile.gender)) {
            messageDialog.setRadioDefault(Integer.parseInt(userInfo.profile.gender));
        }

        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> {
        });
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> saveGender(messageDialog, position, v));

        messageDialog.show();
    }

    /**
     * Sends the selected radio index as text, "0" or "1", matching what genderText and
     * onProfileUpdated expect.
     */
    private void saveGender(MessageDialog messageDialog, int position, View v) {
        updateProfileField(UserService.eUpdateProfileKey.gender, "" + messageDialog.getSelectedRadio(), position);
    }

    /**
     * Opens the payment page only when the institution has a payment URL; the activity class is
     * chosen by VersionSwitch and the URL goes in the "url" extra.
     */
    private void openPaymentPage() {
        if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
            Intent intent = new Intent(getBaseActivity(), VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
            intent.putExtra("url", AppBootstrap.userSession.institution.tytyPaymentAdUrl);
            startActivity(intent);
        }
    }

    /**
     * Reloads after the password screen returns, whatever its result code.
     */
    private void openPasswordChange() {
        UserChangePwdActivity.start(getBaseActivity(), (resultCode, data) -> reload());
    }

    /**
     * Prefills name and mobile from the receive fields, falling back to nickname and profile
     * mobile when they are empty; submitting goes to saveReceiveAddress.
     */
    private void editReceiveAddress() {
       new ReceiverAddressDialog2.Builder().setTitle(SkinUtils.getString(R.string.title_wdshdz))
                .setName(TextUtils.isEmpty(userInfo.profile.receiveName) ? userInfo.profile.nickname : userInfo.profile.receiveName)
                .setMobile(TextUtils.isEmpty(userInfo.profile.receiveMobile) ? userInfo.profile.mobile : userInfo.profile.receiveMobile)
                .setAddress(userInfo.profile.receiveAddress)
                .setProvince(userInfo.profile.province)
                .setCity(userInfo.profile.city)
                .setDistrict(userInfo.profile.district)
                .setEditable(true)
                .setCallback(new ReceiverAddressDialog2.EmptyAddressCallback() {
                    @Override
                    public void submitAddress(String name, String mobile, String address, String province, String city, String district, BooleanFinishListener callback) {
                        saveReceiveAddress(name, mobile, address, province, city, district, callback);
                    }
                })
                .show(getBaseActivity())
                .show();
    }

    /**
     * Sends only the fields that are not null, with newlines removed from the address; on success
     * the same fields are copied into the profile, saved, and the list reloaded. The dialog
     * callback is called with true only on success.
     */
    private void saveReceiveAddress(final String receiveName, final String receiveMobile,
                                    final String receiveAddress, final String province,
                                    final String city, final String district, final BooleanFinishListener callback) {
        Map<String, String> map = new HashMap<>();
        if (receiveName != null) {
            map.put("receiveName", receiveName);
        }

        if (receiveMobile != null) {
            map.put("receiveMobile", receiveMobile);
        }

        if (receiveAddress != null) {

            if (receiveAddress.contains("\n")) {
                String tmpaddress = receiveAddress.replaceAll("\n", "");
                map.put("receiveAddress", tmpaddress);
            } else {
                map.put("receiveAddress", receiveAddress);
            }
        }

        if (province != null) {
            map.put("province", province);
        }

        if (city != null) {
            map.put("city", city);
        }

        if (district != null) {
            map.put("district", district);
        }

        ServiceRegistry.userService.updateReceiveInfo(map, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse s, Exception e) {
                if (ErrorHandler.handleError(getBaseActivity(), s, e)) {
                    callback.onFinish(true);
                    if (receiveName != null) {
                        AppBootstrap.userSession.profile.receiveName = receiveName;
                    }

                    if (receiveMobile != null) {
                        AppBootstrap.userSession.profile.receiveMobile = receiveMobile;
                    }

                    if (receiveAddress != null) {
                        if (receiveAddress.contains("\n")) {
                            String tmpaddress = receiveAddress.replaceAll("\n", "");
                            AppBootstrap.userSession.profile.receiveAddress = tmpaddress;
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
                    reload();

                }

            }
        });

    }

    /**
     * The dialog limits email input to 1 to 30 characters; updateEmail ignores empty input.
     */
    private void editEmail(final int position) {
        InputDialog textDialog = new InputDialog(getBaseActivity(),
                SkinUtils.getString(R.string.button_x_gai),
                TextUtils.isEmpty(userInfo.profile.email) ? "" : userInfo.profile.email, SkinUtils.getString(R.string.description_qsrqyyx_hint),
                text -> updateEmail(position, text));
        textDialog.setMinLength(1).setMaxLength(30)
                .setLengthError(String.format(SkinUtils.getString(R.string.description_qsrzyn_enq_s), 30))
                .show();
    }

    private void updateEmail(int position, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        updateProfileField(UserService.eUpdateProfileKey.email, email, position);
    }

    /**
     * A stored "-" counts as no school, so the dialog opens empty; otherwise the trimmed value is
     * shown. Input is limited to 50 characters.
     */
    private void editSchool(final int position) {
        String oldSchool = TextUtils.equals("-", AppBootstrap.userSession.profile.school) ? "" : AppBootstrap.userSession.profile.school.trim();
        InputDialog textDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_x_gai), oldSchool,
                SkinUtils.getString(R.string.button_txjzxx),
                text -> updateSchool(position, text));
        textDialog.setMaxLength(50)
                .setLengthError(String.format(SkinUtils.getString(R.string.description_qkzz_enqs), 50))
                .show();
    }

    /**
     * Trims the input and sends it only when it differs from the stored school.
     */
    private void updateSchool(int position, String school) {
        school = school.trim();
        if (!AppBootstrap.userSession.profile.school.equals(school)) {
            updateProfileField(UserService.eUpdateProfileKey.school, school, position);
        }
    }

    /**
     * Seeds the dialog with the fields parsed by loadHomeAddress or set by the last update.
     */
    private void showHomeAddressDialog(int position) {
        new HomeAddressDialog(getBaseActivity(), homeProvince, homeCity, homeDistrict, homeStreet,
                (province, city, district, street) -> {
                    updateHomeAddress(position, province, city, district, street);
                }).show();
    }

    /**
     * Stores the parts first, then joins them: "P", "C", "D", "S" gives "P-C-D-S"; an empty
     * province with street "S" gives "S"; with both empty an empty string is sent. City and
     * district are joined as given, without checks.
     */
    private void updateHomeAddress(int position, String province, String city, String district, String street) {
        StringBuilder sb = new StringBuilder();
        homeProvince = province;
        homeCity = city;
        homeDistrict = district;
        homeStreet = street;
        String address = this.homeProvince + "-" + this.homeCity + "-" + this.homeDistrict;
        if (!TextUtils.isEmpty(this.homeProvince)) {
            sb.append(address);
        }
        if (!TextUtils.isEmpty(this.homeStreet)) {
            if (TextUtils.isEmpty(this.homeProvince)) {
                sb.append(homeStreet);
            } else {
                sb.append("-");
                sb.append(homeStreet);
            }

        }
        String newAddress = sb.toString();
        updateProfileField(UserService.eUpdateProfileKey.homeAddress, newAddress, position);
    }

    //更新完资料
    private void onProfileUpdated(int position, ServiceResponse s, Exception e) {
        dismissLoading();

        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), s, e, SkinUtils.getString(R.string.message_tst_alert_user_info))) {
            if (pendingUpdateKey == UserService.eUpdateProfileKey.birthday) {
                userInfo.profile.birthday = pendingValue;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.gender) {
                userInfo.profile.gender = pendingValue;
                // The profile keeps the raw "0"/"1", while pendingValue is turned into the label
                // used for the row: "1" becomes button_nv, anything else button_nan.
                pendingValue =pendingValue.equals("1")?SkinUtils.getString(R.string.button_nv):SkinUtils.getString(R.string.button_nan);
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.nickname) {
                userInfo.profile.nickname = pendingValue;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.wxUsername) {
                userInfo.profile.wxUsername = pendingValue;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.wxTip) {
                userInfo.profile.wxTip = pendingValue;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.grade) {
                userInfo.profile.grade = pendingValue;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.school) {
                userInfo.profile.school = pendingValue;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.homeAddress) {
                userInfo.profile.homeAddress = pendingValue;
                // A home address update also copies the separate city, province and district
                // fields from the last updateHomeAddress call.
                userInfo.profile.city = homeCity;
                userInfo.profile.province = homeProvince;
                userInfo.profile.district = homeDistrict;
            } else if (pendingUpdateKey == UserService.eUpdateProfileKey.email) {
                userInfo.profile.email = pendingValue;
            }
            items.get(position).setName(pendingValue);
            userInfo.profile.save();
            reload();
            needsReload = true;
            AppBootstrap.appRuntime.eventBus.post(EventCodes.PROFILE_CHANGED, null);
        }
    }

    /**
     * A null path means the pick was cancelled and only a toast is shown. Otherwise the file is
     * uploaded with a progress dialog, the returned URL is set as the user's photo, and the local
     * file is deleted whether the upload worked or not.
     */
    private void uploadSelectedPhoto(String photoPath) {
        if (photoPath != null) {
            final ShowPercentProgress progressBar = new ShowPercentProgress(getBaseActivity());
            progressBar.showProgress();
            ServiceRegistry.uploadService.uploadFile(photoPath, progressBar.getProgressListener(), (b, photourl) -> {
                progressBar.dismissProgress();
                if (b) {
                    ServiceRegistry.userService.updateUserImage(userInfo.profile.userId, photourl, FileUploadOption.eUploadImage.photo, (s, e) -> onPhotoUploaded(photourl, s, e));
                } else {
                    ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
                }
                FileUtils.deleteFile(new File(photoPath), true);
            });

        } else {
            ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel));
        }


    }

    private void onPhotoUploaded(String photourl, ServiceResponse s, Exception e) {
        // The local photo URL and the account record are updated only after a successful response,
        // together with the success toast.
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), s, e, SkinUtils.getString(R.string.message_tst_upload_picture))) {
            updatePhoto(photourl);
            ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_upload_success));
        }
    }

    /**
     * Updates the stored account entry and the session profile with the new URL, saves, reloads
     * and posts PROFILE_CHANGED so other screens can refresh.
     */
    public void updatePhoto(String photourl) {
        AppBootstrap.accountManager.updateUser(AppBootstrap.userSession.profile.username,
                "", photourl);
        AppBootstrap.userSession.profile.photourl = photourl;
        AppBootstrap.userSession.profile.save();

        reload();
        AppBootstrap.appRuntime.eventBus.post(EventCodes.PROFILE_CHANGED, null);
    }

    /**
     * Reloads after the clear-cache dialog finishes, so the cache row shows the new size.
     */
    public void clearCache() {
        AppDataUtils.showClearCacheDialog(getBaseActivity(), success -> onSwitchChanged(success));
    }

    /**
     * Creates the loading dialog once and reuses it; dismissLoading relies on this having run
     * first, which updateProfileField ensures before its request.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getBaseActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Rebuilds the rows, then makes the adapter reload, which calls loadPage again with the
     * refreshed list.
     */
    private void reload() {
        rebuildItems();
        itemAdapter.resetAndLoad();
    }

    /**
     * Reloads when the phone-binding dialog finishes, so the mobile row shows the new number.
     */
    private void showPrivacyDialog() {

        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getBaseActivity(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                reload();

            }
        });
        bindPhoneDialog.show();
    }

    /**
     * Changes the row only on success with a non-null city; the reload afterwards rebuilds all
     * rows from the session.
     */
    private void onLocationPicked(int position, Boolean isSuccess, SLocation location) {
        if (isSuccess) {
            if (location != null && location.city != null) {
                items.get(position).setName(location.city);
                reload();
            }
        }
    }

    /**
     * Offers two choices, camera and local photo; onSheetItemAction handles them.
     */
    private void showAvatarChoices() {
        List<CommonBottomSheetDialogFragment.ItemData> itemData = new ArrayList<>(2);
        itemData.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_p_zhao), CommonBottomSheetDialogFragment.eItemActionType.TAKE_PHOTO));
        itemData.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_bdtp), CommonBottomSheetDialogFragment.eItemActionType.LOCAL_PHOTO));
        showBottomSheet(itemData);
    }

    /**
     * Reuses a sheet already registered under the class name tag and only replaces its items,
     * keeping the listener set at creation; it shows the sheet only if not already added, so
     * repeated taps do not add it twice.
     */
    private void showBottomSheet(List<CommonBottomSheetDialogFragment.ItemData> itemDatas) {
        CommonBottomSheetDialogFragment bottomSheetFragment = (CommonBottomSheetDialogFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (bottomSheetFragment == null) {
            bottomSheetFragment = new CommonBottomSheetDialogFragment(getBaseActivity(), itemDatas);
            bottomSheetFragment.setActionListener(eItemActionType -> onSheetItemAction(eItemActionType));
        } else {
            bottomSheetFragment.setItems(itemDatas);
        }

        if (!bottomSheetFragment.isAdded()) {
            bottomSheetFragment.show(getBaseActivity().getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }

    }

    /**
     * Stores key and value in shared fields, shows the loading dialog, then sends the update;
     * onProfileUpdated reads those fields back and closes the loading dialog.
     */
    private void updateProfileField(UserService.eUpdateProfileKey key, String value,
                                    int position) {
        pendingUpdateKey = key;
        pendingValue = value;
        showLoading();
        ServiceRegistry.userService.updateProfile(key, value, (s, e) -> onProfileUpdated(position, s, e));
    }

    /**
     * Binds the row, adds the level progress whenever an achievement with a userLevel exists, then
     * sets the background by mode and position.
     */
    @Override
    public void bindCell(final int position, View cellView, final RequestBuilder item) {
        UserInfoCell cell = (UserInfoCell) cellView.getTag();
        cell.itemsImage.setSourcePercentHeight(1.0F);
        cell.bindUser(position, item);
        GetAchievementResponse achievement = AppBootstrap.userSession.profile.userAchievement;
        if (achievement != null) {
            if (achievement.userLevel != null) {
                // 等级展示处理进度条
                cell.bindLevel(achievement.userLevel);
            }
        }
        if (infoType == eInfoType.person) {
            if (AppBootstrap.isPortraitApp()) {
                cell.container.setBackground(new ColorDrawable(Color.TRANSPARENT));
            } else {
                // In person mode on non-portrait apps the first row gets a top drawable, the last
                // a bottom drawable and the rest a separator colour; with a single row the top
                // drawable wins because position 0 is checked first.
                if (position==0){
                    cell.container.setBackground(SkinUtils.getDrawable(R.drawable.top_user_info_qing));
                }else if ((itemAdapter.getCount()-1)==position){
                    cell.container.setBackground(SkinUtils.getDrawable(R.drawable.bottom_user_info_qing));
                }else {
                    cell.container.setBackgroundColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.list_separate_line_color, R.color.ls_new_color_line)));
                }
            }

        } else {
            cell.container.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Reloads on every result, whatever the flag says.
     */
    private void onSwitchChanged(boolean isChecked) {
        reload();
    }

    private void openReadPointSetting() {
        ReadPointModeSettingActivity.launch(getBaseActivity(), (resultCode, data) -> onReadPointResult(resultCode, data));
    }

    /**
     * Reloads so the point-reading row shows the new mode; the result code is not checked.
     */
    private void onReadPointResult(int resultCode, Intent data) {
        reload();
    }

    /**
     * The eye-care dialog opens only after the opened page returns RESULT_OK; its listener
     * rebuilds and reloads the rows, and shows a success toast unless the value is -1.
     */
    private void showEyeCareSetting() {
        AppBootstrap.appHelper.logger.open(getBaseActivity(), SkinUtils.getString(R.string.title_wqbnsjzqxh), true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    EyeCareModeDialog eyeCareModeDialog = new EyeCareModeDialog(getBaseActivity());
                    eyeCareModeDialog.setListener(value -> {
                        rebuildItems();
                        if (itemAdapter != null) {
                            itemAdapter.resetAndLoad();
                            if (value != -1) {
                                showToast(String.format(SkinUtils.getString(R.string.message_tst_set_eye_care_mode_enq_s), SkinUtils.getString(R.string.message_tst_success)));
                            }
                        }
                    });
                    eyeCareModeDialog.show();
                }
            }
        });

    }

    /**
     * Whatever the dialog reports, the language is marked as modified, saved and event 39 posted;
     * the toast shows success or failure, and the hosting activity is then finished.
     */
    private void changeLanguage() {
        ThemeManager.showLanguageDialog(getBaseActivity(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                AppBootstrap.kidsSetting.languageModified = true;
                AppBootstrap.kidsSetting.save();
                AppBootstrap.appRuntime.eventBus.post(39, null);
                showToast(String.format(SkinUtils.getString(R.string.message_tst_change_language_enq_s), SkinUtils.getString(isSuccess ? R.string.message_tst_success : R.string.message_tst_fail)));
                getBaseActivity().finish();
            }
        });
    }

    /**
     * Radio 0 turns no-disturb on and radio 1 turns it off; the default selection follows
     * kidsSetting.enableNoDusturb.
     */
    private void showNoDisturbSetting() {
        MessageDialog messageDialog = new MessageDialog(getBaseActivity());
        messageDialog.setTitle(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
        messageDialog.setRadioTexts(SkinUtils.getString(R.string.button_k_qi),
                SkinUtils.getString(R.string.button_g_bi));
        messageDialog.setRadioMessages(SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_on),
                SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_off));

        if (AppBootstrap.kidsSetting.enableNoDusturb) {
            messageDialog.setRadioDefault(0);
        } else {
            messageDialog.setRadioDefault(1);
        }

        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> {
        });
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> toggleNoDisturb(messageDialog, v));
        messageDialog.show();
    }

    /**
     * Any selection other than 0 turns no-disturb off; the profile manager and the saved settings
     * are both updated before reloading.
     */
    private void toggleNoDisturb(MessageDialog messageDialog, View v) {
        int selectedRadio = messageDialog.getSelectedRadio();
        if (selectedRadio == 0) { // 选择开启免打扰
            AppBootstrap.profileManager.setNoDisturb(true);
            AppBootstrap.kidsSetting.enableNoDusturb = true;
            AppBootstrap.kidsSetting.save();
            reload();
        } else {// 选择关闭免打扰
            AppBootstrap.profileManager.setNoDisturb(false);
            AppBootstrap.kidsSetting.enableNoDusturb = false;
            AppBootstrap.kidsSetting.save();
            reload();
        }

    }

    /**
     * Radio 0 turns the click sound on and 1 turns it off; the default follows
     * kidsSetting.click_voice.
     */
    private void showSoundSetting() {
        MessageDialog messageDialog = new MessageDialog(getBaseActivity());
        messageDialog.setTitle(SkinUtils.getString(R.string.title_operating_sound_settings));
        messageDialog.setRadioTexts(SkinUtils.getString(R.string.button_k_qi),
                SkinUtils.getString(R.string.button_g_bi));

        if (AppBootstrap.kidsSetting.click_voice) {
            messageDialog.setRadioDefault(0);
        } else {
            messageDialog.setRadioDefault(1);
        }

        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> {
        });
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> toggleClickVoice(messageDialog, v));
        messageDialog.show();
    }

    /**
     * Passes 1 or 0 to the sound manager and stores the matching flag in the settings, then
     * reloads.
     */
    private void toggleClickVoice(MessageDialog messageDialog, View view) {
        int selectedRadio = messageDialog.getSelectedRadio();
        if (selectedRadio == 0) {//选择开启提示音
            AppBootstrap.soundManager.setClickVoice(1);
            AppBootstrap.kidsSetting.click_voice = true;
            AppBootstrap.kidsSetting.save();
            reload();
        } else {// 选择关闭提示音
            AppBootstrap.soundManager.setClickVoice(0);
            AppBootstrap.kidsSetting.click_voice = false;
            AppBootstrap.kidsSetting.save();
            reload();
        }
    }

    /**
     * Shows the update dialog for the maximum known version; the completion callback does nothing.
     */
    private void openUpdateDialog() {
        AppUtils.checkAndShowUpdate(getBaseActivity(), false,
                AppBootstrap.appRuntime.getMaxVersion(), AppBootstrap.appRuntime.deviceToken, AppBootstrap.appRuntime.sdkToken, aBoolean -> {
                });
    }

    // 连续快速点击版本号后上传日志
    private void onVersionTapped() {
        // Ignores taps while an upload is running.
        if (tapCount == -1) {
            return;
        }

        // Taps reaching here within 500 ms of each other raise tapCount by one, and a slower tap
        // resets it to 0, so the seventh quick tap in a row finds 5 and starts the upload.
        if (tapCount == 5) {
            tapCount = -1;
            ToastUtils.showLongToast(getBaseActivity(), "开始上传");
            final TaskWaiter taskWaiter = new TaskWaiter("uploadLog");
            final OssUploader uploader = new OssUploader();
            // The IM log folder lies under rootDir in "thirdparty/tim"; it is zipped and uploaded
            // only if it exists.
            String timPath = AppBootstrap.appRuntime.rootDir + "thirdparty" + File.separator + "tim";
            final ZipUtil zipUtil = new ZipUtil();
            final String liveLogZip = AppBootstrap.appRuntime.rootDir + "live_" + TimeUtils.formatNowCompact() + ".zip";

            if (new File(timPath).exists()) {
                // IM and live logs are compressed on pool threads. Each gets its wait handle only
                // after its zip is written. The logger upload below takes its handle on this
                // thread.
                // A pending handle keeps the waiter open until the pool thread has registered its task.
                taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "imPending", () -> uploadImLog(zipUtil, timPath, taskWaiter, uploader));
            }

            //直播日志
            // getExternalFilesDir returns null when external storage is unavailable; the live log is then skipped.
            File externalFilesDir = getBaseActivity().getExternalFilesDir(null);
            String liveLogPath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath()+File.separator+"log"+File.separator+"liteav";
            if (liveLogPath != null && new File(liveLogPath).exists()) {
                taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "livePending", () -> uploadLiveLog(zipUtil, liveLogPath, liveLogZip, taskWaiter, uploader));
            }

            // The logger folder is zipped and uploaded on the calling thread's handle "uploadLog"
            // only if it exists.
            String loggerDir = AppBootstrap.appRuntime.loggerDir;
            if (new File(loggerDir).exists()) {
                BooleanFinishListener callback = taskWaiter.newWaitHandle("uploadLog");
                String loggerZip = AppBootstrap.appRuntime.rootDir + "logger_" + TimeUtils.formatNowCompact() + ".zip";
                AppDataUtils.uploadLogFile(uploader, zipUtil, loggerDir, loggerZip, callback);
            }
            // The finish callback is set after every task has been started or handed off;
            // onLogUploadDone then reports success and re-enables taps.
            taskWaiter.setFinishCallback(success -> onLogUploadDone(success));
        } else {
            if (System.currentTimeMillis() - lastTapTime < 500) {
                tapCount++;
            } else {
                tapCount = 0;
            }
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * Resets tapCount on success or failure; only success shows a toast.
     */
    private void onLogUploadDone(boolean success) {
        if (success) {
            ToastUtils.showLongToast(getBaseActivity(), "上传成功");
        }
        tapCount = 0;
    }

    /**
     * Runs on a pool thread; the wait handle is taken only after the zip is written, so a
     * compression IOException registers no handle. The zip is deleted after the upload result,
     * whatever the result.
     */
    private void uploadLiveLog(ZipUtil zipUtil, String liveLogPath, String liveLogZip, TaskWaiter taskWaiter, OssUploader uploader) {
        try {
            zipUtil.compressPath(liveLogPath, liveLogZip);
            BooleanFinishListener callback = taskWaiter.newWaitHandle("live");
            uploader.uploadAndroidFile("log", liveLogZip, (isSuccess, urlPath) -> {
                if (isSuccess) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }

               ValidationUtils.deletePath(liveLogZip);
            });
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * The zip name includes a compact timestamp; as with the live log, an IOException leaves no
     * "im" handle registered.
     */
    private static void uploadImLog(ZipUtil zipUtil, String timPath, final TaskWaiter taskWaiter, final OssUploader uploader) {
        final String imLogZip = AppBootstrap.appRuntime.rootDir + "im_" + TimeUtils.formatNowCompact() + ".zip";
        try {
            zipUtil.compressPath(timPath, imLogZip);
            final BooleanFinishListener callback = taskWaiter.newWaitHandle("im");
            uploader.uploadAndroidFile("log", imLogZip, (isSuccess, urlPath) -> onImLogUploaded(imLogZip, callback, isSuccess, urlPath));
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Deletes the zip before reporting, then passes the upload result to the waiter handle.
     */
    private static void onImLogUploaded(String imLogZip, BooleanFinishListener callback, boolean isSuccess, String urlPath) {
       ValidationUtils.deletePath(imLogZip);
        if (isSuccess) {
            callback.onFinish(true);
        } else {
            callback.onFinish(false);
        }
    }

}
