/*
 * Three kinds of use: workcell, course and offline-class course.
 */
package com.quanevan.service.social.model;

public enum eUseType {
    workcell,
    course,       //课程
    offlineclasses,//离线班课程
}
