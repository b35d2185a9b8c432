/*
 * Gathers the filters for a roll-call query: course, class or live room, a date range, a position
 * range, lecture type, teacher and roll-call state. Every field is private with a plain getter and
 * setter and no checks. Fields that are never set stay null, or 0 for the two positions.
 */
package com.quanevan.service.social.model.course;

public class GetRollCallArg {
	/**
	 * These three constants are the listed values for condition, but setCondition does not enforce
	 * them, so any string can be stored.
	 */
	public static final String NAMELESS = "nameless";
	public static final String ALL = "all";
	public static final String CALLED = "called";
	private String condition;//	名称：全部：all/未点名：nameless/已点名：called
	private String courseId;//	课程ID
	private String classId;//	班级ID
	private String globalClassroomId;//	直播间id
	private String endDate;//	结束时间
	private String startDate;//	开始时间
	/**
	 * startPos and endPos default to 0 when not set, and nothing checks that startPos is not past
	 * endPos.
	 */
	private int startPos;
	private int endPos;
	private eLectureType lectureType;
	private String teacherId;
	/**
	 * rollCallStatus is free text, kept apart from condition, which has its own fixed values.
	 */
	private String rollCallStatus;// 	点名状态

	public String getClassId() {
		return classId;
	}

	public String getCondition() {
		return condition;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getEndPos() {
		return endPos;
	}

	public String getGlobalClassroomId() {
		return globalClassroomId;
	}

	public eLectureType getLectureType() {
		return lectureType;
	}

	public String getRollCallStatus() {
		return rollCallStatus;
	}

	public String getStartDate() {
		return startDate;
	}

	public int getStartPos() {
		return startPos;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public void setGlobalClassroomId(String globalClassroomId) {
		this.globalClassroomId = globalClassroomId;
	}

	public void setLectureType(eLectureType lectureType) {
		this.lectureType = lectureType;
	}

	public void setRollCallStatus(String rollCallStatus) {
		this.rollCallStatus = rollCallStatus;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
