/*
 * Shows a list of campuses and, for the selected campus, a grid of its subjects, and hands the
 * subject the user picks to the hosting SwitchCampusActivity. onRootViewReady finds the two
 * RecyclerViews and fills campuses from the profile already held in the session; if that list is
 * null or empty, it requests the profile instead. Selecting a campus goes through showCampus,
 * which swaps in that campus's courses and loads school counts and user status for each subject,
 * caching both by campus instId. The subject adapter reads the shared fields subjects,
 * schoolCounts and userStatusMap on every bind, so they must be replaced before
 * notifyDataSetChanged runs. When AppBootstrap.isQiPei() holds and a business_school subject
 * exists, setupEnterpriseList instead puts every campus into one three-column grid and hides the
 * campus list.
 */
package com.quanevan.tyty.inst.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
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
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;

import app.coursemodel.CourseLabels;
import app.coursemodel.CourseOption;
import app.device.SizeUtils;
import app.util.TaskWaiter;
import app.version.VersionSwitch;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.helper.SoundEffects;
import app.helper.ViewStyleHelper;

/**
 * 切换校区/学科 页面
 */
public class CampusSwitchPage extends LayoutSubview {

    /**
     * Row height in pixels used by scrollSubjectTo to turn a grid row number into a vertical
     * offset; the base value is 244 in portrait apps and 264 otherwise, scaled by the app's X
     * dimension scaler.
     */
    private static final int itemHeightPx = AppBootstrap.appRuntime.dimenScaler.scaleX(AppBootstrap.isPortraitApp() ? 244 : 264);

    private RecyclerView campusRecycler;
    private RecyclerView subjectRecycler;
    private List<SCampus> campuses = new ArrayList<>();
    /**
     * Index into campuses of the highlighted campus; it is set from campusId in setupCampusList
     * and by campus clicks, and stays 0 when no campus matches.
     */
    private int selectedCampusIndex;
    private SubjectAdapter subjectAdapter;
    /**
     * In the campus path this becomes the selected campus's own courses list; in the enterprise
     * path every campus's courses are appended to it.
     */
    private List<SSubject> subjects = new ArrayList<>();
    /**
     * School counts for the subjects on screen, keyed by subject instId; null until the first
     * count response or cache hit.
     */
    private HashMap<String, SSchoolCount> schoolCounts;
    /**
     * Count maps keyed by campus instId, so that revisiting a campus skips the request; an entry
     * is written only when a response with data arrives.
     */
    private final HashMap<String, HashMap<String, SSchoolCount>> schoolCountCache = new HashMap<>();
    /**
     * Status maps keyed by campus instId; an entry is put before its request finishes and is
     * filled by the callback, so a second visit reuses the same map even while it is still empty.
     */
    private final HashMap<String, HashMap<String, SUserStatusInfoResponse>> userStatusCache = new HashMap<>();
    /**
     * Status of each subject in the current campus, keyed by subject instId; the subject adapter
     * shows the invalid icon when an entry reports isShowInvalidTag.
     */
    public HashMap<String, SUserStatusInfoResponse> userStatusMap = new HashMap<>();
    /**
     * Column count of the subject grid, set in setupCampusList and used by scrollSubjectTo to map
     * a subject index to a row.
     */
    private int spanCount;
    /**
     * Set when any campus has a subject whose courseType is business_school; it selects the
     * enterprise grid and relabels the staff and class fields.
     */
    private boolean hasBusinessSchool = false;
    /**
     * Campus to select first; when it is empty, onRootViewReady fills it with the current campus's
     * instId.
     */
    private String campusId;
    private eIndustryType industryType;


    /**
     * campusId stays null here, so onRootViewReady selects the user's current campus.
     */
    public CampusSwitchPage(BaseActivity activity, eIndustryType industryType) {
        super(activity, R.layout.activity_switch_campus);
        this.industryType = industryType;
    }

    /**
     * The campus whose instId equals campusId is selected, provided it appears in the loaded list.
     */
    public CampusSwitchPage(BaseActivity context, eIndustryType industryType, String campusId) {
        super(context, R.layout.activity_switch_campus);
        this.industryType = industryType;
        this.campusId = campusId;
    }

    /**
     * Lists the campuses and highlights the one at selectedCampusIndex; a click moves the
     * highlight and reloads the subject grid for that campus.
     */
    class CampusAdapter extends RecyclerView.Adapter<CampusViewHolder> {

        @Override
        public CampusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The VersionSwitch flag chooses between the normal and the portrait campus item
            // layout.
            CampusViewHolder viewHolder = new CampusViewHolder(LayoutInflater.from(parent.getContext()).inflate(VersionSwitch.pickIntByFlag(R.layout.item_campus_switch, R.layout.item_campus_switch_port), parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CampusViewHolder holder, int position) {
            // Rows are recycled, so both branches restyle the row on every bind; only the selected
            // index gets the highlighted background and text color.
            if (position == selectedCampusIndex) {
                holder.campusName.setBackground(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.ls_white_8, R.drawable.ls_qp_bg_btn_solid_round)));
                holder.campusName.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_new_color_main, R.color.ls_color_white)));
            } else {
                holder.campusName.setBackground(SkinUtils.getDrawable(R.drawable.ls_white_trans_8));
                holder.campusName.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_new_color_assist, R.color.ls_new_color_main)));
            }
            final SCampus campus = campuses.get(position);
            holder.campusName.setText(campus.title);
            holder.campusName.setOnClickListener(v -> onCampusClick(campus, holder, v));
        }

        @Override
        public int getItemCount() {
            return campuses.size();
        }

        /**
         * Logs the click, stores the holder's current adapter position as the selection and
         * rebinds every row to move the highlight, then shows the campus scrolled to the top
         * rather than to the profile's chosen subject.
         */
        private void onCampusClick(SCampus campus, CampusViewHolder holder, View v) {
            ClickTracker.onClick(v);

            AppRuntime.instance.analytics.logClick(getContext2(), campus.title);

            selectedCampusIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            showCampus(campus, false);
        }

    }

    /**
     * Binds each entry of subjects to a card with icon, name, counts, recommend tag and invalid
     * state; a click passes the subject to SwitchCampusActivity.
     */
    class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {

        private eIndustryType industryType;

        public SubjectAdapter(eIndustryType industryType) {
            this.industryType = industryType;
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Enterprise training uses its own item layout; other industry types pick the normal
            // or portrait layout by VersionSwitch flag.
            SubjectViewHolder viewHolder = new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(industryType == eIndustryType.EnterpriseTraining ? R.layout.item_subject_switch_job : VersionSwitch.pickIntByFlag(R.layout.item_subject_switch, R.layout.item_subject_switch_port), parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SubjectViewHolder holder, int position) {
            final SSubject subject = subjects.get(position);
            AppBootstrap.contentObserver.loadImage(subject.photoUrl, holder.subjectIcon, 0);
            holder.subjectName.setText(subject.courseName);
            // The card is marked as current only when the subject's instId equals the profile id
            // and the main screen was entered successfully.
            if (AppBootstrap.userSession.profile.id.equals(subject.instId) && AppBootstrap.kidsSetting.enterMainSuccess) {
                SkinUtils.setViewBackground(holder.itemLayout, VersionSwitch.pickIntByMode(R.drawable.round_corner_stroke, R.drawable.ls_qp_shape_stroke_radius_10dp));
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                SkinUtils.setViewBackground(holder.itemLayout, R.drawable.round_corner);
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // Counts are written only when a count for this subject's instId is loaded; otherwise
            // a recycled card keeps whatever text it already shows.
            if (schoolCounts != null && schoolCounts.get(subject.instId) != null) {
                SSchoolCount schoolCount = schoolCounts.get(subject.instId);
                if (industryType == eIndustryType.EnterpriseTraining) {
                    try {
                        if (hasBusinessSchool) {
                            holder.staffLabel.setText(R.string.qp_eduction_user);
                        }
                        // Enterprise training shows employees plus students in a single field,
                        // e.g. employCount "12" and studentCount "30" give "42"; a non-numeric
                        // value throws NumberFormatException, which is caught, and the field is
                        // left unchanged.
                        holder.staffCount.setText(String.valueOf((Integer.parseInt(schoolCount.employCount) + Integer.parseInt(schoolCount.studentCount))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Other industries show the two counts as received, in separate fields.
                    holder.staffCount.setText(schoolCount.employCount);
                    holder.userCount.setText(schoolCount.studentCount);
                }
                holder.classCount.setText(schoolCount.classCount);

                if (hasBusinessSchool) {
                    holder.classLabel.setText(R.string.description_class_sub);
                }

            }
            holder.itemLayout.setOnClickListener(v -> onSubjectClick(subject, v));

            //判断是否是watermelon类型学科，并显示推荐标签
            if (subject.courseType.equals(eSubjectType.watermelon.toString())) {
                holder.recommendTag.setVisibility(View.VISIBLE);
            } else {
                holder.recommendTag.setVisibility(View.GONE);
            }

            //是否需要显示无效标签图标
            SUserStatusInfoResponse userStatusInfoResponse = userStatusMap.get(subject.instId);
            // applyActiveState(true) greys the icon and counts for a subject whose status asks for
            // the invalid tag, and false restores them, so both branches must run on recycled
            // cards.
            if (userStatusInfoResponse != null && userStatusInfoResponse.isShowInvalidTag()) {
                holder.invalidIcon.setVisibility(View.VISIBLE);
                holder.applyActiveState(true);
            } else {
                holder.invalidIcon.setVisibility(View.GONE);
                holder.applyActiveState(false);
            }


        }

        /**
         * Plays the click sound when a sound manager exists and logs the campus title and subject
         * name joined by an underscore; the cast requires the host context to be a
         * SwitchCampusActivity.
         */
        private void onSubjectClick(SSubject subject, View v) {
            ClickTracker.onClick(v);
            SoundEffects soundManager = AppBootstrap.soundManager;
            if (soundManager != null) {
                soundManager.playClick();
            }

            AppRuntime.instance.analytics.logClick(getContext2(), campuses.get(selectedCampusIndex).title + "_" + subject.courseName);

            ((SwitchCampusActivity) getContext2()).onSubjectSelected(subject);
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }

    }

    /**
     * Holds the campus name view, which carries the text, the highlight and the click listener.
     */
    static class CampusViewHolder extends RecyclerView.ViewHolder {
        TextView campusName;

        public CampusViewHolder(View itemView) {
            super(itemView);
            campusName = itemView.findViewById(R.id.tv_campus_name);
        }
    }

    /**
     * Looks up the subject card's views once per inflated item; staffLabel and classLabel are
     * relabelled only when a business-school subject exists.
     */
    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        CircleImageView subjectIcon;
        ImageView selectedIcon;
        TextView subjectName;
        TextView staffCount;
        TextView staffLabel;
        TextView userCount;
        TextView classCount;
        TextView classLabel;
        TextView recommendTag;
        View itemLayout;
        ImageView invalidIcon;


        public SubjectViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.subject_layout);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            subjectIcon = itemView.findViewById(R.id.iv_subject);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            staffCount = itemView.findViewById(R.id.tv_staff_count);
            staffLabel = itemView.findViewById(R.id.tv_staff);
            userCount = itemView.findViewById(R.id.tv_user_count);
            classCount = itemView.findViewById(R.id.tv_class_count);
            classLabel = itemView.findViewById(R.id.tv_class);
            recommendTag = itemView.findViewById(R.id.tv_recommend);
            invalidIcon = itemView.findViewById(R.id.img_subject_invalid);
        }

        /**
         * isActive true marks an invalid subject: the icon is disabled and the three counts turn
         * light; false enables the icon and sets the counts to black.
         */
        public void applyActiveState(boolean isActive) {
            ViewStyleHelper.setViewEnabledState(subjectIcon, !isActive);
            if (!isActive) {
                staffCount.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                userCount.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                classCount.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            } else {

                staffCount.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                userCount.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                classCount.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
            }
        }
    }


    /**
     * Returns early for a null campus or one without courses; otherwise it updates the host's
     * search visibility and title and fills counts and statuses from the caches or the network.
     * scrollSelectedSubject scrolls to the profile's chosen subject instead of the top.
     */
    private void showCampus(SCampus campus, boolean scrollSelectedSubject) {
        if (campus == null) return;
        List<SSubject> courses = campus.courses;
        if (courses == null || courses.size() <= 0)
            return;
        ((SwitchCampusActivity) getContext2()).updateSearchVisibility(courses.size());
        // Builds a comma-separated id list without a trailing comma, e.g. ids A, B and C give
        // "A,B,C".
        StringBuilder schoolIds = new StringBuilder();
        for (int i = 0; i < courses.size(); i++) {
            SSubject subject = courses.get(i);
            schoolIds.append(subject.instId);
            if (i != courses.size() - 1) {
                schoolIds.append(",");
            }
        }

        // subjects must be replaced before any notifyDataSetChanged below, because the adapter
        // reads this field directly.
        subjects = campus.courses;
        if (getContext2() instanceof SwitchCampusActivity) {
            ((SwitchCampusActivity) getContext2()).updateCampusTitle(campus);
        }

        // A cache hit rebinds and scrolls at once; a miss requests counts for every id and leaves
        // the rebind and the scroll to onSchoolCountLoaded.
        if (schoolCountCache.get(campus.instId) != null) {
            schoolCounts = schoolCountCache.get(campus.instId);
            subjectAdapter.notifyDataSetChanged();
            scrollSubjectTo(scrollSelectedSubject ? findSelectedCourseIndex() : 0, false);
        } else {
            // hideLoadingView is called in onSchoolCountLoaded once the counts arrive.
            showLoadingView();
            ServiceRegistry.imageService.getSchoolCounts(schoolIds.toString(), (d, e) -> onSchoolCountLoaded(campus, scrollSelectedSubject, d, e));
        }

        if (userStatusCache.get(campus.instId) != null) {
            userStatusMap = userStatusCache.get(campus.instId);
            subjectAdapter.notifyDataSetChanged();
        } else {
            // The new map is cached before the request, and userStatusMap points at the same map,
            // so results the callback adds to the cache entry also reach the adapter.
            userStatusMap = new HashMap<>();
            userStatusCache.put(campus.instId, userStatusMap);
            loadSubjectStatus(campus.courses, new ValueCallback2<HashMap>() {
                @Override
                public void onValue(HashMap value) {
                    // Writes into the cached map rather than userStatusMap, so results are stored
                    // under this campus even if the user has moved to another campus.
                    userStatusCache.get(campus.instId).putAll(value);
                    subjectAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * 返回设置过的S表id的学校在集合中的下表
     */
    private int findSelectedCourseIndex() {
        // Returns 0 until the main screen has been entered; after that it searches only when the
        // selected campus is the profile's current campus, matching the configured institution
        // code against each course instId, and falls back to 0.
        if (!AppBootstrap.kidsSetting.enterMainSuccess) {
            return 0;
        } else if (AppBootstrap.userSession.profile.getCurrentCampus().instId.equals(campuses.get(selectedCampusIndex).instId)) {
            SCampus campus = campuses.get(selectedCampusIndex);
            for (int i = 0; i < campus.courses.size(); i++) {
                if (campus.courses.get(i).instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Uses the education campus list from the profile; a null or empty list triggers a profile
     * request, and its callback builds the lists instead.
     */
    private void loadNormalCampuses() {
        if (AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation() == null || AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation().size() <= 0) {
            requestProfile();
        } else {
            campuses = AppBootstrap.userSession.profile.getSchoolsAndCoursesEducation();
            setupCampusList();
        }
    }

    /**
     * Same as loadNormalCampuses for the enterprise list, but it also scans the courses for a
     * business_school type and stops at the first hit, which decides between the enterprise grid
     * and the campus list.
     */
    private void loadEnterpriseCampuses() {
        if (AppBootstrap.userSession.profile.getSchoolsAndCoursesQP() == null || AppBootstrap.userSession.profile.getSchoolsAndCoursesQP().size() <= 0) {
            requestProfile();
        } else {
            campuses = AppBootstrap.userSession.profile.getSchoolsAndCoursesQP();
            outer:
            for (SCampus campus : campuses) {
                for (SSubject subject : campus.courses) {
                    if (subject.courseType.equals(eSubjectType.business_school.toString())) {
                        hasBusinessSchool = true;
                        break outer;
                    }
                }
            }

            if (AppBootstrap.isQiPei() && hasBusinessSchool) {
                setupEnterpriseList();
            } else {
                setupCampusList();
            }

        }

    }


    /**
     * Both guards protect the read of campuses at selectedCampusIndex below; subjectAdapter is
     * created before showCampus, which calls notifyDataSetChanged on it.
     */
    private void setupCampusList() {
        if (campuses == null) return;
        if (campuses.size() == 0) return;

        for (int i = 0; i < campuses.size(); i++) {
            if (TextUtils.equals(campusId, campuses.get(i).instId)) {
                selectedCampusIndex = i;
                break;
            }
        }

        CampusAdapter adapter = new CampusAdapter();
        campusRecycler.setAdapter(adapter);
        // The campus list runs horizontally in portrait apps and vertically otherwise, and it is
        // hidden when there is only one campus.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext2(), AppBootstrap.isPortraitApp() ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
        campusRecycler.setLayoutManager(linearLayoutManager);
        campusRecycler.scrollToPosition(selectedCampusIndex);
        campusRecycler.setVisibility(campuses.size() > 1 ? View.VISIBLE : View.GONE);


        subjectAdapter = new SubjectAdapter(industryType);
        subjectRecycler.setAdapter(subjectAdapter);
        // Three columns only in landscape with at most one campus, and two otherwise; e.g.
        // landscape with one campus gives 3, and portrait with any number of campuses gives 2.
        spanCount = !AppBootstrap.isPortraitApp() && campuses.size() <= 1 ? 3 : 2;
        subjectRecycler.setLayoutManager(new GridLayoutManager(getContext2(), spanCount, RecyclerView.VERTICAL, false));
        subjectRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(30), SizeUtils.scaleWidth(30)));
        // true scrolls the first shown campus to the profile's chosen subject.
        showCampus(campuses.get(selectedCampusIndex), true);
    }

    /**
     * Each campus's first course is renamed to the campus title, all courses are appended to
     * subjects, and the campus list is hidden.
     */
    private void setupEnterpriseList() {
        if (campuses == null || campuses.size() == 0) return;
        for (SCampus campus : campuses) {
            SSubject ssubject = campus.courses.get(0);
            ssubject.courseName = campus.title;
            subjects.addAll(campus.courses);
        }
        ((SwitchCampusActivity) getContext2()).updateSearchVisibility(campuses.size());
        campusRecycler.setVisibility(View.GONE);
        subjectAdapter = new SubjectAdapter(industryType);
        subjectRecycler.setAdapter(subjectAdapter);
        subjectRecycler.setLayoutManager(new GridLayoutManager(getContext2(), 3, RecyclerView.VERTICAL, false));
        subjectRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(30), SizeUtils.scaleWidth(30)));
        // Collects only business_school subject ids, each followed by a comma, then removes the
        // last comma, e.g. X and Y give "X,Y".
        StringBuilder schoolIds = new StringBuilder();
        for (SCampus campus : campuses) {
            for (int i = 0; i < campus.courses.size(); i++) {
                if (campus.courses.get(i).courseType.equals(eSubjectType.business_school.toString())) {
                    schoolIds.append(campus.courses.get(i).instId);
                    schoolIds.append(",");
                }
            }
        }
        if (schoolIds.toString().endsWith(",")) {
            schoolIds.deleteCharAt(schoolIds.length() - 1);
        }

        // Each campus either reuses its cached counts or requests counts for the whole id list;
        // each response is cached under that campus's id and replaces schoolCounts.
        for (SCampus campus : campuses) {
            if (schoolCountCache.get(campus.instId) != null) {
                schoolCounts = schoolCountCache.get(campus.instId);
                subjectAdapter.notifyDataSetChanged();
            } else {
                ServiceRegistry.imageService.getSchoolCounts(schoolIds.toString(), (d, e) -> {
                    // A null response or body only hides the loading view and leaves the counts
                    // unset.
                    if (d == null || d.data == null) {
                        hideLoadingView();
                        return;
                    }
                    HashMap<String, SSchoolCount> maps = new HashMap<>();
                    for (SSchoolCount ssSchoolCount : d.data) {
                        maps.put(ssSchoolCount.instId, ssSchoolCount);
                    }
                    schoolCountCache.put(campus.instId, maps);
                    schoolCounts = maps;
                    subjectAdapter.notifyDataSetChanged();
                    hideLoadingView();
                });
            }
        }
        hideLoadingView();
    }

    /**
     * Maps the count list by instId, where a later duplicate id overwrites an earlier one, caches
     * the map under the campus, rebinds and scrolls as a cache hit in showCampus would. With no
     * response or data it only rebinds, and nothing is cached, so the next visit requests again.
     */
    private void onSchoolCountLoaded(SCampus campus, boolean scrollSelectedSubject, SchoolCountResponse response, Exception e) {
        if (response == null || response.data == null) {
            subjectAdapter.notifyDataSetChanged();
            hideLoadingView();
            return;
        }
        HashMap<String, SSchoolCount> maps = new HashMap<>();
        for (SSchoolCount ssSchoolCount : response.data) {
            maps.put(ssSchoolCount.instId, ssSchoolCount);
        }
        schoolCountCache.put(campus.instId, maps);
        schoolCounts = maps;
        subjectAdapter.notifyDataSetChanged();
        scrollSubjectTo(scrollSelectedSubject ? findSelectedCourseIndex() : 0, false);
        hideLoadingView();
    }

    /**
     * Brings the row that holds index to the top by scrolling the difference between row times
     * itemHeightPx and the current offset; e.g. index 5 with 2 columns is row 2, so the target is
     * 2 * itemHeightPx. This assumes every row has the same height.
     */
    public void scrollSubjectTo(int index, boolean smooth) {
        int offset = (index / spanCount) * itemHeightPx;
        if (smooth) {
            subjectRecycler.smoothScrollBy(0, offset - subjectRecycler.computeVerticalScrollOffset());
        } else {
            subjectRecycler.scrollBy(0, offset - subjectRecycler.computeVerticalScrollOffset());
        }
    }

    /**
     * Fetches the profile for this page's industry type; onProfileLoaded receives the result.
     */
    private void requestProfile() {
        ServiceRegistry.userService.getProfile(industryType, this::onProfileLoaded);
    }

    /**
     * When ErrorHandler accepts the response, appends schoolsAndCourses to campuses and repeats
     * the business_school scan before building either layout; a null list stops with nothing
     * built, and a rejected response only logs the message or the error.
     */
    private void onProfileLoaded(MyProfileResponse d, Exception e) {
        if (ErrorHandler.handleResponse(getContext2(), d, e, SkinUtils.getString(R.string.message_tst_get_person_info), false, false)) {
            List<SCampus> campusList = d.schoolsAndCourses;
            if (campusList == null) return;
            campuses.addAll(campusList);

            outer:
            for (SCampus c : campuses) {
                for (SSubject ssubject : c.courses) {
                    if (ssubject.courseType.equals(eSubjectType.business_school.toString())) {
                        hasBusinessSchool = true;
                        break outer;
                    }
                }
            }

            if (AppBootstrap.isQiPei() && hasBusinessSchool) {
                setupEnterpriseList();
            } else {
                setupCampusList();
            }
        } else {
            LSLogUtils.e(d != null ? d.message : String.valueOf(e));
        }

    }

    /**
     * Gives each subject a CourseOption titled with its courseName whose label code is its
     * position as text, e.g. the third subject gets "2", so a chosen option maps back to subjects
     * by index.
     */
    public List<CourseOption> buildSubjectItems() {
        List<CourseOption> courseOptions = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++) {
            CourseOption option = new CourseOption();
            CourseLabels labels = new CourseLabels();
            labels.code = String.valueOf(i);
            option.title = subjects.get(i).courseName;
            option.data = labels;
            courseOptions.add(option);
        }
        return courseOptions;
    }

    /**
     * Sends one status query per subject and calls back once with a map from instId to the valid
     * responses. Empty input calls back with null immediately; with no current user it returns
     * without calling back.
     */
    public void loadSubjectStatus(List<SSubject> data, ValueCallback2<HashMap> callback2) {
        if (data == null || data.size() <= 0) {
            callback2.onValue(null);
            return;
        }
        UserBean currentUser = AppBootstrap.accountManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        final HashMap statusMap = new HashMap<>();

        TaskWaiter taskWaiter = new TaskWaiter("获取所有学科是否可用");
        for (SSubject subject : data) {
            // One wait handle per subject, finished whether or not the response is valid, so a
            // failed query cannot hold up the waiter.
            BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("学科id" + subject.instId);
            ServiceRegistry.userService.queryUserStatus(currentUser.name, subject, new ResponseCallback<SUserStatusInfoResponse>() {
                @Override
                public void onResult(SUserStatusInfoResponse d, Exception error) {
                    // Only valid responses are stored, so a subject without one has no entry and
                    // shows no invalid tag.
                    if (d != null && d.isValidResponse()) {
                        statusMap.put(subject.instId, d);
                    }
                    waitHandle.onFinish(true);
                }
            });
        }
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback2.onValue(statusMap);
            }
        });
    }

    /**
     * Runs once the layout is inflated: finds both lists, defaults campusId to the current campus,
     * then starts the enterprise or normal loading path.
     */
    @Override
    protected void onRootViewReady() {
        campusRecycler = (RecyclerView) findView3(R.id.rv_campus);
        subjectRecycler = (RecyclerView) findView3(R.id.rv_subject);
        //未传入校区id时，使用当前校区
        if (TextUtils.isEmpty(campusId) && AppBootstrap.userSession.profile.getCurrentCampus() != null) {
            campusId = AppBootstrap.userSession.profile.getCurrentCampus().instId;
        }
        // Cleared because the profile request path appends to this list rather than replacing it.
        campuses.clear();
        if (industryType == eIndustryType.EnterpriseTraining) {//企培逻辑
            loadEnterpriseCampuses();
        } else {
            loadNormalCampuses();
        }

    }
}
