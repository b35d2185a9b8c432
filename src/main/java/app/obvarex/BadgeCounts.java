/*
 * Holds badge counters as strings, each tested against the literal "0", plus teacher, VIP and
 * pending flags. Setters fill the fields, and fillDefaults turns empty counters into "0". The
 * is…Zero and has… queries then combine those counters. Any query that reads a field still null
 * throws NullPointerException, so the setters or fillDefaults must run before the queries.
 */
package app.obvarex;

import android.text.TextUtils;

public class BadgeCounts {

    /**
     * Counters are strings and are compared with equals("0"), so a value such as "00" or " 0"
     * counts as nonzero.
     */
    private String chatCount;
    private String noticeCount;
    private String likeCount;
    private String replyCount;
    private String momentCount;
    private String courseCount;

    private String taskCount;
    private String homeworkCount;
    private String examCount;
    /**
     * hasPending is read only by hasOtherCounts.
     */
    private boolean hasPending;
    /**
     * fillDefaults does not touch requestCount or messageCount, so they must be set before
     * isRequestCountZero or isMessageCountZero runs.
     */
    private String requestCount;
    private String messageCount;

    /**
     * teacherFlag and vipFlag together decide isRegularUser and shouldShowMoment.
     */
    private boolean teacherFlag;
    private boolean vipFlag;

    // Counts left empty are treated as "0"
    public void fillDefaults() {
        // TextUtils.isEmpty is true for both null and "", so either becomes "0". taskCount,
        // homeworkCount and examCount are filled too, though no zero check here reads them.
        if (TextUtils.isEmpty(chatCount)) {
            chatCount = "0";
        }
        if (TextUtils.isEmpty(noticeCount)) {
            noticeCount = "0";
        }
        if (TextUtils.isEmpty(likeCount)) {
            likeCount = "0";
        }
        if (TextUtils.isEmpty(replyCount)) {
            replyCount = "0";
        }
        if (TextUtils.isEmpty(momentCount)) {
            momentCount = "0";
        }

        if (TextUtils.isEmpty(courseCount)) {
            courseCount = "0";
        }

        if (TextUtils.isEmpty(taskCount)) {
            taskCount = "0";
        }
        if (TextUtils.isEmpty(homeworkCount)) {
            homeworkCount = "0";
        }
        if (TextUtils.isEmpty(examCount)) {
            examCount = "0";
        }
    }

    /**
     * True only when the chat, notice, moment, like, reply and course counters are all "0" and the
     * user is neither teacher nor VIP. For example, all zeros with vipFlag set gives false; task,
     * homework, exam, request, message and hasPending are ignored.
     */
    public boolean isAllZero() {
        return chatCount.equals("0") && noticeCount.equals("0") && momentCount.equals("0") && likeCount.equals("0") && replyCount.equals("0") && courseCount.equals("0") && isRegularUser();
    }

    public boolean isCourseCountZero() {
        return courseCount.equals("0");
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    /**
     * A nonzero moment counter also makes this true: chat "0", notice "0" and moment "3" give
     * true.
     */
    public boolean hasChatOrNotice() {
        return !chatCount.equals("0") || !noticeCount.equals("0") || !momentCount.equals("0");
    }

    public boolean isMomentCountZero() {
        return momentCount.equals("0");
    }

    public boolean isNoticeCountZero() {
        return noticeCount.equals("0");
    }

    public boolean isRequestCountZero() {
        return requestCount.equals("0");
    }

    public boolean isMessageCountZero() {
        return messageCount.equals("0");
    }

    public boolean isLikeCountZero() {
        return likeCount.equals("0");
    }

    public boolean isChatCountZero() {
        return chatCount.equals("0");
    }

    /**
     * True when the like, reply or course counter is nonzero or hasPending is set; chat, notice
     * and moment counters play no part.
     */
    public boolean hasOtherCounts() {
        return !likeCount.equals("0") || !replyCount.equals("0") || !courseCount.equals("0") || hasPending;
    }

    public boolean isRegularUser() {
        return teacherFlag == false && vipFlag == false;
    }

    /**
     * The moment counter counts only for teacher or VIP users: momentCount "2" with both flags
     * false gives false.
     */
    public boolean shouldShowMoment() {
        return !momentCount.equals("0") && (vipFlag || teacherFlag);
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setChatCount(String chatCount) {
        this.chatCount = chatCount;
    }

    public void setNoticeCount(String noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setMomentCount(String momentCount) {
        this.momentCount = momentCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public void setTeacherFlag(boolean teacherFlag) {
        this.teacherFlag = teacherFlag;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public String getHomeworkCount() {
        return homeworkCount;
    }

    public String getExamCount() {
        return examCount;
    }

    public void setHomeworkCount(String homeworkCount) {
        this.homeworkCount = homeworkCount;
    }

    public void setExamCount(String examCount) {
        this.examCount = examCount;
    }

    public String getNoticeCount() {
        return noticeCount;
    }

    public void setHasPending(boolean hasPending) {
        this.hasPending = hasPending;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(String requestCount) {
        this.requestCount = requestCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getMomentCount() {
        return momentCount;
    }

    public String getChatCount() {
        return chatCount;
    }
}
