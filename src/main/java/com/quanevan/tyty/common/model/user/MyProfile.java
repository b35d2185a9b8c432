package com.quanevan.tyty.common.model.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.gson_InstInfo;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTokenType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.quanevan.tyty.common.R;
import resource.SkinUtils;

/**
 * The signed-in user's own profile: who they are, their role and validity, and the campuses and
 * subjects (courses) they belong to. The plain fields are stored in preferences; the subject and
 * campus lists are stored as JSON beside them.
 */
public class MyProfile extends ConfigBase {

    private static final String KEY_SUBJECTS = "profile_subjects";
    private static final String KEY_CAMPUSES = "profile_campuses";
    private static final String KEY_CREATING = "profile_creating_campuses";

    /** The institution the user is signed into: the name its callers read instId under. */
    public String id;
    public String userId;
    public String username;
    public String nickname;
    public String mobile;
    public String email;
    public String token;
    public eTokenType tokenType;
    public eRegisterType registerType;
    public String usersig;
    public String photourl;
    public String instId;
    public String groupId;
    public eGroupRole role;
    public int adminRole;
    public String startDate;
    public String endDate;
    public String activeDate;
    public String birthday;
    public String gender;
    public String grade;
    public String level;
    public String school;
    public String province;
    public String city;
    public String district;
    public String homeAddress;
    public String receiveName;
    public String receiveMobile;
    public String receiveAddress;
    public String txImUserId;
    public String hxUsername;
    public String wxUsername;
    public String wxTdc;
    public String wxTip;
    /** The address of the user's own mini-program code, shown on shared pictures when set. */
    public String personalSmallProgramUrl;
    public boolean hasWeixin;
    public boolean hasQQ;
    public boolean hasLevelTest;
    public boolean hasActiveCourse;
    public boolean isUserAvailable;
    public String aiRecordCount;
    public String aiContentCount;
    public UserFunctionPermission userFunctionPermission = new UserFunctionPermission();

    public transient SLocation location;
    public transient Dress dress;
    public transient GetAchievementResponse userAchievement;
    public transient SInstitution institution;
    public transient List<SSubject> courses = new ArrayList<>();
    private transient List<SCampus> schoolsAndCourses = new ArrayList<>();
    private transient Map<String, gson_InstInfo> creatingCampus = new LinkedHashMap<>();

    public MyProfile(Context context) {
        super(context);
    }

    @Override
    public void load() {
        super.load();
        courses = readList(KEY_SUBJECTS, new TypeToken<List<SSubject>>() { }.getType());
        schoolsAndCourses = readList(KEY_CAMPUSES, new TypeToken<List<SCampus>>() { }.getType());
        String creating = getStringValueByKey(KEY_CREATING);
        Map<String, gson_InstInfo> map = TextUtils.isEmpty(creating) ? null
                : new Gson().<Map<String, gson_InstInfo>>fromJson(creating, new TypeToken<LinkedHashMap<String, gson_InstInfo>>() { }.getType());
        creatingCampus = map != null ? map : new LinkedHashMap<>();
    }

    private <T> List<T> readList(String key, java.lang.reflect.Type type) {
        String json = getStringValueByKey(key);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<T> list = new Gson().fromJson(json, type);
        return list != null ? list : new ArrayList<>();
    }

    @Override
    public void clear() {
        super.clear();
        userId = null;
        token = null;
        isUserAvailable = false;
        courses = new ArrayList<>();
        schoolsAndCourses = new ArrayList<>();
        creatingCampus = new LinkedHashMap<>();
    }

    /** Takes the user, token and subjects from a sign-in. */
    public void fromAuthResponse(AuthResponse response) {
        copyFromUser(response.user);
        token = response.token;
        if (response.courses != null) {
            courses = new ArrayList<>(response.courses);
        }
    }

    /** Takes the user, the functions granted to them and the campuses with their subjects from the profile request. */
    public void fromMyProfileResponse(MyProfileResponse response) {
        copyFromUser(response.userProfile);
        if (response.userFunctionPermission != null) {
            userFunctionPermission = response.userFunctionPermission;
        }
        if (response.schoolsAndCourses != null) {
            schoolsAndCourses = new ArrayList<>(response.schoolsAndCourses);
            List<SSubject> all = new ArrayList<>();
            for (SCampus campus : schoolsAndCourses) {
                if (campus.courses != null) {
                    all.addAll(campus.courses);
                }
            }
            courses = all;
        }
    }

    /** Takes only the IM account (user id and signature) from a fresh profile, before joining a live room. */
    public void updateTxFromMyProfileResponse(MyProfileResponse response) {
        SUser user = response.userProfile;
        txImUserId = user.txImUserId;
        usersig = user.usersig;
    }

    private void copyFromUser(SUser user) {
        if (user == null) {
            return;
        }
        userId = user.userId;
        username = user.username;
        nickname = user.nickname;
        mobile = user.mobile;
        email = user.email;
        usersig = user.usersig;
        photourl = user.photourl;
        instId = user.instId;
        id = user.instId;
        groupId = user.groupId;
        role = user.role;
        adminRole = user.adminRole;
        startDate = user.startDate;
        endDate = user.endDate;
        activeDate = user.activeDate;
        birthday = user.birthday;
        gender = user.gender;
        grade = user.grade;
        level = user.level;
        school = user.school;
        province = user.province;
        city = user.city;
        district = user.district;
        homeAddress = user.homeAddress;
        receiveName = user.receiveName;
        receiveMobile = user.receiveMobile;
        receiveAddress = user.receiveAddress;
        txImUserId = user.txImUserId;
        hxUsername = user.hxUsername;
        wxUsername = user.wxUsername;
        wxTdc = user.wxTdc;
        wxTip = user.wxTip;
        location = user.location;
        dress = user.dress;
        isUserAvailable = !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }

    /** The profile as a user record, as the other screens take users. */
    public SUser toSUser() {
        SUser user = new SUser();
        user.userId = userId;
        user.username = username;
        user.nickname = nickname;
        user.mobile = mobile;
        user.email = email;
        user.usersig = usersig;
        user.photourl = photourl;
        user.instId = instId;
        user.groupId = groupId;
        user.role = role;
        user.adminRole = adminRole;
        user.startDate = startDate;
        user.endDate = endDate;
        user.birthday = birthday;
        user.gender = gender;
        user.grade = grade;
        user.txImUserId = txImUserId;
        user.hxUsername = hxUsername;
        user.location = location;
        user.dress = dress;
        return user;
    }

    public void updateAiData(String recordCount, String contentCount) {
        aiRecordCount = recordCount;
        aiContentCount = contentCount;
    }

    public void saveSubjects(boolean includeCampuses) {
        saveByKey(KEY_SUBJECTS, new Gson().toJson(courses));
        if (includeCampuses) {
            saveCampuses();
        }
    }

    public void saveCampuses() {
        saveByKey(KEY_CAMPUSES, new Gson().toJson(schoolsAndCourses));
    }

    /** Nickname, or the user name when there is none. */
    public String getShowName() {
        return !TextUtils.isEmpty(nickname) ? nickname : username;
    }

    public boolean hasHxUserName() {
        return !TextUtils.isEmpty(hxUsername);
    }

    // ---- subjects and campuses ----

    public List<SSubject> getSubjects() {
        return courses;
    }

    /** Keeps the active-course state that checkActiveCourse answered. */
    public void updateActiveCourseInfo(com.quanevan.service.social.model.CheckActiveCourseResponse response) {
        hasActiveCourse = response.hasActiveCourse;
    }

    public List<SCampus> getSchoolsAndCourses() {
        return schoolsAndCourses;
    }

    private List<SSubject> subjectsOfType(int itemType) {
        List<SSubject> list = new ArrayList<>();
        for (SSubject subject : courses) {
            if (subject.courseType != null && subject.getItemType() == itemType) {
                list.add(subject);
            }
        }
        return list;
    }

    public List<SSubject> getQPSubjects() {
        return subjectsOfType(SSubject.QPSSubject);
    }

    public List<SSubject> getEduSubjects() {
        return subjectsOfType(SSubject.EducationSSubject);
    }

    public boolean hasQPSubjects() {
        return !getQPSubjects().isEmpty();
    }

    public boolean hasEduSubjects() {
        return !getEduSubjects().isEmpty();
    }

    public boolean hasEduAndQPSubjects() {
        return hasEduSubjects() && hasQPSubjects();
    }

    public boolean isSingleSubject() {
        return courses.size() == 1;
    }

    public boolean subjectCountMoreThanOne() {
        return courses.size() > 1;
    }

    /** The campuses, each keeping only its subjects of the given kind; campuses left empty drop. */
    private List<SCampus> campusesOfType(int itemType) {
        List<SCampus> list = new ArrayList<>();
        for (SCampus campus : schoolsAndCourses) {
            if (campus.courses == null) {
                continue;
            }
            List<SSubject> kept = new ArrayList<>();
            for (SSubject subject : campus.courses) {
                if (subject.courseType != null && subject.getItemType() == itemType) {
                    kept.add(subject);
                }
            }
            if (!kept.isEmpty()) {
                SCampus copy = new SCampus();
                copy.instId = campus.instId;
                copy.title = campus.title;
                copy.instLogoUrl = campus.instLogoUrl;
                copy.domain = campus.domain;
                copy.serverId = campus.serverId;
                copy.instCode = campus.instCode;
                copy.creating = campus.creating;
                copy.courses = kept;
                list.add(copy);
            }
        }
        return list;
    }

    public List<SCampus> getSchoolsAndCoursesEducation() {
        return campusesOfType(SSubject.EducationSSubject);
    }

    public List<SCampus> getSchoolsAndCoursesQP() {
        return campusesOfType(SSubject.QPSSubject);
    }

    /**
     * The campuses this user asked to create and whose creation is not yet confirmed, by inst code.
     * Changes are kept by saveCreatingCampus.
     */
    public Map<String, gson_InstInfo> getCreatingCampus() {
        return creatingCampus;
    }

    public void saveCreatingCampus() {
        saveByKey(KEY_CREATING, new Gson().toJson(creatingCampus));
    }

    /** The campus of the current institution, else the first one, else null. */
    public SCampus getCurrentCampus() {
        for (SCampus campus : schoolsAndCourses) {
            if (campus.instId != null && campus.instId.equals(instId)) {
                return campus;
            }
        }
        return schoolsAndCourses.isEmpty() ? null : schoolsAndCourses.get(0);
    }

    /** The subjects of the current campus, or null when there is no current campus. */
    public List<SSubject> getCurrentCampusSubject() {
        SCampus campus = getCurrentCampus();
        return campus == null ? null : campus.courses;
    }

    /** The current campus's other subjects: those the user can still be added to. */
    public List<SSubject> getCurrentCampusSubjectWithoutCurrentSubject() {
        List<SSubject> list = new ArrayList<>();
        List<SSubject> campusSubjects = getCurrentCampusSubject();
        if (campusSubjects != null) {
            SSubject current = getCurrentSubject();
            for (SSubject subject : campusSubjects) {
                if (!subject.equals(current)) {
                    list.add(subject);
                }
            }
        }
        return list;
    }

    /**
     * The user's subject of the given type (its courseType), from the current campus only when
     * inCurrentCampus is set; null when the user has none.
     */
    public SSubject getAppointSubject(com.quanevan.service.user.model.eSubjectType type, boolean inCurrentCampus) {
        List<SSubject> source = inCurrentCampus ? getCurrentCampusSubject() : courses;
        if (source == null || type == null) {
            return null;
        }
        for (SSubject subject : source) {
            if (type.toString().equals(subject.courseType)) {
                return subject;
            }
        }
        return null;
    }

    /** The account name shown on the profile card. */
    public String getZhangHao() {
        return username == null ? "" : username;
    }

    public boolean hasProfilePic() {
        return !TextUtils.isEmpty(photourl);
    }

    /** The subject of the current institution, else null. */
    public SSubject getCurrentSubject() {
        for (SSubject subject : courses) {
            if (subject.instId != null && subject.instId.equals(instId)) {
                return subject;
            }
        }
        return null;
    }

    public boolean isSubject() {
        return getCurrentSubject() != null;
    }

    public boolean isInMainSubject() {
        SSubject subject = getCurrentSubject();
        return subject != null && subject.isMainCourse;
    }

    public String getSubjectName() {
        SSubject subject = getCurrentSubject();
        if (subject == null) {
            return "";
        }
        return !TextUtils.isEmpty(subject.courseName) ? subject.courseName : subject.title;
    }

    public String getSubjectLogo() {
        SSubject subject = getCurrentSubject();
        if (subject == null) {
            return null;
        }
        return !TextUtils.isEmpty(subject.instLogoUrl) ? subject.instLogoUrl : subject.instLogo;
    }

    /** A sales user switches among the subjects they sell for: the enterprise-training ones. */
    public List<SSubject> getSubjectsCanSwitchForSale() {
        return getQPSubjects();
    }

    /** The subjects whose works can be shown: the education ones. */
    public List<SSubject> getSubjectsWithoutWorkShow() {
        return getEduSubjects();
    }

    /** The current subject when a sales user can switch to it (see getSubjectsCanSwitchForSale), else null. */
    public SSubject getCurrentSubjectCanSwitch() {
        SSubject current = getCurrentSubject();
        return current != null && current.courseType != null && current.getItemType() == SSubject.QPSSubject ? current : null;
    }

    /** The current subject when its works can be shown (see getSubjectsWithoutWorkShow), else null. */
    public SSubject getCurrentSubjectWithoutWorkShow() {
        SSubject current = getCurrentSubject();
        return current != null && current.courseType != null && current.getItemType() == SSubject.EducationSSubject ? current : null;
    }

    /** For a sales user in education, the education subject to open first; null for other users. */
    public SSubject getSubjectForEduSaleRole() {
        if (role != eGroupRole.saler) {
            return null;
        }
        List<SSubject> list = getEduSubjects();
        SSubject current = getCurrentSubject();
        if (current != null && list.contains(current)) {
            return current;
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /** Restores the role-dependent permissions after the stored profile is loaded. */
    public void initUserPermissionConfig() {
        isUserAvailable = !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }

    // ---- validity ----

    /** The end date passed more than seven days ago. */
    public boolean userExpireMoreThan7days() {
        return surplusDay() < -7;
    }

    /** No end date: the account never expires. */
    public boolean isUnDated() {
        return parseDate(endDate) == null;
    }

    /**
     * Whole days from today until the end date, 0 on the last day and negative once it has
     * passed; Integer.MAX_VALUE when there is no end date.
     */
    public int surplusDay() {
        Date end = parseDate(endDate);
        if (end == null) {
            return Integer.MAX_VALUE;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long diff = end.getTime() - today.getTimeInMillis();
        return (int) Math.floor(diff / (24d * 60 * 60 * 1000));
    }

    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text) || text.length() < 10) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.substring(0, 10).replace('/', '-'));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The last week of validity is announced on the main screen. */
    public boolean needShowValidOnMain() {
        return !isUnDated() && surplusDay() <= 7;
    }

    /** The account has expired and must be renewed. */
    public boolean needPopRenewDialog() {
        return !isUnDated() && surplusDay() < 0;
    }

    /** Within a month of the end date. */
    public boolean needRemindUserExpire() {
        return !isUnDated() && surplusDay() <= 30;
    }

    /** The end date as the profile shows it, or the no-limit text. */
    public String getValidityMessage() {
        return isUnDated() ? SkinUtils.getString(R.string.description_no_expiry) : endDate.substring(0, 10);
    }

    public String getValidityMessageQP() {
        return getValidityMessage();
    }
}
