/*
 * Carries one course consumption record: which user consumed which course and in which group,
 * under which teacher and assistant, when, how much, and through which source. It also keeps
 * creation and last-operator details. Nearly every member is a plain getter or setter over a
 * private field, and getShowName is the only derived value. Two nested types list the related
 * orders and groups. Because these also implement Serializable, an instance and its lists can go
 * through Java serialization, as long as every stored value is serializable.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.ePeriodType;

import java.io.Serializable;
import java.util.List;

public class CourseConsumptionDetail implements Serializable{

    private String courseId;
    private String courseName;
    private String groupId;
    private String groupTitle;
    private String userId;
    /**
     * Both username and nickname are stored, and getShowName chooses between them for display.
     */
    private String username;
    private String nickname;
    private String assistantId;
    private String assistantName;
    private String teacherId;
    private String teacherName;
    /**
     * Date-time values are kept as the text received. This class does no parsing or formatting, so
     * callers must agree on the format.
     */
    private String consumeDateTime;
    private String consumeType;
    /**
     * The price is text, not a number. Any sum or comparison needs the caller to parse it first
     * and to handle text that is not numeric.
     */
    private String consumePrice;
    /**
     * The unit of consumption has its own type, separate from consumeType, which is free text.
     */
    private ePeriodType consumeUnitType;
    private eConsumeSourceType consumeSourceType;
    private String comment;
    /**
     * lectureStatus and classStatus use different types, eLectureStatus and eDataOper, and are set
     * and read independently of each other.
     */
    private eLectureStatus lectureStatus;
    private eDataOper classStatus;
    private String courseStartDateTime;
    private String courseEndDateTime;
    private String createDateTime;
    private String operateDateTime;
    private String operatorId;
    private String operatorName;
    /**
     * The consumed amount is text as well, like consumePrice, and is not checked against it.
     */
    private String consumeNum;
    /**
     * This is the record-level source type. Each order in orderInfoList has its own
     * courseGoodsType of the same type, and nothing here keeps the two in step.
     */
    private eGoodsSourceType goodsSourceType;
    /**
     * Both lists are stored and returned by reference, not copied. A caller that changes a
     * returned list changes this record, and either list may be null until its setter runs.
     */
    private List<OrderInfoListDTO> orderInfoList;
    private List<GroupListV2DTO> groupListV2;

    /**
     * Prefers nickname and falls back to username when nickname is null or empty, because
     * TextUtils.isEmpty treats both cases alike. For nickname "" and username "u1" it returns
     * "u1". It returns null only when nickname is empty and username is null.
     */
    public String getShowName() {
        return !TextUtils.isEmpty(nickname) ? nickname : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getConsumeDateTime() {
        return consumeDateTime;
    }

    public void setConsumeDateTime(String consumeDateTime) {
        this.consumeDateTime = consumeDateTime;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public String getConsumePrice() {
        return consumePrice;
    }

    public void setConsumePrice(String consumePrice) {
        this.consumePrice = consumePrice;
    }

    public ePeriodType getConsumeUnitType() {
        return consumeUnitType;
    }

    public void setConsumeUnitType(ePeriodType consumeUnitType) {
        this.consumeUnitType = consumeUnitType;
    }

    public eConsumeSourceType getConsumeSourceType() {
        return consumeSourceType;
    }

    public void setConsumeSourceType(eConsumeSourceType consumeSourceType) {
        this.consumeSourceType = consumeSourceType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public eLectureStatus getLectureStatus() {
        return lectureStatus;
    }

    public void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public eDataOper getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(eDataOper classStatus) {
        this.classStatus = classStatus;
    }

    public String getCourseStartDateTime() {
        return courseStartDateTime;
    }

    public void setCourseStartDateTime(String courseStartDateTime) {
        this.courseStartDateTime = courseStartDateTime;
    }

    public String getCourseEndDateTime() {
        return courseEndDateTime;
    }

    public void setCourseEndDateTime(String courseEndDateTime) {
        this.courseEndDateTime = courseEndDateTime;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(String consumeNum) {
        this.consumeNum = consumeNum;
    }

    public List<OrderInfoListDTO> getOrderInfoList() {
        return orderInfoList;
    }

    public void setOrderInfoList(List<OrderInfoListDTO> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public List<GroupListV2DTO> getGroupListV2() {
        return groupListV2;
    }

    public void setGroupListV2(List<GroupListV2DTO> groupListV2) {
        this.groupListV2 = groupListV2;
    }


    public eGoodsSourceType getGoodsSourceType() {
        return goodsSourceType;
    }

    public void setGoodsSourceType(eGoodsSourceType goodsSourceType) {
        this.goodsSourceType = goodsSourceType;
    }


    /**
     * One order linked to this consumption. Its amounts (price, expensesPrice, exceed, rollin and
     * gift) are all text, and none of them are parsed or checked against each other here.
     */
    public static class OrderInfoListDTO implements Serializable {

        private String orderNo;
        private String price;
        private String expensesPrice;
        private String exceed;
        private String rollin;
        private String gift;
        private String courseGoodsId;
        private eGoodsSourceType courseGoodsType;
        private String courseName;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getExpensesPrice() {
            return expensesPrice;
        }

        public void setExpensesPrice(String expensesPrice) {
            this.expensesPrice = expensesPrice;
        }

        public String getExceed() {
            return exceed;
        }

        public void setExceed(String exceed) {
            this.exceed = exceed;
        }

        public String getRollin() {
            return rollin;
        }

        public void setRollin(String rollin) {
            this.rollin = rollin;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public void setCourseGoodsId(String courseGoodsId) {
            this.courseGoodsId = courseGoodsId;
        }

        public eGoodsSourceType getCourseGoodsType() {
            return courseGoodsType;
        }

        public void setCourseGoodsType(eGoodsSourceType courseGoodsType) {
            this.courseGoodsType = courseGoodsType;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
    }

    /**
     * One group linked to the record, given by id with a title and a courseLessonId. This list
     * sits beside the single groupId and groupTitle, and the class does not check that they agree.
     */
    public static class GroupListV2DTO implements Serializable {

        private String title;
        private String id;
        private String courseLessonId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourseLessonId() {
            return courseLessonId;
        }

        public void setCourseLessonId(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
    }
}
