/*
 * Response model that adds a current lecture and a current course to what ServiceResponse carries.
 */
package com.quanevan.service.social.model.external;

import com.quanevan.service.common.ServiceResponse;

public class WatermelonCourseInfoResponse extends ServiceResponse {
    public WatermelonLecture currentLecture;  // 视频课程对应的讲次课件信息
    public WatermelonCourse currentCourse;
}
