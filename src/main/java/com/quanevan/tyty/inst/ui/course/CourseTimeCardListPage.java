/*
 * Shows a pull-to-refresh, paged list of course time cards, loaded 20 at a time from the ticket
 * service and filtered by keyword, status and type. Each row is bound into a recycled
 * CourseTimeCardHolder, and its controls lead to per-card actions: the pricing dialog, the
 * bound-course list, an enable toggle behind a confirm dialog, and a menu to edit or delete.
 * Deleting first asks the service whether orders still use the card, and it is blocked while they
 * hold class hours. A successful update or delete, and any callback registered under key 166,
 * reset the pager and reload from the first page, so rows always show server state.
 */
package com.quanevan.tyty.inst.ui.course;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.UpdateInstCourseCardArgu;
import com.quanevan.service.social.model.course.BindCourseBean;
import com.quanevan.service.social.model.course.CheckCourseCardResp;
import com.quanevan.service.social.model.course.CourseCardPriceBean;
import com.quanevan.service.social.model.course.CourseCardResp;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.social.model.course.eUserRange;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.courselist.SettingCourseCardPriceActivity;
import com.quanevan.tyty.inst.ui.course.courselist.SettingPriceForCourseCardList;
import com.quanevan.tyty.inst.ui.course.courselist.adapter.CourseTimeCardBindCourseAdapter;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.course.manager.CourseTimeCardHolder;
import app.course.manager.ListDialog;
import app.course.manager.PricingDialog2;
import app.dialog.CourseFilterPopup;
import app.helper.SpanHelper;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.CellModel;
import ui.paging.PagedListView;

/**
 * 课时卡列表页面
 */
public class CourseTimeCardListPage extends RightBaseFragment2 implements CellModel<CourseTimeCard> {
    /**
     * Created in onRootViewReady with a page size of 20; every reload path goes through it.
     */
    private PagedListView<CourseTimeCard, ListView> pager;
    /**
     * Null or empty means no keyword filter; passed unchanged to listCourseCards.
     */
    private String searchKeyword;

    /**
     * 课时卡类型
     */
    private int cardType;
    /**
     * 课时卡状态
     */
    private int cardStatus;

    /**
     * Chosen once when the class loads: a plain colon and space for English, a full-width colon
     * otherwise.
     */
    public static final String colonSeparator = AppBootstrap.kidsSetting.isEn() ? ": " : "：";

    /**
     * Both add and edit open the same price-setting screen, seeded with the card and its current
     * price list.
     */
    private PricingDialog2.PriceActionListener priceListener = new PricingDialog2.PriceActionListener() {
        @Override
        public void onAdd(CourseTimeCard card) {
            SettingCourseCardPriceActivity.start(getActivity(), SettingPriceForCourseCardList.newCreator(card, card.getPrices()), null);
        }

        @Override
        public void onEdit(CourseTimeCard card) {
            SettingCourseCardPriceActivity.start(getActivity(), SettingPriceForCourseCardList.newCreator(card, card.getPrices()), null);
        }
    };

    public CourseTimeCardListPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public Class<?> getCellClass() {
        return CourseTimeCardHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseTimeCardHolder.newView(getActivity().getLayoutInflater(), parent);
    }

    /**
     * Views are recycled, so range text, the more arrow and the range click handler are reset
     * first; otherwise a row reused from a card with bound courses would keep that card's count
     * and listener.
     */
    @Override
    public void bindCell(final int position, View convertView, final CourseTimeCard courseTimeCard) {
        if (!(convertView.getTag() instanceof CourseTimeCardHolder)) return;
        final CourseTimeCardHolder holder = (CourseTimeCardHolder) convertView.getTag();
        holder.rangeTitle.setText(SkinUtils.getString(R.string.description_course_range) + colonSeparator);
        holder.enableStatus.setText(SkinUtils.getString(R.string.description_qyzt) + colonSeparator);
        holder.courseName.setText(courseTimeCard.getTitle());
        holder.range.setText(SkinUtils.getString(R.string.description_wu));
        holder.rangeMore.setVisibility(View.GONE);
        holder.rangeLayout.setOnClickListener(null);
        holder.rangeLayout.setClickable(false);
        // 课程范围
        if (eUserRange.all.equals(courseTimeCard.getUserRange())) {
            holder.range.setText(SkinUtils.getString(R.string.button_all_kc));
        } else if (eUserRange.part.equals(courseTimeCard.getUserRange())) {
            if (courseTimeCard.getBindCourses() != null && !courseTimeCard.getBindCourses().isEmpty()) {
                holder.range.setText(String.format(SkinUtils.getString(R.string.description_select_number_course), courseTimeCard.getBindCourses().size()));
                holder.rangeMore.setVisibility(View.VISIBLE);
                holder.rangeLayout.setClickable(true);
                holder.rangeLayout.setOnClickListener(view -> showBindCourses(courseTimeCard, view));
            }
        }
        //绑定价格相关信息
        if ((courseTimeCard.getFixPriced() == null) || !courseTimeCard.getFixPriced()) {
            holder.priceNum.setVisibility(View.GONE);
            holder.priceName.setVisibility(View.GONE);
            holder.price.setText(SkinUtils.getString(R.string.description_dingjia_sub) + SkinUtils.getString(R.string.description_wu));
        } else {
            bindPriceInfo(holder, courseTimeCard);
        }

        // 价格设置
        if (eSourceType.system.equals(courseTimeCard.getSourceType())) {
            holder.priceMore.setVisibility(View.GONE);
            holder.priceContent.setOnClickListener(null);
            holder.priceContent.setClickable(false);
        } else if (!AppBootstrap.userSession.isEditable() && (SkinUtils.getString(R.string.description_dingjia_sub) + SkinUtils.getString(R.string.description_wu)).equals(holder.price.getText().toString())) {
            holder.priceMore.setVisibility(View.GONE);
            holder.priceContent.setOnClickListener(null);
            holder.priceContent.setClickable(false);
        } else if ((courseTimeCard.getFixPriced() == null) || !courseTimeCard.getFixPriced()) {
            holder.priceMore.setVisibility(View.GONE);
            holder.priceContent.setOnClickListener(null);
            holder.priceContent.setClickable(false);
        } else {
            holder.priceMore.setVisibility(View.VISIBLE);
            holder.priceContent.setOnClickListener(view -> onPriceSettingsClick(courseTimeCard, view));
        }
        // 启用状态
        if (courseTimeCard.getEnable() != null && courseTimeCard.getEnable()) {
            holder.enableSwitch.setCheckedImmediately(true);
        } else {
            holder.enableSwitch.setCheckedImmediately(false);
        }
        // The touch handler consumes every touch, so the switch never flips by itself; its state
        // changes only after a confirmed update and reload.
        holder.enableSwitch.setOnTouchListener((v, event) -> onEnableSwitchTouch(courseTimeCard, v, event));
        // 更多
        if (AppBootstrap.userSession.isEditable()) {
            if (eSourceType.system.equals(courseTimeCard.getSourceType())) {
                holder.moreLayout.setVisibility(View.INVISIBLE);
                holder.moreLayout.setOnClickListener(null);
                holder.moreLayout.setClickable(false);
            } else {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setOnClickListener(view -> onMoreClick(holder, courseTimeCard, position, view));
            }
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        setContentBackground(R.drawable.shape_corner_10_dp_top_half_white_bg);
        com.quanevan.tyty.inst.customView.PullToRefreshListView listView = (com.quanevan.tyty.inst.customView.PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        // Page size 20; this page supplies both the cell model and the page loader. The first page
        // is requested immediately after.
        pager = new PagedListView<>(getActivity(), this, this, listView, 20);
        pager.setItemSelectListener(this);
        pager.loadNextPage();
        pager.showEmptyStateSimple(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data, true);
        // Any callback under this key resets paging and reloads; the key and payload are ignored.
        getActivity().registerCallback(166, (key, obj) -> onRefreshRequested(key, obj));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the pager with the current keyword, status and type.
        pager.refresh();
    }

    @Override
    public boolean onItemSelected(int position, CourseTimeCard data) {
        // Returning false leaves row selection unhandled; all row actions come from the per-view
        // listeners set in bindCell.
        return false;
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    @Override
    public void loadPage(int startPos, int count, ListCallback<CourseTimeCard> callback) {
        // Status and type are read at call time, so values set through setCardType or
        // setCardStatus take effect only on the next load.
        ServiceRegistry.ticketService.listCourseCards(searchKeyword, cardStatus, cardType, startPos, count, (resp, ex) -> onCourseCardsLoaded(callback, resp, ex));
    }

    private void onCourseCardsLoaded(ListCallback<CourseTimeCard> callback, CourseCardResp resp, Exception ex) {
        // A true result is treated as success and the page's cards are handed to the pager.
        // Otherwise the pager gets null data with the exception wrapped, which may be null when
        // the response itself carried the error.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(resp.getCourseCards(), null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * 点击添加
     */
    public void onAddCardClick() {
        CreateAndUpdateCourseCardActivity.startForCreate(getActivity(), null);
    }

    /**
     * 课时卡类型
     */
    public int getCardType() {
        return this.cardType;
    }

    /**
     * 课时卡状态
     */
    public int getCardStatus() {
        return this.cardStatus;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * 是否设置了关键字
     */
    public boolean hasSearchKeyword() {
        // Both a null and an empty keyword count as no keyword.
        return !TextUtils.isEmpty(searchKeyword);
    }

    /**
     * 显示筛选弹窗
     */
    public void showCourseFilter(ColorFiltButton button) {
        CourseFilterPopup per = new CourseFilterPopup(getActivity(), this);
        per.show();
    }

    /**
     * 重置搜索条件
     */
    public void resetSearch() {
        // Clearing the keyword re-enables the pager's state display, which setSearchKeyword turns
        // off; the list then reloads from the start.
        searchKeyword = null;
        pager.setStateEnabled(true);
        pager.resetAndLoad();
    }

    /**
     * 搜索课时卡
     */
    public void toggleSearch(final ColorFiltButton searchTypeButton, boolean isSearch, final BooleanFinishListener finishListener) {
        // isSearch means a search is active, so the button works as cancel: its label goes back to
        // search, the filter is cleared, and the listener gets false.
        if (isSearch) {
            SkinUtils.setText(searchTypeButton, R.string.button_s_suo);
            resetSearch();
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
        } else {
            final InputDialog inputDialog = new InputDialog(getActivity(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.message_enter_card_name_search), (text) -> {
                applySearch(finishListener, searchTypeButton, text);
            });
            // Length checking is turned off, so any non-empty text is accepted as a keyword.
            inputDialog.setCheckLength(false);
            inputDialog.show();
        }
    }

    private void applySearch(BooleanFinishListener finishListener, ColorFiltButton finishListener1, String text) {
        // Empty input is ignored: the button label, the listener and the list all stay as they
        // were.
        if (!TextUtils.isEmpty(text)) {
            if (finishListener != null) {
                finishListener.onFinish(true);
            }
            SkinUtils.setText(finishListener1, R.string.button_q_xiao);
            setSearchKeyword(text);
        }
    }


    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        // A keyword search turns off the pager's state display and restarts paging from the first
        // page.
        pager.setStateEnabled(false);
        pager.resetAndLoad();
    }

    public void bindPriceInfo(CourseTimeCardHolder holder, CourseTimeCard courseTimeCard) {
        // Starts as the none text, which bindCell later compares against to decide whether pricing
        // can be opened.
        String priceStr = SkinUtils.getString(R.string.description_dingjia_sub) + SkinUtils.getString(R.string.description_wu);
        holder.priceName.setVisibility(View.GONE);
        if (courseTimeCard.getPrices() == null || courseTimeCard.getPrices().isEmpty()) {
            holder.priceNum.setVisibility(View.GONE);
        } else {
            CourseCardPriceBean defaults = pickDefaultPrice(courseTimeCard.getPrices());
            int sizePrice = courseTimeCard.getPrices().size();
            // The formatted price replaces the none text only when the default price has a name.
            // The name view is shown for any non-null default, even if its name is empty.
            if (defaults != null && !TextUtils.isEmpty(defaults.getPriceName())) {
                priceStr = formatPriceText(defaults);
            }
            if (defaults != null) {
                holder.priceName.setVisibility(View.VISIBLE);
                holder.priceName.setText(defaults.getPriceName());
            }
            // The count appears only with several prices; for example, 3 prices show the count
            // text formatted with 3.
            if (sizePrice > 1) {
                holder.priceNum.setVisibility(View.VISIBLE);
                holder.priceNum.setText(String.format(SkinUtils.getString(R.string.description_pricing_standard_count), sizePrice));
            } else {
                holder.priceNum.setVisibility(View.GONE);
            }
        }
        holder.price.setText(priceStr);
    }

    /**
     * Picks the price to show on the card. A null or empty list gives null, and a single price is
     * returned whatever its type. With several prices, the first ordinary price wins at once;
     * otherwise the first price of each type is kept and month is preferred over day, with null if
     * neither exists. Example: [day A, month B, day C] gives B. Each non-ordinary price must have
     * a non-null type, because its type's toString() is the map key.
     */
    private CourseCardPriceBean pickDefaultPrice(List<CourseCardPriceBean> list) {
        if (list == null || list.isEmpty()) {
            return null;
        } else if (list.size() == 1) {
            return list.get(0);
        } else {
            Map<String, CourseCardPriceBean> priceTypeMapPrice = new HashMap<>();
            for (CourseCardPriceBean priceBean : list) {
                if (ePeriodType.ordinary.equals(priceBean.getPriceType())) {
                    return priceBean;
                } else if (!priceTypeMapPrice.containsKey(priceBean.getPriceType().toString())) {
                    priceTypeMapPrice.put(priceBean.getPriceType().toString(), priceBean);
                }
            }
            ePeriodType levelValue = ePeriodType.month;
            if (priceTypeMapPrice.get(levelValue.toString()) != null) {
                return priceTypeMapPrice.get(levelValue.toString());
            } else {
                return priceTypeMapPrice.get(ePeriodType.day.toString());
            }
        }
    }

    /**
     * Null input gives an empty string, and so does any price type other than day, month or
     * ordinary. A null price type fails at the switch.
     */
    public String formatPriceText(CourseCardPriceBean defaults) {
        String priceStr = "";
        if (defaults == null) {
            priceStr = "";
        } else {
            switch (defaults.getPriceType()) {
                case day:
                    priceStr = formatPriceLabel(R.string.description_brackets_yuan_per_day, defaults);
                    break;
                case month:
                    priceStr = formatPriceLabel(R.string.description_brackets_yuan_per_month, defaults);
                    break;
                case ordinary:
                    priceStr = formatPriceLabel(R.string.description_brackets_yuan_per_ordinary, defaults);
                    break;
            }
        }
        return priceStr;
    }

    public String formatPriceLabel(@StringRes int priceTypeMapSpecResId, CourseCardPriceBean courseCardPriceBean) {
        String priceTypeMapSpec = SkinUtils.getString(priceTypeMapSpecResId);
        // The format receives three arguments: an empty first value, the formatted total price,
        // and a quantity part. The quantity part is empty when the quantity is null or exactly
        // 1.0; otherwise it is the formatted quantity followed by a space.
        return String.format(priceTypeMapSpec, "", PriceFormat.companion.formatNullableDouble(courseCardPriceBean.getTotalPrice()),
                courseCardPriceBean.getQuantity() == null || courseCardPriceBean.getQuantity().doubleValue() == 1.0 ? "" : PriceFormat.companion.formatNullableDouble(courseCardPriceBean.getQuantity()) + " ");
    }

    /**
     * 点击更多item
     *
     * @param holder         viewholder
     * @param courseTimeCard 卡
     * @param view           view
     */
    private void onMoreClick(CourseTimeCardHolder holder, CourseTimeCard courseTimeCard, int position, View view) {
        ClickTracker.onClick(view);
        // The menu is anchored to the holder's more view, not to the clicked layout, so it always
        // drops from the same spot.
        showCardMenu(holder.more, courseTimeCard, position);
    }

    /**
     * 点击启用状态切换
     *
     * @param courseTimeCard 卡
     * @param v              view
     * @param event          事件
     * @return 是否处理事件
     */
    private boolean onEnableSwitchTouch(CourseTimeCard courseTimeCard, View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog, so one press gives one dialog. The true result
        // consumes the touch even when editing is not allowed, which stops the switch from
        // toggling.
        if (AppBootstrap.userSession.isEditable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showToggleConfirm(courseTimeCard);
            }
        }
        return true;
    }

    /**
     * 点击价格配置
     *
     * @param courseTimeCard 卡
     * @param view           view
     */
    private void onPriceSettingsClick(CourseTimeCard courseTimeCard, View view) {
        ClickTracker.onClick(view);
        // The dialog is opened read-only when the session cannot edit; its add and edit actions go
        // to priceListener.
        PricingDialog2.showPricingDialog(getActivity(), courseTimeCard, AppBootstrap.userSession.isEditable(), priceListener);
    }

    /**
     * 点击适用课程
     *
     * @param courseTimeCard 卡
     * @param view           view
     */
    private void showBindCourses(CourseTimeCard courseTimeCard, View view) {
        ClickTracker.onClick(view);
        ListDialog.show9(getActivity(), SkinUtils.getString(R.string.description_course_range), new CourseTimeCardBindCourseAdapter(getActivity(), courseTimeCard.getBindCourses()));
    }

    /**
     * 显示卡片上的菜单
     */
    private void showCardMenu(View anchor, CourseTimeCard courseTimeCard, int position) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), view -> onEditCard(courseTimeCard, view));
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), view -> onDeleteClick(courseTimeCard, view));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The value passed is 220 for English; otherwise it is the anchor width plus 80, for
        // example an anchor of 40 gives 120.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 220 : anchor.getWidth() + 80);
        builder.setActivityAndAnchor(getActivity(), anchor);
        builder.buildDropDownDimmed();
    }

    private void onEditCard(CourseTimeCard courseTimeCard, View view) {
        ClickTracker.onClick(view);
        CreateAndUpdateCourseCardActivity.startForEdit(getActivity(), 1, courseTimeCard, null);
    }

    private void onDeleteCancel(final MessageDialog messageDialog, View view) {
        // The loading shown by checkCardOrders is still visible when the confirm dialog comes up
        // with no orders, so cancelling must hide it.
        hideLoading();
        messageDialog.dismiss();
    }

    /**
     * 点击删除
     *
     * @param courseTimeCard 卡
     * @param v              view
     */
    private void onDeleteClick(CourseTimeCard courseTimeCard, View v) {
        ClickTracker.onClick(v);
        checkCardOrders(courseTimeCard);
    }

    private void checkCardOrders(CourseTimeCard courseTimeCard) {
        // The loading shown here is hidden on a failed check, after the ordered-card branch, on
        // cancel, or after the delete result.
        showLoading();
        ServiceRegistry.ticketService.checkCourseCard(courseTimeCard.getCourseCardId(), eGoodsSourceType.courseCard, (resp, ex) -> onCheckOrdersResult(courseTimeCard, resp, ex));
    }

    /**
     * 确认删除
     *
     * @param courseTimeCard 删除的卡
     */
    private void deleteCard(CourseTimeCard courseTimeCard) {
        // Runs with the loading from checkCardOrders still showing; onDeleteResult hides it.
        ServiceRegistry.ticketService.deleteCourseCard(courseTimeCard.getCourseCardId(), (resp, ex) -> onDeleteResult(resp, ex));
    }

    /**
     * 刷新回调
     *
     * @param key 回调对应key
     * @param obj 参数
     */
    private void onRefreshRequested(int key, Object obj) {
        pager.resetAndLoad();
    }

    /**
     * 弹出确认删除框
     */
    private void showDeleteConfirm(final CourseTimeCard courseTimeCard) {
        final MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setHideCloseBtn(true);
        // The card title is inserted into the warning text, and the whole message is rendered in
        // black.
        String message = String.format(SkinUtils.getString(R.string.message_delete_lesson_card_alert), courseTimeCard.getTitle());
        messageDialog.setSubMessageSpan(SpanHelper.colorFirst(message, message, SkinUtils.getColor(R.color.ls_color_black)));
        messageDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> onDeleteCancel(messageDialog, view));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ren), v -> onConfirmDelete(courseTimeCard, v));
        messageDialog.show();
    }

    /**
     * 显示已被订单使用的提示
     */
    private void showOrderedCardAlert() {
        final MessageDialog alert = new MessageDialog(getActivity());
        alert.setHideCloseBtn(true);
        alert.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessageText(SkinUtils.getString(R.string.message_lesson_card_has_order_alert))
                .setMessageTextSizeRes(R.dimen.font_text_t4)
                .addDefaultButton(SkinUtils.getString(R.string.button_zdl), view -> dismissOrderAlert(alert, view))
                .setMessageGravity(Gravity.CENTER);
        alert.show();
    }

    /**
     * 显示切换启用状态的确认框
     *
     * @param courseTimeCard 卡
     */
    private void showToggleConfirm(CourseTimeCard courseTimeCard) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setHideCloseBtn(true);
        // The message follows the current state: an enabled card gets the turn-off text, and a
        // disabled or null one gets the turn-on text.
        dialog.setMessageText(SkinUtils.getString(Boolean.TRUE.equals(courseTimeCard.getEnable()) ? R.string.message_off_lesson_card : R.string.message_on_lesson_card));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao),view ->dismissDialog(dialog,view));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onConfirmToggle(courseTimeCard, v));
        dialog.show();
        // The close button is hidden only after show(), on top of setHideCloseBtn.
        dialog.setCloseBtnVisibility(View.GONE);
    }

    /**
     * 切换启用状态确认回调
     *
     * @param courseTimeCard 卡
     * @param view           view
     */
    private void onConfirmToggle(CourseTimeCard courseTimeCard, View view) {
        updateCardStatus(courseTimeCard);
    }

    /**
     * 更新课时卡状态
     *
     * @param courseTimeCard 卡
     */
    private void updateCardStatus(CourseTimeCard courseTimeCard) {
        showLoading();
        // The update sends the whole card (title, range, bound courses, price flag) with only the
        // enable flag inverted; a null flag becomes true.
        UpdateInstCourseCardArgu argu = new UpdateInstCourseCardArgu();
        argu.setCourseCardId(courseTimeCard.getCourseCardId());
        argu.setTitle(courseTimeCard.getTitle());
        argu.setEnable(!Boolean.TRUE.equals(courseTimeCard.getEnable()));
        argu.setUserRange(courseTimeCard.getUserRange());
        List<String> bindCourseIds = new ArrayList<>();
        // A card with no bound-course list is sent an empty id list rather than null.
        if (courseTimeCard.getBindCourses() != null) {
            for (BindCourseBean bean : courseTimeCard.getBindCourses()) {
                bindCourseIds.add(bean.getId());
            }
        }
        argu.setBindCourseIds(bindCourseIds);
        argu.setFixPriced(courseTimeCard.getFixPriced());
        ServiceRegistry.ticketService.updateCourseCard(argu, (resp, ex) -> onUpdateResult(resp, ex));
    }

    private void onUpdateResult(ServiceResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
            // Reloading after success redraws the switch from server state, since the touch
            // handler stops it from changing locally.
            pager.resetAndLoad();
        }
        hideLoading();
    }

    private void onCheckOrdersResult(CourseTimeCard courseTimeCard, CheckCourseCardResp resp, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
            // With no orders the confirm dialog opens and the loading stays up until cancel or the
            // delete result.
            if (resp.getOrders() == null || resp.getOrders().isEmpty()) {
                showDeleteConfirm(courseTimeCard);
            } else {
                PriceFormat.Companion companion = PriceFormat.companion;
                // Either remaining or exceeded class periods whose formatted value is anything
                // other than "0" counts as having hours. For example, 0 remaining and 2 exceeded
                // blocks deletion.
                boolean hasClassHour = !"0".equals(companion.formatStringOrZero(resp.getRemainClassPeriod())) ||
                        !"0".equals(companion.formatStringOrZero(resp.getExceedClassPeriod()));
                if (hasClassHour) {
                    showOrderedCardAlert();
                } else {
                    showDeleteConfirm(courseTimeCard);
                }
                // Hidden here because this branch shows either a plain alert or the confirm
                // dialog, and cancelling that dialog hides it again.
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    private void onDeleteResult(ServiceResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, ex, SkinUtils.getString(R.string.description_hqsj))) {
            // Reloading after a successful delete removes the card from the list and refreshes the
            // paging offsets.
            pager.resetAndLoad();
        }
        hideLoading();
    }

    private void onConfirmDelete(CourseTimeCard card, View view) {
        deleteCard(card);
    }

    /**
     * The clicked view is ignored; the button only closes the alert.
     */
    private static void dismissOrderAlert(MessageDialog alert, View view) {
        alert.dismiss();
    }

    private static void dismissDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }
}
