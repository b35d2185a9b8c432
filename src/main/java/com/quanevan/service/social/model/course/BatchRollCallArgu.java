/*
 * Bundles a roll call for one lecture: the lecture id and a list of per-user entries. Each entry
 * holds a user id, a status, an actual class period value and a remark, and every member is a
 * plain accessor.
 */
package com.quanevan.service.social.model.course;

import java.util.List;

public class BatchRollCallArgu {

	/**
	 * The list is stored and returned by reference, so a caller's changes to it show here; it
	 * stays null until setUserList is called.
	 */
	private List<UserRollCall> userList;
	private String lectureId;


	/**
	 * Static nested, so entries can be built without an enclosing BatchRollCallArgu. The
	 * constructor sets all four fields, and the setters can change them afterwards.
	 */
	public static class UserRollCall {
		private String userId;
		private eLectureStatus status;
		private String actualClassPeriod;
		private String remark;


		public UserRollCall(String userId, eLectureStatus status, String actualClassPeriod, String remark) {
			this.userId = userId;
			this.status = status;
			this.actualClassPeriod = actualClassPeriod;
			this.remark = remark;
		}

		public String getActualClassPeriod() {
			return actualClassPeriod;
		}

		public String getRemark() {
			return remark;
		}

		public eLectureStatus getStatus() {
			return status;
		}

		public String getUserId() {
			return userId;
		}

		public void setActualClassPeriod(String actualClassPeriod) {
			this.actualClassPeriod = actualClassPeriod;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setStatus(eLectureStatus status) {
			this.status = status;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	public String getLectureId() {
		return lectureId;
	}

	public List<UserRollCall> getUserList() {
		return userList;
	}

	public void setLectureId(String lectureId) {
		this.lectureId = lectureId;
	}

	public void setUserList(List<UserRollCall> userList) {
		this.userList = userList;
	}

}
