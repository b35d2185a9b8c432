/*
 * Lets the user pick a campus and subject on one or two CampusSwitchPage tabs: an education page
 * and an enterprise training page. AppBootstrap.isQiPei() decides the tab order, and a second page
 * is built only when the profile holds courses of the other kind. A subject of the current
 * institution reuses the auth response from the intent, or cancels when there is none. A subject
 * of another institution triggers switchInstitution, session flags are saved and the new auth goes
 * to AccountSwitcher before the screen finishes with RESULT_OK. The search button scrolls the
 * current page to a searched subject, and until the main screen has been entered the back key
 * exits the app on a double press.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.activity.SwitchCampusActivityPort;

import app.coursemodel.CourseLabels;
import app.coursemodel.CourseOption;
import app.dialog5.AutoCompleteSearchDialog;
import app.ui.events.ClickProxyInstaller;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class SwitchCampusActivity extends HeaderTopMenuActivity {


    /**
     * Shown or hidden by updateSearchVisibility, which depends on the subject count.
     */
    private ColorFiltImageView searchButton;


    /**
     * Read from the "extra_flag" extra; when true, the account switcher gets the switch action and
     * its dialog is dismissed on finish.
     */
    boolean fromAccountSwitch = false;

    /**
     * Time of the last back press, read from appSettings.clock, used for the two-second
     * double-press exit.
     */
    private long lastBackPressTime;

    /**
     * Under isQiPei this page exists only when education courses exist; otherwise it is always
     * built.
     */
    private CampusSwitchPage educationPage;
    /**
     * Under isQiPei this page is always built; otherwise it exists only when QP courses exist.
     */
    private CampusSwitchPage trainingPage;

    /**
     * The page that search and scrolling act on; tab clicks change it.
     */
    private CampusSwitchPage currentPage;
    /**
     * Read from "flag_selected_campus_instid_key" and passed only to the education page.
     */
    private String selectedInstId;

    private AccountSwitcher accountSwitcher;
    /**
     * Auth passed as a JSON extra; null when the caller gave none.
     */
    private AuthResponse authResponse;
    /**
     * Both indices are fixed when the object is built, before onCreate may change the subject
     * model through setSubjectModel. subjectTabIndex is the tab whose badge updateSubjectTabBadge
     * toggles and whose first click sets the flag.
     */
    private int trainingTabIndex = AppBootstrap.isQiPei() ? 1 : 0;
    private int subjectTabIndex = AppBootstrap.isQiPei() ? 0 : 1;


    /**
     * The back icon shows only before the main screen has been entered. The help button appears
     * for every non-QiPei build, and for QiPei only in sale mode.
     */
    private void setupTopButtons() {
        getHeader().setBackIcon(R.drawable.ls_new_style_back_btn);
        getHeader().setBackVisible(!AppBootstrap.kidsSetting.enterMainSuccess);
        searchButton = getHeader().addRightButton(R.drawable.ls_new_style_search_btn);
        searchButton.setOnClickListener(v -> onSearchClick(v));
        if ((AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.isSale()) || (!AppBootstrap.isQiPei()))
            getHeader().addRightButton(R.drawable.btn_help_phone).setOnClickListener(v -> onHelpClick(v));
    }

    /**
     * A null item keeps the dialog open and shows a toast: an input prompt when nothing was typed,
     * otherwise a not-found message. Otherwise the item's CourseLabels code is parsed as an index,
     * so code "3" scrolls the current page to subject 3. A non-numeric code is only logged, and
     * the dialog is still dismissed.
     */
    private void onSubjectSearched(CourseOption item, String input, AutoCompleteSearchDialog.DismissCallback dismissCallback) {

        if (item == null) {
            ToastUtils.makeToast(this, TextUtils.isEmpty(input) ? SkinUtils.getString(R.string.message_dia_input_subject) : SkinUtils.getString(R.string.message_tst_seach_subject_nonexistence_text_enq_s), Toast.LENGTH_SHORT).show();
            return;
        }
        CourseLabels courseLabels = (CourseLabels) item.data;
        try {
            int index = Integer.parseInt(courseLabels.code);
            currentPage.scrollSubjectTo(index, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissCallback.onDismiss();
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        // Items come from the current page only, so a search never finds subjects on the other
        // tab.
        AutoCompleteSearchDialog.showSearch(this, currentPage.buildSubjectItems(), SkinUtils.getString(R.string.message_dia_input_subject), (item, input, dismissCallback) -> {
            onSubjectSearched(item, input, dismissCallback);
        });
    }

    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        // The help text depends on whether the session is in campus mode.
        MessageDialog.showTitleDialog(this, AppBootstrap.userSession.isCampusMode() ?
                        SkinUtils.getString(R.string.message_alt_campus_subject_tip) :
                        SkinUtils.getString(R.string.message_alt_subject_tip),
                SkinUtils.getString(R.string.button_wzdl_le), null);
    }

    /**
     * Position 0 maps to the page onCreate added first: training under isQiPei, education
     * otherwise. The first click on subjectTabIndex stores hasClickedSwitchSubjectRdt and hides
     * the badge for good.
     */
    private void onTabItemClick(View v, int position) {
        if (position == 0) {
            currentPage = AppBootstrap.isQiPei() ? trainingPage : educationPage;
        } else {
            currentPage = AppBootstrap.isQiPei() ? educationPage : trainingPage;
        }
        switchToPage(position);
        if (position == subjectTabIndex && !AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt) {
            AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt = true;
            AppBootstrap.kidsSetting.save();
            updateSubjectTabBadge();
        }

    }


    /**
     * Reports RESULT_OK with no data, closes the account switcher's dialog when opened from
     * account switching, then finishes.
     */
    private void finishAfterEnter(boolean result) {
        setResult(android.app.Activity.RESULT_OK, null);
        if (fromAccountSwitch) {
            accountSwitcher.dismissDialog();

        }
        finish();
    }

    /**
     * Failure only dismisses loading, leaving the screen open for another choice. On success an
     * admin token is replaced only when one is already stored. enterMainSuccess is set, the
     * analytics helper is cleared, and the new auth goes to the account switcher, which finishes
     * through finishAfterEnter.
     */
    private void onAuthLoaded(AuthResponse auth, Exception e) {
        if (ErrorHandler.handleResponse(getHostActivity(), auth, e, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            // 获取成功后保存登录信息
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                AppBootstrap.kidsSetting.adminToken = auth.token;
                AppBootstrap.kidsSetting.save();
            }
            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();
            AppBootstrap.appRuntime.analyticsHelper.clear();

            accountSwitcher.handleAuthLogin(auth, false, (result) -> finishAfterEnter(result));

        } else {
            dismissLoading();
        }
    }

    /**
     * Same steps as finishAfterEnter, used when the chosen subject belongs to the current
     * institution.
     */
    private void finishAfterSwitch(boolean result) {
        setResult(android.app.Activity.RESULT_OK, null);
        if (fromAccountSwitch) {
            accountSwitcher.dismissDialog();

        }
        finish();
    }

    /**
     * Without a tab bar there is no badge to update.
     */
    private void updateSubjectTabBadge() {
        if (getHeader().getTabBar() != null)
            ((TextView) getHeader().getTabBar().getBadgeView(subjectTabIndex)).setVisibility(AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt ? View.GONE : View.VISIBLE);
    }

    /**
     * VersionSwitch chooses between this class and SwitchCampusActivityPort. The auth goes in as a
     * JSON extra that onCreate reads back with getJsonExtraByClass. No "extra_flag" is put, so
     * fromAccountSwitch stays false.
     */
    public static void startForResult(BaseActivity activity, AuthResponse auth, ActivityResultDispatcher.ResultCallback callback) {

        Class targetClass = VersionSwitch.pickClassByVersion(SwitchCampusActivity.class, SwitchCampusActivityPort.class);
        Intent intent = new Intent(activity, (Class<?>) targetClass);
        if (auth != null)
            AppUtils.putJsonExtra(intent, auth);
        activity.getHostActivity2().startForResult(intent, callback);
    }

    /**
     * selected picks this class, otherwise SwitchCampusActivityPort; fromSwitchAccount travels as
     * "extra_flag".
     */
    public static void startForResultSelectable(BaseActivity activity, AuthResponse auth, boolean fromSwitchAccount, boolean selected, ActivityResultDispatcher.ResultCallback callback) {

        Intent intent = new Intent(activity, selected ? SwitchCampusActivity.class : SwitchCampusActivityPort.class);

        if (auth != null)
            AppUtils.putJsonExtra(intent, auth);
        intent.putExtra("extra_flag", fromSwitchAccount);
        activity.getHostActivity2().startForResult(intent, callback);
    }


    /**
     * Fills the single title only when the header has no tab bar. It uses the first QP campus
     * under isQiPei, otherwise the first education campus when that list is non-empty.
     */
    private void selectDefaultCampus() {
        if (getHeader().getTabBar() != null)
            return;
        SCampus campus = null;
        if (AppBootstrap.isQiPei())
            campus = AppBootstrap.userSession.profile.getSchoolsAndCoursesQP().get(0);
        else if (AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation() != null &&
                !AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation().isEmpty())
            campus = AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation().get(0);
        if (campus != null)
            updateCampusTitle(campus);
    }

    /**
     * Adds up the course counts of every campus: campuses with 3 and 4 courses give 7, and a null
     * list gives 0.
     */
    public int countCourses(List<SCampus> campusList) {
        int total = 0;
        if (campusList == null)
            return total;
        for (SCampus campus : campusList) {
            total += campus.courses.size();
        }
        return total;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedInstId = getIntent().getStringExtra("flag_selected_campus_instid_key");
        boolean hasQipeiCourse = AppBootstrap.userSession.profile.getSchoolsAndCoursesQP() != null &&
                AppBootstrap.userSession.profile.getSchoolsAndCoursesQP().size() > 0;
        boolean hasEduCourse = AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation() != null &&
                AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation().size() > 0;
        // With only QP campuses, the subject model is set from the first course's type before the
        // isQiPei checks below.
        if (hasQipeiCourse && !hasEduCourse) {
            AppBootstrap.setSubjectModel(eSubjectType.getSubjectTypeEnum(AppBootstrap.userSession.profile.getSchoolsAndCoursesQP().get(0).courses.get(0).courseType));
        }
        int eduCourseCount = countCourses(AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation());
        int qipeiCourseCount = countCourses(AppBootstrap.userSession.profile.getSchoolsAndCoursesQP());

        // Tab titles carry counts only when both kinds exist: under isQiPei, 5 training and 2
        // education courses give a "(5)" tab and a "(2)" tab. With one kind there is a single
        // title without a count.
        if (AppBootstrap.isQiPei()) {
            if (hasEduCourse)
                setTabTitles(SkinUtils.getString(R.string.button_gwpx) + "(" + qipeiCourseCount + ")", SkinUtils.getString(R.string.button_kmxx) + "(" + eduCourseCount + ")");
            else
                setTabTitles(SkinUtils.getString(R.string.button_gwpx));
            trainingPage = new CampusSwitchPage(this, eIndustryType.EnterpriseTraining);
            addPage(trainingPage);
            if (hasEduCourse) {
                educationPage = new CampusSwitchPage(this, eIndustryType.Education, selectedInstId);
                addPage(educationPage);
            }
            // trainingPage was just built, so this always selects it.
            currentPage = trainingPage != null ? trainingPage : educationPage;
        } else {
            if (hasQipeiCourse)
                setTabTitles(SkinUtils.getString(R.string.button_kmxx) + "(" + eduCourseCount + ")", SkinUtils.getString(R.string.button_gwpx) + "(" + qipeiCourseCount + ")");
            else
                setTabTitles(SkinUtils.getString(R.string.button_kmxx));
            educationPage = new CampusSwitchPage(this, eIndustryType.Education, selectedInstId);
            addPage(educationPage);
            if (hasQipeiCourse) {

                trainingPage = new CampusSwitchPage(this, eIndustryType.EnterpriseTraining);
                addPage(trainingPage);
            }
            currentPage = educationPage;
        }
        setupTopButtons();
        // Read after the pages exist; onSubjectSelected uses it for the same-institution case.
        authResponse = AppUtils.getJsonExtraByClass(getIntent(), AuthResponse.class);
        fromAccountSwitch = getIntent().getBooleanExtra("extra_flag", false);

        accountSwitcher = new AccountSwitcher(getHostActivity());
        if (fromAccountSwitch) {
            accountSwitcher.setAction("", "switch_account_action");
        }
        // Tab clicks are handled only when QP courses exist, so without them currentPage never
        // changes.
        if (getHeader().getTabBar() != null && hasQipeiCourse) {
            getHeader().getTabBar().setOnItemClickListener((view, position) -> onTabItemClick(view, position));
        }
        // Shows the first page, then sets the title and badge, which need the header built by the
        // steps above.
        switchToPage(0);
        selectDefaultCampus();
        updateSubjectTabBadge();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the main screen has been entered, the key behaves as usual. Otherwise it is always
        // consumed. With presses at 0 and 1500 ms the app exits. With presses at 0 and 2500 ms the
        // second press shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppBootstrap.kidsSetting.enterMainSuccess)
                return super.onKeyDown(keyCode, event);
            // 未进入主页时，两次返回之间超过2秒则提示，否则退出
            if (AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2000L) {
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = AppBootstrap.appSettings.clock.now();
            } else {
                AppUtils.exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same institution code: reuse authResponse if present, else return RESULT_CANCELED. Another
     * institution: show loading and switch with the subject's domain, serverId and instId, with
     * the result going to onAuthLoaded.
     */
    public void onSubjectSelected(SSubject subject) {
        if (subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
            if (authResponse != null) {
                accountSwitcher.handleAuthLogin(authResponse, false, result -> finishAfterSwitch(result));
            } else {
                setResult(android.app.Activity.RESULT_CANCELED, null);
                finish();
            }

        } else {
            showLoadingOnUi();
            ServiceRegistry.userService.switchInstitution(subject.domain, subject.serverId, subject.instId, (auth, e) -> onAuthLoaded(auth, e));
        }
    }

    /**
     * Acts only when the header has exactly one title view. Under isQiPei, sale mode shows the
     * campus title with the training course count and other modes show title_qxz. Outside isQiPei
     * a format string gets the title and course count.
     */
    public void updateCampusTitle(SCampus campus) {


        if (getHeader().getTitleCount() == 1 && getHeader().getTitleView(0) != null) {
            TextView tv = (TextView) getHeader().getTitleView(0);
            tv.setGravity(Gravity.CENTER);
            if (AppBootstrap.isQiPei()) {
                if (AppBootstrap.subjectModelConfig.isSale())
                    tv.setText(campus.title + " 岗位培训(" + campus.courses.size() + ")");
                else
                    tv.setText(R.string.title_qxz);
            } else
                tv.setText(String.format(SkinUtils.getString(R.string.title_subject_info_enq_2s), campus.title, campus.courses.size()));
        }
    }

    /**
     * After each layout pass, hooks click handling on the decor view, leaving the campus and
     * subject lists out.
     */
    @Override
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ClickProxyInstaller
                        .create()
                        .addIgnoredIds(R.id.rv_campus, R.id.rv_subject)
                        .hookViews(decorView);
            }
        };
    }

    /**
     * Search appears only above nine subjects: 9 hides it, 10 shows it.
     */
    public void updateSearchVisibility(int subjectCount) {
        searchButton.setVisibility(subjectCount > 9 ? View.VISIBLE : View.GONE);
    }
}
