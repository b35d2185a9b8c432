/*
 * Shows one course or course-card purchase as a list row and turns its period records into display
 * totals and action-menu entries. createView inflates the layout and initViews caches the child
 * views, which must happen before bind. Each bind builds a fresh BadgeCounts through
 * bindPeriodInfo, then sets visibility, labels and click handlers from it. The renew button and
 * the menu's recharge entry both go through loadPricesThenDeal, which may fetch prices before
 * opening the deal page. The menu's stop, change, transfer and revert actions are passed to the
 * CourseArguListener given to the constructor.
 */
package app.obvarex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.CourseCardDetailResp;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseOrder;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.MemberRoleChecks;
import com.quanevan.tyty.inst.ui.course.courselist.courseHour.CommodityCardView;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.custom.RAutoLinearLayout;
import app.device.SizeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.Cell;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程基本线信息
 */
public class CourseItemViewHolder implements Cell {
    /**
     * When false, bind hides the end-class, revert, renew and action views, though a course card
     * can still show the action row.
     */
    protected final boolean editable;
    /**
     * Receives the stop, change and move actions chosen on this row, and is also passed to the
     * card view in bind.
     */
    protected final CourseArguListener listener;
    /**
     * Passed unchanged to the deal page opened by openDealPage.
     */
    protected final SUser user;
    public AutoLinearLayout llBuyParent;
    public AutoLinearLayout llDetail;
    private CommodityCardView cardView;
    private RTextView tvType;
    private TextView tvTitle;
    private TextView tvEndClass;
    private TextView tvRevert;
    private TextView tvRenew;
    private CustomPullDownButton btnAction;
    private RAutoLinearLayout llAction;
    private TextView tvTotalBuy;
    private TextView tvQuit;
    private View vLine;

    public CourseItemViewHolder(boolean editable, SUser user, CourseArguListener courseListener) {
        this.editable = editable;
        this.listener = courseListener;
        this.user = user;
    }

    /**
     * The renew view's context is cast to BaseActivity, so the row must be hosted in a
     * BaseActivity or this throws ClassCastException.
     */
    private void onRenewClick(SCourseArgu argu, View view) {

        ClickTracker.onClick(view);
        loadPricesThenDeal((BaseActivity) tvRenew.getContext(), argu);
    }

    private void onActionClick(SCourseArgu argu, final BadgeCounts state, View view) {
        ClickTracker.onClick(view);
        showActionMenu((BaseActivity) btnAction.getContext(), argu, state);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return createItemView(inflater, viewGroup);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Reads the message and request counts, which bindPeriodInfo fills with the regular and
     * non-regular stopped totals.
     */
    private void updateQuitHint(BadgeCounts state) {

        final boolean ism = state.isMessageCountZero();
        final boolean isr = state.isRequestCountZero();

        // INVISIBLE rather than GONE, so the hint keeps its layout space when both totals are
        // zero.
        if (ism && isr){
            tvQuit.setVisibility(View.INVISIBLE);
        } else {
            tvQuit.setVisibility(View.VISIBLE);
            // Each nonzero total adds a formatted part; for example, a message count of "2" and a
            // request count of "0" adds only the warn-left text for 2 plus a trailing space.
            String info = SkinUtils.getString(R.string.description_quit_convert)+"：";
            if (!ism) info = info + SkinUtils.formatString(R.string.description_course_warn_left,state.getMessageCount()) +" ";
            if (!isr) info = info + SkinUtils.formatString(R.string.description_remain_day_enq_s,state.getRequestCount());
            tvQuit.setText(info);
        }

    }

    /**
     * Opens the deal page at once when commodity prices are already present; otherwise it shows
     * the loading indicator and fetches details by goods type.
     */
    private void loadPricesThenDeal(final BaseActivity activity, final SCourseArgu argu){

        if (argu.getCommodityPrices() != null && argu.getCommodityPrices().size() > 0){
            openDealPage(argu);
        } else {
            activity.showLoadingOnUi();
            if (argu.getCourseGoodsType() == eGoodsSourceType.course) {
                // Both callbacks store any prices they get into argu.coursePrices and then open
                // the deal page.
                ServiceRegistry.socialService.getCourseDetail(argu.id, (response, exception) -> {
                    onCoursePricesLoaded(activity,argu,response,exception);
                });
            } else if (argu.getCourseGoodsType() == eGoodsSourceType.courseCard){
                ServiceRegistry.socialService.getCourseCardDetail(argu.id, (resp, exception) -> {
                    onCourseCardPricesLoaded(activity,argu,resp,exception);
                });
            }
        }
    }

    private View createItemView(LayoutInflater inflater, ViewGroup viewGroup) {

        View view = inflater.inflate(R.layout.course_student_item_v2, viewGroup, false);
        initViews(view);

        return view;
    }

    /**
     * Fills the state with formatted counts: the four available and exceeded period and day values
     * always, and seven per-type totals only when the order has period records.
     */
    private void bindPeriodInfo(SCourseArgu argu, BadgeCounts state){

        List<SCourseOrder.ClassOrderPeriodsBean> classOrderPeriods = argu.classOrderPeriods;
        // A non-empty course end date marks the state as pending.
        state.setHasPending(!TextUtils.isEmpty(argu.courseEndDate));

        state.setChatCount(PriceFormat.Companion.formatDecimalString(argu.availablePeriod));
        state.setLikeCount(PriceFormat.Companion.formatDecimalString(argu.availableDay));
        state.setMomentCount(PriceFormat.Companion.formatDecimalString(argu.exceedPeriod));
        state.setCourseCount(PriceFormat.Companion.formatDecimalString(argu.exceedDay));

        // Any parse failure or null period type throws inside the loop, so none of the seven
        // totals is set. fillDefaults in finally still runs after a failure or an empty list.
        try {
            if (classOrderPeriods != null && !classOrderPeriods.isEmpty()) {
                BigDecimal regularUse = new BigDecimal(0);
                BigDecimal teacherUse = new BigDecimal(0);
                BigDecimal regularBuy = new BigDecimal(0);
                BigDecimal teacherBuy = new BigDecimal(0);
                BigDecimal teacherHwBuy = new BigDecimal(0);
                BigDecimal regularStop = new BigDecimal(0);
                BigDecimal teacherStop = new BigDecimal(0);
                ePeriodType key;
                // Each record adds two amounts. The rolled-in amount, with its consumed and quit
                // amounts, goes by the rollin period type; the gift amount goes by the gift period
                // type.
                for (SCourseOrder.ClassOrderPeriodsBean b : classOrderPeriods) {
                    key = b.getRollinPeriodType();
                    // Ordinary goes to the regular totals and month to the teacher totals. Any
                    // other type adds its bought amount to a separate homework total but shares
                    // teacherUse and teacherStop with month.
                    switch (key) {
                        case ordinary:
                            //rollin
                            state.setVipFlag(true);
                            regularBuy = addAmount(regularBuy, b.getRollin());
                            regularUse = addAmount(regularUse, b.getConsuming());
                            regularStop = addAmount(regularStop, b.getQuit());
                            break;
                        case month:
                            state.setTeacherFlag(true);
                            teacherBuy = addAmount(teacherBuy, b.getRollin());
                            teacherUse = addAmount(teacherUse, b.getConsuming());
                            teacherStop = addAmount(teacherStop, b.getQuit());
                            break;
                        default:
                            state.setTeacherFlag(true);
                            teacherHwBuy = addAmount(teacherHwBuy, b.getRollin());
                            teacherUse = addAmount(teacherUse, b.getConsuming());
                            teacherStop = addAmount(teacherStop, b.getQuit());
                            break;
                    }

                    // Gifts only add to the bought totals. For example, an ordinary record with
                    // rollin "10", gift "2" and consuming "3" gives regularBuy 12 and regularUse
                    // 3.
                    key = b.getGiftPeriodType();
                    switch (key) {
                        case ordinary:
                            state.setVipFlag(true);
                            regularBuy = addAmount(regularBuy, b.getGift());
                            break;
                        case month:
                            state.setTeacherFlag(true);
                            teacherBuy = addAmount(teacherBuy, b.getGift());
                            break;
                        default:
                            state.setTeacherFlag(true);
                            teacherHwBuy = addAmount(teacherHwBuy, b.getGift());
                            break;
                    }
                }

                // bind maps these back by name: task, exam and homework counts form the
                // total-bought line, and message and request counts form the quit hint.
                state.setNoticeCount(PriceFormat.Companion.formatBigDecimal(regularUse));
                state.setReplyCount(PriceFormat.Companion.formatBigDecimal(teacherUse));
                state.setTaskCount(PriceFormat.Companion.formatBigDecimal(regularBuy));
                state.setExamCount(PriceFormat.Companion.formatBigDecimal(teacherBuy));
                state.setHomeworkCount(PriceFormat.Companion.formatBigDecimal(teacherHwBuy));
                state.setMessageCount(PriceFormat.Companion.formatBigDecimal(regularStop));
                state.setRequestCount(PriceFormat.Companion.formatBigDecimal(teacherStop));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            state.fillDefaults();
        }
    }

    /**
     * Adds entries by rule. Recharge needs the order enabled and not deleted; stop and change need
     * nonzero chat or like counts, which are available periods or days; transfer is for the plain
     * course type only.
     */
    private void showActionMenu(final BaseActivity activity, SCourseArgu argu, BadgeCounts state) {

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        //划需 未过期 未删除 则可继续消费
        if (argu.isEnable() && !argu.isDeleted())
            builder.addItem(SkinUtils.getString(R.string.button_course_xf), anchor -> onRechargeClick(activity, argu, anchor));

        //有减剩余课时栏目操作 中止和转课
        if (!state.isChatCountZero() || !state.isLikeCountZero()) {

            builder.addItem(SkinUtils.getString(R.string.title_course_zk), anchor -> onStopClassClick(argu, anchor));
            builder.addItem(SkinUtils.getString(R.string.description_t_ke), anchor -> onChangeClassClick(argu, anchor));
        }

        //普通交课

        if (argu.getCourseGoodsType() == eGoodsSourceType.course){
            builder.addItem(SkinUtils.getString(R.string.button_course_jk), anchor -> onTransferClick(argu, anchor));
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The title resource argument depends only on whether the app language is English.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 280:180);
        // The dropdown anchors to the action button, whose context must be an Activity.
        builder.setActivityAndAnchor((Activity) (btnAction.getContext()), btnAction);

        builder.buildDropDownDimmed();
    }

    private void openDealPage(SCourseArgu argu){

        // The deal page takes a list, so the single order is wrapped in a one-element list.
        ArrayList item = new ArrayList<>();
        item.add(argu);
        CourseDealActivity.Companion.startWithCourseList((BaseActivity) (btnAction.getContext()),user,item);
    }

    private void onCoursePricesLoaded(BaseActivity activity, final SCourseArgu argu, CourseArgResponse response, Exception exception) {

        // Prices are copied only when handleError returns true; the loading indicator closes and
        // the deal page opens either way.
        if (ErrorHandler.handleError(activity, response, exception)){
            argu.coursePrices = response.courseDetail.coursePrices;
        }
        activity.dismissLoading();
        openDealPage(argu);
    }

    private void onCourseCardPricesLoaded(BaseActivity activity, final SCourseArgu argu, CourseCardDetailResp resp, Exception exception) {
        if (ErrorHandler.handleError(activity, resp, exception)){
            // coursePrices is replaced with a new list only when both the card and its price list
            // are present; otherwise the existing value stays.
            if (resp.getCourseCards() != null && resp.getCourseCards().getPrices() != null) {
                argu.coursePrices = new ArrayList<>();
                argu.coursePrices.addAll(resp.getCourseCards().getPrices());
            }
        }
        activity.dismissLoading();
        openDealPage(argu);
    }

    private void onRechargeClick(BaseActivity activity, final SCourseArgu argu, View anchor) {
        ClickTracker.onClick(anchor);
        loadPricesThenDeal(activity, argu);
    }

    private void onStopClassClick(final SCourseArgu argu, View anchor) {
        ClickTracker.onClick(anchor);
        listener.onCourseRemoved(argu);
    }

    private void onChangeClassClick(final SCourseArgu argu, View anchor) {
        ClickTracker.onClick(anchor);
        listener.onCourseChanged(argu);
    }

    private void onTransferClick(final SCourseArgu argu, View anchor) {
        ClickTracker.onClick(anchor);
        // The move code here is 2, while onRevertClick passes 3 to the same listener method.
        listener.onCourseMoved(2, argu);
    }

    private void onRevertClick(final SCourseArgu argu, View anchor) {
        ClickTracker.onClick(anchor);
        listener.onCourseMoved(3, argu);
    }

    @Override
    public void bind(int index, Object data,boolean isSelect) {

        // Data of any other type leaves the row exactly as the previous bind left it.
        if (!( data instanceof SCourseArgu )) {
            return;
        }

        SCourseArgu argu = (SCourseArgu) data;
        // A new state per bind; the action button's listener captures it, so the menu uses the
        // counts from this bind.
        final BadgeCounts state = new BadgeCounts();
        bindPeriodInfo(argu,state);

        cardView.bind(argu,state, listener,editable);
        // Ended courses swap the action row for the revert and renew buttons; active ones show the
        // action row.
        if (editable){
            if (argu.hasCourseEnd){
                tvEndClass.setVisibility(View.VISIBLE);
                tvRevert.setVisibility(View.VISIBLE);
                tvRenew.setVisibility(View.VISIBLE);
                llAction.setVisibility(View.GONE);
                tvRevert.setOnClickListener(v -> onRevertClick(argu, v));
                tvRenew.setOnClickListener(v -> onRenewClick(argu, v));
            } else {
                tvEndClass.setVisibility(View.GONE);
                tvRevert.setVisibility(View.GONE);
                tvRenew.setVisibility(View.GONE);
                llAction.setVisibility(View.VISIBLE);
                tvRevert.setOnClickListener(null);
            }
        } else {
            tvEndClass.setVisibility(View.GONE);
            tvRevert.setVisibility(View.GONE);
            tvRenew.setVisibility(View.GONE);
            tvRevert.setOnClickListener(null);
            llAction.setVisibility(View.GONE);
        }

        // For course cards this overrides the action-row visibility set above, so it can be shown
        // even when the row is not editable.
        if (argu.getCourseGoodsType() == eGoodsSourceType.courseCard) {
            tvType.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
            tvType.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            tvType.getHelper().m(SkinUtils.getColor(R.color.transparent));

            // && binds tighter than ||, so this reads: member role and (enabled-and-not-deleted,
            // or chat count nonzero, or like count nonzero).
            if (MemberRoleChecks.isAnyMemberRole() && (argu.isEnable() && !argu.isDeleted() || !state.isChatCountZero() || !state.isLikeCountZero())){
                llAction.setVisibility(View.VISIBLE);
            } else {
                llAction.setVisibility(View.GONE);
            }
        } else {
            tvType.setText(SkinUtils.getString(R.string.description_k_cheng));
            tvType.setTextColor(SkinUtils.getColor(R.color.white));
            tvType.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
        }

        tvTitle.setText(argu.title);

        btnAction.setOnClickListener(v -> onActionClick(argu, state,v));

        List<SCourseOrder.ClassOrderPeriodsBean> classOrderPeriods = argu.classOrderPeriods;
        // The bought and quit lines appear only when there are period records, the same case in
        // which bindPeriodInfo computes the seven totals.
        if (classOrderPeriods != null && !classOrderPeriods.isEmpty()) {
            llBuyParent.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);

            // Counts equal to "0" are skipped, so only nonzero regular, month and other bought
            // totals are listed, each with its own format string.
            String totalBuyText = SkinUtils.getString(R.string.description_p_o_total_buy)+"：";
            if (!state.getTaskCount().equals("0")) totalBuyText = totalBuyText + SkinUtils.formatString(R.string.description_course_warn_left,state.getTaskCount()) +" ";
            if (!state.getExamCount().equals("0")) totalBuyText = totalBuyText + SkinUtils.formatString(R.string.description_tips_month,state.getExamCount()) +" ";
            if (!state.getHomeworkCount().equals("0")) totalBuyText = totalBuyText + SkinUtils.formatString(R.string.description_remain_day_enq_s,state.getHomeworkCount());
            tvTotalBuy.setText(totalBuyText);

            updateQuitHint(state);
        } else {
            llBuyParent.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
    }

    /**
     * new BigDecimal throws NumberFormatException for text that is not a number and
     * NullPointerException for null; bindPeriodInfo catches both.
     */
    private BigDecimal addAmount(BigDecimal amount, String add) throws Exception {
        return amount.add(new BigDecimal(add));
    }

    /**
     * Must run before bind, because bind dereferences every view cached here.
     */
    public void initViews(View convertView) {

        cardView = (CommodityCardView) convertView.findViewById(R.id.cardView);
        tvType = (RTextView) convertView.findViewById(R.id.tv_type);
        tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvEndClass = (TextView) convertView.findViewById(R.id.tv_end_class);
        tvRevert = (TextView) convertView.findViewById(R.id.tv_revert);
        tvRenew = (TextView) convertView.findViewById(R.id.tv_renew);
        btnAction = (CustomPullDownButton) convertView.findViewById(R.id.btn_action);
        llAction = (RAutoLinearLayout) convertView.findViewById(R.id.ll_action);
        llBuyParent = (AutoLinearLayout) convertView.findViewById(R.id.ll_buy_parent);
        llDetail = (AutoLinearLayout) convertView.findViewById(R.id.ll_detail);
        tvTotalBuy = (TextView) convertView.findViewById(R.id.tv_total_buy);
        tvQuit =  (TextView) convertView.findViewById(R.id.tv_quit);
        vLine = convertView.findViewById(R.id.v_line);

        // Adds bottom padding scaled from 20 by screen width.
        cardView.setPadding(0,0,0, SizeUtils.scaleWidth(20));
        // The view's tag points back at this holder, so the holder can be found from a recycled
        // view.
        convertView.setTag(this);
    }
}
