/*
 * Shows the signed-in user's campuses and lets them pick a subject, which is handed to the hosting
 * SwitchCampusActivityPort. When the root view is ready, campuses come from the cached profile for
 * the industry type, or from a profile fetch when that cached list is null or empty.
 * Enterprise-training campuses with any business_school course are merged into one subject list.
 * Otherwise a horizontal campus strip drives a vertical list of the selected campus's subjects.
 * School counts and per-subject user status are fetched asynchronously and cached by campus
 * instId, and a search box maps a picked title back to a list position and scrolls there.
 */
package app.startup;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSchoolCount;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUserStatusInfoResponse;
import com.quanevan.service.user.model.SchoolCountResponse;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.SwitchCampusActivityPort;
import com.quanevan.tyty.qpinst.activity.adapter.SubjectAdapterPort;
import com.quanevan.tyty.qpinst.customView.search.AutoCompleteSearchView;

import app.coursemodel.CourseLabels;
import app.coursemodel.CourseOption;

import app.device.SizeUtils;
import app.skin.loader.ResourceLookup;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CampusSwitchView extends LayoutSubview {
    private RecyclerView campusList;
    private RecyclerView subjectList;
    private AutoCompleteSearchView searchView;

    /**
     * Either assigned the profile's own cached list or filled from a fetched profile, so it can be
     * the same list object the session profile holds.
     */
    private List<SCampus> campuses = new ArrayList<>();
    /**
     * In the per-campus path this points at the selected campus's courses; in the merged
     * business-school path it accumulates the courses of every campus.
     */
    private List<SSubject> subjects = new ArrayList<>();
    /**
     * Index into campuses, 0 by default; set to the current campus's match during setup and to the
     * tapped position on click, and read by CampusAdapter to highlight one item.
     */
    private int selectedCampus;

    private SubjectAdapterPort subjectAdapter;
    /**
     * Taken as the height of one subject row; scrollSubjectTo multiplies a row index by it, so row
     * 3 targets an offset of three steps.
     */
    private static final int scrollStep = AppBootstrap.appRuntime.dimenScaler.scaleX(210);

    /**
     * Outer key is a campus instId; the inner map holds the school counts keyed by subject instId,
     * as built from the response data.
     */
    private final HashMap<String, HashMap<String, SSchoolCount>> schoolCountCache = new HashMap<>();
    /**
     * Outer key is a campus instId; the inner map is created empty before the status requests
     * return and filled in later, so reselecting a campus reuses it instead of fetching again.
     */
    private final HashMap<String, HashMap<String, SUserStatusInfoResponse>> statusCache = new HashMap<>();
    /**
     * Points at the status map of the campus currently shown; swapped on each campus change before
     * the adapter is notified.
     */
    public HashMap<String, SUserStatusInfoResponse> subjectStatus = new HashMap<>();
    /**
     * Strictly-greater comparison: five subjects keep the search box hidden, six show it.
     */
    final int searchThreshold = 5;

    private int layoutMode;
    private eIndustryType industryType;
    private TabLayout.Tab tab;
    /**
     * Set once any course in any campus has the business_school type; besides choosing the merged
     * layout it picks the search prompt and warning strings.
     */
    private boolean hasBusinessSchool;

    /**
     * The layout is inflated by the superclass; the stored type and tab are only read once the
     * root view is ready.
     */
    public CampusSwitchView(BaseActivity activity, eIndustryType industryType, TabLayout.Tab tab) {
        super(activity, R.layout.activity_switch_campus_port);
        this.industryType = industryType;
        this.tab = tab;
    }

    @Override
    protected void onRootViewReady() {
        campusList = (RecyclerView) findViewById(R.id.rv_campus);
        subjectList = (RecyclerView) findViewById(R.id.rv_subject);
        searchView = (AutoCompleteSearchView) findViewById(R.id.search_view);

        // Enterprise training goes through showCampuses to check for business-school courses;
        // every other type goes straight to the campus strip.
        if (industryType == eIndustryType.EnterpriseTraining) {
            loadQpCampuses();
        } else {
            loadEducationCampuses();
        }

        // Mode 3 only for a non-portrait app with at most one campus, otherwise 2; it uses
        // whatever campuses holds at this moment, which is still empty while a profile fetch is
        // pending.
        layoutMode = !AppBootstrap.isPortraitApp() && campuses.size() <= 1 ? 3 : 2;
    }

    private void loadEducationCampuses() {
        campuses.clear();
        if(AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation() == null
                || AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation().size() <= 0) {
            // Returns early; onEducationProfileLoaded resumes setup with the fetched campuses.
            ServiceRegistry.userService.getMyProfile(industryType, (r, e) -> {
                onEducationProfileLoaded(r, e);
            });
            return;
        } else {
            campuses = AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation();
        }
        setupCampusList();
    }

    /**
     * 加载所有机构
     */
    private void loadQpCampuses() {
        campuses.clear();
        if(AppBootstrap.userSession.profile.getSchoolsAndCoursesQP() == null
                || AppBootstrap.userSession.profile.getSchoolsAndCoursesQP().size() <= 0) {
            // Returns early; onQpProfileLoaded resumes through showCampuses once the profile
            // arrives.
            ServiceRegistry.userService.getMyProfile(industryType, (r, e) ->{
                onQpProfileLoaded(r, e);
            });
            return;
        } else {
            campuses = AppBootstrap.userSession.profile.getSchoolsAndCoursesQP();
        }
        showCampuses();
    }

    /**
     * Stops at the first business_school course, using the flag to break both loops; one such
     * course is enough to switch the whole view to the merged subject list.
     */
    private void showCampuses() {
        for (SCampus campus : campuses) {
            for (SSubject subject : campus.courses) {
                if (subject.courseType.equals(eSubjectType.business_school.toString())) {
                    hasBusinessSchool = true;
                    break;
                }
            }
            if (hasBusinessSchool) {
                break;
            }
        }
        if (hasBusinessSchool){
            setupAllSubjects();
        } else {
            setupCampusList();
        }
    }

    private void setupCampusList() {
        // Null or empty campuses leave the view without adapters and the tab title unchanged.
        if (campuses == null) {
            return;
        }
        if (campuses.size() == 0) {
            return;
        }

        // 默认选中当前校园
        for (int i = 0; i < campuses.size(); i++) {
            // If no campus matches the current campus's instId, selectedCampus keeps its prior
            // value, 0 on first setup.
            if (AppBootstrap.userSession.profile.getCurrentCampus().instId.equals(campuses.get(i).instId)) {
                selectedCampus = i;
                break;
            }
        }

        CampusAdapter adapter = new CampusAdapter();
        campusList.setAdapter(adapter);
        campusList.setLayoutManager(new LinearLayoutManager(getContext2(), RecyclerView.HORIZONTAL, false));
        campusList.scrollToPosition(selectedCampus);
        // The strip is hidden when there is only one campus, leaving just the subject list.
        campusList.setVisibility(campuses.size() > 1 ? View.VISIBLE : View.GONE);

        // 学科列表
        subjectAdapter = new SubjectAdapterPort(subjects);
        subjectAdapter.setOnItemClickListener((adp, v, position) -> {
            onCampusSubjectClick(adp, v, position);
        });

        subjectList.setAdapter(subjectAdapter);
        subjectList.setLayoutManager(new LinearLayoutManager(getContext2(), RecyclerView.VERTICAL, false));
        subjectList.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(0)));

        updateTabTitle();
        // true asks the count callback to scroll to the user's current subject instead of the top.
        showCampusSubjects(campuses.get(selectedCampus), true);
    }

    /**
     * Requires every campus to have at least one course, since get(0) is read; that first course's
     * name is overwritten with the campus title and every course gets the campus logo, changing
     * the shared course objects.
     */
    private void setupAllSubjects() {
        for (SCampus campus : campuses) {
            campus.courses.get(0).courseName = campus.title;
            for (SSubject subject : campus.courses) {
                subject.instLogoUrl = campus.instLogoUrl;
            }
            subjects.addAll(campus.courses);
        }
        updateSearchVisibility(subjects.size());
        showSearchDialog();
        campusList.setVisibility(View.GONE);
        subjectAdapter = new SubjectAdapterPort(subjects);
        subjectAdapter.setOnItemClickListener((adp, v, position) -> {
            onAllSubjectClick(adp, v, position);
        });

        subjectList.setAdapter(subjectAdapter);
        subjectList.setLayoutManager(new LinearLayoutManager(getContext2(), RecyclerView.VERTICAL, false));
        subjectList.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(0)));
        // Joins the instIds of business_school courses only; courses a (business), b (other) and c
        // (business) give "a,c" once the trailing comma is trimmed below.
        StringBuilder instIdList = new StringBuilder();
        for (SCampus campus : campuses) {
            for (int i = 0; i < campus.courses.size(); i++) {
                if (campus.courses.get(i).courseType.equals(eSubjectType.business_school.toString())) {
                    instIdList.append(campus.courses.get(i).instId).append(",");
                }
            }
        }

        if (instIdList.toString().endsWith(",")) {
            instIdList.deleteCharAt(instIdList.length() - 1);
        }
        // Each campus without cached counts sends the same request with the full id list, and each
        // response is cached under its own campus, so two uncached campuses mean two identical
        // requests and two loading cycles.
        for (SCampus campus : campuses) {
            if (schoolCountCache.get(campus.instId) != null) {
                subjectAdapter.setSchoolCountsAndMode(schoolCountCache.get(campus.instId), true);
                subjectAdapter.setNewData(subjects);
            } else {
                showLoading();
                ServiceRegistry.imageService.getSchoolCounts(instIdList.toString(), (r, e) -> {
                    onQpSchoolCountLoaded(campus, r, e);
                });
            }
        }
    }

    /**
     * Search items are rebuilt from the current subjects, so callers update subjects first; the
     * strings are the education ones, else business-school or sale ones depending on
     * hasBusinessSchool.
     */
    private void showSearchDialog() {
        // 搜索框
        String inputIntro = ResourceLookup.getInstance().getString(industryType == eIndustryType.Education ?
                R.string.message_dia_input_subject :
                hasBusinessSchool ? R.string.business_school_message_dia_input_subject : R.string.sale_message_dia_input_subject);
        String warningText = ResourceLookup.getInstance().getString(industryType == eIndustryType.Education ?
                R.string.message_tst_seach_subject_nonexistence_text_enq_s : hasBusinessSchool ? R.string.business_school_message_tst_seach_subject_nonexistence_text_enq_s : R.string.sale_message_tst_seach_subject_nonexistence_text_enq_s);
        searchView.setup(
                getContext2(),
                buildSearchItems(),
                inputIntro,
                (selected, inputText) -> {
                    onSearchResult(inputIntro, warningText, selected, inputText);
                });
    }

    private void updateTabTitle() {
        // Counts courses over all campuses, skipping null lists; campuses with 3 and 4 courses
        // give "科目(7)", or "岗位(7)" for enterprise training.
        int totalCount = 0;
        for (int i = 0; i < campuses.size(); i++) {
            if (campuses.get(i).courses != null) {
                totalCount += campuses.get(i).courses.size();
            }
        }
        String title;
        if (industryType == eIndustryType.EnterpriseTraining) {
            title = String.format("岗位(%s)", totalCount);
        } else {
            title = String.format("科目(%s)", totalCount);
        }
        if (tab != null) {
            tab.setText(title);
        }
    }

    private void onSchoolCountLoaded(SCampus campus, boolean scrollToSelected,
                                     SchoolCountResponse r, Exception e) {
        // On a failed or empty response the subjects are still shown and loading hidden, but
        // nothing is cached, so the next selection of this campus requests again.
        if (r == null || r.data == null) {
            subjectAdapter.setNewData(subjects);
            hideLoadingView();
            return;
        }
        HashMap<String, SSchoolCount> map = new HashMap<>();
        for (SSchoolCount item : r.data) {
            // Keyed by subject instId; if two entries share an id the later one wins.
            map.put(item.instId, item);
        }
        schoolCountCache.put(campus.instId, map);
        subjectAdapter.setSchoolCounts(map);
        subjectAdapter.setNewData(subjects);
        // With scrollToSelected false, as after a tap on the strip, the list starts at the top.
        scrollSubjectTo(scrollToSelected ? findCurrentSubjectIndex() : 0, false);

        hideLoadingView();
    }

    private int findCurrentSubjectIndex() {
        // Returns 0 unless main entry succeeded and the selected campus is the current campus;
        // then gives the first course whose instId equals the configured institution code, else 0.
        if (!AppBootstrap.kidsSetting.enterMainSuccess) {
            return 0;
        }
        if (AppBootstrap.userSession.profile
                .getCurrentCampus().instId.equals(campuses.get(selectedCampus).instId)) {

            SCampus currentCampus = campuses.get(selectedCampus);
            for (int k = 0; k < currentCampus.courses.size(); k++) {
                if (currentCampus.courses.get(k).instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
                    return k;
                }
            }
        }
        return 0;
    }

    private void onEducationProfileLoaded(MyProfileResponse r, Exception e) {
        // On failure only the response message or the exception is logged and the view stays
        // empty.
        if (!ErrorHandler.handleResponse(getContext2(), r, e, SkinUtils.getString(R.string.message_tst_get_person_info), false, false)) {
            LSLogUtils.e(r != null ? r.message : String.valueOf(e));
            return;
        }

        // A profile without campuses leaves the view empty with no further request.
        if (r.schoolsAndCourses == null) {
            return;
        }
        campuses.addAll(r.schoolsAndCourses);

        setupCampusList();
    }

    private void onQpProfileLoaded(MyProfileResponse r, Exception e) {
        if (!ErrorHandler.handleResponse(getContext2(), r, e, SkinUtils.getString(R.string.message_tst_get_person_info), false, false)) {
            LSLogUtils.e(r != null ? r.message : String.valueOf(e));
            return;
        }

        if (r.schoolsAndCourses == null) {
            return;
        }
        campuses.addAll(r.schoolsAndCourses);
        showCampuses();
    }

    private void onCampusSubjectClick(BaseQuickAdapter adp, View v, int position) {
        // Clicks do nothing without a sound manager; the position indexes subjects, and the host
        // context must be a SwitchCampusActivityPort for the cast to succeed.
        if (AppBootstrap.soundManager != null) {
            AppBootstrap.soundManager.playClick();
            SSubject subject = subjects.get(position);
            ((SwitchCampusActivityPort) getContext2()).onSubjectSelected(subject);
        }
    }

    /**
     * 科目列表点击事件
     */
    private void onAllSubjectClick(BaseQuickAdapter adp, View v, int position) {
        // Same behaviour as the per-campus handler, reading the merged subjects list.
        if (AppBootstrap.soundManager != null) {
            AppBootstrap.soundManager.playClick();
            SSubject subject = subjects.get(position);
            ((SwitchCampusActivityPort) getContext2()).onSubjectSelected(subject);
        }
    }

    /**
     * Unlike onSchoolCountLoaded, a failure leaves the adapter data unchanged and success does not
     * scroll; counts are applied with the mode flag set.
     */
    private void onQpSchoolCountLoaded(SCampus campus, SchoolCountResponse r, Exception e) {
        if (r == null || r.data == null) {
            hideLoadingView();
            return;
        }
        HashMap<String, SSchoolCount> map = new HashMap<>();
        for (SSchoolCount item : r.data) {
            map.put(item.instId, item);
        }
        schoolCountCache.put(campus.instId, map);
        subjectAdapter.setSchoolCountsAndMode(map, true);
        subjectAdapter.setNewData(subjects);
        hideLoadingView();
    }

    private void showCampusSubjects( SCampus campus, boolean scrollToSelected) {
        // A null campus or one with no courses returns without touching the list, leaving the
        // previous subjects on screen.
        if (campus == null) {
            return;
        }
        if(campus.courses != null && campus.courses.size() > 0) {
            updateSearchVisibility(campus.courses.size());
            // Comma-joins every course instId with no trailing comma; ids x, y and z give "x,y,z".
            StringBuilder instIdList = new StringBuilder();
            for (int i = 0; i < campus.courses.size(); i++) {
                instIdList.append(campus.courses.get(i).instId);
                if (i != campus.courses.size() - 1) {
                    instIdList.append(",");
                }
            }
            subjects = campus.courses;
            // 搜索框
            showSearchDialog();
            final SCampus finalCampus = campus;
            // Cached counts are applied right away; otherwise a loading view covers the list until
            // onSchoolCountLoaded fills it.
            if (schoolCountCache.get(finalCampus.instId) != null) {
                subjectAdapter.setSchoolCounts(schoolCountCache.get(finalCampus.instId));
                subjectAdapter.setNewData(subjects);
                scrollSubjectTo(scrollToSelected ? findCurrentSubjectIndex() : 0, false);
            } else {
                showLoading();
                ServiceRegistry.imageService.getSchoolCounts(instIdList.toString(), (r, e) -> {
                    onSchoolCountLoaded(finalCampus, scrollToSelected, r, e);
                });
            }
            if (statusCache.get(finalCampus.instId) != null) {
                subjectStatus = statusCache.get(finalCampus.instId);
                subjectAdapter.notifyDataSetChanged();
            } else {
                // The empty map is cached before the requests start; if there is no current user
                // the callback never runs and the map stays empty.
                subjectStatus = new HashMap<>();
                statusCache.put(finalCampus.instId, subjectStatus);
                checkSubjectsAvailable(finalCampus.courses, new ValueCallback2<HashMap>() {
                    @Override
                    public void onValue(HashMap validObj) {
                        // Results are merged into the cached map object, which subjectStatus also
                        // points at while this campus is still selected.
                        statusCache.get(finalCampus.instId).putAll(validObj);
                        subjectAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

    /**
     * Each item's description stores its list index as text, e.g. the third subject gets "2",
     * which onSearchResult parses back into a scroll position.
     */
    public List<CourseOption> buildSearchItems() {
        List<CourseOption> items = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++) {
            CourseOption item = new CourseOption();
            CourseLabels labels = new CourseLabels();
            labels.description = String.valueOf(i);
            item.title = subjects.get(i).courseName;
            item.data = labels;
            items.add(item);
        }
        return items;
    }

    /**
     * One status request is sent per subject; a null or empty list reports null at once.
     */
    public void checkSubjectsAvailable(List<SSubject> subjects, final ValueCallback2<HashMap> callback) {
        if (subjects != null && subjects.size() > 0) {
            final UserBean currentUser = AppBootstrap.accountManager.getCurrentUser();
            if (currentUser != null) {
                final HashMap validObj = new HashMap();
                TaskWaiter waiter = new TaskWaiter("获取所有学科是否可用");
                for (SSubject course : subjects) {
                    // One wait handle per subject; the handle is finished even for invalid
                    // responses so the waiter can complete.
                    final BooleanFinishListener finish = waiter.newWaitHandle("学科id" + course.instId);
                    ServiceRegistry.userService.getUserStatusInfo(currentUser.name, course, new ResponseCallback<SUserStatusInfoResponse>() {
                        @Override
                        public void onResult(SUserStatusInfoResponse response, Exception responseException) {
                            if (response != null && response.isValidResponse()) {
                                // Only valid responses are kept, keyed by the subject's instId;
                                // failed subjects are simply absent from the map.
                                validObj.put(course.instId, response);
                            }
                            finish.onFinish(true);
                        }
                    });
                }
                // The collected map is handed to the caller from the waiter's finish callback,
                // after the per-subject handles have reported.
                waiter.setFinishCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        callback.onValue(validObj);
                    }
                });
            }
        } else {
            callback.onValue(null);
        }
    }

    private void onSearchResult(String inputIntro, String warningText, CourseOption selected, final String input) {
        // No match shows the not-found warning when text was typed and the input prompt when the
        // box was empty.
        if (selected == null) {
            ToastUtils.showToast(getContext2(), !TextUtils.isEmpty(input) ? warningText : inputIntro);
        } else {
            CourseLabels labels = (CourseLabels) selected.data;
            try {
                // A description that does not parse is printed and ignored, leaving the list where
                // it was.
                int position = Integer.parseInt(labels.description);
                scrollSubjectTo(position, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void scrollSubjectTo(int position, boolean smooth) {
        if (smooth) {
            // Scrolls by the difference between the target and the current offset: with a step of
            // 210, position 4 and offset 300, it scrolls 540 down.
            subjectList.smoothScrollBy(0, position * scrollStep - subjectList.computeVerticalScrollOffset());
        } else {
            subjectList.scrollBy(0, position * scrollStep - subjectList.computeVerticalScrollOffset());
        }
    }

    /**
     * Holds the single name view of one campus tab.
     */
    static class CampusViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CampusViewHolder(View
                                        itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_campus_name);
        }
    }

    /**
     * Reads the outer campuses and selectedCampus directly, so it reflects whatever those fields
     * hold when it rebinds.
     */
    class CampusAdapter extends RecyclerView.Adapter<CampusViewHolder> {
        @Override
        public CampusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campus_switch_port, parent, false);
            return new CampusViewHolder(item);
        }

        @Override
        public void onBindViewHolder(CampusViewHolder holder, int position) {
            // Only the item at selectedCampus gets the selected background and theme colour; every
            // other item is reset, as views are reused.
            if (position == selectedCampus) {
                holder.nameView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_selected_bg));
                holder.nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_blue));
            } else {
                holder.nameView.setBackground(SkinUtils.getDrawable(R.drawable.shape_secondary_tab_normal_bg));
                holder.nameView.setTextColor(SkinUtils.getColor(R.color.sub_tab_unselected_text_color));
            }

            SCampus campus = campuses.get(position);
            holder.nameView.setText(campus.title);

            holder.nameView.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                // Rebinding all items moves the highlight; the captured campus, not the adapter
                // position, decides which subjects are shown.
                selectedCampus = holder.getAdapterPosition();
                notifyDataSetChanged();

                showCampusSubjects(campus, false);
            });
        }

        @Override
        public int getItemCount() {
            return campuses.size();
        }
    }

    private void updateSearchVisibility(int subjectCount) {
        // Uses searchThreshold, so the box appears only for more than five subjects.
        searchView.setVisibility(subjectCount > searchThreshold ? View.VISIBLE : View.GONE);
    }
}
