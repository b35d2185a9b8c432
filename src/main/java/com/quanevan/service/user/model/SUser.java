/*
 * Holds a user's account, profile, role, group, balance and contact data, and derives role checks,
 * display names and group lists from those fields. Role checks compare role with eGroupRole
 * values. The admin sub-kinds also need a username starting with "admin" and an adminRole code of
 * 1, 2 or 3. Group data is read from groupsInfo first and from userGroup second.
 */
package com.quanevan.service.user.model;

import android.text.TextUtils;

import com.quanevan.service.R;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eTrailStatus;
import com.quanevan.service.social.model.eUserType;

import callback.Identifiable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class SUser implements Serializable, Identifiable, SearchPopListBeanBase {

    public static final int MAX_REMARK_LENGTH = 100;

    public String userId;
    public String email;
    public String mobile;
    public String username;
    public String nickname;
    public String usersig;
    public String photourl;
    public String instId;
    public String instTitle;
    public eTrailStatus status;
    public GroupsInfo userGroup;
    public String groupId;
    public eTimeDurType timeDurType;
    public String startDate;
    public String endDate;
    public String sigDate;
    public int duration;
    public eGroupRole role;
    public boolean creater;
    public boolean teacher;
    public boolean charger;
    public boolean buyCourse;//购买课程
    public boolean isExampleAccount;//标记是否是示例账号
    public String userType;
    public boolean needUpdatepwd;//是否需要修改密码
    public boolean needChangepwd;//是否需要修改密码

    public String serverId;
    public String birthday;
    public String remark;
    public String gender;
    public String nicknameNote;
    public String txRealTimeUserId;
    public String realTimeUsersig;
    public String wyAccid;
    public String txImUserId;
    public int adminRole;

    public SSubject course;
    public boolean ishomeschoolAccount;

    public String wxUsername;
    public String wxTdcGroup;
    public String wxTdc;
    public String wxTip;
    public String hxUsername;

    public SLocation location;
    public List<SCourseArgu> courses;
    public Dress dress;
    public String campusId;
    public String campusShortTitle;
    public String campusTitle;
    public String school;//账号绑定的学校名字

    public String district;//地区
    public String homeAddress;//家庭住址
    public boolean isvalidate;//是否审核验证过

    public String grade;
    public BigDecimal available; //余额
    public String awarded; //累计入账
    public BigDecimal total;
    public String flower; //鲜花数
    private boolean addSucess; //添加成功
    public String trialStart;
    public String trialEnd;

    public String level;

    public String city;
    public String province;
    public boolean isSelected = false;
    public String activeDate;

    public String receiveName;
    public String receiveAddress;
    public String receiveMobile;

    public String lastAccessTime;
    public String promptMessage;
    public boolean isIntention;
    /**
     * True for usernames starting with "student" or "teacher", for flagged example accounts, or
     * for any groupAdmin user whose username starts with "admin", whatever its adminRole. For
     * example, "teacher01" gives true.
     */
    public boolean isSample() {
        return this.username.startsWith("student") || this.username.startsWith("teacher") || isExampleAccount || isSupperAdmin();
    }

    public eCampusType campusType;
    /**
     * Same test as isSample without the admin branch, so a groupAdmin account named "admin1" gives
     * false here but true in isSample.
     */
    public boolean isSampleStudentOrTeacher() {
        return this.username.startsWith("student") || this.username.startsWith("teacher") || isExampleAccount;
    }

    public boolean isAudition() {
        return eUserType.TYPE_AUDITION.mType.equals(userType);
    }

    /**
     * Only the string "1" selects description_nv. Null, "0" or any other value selects
     * description_nan.
     */
    public String getGenderName() {
        return SkinUtils.getString("1".equals(gender) ? R.string.description_nv : R.string.description_nan);
    }

    /**
     * Prefers groupsInfo, then userGroup, and returns that list itself, so changes made through it
     * reach this user. When neither source has groups, it returns a new empty list, and changes
     * made to that list are not kept.
     */
    public List<GroupsInfo.GroupsDTO> getGroups() {
        if (groupsInfo != null && groupsInfo.groups != null && groupsInfo.groups.size() > 0) {
            return groupsInfo.groups;
        }

        if (userGroup != null && userGroup.groups != null && userGroup.groups.size() > 0) {
            return userGroup.groups;
        }

        return new ArrayList<>();
    }

    /**
     * Uses the same order as getGroups, so the count always equals the size of the list getGroups
     * would return.
     */
    public int getGroupsSize() {
        if (groupsInfo != null && groupsInfo.groups != null && groupsInfo.groups.size() > 0) {
            return groupsInfo.groups.size();
        }

        if (userGroup != null && userGroup.groups != null && userGroup.groups.size() > 0) {
            return userGroup.groups.size();
        }


        return 0;
    }

    public boolean isTrial() {
        return this.role == eGroupRole.groupTrial;
    }


    public boolean isAdmin() {
        return this.role == eGroupRole.groupAdmin;
    }

    /**
     * adminRole 1 is checked here, 2 in isCampusAdmin and 3 in isSubjectAdmin. Each check also
     * needs the groupAdmin role and an "admin" username prefix.
     */
    public boolean isSuperAdmin() {
        return this.role == eGroupRole.groupAdmin && (this.username != null && this.username.startsWith("admin") && this.adminRole == 1);
    }

    /**
     * Unlike isSuperAdmin, this ignores adminRole, so a groupAdmin named "admin2" with adminRole 2
     * still gives true.
     */
    public boolean isSupperAdmin() {
        return this.role == eGroupRole.groupAdmin && (this.username != null && this.username.startsWith("admin"));
    }

    public boolean isCampusAdmin() {
        return this.role == eGroupRole.groupAdmin && (this.username != null && this.username.startsWith("admin") && this.adminRole == 2);
    }

    public boolean isSubjectAdmin() {
        return this.role == eGroupRole.groupAdmin && (this.username != null && this.username.startsWith("admin") && this.adminRole == 3);
    }

    /**
     * True for groupAdmin users outside all three admin kinds, for example one whose username
     * lacks the "admin" prefix or whose adminRole is 0.
     */
    public boolean isAdminSubject() {
        return this.role == eGroupRole.groupAdmin && !isSuperAdmin() && !isCampusAdmin() && !isSubjectAdmin();
    }

    public boolean isOnlyTeacher() {
        return this.role == eGroupRole.groupTeacher;
    }

    /**
     * A broad check: teachers, admins, head teachers and educators all pass. Use isOnlyTeacher for
     * the groupTeacher role alone.
     */
    public boolean isTeacher() {
        return this.role == eGroupRole.groupTeacher
                || this.role == eGroupRole.groupAdmin
                || this.role == eGroupRole.groupHeadTeacher
                || isGroupEducator();
    }

    public boolean isMember() {
        return this.role == eGroupRole.groupMember;
    }

    public boolean isGroupHeadTeacher() {
        return this.role == eGroupRole.groupHeadTeacher;
    }

    public boolean isGroupEducator() {
        return this.role == eGroupRole.groupEducator;
    }

    public boolean isSaler() {
        return this.role == eGroupRole.saler;
    }

    public boolean isAddSucess() {
        return addSucess;
    }

    public void setAddSucess(boolean _isAddSucess) {
        this.addSucess = _isAddSucess;
    }

    @Override
    public String getID() {
        return userId;
    }

    public String getMemberShowName() {
        return !TextUtils.isEmpty(nickname) ? nickname : username;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty note falls through: a note of ""
     * with nickname "nick" gives "nick".
     */
    public String getShowName() {
        return !TextUtils.isEmpty(nicknameNote) ? nicknameNote : !TextUtils.isEmpty(nickname) ? nickname : username;
    }

    public String getAccountType() {
        return SkinUtils.getString(ishomeschoolAccount ? R.string.title_homeschool_account : R.string.title_standard_account);
    }

    /**
     * The search pop-up list shows the same name as getShowName.
     */
    @Override
    public String getShowText() {
        return getShowName();
    }

    public String getNickname() {
        return nickname;
    }


    /**
     * Preferred over userGroup by getGroups and getGroupsSize.
     */
    public GroupsInfo groupsInfo;
}
