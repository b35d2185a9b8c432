package com.quanevan.tyty.inst.ui.course.deal.way.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quanevan.service.order.model.eBuyType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo;
import com.quanevan.tyty.inst.ui.course.deal.way.SOrderArguLocal;

import java.util.List;

import callback.listener.BuyCoursePresenter;

/**
 * One course row of a purchase or switch list. The row's views are built by BuyCourseItemHelper;
 * once the course is moved into a class, a GroupCourseWrapper shows the class's courses instead.
 */
public class BuyCourseItem extends LinearLayout {

    private BuyCoursePresenter<?> buyPresenter;
    private final BuyCourseItemHelper helper;
    private GroupCourseWrapper groupWrapper;
    private SGroupInfo singleItemGroupInfo;
    private boolean delEnable = true;
    private boolean selectClzEnable = true;
    private boolean editMode;
    private boolean courseCardMode;

    public BuyCourseItem(Context context) {
        this(context, null);
    }

    public BuyCourseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        helper = new BuyCourseItemHelper(this);
        addView(helper.getRootView());
    }

    public BuyCoursePresenter<?> getBuyPresenter() {
        return buyPresenter;
    }

    public void setBuyPresenter(BuyCoursePresenter<?> buyPresenter) {
        this.buyPresenter = buyPresenter;
    }

    public void setDelEnable(boolean delEnable) {
        this.delEnable = delEnable;
        applyDeleteVisible();
    }

    public void setSingleItemGroupInfo(SGroupInfo groupInfo) {
        this.singleItemGroupInfo = groupInfo;
    }

    /**
     * With the class fixed by the caller, tapping the class row no longer opens the class picker.
     */
    public void setSelectClzEnable(boolean enable) {
        this.selectClzEnable = enable;
    }

    /**
     * A row set up on its own (a switch's course in) joins its order to the presenter's summary,
     * which prepareForDelete takes it out of; the purchase list adds its orders itself.
     */
    public void setOrderInfo(MyOrderInfo orderInfo) {
        setOrderInfo4Buy(orderInfo, null);
        if (buyPresenter != null) {
            buyPresenter.addItem(orderInfo);
        }
    }

    public void setOrderInfo4Buy(MyOrderInfo orderInfo, SOrderArguLocal orderArguLocal) {
        helper.bindOrderInfo(orderInfo, orderArguLocal);
        // The order takes what the row shows (the count it starts at, its discount and gift), as it does when they
        // change: the purchase's settle checks the order's count before anything else writes it.
        helper.getCoursePriceText(false);
        if (singleItemGroupInfo != null) {
            helper.setGroupInfo(singleItemGroupInfo);
        }
        if (!selectClzEnable || courseCardMode) {
            helper.setJoinSelected(true);
        }
        applyDeleteVisible();
    }

    public MyOrderInfo getOrderInfo() {
        return helper.getOrderInfo();
    }

    /**
     * While editing, the delete button is hidden; out of edit mode it shows when deleting is
     * allowed.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        applyDeleteVisible();
    }

    /**
     * A course card is not bound to a class, so its class row can't be picked.
     */
    public void setCourseCardMode(boolean courseCardMode) {
        this.courseCardMode = courseCardMode;
        if (courseCardMode) {
            helper.setInGroupVisible(true);
        }
    }

    public void setBuyType(eBuyType buyType) {
        helper.setBuyType(buyType);
    }

    public void selectItem() {
        setSelected(true);
    }

    /**
     * Writes the entered values into the order and returns the first input error, or null.
     */
    public String checkInput() {
        if (groupWrapper != null) {
            return groupWrapper.collectOrderArgs();
        }
        return helper.getCoursePriceText(true);
    }

    /**
     * The single course's order leaves the presenter's summary before the row is removed.
     */
    public void prepareForDelete() {
        if (buyPresenter != null) {
            buyPresenter.addOrderInfo(helper.getOrderInfo());
        }
    }

    /**
     * Hands every order of the class block back to the presenter and empties the row.
     */
    public void release() {
        if (groupWrapper != null) {
            groupWrapper.clearOrderInfos();
            removeView(groupWrapper.rootGroup());
            groupWrapper = null;
        }
    }

    public void setBuyCourseByGroup(GroupCourseWrapper wrapper, SGroupInfo groupInfo,
                                    List<? extends IClassHourCommodity> courseArgs,
                                    List<? extends IClassHourCommodity> courseArgsOrigin,
                                    BuyCourseView childView) {
        this.groupWrapper = wrapper;
        wrapper.bindGroup(groupInfo, (List<IClassHourCommodity>) courseArgs,
                (List<IClassHourCommodity>) courseArgsOrigin, childView);
        wrapper.setDeleteVisible(delEnable);
    }

    private void applyDeleteVisible() {
        helper.setDeleteButtonVisible(delEnable && !editMode);
    }
}
