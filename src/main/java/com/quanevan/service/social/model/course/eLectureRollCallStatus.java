/*
 * Whether roll call for a lecture is still pending or already handled.
 */
package com.quanevan.service.social.model.course;

public enum eLectureRollCallStatus {
    not_yet, // 点名未处理
    completed, // 点名已处理
}
