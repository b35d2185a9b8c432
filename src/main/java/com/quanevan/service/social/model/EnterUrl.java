/*
 * Plain holder of web entry link strings; every field is public, has no initializer and stays null
 * until assigned.
 */
package com.quanevan.service.social.model;

public class EnterUrl {
    /** 课堂练习入口 */
    public String webClassroomPracticeEnter;
    /** 打卡练习入口 */
    public String webPunchPracticeEnter;
    /** 改错练习入口 */
    public String webAmendPracticeEnter;
    public String webAllExercisesEnter;
    /** 跳转错题本入口 */
    public String webShowToErrorBook;
    /**加入练习链接**/
    public String webAddExerciseEnter;
}
