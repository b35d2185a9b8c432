/*
 * Turns an edited course card, plus the price rows and bound courses now chosen in the editor,
 * into one update request. Plain fields are copied straight from the card. Bound courses are
 * compared only for partial-range cards, and prices are split into insert, update and delete lists
 * only when the card is fixed-priced. A null card gives null, and when a comparison's condition
 * fails its request lists are not set here.
 */
package app.course.manager;

import android.text.TextUtils;

import com.quanevan.service.social.model.UpdateInstCourseCardArgu;
import com.quanevan.service.social.model.course.BindCourseBean;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.eUserRange;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 卡片edit argu映射
 */
public class CourseCardArguMapper {

    public static UpdateInstCourseCardArgu buildUpdateArgu(CourseTimeCard courseTimeCard,
                                                           List<CourseCardPriceBean> currentPrices,
                                                           List<BindCourseBean> selectedBinds) {
        if (courseTimeCard == null) return null;
        UpdateInstCourseCardArgu argu = new UpdateInstCourseCardArgu();
        argu.setCourseCardId(courseTimeCard.getCourseCardId());
        argu.setTitle(courseTimeCard.getTitle());
        argu.setUserRange(courseTimeCard.getUserRange());
        argu.setFixPriced(courseTimeCard.getFixPriced());
        argu.setEnable(courseTimeCard.getEnable());
        // 处理绑定课程新变化(新增/解绑)
        if (eUserRange.part.equals(courseTimeCard.getUserRange())
                && selectedBinds != null
                && !selectedBinds.isEmpty()) {
            //本次修改的所有course Ids（包含之前就有的）
            List<String> currentBinds = new ArrayList<>();
            //需要解绑的binds
            List<String> newAddBinds = new ArrayList<>();
            for (BindCourseBean courseBean : selectedBinds) {
                currentBinds.add(courseBean.getId());
            }

            //所有对应之前CourseCard中所有course Ids
            List<BindCourseBean> originBinds = courseTimeCard.getBindCourses();
            if (originBinds != null && !originBinds.isEmpty()) {
                for (BindCourseBean bindCourseBean : originBinds) {
                    if (!currentBinds.contains(bindCourseBean.getId())) {
                        newAddBinds.add(bindCourseBean.getId());
                    }
                }
            }
            argu.setBindCourseIds(currentBinds);
            argu.setUnbindCourseIds(newAddBinds);
        }

        // Example: originals p1, p2 and current rows p1 plus one with no id give insert [new row],
        // update [p1] and delete [p2]. An empty or null current list puts every original id into
        // the delete list.
        if (courseTimeCard.getFixPriced()) {

            List<CourseCardPriceBean> originPrices = courseTimeCard.getPrices();
            List<CourseCardPriceBean> insertPrices = new ArrayList<>();
            List<CourseCardPriceBean> updatePrices = new ArrayList<>();
            List<CourseTimeCard.CoursePricesId> deletePrioceIds = new ArrayList<>();

            List<String> updatedPriceIds = new ArrayList<>();

            //新增 & 更改
            if (currentPrices != null && !currentPrices.isEmpty()) {
                for (CourseCardPriceBean priceBean : currentPrices) {
                    // A null or empty id marks a row to insert. Any other id is treated as an
                    // existing row to update and is remembered for the delete pass below.
                    if (TextUtils.isEmpty(priceBean.getId())) {
                        insertPrices.add(priceBean);
                    } else {
                        updatePrices.add(priceBean);
                        updatedPriceIds.add(priceBean.getId());
                    }
                }
            }
            //删除
            if (originPrices != null && !originPrices.isEmpty()) {
                for (CourseCardPriceBean priceBean : originPrices) {
                    // Matching is by id only, so an original whose id reappears in the current
                    // list is kept and goes out as an update, even if its other fields changed.
                    if (!updatedPriceIds.contains(priceBean.getId())) {
                        deletePrioceIds.add(new CourseTimeCard.CoursePricesId(priceBean.getId()));
                    }
                }
            }
            argu.setInsertCoursePrices(insertPrices);
            argu.setUpdateCoursePrices(updatePrices);
            argu.setDeleteCoursePrices(deletePrioceIds);
        }
        return argu;
    }
}
