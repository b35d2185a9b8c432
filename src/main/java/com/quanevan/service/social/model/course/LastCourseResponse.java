/*
 * Models a response as three nested mutable holders: the outer response carries one
 * ArrangedCourseDTO, and that course carries one TeacherDTO. No method computes or checks
 * anything. Each setter stores the reference it is given and each getter returns it, so data
 * enters only through setters and every field stays null until set. All leaf values are typed
 * String, including ones that look like counts, flags or dates, so parsing and validation fall to
 * whoever reads them. Both nested classes are static, so they can be created and filled without an
 * outer instance.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

/**
 * Adds a single course field to whatever ServiceResponse declares. A response whose course was
 * never set returns null from getArrangedCourse, so callers must check before reading into it.
 */
public class LastCourseResponse extends ServiceResponse {

    /**
     * Held by reference, not copied: changes made through the object passed to the setter, or the
     * one returned by the getter, show up in this response too.
     */
    private ArrangedCourseDTO arrangedCourse;

    public ArrangedCourseDTO getArrangedCourse() { return arrangedCourse; }
    public void setArrangedCourse(ArrangedCourseDTO arrangedCourse) { this.arrangedCourse = arrangedCourse; }

    /**
     * Static nested, so it has no link to any LastCourseResponse, and one instance can be shared
     * by several responses, each seeing the others' edits. It declares no equals or hashCode, so
     * two courses with identical field values compare unequal unless they are the same object.
     */
    public static class ArrangedCourseDTO {
        /**
         * Every field here except teacher is a String, so no range or format is enforced; whatever
         * text is set is kept as given, and an empty string and null stay distinct.
         */
        private String appId;
        private String assistantId;
        private String courseId;
        private String desc;
        private String destId;
        /**
         * Although numeric by name, doneNumber, number and studentNumber are text. Comparing them
         * as Strings orders them lexically, so "10" sorts before "9", and Integer.parseInt throws
         * NumberFormatException on null or non-digit text.
         */
        private String doneNumber;
        private String groupId;
        /**
         * Flag-like fields such as hasGratis, hasLiveBroadcast and needRecord are also text, so
         * reading them needs an explicit string comparison; Boolean.parseBoolean would treat
         * anything but a case-insensitive "true" as false.
         */
        private String hasGratis;
        private String hasLiveBroadcast;
        private String instId;
        private String lectureType;
        private String needRecord;
        private String number;
        private String openType;
        private String snapshotUrl;
        private String studentNumber;
        /**
         * The only non-String field on the course: it nests a full TeacherDTO. teacherId below is
         * a separate String, and this class never checks it against the nested object's userId.
         */
        private TeacherDTO teacher;
        private String teacherId;
        private String title;
        /**
         * Shares its name with TeacherDTO.userId, and instId likewise appears in both classes, but
         * they are separate fields; setting one never affects the other.
         */
        private String userId;

        public String getAppId() { return appId; }
        public String getAssistantId() { return assistantId; }
        public String getCourseId() { return courseId; }
        public String getDesc() { return desc; }
        public String getDestId() { return destId; }
        public String getDoneNumber() { return doneNumber; }
        public String getGroupId() { return groupId; }
        public String getHasGratis() { return hasGratis; }
        public String getHasLiveBroadcast() { return hasLiveBroadcast; }
        public String getInstId() { return instId; }
        public String getLectureType() { return lectureType; }
        public String getNeedRecord() { return needRecord; }
        public String getNumber() { return number; }
        public String getOpenType() { return openType; }
        public String getSnapshotUrl() { return snapshotUrl; }
        public String getStudentNumber() { return studentNumber; }
        /**
         * Returns the stored TeacherDTO itself, so a chain like getTeacher().getUserId() throws
         * NullPointerException when no teacher was set.
         */
        public TeacherDTO getTeacher() { return teacher; }
        public String getTeacherId() { return teacherId; }
        public String getTitle() { return title; }
        public String getUserId() { return userId; }
        public void setAppId(String appId) { this.appId = appId; }
        public void setAssistantId(String assistantId) { this.assistantId = assistantId; }
        public void setCourseId(String courseId) { this.courseId = courseId; }
        public void setDesc(String desc) { this.desc = desc; }
        public void setDestId(String destId) { this.destId = destId; }
        public void setDoneNumber(String doneNumber) { this.doneNumber = doneNumber; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public void setHasGratis(String hasGratis) { this.hasGratis = hasGratis; }
        public void setHasLiveBroadcast(String hasLiveBroadcast) { this.hasLiveBroadcast = hasLiveBroadcast; }
        public void setInstId(String instId) { this.instId = instId; }
        public void setLectureType(String lectureType) { this.lectureType = lectureType; }
        public void setNeedRecord(String needRecord) { this.needRecord = needRecord; }
        public void setNumber(String number) { this.number = number; }
        public void setOpenType(String openType) { this.openType = openType; }
        public void setSnapshotUrl(String snapshotUrl) { this.snapshotUrl = snapshotUrl; }
        public void setStudentNumber(String studentNumber) { this.studentNumber = studentNumber; }
        /**
         * Accepts null, which clears the nested teacher. No copy is made, so later edits to the
         * passed object change this course's teacher.
         */
        public void setTeacher(TeacherDTO teacher) { this.teacher = teacher; }
        public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
        public void setTitle(String title) { this.title = title; }
        public void setUserId(String userId) { this.userId = userId; }

        /**
         * Flat holder of forty-two String fields, declared static inside ArrangedCourseDTO, so
         * outside code names it LastCourseResponse.ArrangedCourseDTO.TeacherDTO or imports it.
         * Like its enclosing class, it has no equals, hashCode or toString override, so printing
         * it shows only the class name and hash code.
         */
        public static class TeacherDTO {
            /**
             * Date-like fields such as activeDate, startDate, endDate, inInstCreateDate and
             * lastAccessTime are raw text with no format fixed here. Ordering them as Strings is
             * only correct if every value uses one zero-padded layout; otherwise they must be
             * parsed first.
             */
            private String activeDate;
            private String addStudentMaxNum;
            private String age;
            private String awarded;
            private String campusId;
            private String campusShortTitle;
            private String campusTitle;
            private String campusType;
            private String charger;
            private String creater;
            private String endDate;
            private String expiredStatus;
            private String extRole;
            private String flower;
            private String gender;
            private String hasAvailableTime;
            private String hasForeignTeacher;
            private String headUserId;
            private String inInstCreateDate;
            private String instCode;
            private String instId;
            private String isIntention;
            private String isShadowUser;
            /**
             * Accessor names mirror field spellings exactly, as in getIsvalidate, so renaming a
             * field means renaming its getter and setter by hand to keep the pair matching.
             */
            private String isvalidate;
            private String jztUserType;
            private String lastAccessTime;
            private String mobile;
            private String nickname;
            private String officialAccounts;
            private String photourl;
            private String role;
            private String roleId;
            private String serverId;
            private String startDate;
            private String studentOrigin;
            /**
             * A String named teacher inside TeacherDTO, distinct from ArrangedCourseDTO.teacher,
             * which holds this whole object; the two share a name but not a type.
             */
            private String teacher;
            private String txImUserId;
            private String userId;
            private String userIntroduction;
            private String userIntroductionUrl;
            private String userType;
            private String username;

            public String getActiveDate() { return activeDate; }
            public String getAddStudentMaxNum() { return addStudentMaxNum; }
            public String getAge() { return age; }
            public String getAwarded() { return awarded; }
            public String getCampusId() { return campusId; }
            public String getCampusShortTitle() { return campusShortTitle; }
            public String getCampusTitle() { return campusTitle; }
            public String getCampusType() { return campusType; }
            public String getCharger() { return charger; }
            public String getCreater() { return creater; }
            public String getEndDate() { return endDate; }
            public String getExpiredStatus() { return expiredStatus; }
            public String getExtRole() { return extRole; }
            public String getFlower() { return flower; }
            public String getGender() { return gender; }
            public String getHasAvailableTime() { return hasAvailableTime; }
            public String getHasForeignTeacher() { return hasForeignTeacher; }
            public String getHeadUserId() { return headUserId; }
            public String getInInstCreateDate() { return inInstCreateDate; }
            public String getInstCode() { return instCode; }
            public String getInstId() { return instId; }
            public String getIsIntention() { return isIntention; }
            public String getIsShadowUser() { return isShadowUser; }
            public String getIsvalidate() { return isvalidate; }
            public String getJztUserType() { return jztUserType; }
            public String getLastAccessTime() { return lastAccessTime; }
            public String getMobile() { return mobile; }
            public String getNickname() { return nickname; }
            public String getOfficialAccounts() { return officialAccounts; }
            public String getPhotourl() { return photourl; }
            public String getRole() { return role; }
            public String getRoleId() { return roleId; }
            public String getServerId() { return serverId; }
            public String getStartDate() { return startDate; }
            public String getStudentOrigin() { return studentOrigin; }
            /**
             * Returns a String, unlike ArrangedCourseDTO.getTeacher, which returns the TeacherDTO;
             * a caller confusing the two gets a compile error rather than wrong data.
             */
            public String getTeacher() { return teacher; }
            public String getTxImUserId() { return txImUserId; }
            public String getUserId() { return userId; }
            public String getUserIntroduction() { return userIntroduction; }
            public String getUserIntroductionUrl() { return userIntroductionUrl; }
            public String getUserType() { return userType; }
            public String getUsername() { return username; }
            public void setActiveDate(String activeDate) { this.activeDate = activeDate; }
            public void setAddStudentMaxNum(String addStudentMaxNum) { this.addStudentMaxNum = addStudentMaxNum; }
            public void setAge(String age) { this.age = age; }
            public void setAwarded(String awarded) { this.awarded = awarded; }
            public void setCampusId(String campusId) { this.campusId = campusId; }
            public void setCampusShortTitle(String campusShortTitle) { this.campusShortTitle = campusShortTitle; }
            public void setCampusTitle(String campusTitle) { this.campusTitle = campusTitle; }
            public void setCampusType(String campusType) { this.campusType = campusType; }
            public void setCharger(String charger) { this.charger = charger; }
            public void setCreater(String creater) { this.creater = creater; }
            public void setEndDate(String endDate) { this.endDate = endDate; }
            public void setExpiredStatus(String expiredStatus) { this.expiredStatus = expiredStatus; }
            public void setExtRole(String extRole) { this.extRole = extRole; }
            public void setFlower(String flower) { this.flower = flower; }
            public void setGender(String gender) { this.gender = gender; }
            public void setHasAvailableTime(String hasAvailableTime) { this.hasAvailableTime = hasAvailableTime; }
            public void setHasForeignTeacher(String hasForeignTeacher) { this.hasForeignTeacher = hasForeignTeacher; }
            public void setHeadUserId(String headUserId) { this.headUserId = headUserId; }
            public void setInInstCreateDate(String inInstCreateDate) { this.inInstCreateDate = inInstCreateDate; }
            public void setInstCode(String instCode) { this.instCode = instCode; }
            public void setInstId(String instId) { this.instId = instId; }
            public void setIsIntention(String isIntention) { this.isIntention = isIntention; }
            public void setIsShadowUser(String isShadowUser) { this.isShadowUser = isShadowUser; }
            public void setIsvalidate(String isvalidate) { this.isvalidate = isvalidate; }
            public void setJztUserType(String jztUserType) { this.jztUserType = jztUserType; }
            public void setLastAccessTime(String lastAccessTime) { this.lastAccessTime = lastAccessTime; }
            public void setMobile(String mobile) { this.mobile = mobile; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public void setOfficialAccounts(String officialAccounts) { this.officialAccounts = officialAccounts; }
            public void setPhotourl(String photourl) { this.photourl = photourl; }
            public void setRole(String role) { this.role = role; }
            public void setRoleId(String roleId) { this.roleId = roleId; }
            public void setServerId(String serverId) { this.serverId = serverId; }
            public void setStartDate(String startDate) { this.startDate = startDate; }
            public void setStudentOrigin(String studentOrigin) { this.studentOrigin = studentOrigin; }
            public void setTeacher(String teacher) { this.teacher = teacher; }
            public void setTxImUserId(String txImUserId) { this.txImUserId = txImUserId; }
            public void setUserId(String userId) { this.userId = userId; }
            public void setUserIntroduction(String userIntroduction) { this.userIntroduction = userIntroduction; }
            public void setUserIntroductionUrl(String userIntroductionUrl) { this.userIntroductionUrl = userIntroductionUrl; }
            public void setUserType(String userType) { this.userType = userType; }
            /**
             * Like every setter here, stores the argument as is, with no trimming or null check.
             * Nothing derives or caches values, so the order in which setters are called does not
             * matter.
             */
            public void setUsername(String username) { this.username = username; }
        }
    }
}
