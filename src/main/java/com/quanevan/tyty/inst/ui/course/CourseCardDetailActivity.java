/*
 * Shows one lesson card passed in as the "KEY_COURSE_CARD" extra: its title, an optional fixed
 * price list, and either an all-users label or a grid of bound courses. Deleting first checks the
 * card's orders on the server. The delete confirm appears only when there are no orders, or when
 * the remaining and exceeded class periods both format to "0"; otherwise a blocking notice is
 * shown. A successful delete posts event 166 and closes. Receiving callback 166 reloads the card
 * from the server and redraws it through the same showCourseCard path. The prices and bindCourses
 * lists are each owned by one adapter and are refilled in place.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.BindCourseBean;
import com.quanevan.service.social.model.course.CheckCourseCardResp;
import com.quanevan.service.social.model.course.CourseCardDetailResp;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.social.model.course.eUserRange;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.adapter.CourseCardItemCourseAdapter;
import com.quanevan.tyty.inst.ui.course.adapter.CourseCardItemPriceAdapter;
import com.quanevan.tyty.inst.ui.course.courselist.model.CardPriceListParam;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.custom.RAutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;

import app.device.SizeUtils;

public class CourseCardDetailActivity extends ViewBaseActivity {

    private CourseTimeCard courseCard;
    /**
     * The same instance is handed to the price adapter, so it must be cleared and refilled, never
     * reassigned, for notifyDataSetChanged to show the new rows.
     */
    private List<CourseCardPriceBean> prices = new ArrayList<>();
    /**
     * Shared with the course adapter under the same refill-in-place rule as prices.
     */
    private List<BindCourseBean> bindCourses = new ArrayList<>();
    private CourseCardItemPriceAdapter priceAdapter;
    private CourseCardItemCourseAdapter courseAdapter;

    private ColorFiltImageView backBtn;
    private TextView titleTv;
    private ColorFiltButton editBtn;
    private ColorFiltButton deleteBtn;
    private TextView cardNameTv;
    private AutoLinearLayout priceListLayout;
    private RAutoLinearLayout priceHeadLayout;
    private RecyclerView priceRecycler;
    private RecyclerView rangeRecycler;
    private AutoConstraintLayout priceContainer;
    private TextView courseRangeTv;

    /**
     * The separator is static, so it is evaluated once when the class loads. English settings get
     * an ASCII colon plus space; other settings get a full-width colon.
     */
    public static final String labelSeparator = AppBootstrap.kidsSetting.isEn() ? ": " : "：";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before showCourseCard, which writes into the views it looks up.
        setContentView(R.layout.activity_course_card_detail);
        initView();
        courseCard = (CourseTimeCard) getIntent().getSerializableExtra("KEY_COURSE_CARD");
        showCourseCard();
        initListener();
        // Registers for the same number that onDeleteResult posts, and every callback triggers a
        // full reload.
        getHostActivity().registerCallback(166, this::onRefreshEvent);
    }

    private void initView() {
        TextView tvCardName = findViewById(R.id.tv_card_name);
        tvCardName.setText(SkinUtils.getString(R.string.title_lesson_card) + labelSeparator);

        TextView tvRange = findViewById(R.id.tv_range);
        tvRange.setText(SkinUtils.getString(R.string.description_course_range) + labelSeparator);

        TextView tvPrice = findViewById(R.id.tv_price);
        tvPrice.setText(SkinUtils.getString(R.string.title_djbz) + labelSeparator);

        backBtn = findViewById(R.id.back_btn);
        titleTv = findViewById(R.id.tv_title);
        editBtn = findViewById(R.id.tv_edit);
        deleteBtn = findViewById(R.id.tv_delete);
        cardNameTv = findViewById(R.id.et_card_name);
        priceListLayout = findViewById(R.id.ll_rv_price);
        priceHeadLayout = findViewById(R.id.ll_price_head);
        priceRecycler = findViewById(R.id.rv_price);
        priceRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        priceRecycler.setHasFixedSize(true);
        rangeRecycler = findViewById(R.id.rv_range);
        rangeRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 2));
        rangeRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(48), SizeUtils.scaleWidth(24)));
        rangeRecycler.setHasFixedSize(true);
        priceContainer = findViewById(R.id.cl_price);
        courseRangeTv = findViewById(R.id.tv_course_range);
        // Edit and delete are hidden for users without manage permission. showCourseCard can hide
        // them further but never shows them again.
        if (!AppBootstrap.userSession.hasManagePermission()) {
            editBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }
        titleTv.setText(SkinUtils.getString(R.string.title_lesson_card_detail));
    }

    /**
     * Does nothing when the extra was missing. Because lists are only refilled when the card
     * supplies them, a card with null prices or bound courses keeps the previous rows.
     */
    private void showCourseCard() {
        if (courseCard != null) {
            cardNameTv.setText(courseCard.getTitle());
            // getFixPriced is a nullable Boolean; the null check makes a missing value count as
            // not fixed-priced.
            if (courseCard.getFixPriced() != null && courseCard.getFixPriced()) {
                priceContainer.setVisibility(View.VISIBLE);
                if (courseCard.getPrices() != null) {
                    prices.clear();
                    prices.addAll(courseCard.getPrices());
                }
                refreshPriceList();
            } else {
                priceContainer.setVisibility(View.GONE);
            }
            // When the range is all users, a fixed label replaces the course grid and bindCourses
            // is left untouched.
            if (eUserRange.all.equals(courseCard.getUserRange())) {
                courseRangeTv.setVisibility(View.VISIBLE);
                rangeRecycler.setVisibility(View.GONE);
            } else {
                courseRangeTv.setVisibility(View.GONE);
                rangeRecycler.setVisibility(View.VISIBLE);
                if (courseCard.getBindCourses() != null) {
                    bindCourses.clear();
                    bindCourses.addAll(courseCard.getBindCourses());
                }
                refreshCourseRange();
            }
            // Cards whose source is system can be viewed but not edited or deleted.
            if (eSourceType.system.equals(courseCard.getSourceType())) {
                editBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        backBtn.setOnClickListener(this::onBackClick);
        editBtn.setOnClickListener(this::onEditClick);
        deleteBtn.setOnClickListener(this::onDeleteClick);
    }

    private void onRefreshEvent(int what, Object data) {
        reloadCourseCard();
    }

    /**
     * Requires courseCard to be non-null, since the request uses its id. The loading indicator
     * opened here is closed in onCourseCardLoaded on both outcomes.
     */
    private void reloadCourseCard() {
        showLoading2();
        ServiceRegistry.ticketService.getCourseCardDetail(courseCard.getCourseCardId(), this::onCourseCardLoaded);
    }

    private void onBackClick(View v){
        ClickTracker.onClick(v);
        finish();
    }

    private void onEditClick(View v){
        ClickTracker.onClick(v);
        if(courseCard != null){
            // Opens the editor with mode 2 and the current card. Changes reach this screen either
            // as callback 166 or through onActivityResult.
            CreateAndUpdateCourseCardActivity.start(getHostActivity(), 2,
                courseCard, null);
        }
    }

    private void onDeleteClick(View v){
        ClickTracker.onClick(v);
        if(courseCard != null){
            checkCourseCardOrders(courseCard);
        }
    }

    /**
     * Shows loading before the order check; every branch of onCheckOrdersResult closes it.
     */
    private void checkCourseCardOrders(final CourseTimeCard courseCardBean) {
        showLoading2();
        ServiceRegistry.ticketService.checkCourseCard(courseCardBean.getCourseCardId(), eGoodsSourceType.courseCard, (resp, e) -> onCheckOrdersResult(courseCardBean, resp, e));
    }

    private void onCheckOrdersResult(CourseTimeCard courseCardBean, CheckCourseCardResp resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e,
            SkinUtils.getString(R.string.description_hqsj))) {
            if (resp.getOrders() == null || resp.getOrders().isEmpty()) {// 没有订单关联
                showDeleteDialog(courseCardBean);
                dismissLoading2();
            } else {
                PriceFormat.Companion priceFormat = PriceFormat.Companion;
                // Deletion is blocked only if either period is non-zero after formatting. For
                // example, remaining 0 and exceeded 3 gives "0" and "3", which shows the has-order
                // notice. Remaining 0 and exceeded 0 falls through to the delete confirm.
                if (!("0".equals(priceFormat.formatStringOrZero(resp.getRemainClassPeriod()))
                        && "0".equals(priceFormat.formatStringOrZero(resp.getExceedClassPeriod())))) {
                    showHasOrderDialog();
                } else {
                    showDeleteDialog(courseCardBean);
                }
                dismissLoading2();
            }
        } else {
            dismissLoading2();
        }
    }

    private static void dismissCancelDialog(MessageDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirmDelete(CourseTimeCard card, View v) {
        deleteCourseCard(card);
    }

    private static void dismissOrderDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * A one-button notice that only dismisses; it does not call the server.
     */
    private void showHasOrderDialog() {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
            .setMessageText(SkinUtils.getString(R.string.message_lesson_card_has_order_alert))
            .setMessageTextSizeRes(R.dimen.font_text_t4)
            .addDefaultButton(SkinUtils.getString(R.string.button_zdl), (v) -> dismissOrderDialog(dialog, v))
            .setMessageGravity(Gravity.CENTER);
        dialog.show();

    }

    /**
     * No loading is shown here, but onDeleteResult still calls dismissLoading2 whatever the
     * outcome.
     */
    private void deleteCourseCard(CourseTimeCard courseCardBean) {
        ServiceRegistry.ticketService.deleteCourseCard(courseCardBean.getCourseCardId(), this::onDeleteResult);
    }

    private void onDeleteResult(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            // Posted before finish, so listeners for 166 learn the card is gone.
            AppBootstrap.appSettings.eventBus.post(166);
            finish();
        }
        dismissLoading2();
    }

    private void showDeleteDialog(CourseTimeCard courseCardBean) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        String confirmMsg = String.format(SkinUtils.getString(R.string.message_delete_lesson_card_alert), courseCardBean.getTitle());
        // The full message is passed as both the text and the span target, so the whole confirm
        // message is colored black.
        dialog.setSubMessageSpan(SpanHelper.colorFirst(confirmMsg, confirmMsg, SkinUtils.getColor(R.color.ls_color_black)));
        dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), (v) -> dismissCancelDialog(dialog, v));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ren), (v) -> onConfirmDelete(courseCardBean, v));
        dialog.show();
    }

    /**
     * The adapter is created once on first use; later calls only notify it, because it already
     * holds bindCourses.
     */
    private void refreshCourseRange() {
        if (courseAdapter == null) {
            courseAdapter = new CourseCardItemCourseAdapter(getHostActivity(), false, bindCourses, null);
            rangeRecycler.setAdapter(courseAdapter);
        } else {
            courseAdapter.notifyDataSetChanged();
        }
    }

    private void refreshPriceList() {
        // The price column header appears only when there is at least one price row.
        if (prices.isEmpty()) {
            priceHeadLayout.setVisibility(View.GONE);
        } else {
            priceHeadLayout.setVisibility(View.VISIBLE);
        }
        if (priceAdapter == null) {
            priceAdapter = new CourseCardItemPriceAdapter(getHostActivity(), prices);
            priceRecycler.setAdapter(priceAdapter);
        } else {
            priceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK is handled here. A result carrying "KEY_CARD_PRICE_LIST"
        // replaces the displayed prices.
        if (resultCode == Activity.RESULT_OK) {
            CardPriceListParam cardPriceList = ((CardPriceListParam) data.getSerializableExtra("KEY_CARD_PRICE_LIST"));
            if (cardPriceList != null && cardPriceList.getCoursePrices() != null) {
                prices.clear();
                prices.addAll(cardPriceList.getCoursePrices());
                // The card now points at the same list the adapter shows, so later refills change
                // both.
                courseCard.setPrices(prices);
                refreshPriceList();
            }
        }
    }

    private void onCourseCardLoaded(CourseCardDetailResp resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            if (resp.getCourseCards() != null) {
                // The reloaded card replaces the field entirely, so later edit and delete actions
                // use the server copy.
                courseCard = resp.getCourseCards();
                showCourseCard();
            }
        }
        dismissLoading2();
    }
}
