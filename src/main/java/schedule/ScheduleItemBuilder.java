/*
 * Builds and fills the ordered list of form rows used to arrange a course schedule. setLectureType
 * clears the shared items list and picks a builder: the online builder for the three live or
 * public lecture types, and the offline builder for every other type. It then runs bindItem over
 * each row to copy values from the course into it. Each add method tags its row with a selected
 * index, and bindItem switches on that same index, so a row's index must match a case there or the
 * row is left unfilled. The classMode flag, fixed at construction, and the lectureType field, set
 * by setLectureType, decide which rows are built.
 */
package schedule;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import resource.SkinUtils;

import course.schedule.ScheduleItemOptions;
import course.schedule.ScheduleCourseBase;

public class ScheduleItemBuilder {

    /**
     * Starts as offline and is replaced on every setLectureType call, null included; the build
     * methods read this field, not the param's type, when deciding on the assistant and
     * class-member rows.
     */
    private eLectureType lectureType = eLectureType.offline;
    /**
     * Fixed at construction; when true no start-date row is built and the time row uses index 13
     * instead of 12.
     */
    private boolean classMode = false;
    /**
     * Reused across rebuilds: setLectureType clears and refills this same list, so a reference
     * taken from getItems sees the new rows.
     */
    protected List<ScheduleItemOptions> items = new ArrayList<>();
    private ScheduleToCourseV2Activity.PresenterProvider listener;

    public ScheduleItemBuilder(boolean isClassMode, ScheduleToCourseV2Activity.PresenterProvider listener) {
        this.classMode = isClassMode;
        this.listener = listener;
    }

    /**
     * Row keyed by index 1; it can be picked only when the param came neither from a follow-course
     * edit nor from a course screen.
     */
    private void addCourseNameItem(ScheduleCourseBase course) {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 1);
        item.setSelectedIndex(1)
                .setTitle(SkinUtils.getString(R.string.description_kcmc_sub))
                .setTip(SkinUtils.getString(R.string.title_financial_qxzkc))
                .setVisible(false);

        // 有课程信息，或者是从更新跟随创建课程界面过来的
        item.setCheckable(!course.getParam().isFromEditFollowCourse() && !course.getParam().isFromCourse());
        items.add(item);
    }

    /**
     * Row keyed by index 3. Its wording follows the param's own lecture type rather than the
     * lectureType field: one-to-one live not opened from a class and public course each swap in
     * their own title and tip, and every other case keeps the class wording.
     */
    private void addClassNameItem(ScheduleCourseBase course) {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 7);
        item.setSelectedIndex(3)
                .setTitle(SkinUtils.getString(R.string.description_bjmc_sub))
                .setTip(SkinUtils.getString(R.string.message_tst_pls_select_class))
                .setVisible(false);
        ScheduleCourseParam param = course.getParam();
        eLectureType lectureType = param.mLectureType;
        if (lectureType == eLectureType.one_to_one_live){
            if (!course.getParam().isFromClass()){
                item.setTitle(SkinUtils.getString(R.string.description_on_class_member_sub));
                item.setTip(SkinUtils.getString(R.string.title_arrange_course_select_users));
            }
        }else if (lectureType == eLectureType.public_course){
            item.setTitle(SkinUtils.getString(R.string.description_skfw_sub))
                    .setTip(SkinUtils.getString(R.string.message_tst_pls_select_class));
        }

        // 跟随修改或者从班级过来时，不可修改班级
        item.setCheckable(!course.getParam().isFromEditFollowCourse() && !course.getParam().isFromClass());
        items.add(item);
    }

    /**
     * Row keyed by index 4; bindItem fills it with a nickname taken from the group manager or the
     * course teacher.
     */
    private void addMainTeacherItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 1);
        item.setSelectedIndex(4)
                .setTitle(SkinUtils.getString(R.string.description_zjls_sub))
                .setTip(SkinUtils.getString(R.string.message_tst_please_add_main_teacher));
        items.add(item);
    }

    /**
     * Built only outside class mode and locked on a follow-course edit; index 17 ties it to the
     * date formatting in bindItem.
     */
    private void addStartDateItem(ScheduleCourseBase course) {
        if (!classMode) {
            ScheduleItemOptions item = new ScheduleItemOptions(listener, 1, 2);
            item.setSelectedIndex(17)
                    .setTitle(SkinUtils.getString(R.string.description_kkrq_sub))
                    .setTip(SkinUtils.getString(R.string.message_tst_please_select_start_date))
                    .setVisible(false);
            item.setCheckable(!course.getParam().isFromEditFollowCourse());
            items.add(item);
        }
    }

    /**
     * Uses index 13 with one constructor style in class mode and index 12 with another otherwise;
     * bindItem has no case for either index, so these rows keep only their title.
     */
    private void addTimeItem() {
        if (classMode) {
            ScheduleItemOptions item = new ScheduleItemOptions(listener, 3);
            item.setSelectedIndex(13)
                    .setTitle(SkinUtils.getString(R.string.description_sksj_sub));
            items.add(item);
        } else {
            ScheduleItemOptions item = new ScheduleItemOptions(listener, 4, 1);
            item.setSelectedIndex(12)
                    .setTitle(SkinUtils.getString(R.string.description_sksj_sub));
            items.add(item);
        }
    }

    @SuppressLint("WrongConstant")
    private void addClassroomTypeItem(ScheduleCourseBase course) {
        ScheduleCourseParam param = course.getParam();
        boolean isSmartClassroom = param.isSmartClassroom;
        ScheduleItemOptions item = new ScheduleItemOptions(listener, isSmartClassroom ? 1 : 6);
        item.setSelectedIndex(6)
                .setTitle(SkinUtils.getString(isSmartClassroom ? R.string.description_xzkj_sub : R.string.description_zkjs_sub))
                .setTip(SkinUtils.getString(isSmartClassroom ? R.string.description_course_qxzkj : R.string.description_zkjs))
                .setVisible(false);

        // 跟随修改，不可修改智课节数
        if (param.isFromEditFollowCourse() && isSmartClassroom) {
            // Moving the row to position 7 and turning off both editing and checking leaves it
            // read-only; bindItem case 6 turns editing off again under the same condition, so the
            // lock survives a rebind.
            item.position = 7;
            item.setTitle(SkinUtils.getString(R.string.description_hxzkjs)).setTip(SkinUtils.getString(R.string.description_hxzkjs)).setEditable(false).setCheckable(false);
        }
        items.add(item);
    }

    /**
     * Index 21 row, built only on a follow-course edit of a non-smart classroom, where it takes
     * the place of the index 6 row.
     */
    private void addSmartClassroomItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 6);
        item.setSelectedIndex(21)
                .setTitle(SkinUtils.getString(R.string.description_hxzkjs))
                .setEditable(true)
                .setVisible(false);
        items.add(item);
    }

    /**
     * Index 7 row; bindItem locks it for a public course that is scheduled to the whole school.
     */
    private void addFeeItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 6);
        item.setSelectedIndex(7)
                .setTitle(SkinUtils.getString(R.string.description_mjhk_sub))
                .setTip(SkinUtils.getString(R.string.description_mjhk))
                .setVisible(false);
        items.add(item);
    }

    /**
     * No index, title or tip is set on this row.
     */
    private void addSpacerItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 8);
        items.add(item);
    }

    /**
     * Rows are added in display order: name, class, teacher, optional start date, time, the
     * classroom-type row chosen below, fee, an optional spacer, and then classroom and assistant
     * rows once the course has info.
     */
    private void buildOfflineItems(ScheduleCourseBase course) {

        addCourseNameItem(course);

        // 班级名
        addClassNameItem(course);

        // 老师
        addMainTeacherItem();

        if (!classMode) {
            // 开课日期
            addStartDateItem(course);
        }

        // 上课时间
        addTimeItem();

        // A follow-course edit gets the index 6 row for a smart classroom and the index 21 row
        // otherwise; class mode gets the index 6 row only for a smart classroom; every remaining
        // case always gets it.
        if (course.getParam().isFromEditFollowCourse()) {
            if (course.getParam().isSmartClassroom) {
                addClassroomTypeItem(course);
            } else {
                addSmartClassroomItem();
            }
        } else if (classMode) {
            if (course.getParam().isSmartClassroom) {
                addClassroomTypeItem(course);
            }
        } else {
            addClassroomTypeItem(course);
        }

        // 规模收费
        addFeeItem();

        // In class mode a non-smart course has no classroom-type row, and a spacer is added after
        // the fee row.
        if (classMode && !course.getParam().isSmartClassroom) {
            addSpacerItem();
        }

        // Classroom and assistant rows appear only when the course reports info; the assistant row
        // is left out when the lectureType field is one-to-one live.
        if (!course.isInfoEmpty()) {
            // 教室
            addClassroomItem();

            // 助教老师
            if (lectureType != eLectureType.one_to_one_live) {
                addAssistTeacherItem();
            }
        }
    }

    /**
     * Index 15 row marked required when built; bindItem later recomputes that flag from whether
     * the course summary is empty. The tip joins two strings as "text (text)".
     */
    private void addClassroomItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 1);
        item.setSelectedIndex(15)
                .setTitle(SkinUtils.getString(R.string.description_title_classroom))
                .setTip(String.format("%s (%s)", SkinUtils.getString(R.string.description_please_choose_classroom), SkinUtils.getString(R.string.title_fbx)))
                .setRequired(true);
        items.add(item);
    }

    /**
     * Index 11 row; bindItem shows the label for the course's layout type.
     */
    private void addClassMembersItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 1);
        item.setSelectedIndex(11)
                .setTitle(SkinUtils.getString(R.string.description_jsbj_sub))
                .setTip(SkinUtils.getString(R.string.description_jsbj));
        items.add(item);
    }

    /**
     * Index 10 row; bindItem shows the label for the course's color type.
     */
    private void addTeachingPlanItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 1);
        item.setSelectedIndex(10)
                .setTitle(SkinUtils.getString(R.string.description_jsps_sub))
                .setTip(SkinUtils.getString(R.string.description_jsps));
        items.add(item);
    }

    /**
     * Index 5 row; its required flag is reset on every bind to whether an assistant is set.
     */
    private void addAssistTeacherItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 1);
        item.setSelectedIndex(5)
                .setTitle( SkinUtils.getString(R.string.description_assistteacher_sub))
                .setTip(String.format("%s (%s)", SkinUtils.getString(R.string.description_select_assistteacher), SkinUtils.getString(R.string.title_fbx)));
        items.add(item);
    }

    /**
     * Index 9 row; bindItem sets its max count to 1 while the course is not locked and to 0
     * otherwise.
     */
    private void addRecordItem() {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 2);
        item.setSelectedIndex(9)
                .setEditable(true)
                .setTitle(SkinUtils.getString(R.string.description_lzhf_sub));
        items.add(item);
    }

    /**
     * Index 8 row offering two option strings; bindItem sets its max count to 1 when the course is
     * pinned.
     */
    private void addLiveResolutionItem(ScheduleCourseBase course) {
        ScheduleItemOptions item = new ScheduleItemOptions(listener, 2);
        item.setSelectedIndex(8)
                .setTitle(SkinUtils.getString(R.string.description_select_live_resolution_sub))
                .setEditable(true)
                .setOptions(SkinUtils.getString(R.string.description_live_sd), SkinUtils.getString(R.string.description_live_hd))
                .setVisible(true);

        ScheduleCourseParam param = course.getParam();
        // Editing is turned off for any non-offline type when the signed-in institution's extended
        // config lacks HD live; this reads the global user session at build time.
        if (eLectureType.offline != param.mLectureType && !AppBootstrap.userSession.institution.instExtendConfig.hasLiveHD) {
            item.setEditable(false);
        }
        items.add(item);
    }

    /**
     * Follows the offline order up to the classroom-type row and adds no spacer. After the fee
     * row, a course with info gets live resolution, record and teaching plan rows, class members
     * for one-to-many live, and an assistant row for every type except one-to-one live.
     */
    private void buildOnlineItems(ScheduleCourseBase course) {

        addCourseNameItem(course);

        addClassNameItem(course);

        addMainTeacherItem();

        if (!this.classMode) {
            addStartDateItem(course);
        }

        addTimeItem();

        if (course.getParam().isFromEditFollowCourse()) {
            if (course.getParam().isSmartClassroom) {
                addClassroomTypeItem(course);
            } else {
                addSmartClassroomItem();
            }
        } else if (classMode) {
            if (course.getParam().isSmartClassroom) {
                addClassroomTypeItem(course);
            }
        } else {
            addClassroomTypeItem(course);
        }

        // 公开展示不需要规模收费
        if (course.getParam().mLectureType == eLectureType.public_course) {
            // A public course scheduled to the whole school skips the fee row; every other online
            // case keeps it.
            if (!course.getParam().mIsSchedule2AllSchool)
                addFeeItem();
        } else {
            addFeeItem();
        }

        if (!course.isInfoEmpty()) {
            addLiveResolutionItem(course);

            addRecordItem();

            addTeachingPlanItem();

            // Compares the lectureType field, which setLectureType has just set to the same value
            // it dispatched on.
            if (lectureType == eLectureType.one_to_many_live) {
                addClassMembersItem();
            }

            if (lectureType != eLectureType.one_to_one_live) {
                addAssistTeacherItem();
            }

        }
    }

    /**
     * Copies course and param values into one row, choosing the work by the row's selected index;
     * any index with no case, such as the time rows, leaves the row unchanged.
     */
    protected void bindItem(ScheduleItemOptions itemOptions, ScheduleCourseBase course) {
        int index = itemOptions.getSelectedIndex();
        ScheduleCourseParam param = course.getParam();
        switch (index) {
            case 1: {
                itemOptions.setHint(param.mCourseName);
                // The type name appears as the subtitle only when both the type and the course
                // name are set.
                if (param.mLectureType != null && !TextUtils.isEmpty(param.mCourseName)) {
                    itemOptions.setSubtitle(param.mLectureType.getTypeName());
                }
                // The placeholder is cleared explicitly when info exists because rows are rebound
                // in place and could otherwise keep the earlier text.
                if (param.isCourseInfoEmpty()){
                    itemOptions.setPlaceholder(SkinUtils.getString(R.string.button_c_jian));
                }else {
                    itemOptions.setPlaceholder("");
                }
                break;
            }
            case 3: {
                // Checkable, placeholder, footer and multiline are reset first, so a rebind after
                // the type or the groups change does not keep values from the previous pass.
                itemOptions.setCheckable( !param.isFromClass() && !param.isFromEditFollowCourse());
                itemOptions.setPlaceholder("");
                itemOptions.setFooter("");
                itemOptions.setMultiline(false);
                eLectureType lectureType = param.mLectureType;
                if (lectureType == eLectureType.public_course) {
                    itemOptions.setMultiline(true);

                    // Whole-school scheduling shows a fixed hint and locks the row; the all-school
                    // placeholder appears only when the row was opened neither from a class nor
                    // from a follow-course edit.
                    if (param.mIsSchedule2AllSchool){
                        itemOptions.setHint(SkinUtils.getString(R.string.description_yxzqxsyr));
                        itemOptions.setCheckable(false);

                        if (!param.isFromClass() && !param.isFromEditFollowCourse()){
                            itemOptions.setPlaceholder(SkinUtils.getString(R.string.description_all_school));
                        }
                    }else {
                        List<SGroupInfo> listInfos = param.mGroupInfoLists;
                        // With several groups the titles are joined by "、" and the footer shows
                        // only the count; for groups A, B and C the hint is A、B、C and the footer
                        // format receives 3. One group shows its title with no footer, and an
                        // empty or null list falls back to the single groupInfo title or an empty
                        // hint.
                        if (listInfos != null && listInfos.size() > 0){
                            if (listInfos.size() == 1){
                                itemOptions.setHint(listInfos.get(0).title);
                            }else {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < listInfos.size(); i++) {
                                    builder.append(listInfos.get(i).title);
                                    if (i != listInfos.size() - 1){
                                        builder.append("、");
                                    }
                                }
                                itemOptions.setHint(builder.toString());

                                // 计费标准class 只显示数量
                                itemOptions.setFooter(String.format(SkinUtils.getString(R.string.description_pricing_standard_count), listInfos.size()));
                            }
                        }else {
                            if (param.groupInfo != null){
                                itemOptions.setHint(param.groupInfo.getTitle());
                            }else {
                                itemOptions.setHint("");
                            }
                        }

                        if (!param.isFromClass() && !param.isFromEditFollowCourse()){
                            itemOptions.setPlaceholder(SkinUtils.getString(R.string.button_b_ji_ban));
                        }
                    }

                }else if (lectureType == eLectureType.one_to_one_live) {
                    SUser userInfo = param.userInfo;
                    // Coming from a class shows only the group title. Otherwise the student's
                    // display name is followed by the group title in parentheses when a group is
                    // set, or the hint is empty and a debug line is logged when no user is set.
                    if (param.isFromClass()){
                        itemOptions.setHint(param.groupInfo.getTitle());
                    }else {
                        if (userInfo != null){
                            if (param.groupInfo != null){
                                itemOptions.setHint(String.format("%s (%s)", userInfo.getShowName(), param.groupInfo.getTitle()));
                            }else {
                                itemOptions.setHint(userInfo.getShowName());
                            }
                        }else {
                            itemOptions.setHint("");
                            LSLogUtils.dTag("hy", " 一对一学员 userInfo == null");
                        }
                    }
                } else {
                    // Every type other than public course and one-to-one live shows the group
                    // title, or an empty hint when no group is set.
                    if (param.groupInfo != null){
                        itemOptions.setHint(param.groupInfo.getTitle());
                    }else {
                        itemOptions.setHint("");
                    }
                }

                break;
            }
            case 4: {
                // The manager's nickname is written first and the teacher's overwrites it, so the
                // teacher wins when both exist; with neither present, the hint is not touched.
                SGroupInfo groupInfo = course.getParam().groupInfo;
                if (groupInfo != null) {
                    SUser manager = groupInfo.manager;
                    if (manager != null) {
                        itemOptions.setHint(manager.nickname);
                    }
                }
                SUser teacher = course.getTeacher();
                if (teacher != null) {
                    itemOptions.setHint(teacher.nickname);
                }
                break;
            }
            case 5: {
                SUser assistant = course.getAssistant();
                if (assistant != null) {
                    itemOptions.setHint(assistant.nickname);
                } else {
                    itemOptions.setHint("");
                }
                // Required follows whether an assistant is set, replacing the flag the row had
                // before.
                itemOptions.setRequired(assistant != null);
                break;
            }
            case 17: {
                Date date = course.getStartDate();
                if (date != null) {
                    // Shows the date as yyyy/MM/dd followed by the weekday in parentheses; a null
                    // date leaves the hint unchanged.
                    itemOptions.setHint(DateUtils.dateOnlyFormatter.format(date, "yyyy/MM/dd") + " (" + DateUtils.getChineseWeekday(date) + ")");
                }
                break;
            }
            case 6: {
                // For a smart classroom the unit string is appended to the code; editing is off
                // only on a follow-course edit of a smart classroom.
                if (param.isSmartClassroom) {
                    itemOptions.setHint(course.getCode() + SkinUtils.getString(R.string.description_jie));
                } else {
                    itemOptions.setHint(course.getCode());
                }
                if (param.isFromEditFollowCourse() && param.isSmartClassroom) {
                    itemOptions.setEditable(false);
                } else {
                    itemOptions.setEditable(true);
                }
                break;
            }
            case 7: {
                if (param.mLectureType == eLectureType.public_course) {
                    // Editing is off only for a public course scheduled to the whole school; the
                    // hint is the course kind in every case.
                    if (param.mIsSchedule2AllSchool) {
                        itemOptions.setEditable(false);
                    } else {
                        itemOptions.setEditable(true);
                    }
                } else {
                    itemOptions.setEditable(true);
                }
                itemOptions.setHint(course.getKind());
                break;
            }
            case 21: {
                // Appends the unit string under the same follow-edit and smart-classroom condition
                // that case 6 uses.
                if (param.isFromEditFollowCourse() && param.isSmartClassroom) {
                    itemOptions.setHint(course.getCode() + SkinUtils.getString(R.string.description_jie));
                } else {
                    itemOptions.setHint(course.getCode());
                }
                break;
            }
            case 10: {
                itemOptions.setHint(SkinUtils.getString(LectureCardHelper.getColorTypeLabel(course.getColorType())));
                break;
            }
            case 11: {
                itemOptions.setHint(SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(course.getLayoutType())));
                break;
            }
            case 8: {
                // 1 for a pinned course, 0 otherwise.
                itemOptions.setMaxCount(course.isPinned() ? 1 : 0);
                break;
            }
            case 9: {
                itemOptions.setMaxCount(!course.isLocked() ? 1 : 0);
                break;
            }
            case 18: {
                // Reversed sense here: an active course gets 0 and any other gets 1.
                itemOptions.setMaxCount(course.isActive() ? 0 : 1);
                break;
            }
            case 16: {
                // 0 when the param's hasGratis flag is set, 1 otherwise.
                itemOptions.setMaxCount(param.hasGratis ? 0 : 1);
                break;
            }

            case 15:
                // 教室显示是否必填
                itemOptions.setHint(course.getDescription());
                // The hint comes from the description and the required flag from whether the
                // summary is non-empty, replacing the true value set by the builder.
                itemOptions.setRequired(!TextUtils.isEmpty(course.getSummary()));
                break;
        }
    }

    /**
     * Records the type and clears the rows before anything else, so a null type leaves an empty
     * list with nothing bound. The three live and public types take the online builder, and every
     * other value, offline included, takes the offline one. Either way the rows are bound right
     * after they are built.
     */
    public void setLectureType(eLectureType nLectureType, ScheduleCourseBase course) {
        lectureType = nLectureType;
        items.clear();

        if (nLectureType == null) {
            return;
        }

        switch (nLectureType) {
            case one_to_one_live:
            case one_to_many_live:
            case public_course:
                buildOnlineItems(course);
                bindAll(course);
                break;
            default:
                buildOfflineItems(course);
                bindAll(course);
        }
    }


    /**
     * Binds in list order; calling it again after the course changes refreshes the existing rows
     * without rebuilding them.
     */
    public void bindAll(ScheduleCourseBase course){
        if (items != null) {
            for (ScheduleItemOptions item : items) {
                bindItem(item, course);
            }
        }
    }
    /**
     * Returns the field itself rather than a copy; later setLectureType calls clear and refill
     * this same list.
     */
    public List<ScheduleItemOptions> getItems() {
        return items;
    }

}
