/*
 * Holds one entry linking a user (id, names, mobile) to the operator who acted on them, with a
 * nested detail that carries two snapshots of class period, per-period price and lecture status.
 * Plain getters and setters carry the fields, and three display helpers pick a name or contact to
 * show by falling back across fields in a fixed order.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import java.io.Serializable;

public class UserOperatorRecord implements Serializable {

    /**
     * Kept as the raw text received; no date parsing happens here.
     */
    private String dateCreated;
    private String mobile;
    private String nickName;
    /**
     * A note-style alias for the user; when non-empty it outranks nickName in getShowName.
     */
    private String nickNameNote;
    private String operatorId;
    private String operatorNickName;
    private String operatorNickNameNote;
    private String operatorUserName;
    /**
     * Null until set.
     */
    private RecordDetailDTO recordDetail;
    private String userId;
    private String userName;

    public String getDateCreated() {
        return this.dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameNote() {
        return this.nickNameNote;
    }

    public void setNickNameNote(String nickNameNote) {
        this.nickNameNote = nickNameNote;
    }

    public String getOperatorId() {
        return this.operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorNickName() {
        return this.operatorNickName;
    }

    public void setOperatorNickName(String operatorNickName) {
        this.operatorNickName = operatorNickName;
    }

    public String getOperatorNickNameNote() {
        return this.operatorNickNameNote;
    }

    public void setOperatorNickNameNote(String operatorNickNameNote) {
        this.operatorNickNameNote = operatorNickNameNote;
    }

    public String getOperatorUserName() {
        return this.operatorUserName;
    }

    public void setOperatorUserName(String operatorUserName) {
        this.operatorUserName = operatorUserName;
    }

    public RecordDetailDTO getRecordDetail() {
        return this.recordDetail;
    }

    public void setRecordDetail(RecordDetailDTO recordDetail) {
        this.recordDetail = recordDetail;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Picks the first non-empty of nickNameNote, nickName, userName; TextUtils.isEmpty treats both
     * null and "" as empty. Example: nickNameNote "" and nickName "Amy" gives "Amy". userName is
     * returned as it is, so the result can still be null or empty.
     */
    public String getShowName() {
        return !TextUtils.isEmpty(nickNameNote) ? nickNameNote : (!TextUtils.isEmpty(nickName) ? nickName : userName);
    }

    /**
     * Same fallback order as getShowName but over the operator's fields: operatorNickNameNote,
     * then operatorNickName, then operatorUserName.
     */
    public String getOpShowName() {
        return !TextUtils.isEmpty(operatorNickNameNote) ? operatorNickNameNote : (!TextUtils.isEmpty(operatorNickName) ? operatorNickName : operatorUserName);
    }

    /**
     * Returns mobile when non-empty, otherwise userName; for example a null mobile with userName
     * "u100" shows "u100".
     */
    public String getShowMobile() {
        return !TextUtils.isEmpty(mobile) ? mobile : userName;
    }

    /**
     * Pairs the operator's snapshot with the source snapshot; both share the SrcRecordDTO shape.
     */
    public static class RecordDetailDTO {
        private SrcRecordDTO operatorRecord;
        private SrcRecordDTO srcRecord;

        public SrcRecordDTO getOperatorRecord() {
            return this.operatorRecord;
        }

        public void setOperatorRecord(SrcRecordDTO operatorRecord) {
            this.operatorRecord = operatorRecord;
        }

        public SrcRecordDTO getSrcRecord() {
            return this.srcRecord;
        }

        public void setSrcRecord(SrcRecordDTO srcRecord) {
            this.srcRecord = srcRecord;
        }

        /**
         * One snapshot of a record: class period and per-period consumption price kept as strings,
         * plus the lecture status enum.
         */
        public static class SrcRecordDTO {
            private String classPeriod;
            private String consumePeriodPrice;
            private eLectureStatus lectureStatus;

            public String getClassPeriod() {
                return this.classPeriod;
            }

            public void setClassPeriod(String classPeriod) {
                this.classPeriod = classPeriod;
            }

            public String getConsumePeriodPrice() {
                return this.consumePeriodPrice;
            }

            public void setConsumePeriodPrice(String consumePeriodPrice) {
                this.consumePeriodPrice = consumePeriodPrice;
            }

            public eLectureStatus getLectureStatus() {
                return this.lectureStatus;
            }

            public void setLectureStatus(eLectureStatus lectureStatus) {
                this.lectureStatus = lectureStatus;
            }

        }
    }
}
