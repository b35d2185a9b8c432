/*
 * Carries picker settings into SelectLessonCardActivity and the chosen items back out as a
 * Serializable Intent extra. singleType encodes the tab mode: -1 shows both tabs, COURSE only
 * courses, and LESSON_CARD only cards. The typed maps feed the single-tab modes and blendMap feeds
 * the double-tab mode. Flags control single selection, course select-all, a blocked commodity id
 * with its toast text, and whether to open the purchase flow for user.
 */
package com.quanevan.tyty.inst.ui.group.lesson_card;

import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SelectLessonCardParam implements Serializable {

    public static final int COURSE = 0;
    public static final int LESSON_CARD = 1;

    /**
     * The default -1 means double-tab. The only setters are onlyCourseTab and onlyCardTab, so
     * nothing sets it back to -1.
     */
    private int singleType = -1;
    private boolean singleSelect;
    private boolean supportCourseSelectALL;
    /**
     * Insertion-ordered selections used to seed the course-only and card-only modes.
     */
    private LinkedHashMap<String, SCourseArgu> courseMap;
    private LinkedHashMap<String, CourseTimeCard> cardMap;
    /**
     * Mixed selection handed to both pages in double-tab mode; when it is null, the activity uses
     * an empty map instead.
     */
    private LinkedHashMap<String, IClassHourCommodity> blendMap;
    /**
     * Tab opened first in double-tab mode: 0 is courses and 1 is cards.
     */
    private int tabIndex;
    private boolean jumpBuyCourse;
    /**
     * Sets the purchase flag together with the user the deal screen is opened for.
     */
    public void setJumpBuyCourse(boolean jumpBuyCourse,SUser user) {
        this.jumpBuyCourse = jumpBuyCourse;
        this.user=user;
    }

    private SUser user;

    /**
     * The activity's canSelect refuses a commodity whose id equals this; null or empty blocks
     * nothing.
     */
    private String unSelectCommodityMapId;
    /**
     * Shown as a long toast when selecting the blocked commodity is refused.
     */
    private String unSelectTips;

    public String getUnSelectTips() {
        return unSelectTips;
    }

    public void setUnSelectTips(String unSelectTips) {
        this.unSelectTips = unSelectTips;
    }



    public String getUnSelectCommodityMapId(){
        return unSelectCommodityMapId;
    }

    public void setUnSelectCommodityMapId(String unSelectCommodityMapId) {
        this.unSelectCommodityMapId = unSelectCommodityMapId;
    }

    public boolean isJumpBuyCourse() {
        return jumpBuyCourse;
    }

    public SUser getUser() {
        return user;
    }

    public void setUser(SUser user) {
        this.user = user;
    }

    public boolean isSupportCourseSelectALL() {
        return supportCourseSelectALL;
    }

    public void setSupportCourseSelectALL(boolean supportCourseSelectALL) {
        this.supportCourseSelectALL = supportCourseSelectALL;
    }

    public boolean isDoubleTab() {
        return singleType == -1;
    }

    public boolean isCourseTab() {
        return singleType == COURSE;
    }

    public void onlyCourseTab() {
        this.singleType = COURSE;
    }

    public boolean isCardTab() {
        return singleType == LESSON_CARD;
    }

    public void onlyCardTab() {
        this.singleType = LESSON_CARD;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public LinkedHashMap<String, SCourseArgu> getCourseMap() {
        return courseMap;
    }

    public LinkedHashMap<String, CourseTimeCard> getCardMap() {
        return cardMap;
    }

    public LinkedHashMap<String, IClassHourCommodity> getBlendMap() {
        return blendMap;
    }

    /**
     * Wildcard views of the same map objects, so one seeding call can accept either element type.
     */
    public LinkedHashMap<String, ? extends IClassHourCommodity> getICourseMap() {
        return courseMap;
    }

    public LinkedHashMap<String, ? extends IClassHourCommodity> getICardMap() {
        return cardMap;
    }

    public void setCourseMap(LinkedHashMap<String, SCourseArgu> courseMap) {
        this.courseMap = courseMap;
    }

    public void setCardMap(LinkedHashMap<String, CourseTimeCard> cardMap) {
        this.cardMap = cardMap;
    }

    public void setBlendMap(LinkedHashMap<String, IClassHourCommodity> blendMap) {
        this.blendMap = blendMap;
    }

    public SelectLessonCardParam() {

    }

    /**
     * Leaves blendMap null.
     */
    public SelectLessonCardParam(LinkedHashMap<String, SCourseArgu> courseMap, LinkedHashMap<String, CourseTimeCard> cardMap) {
        this.courseMap = courseMap;
        this.cardMap = cardMap;
    }
    /**
     * The activity builds its result with this. The new object still reports double-tab until
     * onlyCourseTab or onlyCardTab is called.
     */
    public SelectLessonCardParam(LinkedHashMap<String, SCourseArgu> courseMap, LinkedHashMap<String, CourseTimeCard> cardMap, LinkedHashMap<String, IClassHourCommodity> blendMap) {
        this.courseMap = courseMap;
        this.cardMap = cardMap;
        this.blendMap = blendMap;
    }
}
