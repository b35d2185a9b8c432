/*
 * Builds the card for one course. bind stores the course, counts, listener and editable flag, and
 * tears down the previous rows. It then picks which cells to show for a course card or for another
 * goods type, and packs them into horizontal rows. Cells are created lazily, cached in fields and
 * reused across binds, and each getter refreshes its cell's data.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import app.obvarex.BadgeCounts;
import app.obvarex.CourseArguListener;

import app.device.SizeUtils;

public class CommodityCardView extends AutoLinearLayout {

    private CourseArguListener listener;
    private SCourseArgu courseArgu;

    private BadgeCounts badgeCounts;
    private boolean editable;

    private SurplusView surplusClassView;
    private BeyondView beyondClassView;
    private ConsumeView consumeClassView;

    private SurplusView surplusDayView;
    private BeyondView beyondDayView;
    private ConsumeView consumeDayView;

    private ClassView classView;
    private GeneralRangeView generalRangeView;

    /**
     * Cells chosen for the current bind, in display order; layoutViews casts each entry to
     * BaseCommodityView, so only those may be added.
     */
    private ArrayList<FlexWeightItem> views = new ArrayList<>();

    public CommodityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each getter creates its cell once and then reloads its data from badgeCounts on every call,
     * so badgeCounts must be set before any getter runs.
     */
    private BeyondView getBeyondClassView() {
        if (beyondClassView == null) {
            beyondClassView = new BeyondView(getContext());
        }
        beyondClassView.setData(badgeCounts.getMomentCount(), 101);
        return beyondClassView;
    }

    private BeyondView getBeyondDayView() {
        if (beyondDayView == null) {
            beyondDayView = new BeyondView(getContext());
        }
        beyondDayView.setData(badgeCounts.getCourseCount(), 102);
        return beyondDayView;
    }

    private ClassView getClassView() {
        if (classView == null) {
            classView = new ClassView(getContext());
        }
        return classView;
    }

    private ConsumeView getConsumeClassView() {
        if (consumeClassView == null) {
            consumeClassView = new ConsumeView(getContext());
        }
        consumeClassView.setData(badgeCounts.getNoticeCount(), 101);
        return consumeClassView;
    }

    private ConsumeView getConsumeDayView() {
        if (consumeDayView == null) {
            consumeDayView = new ConsumeView(getContext());
        }
        consumeDayView.setData(badgeCounts.getReplyCount(), 102);
        return consumeDayView;
    }

    private GeneralRangeView getGeneralRangeView() {
        if (generalRangeView == null) {
            generalRangeView = new GeneralRangeView(getContext());
        }

        return generalRangeView;
    }

    /**
     * Returns a new row on each call: full width, wrap height, small scaled top and right margins,
     * and a weight sum of 1 so cell weights are fractions of the row.
     */
    private AutoLinearLayout getParentLinear() {
        AutoLinearLayout parentLinear = new AutoLinearLayout(getContext());
        LinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.scaleWidth(7);
        params.rightMargin = SizeUtils.scaleWidth(10);
        parentLinear.setWeightSum(1f);
        parentLinear.setOrientation(LinearLayout.HORIZONTAL);
        parentLinear.setLayoutParams(params);
        parentLinear.setGravity(Gravity.CENTER_VERTICAL);
        return parentLinear;
    }

    private SurplusView getSurplusClassView() {
        if (surplusClassView == null) {
            surplusClassView = new SurplusView(getContext());
        }
        surplusClassView.setFlexWeight(0.5f);
        surplusClassView.setData(badgeCounts.getChatCount(), 101, null);
        return surplusClassView;
    }

    private SurplusView getSurplusDayView() {
        if (surplusDayView == null) {
            surplusDayView = new SurplusView(getContext());
        }
        // Only the day cell passes the course end date; the class cell passes null with type 101,
        // which never shows a date.
        surplusDayView.setData(badgeCounts.getLikeCount(), 102, courseArgu.courseEndDate);
        return surplusDayView;
    }

    public void bind(SCourseArgu courseArgu, BadgeCounts badgeCounts, CourseArguListener listener, boolean editable) {
        this.courseArgu = courseArgu;
        this.listener = listener;
        this.editable = editable;
        this.badgeCounts = badgeCounts;

        // Cached cells still sit inside the last bind's rows, and a view that has a parent cannot
        // be added to another, so each row is emptied before the rows themselves are removed.
        views.clear();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
        }
        removeAllViews();

        // Course cards get the card layout; every other goods type gets the course layout.
        if (courseArgu.getCourseGoodsType() == eGoodsSourceType.courseCard) {
            addCardViews();
        } else {
            addCourseViews();
        }
        layoutViews();
    }

    public void addCardViews() {
        views.add(getSurplusClassView());
        // With the empty branch, the consumption cell is left out when the moment and notice
        // counts are zero and there is no VIP flag.
        if (badgeCounts.isMomentCountZero() && badgeCounts.isNoticeCountZero() && !badgeCounts.isVipFlag()) {
        } else {
            views.add(getConsumeClassView());
        }

        views.add(getGeneralRangeView());
    }

    public void addCourseViews() {
        // Each cell below is added only when its count condition holds, and the class cell always
        // closes the list.
        if (badgeCounts.hasChatOrNotice() || badgeCounts.isRegularUser() || badgeCounts.shouldShowMoment()) {
            views.add(getSurplusClassView());
        }
        if (badgeCounts.isAllZero() && badgeCounts.isNoticeCountZero() && !badgeCounts.isVipFlag()) {
        } else {
            views.add(getConsumeClassView());
        }
        if (badgeCounts.hasOtherCounts()) {
            views.add(getSurplusDayView());
        }
        // The surplus-day and consume-day cells share the same hasOtherCounts condition, so they
        // appear or are left out together.
        if (badgeCounts.hasOtherCounts()) {
            views.add(getConsumeDayView());
        }
        if (!badgeCounts.isMomentCountZero()) {
            views.add(getBeyondClassView());
        }
        if (!badgeCounts.isCourseCountZero()) {
            views.add(getBeyondDayView());
        }
        views.add(getClassView());
    }

    // Packs the views into rows, starting a new row whenever the summed flex weight exceeds 1.
    public void layoutViews() {
        setPadding(0, 0, 0, SizeUtils.scaleWidth(5));
        ViewGroup parentLinear = getParentLinear();
        addView(parentLinear);
        float tempSum = 0;
        // Trace with three 0.5 weights: the sums 0.5 and 1.0 stay in the first row, and the third
        // pushes the sum to 1.5, past 1, so a new row starts and the sum restarts at 0.5. The i !=
        // 0 check keeps the first cell in the first row even if its weight alone exceeds 1.
        for (int i = 0; i < views.size(); i++) {
            FlexWeightItem generalRangeView = views.get(i);
            tempSum += generalRangeView.getFlexWeight();
            if (tempSum > 1f && i != 0) {
                tempSum = generalRangeView.getFlexWeight();
                parentLinear = getParentLinear();
                addView(parentLinear);
            }

            BaseCommodityView view = (BaseCommodityView) generalRangeView;
            // Width 0 with a weight lets the row split its width by weight; height is fixed at a
            // scaled 55.
            LinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(0, SizeUtils.scaleWidth(55));
            params.weight = generalRangeView.getFlexWeight();
            view.setLayoutParams(params);

            // Listener, course and flag are set before addView so they are in place when the cell
            // attaches and binds.
            view.setListener(listener).setCourseArgu(courseArgu).setEditable(editable);
            parentLinear.addView(view);
        }
    }
}
