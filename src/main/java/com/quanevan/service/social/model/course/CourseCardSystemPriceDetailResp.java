/*
 * Declares a response type with no fields or methods, so an instance carries no data.
 */
package com.quanevan.service.social.model.course;

public class CourseCardSystemPriceDetailResp {
}
